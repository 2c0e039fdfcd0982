/*
 * A dialog fragment that lets the user pick a Persian year, month and day with three number
 * pickers. It reports the choice through OnDateSetListener when the confirm button is pressed.
 * newInstance puts the start date in the fragment arguments and the listener in a field.
 * onCreateView builds the views in code and keeps the day picker's maximum in step with the year
 * and month. It also converts between the listener's 0-based month and the 1-12 month shown.
 */
package com.jaldedex.custompersiandateortimepicker.date;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.jaldedex.whereismycar.Utilities.PersianCalendar.PersianCalendarUtils;

public class DatePickerDialog extends DialogFragment {
    /**
     * Set only through newInstance and called only from the confirm button.
     */
    private OnDateSetListener onDateSetListener;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    // monthOfYear counts from 0, as onDateSet reports it.
    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.onDateSetListener = callBack;
        // onCreateView reads the start date back from these arguments under the same three keys.
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        int year = getArguments().getInt("year");
        final NumberPicker yearPicker = new NumberPicker(context);
        // The range runs 100 years either side of the start year: a start of 1400 gives 1300 to
        // 1500.
        yearPicker.setMinValue(year - 100);
        yearPicker.setMaxValue(year + 100);
        yearPicker.setValue(year);
        final NumberPicker monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The argument month is 0-based and the picker shows 1-12, so 0 appears as 1.
        monthPicker.setValue(getArguments().getInt("month") + 1);
        final NumberPicker dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(monthLength(yearPicker.getValue(), monthPicker.getValue()));
        // Caps a start day that the month cannot hold. Day 31 in month 7, which has 30 days,
        // becomes 30.
        dayPicker.setValue(Math.min(getArguments().getInt("day"), dayPicker.getMaxValue()));
        // The year and month pickers share this listener. It reads both pickers' current values
        // rather than newVal, since either one may be the picker that changed. When the maximum
        // drops, NumberPicker pulls a larger current day down to the new maximum.
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(monthLength(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button okButton = new Button(context);
        okButton.setText("تایید");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month goes back to 0-based for the listener. The dialog closes after the
                // callback returns.
                onDateSetListener.onDateSet(DatePickerDialog.this, yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
                dismiss();
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pickers);
        root.addView(okButton);
        return root;
    }

    // month 1-12: six months of 31 days, five of 30, and Esfand of 29, or 30 in a leap year.
    private static int monthLength(int year, int month) {
        if (month <= 6) {
            return 31;
        }
        // Months 7 to 11 return 30 here without the leap test. Month 12 gives 30 in a leap year
        // and 29 otherwise.
        if (month <= 11 || PersianCalendarUtils.isPersianLeapYear(year)) {
            return 30;
        }
        return 29;
    }
}
