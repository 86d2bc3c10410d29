package wizz.taxi.wizzcustomer.adapter;

/**
 * A section header row: a day in the booking history, or "true"/"false" in favourites.
 */
public class HeaderItem extends ListItem {
	private final String header;

	public HeaderItem(String header) {
		this.header = header;
	}

	public String getHeader() {
		return header;
	}

	@Override
	public int getType() {
		return TYPE_HEADER;
	}
}
