/*
 * Keeps the rider's payment methods and two profile slots, personal at index 0 and business at
 * index 1, plus a reference to the selected profile. The constructor seeds one payment method of
 * type 1 and a personal profile named "Personal" that starts selected. The business slot stays
 * null until updateBusinessProfile fills it.
 */
package wizz.taxi.wizzcustomer.pojo.customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

public class ProfileManager implements Serializable {
	private List<PaymentMethod> listPaymentMethods;
	private final Profile[] availableProfiles = new Profile[2];
	private Profile selectedProfile;

	public ProfileManager() {
		setDefaultPayments();
		setDefaultProfiles();
	}

	/**
	 * Selects personal only when the current profile is both business and active; in every other
	 * case it selects slot 1, which is null if no business profile was set.
	 */
	public void switchProfiles() {
		setSelectedProfile(this.isBusinessProfileSelected() ? getPersonalProfile() : getBusinessProfile());
	}

	public Profile getSelectedProfile() {
		return selectedProfile;
	}

	/**
	 * Returns the live array, so writes through it change the slots.
	 */
	public Profile[] getProfileList() {
		return availableProfiles;
	}

	public void setSelectedProfile(Profile selectedProfile) {
		this.selectedProfile = selectedProfile;
	}

	public List<PaymentMethod> getPaymentMethods() {
		return listPaymentMethods;
	}

	public void addPaymentMethod(PaymentMethod paymentMethod) {
		listPaymentMethods.add(paymentMethod);
	}

	/**
	 * List.set throws IndexOutOfBoundsException for a position outside 0..size-1.
	 */
	public void updatePaymentMethod(int position, PaymentMethod paymentMethod) {
		listPaymentMethods.set(position, paymentMethod);
	}

	public void clearPaymentMethods() {
		listPaymentMethods.clear();
	}

	/**
	 * Removes only the first element equal to the argument, and does nothing if none matches.
	 */
	public void removePaymentMethod(PaymentMethod paymentMethod) {
		listPaymentMethods.remove(paymentMethod);
	}

	private boolean isBusinessProfileSelected() {
		return this.selectedProfile.isBusiness() && this.selectedProfile.isActive();
	}

	public void updatePersonalProfile(Profile profile) {
		availableProfiles[0] = profile;
	}

	private Profile getPersonalProfile() {
		return availableProfiles[0];
	}

	public void updateBusinessProfile(Profile profile) {
		availableProfiles[1] = profile;
	}

	private Profile getBusinessProfile() {
		return availableProfiles[1];
	}

	private void setDefaultPayments() {
		this.listPaymentMethods = new ArrayList<>();
		PaymentMethod paymentMethod = new PaymentMethod.Builder().paymentType(1).build();
		this.listPaymentMethods.add(paymentMethod);
	}

	private void setDefaultProfiles() {
		this.availableProfiles[0] = new Profile("Personal");
		this.selectedProfile = availableProfiles[0];
	}

}
