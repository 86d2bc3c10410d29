/*
 * Robolectric tests for address rules under the map search: a place-by-id lookup running alongside
 * an autocomplete request, how BookingAddresses appends, replaces and removes via stops, and how
 * the pickup's confirm status is derived. The last test then shows how that status decides whether
 * Book posts a job or opens a confirm screen. It drives MapsActivity against an HTTP backend and
 * reads and sets state on the MyBooking singleton's booking and on the application's SQL helpers.
 * The book helper reports each outcome as the flow view type it lands on.
 */
package wizz.taxi.wizzcustomer.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallAddresses;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallAutocomplete;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallPlaceSearchById;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.jobs.MapSearchJobsTest;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.booking.BookingAddresses;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;

/** Rules the map search jobs rest on: place lookups, via slots, the confirm-status decision. */
@RunWith(AppTestRunner.class)
public class AddressRulesTest {

    @Test
    public void placeLookupIsNotCancelledByAutocompleteKeystroke() throws Exception {
        // Both calls go out back to back, and the place lookup must still succeed, so a later
        // autocomplete does not cancel it.
        AppHost.startBackend("HTTP");
        Address waterloo = new Address.Builder().addressLine1("Waterloo Station").placesId("gz03").build();
        // done is set on either outcome so the wait ends, and failed tells which outcome it was.
        AtomicBoolean done = new AtomicBoolean(), failed = new AtomicBoolean();
        new ServerCallPlaceSearchById().getPlaceByPlaceId(waterloo, new ProgressDialog.OnServerCallCompleted() {
            public void onSuccess() { done.set(true); }
            public void onFailure() { failed.set(true); done.set(true); }
        });
        new ServerCallAutocomplete().sendAutocompleteRequest("Wat", new Location(""), new ServerCallAddresses.OnPlaceSearchRequest() {
            public void onStart() { }
            public void onFinish(java.util.ArrayList<Address> addresses) { }
        });
        assertTrue(AppHost.waitFor(done::get, 10000));
        assertTrue(!failed.get());
        // A successful lookup writes the coordinates into the Address object that was passed in.
        assertEquals(51.5031, waterloo.getLatitude(), 1e-6);
    }

    @Test
    public void viaSlotsAppendReplaceAndRemoveTheEditedOne() {
        // BookingAddresses(0) starts with no vias; index 3 addresses the via list here, and
        // setBeingEdited picks which via a set replaces or removes.
        BookingAddresses a = new BookingAddresses(0);
        Address one = via("One"), two = via("Two"), three = via("Three");
        a.setBeingEdited(0);
        // Editing index 0 on an empty via list appends, and so does editing index 1 on a
        // one-element list.
        a.setAddress(one, 3);
        a.setBeingEdited(1);
        a.setAddress(two, 3);
        assertEquals(List.of(one, two), a.getViaAddresses());
        a.setBeingEdited(0);
        // With index 0 in range, the set replaces One with Three in place, and Two keeps its
        // position.
        a.setAddress(three, 3);
        assertEquals(List.of(three, two), a.getViaAddresses());
        a.setBeingEdited(1);
        // Setting null on the edited slot removes that via, so getAddress(3, 1) returns null
        // because only index 0 remains.
        a.setAddress(null, 3);
        assertEquals(List.of(three), a.getViaAddresses());
        assertNull(a.getAddress(3, 1));
        // Nothing edited: a clear does not remove, a new stop is appended.
        a.setBeingEdited(5);
        // Index 5 is past the one-element list, so the null is ignored and the following set
        // appends.
        a.setAddress(null, 3);
        a.setAddress(one, 3);
        assertEquals(List.of(three, one), a.getViaAddresses());
    }

    private static Address via(String line1) {
        // Every via shares the same second line and coordinates, so only addressLine1 tells them
        // apart.
        return new Address.Builder().addressLine1(line1).addressLine2(" London").lat(51.5).lng(-0.12).build();
    }

    @Test
    public void confirmStatusComesFromThePickupAndDecidesBookOrConfirm() throws Exception {
        // The saved address lies 0.0002 degrees north of the map's start, about 22 m, close enough
        // to be taken as the pickup.
        Address near = MapSearchJobsTest.saved("1 Trafalgar Square", " London WC2N 5DN", MapSearchJobsTest.LAT + 0.0002, MapSearchJobsTest.LNG, false);
        MapsActivity map = MapSearchJobsTest.startMap("HTTP", "7700900130");
        Address paddington = new Address.Builder().addressLine1("Paddington Station").addressLine2(" London W2 1HQ").lat(51.5154).lng(-0.1755).build();
        BookingAddresses a = MyBooking.getInstance().getBooking().getAddresses();
        // The strip's destination takes the nearest saved pickup: 2 when typed in, 0 when corrected on the map.
        map.getMapHelper().getBookingFlowView().onAddressSelected(paddington, 2, true);
        assertEquals(2, a.getConfirmAddressStatus());
        near.setCustomerCorrectedLocation(true);
        // The correction flag is persisted through updateAddress before the next selection, which
        // then yields status 0 instead of 2.
        MyApplication.getInstance().getAddressSQLHelper().updateAddress(near);
        map.getMapHelper().getBookingFlowView().onAddressSelected(paddington, 2, true);
        assertEquals(0, a.getConfirmAddressStatus());
        // Without a saved address near, the pickup is my geocoded position: 3.
        MyApplication.getInstance().getAddressSQLHelper().deleteAddress(near);
        // The booking is reset so the pickup is chosen afresh instead of being kept from the
        // previous selection.
        MyBooking.getInstance().resetBooking();
        BookingAddresses b = MyBooking.getInstance().getBooking().getAddresses();
        map.getMapHelper().getBookingFlowView().onAddressSelected(paddington, 2, true);
        // The geocoded pickup arrives asynchronously, so both the address and status 3 are polled
        // for.
        assertTrue(AppHost.waitFor(() -> b.getFromAddress() != null && b.getConfirmAddressStatus() == 3, 10000));
        assertTrue(b.getFromAddress().isCurrentAddress());
        // The customer sees this route's quote (from my position, not the saved pickup's earlier
        // ones) before tapping Book.
        assertTrue(AppHost.waitFor(() -> map.getMapHelper().getGoogleMap().getPolylines().stream().anyMatch(line ->
                Math.abs(line.getPoints().get(0).latitude - b.getFromAddress().getLatitude()) < 1e-5), 10000));
        // Book: 1 and 3 open the confirm screen, 2 does unless the pickup was corrected, 0 books.
        assertEquals(7, book(map, 1, true));
        assertEquals(7, book(map, 3, true));
        assertEquals(7, book(map, 2, false));
        assertEquals(1, book(map, 2, true));
        assertEquals(1, book(map, 0, false));
    }

    private static int book(MapsActivity map, int status, boolean corrected) throws Exception {
        // Stored bookings are counted first, so a posted job shows up as exactly one more row.
        int stored = MyApplication.getInstance().getBookingSQLHelper().getAllBookings().size();
        // The booking flow view is reopened so each call starts from it, whatever the previous
        // call left showing.
        map.getMapHelper().openBookingFlowView();
        BookingAddresses a = MyBooking.getInstance().getBooking().getAddresses();
        // Overrides the status derived from the addresses so each status and flag pair can be
        // tried directly.
        a.setConfirmAddressStatus(status);
        a.getFromAddress().setCustomerCorrectedLocation(corrected);
        View book = map.findViewById(R.id.btn_booking_confirm);
        book.performClick();
        // Booking disables the button at once.
        assertEquals(FlowView.getCurrentFlowTypeView() == 1, !book.isEnabled());
        int flow = FlowView.getCurrentFlowTypeView();
        // The customer waits for a booking's answer, or for the confirm screen to move the map to
        // the pickup (half a second on), before going on: neither reaches a later screen or test.
        if (flow == 1)
            assertTrue(AppHost.waitFor(() -> MyApplication.getInstance().getBookingSQLHelper().getAllBookings().size() == stored + 1, 10000));
        else
            AppHost.pass(500);
        return flow;
    }
}
