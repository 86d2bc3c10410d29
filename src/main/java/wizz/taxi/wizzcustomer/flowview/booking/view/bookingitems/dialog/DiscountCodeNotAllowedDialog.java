/*
 * Dialog explaining which payment methods allow promo codes. Its text is built from the app
 * config's payment list each time the dialog is created, and OK dismisses it. getBody goes through
 * every PaymentList entry, keeps the names of those with discounts enabled in config order, and
 * joins them into one sentence.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.appconfig.PaymentList;

public class DiscountCodeNotAllowedDialog extends Dialog {
    public DiscountCodeNotAllowedDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.dialog_discount_code_not_allowed);

        findViewById(R.id.tvOK).setOnClickListener(v -> dismiss());

        ((TextView) findViewById(R.id.discountCodeAllowedTV)).setText(getBody());
    }

    private String getBody() {
        // Reads the config chain with no null checks, so the app config and its payment section
        // must already be loaded.
        PaymentList[] paymentLists = AppConfigInstance.getInstance().getAppConfig().getPayment().getPaymentList();
        StringBuilder builder = new StringBuilder();
        builder.append("Promo codes are only available when paying by ");
        List<String> discountAllowedPayment = new ArrayList<>();

        // Iterating to gather the allowed payments
        for (PaymentList paymentList : paymentLists) {
            if (paymentList.getDiscountEnabled()) {
                discountAllowedPayment.add(paymentList.getName());
            }
        }

        // Names are added in config order when one or more payments allow discounts, the last
        // after " & ". For example, Card and Cash give "...paying by Card & Cash. Please change
        // your payment method."
        if (discountAllowedPayment.size() == 1) {
            // A single allowed method gives "Promo codes are only available when paying by Card.
            // Please change your payment method."
            builder.append(discountAllowedPayment.get(0));
        }
        if (discountAllowedPayment.size() >= 2) {
            // With three names A, B and C, the sublist A, B is joined as "A, B", and then " & C"
            // is appended.
            builder.append(String.join(", ", discountAllowedPayment.subList(0, discountAllowedPayment.size() - 1)))
                    .append(" & ").append(discountAllowedPayment.get(discountAllowedPayment.size() - 1));
        }
        builder.append(". Please change your payment method.");

        return builder.toString();
    }
}
