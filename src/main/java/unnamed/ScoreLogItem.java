package unnamed;

import java.text.DecimalFormat;

/**
 * One score exchange of the exchange log (/api/score/exchangelog, key "logs"): the score given and
 * the money it was worth.
 */
public class ScoreLogItem extends BaseModel {

    public static final long serialVersionUID = 7312650946105527041L;

    public int score;

    /**
     * The value received, in fen.
     */
    public int money;

    /**
     * When it happened, in seconds (StringUtils.formatTime).
     */
    public long time;

    /**
     * The money in yuan with two decimals: 150 gives "1.50".
     */
    public String getMoney() {
        return new DecimalFormat("0.00").format(money / 100f);
    }
}
