package wizz.taxi.wizzcustomer.activity.registration;

import wizz.taxi.wizzcustomer.activity.ToolbarActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;

/**
 * Base class for registration activities. Registration activities can alter
 * the customer data object; the update is propagated to the MyApplication object.
 */

public abstract class RegistrationActivity extends ToolbarActivity {

    @Override
    public abstract String getToolbarTitle();


    /**
     * Stores the registration step on the customer and saves the customer.
     *
     * @param registrationStep the new registration step
     */

    void setRegistrationStep(int registrationStep) {
        // The changed customer is handed back to MyApplication so the new step reaches the
        // application-wide customer.
        Customer customer = getCustomer();
        customer.setRegistrationStep(registrationStep);
        MyApplication.getInstance().updateCustomer(customer);
    }

}
