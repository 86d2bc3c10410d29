/*
 * Wraps an ImageButton placed in a LinearLayout row. It sets the button's background and click
 * action and hides it from the start. handleImageLayout shows or hides it and gives it weight 0.25
 * while visible and 0 while gone.
 */
package wizz.taxi.wizzcustomer.view.edittext;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

class ClearImageButton {
  private final ImageButton imageButton;

  ClearImageButton(ImageButton imageButton, Drawable backgroundImage, View.OnClickListener onClickListener) {
    this.imageButton = imageButton;
    setImageBackground(backgroundImage);
    setOnClickListener(onClickListener);
  }

  void handleImageLayout(int visibility) {
    // The cast requires the button's parent to be a LinearLayout.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageButton.getLayoutParams();
    layoutParams.weight = (visibility == View.VISIBLE) ? 0.25f : 0;
    imageButton.setVisibility(visibility);
    // Needed so the changed weight is measured again.
    imageButton.requestLayout();
  }

  private void setImageBackground(Drawable backgroundImage) {
    // A null drawable keeps the background from the layout XML.
    if (backgroundImage == null) {
      return;
    }
    imageButton.setBackground(backgroundImage);
  }

  private void setOnClickListener(View.OnClickListener onClickListener) {
    imageButton.setOnClickListener(onClickListener);
    // The button starts hidden and appears only when the owner calls handleImageLayout with
    // VISIBLE.
    handleImageLayout(View.GONE);
  }
}
