/*
 * Part of the API stand-in server (stubs/server): a small working replacement, written from the
 * app's callers, of the habit app's API server, which cannot be had. Not shipped with the app.
 */
package habitserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Accounts and sessions, at the paths and with the parameter names of the app's AccountApi and
 * AccountLoginTask (the app's classes decide); the robot list is RobotListLoader's. Every UserInfo
 * answer is under "data" (AccountApi.UserInfoParser); the others are read as code/msg only.
 *
 * <pre>
 * /api/user/platformlogin  type (1 WeChat, 2 Sina, 4 Facebook, 5 Twitter, 6 Google, 7 QQ), openid,
 *                          accesstoken[, nick, icon, gender ("m"/"f")] -> data UserInfo (+token)
 * /api/user/login          username (email), password (as the app hashes it) -> data UserInfo
 * /api/user/registvc       email                  -> code/msg; the code is mailed (outbox)
 * /api/user/regist         email, vc, password    -> code/msg
 * /api/user/findpwdvc      email                  -> code/msg; the code is mailed
 * /api/user/findpwd        email, vc, password    -> code/msg (ends the other sessions)
 * /api/user/updatenick     nick                   -> code/msg + data UserInfo
 * /api/user/updategender   sex (1 male, 0 female) -> code/msg + data UserInfo
 * /api/user/updateicon     icon, icons            -> code/msg + data UserInfo
 * /api/user/userinfo       id (default: self)     -> data UserInfo (status = follow state)
 * /api/user/scan           code (a QR code's text: a user id) -> data UserInfo
 * /api/user/bindaccount    openid, accesstoken[, type=1] -> code/msg (binds WeChat for withdrawals)
 * /api/user/logout         -                      -> code/msg (ends this session)
 * /api/user/robotlist      pageindex, pagesize    -> robots [RobotUser {id, username, lasttime (s),
 *                          source, openid}]: the platform-login accounts, by id
 * /api/user/robotlogin     id (the signed-in account) -> code/msg; stamps the account's lasttime
 *                          (the robot picker greys out accounts used today)
 * </pre>
 */
final class AccountRoutes {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final long CODE_TTL_SECONDS = 600;

    private AccountRoutes() {
    }

    static void register(Map<String, ApiServer.Route> r) {
        r.put("/api/user/platformlogin", AccountRoutes::platformLogin);
        r.put("/api/user/login", AccountRoutes::login);
        r.put("/api/user/registvc", c -> sendCode(c, "regist"));
        r.put("/api/user/regist", AccountRoutes::register);
        r.put("/api/user/findpwdvc", c -> sendCode(c, "reset"));
        r.put("/api/user/findpwd", AccountRoutes::resetPassword);
        r.put("/api/user/updatenick", AccountRoutes::updateNick);
        r.put("/api/user/updategender", AccountRoutes::updateGender);
        r.put("/api/user/updateicon", AccountRoutes::updateIcon);
        r.put("/api/user/userinfo", AccountRoutes::userInfo);
        r.put("/api/user/scan", AccountRoutes::scan);
        r.put("/api/user/bindaccount", AccountRoutes::bindAccount);
        r.put("/api/user/logout", AccountRoutes::logout);
        r.put("/api/user/robotlist", AccountRoutes::robotList);
        r.put("/api/user/robotlogin", AccountRoutes::robotLogin);
    }

    private static JsonObject loggedIn(Call c, Store.UserRec u, String msg) {
        String token = c.store.newSession(u);
        JsonObject o = Call.ok(msg);
        o.add("data", Views.user(c, u, u.id, token));
        return o;
    }

    /** ShareSDK's PlatformDb.getUserGender(): "m"/"f" (or 1/0, male/female). */
    static int gender(String g, int dflt) {
        if (g == null) {
            return dflt;
        }
        String s = g.trim().toLowerCase();
        if (s.equals("m") || s.equals("1") || s.equals("male")) {
            return 1;
        }
        if (s.equals("f") || s.equals("0") || s.equals("2") || s.equals("female")) {
            return 0;
        }
        return dflt;
    }

    static JsonObject platformLogin(Call c) throws ApiException {
        int type = c.reqInt("type");
        if (type <= 0 || type == 3 || type > 7) {
            throw ApiException.fail(c.text("不支持的登录方式", "Unsupported login type") + ": " + type);
        }
        String openid = c.req("openid");
        Store s = c.store;
        Store.UserRec u = s.userByPlatform(type, openid);
        if (u == null) {
            // A new account takes the platform's profile; later logins keep what the user changed.
            u = new Store.UserRec();
            u.id = s.newUserId();
            u.source = type;
            u.openid = openid;
            u.created = Store.nowSeconds();
            String nick = c.opt("nick");
            u.nick = nick != null ? nick : "user" + u.id;
            if (c.opt("icon") != null) {
                u.icon = c.opt("icon");
                u.icons = u.icon;
            }
            u.sex = gender(c.opt("gender"), u.sex);
            s.users.put(u.id, u);
        }
        u.accesstoken = c.opt("accesstoken");
        if (type == 1 && u.wechatOpenid == null) {
            u.wechatOpenid = openid;
        }
        return loggedIn(c, u, c.text("登录成功", "Logged in"));
    }

    static JsonObject login(Call c) throws ApiException {
        String name = c.req("username");
        String password = c.req("password");
        Store.UserRec u = c.store.userByEmail(name);
        if (u == null) {
            throw ApiException.fail(c.text("账号不存在", "No account with this email"));
        }
        if (!password.equals(u.password)) {
            throw ApiException.fail(c.text("密码错误", "Wrong password"));
        }
        return loggedIn(c, u, c.text("登录成功", "Logged in"));
    }

    private static String checkEmail(Call c) throws ApiException {
        String email = c.req("email");
        if (!EMAIL.matcher(email).matches()) {
            throw ApiException.fail(c.text("邮箱格式不正确", "Not an email address"));
        }
        return email;
    }

    static JsonObject sendCode(Call c, String purpose) throws ApiException {
        String email = checkEmail(c);
        Store s = c.store;
        boolean exists = s.userByEmail(email) != null;
        if (purpose.equals("regist") && exists) {
            throw ApiException.fail(c.text("该邮箱已注册", "This email is already registered"));
        }
        if (purpose.equals("reset") && !exists) {
            throw ApiException.fail(c.text("账号不存在", "No account with this email"));
        }
        Store.VerifyCode vc = new Store.VerifyCode();
        vc.code = String.format("%06d", s.random.nextInt(1000000));
        vc.expires = Store.nowSeconds() + CODE_TTL_SECONDS;
        s.verifyCodes.put(purpose + "|" + email.toLowerCase(), vc);
        s.mail(email, c.text("验证码", "Verification code"),
                c.text("您的验证码是 ", "Your verification code is ") + vc.code);
        return Call.ok(c.text("验证码已发送到您的邮箱", "A verification code was sent to your email"));
    }

    private static void useCode(Call c, String purpose, String email) throws ApiException {
        String key = purpose + "|" + email.toLowerCase();
        Store.VerifyCode vc = c.store.verifyCodes.get(key);
        String given = c.req("vc");
        if (vc == null || vc.expires < Store.nowSeconds() || !vc.code.equals(given)) {
            throw ApiException.fail(c.text("验证码错误或已过期", "Wrong or expired verification code"));
        }
        c.store.verifyCodes.remove(key);
    }

    static JsonObject register(Call c) throws ApiException {
        String email = checkEmail(c);
        String password = c.req("password");
        Store s = c.store;
        if (s.userByEmail(email) != null) {
            throw ApiException.fail(c.text("该邮箱已注册", "This email is already registered"));
        }
        useCode(c, "regist", email);
        Store.UserRec u = new Store.UserRec();
        u.id = s.newUserId();
        u.email = email;
        u.password = password;
        u.source = 3;
        u.created = Store.nowSeconds();
        u.nick = email.substring(0, email.indexOf('@'));
        s.users.put(u.id, u);
        return Call.ok(c.text("注册成功", "Registered"));
    }

    static JsonObject resetPassword(Call c) throws ApiException {
        String email = checkEmail(c);
        String password = c.req("password");
        Store.UserRec u = c.store.userByEmail(email);
        if (u == null) {
            throw ApiException.fail(c.text("账号不存在", "No account with this email"));
        }
        useCode(c, "reset", email);
        u.password = password;
        for (Iterator<Map.Entry<String, String>> it = c.store.tokens.entrySet().iterator(); it.hasNext();) {
            if (it.next().getValue().equals(u.id)) {
                it.remove();
            }
        }
        return Call.ok(c.text("密码已重置", "Password reset"));
    }

    private static JsonObject self(Call c, Store.UserRec u, String msg) {
        JsonObject o = Call.ok(msg);
        o.add("data", Views.user(c, u, u.id, null));
        return o;
    }

    static JsonObject updateNick(Call c) throws ApiException {
        Store.UserRec u = c.user();
        String nick = c.req("nick");
        if (nick.length() > 20) {
            throw ApiException.fail(c.text("昵称太长", "Nickname too long"));
        }
        u.nick = nick;
        return self(c, u, c.text("昵称已修改", "Nickname changed"));
    }

    static JsonObject updateGender(Call c) throws ApiException {
        Store.UserRec u = c.user();
        String v = c.req("sex");
        int g = v.equals("1") ? 1 : v.equals("0") ? 0 : -1;
        if (g < 0) {
            throw ApiException.fail(c.text("性别无效", "Invalid gender"));
        }
        u.sex = g;
        return self(c, u, c.text("性别已修改", "Gender changed"));
    }

    static JsonObject updateIcon(Call c) throws ApiException {
        Store.UserRec u = c.user();
        String icon = c.req("icon");
        u.icon = icon;
        u.icons = c.opt("icons") != null ? c.opt("icons") : icon;
        return self(c, u, c.text("头像已修改", "Avatar changed"));
    }

    static Store.UserRec userById(Call c, String id) throws ApiException {
        Store.UserRec u = id == null ? null : c.store.users.get(id);
        if (u == null) {
            throw ApiException.fail(c.text("用户不存在", "No such user"));
        }
        return u;
    }

    static JsonObject userInfo(Call c) throws ApiException {
        Store.UserRec me = c.user();
        String id = c.opt("id");
        Store.UserRec u = id == null ? me : userById(c, id);
        JsonObject o = Call.ok();
        o.add("data", Views.user(c, u, me.id, null));
        return o;
    }

    static JsonObject scan(Call c) throws ApiException {
        Store.UserRec me = c.user();
        String code = c.req("code");
        String digits = code.replaceAll(".*?(\\d+)\\D*$", "$1");
        Store.UserRec u = c.store.users.get(code);
        if (u == null) {
            u = c.store.users.get(digits);
        }
        if (u == null) {
            throw ApiException.fail(c.text("不是有效的用户二维码", "Not a user's QR code"));
        }
        JsonObject o = Call.ok();
        o.add("data", Views.user(c, u, me.id, null));
        return o;
    }

    static JsonObject bindAccount(Call c) throws ApiException {
        Store.UserRec me = c.user();
        int type = c.optInt("type", 1);
        if (type != 1) {
            throw ApiException.fail(c.text("只能绑定微信", "Only WeChat can be bound"));
        }
        String openid = c.req("openid");
        for (Store.UserRec u : c.store.users.values()) {
            if (u != me && openid.equals(u.wechatOpenid)) {
                throw ApiException.fail(c.text("该微信已绑定其他账号", "This WeChat account is bound to another user"));
            }
        }
        me.wechatOpenid = openid;
        return Call.ok(c.text("绑定成功", "WeChat bound"));
    }

    static JsonObject logout(Call c) throws ApiException {
        c.user();
        c.store.tokens.remove(c.token);
        return Call.ok();
    }

    /** The platform-login accounts (all but email ones), by id; lasttime is the robot-login stamp. */
    static JsonObject robotList(Call c) throws ApiException {
        List<Store.UserRec> rows = new ArrayList<>();
        for (Store.UserRec u : c.store.users.values()) {
            if (u.source != 3 && u.openid != null) {
                rows.add(u);
            }
        }
        rows.sort((a, b) -> Long.compare(Views.parseIntOr(a.id, 0), Views.parseIntOr(b.id, 0)));
        return c.page("robots", rows, Views::robot);
    }

    /** Robot login report: the signed-in platform account (id) was taken from the robot list now. */
    static JsonObject robotLogin(Call c) throws ApiException {
        Store.UserRec me = c.user();
        Store.UserRec u = userById(c, c.req("id"));
        if (u != me) {
            throw ApiException.fail(c.text("只能记录当前登录的账号", "Only the signed-in account can be reported"));
        }
        if (u.source == 3 || u.openid == null) {
            throw ApiException.fail(c.text("不是第三方平台账号", "Not a platform account"));
        }
        u.robotLogin = Store.nowSeconds();
        return Call.ok(c.text("已记录", "Robot login recorded"));
    }
}
