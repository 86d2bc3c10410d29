/*
 * Describes payment configuration: a priority option, the list of payment methods and the card
 * settings. The query methods scan the paymentList array and match entries by name or by numeric
 * id against a PaymentMethod's payment type. The two message builders read the list from the
 * global AppConfigInstance, not from this object's fields. Every field starts non-null, and
 * paymentList starts as an empty array, so the loops run zero times when no list was set.
 */
package wizz.taxi.wizzcustomer.pojo.appconfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

public class Payment {
    private Priority priority = new Priority();
    private PaymentList[] paymentList = new PaymentList[0];
    private CardConfig cardConfig = new CardConfig();

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public PaymentList[] getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(PaymentList[] paymentList) {
        this.paymentList = paymentList;
    }

    public CardConfig getCardConfig() {
        return cardConfig;
    }

    public void setCardConfig(CardConfig cardConfig) {
        this.cardConfig = cardConfig;
    }

    /**
     * Returns true as soon as any entry whose name is not exactly "cash" (case-sensitive) is
     * enabled. With entries cash(enabled) and card(disabled), the result is false.
     */
    public boolean isAnythingOtherThanCardEnabled() {
        boolean isAnythingOtherThanCardEnabled = false;
        PaymentList[] paymentLists = getPaymentList();
        for (PaymentList individualPayment : paymentLists) {
            if (!individualPayment.getName().equals("cash")) {
                if (individualPayment.getEnabled()) {
                    isAnythingOtherThanCardEnabled = true;
                    break;
                }
            }
        }
        return isAnythingOtherThanCardEnabled;
    }

    /**
     * True if at least one entry of any kind has priority enabled.
     */
    public boolean isPaymentPriorityEnabled() {
        boolean isPaymentPriorityEnabled = false;
        PaymentList[] paymentLists = getPaymentList();
        for (PaymentList individualPayment : paymentLists) {
            if (individualPayment.getPriorityEnabled()) {
                isPaymentPriorityEnabled = true;
                break;
            }
        }
        return isPaymentPriorityEnabled;
    }

    /**
     * Matches entries by id against the method's payment type, and only a matching entry's
     * priority flag counts; no match gives false.
     */
    public boolean isPaymentPriorityEnabled(PaymentMethod paymentMethod) {
        boolean isPaymentPriorityEnabled = false;
        PaymentList[] paymentLists = getPaymentList();
        for (PaymentList individualPayment : paymentLists) {
            if (individualPayment.getId() == paymentMethod.getPaymentType()) {
                if (individualPayment.getPriorityEnabled()) {
                    isPaymentPriorityEnabled = true;
                    break;
                }
            }
        }
        return isPaymentPriorityEnabled;
    }

    /**
     * Works like the priority check for a single method, but reads the discount flag of the entry
     * whose id matches.
     */
    public boolean isPaymentDiscountEnabled(PaymentMethod paymentMethod) {
        boolean isPaymentDiscountEnabled = false;
        PaymentList[] paymentLists = getPaymentList();
        for (PaymentList individualPayment : paymentLists) {
            if (individualPayment.getId() == paymentMethod.getPaymentType()) {
                if (individualPayment.getDiscountEnabled()) {
                    isPaymentDiscountEnabled = true;
                    break;
                }
            }
        }
        return isPaymentDiscountEnabled;
    }

    /**
     * Only the first entry named "card" (any case) is consulted, and its enabled flag is the
     * result; later entries with the same name are ignored.
     */
    public boolean isCardEnabled() {
        boolean isCardEnabled = false;
        PaymentList[] paymentLists = getPaymentList();
        for (PaymentList individualPayment : paymentLists) {
            if (individualPayment.getName().equalsIgnoreCase("card")) {
                isCardEnabled = individualPayment.getEnabled();
                break;
            }
        }
        return isCardEnabled;
    }

    /**
     * Same first-match rule as isCardEnabled, for the name "account".
     */
    public boolean isAccountEnabled() {
        boolean isAccountEnabled = false;
        PaymentList[] paymentLists = getPaymentList();
        for (PaymentList individualPayment : paymentLists) {
            if (individualPayment.getName().equalsIgnoreCase("account")) {
                isAccountEnabled = individualPayment.getEnabled();
                break;
            }
        }
        return isAccountEnabled;
    }

    /**
     * Builds the message from the global config's first entry. A priority type of meetandgreet
     * wins over priority, and the names of priority-enabled entries are joined in list order. For
     * example, type "priority" with cash and card enabled gives "Q Jump is only available when
     * paying by cash or card. Please change your payment method."
     */
    public String getBodyQjumpMeet() {
        PaymentList[] paymentLists = AppConfigInstance.getInstance().getAppConfig().getPayment().getPaymentList();
        StringBuilder stringBuilder = new StringBuilder();
        if (AppConfigInstance.getInstance().getAppConfig().getPayment().getPriority().isMeetAndGreet()) {
            stringBuilder.append("Meet and greet");
        } else if (AppConfigInstance.getInstance().getAppConfig().getPayment().getPriority().isPriority()) {
            stringBuilder.append("Q Jump");
        }

        stringBuilder.append(" is only available when paying by ");
        List<String> priorityStrings = new ArrayList<>();
        for (PaymentList paymentList : paymentLists) {
            if (paymentList.getPriorityEnabled()) {
                priorityStrings.add(paymentList.getName());
            }
        }

        // Only counts of 1, 2 or 3 names are written out; with zero or more than three, the
        // sentence goes straight to its closing text.
        if (priorityStrings.size() == 1) {
            stringBuilder.append(priorityStrings.get(0));
        }
        if (priorityStrings.size() == 2) {
            stringBuilder.append(priorityStrings.get(0));
            stringBuilder.append(" or ");
            stringBuilder.append(priorityStrings.get(1));
        }
        if (priorityStrings.size() == 3) {
            stringBuilder.append(priorityStrings.get(0));
            stringBuilder.append(", ");
            stringBuilder.append(priorityStrings.get(1));
            stringBuilder.append(" or ");
            stringBuilder.append(priorityStrings.get(2));
        }
        stringBuilder.append(". Please change your payment method.");

        return stringBuilder.toString();
    }

    /**
     * Lists discount-enabled payment names from the global config. One name is written alone and
     * two are joined with " & ", so cash and card give "Promo codes are only available when paying
     * by cash & card. Please change your payment method."; other counts add no names.
     */
    private String getBodyPromoCodes() {
        PaymentList[] paymentLists = AppConfigInstance.getInstance().getAppConfig().getPayment().getPaymentList();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Promo codes are only available when paying by ");
        List<String> discountStrings = new ArrayList<>();
        for (PaymentList paymentList : paymentLists) {
            if (paymentList.getDiscountEnabled()) {
                discountStrings.add(paymentList.getName());
            }
        }

        if (discountStrings.size() == 1) {
            stringBuilder.append(discountStrings.get(0));
        }
        if (discountStrings.size() == 2) {
            stringBuilder.append(discountStrings.get(0));
            stringBuilder.append(" & ");
            stringBuilder.append(discountStrings.get(1));
        }
        stringBuilder.append(". Please change your payment method.");

        return stringBuilder.toString();
    }

    @Override
    public String toString() {
        return "ClassPojo [priority = " + priority + ", paymentList = " + Arrays.toString(paymentList) + ", cardConfig = " + cardConfig + "]";
    }
}
