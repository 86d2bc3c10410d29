/*
 * Holds the app's feature switches and limits. Each field starts at a default that stays in place
 * until a setter changes it: confirmation flow on with a count of 3, up to 3 vias, HTTP tracking,
 * and returns, discounts and pre-bookings on. AR and user-selectable company start off. The
 * timeDelayGeofencedOverride field has no initializer, so it starts at 0.
 */
package wizz.taxi.wizzcustomer.pojo.appconfig;

public class Options {
    private boolean useConfirmationFlow = true;
    private boolean appEnabled = true;
    private int confirmationFlowCount = 3;
    private boolean arEnabled = false;
    private TrackingMode trackingMode = TrackingMode.HTTP;
    private int numberOfVias = 3;
    private boolean returnEnabled = true;
    private int timeDelayGeofencedOverride;
    private boolean userSelectableCompany = false;
    private int authCodeLength = 4;
    private boolean discountEnabled = true;
    private boolean preBookingsEnabled = true;

    public boolean getUseConfirmationFlow() {
        return useConfirmationFlow;
    }

    public void setUseConfirmationFlow(boolean useConfirmationFlow) {
        this.useConfirmationFlow = useConfirmationFlow;
    }

    public boolean getAppEnabled() {
        return appEnabled;
    }

    public void setAppEnabled(boolean appEnabled) {
        this.appEnabled = appEnabled;
    }

    public int getConfirmationFlowCount() {
        return confirmationFlowCount;
    }

    public void setConfirmationFlowCount(int confirmationFlowCount) {
        this.confirmationFlowCount = confirmationFlowCount;
    }

    public boolean getArEnabled() {
        return arEnabled;
    }

    public void setArEnabled(boolean arEnabled) {
        this.arEnabled = arEnabled;
    }

    @Override
    public String toString() {
        // Covers only the first four settings; tracking mode, vias and the later fields are not
        // printed.
        return "ClassPojo [useConfirmationFlow = " + useConfirmationFlow + ", appEnabled = " + appEnabled + ", confirmationFlowCount = " + confirmationFlowCount + ", arEnabled = " + arEnabled + "]";
    }

    /**
     * Set of tracking transports, with UNKNOWN as a separate value; the field defaults to HTTP.
     */
    public enum TrackingMode {
        PUBNUB,
        FCM,
        HTTP,
        SOCKET,
        UNKNOWN
    }

    public TrackingMode getTrackingMode() {
        return trackingMode;
    }

    public void setTrackingMode(TrackingMode trackingMode) {
        this.trackingMode = trackingMode;
    }

    public int getNumberOfVias() {
        return numberOfVias;
    }

    public void setNumberOfVias(int numberOfVias) {
        this.numberOfVias = numberOfVias;
    }

    public boolean getReturnEnabled() {
        return returnEnabled;
    }

    public void setReturnEnabled(boolean returnEnabled) {
        this.returnEnabled = returnEnabled;
    }

    public int getTimeDelayGeofencedOverride() {
        return timeDelayGeofencedOverride;
    }

    public void setTimeDelayGeofencedOverride(int timeDelayGeofencedOverride) {
        this.timeDelayGeofencedOverride = timeDelayGeofencedOverride;
    }

    public boolean isUserSelectableCompany() {
        return userSelectableCompany;
    }

    public void setUserSelectableCompany(boolean userSelectableCompany) {
        this.userSelectableCompany = userSelectableCompany;
    }

    public int getAuthCodeLength() {
        // A stored 0 is treated as unset. It is replaced by 4 and written back, so
        // setAuthCodeLength(0) followed by a read gives 4. Negative values are returned unchanged.
        if (authCodeLength == 0) {
            authCodeLength = 4;
        }
        return authCodeLength;
    }

    public void setAuthCodeLength(int authCodeLength) {
        this.authCodeLength = authCodeLength;
    }

    public boolean isDiscountEnabled() {
        return discountEnabled;
    }

    public void setDiscountEnabled(boolean discountEnabled) {
        this.discountEnabled = discountEnabled;
    }

    public boolean isPreBookingsEnabled() {
        return preBookingsEnabled;
    }

    public void setPreBookingsEnabled(boolean preBookingsEnabled) {
        this.preBookingsEnabled = preBookingsEnabled;
    }
}
