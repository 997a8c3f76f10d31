package unnamed;

/**
 * The user's wallet balance, as /api/user/money gives it (WalletApi2.BalanceParser).
 */
public class Balance extends BaseModel {

    public static final long serialVersionUID = 5730254467871629310L;

    /**
     * The balance in fen (1/100 yuan).
     */
    public int money;

    public Balance() {
    }
}
