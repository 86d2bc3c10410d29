/*
 * An immutable payment choice (cash, card, account and others) is built only through Builder.
 * Equality compares the payment type, the card type and the trimmed token. The display methods map
 * the type, and for cards the brand code, to a label and to normal or highlighted drawables. The
 * nested IntDefs hold the int codes for payment types and card brands.
 */
package wizz.taxi.wizzcustomer.pojo.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import wizz.taxi.wizzcustomer.R;

public class PaymentMethod implements Serializable {

    /**
     * Stored as given; getToken trims it on each read.
     */
    private final String  token;
    private final int     paymentType;
    private final int     cardType;
    private final long    accountId;
    private final long    accountIdentifier;
    private final String  last4DigitsOfCard;
    private final String  expiryDate;
    private final String  accountName;
    /**
     * Copied from the builder, where it stays 0 unless threeDSVersion() is called.
     */
    private final int     ThreeDSVersion;

    /**
     * Private, so build() is the only way to create one; every field is copied once and never
     * changes.
     */
    private PaymentMethod(Builder builder) {
        paymentType = builder.paymentType;
        cardType = builder.cardType;
        accountId = builder.accountId;
        accountIdentifier = builder.accountIdentifier;
        token = builder.token;
        last4DigitsOfCard = builder.last4DigitsOfCard;
        expiryDate = builder.expiryDate;
        accountName = builder.accountName;
        ThreeDSVersion = builder.threeDSVersion;
    }

    /**
     * Account id, identifier, last four digits, expiry, name and 3DS version are ignored. Two
     * default cash methods, both with token "", are therefore equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PaymentMethod) {
            PaymentMethod paymentMethod = (PaymentMethod) obj;
            return paymentMethod.getPaymentType() == getPaymentType() &&
                    paymentMethod.getCardType() == getCardType() &&
                    paymentMethod.getToken().equals(getToken());
        }
        return false;
    }

    public String getLast4DigitsOfCard() {
        return last4DigitsOfCard;
    }

    public String getToken() {
        // Trimming means tokens that differ only in surrounding spaces compare equal in equals.
        return token.trim();
    }

    public int getPaymentType() {
        return paymentType;
    }

    public int getCardType() {
        return cardType;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public boolean isAccountPayment() {
        return paymentType == PaymentMethod.PaymentType.ACCOUNT;
    }

    public boolean isCashPayment() {
        return paymentType == PaymentType.CASH;
    }

    public boolean isCardPayment() {
        return paymentType == PaymentType.CARD;
    }

    /**
     * Any type without a case, such as NONE or GPAY, falls through and returns "Cash". A card with
     * last4 "1234" gives "Card - 1234".
     */
    public String getStringOfPaymentMethod() {
        String paymentMethod = "Cash";
        switch (getPaymentType()) {
            case PaymentMethod.PaymentType.CASH:
                return paymentMethod;
            case PaymentMethod.PaymentType.CARD:
                return "Card - " + getLast4DigitsOfCard();
            case PaymentMethod.PaymentType.ACCOUNT:
                paymentMethod = "Account";
                return paymentMethod;
        }
        return paymentMethod;
    }

    public Drawable getPaymentDrawable(Context context) {
        int paymentResId;
        switch (getPaymentType()) {
            case PaymentMethod.PaymentType.CASH:
                paymentResId = R.drawable.icon_cash;
                break;
            case PaymentMethod.PaymentType.ACCOUNT:
                paymentResId = R.drawable.graphic_addaccount_payment;
                break;
            // The default covers CARD and also NONE, APPLEPAY, GPAY and PHONECONTRACT, which all
            // get a card-brand icon.
            default:
                paymentResId = getCardResId();
        }
        return ContextCompat.getDrawable(context, paymentResId);
    }

    /**
     * Unlike getPaymentDrawable, types other than account and card fall to the highlighted cash
     * icon here, and cards reuse the same brand icon.
     */
    public Drawable getSelectedPaymentDrawable(Context context) {
        int paymentResId;
        switch (getPaymentType()) {
            case PaymentMethod.PaymentType.ACCOUNT:
                paymentResId = R.drawable.graphic_addaccount_payment_h;
                break;
            case PaymentMethod.PaymentType.CARD:
                paymentResId = getCardResId();
                break;
            default:
                paymentResId = R.drawable.icon_cash_h;
        }
        return ContextCompat.getDrawable(context, paymentResId);
    }

    @DrawableRes
    public int getCardResId() {
        int res = R.drawable.icon_card;
        switch (getCardType()) {
            case CardType.VISA:
            case CardType.VISA_DEBIT:
            case CardType.VISA_PURCHASING:
            case CardType.VISA_ELECTRON:
                res = R.drawable.ic_card_visa;
                break;

            case CardType.MASTERCARD:
            case CardType.MASTERCARD_DEBIT:
                res = R.drawable.ic_card_mastercard;
                break;

            case CardType.AMEX:
                res = R.drawable.ic_card_amex;
                break;

            case CardType.MAESTRO:
                res = R.drawable.ic_card_maestro;
                break;
        }
        return res;
    }

    public long getAccountIdentifier() {
        return accountIdentifier;
    }

    public int getThreeDSVersion() {
        return ThreeDSVersion;
    }

    /**
     * A mutable staging object: each setter returns this for chaining, and build() can be called
     * repeatedly to produce separate PaymentMethod instances.
     */
    public static class Builder implements Serializable {
        private String  token;
        private int     paymentType;
        private int     cardType;
        private long    accountId;
        private long    accountIdentifier;
        private String  last4DigitsOfCard;
        private String  expiryDate;
        private String  accountName;
        private int     threeDSVersion;

        /**
         * The string fields start as "" rather than null, so getToken and the label methods avoid
         * null by default. accountIdentifier and threeDSVersion keep Java's default of 0.
         */
        public Builder() {
            accountName = "";
            expiryDate = "";
            token = "";
            last4DigitsOfCard = "";
            paymentType = PaymentType.CASH;
            cardType = CardType.UNKNOWN;
            accountId = 0;
        }

        public Builder cardType(int val) {
            cardType = val;
            return this;
        }

        public Builder last4DigitsOfCard(String val) {
            last4DigitsOfCard = val;
            return this;
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder expiryDate(String val) {
            expiryDate = val;
            return this;
        }

        public Builder paymentType(int val) {
            paymentType = val;
            return this;
        }

        public Builder accountIdentifier(long val) {
            accountIdentifier = val;
            return this;
        }

        public Builder accountId(long val) {
            accountId = val;
            return this;
        }

        public Builder accountName(String val) {
            accountName = val;
            return this;
        }

        public Builder threeDSVersion(int val) {
            threeDSVersion = val;
            return this;
        }

        public PaymentMethod build() {
            return new PaymentMethod(this);
        }
    }

    /**
     * With source retention these checks are lint-only; at runtime the type is a plain int, so
     * values outside 0 to 6 are not rejected.
     */
    @IntDef({PaymentType.NONE, PaymentType.CASH, PaymentType.CARD, PaymentType.ACCOUNT, PaymentType.APPLEPAY, PaymentType.GPAY, PaymentType.PHONECONTRACT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentType {
        int NONE = 0;
        int CASH = 1;
        int CARD = 2;
        int ACCOUNT = 3;
        int APPLEPAY = 4;
        int GPAY = 5;
        int PHONECONTRACT = 6;
    }

    /**
     * The brand codes run from 0 to 27; getCardResId gives a specific icon only to the Visa,
     * Mastercard, Amex and Maestro codes.
     */
    @IntDef({
            CardType.UNKNOWN,
            CardType.VISA,
            CardType.MASTERCARD,
            CardType.VISA_ELECTRON,
            CardType.SWITCH,
            CardType.SOLO,
            CardType.LASER,
            CardType.CHINA_UNION_PAY,
            CardType.AMEX,
            CardType.JCB,
            CardType.MAESTRO,
            CardType.VISA_DEBIT,
            CardType.MASTERCARD_DEBIT,
            CardType.VISA_PURCHASING,
            CardType.DISCOVER,
            CardType.CARNET,
            CardType.CARTE_BANCAIRE,
            CardType.DINERS_CLUB,
            CardType.ELO,
            CardType.FARMERSCARDS,
            CardType.SORIANA,
            CardType.PRIVATE_LABEL_CARD,
            CardType.Q_CARD,
            CardType.STYLE,
            CardType.TRUE_REWARDS,
            CardType.UATP,
            CardType.BANKARD,
            CardType.BANAMEXCOSTCO
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardType {
        int UNKNOWN = 0;
        int VISA = 1;
        int MASTERCARD = 2;
        int VISA_ELECTRON = 3;
        int SWITCH = 4;
        int SOLO = 5;
        int LASER = 6;
        int CHINA_UNION_PAY = 7;
        int AMEX = 8;
        int JCB = 9;
        int MAESTRO = 10;
        int VISA_DEBIT = 11;
        int MASTERCARD_DEBIT = 12;
        int VISA_PURCHASING = 13;
        int DISCOVER = 14;
        int CARNET = 15;
        int CARTE_BANCAIRE = 16;
        int DINERS_CLUB = 17;
        int ELO = 18;
        int FARMERSCARDS = 19;
        int SORIANA = 20;
        int PRIVATE_LABEL_CARD = 21;
        int Q_CARD = 22;
        int STYLE = 23;
        int TRUE_REWARDS = 24;
        int UATP = 25;
        int BANKARD = 26;
        int BANAMEXCOSTCO = 27;

    }

}
