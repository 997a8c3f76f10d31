/*
 * Part of the API stand-in server (stubs/server): a small working replacement, written from the
 * app's callers, of the habit app's API server, which cannot be had. Not shipped with the app.
 */
package habitserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Messages (habit invitations and confirmations, comments, follows, system notices) and
 * following between users.
 *
 * <pre>
 * Paths the app names (HabitApi, MessageListLoader):
 * /api/user/onemessage  id                         -> info MessageBean
 * /api/user/delmsg      id, type (no id: all of the type) -> code/msg
 * /api/user/suremonitor messageid, amount[, status] -> code/msg
 *     optype 2 (an invitation to supervise a habit): status 0 accepts, 1 refuses;
 *     optype 1 (a check-in to confirm, with its amount): confirms and pays the habit's owner
 *     min(amount, the message's amount) (the message's amount when amount is 0); status 1 refuses.
 * /api/user/message     type (1 habit, 2 system, 3 chat, 4 addfriend), paging
 *                       -> msglist (MessageListLoader's getRequestName) and data [MessageBean]
 * Paths chosen here for the missing FollowRequest / FollowManager / contacts:
 * /api/user/follow      userid, action (1 follow, 2 unfollow) -> code/msg (+ task on a new friend)
 * /api/user/friendlist  paging                     -> data [UserInfo] (mutual follows)
 * /api/user/followlist  paging                     -> data [UserInfo] (whom the user follows; read by tests)
 * </pre>
 */
final class SocialRoutes {
    private SocialRoutes() {
    }

    static void register(Map<String, ApiServer.Route> r) {
        r.put("/api/user/onemessage", SocialRoutes::oneMessage);
        r.put("/api/user/delmsg", SocialRoutes::deleteMessage);
        r.put("/api/user/suremonitor", SocialRoutes::sureMonitor);
        r.put("/api/user/message", SocialRoutes::messageList);
        r.put("/api/user/follow", SocialRoutes::follow);
        r.put("/api/user/friendlist", SocialRoutes::friendList);
        r.put("/api/user/followlist", SocialRoutes::followList);
    }

    static Store.MessageRec myMessage(Call c, Store.UserRec me, String id) throws ApiException {
        Store.MessageRec m = c.store.messages.get(id);
        if (m == null || m.deleted || !m.touser.equals(me.id)) {
            throw ApiException.fail(c.text("消息不存在", "No such message"));
        }
        return m;
    }

    static JsonObject oneMessage(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.MessageRec m = myMessage(c, me, c.req("id", "messageid"));
        JsonObject o = Call.ok();
        o.add("info", Views.message(c, m));
        return o;
    }

    static JsonObject deleteMessage(Call c) throws ApiException {
        Store.UserRec me = c.user();
        String id = c.opt("id", "messageid");
        if (id != null) {
            myMessage(c, me, id).deleted = true;
            return Call.ok(c.text("已删除", "Deleted"));
        }
        int type = c.reqInt("type");
        int n = 0;
        for (Store.MessageRec m : c.store.messages.values()) {
            if (!m.deleted && m.touser.equals(me.id) && m.type == type) {
                m.deleted = true;
                n++;
            }
        }
        return Call.ok(c.text("已删除 " + n + " 条消息", n + " messages deleted"));
    }

    static JsonObject sureMonitor(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store s = c.store;
        Store.MessageRec m = myMessage(c, me, c.req("messageid", "id"));
        if (m.status != 0) {
            throw ApiException.fail(c.text("该消息已处理", "This message was already answered"));
        }
        Store.HabitRec h = m.habitid == null ? null : s.habits.get(m.habitid);
        if (h == null || h.deleted) {
            throw ApiException.fail(c.text("习惯不存在", "No such habit"));
        }
        Store.UserRec owner = s.users.get(h.userid);
        int status = c.optInt("status", 0);
        if (m.optype == 2) {
            if (status == 0) {
                h.monitorId = me.id;
                m.status = 1;
                s.addMessage(owner.id, me.id, 1, 3, c.text(me.nick + " 同意监督你的习惯「" + h.name + "」",
                        me.nick + " agreed to supervise your habit \"" + h.name + "\""), 0, h.id);
                return Call.ok(c.text("已同意", "Accepted"));
            }
            m.status = 2;
            s.addMessage(owner.id, me.id, 1, 3, c.text(me.nick + " 拒绝监督你的习惯「" + h.name + "」",
                    me.nick + " declined to supervise your habit \"" + h.name + "\""), 0, h.id);
            return Call.ok(c.text("已拒绝", "Refused"));
        }
        if (m.optype == 1) {
            if (status == 1) {
                m.status = 2;
                return Call.ok(c.text("已拒绝", "Refused"));
            }
            int amount = c.optInt("amount", 0);
            if (amount < 0) {
                throw ApiException.fail(c.text("金额无效", "Invalid amount"));
            }
            int pay = amount == 0 ? m.amount : Math.min(amount, m.amount);
            m.status = 1;
            if (pay > 0) {
                HabitRoutes.payShare(c, owner, h, pay);
            }
            s.addMessage(owner.id, me.id, 1, 3, c.text(me.nick + " 确认了你在「" + h.name + "」的打卡",
                    me.nick + " confirmed your check-in on \"" + h.name + "\""), pay, h.id);
            return Call.ok(c.text("已确认", "Confirmed"));
        }
        throw ApiException.fail(c.text("该消息无需确认", "This message needs no answer"));
    }

    static JsonObject messageList(Call c) throws ApiException {
        Store.UserRec me = c.user();
        int type = c.reqInt("type");
        List<Store.MessageRec> rows = new ArrayList<>();
        for (Store.MessageRec m : c.store.messages.values()) {
            if (!m.deleted && m.touser.equals(me.id) && m.type == type) {
                rows.add(m);
            }
        }
        rows.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time)
                : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        JsonObject o = c.page("msglist", rows, m -> Views.message(c, m));
        // MessageListLoader names "msglist" through getRequestName(); the default key is "data".
        o.add("data", o.get("msglist"));
        return o;
    }

    static JsonObject follow(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store s = c.store;
        Store.UserRec u = AccountRoutes.userById(c, c.req("userid", "id"));
        if (u.id.equals(me.id)) {
            throw ApiException.fail(c.text("不能关注自己", "You cannot follow yourself"));
        }
        int action = c.optInt("action", 1);
        if (action != 1) {
            s.follows.remove(me.id + ">" + u.id);
            return Call.ok(c.text("已取消关注", "Unfollowed"));
        }
        if (!s.follows.add(me.id + ">" + u.id)) {
            return Call.ok(c.text("已关注", "Following"));
        }
        s.addMessage(u.id, me.id, 4, 3, c.text(me.nick + " 关注了你", me.nick + " follows you"), 0, null);
        JsonObject o = Call.ok(c.text("已关注", "Following"));
        if (s.followState(me.id, u.id) == 3) {
            o.add("task", Views.task(5, s.countTask(me, 5, c.zh())));
        }
        return o;
    }

    static JsonObject friendList(Call c) throws ApiException {
        Store.UserRec me = c.user();
        return c.page("data", c.store.friendsOf(me.id), u -> Views.user(c, u, me.id, null));
    }

    static JsonObject followList(Call c) throws ApiException {
        Store.UserRec me = c.user();
        List<Store.UserRec> rows = new ArrayList<>();
        for (Store.UserRec u : c.store.users.values()) {
            if (c.store.isFollowing(me.id, u.id)) {
                rows.add(u);
            }
        }
        return c.page("data", rows, u -> Views.user(c, u, me.id, null));
    }
}
