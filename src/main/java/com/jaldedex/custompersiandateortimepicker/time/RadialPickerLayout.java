/*
 * A horizontal row of two equally wide number pickers, hours 0-23 and minutes 0-59.
 * TimePickerDialog sets their values with initialize and reads them back with getHours and
 * getMinutes.
 */
package com.jaldedex.custompersiandateortimepicker.time;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class RadialPickerLayout extends LinearLayout {
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    public RadialPickerLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        addView(hourPicker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(minutePicker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    // Out of 24-hour mode the hours show as 12-hour values with ق.ظ / ب.ظ.
    void initialize(int hourOfDay, int minute, boolean is24HourMode) {
        if (!is24HourMode) {
            // setDisplayedValues needs one label for each picker value, so there are 24 labels for
            // 0-23, while the value itself stays the hour of day. For example, 0 shows as 12 with
            // the first suffix, 12 as 12 with the second, and 13 as 1 with the second.
            String[] hours = new String[24];
            for (int i = 0; i < 24; i++) {
                hours[i] = (i % 12 == 0 ? 12 : i % 12) + (i < 12 ? " ق.ظ" : " ب.ظ");
            }
            hourPicker.setDisplayedValues(hours);
        }
        hourPicker.setValue(hourOfDay);
        minutePicker.setValue(minute);
    }

    /**
     * Returns 0-23 in either mode, since only the labels change.
     */
    int getHours() {
        return hourPicker.getValue();
    }

    int getMinutes() {
        return minutePicker.getValue();
    }
}
