/*
 * Delete-profile dialog built on the shared common dialog layout. It has two modes chosen by
 * isActiveProfile. In active mode it is purely informative, with a single OK button and no
 * confirmation possible. Otherwise it asks for yes/no confirmation, and "yes" reports back through
 * the callback. Either way, the caller's overlay is shown while the dialog is open and hidden when
 * it closes.
 */
package wizz.taxi.wizzcustomer.activity.myaccount.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;

public class RemoveActiveProfileDialogClass extends Dialog implements View.OnClickListener {

    private final ImageView blureView;
    /**
     * When true, the dialog only explains that the profile cannot be removed and offers no confirm
     * action.
     */
    private final boolean isActiveProfile;
    private final onClickEvent onClickEvent;

    public RemoveActiveProfileDialogClass(Activity activity, ImageView blureView, boolean isActiveProfile,
                                          onClickEvent onClickEvent) {
        super(activity);
        this.blureView = blureView;
        this.isActiveProfile = isActiveProfile;
        this.onClickEvent = onClickEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The overlay is shown before the content is set, so it is visible as soon as the dialog
        // is created.
        blureView.setVisibility(View.VISIBLE);

        setContentView(R.layout.dialog_common_layout);
        intView();

    }

    private void intView() {

        TextView tvYes = findViewById(R.id.tvRight);
        TextView tvNo = findViewById(R.id.tvLeft);
        TextView tvHeader = findViewById(R.id.txtHeaderDialog);
        View viewDialog = findViewById(R.id.viewDialog);
        TextView tvDetails = findViewById(R.id.tvDetailsDialog);

        // Listeners are attached before the mode check; in active mode the hidden "yes" view
        // simply can't be tapped.
        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);

        tvHeader.setTextColor(getContext().getResources().getColor(R.color.judo_red));
        tvYes.setTextColor(getContext().getResources().getColor(R.color.judo_red));
        tvNo.setTextColor(getContext().getResources().getColor(R.color.lightBlack));

        tvHeader.setText(getContext().getResources().getString(R.string.deleteProfile));

        tvYes.setText(getContext().getResources().getString(R.string.yes));
        tvNo.setText(getContext().getResources().getString(R.string.no));

        tvYes.setTypeface(null, Typeface.BOLD);
        tvNo.setTypeface(null, Typeface.NORMAL);

        // Active mode hides "yes" and relabels the left button OK in red. Because OK is the left
        // view, tapping it only dismisses and never fires the callback.
        if (isActiveProfile) {

            tvYes.setVisibility(View.GONE);
            tvDetails.setText(getContext().getString(R.string.detailRemoveActiveProfile));
            tvNo.setText(getContext().getString(R.string.OK));
            tvNo.setTextColor(getContext().getResources().getColor(R.color.judo_red));

            viewDialog.setVisibility(View.GONE);
        } else {

            tvDetails.setText(getContext().getString(R.string.alertRemoveActiveProfile));
            // In confirm mode, viewDialog is shown along with both buttons.
            viewDialog.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The callback always receives true. The "no"/OK path dismisses without calling it at all.
        if (v.getId() == R.id.tvRight) {
            onClickEvent.onClickEventDialog(true);
        }
        blureView.setVisibility(View.GONE);
        dismiss();
    }

    /**
     * Callback to the caller. Its argument is true on every call made in this file.
     */
    public interface onClickEvent {
        void onClickEventDialog(boolean confirmed);
    }
}
