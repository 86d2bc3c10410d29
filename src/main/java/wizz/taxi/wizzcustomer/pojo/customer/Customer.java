/*
 * Holds one rider's account state as a serializable bean. It keeps identity and contact fields,
 * and a phone number that libphonenumber formats on demand from the stored number and region. It
 * also keeps a one-time activation code drawn at construction, registration type and step codes,
 * Firebase phone-auth progress and saved card tokens. A ProfileManager owns the payment methods
 * and profiles. The no-argument constructor gives each field a starting value, leaving only the
 * Firebase key, verification id, resend token and PubNub key null.
 */
package wizz.taxi.wizzcustomer.pojo.customer;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.judopay.judokit.android.api.model.response.CardToken;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.location.MyLatLng;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.util.StringUtils;

public class Customer implements Serializable {

	private long id;
	/**
	 * The phone number is kept as entered in phoneNumber and parsed with numberCountryCode as
	 * libphonenumber's default region; numberCode is stored but not read by any method here.
	 */
	private String firstName, lastName, email, phoneNumber, numberCode, numberCountryCode, activationCode;
	private MyLatLng myLatLng;
	private int registrationType, registrationStep, tipPercentage;
	private ProfileManager profileManager;
	private String pubNubAuthKey;
	private @Nullable String firebaseKey;
	private @Nullable String firebaseVerificationId;
	/**
	 * The resend token and verification id stay null until their setters are called with values
	 * from Firebase phone auth.
	 */
	private @Nullable PhoneAuthProvider.ForceResendingToken firebaseToken;
	/**
	 * These are boxed Booleans and may be null; the constructor sets both to false, so null only
	 * appears if a caller sets it, and unboxing a null in a condition throws.
	 */
	private @Nullable Boolean firebaseSmsWaiting, firebaseCustomerValidatedAutomatically;
	private Boolean feedbackNeverShowAgain;
	/**
	 * The constructor replaces this initial list through setCards; getCards returns that same
	 * list, so callers can change it directly.
	 */
	private List<CardToken> cards = new ArrayList<>();

	/**
	 * SOURCE retention means these IntDef annotations only feed lint and leave nothing at runtime;
	 * the setters take plain ints, so any int is accepted.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({RegistrationType.NONE, RegistrationType.REGISTRATION, RegistrationType.LOGIN, RegistrationType.FACEBOOK, RegistrationType.GOOGLE})
	public @interface RegistrationType {
		int NONE = 0;
		int REGISTRATION = 1;
		int LOGIN = 2;
		int FACEBOOK = 3;
		int GOOGLE = 4;
	}

	/**
	 * Steps run 1 to 4 in registration order, with REG_NONE set apart as 5 rather than 0 as in
	 * RegistrationType.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({RegistrationStep.REG_PHONE, RegistrationStep.REG_VERIFY, RegistrationStep.REG_NAME, RegistrationStep.REG_COMPLETE, RegistrationStep.REG_NONE})
	public @interface RegistrationStep {
		int REG_PHONE = 1;
		int REG_VERIFY = 2;
		int REG_NAME = 3;
		int REG_COMPLETE = 4;
		int REG_NONE = 5;
	}

	public Customer() {
		this.setId(0);
		this.setFirstName("");
		this.setLastName("");
		this.setPhoneNumber("");
		this.setEmail("");
		this.setNumberCode("");
		this.setNumberCountryCode("");
		this.setLatLng(new MyLatLng(0.0, 0.0));
		// The code length is read through the app-wide config singleton, so that config and its
		// options must be available whenever a Customer is constructed.
		int authCodeLength = AppConfigInstance.getInstance().getAppConfig().getOptions().getAuthCodeLength();
		this.setActivationCode(generateRandomNumber(authCodeLength));
		this.setRegistrationType(RegistrationType.NONE);
		// New customers start at the name step, not at REG_PHONE.
		this.setRegistrationStep(RegistrationStep.REG_NAME);
		this.setProfileManager(new ProfileManager());
		this.setTipPercentage();
		this.setPubNubAuthKey();
		this.feedbackNeverShowAgain = false;
		this.setFirebaseVerificationId(null);
		this.setFirebaseToken(null);
		this.setFirebaseSmsWaiting(false);
		this.setFirebaseCustomerValidatedAutomatically(false);
		this.setCards(new ArrayList<>());
	}

	// Random number with the given count of digits, or "0" for lengths below one
	private String generateRandomNumber(int length) {
		if (length < 1) {
			return "0";
		}

		Random rand = new SecureRandom();
		// The cast applies to pow before the multiply. For length 4, pow is 1000, bound 8999 and
		// min 1000, so nextInt yields 0..8998 and the result lies in 1000..9998: always four
		// digits with no leading zero.
		double pow = Math.pow(10, length - 1);
		int bound = (int) pow * 9 - 1;
		int min = (int) pow;
		int randomNumber = rand.nextInt(bound) + min;
		return String.valueOf(randomNumber);
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	/**
	 * Returns "" when the first name is null or empty, even if a last name exists; otherwise it
	 * joins the names with one space, leaving a trailing space when the last name is empty.
	 */
	public String getFullName() {
		return StringUtils.isNullOrEmpty(this.getFirstName()) ? "" : this.getFirstName() + " " + this.getLastName();
	}

	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }

	public String getLastName() { return lastName; }
	public void setLastName(String surname) { this.lastName = surname; }

	/**
	 * Parses the stored number against the country code and renders it in the requested format;
	 * connectTheseNumbers strips the spaces that formats such as INTERNATIONAL insert. On a parse
	 * failure the stack trace is printed and "" is returned, so callers must treat an empty string
	 * as an unparseable number.
	 */
	public String getFullPhoneNumber(boolean connectTheseNumbers, PhoneNumberUtil.PhoneNumberFormat phoneNumberFormat) {
		String formattedNumber = "";
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber parsedNumber;
		try {
			parsedNumber = phoneUtil.parse(this.getPhoneNumber(), this.getNumberCountryCode());
			formattedNumber = phoneUtil.format(parsedNumber, phoneNumberFormat);
			if (connectTheseNumbers) {
				formattedNumber = formattedNumber.replaceAll(" ", "");
			}
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
		return formattedNumber;
	}

	/**
	 * Does the same parse as getFullPhoneNumber but always uses E.164, which has no spaces, and
	 * likewise returns "" when parsing fails.
	 */
	public String getFormattedPhoneNumber() {
		String formattedNumber = "";
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber parsedNumber;
		try {
			parsedNumber = phoneUtil.parse(this.getPhoneNumber(), this.getNumberCountryCode());
			formattedNumber = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
		return formattedNumber;
	}

	public String getPhoneNumber() { return phoneNumber; }
	public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

	/**
	 * Lowercases on every read rather than on write, so the stored value keeps its case and a null
	 * email makes this getter throw.
	 */
	public String getEmail() { return email.toLowerCase(); }
	public void setEmail(String email) { this.email = email; }

	public String getNumberCode() { return numberCode; }
	public void setNumberCode(String numberCode) { this.numberCode = numberCode; }

	public String getNumberCountryCode() { return numberCountryCode; }
	public void setNumberCountryCode(String numberCountryCode) { this.numberCountryCode = numberCountryCode; }

	public MyLatLng getLatLng() { return myLatLng; }
	public void setLatLng(MyLatLng myLatLng) { this.myLatLng = myLatLng; }

	public String getActivationCode() { return activationCode; }
	public void setActivationCode(String activationCode) { this.activationCode = activationCode; }

	public int getRegistrationType() { return registrationType; }
	public void setRegistrationType(int registrationType) { this.registrationType = registrationType; }

	public int getRegistrationStep() { return registrationStep; }
	public void setRegistrationStep(int registrationStep) { this.registrationStep = registrationStep; }

	public ProfileManager getProfileManager() { return profileManager; }
	public void setProfileManager(ProfileManager profileManager) { this.profileManager = profileManager; }

	/**
	 * Appends to the profile manager's list rather than replacing anything, so the same method
	 * passed twice is added twice.
	 */
	public void updatePaymentMethods(PaymentMethod paymentMethod) { this.profileManager.addPaymentMethod(paymentMethod); }

	public int getTipPercentage() { return tipPercentage; }
	/**
	 * This is private and only ever assigns 0, so the tip percentage read from this class is
	 * always 0.
	 */
	private void setTipPercentage() { tipPercentage = 0; }

	public String getPubNubAuthKey() { return pubNubAuthKey; }
	/**
	 * This is private and only assigns null, so getPubNubAuthKey always returns null.
	 */
	private void setPubNubAuthKey() { pubNubAuthKey = null; }

	@Nullable
	public String getFirebaseVerificationId() { return firebaseVerificationId; }
	public void setFirebaseVerificationId(@Nullable String firebaseVerificationId) { this.firebaseVerificationId = firebaseVerificationId; }

	@Nullable
	public PhoneAuthProvider.ForceResendingToken getFirebaseToken() { return firebaseToken; }
	public void setFirebaseToken(@Nullable PhoneAuthProvider.ForceResendingToken firebaseToken) { this.firebaseToken = firebaseToken; }

	@Nullable
	public Boolean getFirebaseSmsWaiting() { return firebaseSmsWaiting; }
	public void setFirebaseSmsWaiting(@Nullable Boolean firebaseSmsWaiting) { this.firebaseSmsWaiting = firebaseSmsWaiting; }

	@Nullable
	public Boolean getFirebaseCustomerValidatedAutomatically() { return firebaseCustomerValidatedAutomatically; }
	public void setFirebaseCustomerValidatedAutomatically(@Nullable Boolean firebaseValidatedAutomatically) { this.firebaseCustomerValidatedAutomatically = firebaseValidatedAutomatically; }

	public Boolean getFeedbackNeverShowAgain() { return feedbackNeverShowAgain; }
	public void setFeedbackNeverShowAgain(Boolean feedbackNeverShowAgain) { this.feedbackNeverShowAgain = feedbackNeverShowAgain; }

	/**
	 * No method in this class assigns firebaseKey; FirebasePojoInstance reads it as a fallback
	 * token.
	 */
	@Deprecated
	@Nullable
	public String getFirebaseKey() { return firebaseKey; }

	public List<CardToken> getCards() { return cards; }
	/**
	 * Appends with no duplicate check.
	 */
	public void addCard(CardToken cardToken) { this.cards.add(cardToken); }
	private void setCards(List<CardToken> cards) { this.cards = cards; }
}
