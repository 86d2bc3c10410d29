/*
 * Holds the make, model, registration, colour and image name of the tracking car. Instances come
 * only from Vehicle.Builder, and every field but imageName starts as an empty string.
 */
package wizz.taxi.wizzcustomer.pojo.vehicle;

import java.io.Serializable;

/**
 * The car of the driver tracking a booking (not a config vehicle type). imageName names its
 * drawable.
 */
public class Vehicle implements Serializable {

    private String make = "";
    private String model = "";
    private String registration = "";
    private String colour = "";
    /**
     * Starts null; Booking.getDriverCarImage treats null or empty as "toyota_prius_black" and
     * falls back to a saloon sprite when no drawable has this name.
     */
    private String imageName;

    /**
     * Private, so Builder.build() is the way to get an instance.
     */
    private Vehicle() {
    }

    public static class Builder {
        public Vehicle build() {
            return new Vehicle();
        }
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
