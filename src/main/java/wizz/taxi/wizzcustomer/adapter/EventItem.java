package wizz.taxi.wizzcustomer.adapter;

import java.util.List;

import wizz.taxi.wizzcustomer.pojo.booking.Booking;

/**
 * One group of bookings. As TYPE_EVENT it is drawn as a nested list.
 */
public class EventItem extends ListItem {
	private final List<Booking> bookingBean;

	public EventItem(List<Booking> bookingBean) {
		this.bookingBean = bookingBean;
	}

	public  List<Booking> getEvent() {
		return bookingBean;
	}

	@Override
	public int getType() {
		return TYPE_EVENT;
	}
}
