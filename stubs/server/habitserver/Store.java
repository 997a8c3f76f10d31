/*
 * Part of the API stand-in server (stubs/server): a small working replacement, written from the
 * app's callers, of the habit app's API server, which cannot be had. Not shipped with the app.
 */
package habitserver;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's data, all in memory: users and sessions, habits, records (shares), comments, likes,
 * follows, messages, the wallet (money, coins, score and their logs), pay orders, verification
 * mails, uploads and the IM relay queue. Every record is created by a request; only the habit
 * categories and the score rules are set up at start, since no endpoint creates them.
 * Callers hold the Store's monitor while they read or change it.
 */
public class Store {
    // ---- service settings (what the real server's configuration would hold) ----
    /** score per coin (UserSession.exchangeScore: coin += score / scorerate) */
    public static final int SCORE_RATE = 10;
    /** coins per yuan (UserSession.exchangeCoin: amount += coin / coinrate * 100) */
    public static final int GOLD_RATE = 1;
    /** yuan per coin when buying (UserSession.exchangeMoney: coin += money / moneyrate) */
    public static final int MONEY_RATE = 1;
    public static final String SERVICE_QQ = "800800";
    public static final String SERVICE_TEL = "400-800-8000";
    /** the key ByteCrypto encrypts chat media with: one for all users, so peers can decrypt */
    public static final String ENCRYPT_KEY = "hb7Qm2Lx9Tz4Wc1K";
    /** WeChat Pay merchant id and signing key of this stand-in */
    public static final String PARTNER_ID = "1900000109";
    public static final String PAY_KEY = "stubpaykey0000000000000000000000";

    public static final int REWARD_NORMAL = 0;
    public static final int REWARD_CHALLENGE = 1;

    public static class UserRec {
        public String id;
        public String nick = "";
        public String icon = "";
        public String icons = "";
        public int sex = 1;
        public String email;
        public String password;
        /** login type of the account's creation (UserSession.LOGIN_TYPE_*: 3 stands for email here) */
        public int source;
        /** platform user id for platform accounts */
        public String openid;
        public String accesstoken;
        /** WeChat openid bound for withdrawals */
        public String wechatOpenid;
        public int money; // fen
        public int gold;
        public int score;
        public long created;
        public long lastLogin;
        /** when the account was last taken from the robot list (/api/user/robotlogin), seconds; 0 never */
        public long robotLogin;
    }

    public static class HabitRec {
        public String id;
        public String userid;
        public String name;
        public String typeId;
        public long time;
        public int period;
        public int rewardtype;
        public int amount; // fen staked
        public int coin; // coins staked in a challenge
        public int profited; // fen paid back so far
        public long profitTodayDay = -1;
        public int profitToday;
        public final List<Long> signs = new ArrayList<>(); // seconds, one per day
        public final Set<String> followers = new LinkedHashSet<>();
        public String monitorId;
        public boolean monitorNotify = true;
        public boolean deleted;
        public long topTime; // pinned on the owner's list when > 0
        public boolean settled; // the challenge stake was paid out
    }

    public static class ShareRec {
        public String id;
        public String habitid;
        public String userid;
        public String word = "";
        public String videourl = "";
        public String videothumb = "";
        public String imgurl = "";
        public String imgurl2 = "";
        public String imgurl3 = "";
        public boolean visible = true;
        public long time;
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<CommentRec> comments = new ArrayList<>();
    }

    public static class CommentRec {
        public String id;
        public String shareid;
        public String userid;
        public String text;
        public long time;
    }

    public static class MessageRec {
        public String id;
        public String touser;
        public String fromuser; // the related user, or null for the system
        public int type; // 1 habit, 2 system, 3 chat, 4 addfriend
        public int optype; // 1 confirm an amount, 2 accept/refuse, 3 user related
        public String content = "";
        public int amount;
        public long time;
        public String habitid;
        /** 0 open; 1 accepted/confirmed; 2 refused */
        public int status;
        public boolean deleted;
    }

    public static class MoneyLogRec {
        public String id;
        public String userid;
        public String title;
        public int money; // signed fen
        public long time;
    }

    public static class CoinLogRec {
        public String id;
        public String userid;
        public int gold; // signed
        public int rate;
        public int reasonType; // CoinLogType 1..5
        public long time;
    }

    public static class ScoreLogRec {
        public String id;
        public String userid;
        public int score; // signed
        public int type; // TaskType 1..5 for gains; 0 for an exchange
        public String desc;
        public long time;
    }

    public static class ScoreExchangeRec {
        public String id;
        public String userid;
        public int score;
        public int gold;
        /** what the coins were worth, fen */
        public int money;
        public long time;
    }

    public static class OrderRec {
        public String prepayid;
        public String userid;
        public int type;
        public int amount;
        public String appid;
        public String noncestr;
        public long timestamp;
        public String state = "NOTPAY"; // NOTPAY, SUCCESS, FAIL
    }

    public static class CategoryRec {
        public String id;
        public String pid;
        public String name;
        public String nameEn;

        CategoryRec(String id, String pid, String name, String nameEn) {
            this.id = id;
            this.pid = pid;
            this.name = name;
            this.nameEn = nameEn;
        }
    }

    public static class ScoreRule {
        public final int type;
        public final String desc;
        public final String descEn;
        public final int score;
        public final int dailyLimit;

        ScoreRule(int type, String desc, String descEn, int score, int dailyLimit) {
            this.type = type;
            this.desc = desc;
            this.descEn = descEn;
            this.score = score;
            this.dailyLimit = dailyLimit;
        }
    }

    public static class Mail {
        public String to;
        public String body;
    }

    public static class VerifyCode {
        public String code;
        public long expires;
    }

    public static class ImMessage {
        public long seq;
        public String from;
        public String to;
        public String msg;
        public long time;
    }

    public static class Feedback {
        public String userid;
        public String content;
        public String contact;
        public long time;
    }

    public static class DeviceReport {
        public String userid;
        public Map<String, String> fields;
        public long time;
    }

    public static class Release {
        public String version;
        public String url;
        public String size;
    }

    public static class Upload {
        public String name;
        public String contentType;
        public byte[] bytes;
    }

    /** print mails and notices on stdout (the started-from-main server does) */
    public volatile boolean log;

    final SecureRandom random = new SecureRandom();
    private long nextId = 1;
    private long nextUserId = 10001;

    public final Map<String, UserRec> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>(); // token -> user id
    public final Map<String, HabitRec> habits = new LinkedHashMap<>();
    public final Map<String, ShareRec> shares = new LinkedHashMap<>();
    public final Map<String, MessageRec> messages = new LinkedHashMap<>();
    /** "a>b" means a follows b */
    public final Set<String> follows = new HashSet<>();
    public final List<MoneyLogRec> moneyLogs = new ArrayList<>();
    public final List<CoinLogRec> coinLogs = new ArrayList<>();
    public final List<ScoreLogRec> scoreLogs = new ArrayList<>();
    public final List<ScoreExchangeRec> scoreExchanges = new ArrayList<>();
    public final Map<String, OrderRec> orders = new LinkedHashMap<>();
    public final Map<String, CategoryRec> categories = new LinkedHashMap<>();
    public final Map<Integer, ScoreRule> scoreRules = new LinkedHashMap<>();
    /** "userid|day|type" -> actions counted toward the day's task */
    public final Map<String, Integer> taskCounts = new HashMap<>();
    public final List<Mail> outbox = new ArrayList<>();
    /** "purpose|email" -> code */
    public final Map<String, VerifyCode> verifyCodes = new HashMap<>();
    public final List<ImMessage> imMessages = new ArrayList<>();
    public long imSeq;
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<DeviceReport> deviceReports = new ArrayList<>();
    public Release release;
    public final Map<String, Upload> uploads = new HashMap<>();

    public Store() {
        // Categories: the app reads them (CategoryItem) but no endpoint creates them. Three
        // top-level ones: the create screen builds one type grid for each of three tabs.
        String[][] cats = {
                {"1", "0", "学习", "Study"}, {"2", "0", "运动", "Sports"}, {"3", "0", "生活", "Life"},
                {"101", "1", "阅读", "Reading"}, {"102", "1", "外语", "Languages"}, {"103", "1", "写作", "Writing"},
                {"201", "2", "跑步", "Running"}, {"202", "2", "健身", "Fitness"}, {"203", "2", "游泳", "Swimming"},
                {"301", "3", "早起", "Early rising"}, {"302", "3", "记账", "Bookkeeping"}, {"303", "3", "整理", "Tidying"},
        };
        for (String[] c : cats) {
            categories.put(c[0], new CategoryRec(c[0], c[1], c[2], c[3]));
        }
        // Score rules (UserInfo.scorerules; TaskInfo.TaskType values 1..5)
        addRule(new ScoreRule(1, "点赞", "Like a record", 1, 5));
        addRule(new ScoreRule(2, "评论", "Comment on a record", 2, 0)); // no daily limit: a plain score
        addRule(new ScoreRule(3, "打卡记录", "Post a record", 5, 1));
        addRule(new ScoreRule(4, "创建习惯", "Start a habit", 10, 1));
        addRule(new ScoreRule(5, "邀请好友", "Invite a friend", 20, 3));
    }

    private void addRule(ScoreRule r) {
        scoreRules.put(r.type, r);
    }

    // ---- ids, time ----

    public String newId() {
        return String.valueOf(nextId++);
    }

    public String newUserId() {
        return String.valueOf(nextUserId++);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** Day number (local calendar) of a time in seconds. */
    public static long dayOf(long seconds) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).toEpochDay();
    }

    public static long today() {
        return dayOf(nowSeconds());
    }

    // ---- users and sessions ----

    public UserRec userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public UserRec userByEmail(String email) {
        for (UserRec u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public UserRec userByPlatform(int type, String openid) {
        for (UserRec u : users.values()) {
            if (u.source == type && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    public String newSession(UserRec u) {
        String token = randomHex(16);
        tokens.put(token, u.id);
        u.lastLogin = nowSeconds();
        return token;
    }

    public boolean isFollowing(String a, String b) {
        return a != null && b != null && follows.contains(a + ">" + b);
    }

    /** UserInfo.FollowState of target as seen by viewer: 0 none, 1 follow, 2 followed, 3 friend. */
    public int followState(String viewer, String target) {
        boolean out = isFollowing(viewer, target);
        boolean in = isFollowing(target, viewer);
        return out && in ? 3 : out ? 1 : in ? 2 : 0;
    }

    public int countFollowing(String id) {
        int n = 0;
        for (String f : follows) {
            if (f.startsWith(id + ">")) {
                n++;
            }
        }
        return n;
    }

    public int countFollowers(String id) {
        int n = 0;
        for (String f : follows) {
            if (f.endsWith(">" + id)) {
                n++;
            }
        }
        return n;
    }

    public List<UserRec> friendsOf(String id) {
        List<UserRec> out = new ArrayList<>();
        for (UserRec u : users.values()) {
            if (!u.id.equals(id) && followState(id, u.id) == 3) {
                out.add(u);
            }
        }
        return out;
    }

    // ---- habits ----

    public List<HabitRec> habitsOf(String userid) {
        List<HabitRec> out = new ArrayList<>();
        for (HabitRec h : habits.values()) {
            if (!h.deleted && h.userid.equals(userid)) {
                out.add(h);
            }
        }
        return out;
    }

    public boolean signedOn(HabitRec h, long day) {
        for (long s : h.signs) {
            if (dayOf(s) == day) {
                return true;
            }
        }
        return false;
    }

    /**
     * Habit status as HabitItemView reads it: 1 passed (signed every day of its period), 2 failed
     * (a day from its start up to yesterday went unsigned), 0 running.
     */
    public int statusOf(HabitRec h) {
        if (h.signs.size() >= h.period) {
            return 1;
        }
        long start = dayOf(h.time);
        long today = today();
        for (long d = start; d < today && d < start + h.period; d++) {
            if (!signedOn(h, d)) {
                return 2;
            }
        }
        return 0;
    }

    /** The newest record of a habit that viewer may see, or null. */
    public ShareRec latestShare(HabitRec h, String viewer) {
        ShareRec best = null;
        for (ShareRec s : shares.values()) {
            if (s.habitid.equals(h.id) && (s.visible || s.userid.equals(viewer))) {
                if (best == null || s.time >= best.time) {
                    best = s;
                }
            }
        }
        return best;
    }

    public List<ShareRec> sharesOf(String habitid, String viewer) {
        List<ShareRec> out = new ArrayList<>();
        for (ShareRec s : shares.values()) {
            if (s.habitid.equals(habitid) && (s.visible || s.userid.equals(viewer))) {
                out.add(s);
            }
        }
        out.sort((a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time)
                : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        return out;
    }

    /** Sends a mail: it goes to the outbox (read by lastMail) and, when logging, stdout. */
    public void mail(String to, String subject, String body) {
        Mail m = new Mail();
        m.to = to;
        m.body = body;
        outbox.add(m);
        if (log) {
            System.out.println("[habitserver] mail to " + to + ": " + subject + " / " + body);
        }
    }

    /** The body of the newest mail to an address, or null. */
    public String lastMail(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equalsIgnoreCase(to)) {
                return outbox.get(i).body;
            }
        }
        return null;
    }

    // ---- messages and logs ----

    public MessageRec addMessage(String to, String from, int type, int optype, String content, int amount,
            String habitid) {
        MessageRec m = new MessageRec();
        m.id = newId();
        m.touser = to;
        m.fromuser = from;
        m.type = type;
        m.optype = optype;
        m.content = content;
        m.amount = amount;
        m.habitid = habitid;
        m.time = nowSeconds();
        messages.put(m.id, m);
        return m;
    }

    public void addMoney(UserRec u, int fen, String title) {
        u.money += fen;
        MoneyLogRec l = new MoneyLogRec();
        l.id = newId();
        l.userid = u.id;
        l.title = title;
        l.money = fen;
        l.time = nowSeconds();
        moneyLogs.add(l);
    }

    public void addGold(UserRec u, int gold, int reasonType, int rate) {
        u.gold += gold;
        CoinLogRec l = new CoinLogRec();
        l.id = newId();
        l.userid = u.id;
        l.gold = gold;
        l.rate = rate;
        l.reasonType = reasonType;
        l.time = nowSeconds();
        coinLogs.add(l);
    }

    public void addScore(UserRec u, int score, int type, String desc) {
        u.score += score;
        ScoreLogRec l = new ScoreLogRec();
        l.id = newId();
        l.userid = u.id;
        l.score = score;
        l.type = type;
        l.desc = desc;
        l.time = nowSeconds();
        scoreLogs.add(l);
    }

    /** Newest first, only the user's rows. */
    public static <T> List<T> newestFirst(List<T> rows, java.util.function.Predicate<T> mine) {
        List<T> out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (mine.test(rows.get(i))) {
                out.add(rows.get(i));
            }
        }
        return out;
    }

    /**
     * Counts one action toward the user's daily task of that type and awards the rule's score
     * while the day's limit is not reached. Returns {score awarded, count after, limit}. A rule
     * with no daily limit (0) awards a plain score every time: {score, 0, 0}.
     */
    public int[] countTask(UserRec u, int type, boolean zh) {
        ScoreRule rule = scoreRules.get(type);
        String key = u.id + "|" + today() + "|" + type;
        int before = taskCounts.getOrDefault(key, 0);
        if (rule == null || rule.dailyLimit > 0 && before >= rule.dailyLimit) {
            return new int[] {0, before, rule == null ? 0 : rule.dailyLimit};
        }
        taskCounts.put(key, before + 1);
        addScore(u, rule.score, type, zh ? rule.desc : rule.descEn);
        return new int[] {rule.score, rule.dailyLimit > 0 ? before + 1 : 0, rule.dailyLimit};
    }
}
