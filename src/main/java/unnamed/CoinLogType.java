/*
 * Enumerates the kinds of coin transaction log entries, each tied to an integer code from 1 to 5
 * that fromValue maps back to a constant and toString turns into a localized label from the
 * application's string resources.
 */
package unnamed;

import com.cloud.habit.Application;
import com.cloud.habit.R;

/**
 * 金币交易明细类型
 */
public enum CoinLogType {
    score2coin(1), // 积分转金币
    rmb2coin(2), // 充值
    challege(3), // 参加挑战
    habitspeed(4), // 习惯加速
    coin2rmb(5); // 金币提现

    public int value = 0;

    private CoinLogType(int value) {
        this.value = value;
    }

    /**
     * Any code outside 1 to 5 falls back to score2coin instead of returning null.
     */
    public static CoinLogType fromValue(int value) {
        switch (value) {
            case 1:
                return CoinLogType.score2coin;
            case 2:
                return CoinLogType.rmb2coin;
            case 3:
                return CoinLogType.challege;
            case 4:
                return CoinLogType.habitspeed;
            case 5:
                return CoinLogType.coin2rmb;
            default:
                return CoinLogType.score2coin;
        }
    }

    public int getValue() {
        return value;
    }


    @Override
    public String toString() {
        // Each constant is built with a value from 1 to 5, which the cases below map to its own
        // string resource.
        int resourceId = 0;
        switch (value) {
            case 1:
                resourceId = R.string.coinlog_type_1;
                break;
            case 2:
                resourceId = R.string.coinlog_type_2;
                break;
            case 3:
                resourceId = R.string.coinlog_type_3;
                break;
            case 4:
                resourceId = R.string.coinlog_type_4;
                break;
            case 5:
                resourceId = R.string.coinlog_type_5;
                break;
        }
        return Application.instance.getString(resourceId);
    }
}
