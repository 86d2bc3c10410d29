/*
 * Lets the user choose between adding a card or an account, showing each option only when the app
 * config enables it. Accounts go to AddAccountActivity. Cards go through a warning dialog, then
 * the card provider's activity is started for a result. In onActivityResult, a declined or
 * non-success outcome shows AddCardDeclinedDialog. A successful card is first added to the cached
 * customer, then uploaded to the server, and the activity finishes once the upload's callback
 * runs.
 */
package wizz.taxi.wizzcustomer.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.judopay.judokit.android.JudoActivity;
import com.judopay.judokit.android.model.JudoResult;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.ToolbarActivity;
import wizz.taxi.wizzcustomer.activity.dialog.AddCardDeclinedDialog;
import wizz.taxi.wizzcustomer.activity.dialog.AddCardWarningDialogClass;
import wizz.taxi.wizzcustomer.api.calls.cards.ServerCallCardUpload;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.util.JudoUtil;

public class AddPaymentMethodActivity extends ToolbarActivity implements View.OnClickListener,
        ServerCallCardUpload.OnAddCardComplete{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_add_payment_method);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public String getToolbarTitle() {

        return getResources().getString(R.string.add_payment_method);
    }

    private void initView() {

        ImageView ivBack = this.findViewById(R.id.ivHeaderBack);
        TextView tvAddCard =  this.findViewById(R.id.tv_add_card_payment_method);
        TextView tvAddAccount = this.findViewById(R.id.tv_add_account_payment_method);
        ImageView imgAddCard = this.findViewById(R.id.img_add_card_payment_method);
        ImageView imgAddAccount = this.findViewById(R.id.img_add_account_payment_method);

        tvAddCard.setOnClickListener(this);
        tvAddAccount.setOnClickListener(this);
        imgAddCard.setOnClickListener(this);
        imgAddAccount.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        final View accountAdd = findViewById(R.id.AccountAdd);
        final View creditCardAdd = findViewById(R.id.creditCardAdd);

        // Each option's container is shown or removed purely from the payment flags in the app
        // config singleton.
        creditCardAdd.setVisibility(AppConfigInstance.getInstance().getAppConfig().getPayment().isCardEnabled() ? View.VISIBLE : View.GONE);
        accountAdd.setVisibility(AppConfigInstance.getInstance().getAppConfig().getPayment().isAccountEnabled() ? View.VISIBLE : View.GONE);
    }

    public void onNavigationToBack(){
        supportFinishAfterTransition();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // The image and the text of each option map to the same action, so either one can be
        // tapped.
        switch (v.getId()) {

            case R.id.img_add_card_payment_method:
            case R.id.tv_add_card_payment_method:
                // Cards are not started directly; the warning dialog comes first.
                openAddCardWarningDialog();
                break;

            case R.id.img_add_account_payment_method:
            case R.id.tv_add_account_payment_method:
                addAccountActivity();
                break;


            case R.id.ivHeaderBack:
                onBackPressed();
                break;
        }
    }

    private void addAccountActivity() {

        startActivity(new Intent(AddPaymentMethodActivity.this
                , AddAccountActivity.class));
    }

    /**
     * Public, unlike the other launchers here, and not called from within this file.
     */
    public void addNewCardActivity() {

        final Intent intent = new Intent(this, JudoActivity.class);
        // The options are passed under the provider's own extra key, and the result is read back
        // under a matching key.
        intent.putExtra("com.judopay.judokit.android.options", JudoUtil.getJudoForAddCard());
        // The request code is taken from AddCardDeclinedDialog so that onActivityResult can
        // recognise the reply.
        startActivityForResult(intent, AddCardDeclinedDialog.REGISTER_CARD_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AddCardDeclinedDialog.REGISTER_CARD_REQUEST) {
            // For any result code other than 2, the returned result is shown in the declined
            // dialog. If data or its result is missing, the exception is swallowed and nothing is
            // shown.
            if (resultCode != 2) {
                try {
                    final JudoResult result = data.getParcelableExtra("com.judopay.judokit.android.result");
                    AddCardDeclinedDialog addCardDeclinedDialog = new AddCardDeclinedDialog(this, result);
                    addCardDeclinedDialog.show();
                } catch (Exception e) {
                    // no result to show
                }
            } else {
                JudoResult result = data.getParcelableExtra("com.judopay.judokit.android.result");
                // Even with result code 2, the provider may report "Declined" in the result
                // string, and that case shows the declined dialog instead.
                if (result.getResult().equals("Declined")) {
                    AddCardDeclinedDialog addCardDeclinedDialog = new AddCardDeclinedDialog(this, result);
                    addCardDeclinedDialog.show();
                } else {

                    // The card is added to the locally cached customer before the upload, so the
                    // app sees it without waiting for the server.
                    Customer customer = MyApplication.getInstance().getCustomer();
                    customer.addCard(result.getCardDetails());
                    MyApplication.getInstance().updateCustomer(customer);

                    ServerCallCardUpload serverCallCardUpload = new ServerCallCardUpload(this);
                    // finish() is passed as the upload's completion callback, so the screen stays
                    // open until the upload reports back.
                    serverCallCardUpload.uploadCard(result, () -> finish());
                }
            }
        }
    }

    private void openAddCardWarningDialog() {

        AddCardWarningDialogClass addCardWarningDialogClass = new AddCardWarningDialogClass(this);
        addCardWarningDialogClass.setCanceledOnTouchOutside(false);
        addCardWarningDialogClass.setCancelable(false);
        Animation anim = dialogWithAmination();
        ViewGroup group = (ViewGroup) addCardWarningDialogClass.getWindow().getDecorView();
        View view = group.getChildAt(0);
        view.startAnimation(anim);
        addCardWarningDialogClass.show();
    }

    private Animation dialogWithAmination() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        return anim;
    }

    /**
     * Required by OnAddCardComplete and left empty here, because the upload above uses its own
     * completion lambda.
     */
    @Override
    public void onComplete() {

    }
}
