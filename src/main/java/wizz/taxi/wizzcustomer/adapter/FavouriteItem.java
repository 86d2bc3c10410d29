/*
 * Wraps one Address as a TYPE_EVENT entry, so it can sit among header entries in the favourites
 * list.
 */
package wizz.taxi.wizzcustomer.adapter;

import wizz.taxi.wizzcustomer.pojo.address.Address;

public class FavouriteItem extends ListItem {
    private final Address address;

    public FavouriteItem(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public int getType() {
        return TYPE_EVENT;
    }
}
