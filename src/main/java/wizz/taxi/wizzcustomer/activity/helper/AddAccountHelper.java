/*
 * Adds a payment account from a number the customer types. Submitting checks that the field is not
 * blank, formats the customer's phone number, and asks the server to validate the pair. On success
 * the account is added to the customer as a new payment method and a make-default dialog is shown,
 * and dismissing that dialog leaves the screen. On failure a dialog shows the server's error
 * label. All clicks arrive through onClick.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.dialog.AccountNotAddedDialog;
import wizz.taxi.wizzcustomer.api.calls.ServerCallAccountValidate;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.defaultPayment.MakePaymentDefaultDialog;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class AddAccountHelper extends ActivityHelper implements View.OnClickListener {

    private ImageView ivHeaderBack;
    private EditText txt_account_number;

    public AddAccountHelper(Activity activity) {
        super(activity);
        setUpAddAccountView(activity);
    }

    private void checkForValidCode() {
        // Blank input, including spaces only, shows an error on the field and makes no server
        // call.
        if (txt_account_number.getText().toString().trim().isEmpty()) {
            txt_account_number.setError("Please enter your account number");
        } else {
            // The phone number is cut to its last 10 characters behind a "00" prefix, and any "+"
            // left is removed, so "+441234567890" becomes "001234567890" and a short "+12345"
            // becomes "0012345".
            apiCallAddAccount(getFormattedCustPhoneNumber(MyApplication.getInstance().getCustomer().
                    getFormattedPhoneNumber()).replace("+", ""), txt_account_number.getText().toString());
            SystemUtils.hideKeyboard(getActivity());
        }
    }

    private void apiCallAddAccount(String phoneNumber, String accountNumber) {
        // Call API to add account
        ServerCallAccountValidate serverCallAccountValidate = new ServerCallAccountValidate();

        serverCallAccountValidate.serverCallAccountValidate(getActivity(), phoneNumber,
                accountNumber,
                new ServerCallAccountValidate.OnAccountCallCompleted() {
                    @Override
                    public void onSuccess(long accountIdentifier, String accountName) {
                        // The typed number is parsed with Long.valueOf, so it must be plain
                        // decimal digits; the server supplies the identifier and the display name.
                        PaymentMethod paymentMethod =
                                createPaymentMethodAsAccount(Long.valueOf(accountNumber),
                                        accountIdentifier, accountName);
                        Customer customer = MyApplication.getInstance().getCustomer();
                        customer.updatePaymentMethods(paymentMethod);
                        // The customer's method list is changed first, then the whole customer is
                        // passed to updateCustomer.
                        MyApplication.getInstance().updateCustomer(customer);

                        MakePaymentDefaultDialog makePaymentDefaultDialog = new MakePaymentDefaultDialog(getActivity(), paymentMethod);
                        // Touching outside cannot dismiss the dialog; once it is dismissed by its
                        // own controls, the listener presses back and leaves this screen.
                        makePaymentDefaultDialog.setCanceledOnTouchOutside(false);
                        makePaymentDefaultDialog.show();
                        makePaymentDefaultDialog.setOnDismissListener(dialogInterface ->
                                getActivity().onBackPressed());
                    }


                    @Override
                    public void onFailure(String errorLabel) {
                        // show response message to user
                        AccountNotAddedDialog notAddedDialog =
                                new AccountNotAddedDialog(getActivity(),
                                        getActivity(), errorLabel);
                        // The screen stays open after a failure, so the number can be corrected
                        // and sent again.
                        notAddedDialog.show();
                    }
                });
    }

    private void setUpAddAccountView(Activity activity) {
        StatusBarUtil.setStatusBar(activity, false);
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        txt_account_number = findViewById(R.id.txt_account_number);
        TextView tv_submit_account_number = findViewById(R.id.tv_submit_account_number);
        ivHeaderBack.setOnClickListener(this);
        tv_submit_account_number.setOnClickListener(this);

    }


    @Override
    public void dispose() {
        ivHeaderBack = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivHeaderBack) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tv_submit_account_number) {
            checkForValidCode();
        }
    }

    private PaymentMethod createPaymentMethodAsAccount(long accountId, long accountIdentifier,
                                                       String accountName) {
        // The typed number serves as both the account id and, as text, the payment token; for
        // example, typing 12345 gives accountId 12345 and token "12345".
        return new PaymentMethod.Builder()
                .accountId(accountId)
                .accountIdentifier(accountIdentifier)
                .accountName(accountName)
                .token(String.valueOf(accountId))
                .paymentType(PaymentMethod.PaymentType.ACCOUNT)
                .build();
    }

    // Prefixes "00" and keeps at most the last 10 digits of the number
    private String getFormattedCustPhoneNumber(String custPhone) {

        StringBuilder phoneNumberBuilder = new StringBuilder();
        phoneNumberBuilder.append("00");

        // Numbers of 10 or fewer characters are kept whole; longer ones keep only their last 10,
        // dropping any country code or plus sign in front.
        if (custPhone.length() == 10) {
            phoneNumberBuilder.append(custPhone);
        } else if (custPhone.length() > 10) {
            phoneNumberBuilder.append(custPhone.substring(custPhone.length()
                    - 10));
        } else {
            phoneNumberBuilder.append(custPhone);
        }

        return phoneNumberBuilder.toString();
    }
}
