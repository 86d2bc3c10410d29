/*
 * A LinearLayout that inflates R.layout.taxi_edit_text into itself and hands every operation to an
 * EditTextHelper. The XML constructor reads TaxiEditText attributes and applies them with
 * defaults: 20px text, black colour, phone input, max length 15 and a grey hint. It also sets up
 * the clear image button. The code-only constructor applies no attributes and no clear button, so
 * the helper's focus and text listeners return early. Private setters exist only for attribute
 * handling.
 */
package wizz.taxi.wizzcustomer.view.edittext;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class TaxiEditText
    extends LinearLayout {

  /**
   * Opaque mid grey in ARGB, used when no hint colour is given.
   */
  private static final int DEFAULT_HINT_COLOR = 0xFF888888;
  private EditTextHelper editTextHelper;

  public TaxiEditText(Context context) {
    super(context);
    // With the next line, this lets the container itself take focus, including in touch mode.
    setFocusable(true);
    setFocusableInTouchMode(true);
    // attachToRoot is true, so the children join this layout and the returned view is this object.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.taxi_edit_text, this, true);
    // The one-argument helper constructor requests focus, so the field takes focus on creation.
    editTextHelper = new EditTextHelper(view);
  }

  public TaxiEditText(Context context, AttributeSet attrs) {
    super(context, attrs);

    setFocusable(true);
    setFocusableInTouchMode(true);
    View view = LayoutInflater.from(getContext()).inflate(R.layout.taxi_edit_text, this, true);

    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TaxiEditText, 0, 0);
    try {
      // The helper is created first because every setter below delegates to it.
      editTextHelper = new EditTextHelper(view, a.getBoolean(R.styleable.TaxiEditText_requestFocus, true));
      // An absent attribute yields null, which TextView shows as empty text.
      setText(a.getString(R.styleable.TaxiEditText_text));
      // getDimension returns pixels, so the default 20.0f means 20px, not sp.
      setTextSize(a.getDimension(R.styleable.TaxiEditText_textSize, 20.0f));
      setTextColor(a.getColor(R.styleable.TaxiEditText_textColor, Color.BLACK));
      setTextInputType(a.getInteger(R.styleable.TaxiEditText_textInputType, InputType.TYPE_CLASS_PHONE));
      setImeOptions(a.getInteger(R.styleable.TaxiEditText_textImeOptions, 0));
      setMaxLength(a.getInteger(R.styleable.TaxiEditText_textMaxLength, 15));
      setHintAppearance(a.getResourceId(R.styleable.TaxiEditText_hintAppearance, 0));
      setHint(a);
      // Casting truncates, e.g. a 12.7px margin becomes 12.
      setTextLayoutParams(
          (int) a.getDimension(R.styleable.TaxiEditText_textMarginLeft, 0),
          (int) a.getDimension(R.styleable.TaxiEditText_textMarginTop, 0),
          (int) a.getDimension(R.styleable.TaxiEditText_textMarginRight, 0),
          (int) a.getDimension(R.styleable.TaxiEditText_textMarginBottom, 0),
          (int) a.getDimension(R.styleable.TaxiEditText_textInputLayoutWidth, 0));
      // A null drawable keeps the XML background of the image button.
      setImageButton(view.findViewById(R.id.edit_text_image_custom), a.getDrawable(R.styleable.TaxiEditText_imageBackground));
    }
    finally {
      // Always recycled in finally, even if a setter throws.
      a.recycle();
    }
  }

  public void setOnEditorActionListener(TextView.OnEditorActionListener onActionListener) {
    editTextHelper.setOnEditorActionListener(onActionListener);
  }

  public void addTextWatcher(TextWatcher textWatcher) {
    editTextHelper.addTextWatcher(textWatcher);
  }

  public void setCursorSelection(int startIndex) {
    editTextHelper.setCursorSelection(startIndex);
  }

  /**
   * Passing null removes the error message from the EditText.
   */
  private void setError() {
    editTextHelper.setError(null);
  }

  public void setError(int error) {
    editTextHelper.setError(getContext().getString(error));
  }

  /**
   * The helper already trims, so this and getTrimmedText return the same string.
   */
  public String getText() {
    return editTextHelper.getText();
  }

  public String getTrimmedText() {
    return editTextHelper.getText().trim();
  }

  public boolean hasFocusEditText() {
    return editTextHelper.hasFocus();
  }

  public void setSingleLine() {
    editTextHelper.setSingleLine();
  }

  private void setMaxLength(int maxLength) {
    editTextHelper.setMaxLength(maxLength);
  }

  private void setHintAppearance(int hintAppearance) {
    if (hintAppearance <= 0) { return; }
    editTextHelper.setHintTextAppearance(hintAppearance);
  }

  /**
   * The error is cleared first, then focus is dropped, which hides the clear button, and then the
   * keyboard is hidden.
   */
  public void clearFocusEditText(Activity activity) {
    setError();
    editTextHelper.clearFocus();
    SystemUtils.hideKeyboard(activity);
  }

  public void requestFocusEditText(Activity activity) {
    editTextHelper.requestFocusEditText(activity);
  }

  public void setInputFilters(InputFilter[] inputFilters) {
    editTextHelper.setInputFilters(inputFilters);
  }

  private void setImeOptions(int options) {
    editTextHelper.setImeOptions(options);
  }

  private void setTextInputType(int inputType) {
    editTextHelper.setTextInputType(inputType);
  }

  public void setTransformationMethod(TransformationMethod method) {
    editTextHelper.setTransformationMethod(method);
  }

  private void setText(String string) {
    editTextHelper.setText(string);
  }

  private void setTextColor(int color) {
    editTextHelper.setTextColor(color);
  }

  private void setTextSize(float textSize) {
    editTextHelper.setTextSize(textSize);
  }

  private void setTextLayoutParams(int marginLeft, int marginTop, int marginRight, int marginBottom, int textInputLayoutWidth) {
    editTextHelper.setTextLayoutParams(marginLeft, marginTop, marginRight, marginBottom, textInputLayoutWidth);
  }

  private void setImageButton(ImageButton imageButton, Drawable drawable) {
    editTextHelper.setImage(imageButton, drawable);
  }

  /**
   * With materialHint true, the text goes to the TextInputLayout's floating label and no colour is
   * applied.
   */
  public void setHint(String string, boolean materialHint) {
    setHint(string, DEFAULT_HINT_COLOR, materialHint);
  }

  private void setHint(String string, int color, boolean materialHint) {
    if (materialHint) {
      editTextHelper.setMaterialTextHint(string);
      return;
    }
    editTextHelper.setTextHint(string, color);
  }

  /**
   * Defaults: no hint text, DEFAULT_HINT_COLOR and a plain EditText hint in place of the material
   * one.
   */
  private void setHint(TypedArray a) {
    setHint(a.getString(R.styleable.TaxiEditText_textHint),
        a.getColor(R.styleable.TaxiEditText_textHintColor, DEFAULT_HINT_COLOR),
        a.getBoolean(R.styleable.TaxiEditText_materialHint, false));
  }
}
