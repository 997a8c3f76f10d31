/*
 * Holds one coin log record from JSON, where the amount arrives under "gold"; score-to-coin
 * entries multiply that amount by their rate.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class CoinLogEntry extends BaseModel {
	public static final long serialVersionUID = 1406742750822320837L;
	public String id;
	@SerializedName("gold")
	public int coin;
	public int rate;
	public int reason_type;
	public long time;
	public CoinLogType getLogType() {
		return CoinLogType.fromValue(reason_type);
	}

	public int getValue() {
		if (getLogType() == CoinLogType.score2coin) {
			// A non-positive rate is overwritten with 1, so coin 5 at rate 0 yields 5.
			if (rate <= 0)
				rate = 1;
			return coin * rate;
		}
		return coin;
	}
}
