package wizz.taxi.wizzcustomer.pojo.booking;

import java.io.Serializable;
import java.util.ArrayList;

import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.pojo.address.ConfirmAddressStatus;

/**
 * Pickup, destination and via stops of a booking, with how the pickup was confirmed
 * (ConfirmAddressStatus).
 */
public class BookingAddresses implements Serializable {

    private int confirmAddressStatus;
    private Address fromAddress;
    private Address toAddress;
    private ArrayList<Address> viaAddresses = new ArrayList<>();

    public BookingAddresses(@ConfirmAddressStatus int confirmAddressStatus) {
        this.confirmAddressStatus = confirmAddressStatus;
    }

    public int getConfirmAddressStatus() {
        return confirmAddressStatus;
    }

    public void setConfirmAddressStatus(@ConfirmAddressStatus int confirmAddressStatus) {
        this.confirmAddressStatus = confirmAddressStatus;
    }

    public Address getFromAddress() {
        return fromAddress;
    }

    public Address getToAddress() {
        return toAddress;
    }

    public ArrayList<Address> getViaAddresses() {
        if (viaAddresses == null) viaAddresses = new ArrayList<>();
        return viaAddresses;
    }

    public int getNumVias() {
        return getViaAddresses().size();
    }

    /**
     * Type 1 pickup, 2 destination, 3 the via at index; null when that slot is empty.
     */
    public Address getAddress(@AddressType int type, int index) {
        switch (type) {
            case AddressType.FROM:
                return fromAddress;
            case AddressType.TO:
                return toAddress;
            case AddressType.VIA:
                return index >= 0 && index < getNumVias() ? viaAddresses.get(index) : null;
            default:
                return null;
        }
    }

    /**
     * Marks the via at viaIndex as the one the next setAddress(..., VIA) replaces. An index past
     * the end marks none, so that call appends a new via.
     */
    public void setBeingEdited(int viaIndex) {
        for (int i = 0; i < getNumVias(); i++) {
            viaAddresses.get(i).setBeingEdited(i == viaIndex);
        }
    }

    /**
     * Type 1 sets the pickup and 2 the destination (null clears them). Type 3 replaces the via
     * marked by setBeingEdited, or removes it when address is null; with none marked a non-null
     * address is appended.
     */
    public void setAddress(Address address, @AddressType int type) {
        if (type == AddressType.FROM) {
            fromAddress = address;
        } else if (type == AddressType.TO) {
            toAddress = address;
        } else if (type == AddressType.VIA) {
            int edited = -1;
            for (int i = 0; i < getNumVias(); i++) {
                if (viaAddresses.get(i).isBeingEdited()) {
                    edited = i;
                    break;
                }
            }
            if (address != null) address.setBeingEdited(false);
            if (edited >= 0 && address == null) {
                viaAddresses.remove(edited);
            } else if (edited >= 0) {
                viaAddresses.set(edited, address);
            } else if (address != null) {
                viaAddresses.add(address);
            }
        }
    }

    /**
     * Starts a new, empty via list; a list obtained earlier from getViaAddresses() keeps its
     * entries.
     */
    public void clearViaAddress() {
        viaAddresses = new ArrayList<>();
    }
}
