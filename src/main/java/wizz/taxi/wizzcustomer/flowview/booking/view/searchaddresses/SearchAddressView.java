/*
 * Builds an address search field in code: a horizontal row holding a vertical column with two
 * small dots stacked above an inner row, and that inner row holds an icon and an EditText wrapped
 * in a rounded, coloured box. The constructor runs init, initVariables and addChildViews in that
 * order, because the box's background uses the drawables that initVariables creates. Callers then
 * use one of the three populate methods to set the hint, the icon and a cross drawable at the
 * right end of the field. Tapping the cross clears the text, restores a default hint and sets the
 * matching address type (TO, VIA or FROM) of the shared MyBooking booking to null. Focus changes
 * swap the box background between the focused and unfocused drawables.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class SearchAddressView extends LinearLayout {

    /**
     * TEXT_SIZE goes straight to setTextSize, which reads it as scaled pixels, and BORDER_RADIUS
     * goes straight to setCornerRadius as pixels; TEXT_PADDING and the image sizes and margins are
     * in dp and are converted with convertDpToPixels wherever they are used.
     */
    private static final float TEXT_SIZE = 15;
    private static final int TEXT_PADDING = 5;
    private static final float BORDER_RADIUS = 5;
    private static final int IMAGE_HEIGHT = 18;
    private static final int IMAGE_HORIZONTAL_MARGIN = 6;
    private static final int IMAGE_HORIZONTAL_MARGIN_DOT = 12;
    /**
     * These are colour resource ids, not colours; createDrawable resolves them through
     * ContextCompat.getColor.
     */
    private static final int FOCUSED_BACKGROUND_COLOR = R.color.light_gray;
    private static final int NOT_FOCUSED_BACKGROUND_COLOR = R.color.very_light_gray;
    private static final int CROSS_IMAGE_ID = R.drawable.icon_cross;
    private ImageView infoImageView;
    /**
     * Inner horizontal row for the icon and the field box; addChildViews creates it before
     * addInfoImageView and addSearchAddressEditText, which add into it.
     */
    private LinearLayout linearLayoutSub;
    /**
     * Only populateViews sets this field, so hideDotImageView must be called only after
     * populateViews.
     */
    private ImageView backImageViewTo;
    private EditText searchAddressEditText;
    private GradientDrawable focusedDrawable;
    private GradientDrawable notFocusedDrawable;
    private ImageView dotImageView;
    private ImageView dotImageView2;
    public SearchAddressView(Context context) {
        super(context);
        init();
        initVariables();
        addChildViews();
    }


    /**
     * Used for the destination field: unlike the other two populate methods, it leaves both dots
     * visible and does not force single-line input.
     */
    public void populateViews(String hint,int drawableId , ImageView backImageViewTo){
        searchAddressEditText.setHint(hint);
        this.backImageViewTo=backImageViewTo;
        Drawable crossDrawable = ContextCompat.getDrawable(getContext(), CROSS_IMAGE_ID);
        int lineHeight = searchAddressEditText.getLineHeight();
        // The cross is scaled to 70% of the text line height, so a 40 px line gives a 28 px
        // square; Math.round returns a long, hence the cast.
        lineHeight=(int)Math.round(lineHeight* 0.70);
        crossDrawable.setBounds(0,0, lineHeight, lineHeight);
        searchAddressEditText.setCompoundDrawables(null,null, crossDrawable,null);
        infoImageView.setImageResource(drawableId);
        searchAddressEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release counts as a cross tap when it lands inside the right-side area taken
                // by the cross; with width 600, right padding 30 and cross width 28, any x of 542
                // or more qualifies. Index 2 of getCompoundDrawables is the right-hand drawable
                // set above.
                if (event.getX() >= (searchAddressEditText.getWidth() - searchAddressEditText.getPaddingRight() - searchAddressEditText.getCompoundDrawables()[2].getBounds().width())) {
                    // your action for drawable click event
                    searchAddressEditText.setText("");
                    searchAddressEditText.setHint(getResources().getString( R.string.search_bar_text_going_to));
                    MyBooking.getInstance().getBooking().getAddresses().setAddress(null, AddressType.TO);
                    v.requestFocus();

                    // Returning true consumes the release so the EditText does not also treat it
                    // as an ordinary tap; false leaves all other touches to normal handling.
                    return true;
                }
            }
            return false;
        });
    }



    /**
     * Used for a via stop: the field is single-line, both dots are hidden, and clearing resets the
     * VIA address.
     */
    public void populateViaViews(String hint,int drawableId){
        searchAddressEditText.setHint(hint);
        searchAddressEditText.setSingleLine(true);

        Drawable crossDrawable = ContextCompat.getDrawable(getContext(), CROSS_IMAGE_ID);
        int lineHeight = searchAddressEditText.getLineHeight();
        lineHeight=(int)Math.round(lineHeight* 0.70);
        crossDrawable.setBounds(0,0, lineHeight, lineHeight);
        searchAddressEditText.setCompoundDrawables(null,null, crossDrawable,null);
        infoImageView.setImageResource(drawableId);
        dotImageView.setVisibility(GONE);
        dotImageView2.setVisibility(GONE);

        searchAddressEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (searchAddressEditText.getWidth() - searchAddressEditText.getPaddingRight() - searchAddressEditText.getCompoundDrawables()[2].getBounds().width())) {
                    // your action for drawable click event
                    searchAddressEditText.setText("");
                    searchAddressEditText.setHint(getResources().getString( R.string.search_bar_text_via));
                    MyBooking.getInstance().getBooking().getAddresses().setAddress(null, AddressType.VIA);
                    v.requestFocus();

                    return true;
                }
            }
            return false;
        });

        // Every click sets the input type back to plain text.
        searchAddressEditText.setOnClickListener(view -> searchAddressEditText.setInputType(InputType.TYPE_CLASS_TEXT));


    }



    /**
     * Same setup as populateViaViews, but for the pickup field: clearing restores the
     * current-location hint and resets the FROM address.
     */
    public void populateViewsFrom(String hint,int drawableId ){
        searchAddressEditText.setHint(hint);
        searchAddressEditText.setSingleLine(true);

        Drawable crossDrawable = ContextCompat.getDrawable(getContext(), CROSS_IMAGE_ID);
        int lineHeight = searchAddressEditText.getLineHeight();
        lineHeight=(int)Math.round(lineHeight* 0.70);
        crossDrawable.setBounds(0,0, lineHeight, lineHeight);
        searchAddressEditText.setCompoundDrawables(null,null, crossDrawable,null);
        infoImageView.setImageResource(drawableId);
        dotImageView.setVisibility(GONE);
        dotImageView2.setVisibility(GONE);
        searchAddressEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (searchAddressEditText.getWidth() - searchAddressEditText.getPaddingRight() - searchAddressEditText.getCompoundDrawables()[2].getBounds().width())) {
                    // your action for drawable click event
                    searchAddressEditText.setText("");
                    searchAddressEditText.setHint(getResources().getString( R.string.search_bar_text_current_location));
                    MyBooking.getInstance().getBooking().getAddresses().setAddress(null, AddressType.FROM);
                    v.requestFocus();

                    return true;
                }
            }
            return false;
        });

        searchAddressEditText.setOnClickListener(view -> searchAddressEditText.setInputType(InputType.TYPE_CLASS_TEXT));


    }

    public void setAddressText(String address){
        searchAddressEditText.setText(address);
    }



    /**
     * Hides both dots and shows the back image passed to populateViews.
     */
    public void hideDotImageView(){
        dotImageView.setVisibility(GONE);
        dotImageView2.setVisibility(GONE);
        backImageViewTo.setVisibility(VISIBLE);
    }

    public void setAddressHintText(String hint) {
        searchAddressEditText.setHint(hint);
    }

    /**
     * With selectFirstWord, the cursor goes to the end of the first word, so "12 High Street" puts
     * it at 2. Otherwise the cursor moves to the end of the text, and only when moveCursorToEnd is true.
     */
    public void requestSearchEditFocus(boolean selectFirstWord ,boolean moveCursorToEnd) {
       searchAddressEditText.requestFocus();
        if(selectFirstWord){
            String text = searchAddressEditText.getText().toString();
            String firstWordPrediction = getFirstWord(text);
            // The selection index equals the first word's length, so empty text or text beginning
            // with a space puts the cursor at 0.
            searchAddressEditText.setSelection(firstWordPrediction.length());
        }else{

            if(moveCursorToEnd){
                int textlength = searchAddressEditText.getText().length();
                searchAddressEditText.setSelection(textlength);
            }
        }
    }

    /**
     * Returns the text before the first space, so "12 High Street" gives "12"; text with no space
     * is returned whole.
     */
    private String getFirstWord(String text) {

        int index = text.indexOf(' ');

        if (index > -1) { // Check if there is more than one word.

            return text.substring(// Extract first word.
                    0, index).trim(); // Trim extra whitespace.

        } else {

            return text; // Text is the first word itself.
        }
    }



    public EditText getSearchAddressEditText(){
        return searchAddressEditText;
    }
    /**
     * Setting a focus listener replaces the default one attached in createEditTextView, so the
     * wrapper calls the default first to keep the background swap and then the caller's listener;
     * listener must not be null, because it is called without a check.
     */
    public void setOnSwitchFocusListener(View.OnFocusChangeListener listener) {
        searchAddressEditText. setOnFocusChangeListener((v, hasFocus) -> {
            View.OnFocusChangeListener defaultListener = getDefaultFocusListener();
            defaultListener.onFocusChange(v, hasFocus);
            listener.onFocusChange(v,hasFocus);
        });

    }
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initVariables() {
        focusedDrawable = createDrawable(FOCUSED_BACKGROUND_COLOR);
        notFocusedDrawable = createDrawable(NOT_FOCUSED_BACKGROUND_COLOR);
    }

    /**
     * Builds the view tree: a vertical column holding two dots and then linearLayoutSub, added as
     * this row's only child.
     */
    private void addChildViews() {
        LinearLayout parentLinearLayout =new LinearLayout(getContext());
        parentLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayoutSub = new LinearLayout(getContext());
        linearLayoutSub.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayoutSub.setOrientation(HORIZONTAL);
        linearLayoutSub.setGravity(Gravity.CENTER_VERTICAL);
        // Each dot is a 4 dp square with 12 dp left and right margins; the first has a 2 dp bottom
        // margin and the second a 2 dp top margin, leaving a 4 dp gap between them.
        int dotSiseInt=SystemUtils.convertDpToPixels(getContext(), 4);
        dotImageView = new ImageView(getContext());
        LinearLayout.LayoutParams dotImageViewParams= new LinearLayout.LayoutParams(dotSiseInt,dotSiseInt);
        dotImageViewParams.setMargins(0,0,0, SystemUtils.convertDpToPixels(getContext(), 2));
        dotImageViewParams.leftMargin = SystemUtils.convertDpToPixels(getContext(), IMAGE_HORIZONTAL_MARGIN_DOT);
        dotImageViewParams.rightMargin = SystemUtils.convertDpToPixels(getContext(), IMAGE_HORIZONTAL_MARGIN_DOT);
        dotImageView.setLayoutParams(dotImageViewParams);
        dotImageView.setBackgroundResource(R.drawable.graphic_small_dot);
        parentLinearLayout.addView(dotImageView);

        dotImageView2 = new ImageView(getContext());
        LinearLayout.LayoutParams dotImageViewParams2= new LinearLayout.LayoutParams(dotSiseInt,dotSiseInt);
        dotImageViewParams2.setMargins(0,SystemUtils.convertDpToPixels(getContext(), 2),0,0);
        dotImageViewParams2.leftMargin = SystemUtils.convertDpToPixels(getContext(), IMAGE_HORIZONTAL_MARGIN_DOT);
        dotImageViewParams2.rightMargin = SystemUtils.convertDpToPixels(getContext(), IMAGE_HORIZONTAL_MARGIN_DOT);
        dotImageView2.setLayoutParams(dotImageViewParams2);
        dotImageView2.setBackgroundResource(R.drawable.graphic_small_dot);
        parentLinearLayout.addView(dotImageView2);
        // The icon is added before the field box so it sits to the field's left in
        // linearLayoutSub.
        addInfoImageView();
        addSearchAddressEditText();
        parentLinearLayout.addView(linearLayoutSub);
        addView(parentLinearLayout);

    }

    private void addInfoImageView() {
        infoImageView = new ImageView(getContext());
        linearLayoutSub.addView(infoImageView, getInfoImageParams());
    }

    /**
     * The icon is an 18 dp square with 6 dp margins on both sides.
     */
    private LinearLayout.LayoutParams getInfoImageParams() {
        int infoImageHeight = SystemUtils.convertDpToPixels(getContext(), IMAGE_HEIGHT);
        LinearLayout.LayoutParams infoImageParams = new LinearLayout.LayoutParams(infoImageHeight, infoImageHeight);
        int imageHorizontalMargin = SystemUtils.convertDpToPixels(getContext(), IMAGE_HORIZONTAL_MARGIN);
        infoImageParams.leftMargin = imageHorizontalMargin;
        infoImageParams.rightMargin = imageHorizontalMargin;
        return infoImageParams;
    }

    /**
     * The EditText gets its own wrapper layout because the focus listener reaches the box through
     * getParent and changes its background.
     */
    private void addSearchAddressEditText() {
        searchAddressEditText = createEditTextView();
        LinearLayout editTextParentLayout = createEditTextParentLayout();
        editTextParentLayout.addView(searchAddressEditText);
        linearLayoutSub.addView(editTextParentLayout);
    }

    private LinearLayout createEditTextParentLayout() {
        LinearLayout editTextParentLayout = new LinearLayout(getContext());
        editTextParentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editTextParentLayout.setBackground(notFocusedDrawable);
        return editTextParentLayout;
    }

    private EditText createEditTextView() {
        int textPadding = SystemUtils.convertDpToPixels(getContext(), TEXT_PADDING);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText textView = new EditText(getContext());
        textView.setLayoutParams(textViewParams);
        // The 20 added here is raw pixels, not dp: at a density of 2, TEXT_PADDING gives 10 px, so
        // left and right padding become 30 px.
        int textLeftPadding = textPadding + 20;

        textView.setPadding(textLeftPadding, textPadding, textLeftPadding, textPadding);
        // A transparent background lets the wrapper's rounded drawable show through.
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextSize(TEXT_SIZE);
        textView.setOnFocusChangeListener(getDefaultFocusListener());
        return textView;
    }

    private GradientDrawable createDrawable(int backgroundColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(getContext(), backgroundColor));
        drawable.setCornerRadius(BORDER_RADIUS);
        return drawable;
    }

    /**
     * Each call returns a new listener; it casts the view's parent to ViewGroup, which holds
     * because the EditText always sits inside the wrapper from createEditTextParentLayout.
     */
    private OnFocusChangeListener getDefaultFocusListener() {
        return (v, hasFocus) -> {
            ViewGroup editTextParentLayout = (ViewGroup) v.getParent();
            editTextParentLayout.setBackground(hasFocus ? focusedDrawable : notFocusedDrawable);
        };
    }
}
