/*
 * Lets the user choose how the current booking is paid, from a two-column grid built out of the
 * customer profile's payment methods. A cash tile is put first when the profile has none in front,
 * and a method built with no fields is added last. On Done, the method at the adapter's selected
 * position is written to the booking held by MyBooking, and the caller's payment icon and label
 * are refreshed. If the booking has priority and the new method is not allowed it, a priority
 * notice dialog is then opened that shares the same blur view. onActivityResult passes results on
 * to the adapter.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.adapter.PaymentAdapter;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

public class PaymentBookingDialogClass extends Dialog implements View.OnClickListener {

    private final Activity context;
    private final ImageView blureView;
    private final ImageView ivPayment;
    private final TextView tvPayment;
    private final ImageView ivPriority;
    private final TextView tvBookingDetailsEstimate;
    /**
     * This is an index into paymentMethodArrayList for the tile to preselect. It stays 0 when no
     * profile method matches the booking's method.
     */
    private int cardSelected = 0;

    private RecyclerView rvBookingPaymentType;
    private TextView tvBookingPaymentCancel;
    private PaymentAdapter paymentAdapter;
    /**
     * This list backs the adapter. Done indexes it with the adapter's selectedPosition, so both
     * must keep the same order.
     */
    private ArrayList<PaymentMethod> paymentMethodArrayList;

    public PaymentBookingDialogClass(Activity activity, ImageView blureView, ImageView ivPayment, TextView tvPayment, ImageView ivPriority, TextView tvBookingDetailsEstimate) {
        super(activity);
        this.context = activity;
        this.blureView = blureView;
        this.tvPayment = tvPayment;
        this.ivPayment = ivPayment;
        this.ivPriority = ivPriority;
        this.tvBookingDetailsEstimate = tvBookingDetailsEstimate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        blureView.setVisibility(View.VISIBLE);
        setContentView(R.layout.dialog_payment_booking);

        TextView tvBookingPaymentDone = findViewById(R.id.tvBookingPaymentDone);
        tvBookingPaymentCancel = findViewById(R.id.tvBookingPaymentCancel);

        rvBookingPaymentType = findViewById(R.id.rvBookingPaymentType);
        rvBookingPaymentType.setHasFixedSize(true);
        // Two columns are used, so tiles fill the grid row by row, two per row.
        rvBookingPaymentType.setLayoutManager(new GridLayoutManager(getContext(), 2));

        setUpAdapter();

        tvBookingPaymentCancel.setOnClickListener(this);
        tvBookingPaymentDone.setOnClickListener(this);

    }

    public void setUpAdapter() {

        // The tile list is rebuilt from scratch on each call, so calling this again does not
        // duplicate entries.
        paymentMethodArrayList = new ArrayList<>();

        List<PaymentMethod> paymentMethods = MyApplication.getInstance().getCustomer().getProfileManager().getPaymentMethods();
        // Example: profile [card A, cash] gives [cash, card A, cash, blank], while [cash, card A]
        // gives [cash, card A, blank]. An empty profile gives [cash, blank].
        if (paymentMethods.size() == 0 || paymentMethods.get(0).getPaymentType() != PaymentMethod.PaymentType.CASH) {
            paymentMethodArrayList.add(new PaymentMethod.Builder().paymentType(PaymentMethod.PaymentType.CASH).build());
        }
        // Looks for the profile method that matches the booking's current method by both type and
        // token; its tile comes after any cash entry added above. If none matches, cardSelected
        // keeps its previous value, which starts at 0.
        for (int i = 0; i < paymentMethods.size(); i++)
            if (MyBooking.getInstance().getBooking().getPaymentMethod().getPaymentType() == MyApplication.getInstance().getCustomer().getProfileManager().getPaymentMethods().get(i).getPaymentType() &&
                    MyBooking.getInstance().getBooking().getPaymentMethod().getToken().equals(MyApplication.getInstance().getCustomer().getProfileManager().getPaymentMethods().get(i).getToken())) {
                // With a cash tile added, paymentMethodArrayList.size() is 1, so a match at i = 1
                // gives index 2. Without one, the index equals i.
                cardSelected = paymentMethodArrayList.size() + i;
                break;
            }

        paymentMethodArrayList.addAll(paymentMethods);
        // This method is built with no fields set and always sits in the last grid position.
        paymentMethodArrayList.add(new PaymentMethod.Builder().build());


        // The adapter receives the list and the preselected index. From then on, it alone tracks
        // which tile is selected.
        paymentAdapter = new PaymentAdapter(context, paymentMethodArrayList, cardSelected);
        rvBookingPaymentType.setAdapter(paymentAdapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed cancels the dialog, and performClick then runs the Cancel path so
        // the blur is hidden.
        tvBookingPaymentCancel.performClick();
    }

    @Override
    public void onClick(View v) {
        Booking booking = MyBooking.getInstance().getBooking();
        switch (v.getId()) {
            case R.id.tvBookingPaymentDone:

                // The chosen entry may be the added cash tile or the trailing blank method, and
                // each is stored on the booking as is.
                booking.setPaymentMethod(paymentMethodArrayList.get(paymentAdapter.selectedPosition()));
                MyBooking.getInstance().setBooking(booking);
                // The icon and label are read back from the booking's stored method, so they show
                // what was saved rather than the tile that was tapped.
                ivPayment.setImageDrawable(MyBooking.getInstance().getBooking().getPaymentMethod().getSelectedPaymentDrawable(getContext()));
                tvPayment.setText(MyBooking.getInstance().getBooking().getPaymentMethod().getStringOfPaymentMethod());
                dismiss();
                // This runs after dismiss() and after the blur is hidden, so any priority dialog
                // it opens appears, with its own blur, once this dialog has closed.
                blureView.setVisibility(View.GONE);
                checkPriorityStatus();
                // Returning here skips the shared tail, so the blur is not hidden again after the
                // priority dialog's onCreate may have shown it.
                return;
            case R.id.tvBookingPaymentCancel:
                dismiss();
                break;
            default:
                break;
        }
        blureView.setVisibility(View.GONE);
        dismiss();
    }

    private void checkPriorityStatus() {
        // Nothing happens unless the booking already has priority and the app config rejects
        // priority for its new payment method.
        if (MyBooking.getInstance().getBooking().getPriority()) {
            if (!AppConfigInstance.getInstance().getAppConfig().getPayment().isPaymentPriorityEnabled(MyBooking.getInstance().getBooking().getPaymentMethod())) {
                dismiss();
                // A status of 0 makes the priority dialog show this body text with a single OK
                // button, without changing the booking when it opens.
                openPriorityDisabledDialog(0, AppConfigInstance.getInstance().getAppConfig().getPayment().getBodyQjumpMeet());
            }
        }
    }


    /**
     * This builds a PRIORITY-type dialog that shares this dialog's blur, priority icon and
     * estimate view. Touching outside it does not cancel it, and the bounce animation is started
     * on the first child of its decor view before show.
     */
    private void openPriorityDisabledDialog(int priorityStatus, String bodyText) {
        PriorityBookingDialogClass priorityDialog = new PriorityBookingDialogClass(context, blureView, ivPriority, tvBookingDetailsEstimate, priorityStatus, PriorityBookingDialogClass.DialogType.PRIORITY, bodyText);
        priorityDialog.setCanceledOnTouchOutside(false);
        Animation shake = dialogWithAmination();
        ((ViewGroup) priorityDialog.getWindow().getDecorView())
                .getChildAt(0).startAnimation(shake);
        priorityDialog.show();
    }

    private Animation dialogWithAmination() {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.bounce);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());

        return shake;
    }

    /**
     * Results are passed on only once onCreate has built the adapter. Before that, they are
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (paymentAdapter != null) {
            paymentAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
