/*
 * Carries the driver details for a booking. Instances come only from Driver.Builder, and every
 * text field and the photo start non-null, with getNote and getPhoto restoring a default if null
 * was stored.
 */
package wizz.taxi.wizzcustomer.pojo.driver;

import java.io.Serializable;

/**
 * The driver assigned to a booking, filled from status pushes. Text fields start empty, never null.
 */
public class Driver implements Serializable {

    private int id;
    private String name = "";
    private String phone = "";
    private double latitude;
    private double longitude;
    /**
     * Stored as given; setRating checks no range.
     */
    private int rating;
    private String note = "";
    private DriverPhoto photo = new DriverPhoto();

    /**
     * Private, so code outside the class gets a Driver through Builder.build(), which sets
     * nothing.
     */
    private Driver() {
    }

    public static class Builder {
        public Driver build() {
            return new Driver();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * The customer's note for the driver, "" when none.
     */
    public String getNote() {
        // setNote accepts null, so the getter maps it to an empty string.
        return note != null ? note : "";
    }

    public void setNote(String note) {
        this.note = note;
    }

    public DriverPhoto getPhoto() {
        // Created lazily if the field was null, so the same DriverPhoto is returned on later
        // calls.
        if (photo == null) photo = new DriverPhoto();
        return photo;
    }
}
