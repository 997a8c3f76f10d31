/*
 * Serializable coin-ledger entry. The JSON field "gold" fills coin, and getLogType turns the raw
 * reason_type number into a CoinLogType.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class CoinLog extends BaseModel {

    public static final long serialVersionUID = 2970454597137359262L;

    public String id;

    @SerializedName("gold")
    public int coin;
    public long time;
    public int reason_type;

    public CoinLogType getLogType() {
        return CoinLogType.fromValue(reason_type);
    }

}
