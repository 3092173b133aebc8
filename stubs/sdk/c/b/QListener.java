package c.b;

/**
 * Stand-in for the Bmob pay SDK's listener of an order query.
 */
public interface QListener {
    void succeed(String status);

    void fail(int code, String reason);
}
