package wizz.taxi.wizzcustomer.flowview.booking.datetimepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Wheel picker of a pickup date and time: a day wheel ("Today", then "Tue 5 Mar" ...) from the
 * minimum to the maximum date, an hour wheel and a minute wheel in steps of 5. The date is kept
 * inside the minimum and maximum; a choice outside them moves the wheels back to the bound.
 */
public class SingleDateTimePicker extends LinearLayout {

    private static final int MINUTE_STEP = 5;
    private static final int ITEM_HEIGHT_DP = 40;

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private Date minDate;
    private Date maxDate;
    private Date date = new Date();
    // First day shown on the day wheel, at midnight.
    private Calendar firstDay;

    public SingleDateTimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dayPicker = addPicker(2);
        hourPicker = addPicker(1);
        minutePicker = addPicker(1);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(value -> String.format(Locale.UK, "%02d", value));
        String[] minutes = new String[60 / MINUTE_STEP];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format(Locale.UK, "%02d", i * MINUTE_STEP);
        }
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setDisplayedValues(minutes);
        dayPicker.setWrapSelectorWheel(false);
        refresh();
    }

    private NumberPicker addPicker(float weight) {
        NumberPicker picker = new NumberPicker(getContext());
        // Values are picked on the wheel only: without its text field the wheel draws the
        // selected value itself.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.getChildAt(0).setVisibility(INVISIBLE);
        picker.setOnValueChangedListener((p, oldValue, newValue) -> onWheelChanged());
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    /**
     * Sets the height of the wheels to this many rows.
     */
    public void setVisibleItemCount(int count) {
        int height = Math.round(count * ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getLayoutParams().height = height;
        }
        requestLayout();
    }

    /**
     * The date and time selected, within the minimum and maximum dates.
     */
    public Date getDate() {
        return date;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        refresh();
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        refresh();
    }

    /**
     * Selects this date (kept within the minimum and maximum dates).
     */
    public void setDefaultDate(Date date) {
        if (date != null) {
            this.date = date;
        }
        refresh();
    }

    private void onWheelChanged() {
        Calendar calendar = (Calendar) firstDay.clone();
        calendar.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        calendar.set(Calendar.MINUTE, minutePicker.getValue() * MINUTE_STEP);
        date = calendar.getTime();
        refresh();
    }

    /**
     * Keeps the date within the bounds and rebuilds the day wheel and the wheel positions from it.
     */
    private void refresh() {
        if (minDate != null && date.before(minDate)) {
            date = minDate;
        } else if (maxDate != null && date.after(maxDate)) {
            date = maxDate;
        }
        firstDay = startOfDay(minDate != null ? minDate : date);
        Calendar lastDay = startOfDay(maxDate != null && !maxDate.before(firstDay.getTime()) ? maxDate : firstDay.getTime());
        Calendar today = startOfDay(new Date());
        SimpleDateFormat format = new SimpleDateFormat("EEE d MMM", Locale.UK);
        int days = 1 + daysBetween(firstDay, lastDay);
        String[] labels = new String[days];
        Calendar day = (Calendar) firstDay.clone();
        for (int i = 0; i < days; i++) {
            labels[i] = day.equals(today) ? "Today" : format.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(days - 1);
        dayPicker.setDisplayedValues(labels);

        Calendar selected = Calendar.getInstance();
        selected.setTime(date);
        dayPicker.setValue(daysBetween(firstDay, startOfDay(date)));
        hourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(selected.get(Calendar.MINUTE) / MINUTE_STEP);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static int daysBetween(Calendar from, Calendar to) {
        // Rounded, so a day shortened or lengthened by a clock change still counts as one.
        return Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000f);
    }
}
