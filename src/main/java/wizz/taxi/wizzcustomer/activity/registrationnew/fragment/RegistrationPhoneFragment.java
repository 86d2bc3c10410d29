/*
 * Asks for the customer's country and mobile number. onCreateView loads the country list, fills
 * the spinner with it and reselects a country code already stored in the customer. onNextClicked
 * validates the number against the selected country, stores number, dial code and country code in
 * the customer, and hands off to PhoneHelper. The countries list is read both by the spinner
 * adapter and by onNextClicked, which looks up the selection by index, so both must use the same
 * list in the same order.
 */
package wizz.taxi.wizzcustomer.activity.registrationnew.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.registrationnew.PhoneHelper;
import wizz.taxi.wizzcustomer.activity.registrationnew.RegistrationBaseFragment;
import wizz.taxi.wizzcustomer.activity.registrationnew.RegistrationMainActivity;
import wizz.taxi.wizzcustomer.adapter.MyCountryAdapter;
import wizz.taxi.wizzcustomer.pojo.country.Country;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.util.CountryHelper;
import wizz.taxi.wizzcustomer.util.PhoneNumberHelper;
import wizz.taxi.wizzcustomer.view.edittext.TaxiEditText;
import wizz.taxi.wizzcustomer.view.materialspinner.MaterialSpinner;

/**
 * Registration step 1: country and mobile number, then the phone verification (PhoneHelper), which
 * moves on to the code step.
 */
public class RegistrationPhoneFragment extends RegistrationBaseFragment {

    private MaterialSpinner spinnerCountry;
    private TaxiEditText edtPhoneNumber;
    /**
     * Same list and order as the spinner adapter, so a spinner index is an index into this list.
     */
    private ArrayList<Country> countries;

    public static RegistrationPhoneFragment getInstance() {
        return new RegistrationPhoneFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_phone, container, false);
        spinnerCountry = view.findViewById(R.id.spinnerRegistrationCountry);
        edtPhoneNumber = view.findViewById(R.id.edtRegistrationPhone);
        CountryHelper countryHelper = new CountryHelper();
        countries = countryHelper.getListOfCountries(requireContext());
        spinnerCountry.setAdapter(new MyCountryAdapter(requireContext(), spinnerCountry, countries));
        // A country chosen before (back from the code step) is selected again.
        String countryCode = getCustomer().getNumberCountryCode();
        if (!countryCode.isEmpty()) {
            // indexOf returns -1 when getUsersCountry's result is not in the list; Math.max turns
            // that into 0, selecting the first country instead of an invalid index.
            spinnerCountry.setSelectedIndex(Math.max(0, countries.indexOf(countryHelper.getUsersCountry(countryCode, countries))));
        }
        view.findViewById(R.id.btnRegistrationPhone).setOnClickListener(v -> onNextClicked());
        return view;
    }

    private void onNextClicked() {
        Country country = countries.get(spinnerCountry.getSelectedIndex());
        String number = edtPhoneNumber.getText();
        // An invalid number stops here with an error on the field, and the customer is left
        // unchanged.
        if (!new PhoneNumberHelper().isValidMobileNumber(number, country)) {
            edtPhoneNumber.setError(R.string.reg_error_phone);
            return;
        }
        Customer customer = getCustomer();
        customer.setPhoneNumber(number);
        customer.setNumberCode(country.getDialCode());
        customer.setNumberCountryCode(country.getCode());
        // The customer is saved before PhoneHelper starts, so anything that reads it afterwards
        // sees the new number and codes together.
        updateCustomer(customer);
        PhoneHelper.getInstance().startPhoneHelper(requireActivity());
    }

    @Override
    protected Spanned getDialogString() {
        return HtmlCompat.fromHtml(getString(R.string.reg_phone_dialog), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    @Override
    protected Drawable getBackGroundImageForBubble() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.reg_bubble);
    }

    @Override
    protected Drawable getBackGroundImageForNumbers() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.reg_step_two);
    }

    /**
     * Back returns to the name step instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        ((RegistrationMainActivity) requireActivity()).loadFragment(true, Customer.RegistrationStep.REG_NAME);
    }
}
