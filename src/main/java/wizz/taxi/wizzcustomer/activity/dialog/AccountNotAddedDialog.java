/*
 * Shows a one-button error popup in the shared dialog_common_layout: a fixed "Account could not be
 * added" header, the caller's message as details, and a dismiss button on the right with the left
 * button hidden.
 */
package wizz.taxi.wizzcustomer.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;

public class AccountNotAddedDialog extends Dialog {

    private Activity activity;
    private final String errorMessage;

    /**
     * context backs the dialog window, while activity is used only to look up the dismiss label.
     */
    public AccountNotAddedDialog(Context context, Activity activity, String errorMessage) {
        super(context);
        this.activity = activity;
        this.errorMessage=errorMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_common_layout);

        TextView txtHeaderDialog = findViewById(R.id.txtHeaderDialog);
        TextView tvDetailsDialog = findViewById(R.id.tvDetailsDialog);
        TextView tvLeft = findViewById(R.id.tvLeft);
        TextView tvRight = findViewById(R.id.tvRight);

        txtHeaderDialog.setText("Account could not be added");
        tvDetailsDialog.setText(errorMessage);

        tvRight.setText(activity.getResources().getString(R.string.dismiss));

        // With tvLeft gone, the right button is the only button left to close the popup.
        tvLeft.setVisibility(View.GONE);
        tvRight.setOnClickListener(v -> dismiss());
    }


}
