package c.b;

/**
 * Stand-in for the Bmob pay SDK's listener of a payment.
 */
public interface PListener {
    /** The order made for this payment, told before its outcome. */
    void orderId(String orderId);

    void succeed();

    void fail(int code, String reason);
}
