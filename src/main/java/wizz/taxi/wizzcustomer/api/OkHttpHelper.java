/*
 * Keeps one shared OkHttp client and the server settings read from the app manifest's meta-data,
 * and runs the asynchronous requests that ServerCall builds. getInstance creates the single helper
 * on first use. Its constructor builds the client and reads the credentials, base URL, company id
 * and PubNub origin. startCall tags each request with the calling class's name, which is the key
 * cancelCallWithTag matches to cancel that class's queued or running requests. Results come back
 * through OnCallCompleted on OkHttp's callback thread, not the UI thread.
 */
package wizz.taxi.wizzcustomer.api;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.customer.FirebasePojoInstance;

public class OkHttpHelper {

    /**
     * Seconds, used alike for the connect, read and write timeouts.
     */
    private static final int TIME_OUT = 30;
    private static OkHttpClient okHttpClient;

    private static OkHttpHelper okHttpHelper;

    String wizzAuthUsername;
    String wizzAuthPassword;

    public String wizzCompanyId;

    String wizzBaseUrl;

    /** PubNub's origin (host:port) over plain HTTP, or null for PubNub's own servers over TLS. */
    public String wizzPubnubOrigin;

    private OkHttpHelper() throws PackageManager.NameNotFoundException {
        okHttpClient = buildOkHttpClient();
        ApplicationInfo applicationInfo = MyApplication.getInstance().getPackageManager().getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);

        wizzAuthUsername = applicationInfo.metaData.getString("wizz_auth_username");
        wizzAuthPassword = applicationInfo.metaData.getString("wizz_auth_password");
        wizzBaseUrl = applicationInfo.metaData.getString("wizz_base_url");
        // get plus String.valueOf accepts a value stored as a number: an integer 12 in the
        // meta-data becomes "12", where getString would return null. A missing key yields the text
        // "null".
        wizzCompanyId = String.valueOf(applicationInfo.metaData.get("wizz_company_id"));
        wizzPubnubOrigin = applicationInfo.metaData.getString("wizz_pubnub_origin");
    }

    /**
     * Built on first request. A NameNotFoundException from reading the manifest is rethrown
     * unchecked, so callers need no try/catch.
     */
    public static OkHttpHelper getInstance() {
        if (okHttpHelper == null) {
            try {
                okHttpHelper = new OkHttpHelper();
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Manifest values missing");
            }
        }
        return okHttpHelper;
    }

    private static OkHttpClient buildOkHttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        builder.connectionPool(new ConnectionPool());
        // Retries, redirects and the default connection pool apply to every request, because all
        // calls share this one client.
        builder.retryOnConnectionFailure(true);
        builder.followSslRedirects(true);
        builder.followRedirects(true);

        return builder.build();
    }

    /**
     * Matches the class name that startCall stored as the tag. Both the queued and the running
     * lists are scanned, because a call may be in either state. A cancelled call ends in onFailure
     * with an IOException.
     */
    public void cancelCallWithTag(Class tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(tag.getName()))
                call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (call.request().tag().equals(tag.getName()))
                call.cancel();
        }
    }

    void startCall(Class tag, Request.Builder requestBuilder, OnCallCompleted callCompleted) {

        requestBuilder.tag(tag.getName());
        Call call = okHttpClient.newCall(requestBuilder.build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Code 0 marks a request that got no HTTP response, and the exception text is
                // passed in place of a body.
                callCompleted.onCallCompleted(false, 0, e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only an exact 200 with a non-zero customer id triggers the Firebase update.
                // Other 2xx codes still count as succeeded below but skip it.
                if (response.code() == 200) {
                    if (MyApplication.getInstance().getCustomer().getId() != 0) {
                        FirebasePojoInstance.getInstance().update(MyApplication.getInstance().getApplicationContext(), FirebasePojoInstance.getInstance().getFirebaseID(), false);
                    }
                }
                // string() reads the whole body before close releases the connection. It must run
                // here, because the body cannot be read after the response is closed.
                callCompleted.onCallCompleted(response.isSuccessful(), response.code(), response.body().string());
                response.close();
            }
        });
    }

    public interface OnCallCompleted {
        void onCallCompleted(boolean succeeded, int responseCode, String body);
    }
}
