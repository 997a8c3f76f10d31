/*
 * Part of the API stand-in server (stubs/server): a small working replacement, written from the
 * app's callers, of the habit app's API server, which cannot be had. Not shipped with the app.
 */
package habitserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The JSON forms of the server's records, under the names the app's Gson models read
 * (@SerializedName where the field is named otherwise): UserInfo, HabitInfo, FeedItem,
 * FeedItem.Author, MessageBean, FavorItem, CategoryItem, MoneyLog, CoinLog(Entry), TaskInfo, ...
 */
final class Views {
    private Views() {
    }

    /** Icon URL of a generated picture served by this server (see ApiServer /static/). */
    static String staticIcon(Call c, String key) {
        return c.base + "/static/icon/" + key + ".png";
    }

    static String avatar(Call c, Store.UserRec u) {
        if (u.icon != null && !u.icon.isEmpty()) {
            return u.icon;
        }
        return c.base + "/static/avatar/" + u.id + ".png";
    }

    static String avatarOrigin(Call c, Store.UserRec u) {
        if (u.icons != null && !u.icons.isEmpty()) {
            return u.icons;
        }
        return avatar(c, u);
    }

    /**
     * UserInfo: id, nick, icon (->header), icons (->orgin), sex (->gender), the counters, status
     * (UserInfo.FollowState of the user as the viewer sees it), the service contacts (kfqq, kftel)
     * and, for the user's own record, the wallet, the rates, the encrypt key and the score rules.
     */
    static JsonObject user(Call c, Store.UserRec u, String viewerId, String token) {
        Store s = c.store;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        if (token != null) {
            o.addProperty("token", token);
        }
        o.addProperty("nick", u.nick);
        o.addProperty("icon", avatar(c, u));
        o.addProperty("icons", avatarOrigin(c, u));
        o.addProperty("sex", u.sex);
        o.addProperty("habitcount", s.habitsOf(u.id).size());
        o.addProperty("follow", s.countFollowing(u.id));
        o.addProperty("followed", s.countFollowers(u.id));
        int monitoring = 0;
        int followingHabits = 0;
        for (Store.HabitRec h : s.habits.values()) {
            if (!h.deleted && u.id.equals(h.monitorId)) {
                monitoring++;
            }
            if (!h.deleted && h.followers.contains(u.id)) {
                followingHabits++;
            }
        }
        o.addProperty("monitorcount", monitoring);
        o.addProperty("followhabitcount", followingHabits);
        o.addProperty("friend", s.friendsOf(u.id).size());
        o.addProperty("status", viewerId == null || viewerId.equals(u.id) ? 0 : s.followState(viewerId, u.id));
        o.addProperty("amount", u.money);
        // the service's contacts, in every UserInfo (the app's session keeps them; never null)
        o.addProperty("kfqq", Store.SERVICE_QQ);
        o.addProperty("kftel", Store.SERVICE_TEL);
        boolean self = u.id.equals(viewerId);
        if (self) {
            o.addProperty("gold", u.gold);
            o.addProperty("score", u.score);
            o.addProperty("scorerate", Store.SCORE_RATE);
            o.addProperty("goldrate", Store.GOLD_RATE);
            o.addProperty("moneyrate", Store.MONEY_RATE);
            o.addProperty("encryptkey", Store.ENCRYPT_KEY);
            JsonArray rules = new JsonArray();
            for (Store.ScoreRule r : s.scoreRules.values()) {
                JsonObject ro = new JsonObject();
                ro.addProperty("ruleid", String.valueOf(r.type));
                ro.addProperty("desc", c.text(r.desc, r.descEn));
                ro.addProperty("score", r.score);
                rules.add(ro);
            }
            o.add("scorerules", rules);
        }
        return o;
    }

    static String categoryName(Call c, Store.CategoryRec cat) {
        return cat == null ? "" : c.text(cat.name, cat.nameEn);
    }

    /** HabitInfo, with its newest record (shareid, comment_num, liked_num, liked, recent*). */
    static JsonObject habit(Call c, Store.HabitRec h, String viewerId) {
        Store s = c.store;
        Store.UserRec owner = s.users.get(h.userid);
        Store.CategoryRec cat = s.categories.get(h.typeId);
        JsonObject o = new JsonObject();
        o.addProperty("id", h.id);
        o.addProperty("name", h.name);
        o.addProperty("icon", owner == null ? "" : avatar(c, owner));
        o.addProperty("time", h.time);
        o.addProperty("typeicon2", staticIcon(c, "type" + h.typeId));
        o.addProperty("userid", h.userid);
        o.addProperty("username", owner == null ? "" : owner.nick);
        o.addProperty("sex", owner == null ? 1 : owner.sex);
        o.addProperty("type", parseIntOr(h.typeId, 0));
        o.addProperty("typename", categoryName(c, cat));
        o.addProperty("status", s.statusOf(h));
        StringBuilder signdata = new StringBuilder();
        for (long t : h.signs) {
            if (signdata.length() > 0) {
                signdata.append('&');
            }
            signdata.append(t);
        }
        o.addProperty("signdata", signdata.toString());
        o.addProperty("signday", h.signs.size());
        o.addProperty("period", h.period);
        o.addProperty("amount", h.amount);
        o.addProperty("profittoday", h.profitTodayDay == Store.today() ? h.profitToday : 0);
        o.addProperty("profit", h.amount);
        o.addProperty("profited", h.profited);
        o.addProperty("followstatus", viewerId != null && h.followers.contains(viewerId) ? 1 : 0);
        o.addProperty("follow", h.followers.size());
        JsonArray ids = new JsonArray();
        JsonArray imgs = new JsonArray();
        for (String f : h.followers) {
            Store.UserRec fu = s.users.get(f);
            if (fu != null) {
                ids.add(fu.id);
                imgs.add(avatar(c, fu));
            }
        }
        o.add("followid", ids);
        o.add("followimg", imgs);
        o.addProperty("rewardtype", h.rewardtype);
        o.addProperty("friendstatus", viewerId == null ? 0 : s.followState(viewerId, h.userid));
        Store.UserRec mon = h.monitorId == null ? null : s.users.get(h.monitorId);
        o.addProperty("monitorid", mon == null ? "" : mon.id);
        o.addProperty("monitoricon", mon == null ? "" : avatar(c, mon));
        o.addProperty("monitorname", mon == null ? "" : mon.nick);
        o.addProperty("monitornotify", h.monitorNotify ? 1 : 0);
        o.addProperty("coin", h.coin);
        Store.ShareRec r = s.latestShare(h, viewerId);
        if (r != null) {
            o.addProperty("shareid", r.id);
            o.addProperty("comment_num", r.comments.size());
            o.addProperty("liked_num", r.likes.size());
            o.addProperty("liked", viewerId != null && r.likes.contains(viewerId) ? 1 : 0);
            o.addProperty("recentimg", r.imgurl);
            o.addProperty("recentimg2", r.imgurl2);
            o.addProperty("recentimg3", r.imgurl3);
            o.addProperty("recentvideo", r.videourl);
            o.addProperty("recentthumb", r.videothumb);
            o.addProperty("recenttime", r.time);
            o.addProperty("recentword", r.word);
        }
        return o;
    }

    /** FeedItem: a record of a habit. */
    static JsonObject share(Call c, Store.ShareRec r, String viewerId) {
        Store.UserRec u = c.store.users.get(r.userid);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("habitid", r.habitid);
        o.addProperty("userid", r.userid);
        o.addProperty("username", u == null ? "" : u.nick);
        o.addProperty("icon", u == null ? "" : avatar(c, u));
        o.addProperty("word", r.word);
        o.addProperty("liked", viewerId != null && r.likes.contains(viewerId) ? 1 : 0);
        o.addProperty("liked_num", r.likes.size());
        o.addProperty("comment_num", r.comments.size());
        o.addProperty("videourl", r.videourl);
        o.addProperty("videothumb", r.videothumb);
        o.addProperty("imgurl", r.imgurl);
        o.addProperty("imgurl2", r.imgurl2);
        o.addProperty("imgurl3", r.imgurl3);
        o.addProperty("visible", r.visible ? 1 : 0);
        o.addProperty("time", r.time);
        return o;
    }

    /** FeedItem.Author: a comment (comment -> word). */
    static JsonObject comment(Call c, Store.CommentRec m) {
        Store.UserRec u = c.store.users.get(m.userid);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("userid", m.userid);
        o.addProperty("username", u == null ? "" : u.nick);
        o.addProperty("icon", u == null ? "" : avatar(c, u));
        o.addProperty("sex", u == null ? 1 : u.sex);
        o.addProperty("time", m.time);
        o.addProperty("comment", m.text);
        return o;
    }

    /** MessageBean: id, time, type, icon, username, userid, amount, content, optype, sex. */
    static JsonObject message(Call c, Store.MessageRec m) {
        Store.UserRec from = m.fromuser == null ? null : c.store.users.get(m.fromuser);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("time", m.time);
        o.addProperty("type", m.type);
        o.addProperty("icon", from == null ? staticIcon(c, "system") : avatar(c, from));
        o.addProperty("username", from == null ? c.text("系统消息", "System") : from.nick);
        o.addProperty("userid", from == null ? "" : from.id);
        o.addProperty("amount", m.amount);
        o.addProperty("content", m.content);
        o.addProperty("optype", m.optype);
        o.addProperty("sex", from == null ? 1 : from.sex);
        o.addProperty("status", m.status);
        if (m.habitid != null) {
            o.addProperty("habitid", m.habitid);
        }
        return o;
    }

    /**
     * FavorItem: a user who follows a habit; status in FavorItem.FollowState as the viewer sees
     * the user: 0 followed (follows the viewer), 1 friend, 2 follow (the viewer follows), 3 none.
     */
    static JsonObject favor(Call c, Store.UserRec u, String viewerId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("icon", avatar(c, u));
        o.addProperty("username", u.nick);
        int st = viewerId == null ? 0 : c.store.followState(viewerId, u.id);
        o.addProperty("status", st == 3 ? 1 : st == 1 ? 2 : st == 2 ? 0 : 3);
        return o;
    }

    /** CategoryItem: id, pid, name, icon2 (->icon). */
    static JsonObject category(Call c, Store.CategoryRec cat) {
        JsonObject o = new JsonObject();
        o.addProperty("id", cat.id);
        o.addProperty("pid", cat.pid);
        o.addProperty("name", categoryName(c, cat));
        o.addProperty("icon2", staticIcon(c, "type" + cat.id));
        return o;
    }

    /** TaskInfo: type, score, data (-> total), progress (-> current). */
    static JsonObject task(int type, int[] counted) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("score", counted[0]);
        o.addProperty("data", counted[2]);
        o.addProperty("progress", counted[1]);
        return o;
    }

    static JsonObject moneyLog(Store.MoneyLogRec l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("title", l.title);
        o.addProperty("time", l.time);
        o.addProperty("money", l.money);
        return o;
    }

    /** CoinLog / CoinLogEntry: id, gold (-> coin), rate, reason_type, time. */
    static JsonObject coinLog(Store.CoinLogRec l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("gold", l.gold);
        o.addProperty("rate", l.rate);
        o.addProperty("reason_type", l.reasonType);
        o.addProperty("time", l.time);
        return o;
    }

    static JsonObject scoreLog(Store.ScoreLogRec l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("score", l.score);
        o.addProperty("type", l.type);
        o.addProperty("desc", l.desc);
        o.addProperty("time", l.time);
        return o;
    }

    /** ScoreLogItem: score (given), money (fen, what the coins it became are worth), time; + gold, rate. */
    static JsonObject scoreExchange(Store.ScoreExchangeRec l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("score", l.score);
        o.addProperty("gold", l.gold);
        o.addProperty("money", l.money);
        o.addProperty("rate", Store.SCORE_RATE);
        o.addProperty("time", l.time);
        return o;
    }

    /** RobotUser: id, username, lasttime (s), source, openid. */
    static JsonObject robot(Store.UserRec u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.nick);
        o.addProperty("lasttime", u.robotLogin);
        o.addProperty("source", u.source);
        o.addProperty("openid", u.openid == null ? "" : u.openid);
        return o;
    }

    static int parseIntOr(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
