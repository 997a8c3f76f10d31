package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One score gain or loss of the score log (/api/score/obtainlog, key "logs"): what it was for, by
 * the score rule's description, and how much.
 */
public class FinancialScoreItem extends BaseModel {

    public static final long serialVersionUID = -6047381170925153820L;

    /**
     * What the score was for: the description of its score rule.
     */
    @SerializedName("desc")
    public String name;

    /**
     * Positive for a gain, negative for score given away.
     */
    public int score;

    /**
     * When it happened, in seconds (StringUtils.formatTime).
     */
    public long time;
}
