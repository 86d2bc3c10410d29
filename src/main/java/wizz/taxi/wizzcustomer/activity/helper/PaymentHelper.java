/*
 * Builds the payment methods screen with two lists, known-type cards and account methods, both
 * taken from the current customer's profile manager and paired with the saved profiles.
 * updateAdapter rebuilds both lists and adapters, then decides which sections or the empty message
 * are visible. It runs on creation and again after a new card finishes uploading. onActivityResult
 * handles a card added through judokit and a card removed on the details screen.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.judopay.judokit.android.model.JudoResult;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.payment.AddPaymentMethodActivity;
import wizz.taxi.wizzcustomer.activity.payment.PaymentActivity;
import wizz.taxi.wizzcustomer.adapter.PaymentAccountAdapter;
import wizz.taxi.wizzcustomer.adapter.PaymentAdapter;
import wizz.taxi.wizzcustomer.api.calls.cards.ServerCallCardUpload;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.customer.ProfileManager;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;

public class PaymentHelper extends ActivityHelper {
    private ImageView ivHeaderBack, ivHeaderAdd;
    private TextView tvNoCardFound;
    private RecyclerView rvPayment, rvAccount;
    /**
     * Card adapter kept so a removal result can notify it without a full rebuild.
     */
    private PaymentAdapter adapter;
    /**
     * Reassigned by getPaymentAdapter on every updateAdapter call; updateAdapter reads its size
     * afterwards to choose the visible sections.
     */
    private List<PaymentMethod> paymentMethodArrayList;
    private List<PaymentMethod> paymentMethodAccountArrayList;
    private LinearLayout ll_payment_otherCardSection,ll_payment_account;

    public PaymentHelper(Activity activity) {
        super(activity);
        setUpPaymentView(activity);
        setUpFields();
    }

    private void setUpFields() {
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
        // Launched with startActivity, so this launch sends no result back to onActivityResult.
        ivHeaderAdd.setOnClickListener(v -> getActivity().startActivity(new Intent(getActivity(), AddPaymentMethodActivity.class)));
    }

    private View.OnClickListener getOnBackClickListener() {
        return view -> {
            if (getActivity() instanceof PaymentActivity) {
                ((PaymentActivity) getActivity()).onNavigationToBack();
            }
        };
    }

    private void setUpPaymentView(Activity activity) {
        StatusBarUtil.setStatusBar(activity, false);
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        ivHeaderAdd = findViewById(R.id.ivHeaderAdd);
        ivHeaderAdd.setVisibility(View.VISIBLE);
        tvNoCardFound = findViewById(R.id.tvNoCardFound);
        rvPayment = findViewById(R.id.rvPayment);
        rvAccount = findViewById(R.id.rvAccount);
        ll_payment_otherCardSection = findViewById(R.id.ll_payment_otherCardSection);
        ll_payment_account = findViewById(R.id.ll_payment_account);
        // setHasFixedSize tells each RecyclerView that adapter content changes do not alter its
        // own size.
        rvPayment.setHasFixedSize(true);
        rvPayment.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPayment.setNestedScrollingEnabled(false);

        rvAccount.setHasFixedSize(true);
        rvAccount.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAccount.setNestedScrollingEnabled(false);
        updateAdapter();
    }

    /**
     * Both getters must run before the size checks because they reassign the two list fields.
     * Sections start hidden and each is shown when its list is non-empty. With 0 cards and 2
     * accounts, the card section stays hidden, the account section shows and the empty message is
     * hidden; with both lists empty, only the message shows.
     */
    private void updateAdapter() {
        adapter = getPaymentAdapter();
        rvPayment.setAdapter(adapter);

        PaymentAccountAdapter paymentAccountAdapter = getAccountAdapter();
        rvAccount.setAdapter(paymentAccountAdapter);

        ll_payment_otherCardSection.setVisibility(View.GONE);
        ll_payment_account.setVisibility(View.GONE);
        if (paymentMethodArrayList.size() == 0 && paymentMethodAccountArrayList.size() == 0) {
            tvNoCardFound.setVisibility(View.VISIBLE);
        }else{
            if (paymentMethodArrayList.size() > 0){
                ll_payment_otherCardSection.setVisibility(View.VISIBLE);
                tvNoCardFound.setVisibility(View.GONE);
            }
            if (paymentMethodAccountArrayList.size() > 0) {
                ll_payment_account.setVisibility(View.VISIBLE);
                tvNoCardFound.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps only CARD methods whose card type is known, so accounts and UNKNOWN cards are left
     * out. Saved profiles are read from shared preferences on each call.
     */
    private PaymentAdapter getPaymentAdapter() {
        ProfileManager pm = MyApplication.getInstance().getCustomer().getProfileManager();
        paymentMethodArrayList = new ArrayList<>();
        for (PaymentMethod paymentMethod : pm.getPaymentMethods())
            if ((paymentMethod.getPaymentType() == PaymentMethod.PaymentType.CARD && paymentMethod.getCardType() != PaymentMethod.CardType.UNKNOWN))
                paymentMethodArrayList.add(paymentMethod);

        AppSharedPreferences preferences = new AppSharedPreferences(getActivity());
        List<Profile> profileList = preferences.getProfileList();
        return new PaymentAdapter(getActivity(), paymentMethodArrayList, profileList);
    }

    /**
     * Keeps only ACCOUNT methods; a method of any other type appears in neither list unless it is
     * a known-type card.
     */
    private PaymentAccountAdapter getAccountAdapter() {
        ProfileManager pm = MyApplication.getInstance().getCustomer().getProfileManager();
        paymentMethodAccountArrayList = new ArrayList<>();
        for (PaymentMethod paymentMethod : pm.getPaymentMethods()){
            if ((paymentMethod.getPaymentType() == PaymentMethod.PaymentType.ACCOUNT)){
                paymentMethodAccountArrayList.add(paymentMethod);
            }
        }
        AppSharedPreferences preferences = new AppSharedPreferences(getActivity());
        List<Profile> profileList = preferences.getProfileList();
        return new PaymentAccountAdapter(getActivity(), paymentMethodAccountArrayList, profileList);
    }

    /**
     * Handles two request codes. For 977 with result code 2, the card in the JudoResult extra is
     * added to the customer, the customer is saved through MyApplication, and the card is
     * uploaded; the lists are rebuilt once the upload callback runs. For 103 with RESULT_OK, the
     * card at the returned position is removed from the card list and the adapter is notified,
     * without re-reading the profile manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 977) {
            if (resultCode == 2) {
                JudoResult result = data.getParcelableExtra("com.judopay.judokit.android.result");
                Customer customer = MyApplication.getInstance().getCustomer();
                customer.addCard(result.getCardDetails());
                MyApplication.getInstance().updateCustomer(customer);
                new ServerCallCardUpload(getActivity()).uploadCard(result, () -> updateAdapter());
            }
        } else if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                // position defaults to 0 and must be a valid index into the current card list, or
                // remove throws IndexOutOfBoundsException; with an int argument, remove works by
                // index.
                int position = data.getIntExtra("position", 0);
                paymentMethodArrayList.remove(position);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Clears only the back icon and the empty-message references.
     */
    @Override
    public void dispose() {
        ivHeaderBack = null;
        tvNoCardFound = null;
    }
}
