/*
 * Wraps a list of bookings as one TYPE_EVENT entry, returning the list it was given.
 */
package wizz.taxi.wizzcustomer.adapter;

import java.util.List;

import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class EventItem extends ListItem {
	private final List<Booking> bookings;

	public EventItem(List<Booking> bookings) {
		this.bookings = bookings;
	}

	public  List<Booking> getBookings() {
		return bookings;
	}

	@Override
	public int getType() {
		return TYPE_EVENT;
	}
}
