/*
 * Gets a price quote, and a route when needed, for a booking before it is placed. sendQuote first
 * checks the cash rule from ServerCallJob. It then builds the request map, asking for a polyline
 * only when the booking has none, and sends it as a critical call tied to the booking. The
 * response is routed to one of the five OnQuoteCompleted callbacks, by success, by status 456 and
 * by the error text.
 */
package wizz.taxi.wizzcustomer.api.calls.job;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.flowview.booking.view.MorphingTopBarLayout;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.StringUtils;

public class ServerCallJobQuote extends ServerCallJob {

    private static final String URL = "customer/booking/quote";

    public void sendQuote(final Booking booking, final OnQuoteCompleted completed){
        // Rejected journeys end here without any network call.
        if(isJobInAreaAndCashAndCashDisabled(booking)) {
            completed.onCashUnavailable();
            return;
        }

        boolean needsPolyline = StringUtils.isNullOrEmpty(booking.getPolyline());
        HashMap<String, String> paramMap = getRequestMap(booking, needsPolyline);

        sendPostCriticalCallWithBooking(ServerCallJobQuote.class,
                booking,
                paramMap,
                (success, statusCode, response) -> {

                    if (success) {
                        try {
                            JSONObject quoteResponse = new JSONObject(response);
                            String price = quoteResponse.getString("price");
                            String priceType = quoteResponse.getString("priceType");
                            // All three price fields are required. If any is missing, a
                            // JSONException is raised and onFailure is reported.
                            String priceBeforeDiscount = quoteResponse.getString("totalPriceBeforeDiscount");

                            // The route is used only when both polyline and mins are present. eta
                            // is then required as an integer, so a missing eta also ends in
                            // onFailure.
                            if (quoteResponse.has("polyline") && quoteResponse.has("mins")) {
                                String polyline = quoteResponse.getString("polyline");
                                String mins = quoteResponse.getString("mins");

                                int eta = quoteResponse.getInt("eta");
                                String strEta = String.valueOf(eta);

                                // The listener is called before the booking's polyline and eta are
                                // updated, so it sees the old values on the booking.
                                completed.onSuccess(priceType, price, priceBeforeDiscount, mins, strEta, polyline);

                                booking.setPolyline(polyline);
                                booking.setEta(strEta);
                                // The ETA is also pushed to the top bar through its static
                                // listener.
                                MorphingTopBarLayout.onEtaUpdated.onEtaUpdated(strEta);
                            } else {
                                // Without route data, the listener gets empty strings for mins,
                                // eta and polyline.
                                completed.onSuccess(priceType, price, priceBeforeDiscount, "", "", "");
                            }

                        } catch (JSONException e) {
                            completed.onFailure();
                            e.printStackTrace();
                        }
                    } else if (statusCode == 456) {
                        // For status 456 the raw response text is searched: any mention of
                        // "voucher" or "discount" is treated as a rejected discount code, and
                        // anything else as an error from the dispatch service.
                        if (response.contains("voucher") || response.contains("discount")) {
                            completed.onDiscountCodeFailed(response);
                        } else {
                            completed.onIcabbiError(response);
                        }
                    } else {
                        completed.onFailure();
                    }
                });

    }

    @Override
    public String getSubUrl() {
        return URL;
    }


    /**
     * Exactly one method is called for each sendQuote.
     */
    public interface OnQuoteCompleted{
        void onSuccess(String priceType, String price, String priceBeforeDiscount, String mins, String eta, String polyline);
        void onFailure();
        void onIcabbiError(String errorMessage);
        void onDiscountCodeFailed(String errorMessage);
        void onCashUnavailable();
    }
}
