/*
 * Wallet network operations that post to user endpoints: a balance query, creating a WeChat pay
 * preorder and a plain deposit. Each call builds a parameter map, posts it with a parser that fits
 * the endpoint and hands the result to the caller's callback. BalanceParser turns the response
 * JSON into a Balance, and PreorderParser reads the order payload from the data key.
 */
package unnamed;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 钱包网络操作接口
 */
public class WalletApi2 extends BaseRequest<Balance> {

    public WalletApi2(Client client) {
        super(client);
    }

    @Override
    public ApiResult<Balance> createResponse() {
        return new BalanceParser();
    }

    /**
     * The balance query sends an empty parameter map and relies on the response object from
     * getResponse to parse the reply.
     */
    public void queryMoney(RequestCallback<Balance> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        post(StrHelper.newBuilder("https://app.example/api/user/money"), params, getResponse(), callback);
    }

    /**
     * 创建微信支付订单
     *
     * @param type     类型
     * @param money    支付金额
     * @param callback 回调
     */
    public void createPreorder(int type, int money, RequestCallback<WxPayInfo> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://app.example/api/user/preorder");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        // The app id is read from the WechatPayManager singleton each time the method is called,
        // so it must be set before a preorder is created.
        params.put("appid", WechatPayManager.getInstance().appId);
        params.put("amount", money);
        post(builder.toString(), params, new PreorderParser(), callback);
    }

    /**
     * 通用入账
     *
     * @param money    金额
     * @param callback 回调
     */
    public void deposit(int money, RequestCallback<Void> callback) {
        StringBuilder builder = StrHelper.newBuilder("https://app.example/api/user/deposit");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("money", money);
        // The deposit reply is parsed with CodeMsgParser, so the callback receives no payload and
        // only learns whether the call succeeded.
        post(builder, params, new CodeMsgParser(), callback);
    }

    /**
     * 余额查询
     */
    public class BalanceParser extends JsonResponseParser<Balance> {
        @Override
        public Balance parseResponse(String source) {
            try {
                JSONObject jo = parseJsonObject(source);
                // Returns null when the body is not a JSON object or the inherited success flag is
                // false.
                if (jo == null || !success) {
                    return null;
                }
                Balance b = new Balance();
                // The money field is set only when the key is present; for example {"money":500}
                // gives a money of 500, while optInt yields 0 for a value that is not numeric.
                if (jo.has("money")) {
                    b.money = jo.optInt("money");
                }
                return b;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 创建微信订单号数据解析
     */
    public class PreorderParser extends JsonResponseParser<WxPayInfo> {

        @Override
        public String getDataKey() {
            return "data";
        }
    }
}
