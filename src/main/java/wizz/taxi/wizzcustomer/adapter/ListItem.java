/*
 * Base entry for mixed lists; subclasses report header or event type.
 */
package wizz.taxi.wizzcustomer.adapter;

public abstract class ListItem {
	public static final int TYPE_EVENT = 1;
	public static final int TYPE_HEADER = 0;
	public abstract int getType();
}
