/*
 * A dialog that asks whether to make one payment method the default. For an account payment, it
 * rewrites its message to say "account" in place of "card". Confirming stores the method in the
 * saved profiles, in the currently selected profile and in the current booking, then closes the
 * dialog. The other button only closes it.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.defaultPayment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;

public class MakePaymentDefaultDialog extends Dialog {

    private PaymentMethod paymentMethod;

    public MakePaymentDefaultDialog(Context context, PaymentMethod paymentMethod) {
        super(context);
        this.paymentMethod = paymentMethod;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.dialog_make_card_default);
        TextView tvDetails = findViewById(R.id.tvDetails);
        setString(tvDetails);
        findViewById(R.id.makeDefaultPayment).setOnClickListener(v -> makeDefaultPayment());
        findViewById(R.id.dismissCardDefault).setOnClickListener(v -> dismiss());

    }

    private void setString(TextView view) {
        if(paymentMethod.isAccountPayment()){
            // String.replace swaps every case-sensitive "card" in the layout's text; text without
            // that word is left as it was.
            view.setText(view.getText().toString().replace("card", "account"));
        }
    }

    private void makeDefaultPayment() {
        AppSharedPreferences appSharedPreferences = new AppSharedPreferences(getContext());
        ArrayList<Profile> profileList = appSharedPreferences.getProfileList();
        for(int i = 0 ; i < profileList.size(); i++){
            // The selected profile is updated inside the loop. If the stored profile list is
            // empty, only the booking receives the new method.
            MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile().setPaymentMethod(paymentMethod);
            profileList.get(i).setPaymentMethod(paymentMethod);
        }
        // The whole edited list is written back, so every saved profile ends up with the same
        // payment method.
        appSharedPreferences.updateProfileList(profileList);
        MyBooking.getInstance().getBooking().setPaymentMethod(paymentMethod);
        dismiss();
    }

}
