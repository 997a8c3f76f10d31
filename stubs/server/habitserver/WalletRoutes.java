/*
 * Part of the API stand-in server (stubs/server): a small working replacement, written from the
 * app's callers, of the habit app's API server, which cannot be had. Not shipped with the app.
 */
package habitserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * The wallet: money (fen), coins ("gold"), score, WeChat Pay orders and the logs.
 *
 * <pre>
 * Paths, params and keys of the app's WalletApi, WalletApi2, MoneyLogListProvider, ExchangeLogList,
 * ScoreLogRequest, FinancialCoinLoader and ScoreLoader (the app's classes decide):
 * /api/user/money        -                      -> money (top level, BalanceParser) and data {money}
 * /api/user/preorder     type (0 recharge), appid, amount (fen) -> data WxPayInfo {partnerid, prepayid,
 *                        noncestr, timestamp, package, sign}; the order waits unpaid for /api/pay/notify
 * /api/user/deposit      money (fen)            -> code/msg; "-10" when no WeChat account is bound
 * /api/user/moneylog     paging                 -> loglist [MoneyLog {title, time, money}]
 * /api/gold/exchangelog  paging                 -> logs [CoinLogEntry] (score->coin, buy, coin->money)
 * /api/score/obtainlog   paging                 -> logs [FinancialScoreItem {id, score, type, desc, time}]
 *                        (score gained)
 * /api/user/assets       -                      -> data UserAssets {score, gold} (+money)
 * /api/gold/buy          amount (fen)           -> code/msg + data assets (coins = yuan / moneyrate)
 * /api/gold/exchange     gold                   -> code/msg + data assets (money += gold / goldrate yuan)
 * /api/score/exchange    score                  -> code/msg + data assets (gold += score / scorerate)
 * /api/gold/log          paging                 -> logs [CoinLog {id, gold, time, reason_type}] (every
 *                        coin change)
 * /api/score/exchangelog paging                 -> logs [ScoreLogItem {score, money (fen), time}]
 * What WeChat Pay's server would call (a test, or the pay stand-in when set to paid):
 * /api/pay/notify        prepayid, result (SUCCESS | FAIL) -> code/msg; SUCCESS credits the order
 * </pre>
 */
final class WalletRoutes {
    private WalletRoutes() {
    }

    static void register(Map<String, ApiServer.Route> r) {
        r.put("/api/user/money", WalletRoutes::money);
        r.put("/api/user/preorder", WalletRoutes::preorder);
        r.put("/api/user/deposit", WalletRoutes::deposit);
        r.put("/api/user/moneylog", WalletRoutes::moneyLog);
        r.put("/api/gold/exchangelog", WalletRoutes::exchangeLog);
        r.put("/api/score/obtainlog", WalletRoutes::obtainLog);
        r.put("/api/user/assets", WalletRoutes::assets);
        r.put("/api/gold/buy", WalletRoutes::buyGold);
        r.put("/api/gold/exchange", WalletRoutes::exchangeGold);
        r.put("/api/score/exchange", WalletRoutes::exchangeScore);
        r.put("/api/gold/log", WalletRoutes::goldLog);
        r.put("/api/score/exchangelog", WalletRoutes::scoreExchangeLog);
        r.put("/api/pay/notify", WalletRoutes::payNotify);
    }

    static JsonObject money(Call c) throws ApiException {
        Store.UserRec me = c.user();
        JsonObject o = Call.ok();
        o.addProperty("money", me.money);
        JsonObject d = new JsonObject();
        d.addProperty("money", me.money);
        o.add("data", d);
        return o;
    }

    static String md5Upper(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject preorder(Call c) throws ApiException {
        Store.UserRec me = c.user();
        int type = c.optInt("type", 0);
        if (type != 0) {
            throw ApiException.fail(c.text("不支持的订单类型", "Unsupported order type"));
        }
        int amount = c.reqInt("amount");
        if (amount <= 0) {
            throw ApiException.fail(c.text("金额无效", "Invalid amount"));
        }
        String appid = c.opt("appid");
        if (appid == null) {
            appid = "";
        }
        Store s = c.store;
        Store.OrderRec o = new Store.OrderRec();
        o.userid = me.id;
        o.type = type;
        o.amount = amount;
        o.appid = appid;
        // The prepay id is made up here from the clock and random hex. In WeChat Pay, a prepay_id
        // is issued by WeChat's unified-order interface, not by the merchant's own server.
        o.prepayid = "wx" + System.currentTimeMillis() + s.randomHex(4);
        o.noncestr = s.randomHex(16);
        o.timestamp = Store.nowSeconds();
        s.orders.put(o.prepayid, o);
        String pkg = "Sign=WXPay";
        String sign = md5Upper("appid=" + appid + "&noncestr=" + o.noncestr + "&package=" + pkg + "&partnerid="
                + Store.PARTNER_ID + "&prepayid=" + o.prepayid + "&timestamp=" + o.timestamp + "&key=" + Store.PAY_KEY);
        JsonObject d = new JsonObject();
        d.addProperty("appid", appid);
        d.addProperty("partnerid", Store.PARTNER_ID);
        d.addProperty("prepayid", o.prepayid);
        d.addProperty("noncestr", o.noncestr);
        d.addProperty("timestamp", o.timestamp);
        d.addProperty("package", pkg);
        d.addProperty("sign", sign);
        JsonObject out = Call.ok();
        out.add("data", d);
        return out;
    }

    static JsonObject payNotify(Call c) throws ApiException {
        Store s = c.store;
        Store.OrderRec o = s.orders.get(c.req("prepayid"));
        if (o == null) {
            throw ApiException.fail("no such order");
        }
        if (!o.state.equals("NOTPAY")) {
            return Call.ok("already " + o.state);
        }
        // The outcome is read from a plain request parameter, with no signature to check. WeChat
        // Pay itself sends its payment notices as XML that carries return_code, result_code and a
        // sign field computed with the merchant key.
        String result = c.req("result", "result_code", "return_code");
        if (result.equalsIgnoreCase("SUCCESS")) {
            o.state = "SUCCESS";
            Store.UserRec u = s.users.get(o.userid);
            s.addMoney(u, o.amount, c.text("微信充值", "WeChat recharge"));
            s.addMessage(u.id, null, 2, 0, c.text("充值成功：" + yuan(o.amount) + " 元",
                    "Recharge of " + yuan(o.amount) + " yuan received"), o.amount, null);
        } else {
            o.state = "FAIL";
        }
        return Call.ok(o.state);
    }

    static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    static JsonObject deposit(Call c) throws ApiException {
        Store.UserRec me = c.user();
        int money = c.reqInt("money");
        if (money <= 0) {
            throw ApiException.fail(c.text("金额无效", "Invalid amount"));
        }
        if (me.wechatOpenid == null) {
            throw new ApiException(ApiException.WECHAT_NOT_BOUND, c.text("请先绑定微信", "Bind a WeChat account first"));
        }
        if (money > me.money) {
            throw ApiException.fail(c.text("余额不足", "Not enough money in the wallet"));
        }
        Store s = c.store;
        s.addMoney(me, -money, c.text("提现到微信", "Withdrawal to WeChat"));
        s.addMessage(me.id, null, 2, 0, c.text("提现申请已提交：" + yuan(money) + " 元",
                "Withdrawal of " + yuan(money) + " yuan submitted"), money, null);
        return Call.ok(c.text("提现申请已提交", "Withdrawal submitted"));
    }

    static JsonObject moneyLog(Call c) throws ApiException {
        Store.UserRec me = c.user();
        return c.page("loglist", Store.newestFirst(c.store.moneyLogs, l -> l.userid.equals(me.id)), Views::moneyLog);
    }

    static JsonObject exchangeLog(Call c) throws ApiException {
        Store.UserRec me = c.user();
        return c.page("logs", Store.newestFirst(c.store.coinLogs, l -> l.userid.equals(me.id)
                && (l.reasonType == 1 || l.reasonType == 2 || l.reasonType == 5)), Views::coinLog);
    }

    static JsonObject goldLog(Call c) throws ApiException {
        Store.UserRec me = c.user();
        return c.page("logs", Store.newestFirst(c.store.coinLogs, l -> l.userid.equals(me.id)), Views::coinLog);
    }

    static JsonObject obtainLog(Call c) throws ApiException {
        Store.UserRec me = c.user();
        return c.page("logs", Store.newestFirst(c.store.scoreLogs, l -> l.userid.equals(me.id) && l.score > 0),
                Views::scoreLog);
    }

    static JsonObject scoreExchangeLog(Call c) throws ApiException {
        Store.UserRec me = c.user();
        return c.page("logs", Store.newestFirst(c.store.scoreExchanges, l -> l.userid.equals(me.id)),
                Views::scoreExchange);
    }

    static JsonObject assetsOf(Store.UserRec u, String msg) {
        JsonObject d = new JsonObject();
        d.addProperty("score", u.score);
        d.addProperty("gold", u.gold);
        d.addProperty("money", u.money);
        JsonObject o = Call.ok(msg);
        o.add("data", d);
        return o;
    }

    static JsonObject assets(Call c) throws ApiException {
        return assetsOf(c.user(), "");
    }

    static JsonObject buyGold(Call c) throws ApiException {
        Store.UserRec me = c.user();
        int amount = c.reqInt("amount");
        int gold = amount / 100 / Store.MONEY_RATE;
        if (gold <= 0) {
            throw ApiException.fail(c.text("金额不足以购买一个金币", "The amount buys no coin"));
        }
        int cost = gold * Store.MONEY_RATE * 100;
        if (cost > me.money) {
            throw ApiException.fail(c.text("余额不足", "Not enough money in the wallet"));
        }
        c.store.addMoney(me, -cost, c.text("购买金币", "Coins bought"));
        c.store.addGold(me, gold, 2, Store.MONEY_RATE);
        return assetsOf(me, c.text("购买成功", "Coins bought"));
    }

    static JsonObject exchangeGold(Call c) throws ApiException {
        Store.UserRec me = c.user();
        int gold = c.reqInt("gold");
        if (gold <= 0 || gold > me.gold) {
            throw ApiException.fail(c.text("金币不足", "Not enough coins"));
        }
        int yuan = gold / Store.GOLD_RATE;
        if (yuan <= 0) {
            throw ApiException.fail(c.text("金币不足以兑换", "Too few coins to exchange"));
        }
        int used = yuan * Store.GOLD_RATE;
        c.store.addGold(me, -used, 5, Store.GOLD_RATE);
        c.store.addMoney(me, yuan * 100, c.text("金币兑换", "Coins exchanged"));
        return assetsOf(me, c.text("兑换成功", "Coins exchanged"));
    }

    static JsonObject exchangeScore(Call c) throws ApiException {
        Store.UserRec me = c.user();
        int score = c.reqInt("score");
        if (score <= 0 || score > me.score) {
            throw ApiException.fail(c.text("积分不足", "Not enough score"));
        }
        int gold = score / Store.SCORE_RATE;
        if (gold <= 0) {
            throw ApiException.fail(c.text("积分不足以兑换一个金币", "Too little score for one coin"));
        }
        int used = gold * Store.SCORE_RATE;
        Store s = c.store;
        s.addScore(me, -used, 0, c.text("兑换金币", "Exchanged for coins"));
        s.addGold(me, gold, 1, Store.SCORE_RATE);
        Store.ScoreExchangeRec x = new Store.ScoreExchangeRec();
        x.id = s.newId();
        x.userid = me.id;
        x.score = used;
        x.gold = gold;
        x.money = gold * 100 / Store.GOLD_RATE;
        x.time = Store.nowSeconds();
        s.scoreExchanges.add(x);
        return assetsOf(me, c.text("兑换成功", "Score exchanged"));
    }
}
