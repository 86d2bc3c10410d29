/*
 * Shows a single-button warning before a card is added: a blue "warning" header and the
 * add_card_warning text, with the left button and divider view hidden. Pressing OK closes the
 * popup and asks the host AddPaymentMethodActivity to open its add-card screen, so the dialog must
 * only be created from that activity.
 */
package wizz.taxi.wizzcustomer.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.payment.AddPaymentMethodActivity;

public class AddCardWarningDialogClass extends Dialog implements View.OnClickListener {

    /**
     * Must be an AddPaymentMethodActivity, because onClick casts it to that type.
     */
    private final Activity activity;
    private TextView tvRemoveAccount;
    private TextView tvCancel;
    private TextView tvRemoveAccountMessage;
    private TextView txtHeaderDialog;
    private View viewDialog;

    public AddCardWarningDialogClass(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_common_layout);

        intView();
    }

    private void intView() {
        tvRemoveAccount = findViewById(R.id.tvRight);
        tvCancel = findViewById(R.id.tvLeft);
        tvRemoveAccountMessage = findViewById(R.id.tvDetailsDialog);
        txtHeaderDialog = findViewById(R.id.txtHeaderDialog);
        viewDialog = findViewById(R.id.viewDialog);

        // These colours are the shared starting ones; showWarningView below turns the right button
        // blue.
        tvRemoveAccount.setTextColor(getContext().getResources().getColor(R.color.judo_red));
        tvCancel.setTextColor(getContext().getResources().getColor(R.color.lightBlack));

        showWarningView();

        tvRemoveAccount.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                dismiss();
                break;
            case R.id.tvRight:
                // The popup is dismissed first and control is then handed to the host; a host of
                // any other Activity type throws ClassCastException here.
                dismiss();
                ((AddPaymentMethodActivity) activity).addNewCardActivity();
                break;
            default:
                break;
        }
    }



    private void showWarningView() {
        tvRemoveAccount.setText(getContext().getString(R.string.OK));
        tvRemoveAccountMessage.setText(activity.getResources().getString(R.string.add_card_warning));
        txtHeaderDialog.setText(activity.getResources().getString(R.string.warning));
        txtHeaderDialog.setTextColor(getContext().getResources().getColor(R.color.colorBlue));
        tvRemoveAccount.setTextColor(getContext().getResources().getColor(R.color.colorBlue));
        // With tvCancel and viewDialog gone, the right button is the only visible choice.
        tvCancel.setVisibility(View.GONE);
        viewDialog.setVisibility(View.GONE);
        tvRemoveAccount.setVisibility(View.VISIBLE);
    }

}
