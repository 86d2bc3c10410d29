/*
 * Describes one vehicle type: passenger and suitcase counts as strings, a name, an attribute and
 * an icon name that is resolved to a drawable resource. It implements Serializable, so instances
 * can go through Java serialization.
 */
package wizz.taxi.wizzcustomer.pojo.appconfig;

import android.content.Context;

import java.io.Serializable;

import wizz.taxi.wizzcustomer.R;

public class VehicleList implements Serializable {
    private String passengers;
    private String imageName;
    private String name;
    private String suitcases;
    private String attribute;

    public VehicleList() {

    }

    public String getPassengers() {
        return passengers;
    }

    public void setPassengers(String passengers) {
        this.passengers = passengers;
    }

    /**
     * Private, so outside code gets the icon only as a resource id through getResIDForImage.
     */
    private String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuitcases() {
        return suitcases;
    }

    public void setSuitcases(String suitcases) {
        this.suitcases = suitcases;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /**
     * Looks up the drawable by name at runtime. A null image name becomes "icon_saloon", and
     * selection appends "_h". For example, "icon_exec" with selected true looks up "icon_exec_h".
     * getIdentifier returns 0 when no such drawable exists, and the code then returns the plain
     * icon_saloon resource, without the highlighted suffix.
     */
    public int getResIDForImage(Context context, Boolean selected) {

        int id;
        String iconName;
        if (getImageName() == null) {
            iconName = "icon_saloon";
        } else {
            iconName = getImageName();
        }
        if (selected) {
            iconName = iconName + "_h";
        }
        // The package name is taken from the context, so the lookup searches that app's own
        // resources.
        id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

        if (id == 0) {
            id = R.drawable.icon_saloon;
        }
        return id;
    }

    @Override
    public String toString() {
        return "ClassPojo [passengers = " + passengers + ", imageName = " + imageName + ", name = " + name + ", suitcases = " + suitcases + ", attribute = " + attribute + "]";
    }
}
