/*
 * Shows a non-cancellable progress dialog from R.layout.progress_dialog with the launcher icon and
 * a title. The title is kept in mTitle. setTitle also writes it straight into the cached
 * dialog_title view, and show() rewrites the icon and title after super.show and makes the window
 * background transparent.
 */
package wizz.taxi.wizzcustomer.view.dialog.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.util.StringUtils;
import wizz.taxi.wizzcustomer.view.CircleImageView;

public class TaxiProgressDialog
    extends Dialog {
  private String mTitle = "";
  private TextView dialogTitle;

  public TaxiProgressDialog(@NonNull Context context) {
    super(context);
    if (getWindow() != null) {
      // Has to come before setContentView, which adds content to the window.
      getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
    setContentView(R.layout.progress_dialog);
    // Cached here so setTitle can update a dialog that is already showing.
    dialogTitle = findViewById(R.id.dialog_title);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }

  @Override
  public void setTitle(CharSequence title) {
    this.mTitle = title.toString();
    // dialogTitle stays null until the constructor has looked it up, so an earlier call only
    // stores the text.
    if (dialogTitle == null) {
      return;
    }
    dialogTitle.setText(mTitle);
  }

  @Override
  public void show() {
    super.show();
    if (getWindow() != null) {
      getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }
    setDialogIcon();
    setDialogTitle();
    setDialogMessage();
  }

  private void setDialogIcon() {
    CircleImageView imageView = findViewById(R.id.dialog_icon);
    imageView.setImageResource(R.mipmap.ic_launcher);
  }

  private void setDialogTitle() {
    dialogTitle = findViewById(R.id.dialog_title);
    dialogTitle.setText(mTitle);
  }

  private void setDialogMessage() {
    // Reads the same dialog_title view as setDialogTitle; the size 16 applies only when mTitle is
    // empty.
    TextView dialogMessage = findViewById(R.id.dialog_title);
    if (StringUtils.isNullOrEmpty(mTitle)) {
      dialogMessage.setText(mTitle);
      dialogMessage.setTextSize(16);
    }
  }
}
