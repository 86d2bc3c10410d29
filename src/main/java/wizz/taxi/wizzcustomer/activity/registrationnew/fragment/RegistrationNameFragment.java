/*
 * Collects the customer's first name, last name and e-mail. onCreateView inflates the layout and
 * wires the button to onNextClicked. onNextClicked checks the fields in order and marks only the
 * first bad one. When all pass, it writes them into the customer through getCustomer and
 * updateCustomer, then asks RegistrationMainActivity to load the phone step.
 */
package wizz.taxi.wizzcustomer.activity.registrationnew.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.registrationnew.RegistrationBaseFragment;
import wizz.taxi.wizzcustomer.activity.registrationnew.RegistrationMainActivity;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.view.edittext.TaxiEditText;

/**
 * Registration step 3 (shown first): first name, last name and e-mail, then the phone step.
 */
public class RegistrationNameFragment extends RegistrationBaseFragment {

    private TaxiEditText edtFirstName, edtLastName, edtEmail;

    public static RegistrationNameFragment getInstance() {
        return new RegistrationNameFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_name, container, false);
        edtFirstName = view.findViewById(R.id.edtRegistrationFirstName);
        edtLastName = view.findViewById(R.id.edtRegistrationLastName);
        edtEmail = view.findViewById(R.id.edtRegistrationEmail);
        view.findViewById(R.id.btnRegistrationName).setOnClickListener(v -> onNextClicked());
        return view;
    }

    private void onNextClicked() {
        // Checks stop at the first failure, so only one field shows an error at a time; an empty
        // first name hides any problem in the other two.
        if (edtFirstName.getText().isEmpty()) {
            edtFirstName.setError(R.string.reg_error_name);
        } else if (edtLastName.getText().isEmpty()) {
            edtLastName.setError(R.string.reg_error_name);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText()).matches()) {
            edtEmail.setError(R.string.reg_error_email);
        } else {
            // The customer is read, changed and written back with updateCustomer before the step
            // changes, so whatever reads the customer next sees these values.
            Customer customer = getCustomer();
            customer.setFirstName(edtFirstName.getText());
            customer.setLastName(edtLastName.getText());
            customer.setEmail(edtEmail.getText());
            updateCustomer(customer);
            ((RegistrationMainActivity) requireActivity()).loadFragment(true, Customer.RegistrationStep.REG_PHONE);
        }
    }

    @Override
    protected Spanned getDialogString() {
        return HtmlCompat.fromHtml(getString(R.string.reg_name_dialog), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    @Override
    protected Drawable getBackGroundImageForBubble() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.reg_bubble);
    }

    @Override
    protected Drawable getBackGroundImageForNumbers() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.reg_step_one);
    }

    @Override
    public void onBackPressed() {
        // Back from this step leaves registration by finishing the activity instead of loading
        // another step.
        requireActivity().finish();
    }
}
