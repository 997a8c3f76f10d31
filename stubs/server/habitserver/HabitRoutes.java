/*
 * Part of the API stand-in server (stubs/server): a small working replacement, written from the
 * app's callers, of the habit app's API server, which cannot be had. Not shipped with the app.
 */
package habitserver;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Habits, records (shares), comments, likes and the discovery lists.
 *
 * <pre>
 * Paths the app's loaders name (data key = the loader parser's):
 * /api/discovery/firstpage  type (1 all, 2 followed habits, 3 joined: own or supervised), orderby
 *                           (0/1 newest, 2 hot, 3 best), pageindex, pagesize -> habithotlist [HabitInfo]
 * /api/discovery/sometype   type (category id), orderby, paging  -> habithotlist [HabitInfo]
 * /api/discovery/search     type 1, keyword (URL-encoded by the app), paging -> habithotlist [HabitInfo]
 *                           type 2, keyword, paging                  -> userlist [UserInfo]
 * /api/habit/habitlist      userid, paging                 -> habit [HabitInfo] (pinned first, newest)
 * /api/habit2/challenge     paging                         -> habit [HabitInfo] (own challenge habits)
 * /api/habit/habitsharelist habitid, paging                -> sharelist [FeedItem] (newest first)
 * /api/share/commentlog     shareid, paging                -> logs (and data) [FeedItem.Author]
 * /api/habit/favorlist      habitid, paging                -> favorlist [FavorItem] (the habit's followers)
 *
 * Paths chosen here for the missing HabitApi2 / HabitTypeLoader / CategoryLoader (habit.md):
 * /api/habit/types          pid (0 = top level), paging     -> data [CategoryItem]
 * /api/habit/create         type (category id), name, rewardtype|mode (0 normal, 1 challenge),
 *                           period, [amount fen staked], [coin staked], [monitorid]
 *                                                           -> data HabitInfo, task TaskInfo
 * /api/habit/info           habitid|id                     -> data HabitInfo
 * /api/habit/sign           habitid                        -> data HabitInfo
 * /api/habit/share          habitid, word|content, [videourl, videothumb, imgurl, imgurl2, imgurl3],
 *                           [visible 1/0]  (also signs the day) -> task TaskInfo, data FeedItem
 * /api/habit/follow         habitid, action (1 follow, 2 unfollow) -> code/msg
 * /api/habit/delete         habitid                        -> code/msg
 * /api/habit/top            habitid                        -> code/msg (pins it on the owner's list)
 * /api/share/comment        shareid, comment|content       -> task TaskInfo, data FeedItem.Author
 * /api/share/like           shareid, like|action (1/true like, 0/false/2 unlike) -> task TaskInfo
 * </pre>
 */
final class HabitRoutes {
    private HabitRoutes() {
    }

    static void register(Map<String, ApiServer.Route> r) {
        r.put("/api/discovery/firstpage", HabitRoutes::firstPage);
        r.put("/api/discovery/sometype", HabitRoutes::someType);
        r.put("/api/discovery/search", HabitRoutes::search);
        r.put("/api/habit/habitlist", HabitRoutes::habitList);
        r.put("/api/habit2/challenge", HabitRoutes::challengeList);
        r.put("/api/habit/habitsharelist", HabitRoutes::shareList);
        r.put("/api/share/commentlog", HabitRoutes::commentLog);
        r.put("/api/habit/favorlist", HabitRoutes::favorList);
        r.put("/api/habit/types", HabitRoutes::types);
        r.put("/api/habit/create", HabitRoutes::create);
        r.put("/api/habit/info", HabitRoutes::info);
        r.put("/api/habit/sign", HabitRoutes::sign);
        r.put("/api/habit/share", HabitRoutes::share);
        r.put("/api/habit/follow", HabitRoutes::follow);
        r.put("/api/habit/delete", HabitRoutes::delete);
        r.put("/api/habit/top", HabitRoutes::top);
        r.put("/api/share/comment", HabitRoutes::comment);
        r.put("/api/share/like", HabitRoutes::like);
    }

    // ---- lookups ----

    static Store.HabitRec habit(Call c) throws ApiException {
        Store.HabitRec h = c.store.habits.get(c.req("habitid", "id"));
        if (h == null || h.deleted) {
            throw ApiException.fail(c.text("习惯不存在", "No such habit"));
        }
        return h;
    }

    static Store.HabitRec ownHabit(Call c, Store.UserRec me) throws ApiException {
        Store.HabitRec h = habit(c);
        if (!h.userid.equals(me.id)) {
            throw ApiException.fail(c.text("这不是你的习惯", "This is not your habit"));
        }
        return h;
    }

    static Store.ShareRec share(Call c, String viewer) throws ApiException {
        Store.ShareRec s = c.store.shares.get(c.req("shareid", "id"));
        Store.HabitRec h = s == null ? null : c.store.habits.get(s.habitid);
        if (s == null || h == null || h.deleted || (!s.visible && !s.userid.equals(viewer))) {
            throw ApiException.fail(c.text("记录不存在", "No such record"));
        }
        return s;
    }

    // ---- lists ----

    /** Sort key time of a habit in the feed: its newest record, else its creation. */
    private static long recent(Store s, Store.HabitRec h, String viewer) {
        Store.ShareRec r = s.latestShare(h, viewer);
        return r == null ? h.time : r.time;
    }

    private static void order(Call c, List<Store.HabitRec> rows, String viewer) throws ApiException {
        Store s = c.store;
        int orderby = c.optInt("orderby", 1);
        Comparator<Store.HabitRec> newest = (a, b) -> Long.compare(recent(s, b, viewer), recent(s, a, viewer));
        if (orderby == 2) {
            rows.sort(Comparator.<Store.HabitRec>comparingInt(h -> {
                Store.ShareRec r = s.latestShare(h, viewer);
                return -((r == null ? 0 : r.likes.size() + r.comments.size()) + h.followers.size());
            }).thenComparing(newest));
        } else if (orderby == 3) {
            rows.sort(Comparator.<Store.HabitRec>comparingInt(h -> -h.signs.size()).thenComparing(newest));
        } else {
            rows.sort(newest);
        }
    }

    static JsonObject firstPage(Call c) throws ApiException {
        Store.UserRec me = c.user();
        int filter = c.optInt("type", 1);
        Store s = c.store;
        List<Store.HabitRec> rows = new ArrayList<>();
        for (Store.HabitRec h : s.habits.values()) {
            if (h.deleted || s.latestShare(h, me.id) == null) {
                continue;
            }
            if (filter == 2 && !h.followers.contains(me.id)) {
                continue;
            }
            if (filter == 3 && !h.userid.equals(me.id) && !me.id.equals(h.monitorId)) {
                continue;
            }
            rows.add(h);
        }
        order(c, rows, me.id);
        return c.page("habithotlist", rows, h -> Views.habit(c, h, me.id));
    }

    static JsonObject someType(Call c) throws ApiException {
        Store.UserRec me = c.user();
        String type = c.req("type");
        Store s = c.store;
        List<Store.HabitRec> rows = new ArrayList<>();
        for (Store.HabitRec h : s.habits.values()) {
            Store.CategoryRec cat = s.categories.get(h.typeId);
            boolean inType = h.typeId.equals(type) || (cat != null && type.equals(cat.pid));
            if (!h.deleted && inType && s.latestShare(h, me.id) != null) {
                rows.add(h);
            }
        }
        order(c, rows, me.id);
        return c.page("habithotlist", rows, h -> Views.habit(c, h, me.id));
    }

    /** The app URL-encodes the keyword before the form encoding: undo that once more. */
    private static String keyword(Call c) throws ApiException {
        String k = c.req("keyword");
        try {
            k = URLDecoder.decode(k, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not encoded: keep it
        }
        return k.trim().toLowerCase(Locale.ROOT);
    }

    static JsonObject search(Call c) throws ApiException {
        Store.UserRec me = c.user();
        int type = c.optInt("type", 1);
        String k = keyword(c);
        Store s = c.store;
        if (type == 2) {
            List<Store.UserRec> rows = new ArrayList<>();
            for (Store.UserRec u : s.users.values()) {
                if (!u.id.equals(me.id) && (u.nick.toLowerCase(Locale.ROOT).contains(k) || u.id.equals(k))) {
                    rows.add(u);
                }
            }
            return c.page("userlist", rows, u -> Views.user(c, u, me.id, null));
        }
        List<Store.HabitRec> rows = new ArrayList<>();
        for (Store.HabitRec h : s.habits.values()) {
            Store.CategoryRec cat = s.categories.get(h.typeId);
            String typeName = Views.categoryName(c, cat).toLowerCase(Locale.ROOT);
            if (!h.deleted && (h.name.toLowerCase(Locale.ROOT).contains(k) || typeName.contains(k))) {
                rows.add(h);
            }
        }
        rows.sort((a, b) -> Long.compare(recent(s, b, me.id), recent(s, a, me.id)));
        return c.page("habithotlist", rows, h -> Views.habit(c, h, me.id));
    }

    static JsonObject habitList(Call c) throws ApiException {
        Store.UserRec me = c.user();
        String userid = c.opt("userid");
        Store.UserRec owner = AccountRoutes.userById(c, userid == null ? me.id : userid);
        List<Store.HabitRec> rows = c.store.habitsOf(owner.id);
        rows.sort((a, b) -> a.topTime != b.topTime ? Long.compare(b.topTime, a.topTime) : Long.compare(b.time, a.time));
        return c.page("habit", rows, h -> Views.habit(c, h, me.id));
    }

    static JsonObject challengeList(Call c) throws ApiException {
        Store.UserRec me = c.user();
        List<Store.HabitRec> rows = new ArrayList<>();
        for (Store.HabitRec h : c.store.habitsOf(me.id)) {
            if (h.rewardtype == Store.REWARD_CHALLENGE) {
                rows.add(h);
            }
        }
        rows.sort((a, b) -> Long.compare(b.time, a.time));
        return c.page("habit", rows, h -> Views.habit(c, h, me.id));
    }

    static JsonObject shareList(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.HabitRec h = habit(c);
        return c.page("sharelist", c.store.sharesOf(h.id, me.id), r -> Views.share(c, r, me.id));
    }

    static JsonObject commentLog(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.ShareRec r = share(c, me.id);
        List<Store.CommentRec> rows = new ArrayList<>(r.comments);
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        JsonObject o = c.page("logs", rows, m -> Views.comment(c, m));
        // ShareCommentLoader names its key through getListKey(): "logs"; the default key is "data".
        o.add("data", o.get("logs"));
        return o;
    }

    static JsonObject favorList(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.HabitRec h = habit(c);
        List<Store.UserRec> rows = new ArrayList<>();
        for (String id : h.followers) {
            Store.UserRec u = c.store.users.get(id);
            if (u != null) {
                rows.add(u);
            }
        }
        return c.page("favorlist", rows, u -> Views.favor(c, u, me.id));
    }

    static JsonObject types(Call c) throws ApiException {
        String pid = c.opt("pid", "type", "parentid");
        String parent = pid == null ? "0" : pid;
        List<Store.CategoryRec> rows = new ArrayList<>();
        for (Store.CategoryRec cat : c.store.categories.values()) {
            if (cat.pid.equals(parent)) {
                rows.add(cat);
            }
        }
        return c.page("data", rows, cat -> Views.category(c, cat));
    }

    // ---- changes ----

    static int rewardType(Call c) {
        String v = c.opt("rewardtype", "mode", "habittype");
        if (v == null) {
            return Store.REWARD_NORMAL;
        }
        if (v.equalsIgnoreCase("challenge") || v.equals("1")) {
            return Store.REWARD_CHALLENGE;
        }
        return Store.REWARD_NORMAL;
    }

    static JsonObject create(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store s = c.store;
        String type = c.req("type", "typeid");
        if (!s.categories.containsKey(type)) {
            throw ApiException.fail(c.text("习惯分类不存在", "No such habit category"));
        }
        String name = c.req("name");
        if (name.length() > 30) {
            throw ApiException.fail(c.text("习惯名称太长", "Habit name too long"));
        }
        int period = c.reqInt("period");
        if (period < 1 || period > 365) {
            throw ApiException.fail(c.text("周期无效", "Invalid period"));
        }
        int amount = Math.max(0, c.optInt("amount", 0));
        int coin = Math.max(0, c.optInt("coin", 0));
        if (amount > me.money) {
            throw ApiException.fail(c.text("余额不足", "Not enough money in the wallet"));
        }
        if (coin > me.gold) {
            throw ApiException.fail(c.text("金币不足", "Not enough coins"));
        }
        String monitorId = c.opt("monitorid");
        if (monitorId != null && (monitorId.equals(me.id) || !s.users.containsKey(monitorId))) {
            throw ApiException.fail(c.text("监督人无效", "Invalid supervisor"));
        }
        Store.HabitRec h = new Store.HabitRec();
        h.id = s.newId();
        h.userid = me.id;
        h.name = name;
        h.typeId = type;
        h.period = period;
        h.rewardtype = rewardType(c);
        h.time = Store.nowSeconds();
        h.amount = amount;
        h.coin = coin;
        s.habits.put(h.id, h);
        if (amount > 0) {
            s.addMoney(me, -amount, c.text("习惯保证金：", "Habit stake: ") + name);
        }
        if (coin > 0) {
            s.addGold(me, -coin, 3, 1);
        }
        if (monitorId != null) {
            invite(c, me, h, monitorId);
        }
        int[] task = s.countTask(me, 4, c.zh());
        JsonObject o = Call.ok(c.text("习惯已创建", "Habit created"));
        o.add("data", Views.habit(c, h, me.id));
        o.add("task", Views.task(4, task));
        return o;
    }

    static JsonObject info(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.HabitRec h = habit(c);
        JsonObject o = Call.ok();
        o.add("data", Views.habit(c, h, me.id));
        return o;
    }

    /**
     * Signs today on a running habit of the user. Returns false when today is signed already.
     * A staked habit pays back its daily share: through its supervisor's confirmation when it has
     * one (a habit message with the amount), else at once. The last day settles a challenge stake.
     */
    static boolean signToday(Call c, Store.UserRec me, Store.HabitRec h) throws ApiException {
        Store s = c.store;
        int status = s.statusOf(h);
        if (status == 1) {
            throw ApiException.fail(c.text("习惯已完成", "This habit is completed"));
        }
        if (status == 2) {
            throw ApiException.fail(c.text("习惯已失败", "This habit has failed"));
        }
        if (s.signedOn(h, Store.today())) {
            return false;
        }
        h.signs.add(Store.nowSeconds());
        int day = h.signs.size();
        if (h.amount > 0) {
            int share = h.amount / h.period + (day == h.period ? h.amount % h.period : 0);
            if (share > 0) {
                if (h.monitorId != null) {
                    s.addMessage(h.monitorId, me.id, 1, 1,
                            c.text(me.nick + " 完成了「" + h.name + "」第 " + day + " 天打卡，请确认",
                                    me.nick + " checked in on \"" + h.name + "\", day " + day + ": please confirm"),
                            share, h.id);
                } else {
                    payShare(c, me, h, share);
                }
            }
        }
        if (day >= h.period && !h.settled) {
            h.settled = true;
            if (h.coin > 0) {
                s.addGold(me, h.coin * 2, 3, 2);
            }
            s.addMessage(me.id, null, 2, 0,
                    c.text("恭喜！你完成了习惯「" + h.name + "」", "Well done! You completed the habit \"" + h.name + "\""),
                    0, h.id);
        }
        return true;
    }

    static void payShare(Call c, Store.UserRec owner, Store.HabitRec h, int share) {
        c.store.addMoney(owner, share, c.text("习惯返还：", "Habit payback: ") + h.name);
        h.profited += share;
        long today = Store.today();
        if (h.profitTodayDay != today) {
            h.profitTodayDay = today;
            h.profitToday = 0;
        }
        h.profitToday += share;
    }

    static JsonObject sign(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.HabitRec h = ownHabit(c, me);
        if (!signToday(c, me, h)) {
            throw ApiException.fail(c.text("今天已经打过卡了", "Already checked in today"));
        }
        JsonObject o = Call.ok(c.text("打卡成功", "Checked in"));
        o.add("data", Views.habit(c, h, me.id));
        return o;
    }

    static JsonObject share(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.HabitRec h = ownHabit(c, me);
        Store s = c.store;
        Store.ShareRec r = new Store.ShareRec();
        r.word = nz(c.opt("word", "content"));
        r.videourl = nz(c.opt("videourl", "video"));
        r.videothumb = nz(c.opt("videothumb", "thumb"));
        r.imgurl = nz(c.opt("imgurl", "img1"));
        r.imgurl2 = nz(c.opt("imgurl2", "img2"));
        r.imgurl3 = nz(c.opt("imgurl3", "img3"));
        if (r.word.isEmpty() && r.videourl.isEmpty() && r.imgurl.isEmpty() && r.imgurl2.isEmpty()
                && r.imgurl3.isEmpty()) {
            throw ApiException.fail(c.text("记录内容不能为空", "A record needs text, a picture or a video"));
        }
        if (s.statusOf(h) == 0) {
            signToday(c, me, h);
        }
        r.id = s.newId();
        r.habitid = h.id;
        r.userid = me.id;
        r.visible = c.optBool("visible", true);
        r.time = Store.nowSeconds();
        s.shares.put(r.id, r);
        int[] task = s.countTask(me, 3, c.zh());
        JsonObject o = Call.ok(c.text("发布成功", "Record posted"));
        o.add("task", Views.task(3, task));
        o.add("data", Views.share(c, r, me.id));
        return o;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static JsonObject follow(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.HabitRec h = habit(c);
        int action = c.optInt("action", 1);
        if (action == 1) {
            if (h.userid.equals(me.id)) {
                throw ApiException.fail(c.text("不能关注自己的习惯", "You cannot follow your own habit"));
            }
            h.followers.add(me.id);
            return Call.ok(c.text("已关注", "Following"));
        }
        h.followers.remove(me.id);
        return Call.ok(c.text("已取消关注", "Unfollowed"));
    }

    static JsonObject delete(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.HabitRec h = ownHabit(c, me);
        h.deleted = true;
        return Call.ok(c.text("已删除", "Deleted"));
    }

    static JsonObject top(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.HabitRec h = ownHabit(c, me);
        h.topTime = System.currentTimeMillis();
        return Call.ok(c.text("已置顶", "Pinned"));
    }

    static void invite(Call c, Store.UserRec me, Store.HabitRec h, String userid) {
        c.store.addMessage(userid, me.id, 1, 2,
                c.text(me.nick + " 邀请你监督习惯「" + h.name + "」", me.nick + " invites you to supervise the habit \""
                        + h.name + "\""), 0, h.id);
    }

    static JsonObject comment(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.ShareRec r = share(c, me.id);
        String text = c.req("comment", "content", "word");
        if (text.length() > 500) {
            throw ApiException.fail(c.text("评论太长", "Comment too long"));
        }
        Store s = c.store;
        Store.CommentRec m = new Store.CommentRec();
        m.id = s.newId();
        m.shareid = r.id;
        m.userid = me.id;
        m.text = text;
        m.time = Store.nowSeconds();
        r.comments.add(m);
        if (!r.userid.equals(me.id)) {
            s.addMessage(r.userid, me.id, 1, 3, c.text(me.nick + " 评论了你的记录：", me.nick + " commented on your record: ")
                    + text, 0, r.habitid);
        }
        int[] task = s.countTask(me, 2, c.zh());
        JsonObject o = Call.ok(c.text("评论成功", "Comment posted"));
        o.add("task", Views.task(2, task));
        o.add("data", Views.comment(c, m));
        return o;
    }

    static JsonObject like(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.ShareRec r = share(c, me.id);
        String v = c.opt("like", "action", "islike", "status");
        boolean like = v == null || v.equals("1") || v.equalsIgnoreCase("true");
        int[] task;
        if (like) {
            boolean added = r.likes.add(me.id);
            task = added ? c.store.countTask(me, 1, c.zh()) : noTask(c, me, 1);
        } else {
            r.likes.remove(me.id);
            task = noTask(c, me, 1);
        }
        JsonObject o = Call.ok();
        o.add("task", Views.task(1, task));
        o.addProperty("liked", r.likes.contains(me.id) ? 1 : 0);
        o.addProperty("liked_num", r.likes.size());
        return o;
    }

    /** The day's task state without counting an action: {0, count, limit}. */
    static int[] noTask(Call c, Store.UserRec me, int type) {
        Store.ScoreRule rule = c.store.scoreRules.get(type);
        int count = c.store.taskCounts.getOrDefault(me.id + "|" + Store.today() + "|" + type, 0);
        return new int[] {0, count, rule == null ? 0 : rule.dailyLimit};
    }
}
