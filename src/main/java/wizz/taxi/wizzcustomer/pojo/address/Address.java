/*
 * Holds one saved or looked-up place: its two address lines, coordinates, optional alias, flags
 * for favourite, room number and corrected location, and point counters used for ranking.
 * Instances come either from the no-argument constructor and setters or from Builder, whose build
 * passes its values to the private constructor. getTotalPoints combines the distance and
 * booking-time points with the count. Equality and hashing rest only on the trimmed full address
 * text.
 */
package wizz.taxi.wizzcustomer.pojo.address;

import android.location.Location;

import java.io.Serializable;

import wizz.taxi.wizzcustomer.util.StringUtils;

public class Address implements Serializable {

    /**
     * Zero unless set through Builder, since there is no setter for it.
     */
    private long id;

    private String placesId;
    private String addressLine1;
    private String addressLine2;
    private double latitude;
    private double longitude;
    private double distance;
    /**
     * Distance and booking-time points are set only through setters; getTotalPoints sums them and
     * scales the sum by count.
     */
    private int distancePoint;
    private int bookingTimePoints;
    private long count;
    /**
     * Has a getter but no setter, so only Builder chooses it.
     */
    private boolean isRoomNumberNeeded;
    private boolean isFavourite;
    /**
     * When non-empty, getAddressName shows this instead of the first address line.
     */
    private String alias;
    /**
     * Always false after the private constructor; only setCurrentAddress changes it.
     */
    private boolean isCurrentAddress;
    private String updatedDate;
    private boolean isCustomerCorrectedLocation;
    /**
     * Defaults to zero in Builder when usedCount is not called.
     */
    private int addressUsedCount;

    /**
     * Denotes whether this address is currently being edited or not.
     */
    private boolean isBeingEdited;
    /**
     * Nothing here reads it besides its getter.
     */
    private long timeInMillis;

    public Address() {
    }

    /**
     * Only Builder calls this; distancePoint, bookingTimePoints, count, timeInMillis and
     * isBeingEdited keep their zero or false defaults.
     */
    private Address(long id, String placesId, String addressLine1, String addressLine2, double latitude, double longitude,
                    double distance, boolean isRoomNumberNeeded, boolean isFavourite, String alias, String updatedDate,
                    boolean isCustomerCorrectedLocation, final int addressUsedCount) {

        this.id = id;
        this.placesId = placesId;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.isRoomNumberNeeded = isRoomNumberNeeded;
        this.isFavourite = isFavourite;
        this.alias = alias;
        this.isCurrentAddress = false;
        this.updatedDate = updatedDate;
        this.isCustomerCorrectedLocation = isCustomerCorrectedLocation;
        this.addressUsedCount = addressUsedCount;

    }

    /**
     * Starts every string at empty rather than null, so an Address built without setting a line
     * still trims and joins it without throwing.
     */
    public static class Builder implements Serializable {
        private long id = 0;
        private int distancePoint = 0;
        private int bookingTimePoints = 0;
        private int totalPoints = 0;
        private int count = 0;
        private String placesId = "";
        private String addressLine1 = "";
        private String addressLine2 = "";
        private String addressNickName = "";
        private double latitude = 0;
        private double longitude = 0;
        private double distance = 0;
        /**
         * Built addresses ask for a room number unless the caller turns this off.
         */
        private boolean isRoomNumberNeeded = true;
        private boolean isFavourite = false;
        private boolean customerCorrectedLocation = false;
        private String updatedDate = "";
        private int addressUsedCount;

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder placesId(String placesId) {
            this.placesId = placesId;
            return this;
        }

        public Builder addressLine1(String addressLine1) {
            this.addressLine1 = addressLine1;
            return this;
        }

        public Builder addressLine2(String addressLine2) {
            this.addressLine2 = addressLine2;
            return this;
        }

        /**
         * The nickname becomes the Address alias in build.
         */
        public Builder addressNickName(String addressNickName) {
            this.addressNickName = addressNickName;
            return this;
        }

        public Builder lat(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder lng(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder distance(double distance) {
            this.distance = distance;
            return this;
        }

        public Builder isRoomNumberNeeded(boolean isRoomNumberNeeded) {
            this.isRoomNumberNeeded = isRoomNumberNeeded;
            return this;
        }

        public Builder isFavourite(boolean isFavourite) {
            this.isFavourite = isFavourite;
            return this;
        }

        public Builder updatedDate(String updatedDate) {
            this.updatedDate = updatedDate;
            return this;
        }

        public Builder isCustomerCorrectedLocation(boolean isCustomerCorrectedLocation) {
            this.customerCorrectedLocation = isCustomerCorrectedLocation;
            return this;
        }

        public Builder usedCount(final int addressUsedCount) {
            this.addressUsedCount = addressUsedCount;
            return this;
        }

        /**
         * Each call makes a new Address from the current values, so one builder can produce
         * several.
         */
        public Address build() {
            return new Address(id, placesId, addressLine1, addressLine2, latitude, longitude, distance,
                    isRoomNumberNeeded, isFavourite, addressNickName, updatedDate,
                    customerCorrectedLocation, addressUsedCount);
        }
    }

    public boolean isCurrentAddress() {
        return isCurrentAddress;
    }

    public void setCurrentAddress(boolean currentAddress) {
        isCurrentAddress = currentAddress;
    }

    public boolean isCustomerCorrectedLocation() {
        return isCustomerCorrectedLocation;
    }

    public void setCustomerCorrectedLocation(boolean customerCorrectedLocation) {
        isCustomerCorrectedLocation = customerCorrectedLocation;
    }

    public long getID() {
        return id;
    }

    /**
     * Returns addressLine1 untrimmed, unlike getAddressLine1; a null alias and an empty one both
     * fall back to it.
     */
    public String getAddressName() {
        return StringUtils.isNullOrEmpty(alias) ? addressLine1 : alias;
    }

    /**
     * Throws if addressLine1 was set to null through the setter or a builder call.
     */
    public String getAddressLine1() {
        return addressLine1.trim();
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine2() {
        return addressLine2.trim();
    }

    /**
     * Trims each line before joining, e.g. " 12 High St " and "Leeds" give "12 High St, Leeds".
     */
    public String getFullAddress() {
        return addressLine1.trim() + ", " + addressLine2.trim();
    }

    public boolean getIsRoomNumberNeeded() {
        return isRoomNumberNeeded;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isBeingEdited() {
        return isBeingEdited;
    }

    public void setBeingEdited(boolean beingEdited) {
        isBeingEdited = beingEdited;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    /**
     * Builds a fresh Location with an empty provider name on each call, so changing it does not
     * change this address.
     */
    public Location getLocation() {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        return location;
    }

    public int getDistancePoint() {
        return distancePoint;
    }

    public void setDistancePoint(int distancePoint) {
        this.distancePoint = distancePoint;
    }

    public int getBookingTimePoints() {
        return bookingTimePoints;
    }

    public void setBookingTimePoints(int bookingTimePoints) {
        this.bookingTimePoints = bookingTimePoints;
    }

    /**
     * The two int point counters are added before the result is returned as a long.
     */
    private long getDistanceAndTimePoints() {
        return (distancePoint + bookingTimePoints);
    }

    /**
     * @return total points
     */
    public long getTotalPoints() {


        // Multiplying by 100 and then dividing by 10 always equals ten times the points times
        // count, with no rounding; e.g. distancePoint 3, bookingTimePoints 2 and count 4 give 5 *
        // 100 * 4 / 10 = 200. A zero count gives zero.
        return (((getDistanceAndTimePoints() * 100L) * getCount()) / 10);
    }


    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public int getAddressUsedCount() {
        return addressUsedCount;
    }

    public void setAddressUsedCount(final int addressUsedCount) {
        this.addressUsedCount = addressUsedCount;
    }

    public String getPlacesId() {
        return placesId;
    }

    public void setPlacesId(String placesId) {
        this.placesId = placesId;
    }

    @Override
    public boolean equals(Object object) {
        // Two addresses with the same trimmed lines are equal even if id, coordinates or alias
        // differ; null and other types are unequal.
        if (object instanceof Address){
            return ((Address)object).getFullAddress().equals(getFullAddress());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes what equals compares, so addresses equal but for surrounding spaces hash alike.
        return getFullAddress().hashCode();
    }

}
