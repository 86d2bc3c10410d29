package wizz.taxi.wizzcustomer.flowview.addressconfirm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;

/**
 * Hint on the confirm-address screen: the pin marks where the taxi will come, so move the map until
 * it sits on the exact spot. OK closes it.
 */
public class GPSLocationDialogClass extends Dialog {

    public GPSLocationDialogClass(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_common_layout);

        ((TextView) findViewById(R.id.txtHeaderDialog)).setText(R.string.view_gps_dialog_header);
        ((TextView) findViewById(R.id.tvDetailsDialog)).setText(R.string.view_gps_dialog_details);
        TextView tvRight = findViewById(R.id.tvRight);
        tvRight.setText(R.string.OK);
        tvRight.setOnClickListener(v -> dismiss());
        findViewById(R.id.tvLeft).setVisibility(View.GONE);
        findViewById(R.id.viewDialog).setVisibility(View.GONE);
    }
}
