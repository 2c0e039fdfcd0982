/*
 * A dialog fragment that shows a RadialPickerLayout for hour and minute with a confirm button
 * below it. The button reports the values through OnTimeSetListener and closes the dialog.
 * newInstance keeps the start hour, minute and 24-hour flag in the fragment arguments and the
 * listener in a field. onCreateView reads the arguments back and builds the views in code.
 */
package com.jaldedex.custompersiandateortimepicker.time;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

public class TimePickerDialog extends DialogFragment {
    private OnTimeSetListener onTimeSetListener;

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.onTimeSetListener = callback;
        Bundle args = new Bundle();
        args.putInt("hour", hourOfDay);
        args.putInt("minute", minute);
        args.putBoolean("is24HourMode", is24HourMode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        final RadialPickerLayout picker = new RadialPickerLayout(context);
        // Must run before the values are read. In 12-hour mode it only relabels the hours.
        picker.initialize(getArguments().getInt("hour"), getArguments().getInt("minute"), getArguments().getBoolean("is24HourMode"));

        Button okButton = new Button(context);
        okButton.setText("تایید");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hourOfDay is 0-23 in either mode, so a label showing 1 with the second suffix
                // reports 13.
                onTimeSetListener.onTimeSet(picker, picker.getHours(), picker.getMinutes());
                dismiss();
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(picker);
        root.addView(okButton);
        return root;
    }
}
