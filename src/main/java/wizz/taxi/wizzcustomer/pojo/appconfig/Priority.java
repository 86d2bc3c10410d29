/*
 * Describes the priority option's cost, alias and type, which defaults to "priority". It maps the
 * type to an icon and a label. The is-methods compare the type ignoring case, while the icon and
 * label choices compare it exactly, so only the exact "priority" takes the priority branches and
 * every other non-null value takes the meet-and-greet ones.
 */
package wizz.taxi.wizzcustomer.pojo.appconfig;

import android.content.Context;
import android.graphics.drawable.Drawable;

import wizz.taxi.wizzcustomer.R;

public class Priority {
    private String cost;
    private String alias;
    private String type = "priority";

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    @Override
    public String toString() {
        return "ClassPojo [alias = " + alias + ", cost = " + cost + "]";
    }

    /**
     * Private, so other classes read the type only through the checks below.
     */
    private String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMeetAndGreet() {
        // Case-insensitive, so "MeetAndGreet" and "meetandgreet" both match.
        return this.getType().equalsIgnoreCase("meetandgreet");
    }

    public boolean isPriority() {
        return this.getType().equalsIgnoreCase("priority");
    }

    public Drawable getDrawableForPriority(Context context, boolean highlighted) {
        // A null type always yields the unselected priority icon, whatever the highlighted flag
        // is.
        if (this.getType() == null)
            return context.getResources().getDrawable(R.drawable.icon_priorityunselected_small);

        // An exact, case-sensitive match, so "Priority" falls through to the meet-and-greet icons.
        if (this.getType().equals("priority")) {
            if (highlighted)
                return context.getResources().getDrawable(R.drawable.icon_priority_small);
            else
                return context.getResources().getDrawable(R.drawable.icon_priorityunselected_small);
        } else {
            if (highlighted)
                return context.getResources().getDrawable(R.drawable.icon_meet_greet_h);
            else
                return context.getResources().getDrawable(R.drawable.icon_meet_greet_unselected);
        }
    }

    public String getStringForPriority(Context context) {
        // Also an exact match; any other type returns the meet-and-greet label.
        if (this.getType().equals("priority"))
            return context.getResources().getString(R.string.active_booking_priority);
        else
            return context.getResources().getString(R.string.meet_amp_greet);
    }
}
