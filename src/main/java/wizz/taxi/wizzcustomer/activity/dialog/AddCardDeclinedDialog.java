/*
 * Reports a declined card registration from a JudoResult, using its result as the header and its
 * message as details. Retry opens JudoActivity again with the add-card options from JudoUtil, so
 * the outcome comes back to the host activity's onActivityResult under REGISTER_CARD_REQUEST;
 * dismiss only closes the popup.
 */
package wizz.taxi.wizzcustomer.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.judopay.judokit.android.JudoActivity;
import com.judopay.judokit.android.model.JudoResult;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.util.JudoUtil;

public class AddCardDeclinedDialog extends Dialog {

	/**
	 * Request code the host activity should match in onActivityResult to catch the retried
	 * registration.
	 */
	public static final int REGISTER_CARD_REQUEST = 977;

	private Activity activity;
	private JudoResult receipt;

	public AddCardDeclinedDialog(Activity activity, JudoResult receipt) {
		super(activity);
		this.activity = activity;
		this.receipt = receipt;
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

		txtHeaderDialog.setText(receipt.getResult());
		tvDetailsDialog.setText(receipt.getMessage());

		tvLeft.setText(activity.getResources().getString(R.string.dismiss));
		tvRight.setText(activity.getResources().getString(R.string.retry));

		tvLeft.setOnClickListener(v -> dismiss());
		tvRight.setOnClickListener(v -> {
			Intent intent = new Intent(activity, JudoActivity.class);
			intent.putExtra("com.judopay.judokit.android.options", JudoUtil.getJudoForAddCard());
			// The activity starts the flow, not the dialog, so the result goes to that activity;
			// the dialog closes right after.
			activity.startActivityForResult(intent, REGISTER_CARD_REQUEST);
			dismiss();
		});
	}
}
