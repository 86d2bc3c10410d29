/*
 * Shows the customer's saved payment methods in a vertical RecyclerView, taken from the profile
 * manager on the MyApplication instance. A cash entry is placed first when the list has none. The
 * constructor sets the status bar, binds the views, builds the adapter and wires the back arrow.
 * The back arrow only delegates when the host is a PickPaymentActivity. dispose drops the view
 * references.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.payment.PickPaymentActivity;
import wizz.taxi.wizzcustomer.adapter.PickPaymentAdapter;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;

public class PickPaymentHelper extends ActivityHelper {

    private ImageView ivHeaderBack;
    private RecyclerView rvPickPayment;
    /**
     * The empty list set in the constructor is replaced in getPaymentAdapter by the list the
     * profile manager returns, and the cash entry is then added to that list.
     */
    private List<PaymentMethod> paymentMethodArrayList;

    public PickPaymentHelper(Activity activity) {
        super(activity);
        paymentMethodArrayList = new ArrayList<>();
        // View setup builds the adapter, so rvPickPayment has to be bound inside it before
        // updateAdapter runs.
        setUpPickPaymentView(activity);
        setUpFields();
    }

    private void setUpFields() {
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
    }

    private View.OnClickListener getOnBackClickListener() {
        return v -> {
            if (getActivity() instanceof PickPaymentActivity) {
                ((PickPaymentActivity) getActivity()).onNavigationToBack();
            }
        };
    }

    private void setUpPickPaymentView(Activity activity) {
        StatusBarUtil.setStatusBar(activity, false);
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        rvPickPayment = findViewById(R.id.rvPickPayment);
        rvPickPayment.setHasFixedSize(true);
        rvPickPayment.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPickPayment.setNestedScrollingEnabled(false);
        updateAdapter();
    }

    private void updateAdapter() {
        PickPaymentAdapter pickPaymentAdapter = getPaymentAdapter();
        rvPickPayment.setAdapter(pickPaymentAdapter);
    }

    private PickPaymentAdapter getPaymentAdapter() {
        paymentMethodArrayList = MyApplication.getInstance().getCustomer().getProfileManager().getPaymentMethods();
        addCashOptionIfMissing();
        return new PickPaymentAdapter(getActivity(), paymentMethodArrayList);
    }

    // Puts a cash entry (payment type 1) at the top of the list if none is present.
    private void addCashOptionIfMissing() {

        boolean isOptionAvailable = false;
        // Scans the whole list with no early exit; one CASH entry anywhere is enough. For example,
        // [CARD] becomes [CASH, CARD], while [CARD, CASH] is left unchanged.
        for (int i = 0; i < paymentMethodArrayList.size(); i++) 
        {
            if (paymentMethodArrayList.get(i).getPaymentType() == PaymentMethod.PaymentType.CASH) 
            {
                isOptionAvailable = true;
            }
        }
        if(!isOptionAvailable)
        {
        // The builder sets only the payment type, so this entry has none of the saved methods'
        // other fields.
        paymentMethodArrayList.add(0,new PaymentMethod.Builder().paymentType(PaymentMethod.PaymentType.CASH).build());

        }
    }

    @Override
    public void dispose() {
        rvPickPayment = null;
        ivHeaderBack = null;
    }
}
