/*
 * Reads the fields of a job status payload from a JSON object, one getter per key. Each getter
 * falls back to a default when its key is absent: 0 for numbers, an empty string for text, and a
 * fixed image name for the vehicle photo. The getters are package-private and are used by
 * JobStatusHelper, which extends this class. They keep no state, so one object can serve any
 * number of payloads.
 */
package wizz.taxi.wizzcustomer.booking;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

class JobStatusJsonHelper {

    /**
     * Key names as they appear in the payload; each must match the sender's field name exactly,
     * since has() compares keys case-sensitively.
     */
    private static final String JOB_STATUS = "status";
    private static final String TRACK_MY_TAXI = "trackmytaxi";
    private static final String TRIP_ID = "trip_id";
    private static final String DRIVER_PHONE = "driver_phone";
    private static final String DRIVER_ID = "driver_id";
    private static final String DRIVER_NAME = "driver_name";
    private static final String DRIVER_LAT = "driver_lat";
    private static final String DRIVER_LNG = "driver_lng";
    private static final String DRIVER_RATING = "rating";
    private static final String VEHICLE_MAKE = "vehicle_make";
    private static final String VEHICLE_MODEL = "vehicle_model";
    private static final String VEHICLE_COLOUR = "vehicle_colour";
    private static final String VEHICLE_PHOTO = "vehicle_photo";
    private static final String VEHICLE_REGISTRATION = "vehicle_registration";
    private static final String PRICE = "price";
    private static final String PUBNUB_SUB_KEY = "sub_key";
    private static final String PUBNUB_AUTH_KEY = "auth_key";
    private static final String PUBNUB_CHANNEL = "channel";

    /**
     * Returns 0 when trip_id is absent, so the caller then looks up job number 0; a present but
     * non-numeric value throws JSONException.
     */
    long getJobNumber(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(TRIP_ID) ? jsonObject.getLong(TRIP_ID) : 0;
    }

    int getJobStatus(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(JOB_STATUS) ? jsonObject.getInt(JOB_STATUS) : 0;
    }

    String getTrackMyTaxiUrl(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(TRACK_MY_TAXI) ? jsonObject.getString(TRACK_MY_TAXI) : "";
    }

    String getDriverPhone(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(DRIVER_PHONE) ? jsonObject.getString(DRIVER_PHONE) : "";
    }

    int getDriverID(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(DRIVER_ID) ? jsonObject.getInt(DRIVER_ID) : 0;
    }

    String getDriverName(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(DRIVER_NAME) ? jsonObject.getString(DRIVER_NAME) : "";
    }

    /**
     * An absent coordinate reads as 0.0, which a caller cannot tell apart from a position at
     * latitude or longitude 0.
     */
    double getDriverLat(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(DRIVER_LAT) ? jsonObject.getDouble(DRIVER_LAT) : 0;
    }

    double getDriverLng(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(DRIVER_LNG) ? jsonObject.getDouble(DRIVER_LNG) : 0;
    }

    int getDriverRating(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(DRIVER_RATING) ? jsonObject.getInt(DRIVER_RATING) : 0;
    }

    String getVehicleMake(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(VEHICLE_MAKE) ? jsonObject.getString(VEHICLE_MAKE) : "";
    }

    String getVehicleModel(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(VEHICLE_MODEL) ? jsonObject.getString(VEHICLE_MODEL) : "";
    }

    String getVehicleRegistration(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(VEHICLE_REGISTRATION) ? jsonObject.getString(VEHICLE_REGISTRATION) : "";
    }

    String getVehicleColour(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(VEHICLE_COLOUR) ? jsonObject.getString(VEHICLE_COLOUR) : "";
    }

    /**
     * Unlike the other text getters, a missing photo key yields a fixed default image name, not an
     * empty string.
     */
    String getVehicleImageName(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(VEHICLE_PHOTO) ? jsonObject.getString(VEHICLE_PHOTO) : "toyota_prius_black";
    }

    /**
     * The price arrives Base64-encoded and is decoded to UTF-8 text, e.g. "NS41MA==" becomes
     * "5.50". Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException,
     * which is not a JSONException, so it passes through processJobUpdateJSON's catch up to
     * processJobStatusChange.
     */
    String getPrice(JSONObject jsonObject) throws JSONException {
        byte[] data = Base64.decode(jsonObject.has(PRICE) ? jsonObject.getString(PRICE) : "", Base64.DEFAULT);
        return new String(data, StandardCharsets.UTF_8);
    }

    String getPubnubSubKey(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(PUBNUB_SUB_KEY) ? jsonObject.getString(PUBNUB_SUB_KEY) : "";
    }

    String getPubnubAuthKey(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(PUBNUB_AUTH_KEY) ? jsonObject.getString(PUBNUB_AUTH_KEY) : "";
    }

    String getPubnubChannel(JSONObject jsonObject) throws JSONException {
        return jsonObject.has(PUBNUB_CHANNEL) ? jsonObject.getString(PUBNUB_CHANNEL) : "";
    }

}
