/*
 * Confirmation dialog for deleting one saved address. It shows a blur image over the host while
 * open. On confirmation it removes the address from the local address store and closes the host
 * activity with a result describing the deletion; cancelling just closes the dialog. The blur view
 * is shown in onCreate and hidden at the end of onClick, which both buttons reach.
 */
package wizz.taxi.wizzcustomer.activity.favourite.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.address.Address;

public class DeleteFavouriteDialogClass extends Dialog implements View.OnClickListener {

    private final Activity context;
    private final ImageView blureView;
    private final Address address;
    /**
     * Returned unchanged under the "position" extra of the result.
     */
    private final int position;

    public DeleteFavouriteDialogClass(Activity context, ImageView blureView, Address address, int position) {
        super(context);
        this.context = context;
        this.blureView = blureView;
        this.address = address;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own shape and the blur image show
        // around the dialog.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        blureView.setVisibility(View.VISIBLE);
        setContentView(R.layout.dialog_common_layout);
        intView();
    }

    private void intView() {
        final TextView tvRight = findViewById(R.id.tvRight);
        TextView tvLeft = findViewById(R.id.tvLeft);
        TextView tvDetails = findViewById(R.id.tvDetailsDialog);
        TextView tvHeader = findViewById(R.id.txtHeaderDialog);
        tvRight.setText(context.getResources().getString(R.string.yes));
        tvLeft.setText(context.getResources().getString(R.string.no));
        tvHeader.setText(context.getResources().getString(R.string.deleteFavourite));

        tvRight.setTextColor(context.getResources().getColor(R.color.judo_red));
        tvHeader.setTextColor(context.getResources().getColor(R.color.judo_red));
        tvLeft.setTextColor(context.getResources().getColor(R.color.lightBlack));

        // The detail string resource is formatted with the address name and then parsed as HTML,
        // so any markup in the resource is rendered as styling.
        tvDetails.setText(Html.fromHtml(context.getResources().getString(R.string.deleteFavouriteDetail, address.getAddressName())));
        tvRight.setTypeface(null, Typeface.BOLD);
        tvLeft.setTypeface(null, Typeface.NORMAL);
        tvRight.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tvLeft) {
            dismiss();
        } else if (id == R.id.tvRight) {
            // The row is deleted before the result is sent; the result carries the address, its
            // position and isDelete set to true for the host's caller to act on.
            MyApplication.getInstance().getAddressSQLHelper().deleteAddress(address);
            Intent intent = new Intent();
            intent.putExtra("addressBean", address);
            intent.putExtra("position", position);
            intent.putExtra("isDelete", true);
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
            this.dismiss();
        }

        blureView.setVisibility(View.GONE);
        this.dismiss();
    }
}
