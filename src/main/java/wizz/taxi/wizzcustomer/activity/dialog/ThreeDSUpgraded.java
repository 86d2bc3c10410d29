/*
 * Asks the user to add their cards again in a two-button popup built from dialog_common_layout.
 * The left button only dismisses, while the right one dismisses and then opens
 * AddPaymentMethodActivity. The header and details are fixed strings set in code, and the button
 * labels come from the dismiss and add_card resources.
 */
package wizz.taxi.wizzcustomer.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.payment.AddPaymentMethodActivity;

public class ThreeDSUpgraded extends Dialog {


    public ThreeDSUpgraded(Context context) {
        super(context);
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

        txtHeaderDialog.setText("Please re-add your cards");
        tvDetailsDialog.setText("We have completed an update, some other text here");

        tvLeft.setText(getContext().getResources().getString(R.string.dismiss));
        tvLeft.setOnClickListener(v -> dismiss());
        tvRight.setText(getContext().getResources().getString(R.string.add_card));

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The screen is launched from the dialog's own context, the one given to the
                // constructor, after the popup has been dismissed.
                getContext().startActivity(new Intent(getContext(), AddPaymentMethodActivity.class));
            }
        });
    }


}
