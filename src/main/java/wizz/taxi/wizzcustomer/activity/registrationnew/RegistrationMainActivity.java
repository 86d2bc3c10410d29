/*
 * Hosts the registration flow, showing one fragment per step (name, phone, verify) in a single
 * container, with a seekbar that tracks progress. It starts at the step stored on the customer and
 * moves on when loadFragment is called, for example by the phone helper once the activation code
 * request succeeds. Each load saves the new step on the customer before swapping the fragment, and
 * back presses are handed to the current fragment.
 */
package wizz.taxi.wizzcustomer.activity.registrationnew;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.registrationnew.fragment.RegistrationNameFragment;
import wizz.taxi.wizzcustomer.activity.registrationnew.fragment.RegistrationPhoneFragment;
import wizz.taxi.wizzcustomer.activity.registrationnew.fragment.RegistrationVerifyFragment;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;

public class RegistrationMainActivity extends FragmentActivity {


    private SeekBar seekbar;
    private FragmentManager fragmentManager;

    /**
     * Set only by loadFragment for the three known steps; onBackPressed needs it set.
     */
    private RegistrationBaseFragment registrationBaseFragment;

    /**
     * To prevent same fragment being loaded twice in a row
     */
    private int registrationStep = Customer.RegistrationStep.REG_NONE;

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the fragment; the activity itself never finishes here.
        registrationBaseFragment.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrationnew_main);
        getWindow().setBackgroundDrawableResource(R.color.gray_background);
        seekbar = findViewById(R.id.seekbar);
        fragmentManager = getSupportFragmentManager();
        // Starts at the stored step without animation; a stored REG_NONE equals the field's
        // initial value, so nothing loads.
        loadFragment(false, MyApplication.getInstance().getCustomer().getRegistrationStep());
    }

    private void setSeekbarProgress(boolean animated, int seekBarProgress) {
        if (!animated) {
            seekbar.setProgress(seekBarProgress);
        } else {
            // Animates progress from its current value to the target over one second, slowing
            // toward the end.
            int animSpeed = 1000;
            ObjectAnimator animation = ObjectAnimator.ofInt(seekbar, "progress", seekBarProgress);
            animation.setDuration(animSpeed);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        }
    }

    /**
     * Loads the correct fragment based on the registration step which is stored
     * within the customer object.
     *
     * @param animate whether the seekbar progress change is animated
     */

    public void loadFragment(boolean animate, int registrationStep) {
        // A repeated request for the current step returns without touching the customer or
        // fragments, e.g. asking for REG_VERIFY twice loads the verify screen once.
        if (this.registrationStep == registrationStep) {
            return;
        } else {
            this.registrationStep = registrationStep;
        }
        Customer customer = MyApplication.getInstance().getCustomer();
        // The step is saved before the switch, so a step matching no case is still stored even
        // though no fragment changes.
        customer.setRegistrationStep(registrationStep);
        MyApplication.getInstance().updateCustomer(customer);
        switch (registrationStep) {
            case Customer.RegistrationStep.REG_PHONE:
                // Progress is 0 for name, 50 for phone and 100 for verify, so the bar fills in
                // that order.
                setSeekbarProgress(animate, 50);
                registrationBaseFragment = RegistrationPhoneFragment.getInstance();
                // replace swaps out whatever fragment is in the container, and commit is
                // asynchronous, so the new fragment is created afterward.
                fragmentManager.beginTransaction().replace(R.id.registrationFragment, registrationBaseFragment).commit();
                break;
            case Customer.RegistrationStep.REG_VERIFY:
                setSeekbarProgress(animate, 100);
                registrationBaseFragment = RegistrationVerifyFragment.getInstance();
                fragmentManager.beginTransaction().replace(R.id.registrationFragment, registrationBaseFragment).commit();
                break;
            case Customer.RegistrationStep.REG_NAME:
                setSeekbarProgress(animate, 0);
                registrationBaseFragment = RegistrationNameFragment.getInstance();
                fragmentManager.beginTransaction().replace(R.id.registrationFragment, registrationBaseFragment).commit();
                break;
        }
    }
}
