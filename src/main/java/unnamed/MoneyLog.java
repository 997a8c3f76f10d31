package unnamed;

/**
 * One row of the wallet's money log (/api/user/moneylog, key "loglist").
 */
public class MoneyLog extends BaseModel {

    public static final long serialVersionUID = -2204618917403386115L;

    public String title;

    /**
     * When it happened, in seconds (StringUtils.formatTime).
     */
    public long time;

    /**
     * The amount in fen: positive for money in, negative for money out.
     */
    public int money;
}
