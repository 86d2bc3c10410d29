/*
 * Builds a non-cancellable custom dialog from R.layout.dialog_taxi with the launcher icon, a title
 * and message, optional inflated message views, action buttons and a dismiss button. The setters
 * only store values in fields. show() pushes them into the views after super.show(), so content
 * set before show is applied each time the dialog appears. The public update methods re-run single
 * steps of show() so that an already visible dialog can change. Configure first, then call show or
 * an update method.
 */
package wizz.taxi.wizzcustomer.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.util.StringUtils;
import wizz.taxi.wizzcustomer.view.CircleImageView;

public class TaxiDialog
    extends Dialog {
  /**
   * Used when there is no title and the message moves into the title view;
   * TextView.setTextSize(float) reads it as sp.
   */
  private static final float TITLE_TEXT_SIZE = 16;
  private String title = "";
  private String message = "";
  /**
   * Filled only through updateMessageViews; each entry keeps the params used when it is added to
   * dialog_message_layout.
   */
  private ArrayList<MessageView> messageViewArrayList = new ArrayList<>();
  private ArrayList<Button> buttonArrayList = new ArrayList<>();
  /**
   * Created lazily by addDialogButtons and reset to null by updateMessageViews, so a fresh one is
   * built next time.
   */
  private Button dismissButton = null;
  private boolean addDismissButton = true;

  private class MessageView {
    private final View view;
    private LinearLayout.LayoutParams params;

    private MessageView(View view, LinearLayout.LayoutParams params) {
      this.view = view;
      // A view inflated with a null parent has no layout params, so params can stay null here;
      // addMessageViews then supplies MATCH_PARENT/WRAP_CONTENT.
      this.params = (params == null) ? (LinearLayout.LayoutParams) view.getLayoutParams() : params;
    }
  }

  public TaxiDialog(@NonNull Context context) {
    super(context);
    // Must run before setContentView, because Window.requestFeature throws once content has been
    // added.
    requestWindowFeature();
    setContentView(R.layout.dialog_taxi);
    // Together with the next line, this means the dialog closes only through its buttons or code.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }

  @Override
  public void setTitle(CharSequence title) {
    // A null title throws here; the value reaches the view only on show or
    // updateDialogInformation.
    this.title = title.toString();
  }

  @Override
  public void show() {
    // Views are filled after super.show, so setters called between construction and show take
    // effect.
    super.show();
    setDecorViewBackground();
    addDialogIcon();
    addDialogInformation();
    addMessageViews();
    addDialogButtons();
  }

  private void addDialogIcon() {
    CircleImageView imageView = findViewById(R.id.dialog_icon);
    imageView.setImageResource(R.mipmap.ic_launcher);
  }

  private void addDialogInformation() {
    TextView dialogTitle = findViewById(R.id.dialog_title);

    // Example: title "" and message "No drivers" puts "No drivers" in the title view at 16sp and
    // hides the message area.
    if (StringUtils.isNullOrEmpty(title)) {
      dialogTitle.setText(message);
      dialogTitle.setTextSize(TITLE_TEXT_SIZE);
      // addMessageViews runs next and makes this layout visible again if any message views exist.
      findViewById(R.id.dialog_message_layout).setVisibility(View.GONE);
    }
    else {
      // Shown again here in case an earlier call without a title hid it.
      findViewById(R.id.dialog_message_layout).setVisibility(View.VISIBLE);
      dialogTitle.setText(title);
      dialogTitle.setTypeface(null, Typeface.BOLD);
      TextView dialogMessage = findViewById(R.id.dialog_message);
      // The null check is needed because addMessageViews removes dialog_message from its layout
      // when custom views are added.
      if (dialogMessage != null) {
        dialogMessage.setText(message);
      }
    }
  }

  private void addDialogButtons(){
    ViewGroup buttonActionLayout = findViewById(R.id.dialog_buttons_action_layout);
    // The layouts are emptied first, so a button already added is not added twice when this runs
    // again (show after dismiss, updateButtonLayout). Only updateMessageViews clears the list.
    buttonActionLayout.removeAllViews();
    for (Button button : buttonArrayList) {
      buttonActionLayout.addView(button);
    }
    if (addDismissButton) {
      if (dismissButton == null) {
        // The default dismiss button has no extra listener, so clicking it just closes the dialog.
        addDismissButton(v -> dismiss());
      }
      ViewGroup buttonDismissLayout = findViewById(R.id.dialog_button_dismiss_layout);
      // Needed because a View can have only one parent; adding the same dismissButton again while
      // it is still attached would throw IllegalStateException.
      buttonDismissLayout.removeAllViews();
      buttonDismissLayout.addView(dismissButton);
    }
  }

  private void addMessageViews() {
    LinearLayout messageLayout = findViewById(R.id.dialog_message_layout);
    // With no custom views, the layout keeps its XML children and the visibility that
    // addDialogInformation chose.
    if (messageViewArrayList.size() <= 0) {
      return;
    }
    // This replaces the XML children, including dialog_message, with the custom views.
    messageLayout.removeAllViews();
    messageLayout.setVisibility(View.VISIBLE);
    for (MessageView messageView : messageViewArrayList) {
      if (messageView.params == null) {
        messageView.params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
      }
      messageLayout.addView(messageView.view, messageView.params);
    }
  }

  /**
   * Read on each show; false leaves the dismiss layout as it is and creates no dismiss button.
   */
  public void addDismissButton(boolean addDismissButton) {
    this.addDismissButton = addDismissButton;
  }

  /**
   * Both ids are resolved now and applied to the views immediately, unlike setTitle and
   * setMessage.
   */
  public void updateDialogInformation(int title, int message) {
    Resources resources = getContext().getResources();
    updateDialogInformation(
        resources.getString(title),
        resources.getString(message)
    );
  }

  private void updateDialogInformation(String title, String message) {
    setTitle(title);
    setMessage(message);
    addDialogInformation();
  }

  /**
   * Also empties every button list and layout. Callers must re-add buttons and then call
   * updateButtonLayout; otherwise the dialog has no buttons until the next show.
   */
  public void updateMessageViews(int... messageViewIds) {
    ((LinearLayout) findViewById(R.id.dialog_message_layout)).removeAllViews();
    messageViewArrayList = new ArrayList<>();

    ((ViewGroup) findViewById(R.id.dialog_button_dismiss_layout)).removeAllViews();
    ((ViewGroup) findViewById(R.id.dialog_buttons_action_layout)).removeAllViews();
    buttonArrayList = new ArrayList<>();
    dismissButton = null;
    for (int layoutId : messageViewIds) {
      addMessageView(layoutId);
    }
    // With no ids, addMessageViews returns early and the message layout stays empty.
    addMessageViews();
  }

  /**
   * Lets buttons added with addButton appear on a dialog that is already showing.
   */
  public void updateButtonLayout() {
    addDialogButtons();
  }

  private void addMessageView(int resourceId) {
    // A null parent means the view's XML layout params are not kept, so the defaults from
    // addMessageViews apply.
    addMessageView(LayoutInflater.from(getContext()).inflate(resourceId, null), null);
  }

  private void addMessageView(View view, LinearLayout.LayoutParams params) {
    messageViewArrayList.add(new MessageView(view, params));
  }

  public void setMessage(int resourceId) {
    setMessage(getContext().getString(resourceId));
  }

  /**
   * Stored only; it is displayed on the next show or updateDialogInformation.
   */
  public void setMessage(String message) {
    this.message = message;
  }

  public void addButton(int buttonText, View.OnClickListener clickListener) {
    addButton(getContext().getString(buttonText), clickListener);
  }

  /**
   * The button is built now but attached only on show or updateButtonLayout.
   */
  public void addButton(String text, View.OnClickListener clickListener) {
    addButton(createButton(text, clickListener));
  }

  private void addButton(Button button) {
    buttonArrayList.add(button);
  }

  private void addDismissButton(View.OnClickListener clickListener) {
    // The wrapper dismisses the dialog first and then runs the optional caller listener.
    dismissButton = createButton(getContext().getString(R.string.dismiss), view -> {
      dismiss();
      if (clickListener != null) {
        clickListener.onClick(view);
      }
    });
  }

  /**
   * Returns a new, unconfigured button from the same layout; it is not added to the dialog.
   */
  public Button getDialogButtonObject() {
    return (Button) View.inflate(getContext(), R.layout.dialog_button, null);
  }

  private Button createButton(String text, View.OnClickListener clickListener) {
    Button button = (Button) View.inflate(getContext(), R.layout.dialog_button, null);
    button.setText(text);
    button.setOnClickListener(clickListener);
    return button;
  }

  private void requestWindowFeature() {
    // A dialog without a window cannot take the feature, so the request is skipped.
    if (getWindow() == null) {
      return;
    }
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
  }

  private void setDecorViewBackground() {
    if (getWindow() == null) {
      return;
    }
    Window window = getWindow();
    View decorView = window.getDecorView();
    // A transparent decor shows the layout's own background in place of the default window frame.
    decorView.setBackgroundResource(android.R.color.transparent);
  }
}
