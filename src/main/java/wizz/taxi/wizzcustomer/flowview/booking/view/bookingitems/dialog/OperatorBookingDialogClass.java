/*
 * Lets the user pick an operating company from a list in a dialog that sits over the caller's blur
 * image. onCreate shows the blur, inflates the layout, builds a vertical divided list from the app
 * config's company list and wires the Done and Cancel buttons to onClick. The dialog reads no
 * selection itself. Done only fires MorphingTopBarLayout's static onCompanyUpdated callback, and
 * both buttons then hide the blur and close the dialog.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.booking.view.MorphingTopBarLayout;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.adapter.OperatorAdapter;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.appconfig.Company;
import wizz.taxi.wizzcustomer.util.DividerItemDecorator;

public class OperatorBookingDialogClass extends Dialog implements View.OnClickListener {

    private final Activity context;
    private final ImageView blureView;
    private int cardSelected = 0;

    private RecyclerView rvBookingOperator;
    private TextView tvBookingOperatorCancel;


    /**
     * The caller's blur view is kept so that onCreate can show it and onClick can hide it again.
     */
    public OperatorBookingDialogClass(Activity activity, ImageView blureView, TextView tvOperatorPlaceHolder) {
        super(activity);
        this.context = activity;
        this.blureView = blureView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets only the layout's own shape show, so the blur
        // behind the dialog stays visible around it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        blureView.setVisibility(View.VISIBLE);
        setContentView(R.layout.dialog_operator_booking);

        TextView tvBookingOperatorDone = findViewById(R.id.tvBookingOperatorDone);
        tvBookingOperatorCancel = findViewById(R.id.tvBookingOperatorCancel);

        rvBookingOperator = findViewById(R.id.rvBookingOperator);
        // The list's size does not change with its item content, which lets RecyclerView skip a
        // full relayout when items change.
        rvBookingOperator.setHasFixedSize(true);
        rvBookingOperator.setLayoutManager(new LinearLayoutManager(context));
        rvBookingOperator.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(context,  R.drawable.divider)));

        // This must run after rvBookingOperator is assigned above, because setUpAdapter sets the
        // adapter on that field.
        setUpAdapter();

        tvBookingOperatorCancel.setOnClickListener(this);
        tvBookingOperatorDone.setOnClickListener(this);

    }

    public void setUpAdapter() {

        // The company list is read from the app config singleton each time the adapter is built.
        ArrayList<Company> companyArrayList = AppConfigInstance.getInstance().getCompanyList();

        OperatorAdapter adapter = new OperatorAdapter(context, companyArrayList);
        rvBookingOperator.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed cancels the dialog, and performClick then runs the Cancel path of
        // onClick so the blur is hidden too.
        tvBookingOperatorCancel.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBookingOperatorDone:
                // The static listener is called without a null check, so it must be set before
                // Done can be tapped.
                MorphingTopBarLayout.onCompanyUpdated.onCompanyUpdated();
                dismiss();
                break;
            case R.id.tvBookingOperatorCancel:
                dismiss();
                break;
            default:
                break;
        }
        // Both buttons reach this shared tail. Calling dismiss again on a dialog that is no longer
        // showing does nothing.
        blureView.setVisibility(View.GONE);
        dismiss();
    }


    private Animation dialogWithAmination() {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.bounce);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());

        return shake;
    }

    public void onActivityResult() {

    }

}
