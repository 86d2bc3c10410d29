/*
 * Holds one customer profile, personal or business, behind the IProfile interface and as
 * Serializable, so it can be written out whole along with its payment method. Text fields start as
 * empty strings, and the payment method is never returned as null.
 */
package wizz.taxi.wizzcustomer.pojo.customer;

import java.io.Serializable;

import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

/**
 * A personal or business (corporate) customer profile with its default payment method, which
 * starts as cash.
 */
public class Profile implements IProfile, Serializable {

    private String name = "";
    private String email = "";
    private String username = "";
    private String companyName = "";
    private boolean active;
    /**
     * False means personal; isBusiness and setBusiness read and write it directly.
     */
    private boolean business;
    /**
     * No range is enforced: setTipPercentage stores any float, negative values included.
     */
    private float tipPercentage;
    /**
     * Built empty by PaymentMethod.Builder; getPaymentMethod rebuilds it the same way whenever it
     * has been set to null.
     */
    private PaymentMethod paymentMethod = new PaymentMethod.Builder().build();

    /**
     * Leaves active false, unlike Profile(String), which marks the profile active.
     */
    public Profile() {
    }

    /**
     * A named profile that is active, as the default personal one is.
     */
    public Profile(String name) {
        this.name = name;
        this.active = true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getCompanyName() {
        return companyName;
    }

    @Override
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isBusiness() {
        return business;
    }

    @Override
    public void setBusiness(boolean business) {
        this.business = business;
    }

    @Override
    public float getTipPercentage() {
        return tipPercentage;
    }

    @Override
    public void setTipPercentage(float tipPercentage) {
        this.tipPercentage = tipPercentage;
    }

    @Override
    public PaymentMethod getPaymentMethod() {
        // A setPaymentMethod(null) is repaired here on the next read, so callers may chain on the
        // result.
        if (paymentMethod == null) paymentMethod = new PaymentMethod.Builder().build();
        return paymentMethod;
    }

    @Override
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
