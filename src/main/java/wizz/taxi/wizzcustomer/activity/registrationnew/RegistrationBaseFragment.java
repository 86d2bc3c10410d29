package wizz.taxi.wizzcustomer.activity.registrationnew;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;

/**
 * Abstract parent class for all fragments used in the registration flow.
 * Provides access to the customer object.
 */

public abstract class RegistrationBaseFragment extends Fragment {


    /**
     * Returns a Spanned html string for the dialog box
     *
     * @return important message in spanned html
     */
    protected abstract Spanned getDialogString();


    /**
     * Obtain the background image drawable for the
     * chat bubble.
     *
     * @return drawable for chat bubble
     */
    protected abstract Drawable getBackGroundImageForBubble();


    /**
     * Obtains sequential number for registration order.
     *
     * @return Drawable image
     */
    protected abstract Drawable getBackGroundImageForNumbers();


    /**
     * Fragment created, update the dialog and set the background numbers.
     *
     * @param savedInstanceState savedInstanceState
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are looked up in the host activity, not in this fragment's own view, which
        // does not exist yet in onCreate.
        super.onCreate(savedInstanceState);
        // With no attached activity nothing is updated.
        if (getActivity() != null) {
            TextView txt_registration_txt_label_one = getActivity().findViewById(R.id.txt_registration_txt_label_one);
            /*
              This textview might not exist in the activity layout.
             */
            if (txt_registration_txt_label_one != null) {
                // Each view is optional, so a fragment can be hosted by layouts that lack any of
                // them.
                txt_registration_txt_label_one.setText(getDialogString());
            }
            /*
              This linear layout might not exist in the activity layout.
             */
            LinearLayout ll_registration_route_details = getActivity().findViewById(R.id.ll_registration_route_details);
            if (ll_registration_route_details != null) {
                ll_registration_route_details.setBackground(getBackGroundImageForBubble());
            }
            /*
              This image view might not exist in the activity layout.
             */
            ImageView img_registration_stage = getActivity().findViewById(R.id.img_registration_stage);
            if (img_registration_stage != null) {
                img_registration_stage.setBackground(getBackGroundImageForNumbers());
            }
        }
    }


    /**
     * The customer is always read from MyApplication and is never cached in the fragment.
     */
    protected Customer getCustomer() {
        return MyApplication.getInstance().getCustomer();
    }


    /**
     * Changes made to the customer must be passed back through here to reach MyApplication.
     */
    protected void updateCustomer(Customer customer) {
        MyApplication.getInstance().updateCustomer(customer);
    }


    /**
     * Handle a back press which should be forwarded to the fragment
     * from the activity.
     */
    public abstract void onBackPressed();


}
