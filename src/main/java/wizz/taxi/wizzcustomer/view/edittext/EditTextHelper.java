/*
 * Wraps the TextInputLayout and EditText of an inflated taxi_edit_text view and forwards settings
 * to them. It also runs an optional clear button. Gaining focus or typing text shows the button,
 * and losing focus or emptying the text hides it. Each time, the weights are rebalanced: 2 and 0
 * while hidden, 1.75 and 0.25 while shown. Watchers given to addTextWatcher are wrapped so the
 * clear-button update runs before the caller's callback. Clear-button behaviour starts only once
 * setImage has been called.
 */
package wizz.taxi.wizzcustomer.view.edittext;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.util.SystemUtils;

class EditTextHelper {

  private final TextInputLayout textInputLayout;
  private final EditText editText;
  /**
   * Null until setImage; every clear-button path checks for null first.
   */
  private ClearImageButton clearImageButton;
  /**
   * Holds the latest wrapper; earlier wrappers stay registered on the EditText.
   */
  private TextWatcher textWatcher;

  EditTextHelper(View view) {
    this(view, true);
  }

  EditTextHelper(View view, boolean requestFocus) {
    textInputLayout = view.findViewById(R.id.text_input_layout);
    editText = view.findViewById(R.id.edit_text_custom);
    // Clears only the underline bit and keeps the other paint flags.
    editText.setPaintFlags(editText.getPaintFlags()
        & ~Paint.UNDERLINE_TEXT_FLAG);
    if (requestFocus) {
      editText.requestFocus();
    }

    // Focus alone decides here: gaining focus shows the button even when the field is empty.
    editText.setOnFocusChangeListener(((v, hasFocus) -> {
      if (getClearImageButton() == null) {
        return;
      }
      int visibility = hasFocus ? View.VISIBLE : View.GONE;
      handleEditTextLayout(visibility);
    }));
    // An empty watcher is wrapped so the clear-button logic in onTextChanged runs even if callers
    // add none; the field is then overwritten with the wrapper.
    addTextWatcher(textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  void setOnEditorActionListener(TextView.OnEditorActionListener onActionListener) {
    editText.setOnEditorActionListener(onActionListener);
  }

  boolean hasFocus() {
    return editText.hasFocus();
  }

  void clearFocus() {
    editText.clearFocus();
  }

  void setError(String error) {
    editText.setError(error);
  }

  String getText() {
    // Leading and trailing spaces are dropped, e.g. "  0712 " returns "0712".
    return editText.getText().toString().trim();
  }

  void setCursorSelection(int startIndex) {
    // Negative values are ignored; an index past the text length makes setSelection throw
    // IndexOutOfBoundsException.
    if (startIndex < 0) { return; }
    editText.setSelection(startIndex);
  }

  void setText(String text) {
    editText.setText(text);
  }

  void setTextColor(int color) {
    editText.setTextColor(color);
  }

  void setTextSize(float textSize) {
    // Pixel units, matching the getDimension value that TaxiEditText passes in.
    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }

  void setSingleLine() {
    editText.setSingleLine();
  }

  void setMaterialTextHint(CharSequence string) {
    textInputLayout.setHint(string);
  }

  void setTextHint(CharSequence string, int color) {
    editText.setHint(string);
    editText.setHintTextColor(color);
  }

  void setTransformationMethod(TransformationMethod method) {
    editText.setTransformationMethod(method);
  }

  void setTextInputType(int inputType) {
    editText.setInputType(inputType);
  }

  void setMaxLength(int maxLength) {
    // Replaces every filter, including any set by setInputFilters; setInputFilters likewise
    // replaces this length filter.
    editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
  }

  void setHintTextAppearance(int resourceId) {
    textInputLayout.setHintTextAppearance(resourceId);
  }

  void setInputFilters(InputFilter[] inputFilters) {
    editText.setFilters(inputFilters);
  }

  void requestFocusEditText(Activity activity) {
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
    SystemUtils.showKeyboard(activity);
  }

  void setImeOptions(int options) {
    // Zero, the XML default, and negative values leave the EditText's existing options unchanged.
    if (options > 0) {
      editText.setImeOptions(options);
    }
  }

  void setTextLayoutParams(int left, int top, int right, int bottom, int textInputLayoutWidth) {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textInputLayout.getLayoutParams();
    if (params == null) {
      // Used when the layout has no params yet; both sizes wrap content.
      params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    params.setMargins(left, top, right, bottom);
    textInputLayout.setLayoutParams(params);
    // A width of zero or less keeps the current minimum width.
    if (textInputLayoutWidth > 0) {
      textInputLayout.setMinimumWidth(textInputLayoutWidth);
    }
  }

  private void clearText() {
    // The resulting onTextChanged call with empty text hides the clear button while the field has
    // focus.
    setText("");
  }

  void setImage(ImageButton imageButton, Drawable drawable) {
    // The clear action empties the field.
    clearImageButton = new ClearImageButton(imageButton, drawable, v -> clearText());
  }

  private ClearImageButton getClearImageButton() {
    return clearImageButton;
  }

  void addTextWatcher(TextWatcher textWatcher) {
    if (textWatcher == null) {
      return;
    }
    this.textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textWatcher.beforeTextChanged(s, start, count, after);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a focused field updates the button, so programmatic setText on an unfocused field
        // keeps it hidden.
        if (hasFocus()) {
          displayClearView(s);
        }
        textWatcher.onTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
        textWatcher.afterTextChanged(s);
      }
    };
    editText.addTextChangedListener(this.textWatcher);
  }

  private void displayClearView(CharSequence charSequence) {
    if (getClearImageButton() == null) {
      return;
    }

    // Example: typing "a" gives length 1 and VISIBLE; clearing to "" gives GONE.
    int visibility = (charSequence.length() <= 0) ? View.GONE : View.VISIBLE;
    handleEditTextLayout(visibility);
  }

  private void handleEditTextLayout(int visibility) {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textInputLayout.getLayoutParams();
    // The total weight stays 2 either way; requestLayout in handleImageLayout triggers the new
    // measurement for the shared parent.
    layoutParams.weight = (visibility == View.GONE) ? 2 : 1.75f;
    getClearImageButton().handleImageLayout(visibility);
  }
}
