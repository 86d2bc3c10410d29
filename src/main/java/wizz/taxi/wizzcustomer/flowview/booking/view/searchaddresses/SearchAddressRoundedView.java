/*
 * Draws one address row. A vertical column holds a small dot, a thin separator line, a second dot,
 * and below them an icon beside a single-line edit text. The edit text sits in its own wrapper
 * layout, whose rounded background switches between the very_light_gray and light_gray fills as
 * focus changes. Callers fill the row through populateViews or populateViewsFrom and reach the
 * edit text through the accessors. A focus listener added by a caller runs after the background
 * swap.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class SearchAddressRoundedView extends LinearLayout {

    /**
     * The integer sizes here are dp values, converted with SystemUtils.convertDpToPixels where
     * they are used. The two colour constants are resource ids, not colours.
     */
    private final static int VIEW_HORIZONTAL_MARGIN_LEFT = 40;
    private final static int IMAGE_HEIGHT = 18;
    private final static int IMAGE_HORIZONTAL_MARGIN = 6;
    private final static int IMAGE_HORIZONTAL_MARGIN_DOT = 12;
    private final static int TEXT_PADDING = 5;
    private final static int NOT_FOCUSED_BACKGROUND_COLOR = R.color.very_light_gray;
    private final static int FOCUSED_BACKGROUND_COLOR = R.color.light_gray;
    /**
     * BORDER_RADIUS is passed to GradientDrawable.setCornerRadius, which takes pixels, so the
     * corners are 5px at any density. TEXT_SIZE goes to EditText.setTextSize(float), which reads
     * it as sp.
     */
    private final static float BORDER_RADIUS = 5F;
    private final static float TEXT_SIZE = 15.0F;
    private ImageView infoImageView;
    private EditText searchAddressEditText;
    private GradientDrawable notFocusedDrawable;
    private GradientDrawable focusedDrawable;
    private View separatorView;
    private ImageView dotImageView;
    private ImageView dotImageView2;
    private LinearLayout linearLayoutMain;
    private LinearLayout linearLayoutSub;

    /**
     * initVariables must run before addChildViews. The edit text's wrapper takes
     * notFocusedDrawable as its background when it is built, and with the calls swapped it would
     * get null.
     */
    public SearchAddressRoundedView(Context context) {
        super(context);
        init();
        initVariables();
        addChildViews();
    }

    /**
     * iconId is used as a drawable resource for the icon and hintColorId as a
     * colour resource for the hint.
     */
    public void populateViews(String hint, int iconId, int hintColorId) {
        // Leaves the dots and separator visible as built, unlike populateViewsFrom, which hides
        // them.
        searchAddressEditText.setHint(hint);
        searchAddressEditText.setEllipsize(TextUtils.TruncateAt.END);
        searchAddressEditText.setSingleLine(true);
        searchAddressEditText.setHintTextColor(ContextCompat.getColor(getContext(), hintColorId));
        infoImageView.setImageResource(iconId);
    }

    /**
     * Pickup variant. A non-null address shows its name as a hint in the registration hint colour.
     * A null address shows the current-location string coloured with the hintColorId colour resource.
     * Dots and separator are always hidden here.
     */
    public void populateViewsFrom(Address address, int iconId, int hintColorId) {
        if (address != null) {
            String text = address.getAddressName();
            Spannable spanText = new SpannableString(Html.fromHtml(text));
            spanText.setSpan(new
                            ForegroundColorSpan(getResources().getColor(R.color.hint_color_registration_step1)), 0, spanText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            searchAddressEditText.setHint(spanText);
        } else {
            String hint = getContext().getString(R.string.search_bar_text_current_location);
            searchAddressEditText.setHint(hint);
            searchAddressEditText.setHintTextColor(ContextCompat.getColor(getContext(), hintColorId));
        }
        searchAddressEditText.setEllipsize(TextUtils.TruncateAt.END);
        infoImageView.setImageResource(iconId);
        searchAddressEditText.setSingleLine(true);
        dotImageView.setVisibility(GONE);
        dotImageView2.setVisibility(GONE);
        separatorView.setVisibility(GONE);
    }

    /**
     * Sets the field's content. setAddressHintText only changes the placeholder shown while the
     * field is empty.
     */
    public void setAddressText(String address) {
        searchAddressEditText.setText(address);
    }

    public void setAddressHintText(String address) {
        searchAddressEditText.setHint(address);
    }

    /**
     * The edit text is created non-focusable, so this has an effect only once its focusability has
     * been turned back on.
     */
    public void requestSearchEditFocus() {
        searchAddressEditText.requestFocus();
    }

    public EditText getSearchAddressEditText() {
        return searchAddressEditText;
    }

    public void setOnSwitchFocusListener(OnFocusChangeListener listener) {
        // The combined listener replaces the default one set in createEditTextView and calls it
        // first, so the wrapper background still switches before the caller's listener runs.
        // listener must be non-null, or the first focus change throws.
        searchAddressEditText.setOnFocusChangeListener((view, hasFocus) -> {
            getDefaultFocusListener().onFocusChange(view, hasFocus);
            listener.onFocusChange(view, hasFocus);
        });
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initVariables() {
        focusedDrawable = createDrawable(FOCUSED_BACKGROUND_COLOR);
        notFocusedDrawable = createDrawable(NOT_FOCUSED_BACKGROUND_COLOR);
    }

    /**
     * linearLayoutMain is vertical and holds the dot, separator, second dot and linearLayoutSub.
     * linearLayoutSub is horizontal and holds the icon and the wrapped edit text. The first dot
     * adds itself, while the second is created detached and added here, so the order of these
     * calls is the display order.
     */
    private void addChildViews() {
        linearLayoutMain = new LinearLayout(getContext());
        LayoutParams mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        linearLayoutMain.setLayoutParams(mainLayoutParams);
        linearLayoutMain.setOrientation(LinearLayout.VERTICAL);

        linearLayoutSub = new LinearLayout(getContext());
        LayoutParams subLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        linearLayoutSub.setLayoutParams(subLayoutParams);
        linearLayoutSub.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutSub.setGravity(Gravity.CENTER_VERTICAL);

        addDotFirst();
        linearLayoutMain.addView(addHorizontalView());
        addDotSecond();
        linearLayoutMain.addView(dotImageView2);
        // The icon is added before the edit text so it sits to its left within linearLayoutSub.
        addInfoImageView();
        addSearchAddressEditText();

        linearLayoutMain.addView(linearLayoutSub);
        addView(linearLayoutMain);
    }

    private void addDotFirst() {
        int size = SystemUtils.convertDpToPixels(getContext(), 4);
        dotImageView = new ImageView(getContext());
        // Each dot is a 4dp square with 12dp side margins. The first has a 2dp bottom margin and
        // the second a 2dp top margin, so they sit just above and below the separator.
        LayoutParams params = new LayoutParams(size, size);
        params.bottomMargin = SystemUtils.convertDpToPixels(getContext(), 2);
        params.leftMargin = SystemUtils.convertDpToPixels(getContext(), IMAGE_HORIZONTAL_MARGIN_DOT);
        params.rightMargin = SystemUtils.convertDpToPixels(getContext(), IMAGE_HORIZONTAL_MARGIN_DOT);
        dotImageView.setLayoutParams(params);
        dotImageView.setBackgroundResource(R.drawable.graphic_small_dot);

        linearLayoutMain.addView(dotImageView);
    }

    private void addDotSecond() {
        int size = SystemUtils.convertDpToPixels(getContext(), 4);
        dotImageView2 = new ImageView(getContext());
        LayoutParams params = new LayoutParams(size, size);
        params.topMargin = SystemUtils.convertDpToPixels(getContext(), 2);
        params.leftMargin = SystemUtils.convertDpToPixels(getContext(), IMAGE_HORIZONTAL_MARGIN_DOT);
        params.rightMargin = SystemUtils.convertDpToPixels(getContext(), IMAGE_HORIZONTAL_MARGIN_DOT);
        dotImageView2.setLayoutParams(params);
        dotImageView2.setBackgroundResource(R.drawable.graphic_small_dot);
    }

    private void addInfoImageView() {
        infoImageView = new ImageView(getContext());
        LayoutParams layoutParams = getInfoImageParams();
        linearLayoutSub.addView(infoImageView, layoutParams);
    }

    private View addHorizontalView() {
        separatorView = new View(getContext());

        // The separator spans the width less 40dp on the left and 18dp on the right, and is 1dp
        // tall.
        int left = SystemUtils.convertDpToPixels(getContext(), VIEW_HORIZONTAL_MARGIN_LEFT);
        int right = SystemUtils.convertDpToPixels(getContext(), 18);
        int height = SystemUtils.convertDpToPixels(getContext(), 1);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.setMargins(left, 0, right, 0);
        separatorView.setLayoutParams(params);
        separatorView.setBackgroundColor(getResources().getColor(R.color.light_gray));
        return separatorView;
    }

    private LinearLayout.LayoutParams getInfoImageParams() {
        int height = SystemUtils.convertDpToPixels(getContext(), IMAGE_HEIGHT);
        LayoutParams lp = new LayoutParams(height, height);
        // The icon is an IMAGE_HEIGHT square with IMAGE_HORIZONTAL_MARGIN on both sides.
        lp.leftMargin = lp.rightMargin = SystemUtils.convertDpToPixels(getContext(), IMAGE_HORIZONTAL_MARGIN);
        return lp;
    }

    private void addSearchAddressEditText() {
        searchAddressEditText = createEditTextView();
        LinearLayout linearLayout = createEditTextParentLayout();
        linearLayout.addView(searchAddressEditText);
        // Focus is off in both touch and non-touch modes, so a tap gives the field no focus and
        // brings up no keyboard until focusability is restored.
        searchAddressEditText.setFocusable(false);
        searchAddressEditText.setFocusableInTouchMode(false);
        linearLayoutSub.addView(linearLayout);
    }

    private LinearLayout createEditTextParentLayout() {
        LinearLayout linearLayoutSearchAddress = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        linearLayoutSearchAddress.setLayoutParams(layoutParams);
        linearLayoutSearchAddress.setBackground(notFocusedDrawable);
        return linearLayoutSearchAddress;
    }

    private EditText createEditTextView() {
        int textPadding = SystemUtils.convertDpToPixels(getContext(), TEXT_PADDING);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        EditText searchAddressEditText = new EditText(getContext());
        searchAddressEditText.setLayoutParams(params);

        // The left padding adds 20 unconverted pixels to the converted TEXT_PADDING. Where 5dp
        // converts to 10px, that gives 30px on the left and 10px on the other sides.
        searchAddressEditText.setPadding(textPadding + 20, textPadding, textPadding, textPadding);
        // Transparent so the wrapper's rounded drawable shows through as the field background.
        searchAddressEditText.setBackgroundColor(Color.TRANSPARENT);
        searchAddressEditText.setTextSize(TEXT_SIZE);
        searchAddressEditText.setOnFocusChangeListener(getDefaultFocusListener());
        return searchAddressEditText;
    }

    private GradientDrawable createDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(getContext(), color));
        gradientDrawable.setCornerRadius(BORDER_RADIUS);
        return gradientDrawable;
    }

    private OnFocusChangeListener getDefaultFocusListener() {
        // Casts the focused view's parent, so it relies on the edit text staying directly inside
        // the wrapper from createEditTextParentLayout. The same two drawables are reused on every
        // focus change.
        return (view, hasFocus) -> ((ViewGroup) view.getParent()).setBackground(hasFocus ? focusedDrawable : notFocusedDrawable);
    }

}
