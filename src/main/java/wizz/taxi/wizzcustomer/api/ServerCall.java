/*
 * Base class for server requests. A subclass supplies getSubUrl and calls one of the send methods,
 * which build a GET or POST and pass it to OkHttpHelper tagged with the subclass's own class, so
 * stopCall can cancel it. getBaseRequest adds the same headers to each request: form content type,
 * Basic auth from the manifest credentials, a company id, app version, customer id and device
 * uuid. getCompanyID picks the company per request: the manifest default for logon, the booking's
 * company when a booking is given, otherwise the company nearest the customer's location. Critical
 * variants always add the FCM token and device type for a customer with a non-zero id; the others
 * add them only when FirebasePojoInstance's send flag is set.
 */
package wizz.taxi.wizzcustomer.api;

import android.location.Location;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;

import wizz.taxi.wizzcustomer.api.calls.ServerCallLogon;
import wizz.taxi.wizzcustomer.api.calls.ServerCallRegistration;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.appconfig.Company;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.FirebasePojoInstance;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;

public abstract class ServerCall {


    /**
     * Sent on every request as the "version" header.
     */
    private static final String VERSION_NUMBER = "503";

    private static final String FCM_TOKEN = "fcmToken";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String COMPANY_ID = "companyID";
    private static final String CUSTOMER_ID = "customerID";
    private static final String UUID = "uuid";
    private static final String VERSION = "version";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_CONTENT_VALUE = "application/x-www-form-urlencoded";


    /**
     * Cancels every queued or running request started with the same class.
     */
    protected void stopCall(Class tag) {
        OkHttpHelper.getInstance().cancelCallWithTag(tag);
    }

    /**
     * The send methods differ only in GET or POST, whether a booking can set the company id, and
     * the critical flag that forces the FCM headers.
     */
    protected void sendGetCriticalCall(Class call, HashMap<String, String> params, OkHttpHelper.OnCallCompleted
            onCallCompleted) {
        OkHttpHelper.getInstance().startCall(call, getGetRequest(call, params, null, true), onCallCompleted);
    }

    protected void sendGetCall(Class call, HashMap<String, String> params, OkHttpHelper.OnCallCompleted
            onCallCompleted) {
        OkHttpHelper.getInstance().startCall(call, getGetRequest(call, params, null, false), onCallCompleted);
    }

    protected void sendPostCriticalCall(Class call, HashMap<String, String> params, OkHttpHelper.OnCallCompleted
            onCallCompleted) {
        OkHttpHelper.getInstance().startCall(call, getPostRequest(call, params, null, true), onCallCompleted);
    }

    protected void sendPostCall(Class call, HashMap<String, String> params, OkHttpHelper.OnCallCompleted
            onCallCompleted) {

        OkHttpHelper.getInstance().startCall(call, getPostRequest(call, params, null, false), onCallCompleted);
    }

    protected void sendPostCriticalCallWithBooking(Class call, Booking booking, HashMap<String, String> params,
                                                   OkHttpHelper.OnCallCompleted onCallCompleted) {
        OkHttpHelper.getInstance().startCall(call, getPostRequest(call, params, booking, true),
                onCallCompleted);
    }

    protected void sendPostCallWithBooking(Class call, Booking booking, HashMap<String, String> params,
                                           OkHttpHelper.OnCallCompleted onCallCompleted) {
        OkHttpHelper.getInstance().startCall(call, getPostRequest(call, params, booking, false),
                onCallCompleted);
    }

    protected abstract String getSubUrl();


    /**
     * Plain concatenation, so exactly one of the base URL and the sub-URL must supply the
     * separating slash.
     */
    private String getUrl() {
        return OkHttpHelper.getInstance().wizzBaseUrl + getSubUrl();
    }


    private Request.Builder getPostRequest(Class callClass, HashMap<String, String> postData, final Booking booking, boolean isCriticalCall) {

        Request.Builder requestBuilder = getBaseRequest(callClass, booking, isCriticalCall);

        requestBuilder.url(getUrl());
        // An empty map still sends a POST, with a zero-length body and no content type, because
        // OkHttp requires a body for POST.
        if (postData.isEmpty()) {
            requestBuilder.post(new RequestBody() {
                @Override
                public MediaType contentType() {
                    return null;
                }

                @Override
                public void writeTo(BufferedSink bufferedSink) {
                }
            });
        } else {
            requestBuilder.post(getRequestBody(postData));
        }
        return requestBuilder;
    }

    private Request.Builder getGetRequest(Class callClass, HashMap<String, String> getData, final Booking booking, boolean isCriticalCall) {


        HttpUrl httpUrl = HttpUrl.parse(getUrl());
        HttpUrl.Builder requestUri = httpUrl.newBuilder();

        // addQueryParameter encodes each key and value. HashMap iteration order is not fixed, so
        // parameter order in the URL can vary between calls.
        for (Map.Entry<String, String> entry : getData.entrySet()) {
            requestUri.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder requestBuilder = getBaseRequest(callClass, booking, isCriticalCall);

        requestBuilder.url(requestUri.build());

        return requestBuilder;
    }

    private Request.Builder getBaseRequest(Class callClass, final Booking booking, boolean isCriticalCall) {


        // NO_WRAP keeps the encoded "username:password" on one line, because a trailing line break
        // is not allowed in a header value.
        Request.Builder requestBuilder = new Request.Builder()
                .addHeader(HEADER_CONTENT_TYPE, HEADER_CONTENT_VALUE)
                .addHeader(HEADER_AUTHORIZATION, "Basic " + Base64.encodeToString((OkHttpHelper.getInstance().wizzAuthUsername + ":" + OkHttpHelper.getInstance().wizzAuthPassword).getBytes(), Base64.NO_WRAP))
                .addHeader(COMPANY_ID, getCompanyID(callClass, booking))
                .addHeader(VERSION, VERSION_NUMBER)
                .addHeader(CUSTOMER_ID, String.valueOf(MyApplication.getInstance().getCustomer().getId()))
                .addHeader(UUID, new AppSharedPreferences(MyApplication.getInstance().getApplicationContext()).getString("UniqueDeviceID", ""));

        // Either a critical call or the Firebase send flag is enough, but a customer id of 0 still
        // suppresses both headers.
        if (isCriticalCall || FirebasePojoInstance.getInstance().getSendFirebase()) {
            if (MyApplication.getInstance().getCustomer().getId() != 0) {
                requestBuilder.addHeader(FCM_TOKEN, FirebasePojoInstance.getInstance().getFirebaseID());
                requestBuilder.addHeader(DEVICE_TYPE, ServerCallRegistration.DEVICE_TYPE_ANDROID);
            }
        }
        return requestBuilder;
    }

    /**
     * Precedence is logon, then booking company, then nearest company, then the manifest default.
     * Logon is recognised by comparing class names.
     */
    private String getCompanyID(Class callClass, final Booking booking) {
        String companyID = OkHttpHelper.getInstance().wizzCompanyId;
        if (callClass.getName().equals(ServerCallLogon.class.getName())) {
            return companyID;
        } else if (booking != null && booking.getCompanyForJob() != null) {
            return String.valueOf(booking.getCompanyForJob().getCompanyID());
        }
        if (MyApplication.getInstance().getCustomer().getLatLng() != null && MyApplication.getInstance().getCustomer().getLatLng().getLocation() != null) {
            return getCompanyFromLoc(MyApplication.getInstance().getCustomer().getLatLng().getLocation());
        }
        return companyID;
    }

    /**
     * Picks the company with the smallest distanceTo result in metres, falling back to the
     * manifest id when the list is empty. For companies at 1200.7 m and 800.2 m, distance becomes
     * 1200 and then 800, and the second company wins. The strict less-than keeps the earlier
     * company on a tie.
     */
    private String getCompanyFromLoc(Location location) {

        ArrayList<Company> companyArrayList = AppConfigInstance.getInstance().getCompanyList();
        if (companyArrayList.size() == 0)
            return OkHttpHelper.getInstance().wizzCompanyId;
        int distance = Integer.MAX_VALUE;
        Company nearestCompany = companyArrayList.get(0);
        for (int i = 0; i < companyArrayList.size(); i++) {
            if (location.distanceTo(companyArrayList.get(i).getLocation()) < distance) {
                distance = (int) location.distanceTo(companyArrayList.get(i).getLocation());
                nearestCompany = companyArrayList.get(i);
            }
        }
        return String.valueOf(nearestCompany.getCompanyID());
    }


    /**
     * Builds a multipart form with one part per entry. Entries with null values are left out, and
     * a null map gives a form with no parts.
     */
    private RequestBody getRequestBody(HashMap<String, String> postData) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (postData != null) {
            for (Map.Entry<String, String> entry : postData.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }
}
