/*
 * Keeps the device's FCM token and a send flag in a static singleton mirrored to shared
 * preferences. getInstance returns null until createInstance has run. init loads the saved pair,
 * falling back first to the customer's stored Firebase key and then to an asynchronous
 * FirebaseInstanceId request. update is the one write path and changes memory and preferences
 * together.
 */
package wizz.taxi.wizzcustomer.pojo.customer;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.sharedpreferences.MySharedPreferences;
import wizz.taxi.wizzcustomer.util.StringUtils;

public class FirebasePojoInstance {

    private static final String FIREBASE_ID = "firebaseID";
    private static final String FIREBASE_SEND = "sendFirebase";

    private static FirebasePojoInstance firebasePojoInstance;
    private String fcmToken;
    private Boolean sendFirebase;

    public static void createInstance() {
        firebasePojoInstance = new FirebasePojoInstance();
    }

    /**
     * Writes to the static instance rather than to this, so createInstance must have run first;
     * the fallback also needs MyApplication's customer to be non-null.
     */
    public void init(Context context) {

        MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
        firebasePojoInstance.fcmToken  = mySharedPreferences.getString(FIREBASE_ID, "");
        firebasePojoInstance.sendFirebase = mySharedPreferences.getBoolean(FIREBASE_SEND, false);

        if (StringUtils.isNullOrEmpty(firebasePojoInstance.fcmToken)) {
            update(context, MyApplication.getInstance().getCustomer().getFirebaseKey(), true);
        }

        // This is rechecked because the fallback may have stored an empty or null key. The token
        // request completes later, so fcmToken can still be empty when init returns.
        if (StringUtils.isNullOrEmpty(firebasePojoInstance.fcmToken)) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> update(context, instanceIdResult.getToken(), true));
        }

    }

    public static FirebasePojoInstance getInstance() {
        return firebasePojoInstance;
    }

    public void update(Context context, String fcmKey, Boolean send) {
        firebasePojoInstance.fcmToken = fcmKey;
        firebasePojoInstance.sendFirebase = send;
        MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
        mySharedPreferences.setString(FIREBASE_ID, fcmKey);
        mySharedPreferences.setBoolean(FIREBASE_SEND, send);
    }

    public String getFirebaseID() {
        return fcmToken;
    }

    public Boolean getSendFirebase() {
        return sendFirebase;
    }
}
