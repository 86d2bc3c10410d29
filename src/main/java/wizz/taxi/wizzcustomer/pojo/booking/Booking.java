package wizz.taxi.wizzcustomer.pojo.booking;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.pojo.address.ConfirmAddressStatus;
import wizz.taxi.wizzcustomer.pojo.appconfig.Company;
import wizz.taxi.wizzcustomer.pojo.appconfig.VehicleList;
import wizz.taxi.wizzcustomer.pojo.driver.Driver;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.pojo.vehicle.Vehicle;
import wizz.taxi.wizzcustomer.util.DateUtils;
import wizz.taxi.wizzcustomer.util.StringUtils;

/**
 * A job: addresses, status, price, driver, vehicle and payment. Serializable for intent extras and
 * stored field by field (Gson) in BookingSQLHelper. Parts that callers chain on are never null: a
 * Gson "null" read back from the database is replaced by a default on first access.
 */
public class Booking implements Serializable, Cloneable {

    /**
     * Status codes: 0 waiting for dispatch, 1 accepted, 2 dispatched, 3 arrived, 4 on board,
     * 5 completed, 6 no-show, 7 cancelled.
     */
    private static final String[] STATUS_MESSAGES = {
            "Your booking is waiting for a driver",
            "Your booking has been accepted",
            "Your driver is on the way",
            "Your driver has arrived",
            "You are on board",
            "Your journey is complete",
            "Your driver reported a no-show",
            "Your booking has been cancelled"};
    private static final String[] SHORT_STATUS_MESSAGES = {
            "Waiting", "Accepted", "On Route", "Arrived", "On Board", "Completed", "No Show", "Cancelled"};
    private static final String DEFAULT_CAR_IMAGE = "toyota_prius_black";

    private long id;
    private long jobId;
    private int jobStatus;
    private BookingAddresses addresses = new BookingAddresses(ConfirmAddressStatus.UNDEFINED);
    private Driver driver = new Driver.Builder().build();
    private Vehicle trackingVehicle = new Vehicle.Builder().build();
    private VehicleList vehicleType = new VehicleList();
    private PaymentMethod paymentMethod = new PaymentMethod.Builder().build();
    private String price;
    /**
     * Null means ASAP: getFutureDate() then gives the current time.
     */
    private Date bookingDate;
    private Date returnDate;
    private String trackMyTaxi;
    private PubNubData pubNubData = new PubNubData();
    private boolean priority;
    private String discountCode;
    private String polyline;
    private String eta = "0";
    private Company companyForJob;

    public Booking() {
    }

    public long getID() {
        return id;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    /**
     * Ignores values outside the known codes 0-7; forceJobStatus stores any value.
     */
    public void setJobStatus(int jobStatus) {
        if (jobStatus >= 0 && jobStatus < STATUS_MESSAGES.length) {
            this.jobStatus = jobStatus;
        }
    }

    public void forceJobStatus(int jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getJobStatusMessage() {
        return jobStatus >= 0 && jobStatus < STATUS_MESSAGES.length ? STATUS_MESSAGES[jobStatus] : "Booking updated";
    }

    public String getShortJobStatusMessage() {
        return jobStatus >= 0 && jobStatus < SHORT_STATUS_MESSAGES.length ? SHORT_STATUS_MESSAGES[jobStatus] : "Unknown";
    }

    public boolean isBookingPOB() {
        return jobStatus == 4;
    }

    public boolean isBookingOnRouteOrArrived() {
        return jobStatus == 2 || jobStatus == 3;
    }

    public BookingAddresses getAddresses() {
        if (addresses == null) addresses = new BookingAddresses(ConfirmAddressStatus.UNDEFINED);
        return addresses;
    }

    public void setAddresses(BookingAddresses addresses) {
        this.addresses = addresses;
    }

    public Driver getDriver() {
        if (driver == null) driver = new Driver.Builder().build();
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public Vehicle getTrackingVehicle() {
        if (trackingVehicle == null) trackingVehicle = new Vehicle.Builder().build();
        return trackingVehicle;
    }

    public void setTrackingVehicle(Vehicle trackingVehicle) {
        this.trackingVehicle = trackingVehicle;
    }

    /**
     * The drawable named by the tracking vehicle's image name ("toyota_prius_black" when unset),
     * or the plain saloon sprite when no such drawable exists.
     */
    public Drawable getDriverCarImage(Context context) {
        String imageName = getTrackingVehicle().getImageName();
        int resId = context.getResources().getIdentifier(StringUtils.isNullOrEmpty(imageName) ? DEFAULT_CAR_IMAGE : imageName,
                "drawable", context.getPackageName());
        return ContextCompat.getDrawable(context, resId != 0 ? resId : R.drawable.sprite_saloon_000);
    }

    public VehicleList getVehicleType() {
        if (vehicleType == null) vehicleType = new VehicleList();
        return vehicleType;
    }

    public void setVehicleType(VehicleList vehicleType) {
        this.vehicleType = vehicleType;
    }

    public PaymentMethod getPaymentMethod() {
        if (paymentMethod == null) paymentMethod = new PaymentMethod.Builder().build();
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethodAsString() {
        return new Gson().toJson(getPaymentMethod());
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The pickup date, or for an ASAP booking the current time less a millisecond, so that it is
     * already before any later "now" (MorphingTopBarLayout.setEta). Never null; may lie in the past.
     */
    public Date getFutureDate() {
        return bookingDate != null ? bookingDate : new Date(System.currentTimeMillis() - 1);
    }

    public void setBookingDate(Date bookingDate) {
        this.bookingDate = bookingDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    /**
     * "ASAP" up to five minutes ahead, else e.g. "Mar 05\n14:30".
     */
    public String getBookingTimeAsString() {
        return DateUtils.getFormattedDateForActiveBooking(getFutureDate(), false);
    }

    /**
     * "None Set" without a return date.
     */
    public String getReturnTimeAsString() {
        return DateUtils.getFormattedDateForReturnBooking(returnDate, false);
    }

    /**
     * Pickup time of day, e.g. "02:30 pm".
     */
    public String getReceiptTimeAsString() {
        return DateUtils.convertDateToString(getFutureDate(), "hh:mm a");
    }

    public String getTrackMyTaxi() {
        return trackMyTaxi;
    }

    public void setTrackMyTaxi(String trackMyTaxi) {
        this.trackMyTaxi = trackMyTaxi;
    }

    public PubNubData getPubNubData() {
        if (pubNubData == null) pubNubData = new PubNubData();
        return pubNubData;
    }

    public void setPubNubData(PubNubData pubNubData) {
        this.pubNubData = pubNubData;
    }

    public boolean getPriority() {
        return priority;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    /**
     * Minutes to pickup as text; "0" means none known.
     */
    public String getEta() {
        return eta != null ? eta : "0";
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public Company getCompanyForJob() {
        return companyForJob;
    }

    public void setCompanyForJob(Company companyForJob) {
        this.companyForJob = companyForJob;
    }

    /**
     * The copy gets its own addresses (a deep copy), so changing the copy's pickup, destination or
     * via order leaves this booking unchanged.
     */
    @Override
    public Booking clone() throws CloneNotSupportedException {
        Booking booking = (Booking) super.clone();
        booking.addresses = new Gson().fromJson(new Gson().toJson(getAddresses()), BookingAddresses.class);
        return booking;
    }

    /**
     * PubNub keys and channel of the job's tracking feed, from the status push.
     */
    public static class PubNubData implements Serializable {
        private String subKey = "";
        private String authKey = "";
        private String channel = "";

        public String getSubKey() {
            return subKey;
        }

        public void setSubKey(String subKey) {
            this.subKey = subKey;
        }

        public String getAuthKey() {
            return authKey;
        }

        public void setAuthKey(String authKey) {
            this.authKey = authKey;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
