/*
 * Drives the wallet, recharge, withdrawal, coin, score and log screens with ann signed in. It sets
 * balances directly on the server through give and reads the store's records to check each
 * outcome. Money is counted in fen on the server and shown as yuan with two decimals, so 12345 fen
 * reads "123.45". Results of screens opened for a result are handed back by hand through
 * receiveResult, after which the opener shows fresh balances. Asynchronous server work is awaited
 * with StubServerRule.await, and timed steps by idling the main looper.
 */
package com.cloud.habit.app.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.MainActivity;
import com.cloud.habit.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import habitserver.Store;
import unnamed.CoinExchangeLogItemView;
import unnamed.CoinLog;
import unnamed.CoinLogEntry;
import unnamed.FinancialScoreItem;
import unnamed.MoneyLog;
import unnamed.RequestLayerTest;
import unnamed.ScoreLogItem;
import unnamed.StubServerRule;
import unnamed.TradeLogItemView;
import unnamed.User;
import unnamed.UserSession;

/**
 * The wallet's jobs through its screens, against the API stand-in server: the balance, a WeChat Pay
 * recharge (unpaid, then paid), a withdrawal (with and without a bound WeChat account), the coin
 * screen's buying and exchanging, the score screen, and the log screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    @Rule
    public StubServerRule api = new StubServerRule();

    /**
     * ann's reply from the server, kept for her token and id.
     */
    public JsonObject ann;
    /**
     * ann's live store record, from which tests read balances; one test points it at another
     * account.
     */
    public Store.UserRec onServer;

    @Before
    public void annIsSignedIn() throws Exception {
        UserSession.mInstance = null;
        ann = api.newUser("ann");
        RequestLayerTest.loginAs(ann);
        // The same record object is read later in each test and shows the server's changes to it.
        onServer = api.server.store().users.get(ann.get("id").getAsString());
    }

    @After
    public void payStandInAnswersUnpaidAgain() {
        // The flag is static and outlives the test, so it is set back to unpaid for the next test.
        StandInWXAPI.payAnswersPaid = false;
    }

    /**
     * Returns null when no toast has been shown, so the equals checks stay null-safe.
     */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Unlike the account tests' helper, this does no class check; tests pass null to open a screen
     * directly.
     */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen the activity started for a result, checked by class and request code. */
    public static ShadowActivity.IntentForResult startedForResult(Activity a, Class<?> cls, int requestCode) {
        // Takes the started intent off the queue and fails if it targets another screen or carries
        // another request code.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    /** Money (fen), coins and score put on the signed-in user's account on the server, with their log rows. */
    public void give(int fen, int gold, int score) {
        // The store's lock is held so the changes are made together with respect to other code
        // that locks the store. A zero amount skips that kind entirely and adds no log row.
        Store store = api.server.store();
        synchronized (store) {
            if (fen != 0) {
                store.addMoney(onServer, fen, "Gift");
            }
            if (gold != 0) {
                store.addGold(onServer, gold, 2, Store.MONEY_RATE);
            }
            if (score != 0) {
                store.addScore(onServer, score, 4, "Start a habit");
            }
        }
    }

    /** Types into an amount field as the keyboard does: the field's input type and length take what they allow. */
    public static void type(TextView field, String text) {
        // Cleared first so that append leaves only the typed text in the field.
        field.setText("");
        field.append(text);
    }

    /** The number a rolling count shows, once it has stopped. */
    public static boolean shows(TextView v, int value) {
        // Thousands commas are dropped, so "1,234" becomes 1234.0. An empty label, as before the
        // count starts, never matches.
        String text = v.getText().toString().replace(",", "");
        return !text.isEmpty() && Double.parseDouble(text) == value;
    }

    public WalletActivity wallet(String shows) throws Exception {
        final WalletActivity w = open(WalletActivity.class, null);
        // Waits until loadState reaches 4 and the balance label shows exactly the expected text.
        StubServerRule.await(() -> w.loadState == 4 && shows.equals(w.tvmoney.getText().toString()));
        return w;
    }

    public CoinActivity coins() throws Exception {
        final CoinActivity c = open(CoinActivity.class, null);
        // coinInfo is awaited as well, so tests can read c.coinInfo once this returns.
        StubServerRule.await(() -> c.coinInfo != null && c.loadState == 4);
        return c;
    }

    /** The signed-in user's pay orders on the server. */
    public List<Store.OrderRec> orders() {
        // Keeps only the server's orders whose userid is the signed-in user's, in the map's order.
        List<Store.OrderRec> mine = new ArrayList<>();
        for (Store.OrderRec o : api.server.store().orders.values()) {
            if (o.userid.equals(onServer.id)) {
                mine.add(o);
            }
        }
        return mine;
    }

    /** Types whole yuan on the recharge screen opened from the wallet and submits. */
    public RechargeActivity recharge(WalletActivity w, ShadowActivity.IntentForResult[] opened, String yuan) {
        // opened is an out-parameter, because the caller needs the request's intent later to hand
        // the result back to the wallet.
        w.btnrecharge.performClick();
        // The wallet starts the recharge screen for a result with request code 1005.
        opened[0] = startedForResult(w, RechargeActivity.class, 1005);
        RechargeActivity r = open(RechargeActivity.class, opened[0].intent);
        type(r.tvmoney, yuan);
        r.btnsubmit.performClick();
        return r;
    }

    /** The stand-in WeChat's answer: it opens the app's pay entry screen, which reports and closes. */
    public WXPayEntryActivity weChatAnswers() throws Exception {
        // A one-slot array, so the lambda can keep the intent it found.
        final Intent[] answer = new Intent[1];
        // the screens started before (and taken for their results) are passed over
        StubServerRule.await(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && answer[0].getComponent().getClassName().equals(WXPayEntryActivity.class.getName()));
        // Only create() is run, because the pay entry screen handles the answer and closes during
        // creation.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).create().get();
        assertTrue(pay.isFinishing());
        return pay;
    }

    // ---- the balance; the profile tab opens the wallet and the coin screen ----

    @Test
    public void profileOpensTheWalletWhichShowsTheBalanceTheServerHolds() throws Exception {
        // 12345 fen on the server must show as "123.45" and end up in the session as 12345.
        give(12345, 0, 0);
        MainActivity main = open(MainActivity.class, null);
        // tab04 opens the profile tab. Its coin button is checked first, then its wallet button.
        main.findViewById(R.id.tab04).performClick();
        main.profileTabView.btncoin.performClick();
        assertEquals(CoinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.profileTabView.btnwallet.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), intent.getComponent().getClassName());

        final WalletActivity w = open(WalletActivity.class, intent);
        StubServerRule.await(() -> "123.45".equals(w.tvmoney.getText().toString()));
        assertEquals(12345, User.get().amount);
    }

    // ---- recharge through WeChat Pay ----

    @Test
    public void unpaidRechargeLeavesTheBalanceAndTheScreenOpen() throws Exception {
        // A wallet that has loaded a zero balance.
        WalletActivity w = wallet("0.00");
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        RechargeActivity r = recharge(w, opened, "9");
        // Nine yuan is refused before any server call: a toast appears and no order is made.
        assertEquals(r.getString(R.string.wallet_recharge_money_low), toast());
        assertTrue(orders().isEmpty());

        // whole yuan only: "12.5" is taken as 125
        type(r.tvmoney, "12.5");
        // The typed "12.5" becomes 125 yuan in the field, so the order below is for 12500 fen.
        r.btnsubmit.performClick();
        // The pay answer arrives through the pay entry screen while payAnswersPaid is false.
        weChatAnswers();
        // the stand-in WeChat answers "cancelled": the screen comes back, nothing is paid or said
        assertEquals(4, r.loadState);
        assertFalse(r.isFinishing());
        assertNotEquals(r.getString(R.string.wallet_recharge_succ), toast());
        // Five seconds of main-looper time pass with the screen still open, which is longer than
        // the 3 s wait that brings success in the paid test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(r.isFinishing());
        assertEquals(1, orders().size());
        assertEquals(12500, orders().get(0).amount);
        // The order exists on the server but stays NOTPAY, and the balance is untouched.
        assertEquals("NOTPAY", orders().get(0).state);
        assertEquals(0, onServer.money);
    }

    @Test
    public void paidRechargeSucceedsAndTheWalletShowsTheCreditedBalance() throws Exception {
        // Set back to false by the @After method once this test ends.
        StandInWXAPI.payAnswersPaid = true;
        WalletActivity w = wallet("0.00");
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        final RechargeActivity r = recharge(w, opened, "20");
        weChatAnswers();
        // The app does not tell its server that WeChat took the money; WeChat Pay's server does,
        // through the notify call. The test plays WeChat Pay's server here.
        Store.OrderRec order = orders().get(0);
        // The order holds 2000 fen for the 20 yuan typed.
        assertEquals(2000, order.amount);
        // Only this notify call, with the order's prepayid, puts the 2000 fen on the account.
        api.call("/api/pay/notify", null, "prepayid", order.prepayid, "result", "SUCCESS");
        assertEquals(2000, onServer.money);

        // the screen reports success after its fixed 3 s wait and returns OK to the wallet
        assertFalse(r.isFinishing());
        // Idling 3 s runs the screen's delayed success step, after which it closes with OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        assertEquals(r.getString(R.string.wallet_recharge_succ), toast());
        // Handing OK back to the wallet makes it load again and show 20.00.
        shadowOf(w).receiveResult(opened[0].intent, Activity.RESULT_OK, null);
        StubServerRule.await(() -> "20.00".equals(w.tvmoney.getText().toString()));
    }

    // ---- withdrawal ----

    @Test
    public void withdrawalTakesMoneyOffTheWalletAndConfirms() throws Exception {
        // 2000 fen, shown as 20.00.
        give(2000, 0, 0);
        final WalletActivity w = wallet("20.00");
        w.btndeposit.performClick();
        ShadowActivity.IntentForResult opened = startedForResult(w, DepositActivity.class, 1005);
        final DepositActivity d = open(DepositActivity.class, opened.intent);
        // The withdrawal screen opens with the whole balance filled in.
        assertEquals("20.00", d.tvdeposit.getText().toString());
        // 25 yuan is over the 20.00 balance, so it is refused locally with a toast and nothing is
        // sent.
        d.tvdeposit.setText("25");
        d.btnsubmit.performClick();
        assertEquals(d.getString(R.string.wallet_deposit_money_high), toast());

        d.tvdeposit.setText("15");
        // 15 yuan goes to the server; its answer opens the confirmation for a result, also with
        // request code 1005.
        d.btnsubmit.performClick();
        StubServerRule.await(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult done = startedForResult(d, DepositFinishActivity.class, 1005);
        // 2000 minus 1500 leaves 500 fen on the server by the time the confirmation opens.
        assertEquals(500, onServer.money);
        assertFalse("the withdrawal screen waits under its confirmation", d.isFinishing());

        DepositFinishActivity f = open(DepositFinishActivity.class, done.intent);
        // The confirmation shows the amount withdrawn.
        assertEquals("15.00", f.tvdeposit.getText().toString());
        f.btnsubmit.performClick();
        // Each result is passed up by hand: from the confirmation to the withdrawal screen, which
        // closes, then from that screen to the wallet, which loads again and shows 5.00.
        shadowOf(d).receiveResult(done.intent, shadowOf(f).getResultCode(), null);
        assertTrue(d.isFinishing());
        shadowOf(w).receiveResult(opened.intent, shadowOf(d).getResultCode(), null);
        StubServerRule.await(() -> "5.00".equals(w.tvmoney.getText().toString()));
    }

    @Test
    @Config(qualifiers = "de")
    public void withdrawalOfTheOfferedAmountGoesThroughWhereDecimalsTakeAComma() throws Exception {
        // 1000 fen, with the screen opened directly with the amount in the "money" extra. Under
        // the de qualifier, submitting the offered amount unchanged must still withdraw all 1000
        // fen.
        give(1000, 0, 0);
        final DepositActivity d = open(DepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepositActivity.class).putExtra("money", 1000));
        d.btnsubmit.performClick();
        StubServerRule.await(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
        startedForResult(d, DepositFinishActivity.class, 1005);
        assertEquals(0, onServer.money);
    }

    @Test
    public void withdrawalWithoutWechatBindsItThroughTheAuthScreenAndGoesThrough() throws Exception {
        // an account signed in by QQ has no WeChat account to pay out to
        JsonObject bob = api.call("/api/user/platformlogin", null, "type", "2", "openid", "qq-bob", "accesstoken",
                "at", "nick", "bob").getAsJsonObject("data");
        // bob replaces ann as the signed-in user and as onServer, so the give below funds bob.
        RequestLayerTest.loginAs(bob);
        onServer = api.server.store().users.get(bob.get("id").getAsString());
        give(1000, 0, 0);

        final DepositActivity d = open(DepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepositActivity.class).putExtra("money", 1000));
        d.btnsubmit.performClick();
        StubServerRule.await(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
        // Without a WeChat account, the withdrawal screen opens the auth screen first with request
        // code 1007, and nothing is taken yet.
        ShadowActivity.IntentForResult auth = startedForResult(d, WechatAuthActivity.class, 1007);
        assertEquals(1000, onServer.money);

        final WechatAuthActivity a = open(WechatAuthActivity.class, auth.intent);
        // The auth screen closes on its own with OK once the server has stored a WeChat openid for
        // bob.
        StubServerRule.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(onServer.wechatOpenid != null);

        // The OK result makes the withdrawal screen go on to the confirmation, and the balance
        // drops to zero.
        shadowOf(d).receiveResult(auth.intent, Activity.RESULT_OK, null);
        StubServerRule.await(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
        startedForResult(d, DepositFinishActivity.class, 1005);
        assertEquals(0, onServer.money);
    }

    // ---- the coin screen; buying coins ----

    @Test
    public void buyingCoinsSpendsWalletMoneyAndTheCoinScreenShowsThem() throws Exception {
        // 500 fen and 40 score, with no coins.
        give(500, 0, 40);
        final CoinActivity c = coins();
        StubServerRule.await(() -> shows(c.tvscore, 40) && shows(c.tvcoin, 0));
        // the score rules that give score are listed
        assertEquals(5, c.llrules.getChildCount());

        c.btnbuycoin.performClick();
        ShadowActivity.IntentForResult opened = startedForResult(c, BuyCoinActivity.class, 1005);
        final BuyCoinActivity b = open(BuyCoinActivity.class, opened.intent);
        // whole yuan, short enough for an int in fen: "2.5" is taken as 25, "99999999999" as 9999999
        for (String typed : new String[] {"2.5", "99999999999"}) {
            type(b.tvmoney, typed);
            b.btnsubmit.performClick();
            // more than the wallet holds: the server's reason, and the screen stays
            StubServerRule.await(() -> "Not enough money in the wallet".equals(toast()));
            // Clears the toast so the next round's wait cannot match the previous refusal.
            ShadowToast.reset();
            assertFalse(b.isFinishing());
        }

        // 3 coins cost 300 fen here: the server ends with 200 fen and 3 coins.
        b.tvmoney.setText("3");
        b.btnsubmit.performClick();
        StubServerRule.await(b::isFinishing);
        assertEquals(b.getString(R.string.mycoin_buycoin_succ), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals(200, onServer.money);
        assertEquals(3, onServer.gold);
        // The OK result sent back to the coin screen makes it load again and show 3 coins.
        shadowOf(c).receiveResult(opened.intent, Activity.RESULT_OK, null);
        StubServerRule.await(() -> shows(c.tvcoin, 3));
    }

    // ---- exchanging score for coins, coins for money ----

    @Test
    public void exchangingScoreForCoinsThenCoinsForMoneyMovesBothBalances() throws Exception {
        // Only 100 score, with no coins or money.
        give(0, 0, 100);
        final CoinActivity c = coins();
        // With no coins, exchanging coins is refused locally with a toast, and no screen opens.
        c.btnexchangecoin.performClick();
        assertEquals(c.getString(R.string.mycoin_exchange_err), toast());
        assertNull(shadowOf(c).getNextStartedActivity());

        c.btnexchangescore.performClick();
        ShadowActivity.IntentForResult opened = startedForResult(c, ExchangeScoreActivity.class, 1005);
        final ExchangeScoreActivity s = open(ExchangeScoreActivity.class, opened.intent);
        // a count too long for an int is cut to a length that fits: more than the account holds
        type(s.tvscore, "99999999999");
        // The shortened count is still over 100, so the server refuses with its message and the
        // screen stays open.
        s.btnsubmit.performClick();
        StubServerRule.await(() -> "Not enough score".equals(toast()));
        assertFalse(s.isFinishing());
        // 50 of the 100 score become coins at Store.SCORE_RATE, and after loading again the coin
        // screen shows 5 coins.
        s.tvscore.setText("50");
        s.btnsubmit.performClick();
        StubServerRule.await(s::isFinishing);
        assertEquals(s.getString(R.string.myscore_exchange_succ), toast());
        assertEquals(50, onServer.score);
        assertEquals(50 / Store.SCORE_RATE, onServer.gold);
        shadowOf(c).receiveResult(opened.intent, shadowOf(s).getResultCode(), null);
        // Both the coin count and loadState are awaited, so the next click acts on loaded data.
        StubServerRule.await(() -> c.coinInfo.coin == 5 && c.loadState == 4);

        c.btnexchangecoin.performClick();
        opened = startedForResult(c, ExchangeCoinActivity.class, 1005);
        final ExchangeCoinActivity x = open(ExchangeCoinActivity.class, opened.intent);
        // Again a count longer than an int allows, cut to fit but still more than the 5 coins
        // held.
        type(x.tvcoin, "99999999999");
        x.btnsubmit.performClick();
        StubServerRule.await(() -> "Not enough coins".equals(toast()));
        assertFalse(x.isFinishing());
        // All 5 coins are exchanged, leaving none and 5 / GOLD_RATE * 100 fen, with the integer
        // division done first.
        x.tvcoin.setText("5");
        x.btnsubmit.performClick();
        StubServerRule.await(x::isFinishing);
        assertEquals(x.getString(R.string.mycoin_exchange_succ), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(x).getResultCode());
        assertEquals(0, onServer.gold);
        assertEquals(5 / Store.GOLD_RATE * 100, onServer.money);
    }

    // ---- the score screen and its score log ----

    @Test
    public void scoreScreenShowsScoreAndRulesAndItsLogListsTheGains() throws Exception {
        // 10 score given with the reason "Start a habit", which is the name the score log row must
        // show.
        give(0, 0, 10);
        // the profile tab's score row opens the score screen
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tab04).performClick();
        // rlscore is the profile tab's score row.
        main.findViewById(R.id.rlscore).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), open.getComponent().getClassName());
        final ScoreActivity s = open(ScoreActivity.class, open);
        // userAssets being set and the label showing 10 mean the screen has loaded; its rule list
        // has 5 entries.
        StubServerRule.await(() -> s.userAssets != null && shows(s.tvscore, 10));
        assertEquals(5, s.lstdata.getItems().size());

        s.btnscorelog.performClick();
        Intent intent = shadowOf(s).getNextStartedActivity();
        assertEquals(ScoreLogActivity.class.getName(), intent.getComponent().getClassName());
        final ScoreLogActivity log = open(ScoreLogActivity.class, intent);
        // One score gain on the server gives exactly one log row.
        StubServerRule.await(() -> log.lstdata.getItemCount() == 1);
        FinancialScoreItem row = (FinancialScoreItem) log.lstdata.getItems().get(0);
        assertEquals(10, row.score);
        assertEquals("Start a habit", row.name);
    }

    @Test
    public void scoreScreenShowsAScoreBelowZeroWithItsSign() throws Exception {
        // Set straight on the record with no log row; the screen must show -50 with its minus
        // sign.
        onServer.score = -50;
        final ScoreActivity s = open(ScoreActivity.class, null);
        StubServerRule.await(() -> s.userAssets != null && shows(s.tvscore, -50));
    }

    // ---- the money log ----

    @Test
    public void tradeLogListsTheServersMoneyRows() throws Exception {
        // 2000 fen put in, then 500 fen spent on coins through the API, leaving 15.00.
        give(2000, 0, 0);
        api.call("/api/gold/buy", ann.get("token").getAsString(), "amount", "500");
        WalletActivity w = wallet("15.00");
        w.btntradelog.performClick();
        final TradeLogActivity t = open(TradeLogActivity.class, shadowOf(w).getNextStartedActivity());
        // Two money rows, newest first: -500 for the purchase, then the 2000 gift.
        StubServerRule.await(() -> t.lstdata.getItemCount() == 2);
        MoneyLog newest = t.lstdata.getItems().get(0);
        assertEquals(-500, newest.money);
        assertEquals(2000, t.lstdata.getItems().get(1).money);

        ListView rows = t.lstdata.listView.getRefreshableView();
        // The first data row after the header views shows the -500 fen as "-5.00".
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("-5.00", ((TradeLogItemView) row).tvmoney.getText().toString());
    }

    // ---- the exchange log, two tabs ----

    @Test
    public void exchangeLogTabsListCoinExchangesAndScoreExchanges() throws Exception {
        // 10 coins and 30 score to start. The 30 score become 3 coins, then 4 coins become money,
        // so the wallet shows 4.00.
        give(0, 10, 30);
        String token = ann.get("token").getAsString();
        api.call("/api/score/exchange", token, "score", "30");
        api.call("/api/gold/exchange", token, "gold", "4");
        WalletActivity w = wallet("4.00");
        w.btnexchangelog.performClick();
        final ExchangeLogActivity e = open(ExchangeLogActivity.class, shadowOf(w).getNextStartedActivity());

        final com.cloud.habit.app.view.exchangelog.coin.ListView coin =
                (com.cloud.habit.app.view.exchangelog.coin.ListView) e.tabViews[0];
        // score->coin, coin->money and the coins given at the start
        StubServerRule.await(() -> coin.getItemCount() == 3);
        // Newest first: -4 for the money exchange, then +3 from the score exchange.
        assertEquals(-4, ((CoinLogEntry) coin.getItems().get(0)).coin);
        assertEquals(3, ((CoinLogEntry) coin.getItems().get(1)).coin);
        ListView rows = (ListView) coin.listView.getRefreshableView();
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // The row title joins the kind of exchange with the signed coin count.
        assertEquals("Money exchange: -4 coins", ((CoinExchangeLogItemView) row).tvtitle.getText().toString());

        // tab02 switches the screen to its second tab, index 1.
        e.findViewById(R.id.tab02).performClick();
        assertEquals(1, e.getCurrentTab());
        final com.cloud.habit.app.view.exchangelog.score.ListView score =
                (com.cloud.habit.app.view.exchangelog.score.ListView) e.tabViews[1];
        StubServerRule.await(() -> score.getItemCount() == 1);
        // One score exchange row, recording the 30 score spent.
        assertEquals(30, ((ScoreLogItem) score.getItems().get(0)).score);
    }

    // ---- the coin and score log, two tabs ----

    @Test
    public void financialLogTabsListCoinChangesAndScoreGains() throws Exception {
        give(0, 0, 20);
        // 20 score are exchanged for coins through the API, so the coin log holds one row of 2
        // coins.
        api.call("/api/score/exchange", ann.get("token").getAsString(), "score", "20");
        CoinActivity c = coins();
        c.btncoinlog.performClick();
        final FinancialLogActivity f = open(FinancialLogActivity.class, shadowOf(c).getNextStartedActivity());

        final com.cloud.habit.app.view.financiallog.coin.ListView coin =
                (com.cloud.habit.app.view.financiallog.coin.ListView) f.tabViews[0];
        StubServerRule.await(() -> coin.getItemCount() == 1);
        assertEquals(2, ((CoinLog) coin.getItems().get(0)).coin);

        // tab02 shows the score tab, whose list loads on its own.
        f.findViewById(R.id.tab02).performClick();
        final com.cloud.habit.app.view.financiallog.score.ListView score =
                (com.cloud.habit.app.view.financiallog.score.ListView) f.tabViews[1];
        // only gains are listed, not the score given for coins
        StubServerRule.await(() -> score.getItemCount() == 1);
        assertEquals(20, ((FinancialScoreItem) score.getItems().get(0)).score);
    }
}
