/*
 * User profile model filled by Gson, where SerializedName maps JSON keys such as icon, sex and
 * gold onto header, gender and coin. clear resets the account fields to empty strings and zeros.
 * copyTo makes a full copy with separately cloned score rules, while updateTo refreshes only the
 * profile and counter fields of another instance. FollowState converts the integer follow relation
 * into an enum.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 用户信息
 */
public class UserInfo extends BaseModel {

    public static final long serialVersionUID = 4606635485105727300L;

    public String id; // 用户ID

    public String token; // 登录令牌

    public String nick; // 用户昵称

    @SerializedName("icon")
    public String header; // 用户头像

    @SerializedName("icons")
    public String orgin; // 用户原始头像

    @SerializedName("sex")
    public int gender; // 性别

    public int habitcount; // 习惯总数

    public int amount;

    public int follow;

    public int followed; // 粉丝数

    public int monitorcount; // 监督打卡数

    @SerializedName("followhabitcount")
    public int followcount; // 关注习惯数

    public int status; // 当前状态

    public int friend;


    @SerializedName("gold")
    public int coin; // 金币

    public int score; // 积分

    public int scorerate;
    @SerializedName("goldrate")
    public int coinrate;

    public int moneyrate;

    public String kfqq;

    public String kftel;

    public String encryptkey;

    public ArrayList<ScoreRule> scorerules; // 积分规则


    public static class ScoreRule extends BaseModel implements Cloneable {
        public static final long serialVersionUID = -4456912441273126477L;

        public String ruleid;

        @SerializedName("desc")
        public String name;

        public int score;

        @Override
        public ScoreRule clone() {
            try {
                // Object.clone gives a field-by-field copy; if it throws, the error is printed and
                // null is returned.
                return (ScoreRule) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    public UserInfo() {
        super();
    }

    public void clear() {
        id = "";
        token = "";
        nick = "";
        header = "";
        orgin = "";
        // gender resets to -1 rather than 0, and scorerules below resets to null rather than an
        // empty list.
        gender = -1;
        habitcount = 0;
        amount = 0;
        follow = 0;
        followed = 0;
        monitorcount = 0;
        followcount = 0;
        status = 0;
        kfqq = "";
        kftel = "";
        encryptkey = "";
        score = 0;
        coin = 0;
        scorerate = 0;
        coinrate = 0;
        moneyrate = 0;
        scorerules = null;
    }

    /**
     * Zero-pads a numeric id to eight digits, e.g. "123" becomes "00000123"; ids with more digits
     * keep them all. A null, non-numeric or out-of-int-range id makes parseInt throw, so the raw
     * id is returned.
     */
    public String getUserID() {
    	try {
    		return String.format("%08d", Integer.parseInt(id));
    	} catch (Exception e) {
            // ignore parse error
    	}
    	return id;
    }

    /**
     * A null target is ignored.
     */
    public void copyTo(UserInfo desp) {
        if (desp == null)
            return;
        desp.id = id;
        desp.token = token;
        desp.nick = nick;
        desp.header = header;
        desp.orgin = orgin;
        desp.gender = gender;
        desp.habitcount = habitcount;
        desp.amount = amount;
        desp.follow = follow;
        desp.followed = followed;
        desp.monitorcount = monitorcount;
        desp.followcount = followcount;
        desp.status = status;
        desp.kfqq = kfqq;
        desp.kftel = kftel;
        desp.encryptkey = encryptkey;
        desp.score = score;
        desp.coin = coin;
        desp.scorerate = scorerate;
        desp.coinrate = coinrate;
        desp.moneyrate = moneyrate;

        // The target always gets a fresh list, empty when scorerules is null. Each rule is cloned,
        // so changing a rule's fields on the copy leaves this instance's rules as they were.
        desp.scorerules = new ArrayList<>();
        for (int i=0; scorerules != null && i<scorerules.size(); i++) {
            desp.scorerules.add(scorerules.get(i).clone());
        }
    }

    /**
     * Copies only nick, header, orgin, gender and the counters and status. The target's id, token,
     * score, coin, rates, kfqq, kftel, encryptkey and scorerules keep their values.
     */
    public void updateTo(UserInfo desp) {
        if (desp == null)
            return;
        desp.nick = nick;
        desp.header = header;
        desp.orgin = orgin;
        desp.gender = gender;
        desp.habitcount = habitcount;

        desp.amount = amount;
        desp.follow = follow;
        desp.followed = followed;
        desp.monitorcount = monitorcount;
        desp.followcount = followcount;
        desp.status = status;
    }


    public enum FollowState {
        none(0),
        follow(1),
        followed(2),
        friend(3);

        public int value;

        /**
         * Maps 1, 2 and 3 to their states; 0 and any other value, negatives included, become none.
         */
        public static FollowState fromValue(int value) {
            switch (value) {
            case 1:
                return follow;
            case 2:
                return followed;
            case 3:
                return friend;
            default:
                return none;
            }
        }

        private FollowState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
