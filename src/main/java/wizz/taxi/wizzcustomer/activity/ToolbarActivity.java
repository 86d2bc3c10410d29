/*
 * Base screen for activities with a toolbar. onCreate finds R.id.my_toolbar, installs it as the
 * support action bar, writes the subclass's getToolbarTitle() into its tvHeader text and makes its
 * navigation icon go back. While the screen is started, it turns each local "MyData" broadcast
 * into a NotificationDialogClass popup for the carried Booking, and keeps at most one such popup
 * open. It also gives subclasses shortcuts to the application-wide Customer and a delayed focus
 * helper for TaxiEditText.
 */
package wizz.taxi.wizzcustomer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.notification.NotificationDialogClass;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.view.edittext.TaxiEditText;

public abstract class ToolbarActivity extends AppCompatActivity {

    private NotificationDialogClass notificationDialogClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses must call setContentView before this super.onCreate, because updateToolbar
        // below searches the already inflated layout for the toolbar.
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.gray_background);

        updateToolbar();
    }

    /**
     * Title shown in the toolbar header; it is read once, during onCreate.
     */
    abstract protected String getToolbarTitle();

    /**
     * Can be called again later to change the header text; it throws when the layout has no
     * my_toolbar view.
     */
    protected void updateToolbar(String title) {
        final Toolbar toolbar = findViewById(R.id.my_toolbar);
        if (toolbar == null) {
            throw new RuntimeException("You either don't have a toolbar in your Activity XML (With an ID of 'my_toolbar') Or you have called super.oncreate() BEFORE setContentView()");
        }
        this.setSupportActionBar(toolbar);
        if (toolbar != null) {
            TextView textView = toolbar.findViewById(R.id.tvHeader);
            if (textView != null) {
                textView.setText(title);
            }
        }
        // ToolbarActivity.super calls AppCompatActivity's onBackPressed directly, so an
        // onBackPressed override in a subclass is not run when the toolbar arrow is pressed.
        toolbar.setNavigationOnClickListener(v -> {
            ToolbarActivity.super.onBackPressed();
        });

    }

    private void updateToolbar(){
        updateToolbar(getToolbarTitle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means only a started screen receives the
        // notification popups.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("MyData"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        // A popup still showing goes with the screen, so its window is not leaked.
        if (notificationDialogClass != null && notificationDialogClass.isShowing()) {
            notificationDialogClass.dismiss();
        }
        super.onDestroy();
    }

    protected Customer getCustomer(){
        return MyApplication.getInstance().getCustomer();
    }

    protected void updateCustomer(Customer customer){
        MyApplication.getInstance().updateCustomer(customer);
    }
    /**
     * requests focus of given taxi edit text after a short delay
     */
    protected void requestFocusDelayed(TaxiEditText taxiEditText){
        if(taxiEditText==null){
            return;
        }
        // The no-argument Handler posts to the looper of the calling thread, and the 40 ms delay
        // lets the view settle before the edit text takes focus.
        new Handler().postDelayed(
                () -> taxiEditText.requestFocusEditText(ToolbarActivity.this), 40L);
    }

    /**
     * Any popup still showing is dismissed before the field is replaced, so only one notification
     * dialog is on screen; the booking is read from the "booking" Serializable extra.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(() -> {
                if (notificationDialogClass != null && notificationDialogClass.isShowing()) {
                    notificationDialogClass.dismiss();
                }
                Booking booking = (Booking) intent.getExtras().getSerializable("booking");
                displayNoti(booking);
            });
        }
    };

    private void displayNoti(Booking booking) {
        // The field keeps the latest dialog so that onReceive and onDestroy can dismiss it.
        notificationDialogClass = new NotificationDialogClass(ToolbarActivity.this, booking);
        notificationDialogClass.setCanceledOnTouchOutside(false);
        notificationDialogClass.show();

    }

}
