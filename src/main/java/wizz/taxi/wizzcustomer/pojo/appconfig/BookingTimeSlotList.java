package wizz.taxi.wizzcustomer.pojo.appconfig;

/**
 * A free pickup time offered after a 468 reply, as "yyyy-MM-dd'T'HH:mm:ss".
 */
public class BookingTimeSlotList {
    private String time_slot;

    public String getTime_slot() {
        return time_slot;
    }

    public void setTime_slot(String time_slot) {
        this.time_slot = time_slot;
    }
}
