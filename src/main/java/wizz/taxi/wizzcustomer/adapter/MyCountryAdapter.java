/*
 * Renders Country entries for a MaterialSpinner popup, each row showing the dial code in bold
 * beside the country name. getView gives the code column the spinner's width and the name the rest
 * of the popup width. It reads the popup width once and reuses inflated rows through a ViewHolder
 * kept in each view's tag.
 */
package wizz.taxi.wizzcustomer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.pojo.country.Country;
import wizz.taxi.wizzcustomer.util.StringUtils;
import wizz.taxi.wizzcustomer.view.materialspinner.MaterialSpinner;
import wizz.taxi.wizzcustomer.view.materialspinner.MaterialSpinnerAdapter;

public class MyCountryAdapter extends MaterialSpinnerAdapter<Country> {

    private final Context context;

    private final MaterialSpinner countryCodeSpinner;

    /**
     * Zero means the width has not been read yet. The first getView that finds a nonzero popup
     * width stores it, and later calls reuse it.
     */
    private int popupWindowWidth = 0;

    public MyCountryAdapter(Context context, MaterialSpinner countryCodeSpinner, List<Country> entries) {
        super(context, entries);
        this.countryCodeSpinner = countryCodeSpinner;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If the popup still reports a width of 0, the read is tried again on the next call.
        if (popupWindowWidth==0) {
            popupWindowWidth = countryCodeSpinner.getPopupWindow().getWidth();
        }
        View v;
        if (null == convertView) {
            v = LayoutInflater.from(context).inflate(R.layout.spinner_number_item, parent, false);
        } else {
            v = convertView;
        }

        // A newly inflated view gets a holder. A reused view already has one, and v is set to the
        // view stored in that holder, which is the view the holder was created for.
        if (null == v.getTag()) {
            v.setTag(new MyCountryAdapter.ViewHolder(v,
                    v.findViewById(R.id.number_item_indicative),
                    v.findViewById(R.id.number_item)));
        } else {
            v = ((MyCountryAdapter.ViewHolder) v.getTag()).convertView;
        }

        MyCountryAdapter.ViewHolder holder = (MyCountryAdapter.ViewHolder) v.getTag();
        Country country = getItem(position);

        // Example: a spinner 100 px wide inside a 300 px popup gives the code 100 px and the name
        // 200 px.
        int indicativeViewWidth = countryCodeSpinner.getWidth();

        holder.indicativeView.setText(StringUtils.getBoldText(country.getDialCode()));
        holder.indicativeView.setWidth(indicativeViewWidth);

        holder.numberView.setText(country.getName());
        holder.numberView.setWidth(popupWindowWidth - indicativeViewWidth);

        return v;
    }

    private class ViewHolder {
        private final View convertView;
        private final TextView indicativeView;
        private final TextView numberView;

        private ViewHolder(View convertView, TextView indicativeText, TextView numberText) {
            this.convertView = convertView;
            this.indicativeView = indicativeText;
            this.numberView = numberText;
        }
    }
}
