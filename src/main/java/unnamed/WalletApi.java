/*
 * Sends the wallet's requests to the server: reading the user's points and coins, buying coins
 * with the wallet balance, and exchanging coins for money and points for coins. Each method builds
 * a parameter map and hands it to BaseRequest.post with a parser and the caller's callback.
 * getAssets is parsed into UserAssets through the class's own response, whose type createResponse
 * gives as AssetsParser. The three others use CodeMsgParser, so their callback, typed Void, learns
 * only whether the call succeeded.
 */
package unnamed;

import java.util.HashMap;

/**
 * 金币与积分网络操作接口
 */
public class WalletApi extends BaseRequest<UserAssets> {

    public WalletApi(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<UserAssets> createResponse() {
        // Being an inner class, each AssetsParser made here keeps a reference to this WalletApi.
        return new AssetsParser();
    }

    /**
     * 查询积分与金币
     *
     * @param callback 回调
     */
    public void getAssets(RequestCallback<UserAssets> callback) {
        // Sent with an empty map; the endpoint alone decides what is returned.
        HashMap<String, Object> params = new HashMap<String, Object>();
        post(StrHelper.newBuilder("https://app.example/api/user/assets"), params, getResponse(), callback);
    }

    /**
     * 用钱包余额购买金币
     *
     * @param money    支付金额（分）
     * @param callback 回调
     */
    public void buyCoin(int money, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://app.example/api/gold/buy");
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The amount is in fen, so money 100 asks for coins worth one yuan.
        params.put("amount", money);
        post(builder, params, new CodeMsgParser(), callback);
    }

    /**
     * 金币兑换成钱
     *
     * @param coin     金币数量
     * @param callback 回调
     */
    public void exchangeCoin(int coin, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://app.example/api/gold/exchange");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gold", coin);
        post(builder, params, new CodeMsgParser(), callback);
    }

    /**
     * 积分兑换成金币
     *
     * @param score    积分数量
     * @param callback 回调
     */
    public void exchangeScore(int score, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://app.example/api/score/exchange");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("score", score);
        post(builder, params, new CodeMsgParser(), callback);
    }

    /**
     * 积分与金币数据解析
     */
    public class AssetsParser extends JsonResponseParser<UserAssets> {

        @Override
        public String getDataKey() {
            // UserAssets is read from the JSON object under the "data" key of the answer.
            return "data";
        }
    }
}
