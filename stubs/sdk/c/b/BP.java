package c.b;

import java.util.UUID;

/**
 * Stand-in for the Bmob pay (billing) SDK. No payment service is reached and nothing is ever
 * paid: pay makes an order id, tells it, then fails as unpaid; query answers every order unpaid.
 */
public class BP {
    public static final int CODE_UNPAID = 10007;
    public static final String UNPAID = "unpaid";

    public static void pay(String title, String description, double price, PListener listener) {
        listener.orderId(UUID.randomUUID().toString().replace("-", ""));
        listener.fail(CODE_UNPAID, UNPAID);
    }

    public static void query(String orderId, QListener listener) {
        listener.fail(CODE_UNPAID, UNPAID);
    }
}
