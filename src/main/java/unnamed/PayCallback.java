package unnamed;

/**
 * Told the outcome of a payment: succ (paid), cancel (the user left the payment unpaid) or fail,
 * with the text to show for a failure.
 */
public interface PayCallback {
    void onPayResult(TaskState state, String err);
}
