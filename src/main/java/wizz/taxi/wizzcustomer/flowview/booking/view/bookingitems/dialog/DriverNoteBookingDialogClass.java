/*
 * Dialog for editing the note to the booking's driver, shown over a blur view. The dialog reveals
 * the blur when created and hides it on Cancel, Done or back. The text field starts with the
 * current note appended, and after 300 ms it gets focus and the keyboard. Done writes the
 * untrimmed text to the driver and stores the booking back. It also switches the optional note
 * icon between the notes and no-notes images, depending on whether the trimmed text is empty.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.driver.Driver;
import wizz.taxi.wizzcustomer.util.SystemUtils;

/**
 * Dialog for editing the note to the driver
 */

public class DriverNoteBookingDialogClass extends Dialog implements android.view.View.OnClickListener {

    /**
     * Used without null checks, unlike in the time slot dialog, so a blur view must be passed.
     */
    private final ImageView blureView;
    /**
     * May be null. The note is then saved without any icon update.
     */
    private final ImageView noteImageView;
    private final Activity activity;
    private EditText edDriverNotes;

    public DriverNoteBookingDialogClass(Activity activity, ImageView blureView, ImageView noteImageView) {
        super(activity);
        this.blureView = blureView;
        this.activity = activity;
        this.noteImageView = noteImageView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        blureView.setVisibility(View.VISIBLE);
        // Back closes the dialog without onClick, so the blur is hidden on cancel too.
        setOnCancelListener(dialog -> blureView.setVisibility(View.GONE));
        setContentView(R.layout.dialog_driver_note_booking);
        TextView tvBookingNotesDone = findViewById(R.id.tvBookingNotesDone);
        TextView tvBookingNotesCancel = findViewById(R.id.tvBookingNotesCancel);

        edDriverNotes = findViewById(R.id.edDriverNotes);

        edDriverNotes.append(MyBooking.getInstance().getBooking().getDriver().getNote());

        tvBookingNotesCancel.setOnClickListener(this);
        tvBookingNotesDone.setOnClickListener(this);

        // Focus the notes field and show the keyboard shortly after the dialog opens
        final int DELAY = 300;
        new Handler().postDelayed(() -> activity.runOnUiThread(() -> {
            if (edDriverNotes != null) {
                edDriverNotes.requestFocus();
                SystemUtils.showKeyboard(activity);
            }
        }), DELAY);
    }

    @Override
    public void onClick(View v) {

        // Fetched for every click but used only by the Done branch.
        Booking booking = MyBooking.getInstance().getBooking();

        switch (v.getId()) {
            case R.id.tvBookingNotesCancel:
                SystemUtils.hideKeyboard(activity, edDriverNotes);
                dismiss();
                break;

            case R.id.tvBookingNotesDone:

                Driver driver = booking.getDriver();

                // The raw text is stored, while the icon test below trims it. Three spaces are
                // therefore saved as the note, yet the no-notes icon is shown.
                driver.setNote(edDriverNotes.getText().toString());
                booking.setDriver(driver);
                MyBooking.getInstance().setBooking(booking);

                if (noteImageView != null) {
                    // Any non-whitespace character selects the notes icon. An empty or blank field
                    // selects the no-notes icon.
                    if (!edDriverNotes.getText().toString().trim().equalsIgnoreCase("")) {
                        noteImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_notes_small));
                    } else {
                        noteImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_nonotes_small));
                    }
                }

                SystemUtils.hideKeyboard(activity, edDriverNotes);
                dismiss();
                break;
            default:
                break;
        }

        // Reached after either button or an unknown id, so the blur is hidden whenever a click
        // closes the dialog.
        blureView.setVisibility(View.GONE);
        dismiss();
    }
}
