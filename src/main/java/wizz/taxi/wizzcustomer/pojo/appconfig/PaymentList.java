package wizz.taxi.wizzcustomer.pojo.appconfig;

/**
 * One payment method of the config. id matches PaymentMethod.PaymentType (1 cash, 2 card,
 * 3 account); name is "cash", "card" or "account".
 */
public class PaymentList {
    private int id;
    private String name = "";
    private boolean enabled;
    private boolean priorityEnabled;
    private boolean discountEnabled;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getPriorityEnabled() {
        return priorityEnabled;
    }

    public boolean getDiscountEnabled() {
        return discountEnabled;
    }
}
