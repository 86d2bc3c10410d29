/*
 * Wraps the list of vehicle types. The list starts empty rather than null, so callers can iterate
 * it without a null check.
 */
package wizz.taxi.wizzcustomer.pojo.appconfig;

import java.util.ArrayList;

public class Vehicle {
    private ArrayList<VehicleList> vehicleList = new ArrayList<>();

    public ArrayList<VehicleList> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(ArrayList<VehicleList> vehicleList) {
        this.vehicleList = vehicleList;
    }

    @Override
    public String toString() {
        return "ClassPojo [vehicleList = " + vehicleList + "]";
    }
}
