/*
 * Lets the user choose a start and end date-time on the Persian calendar, either through time and
 * date pickers or with the last-day and last-hour radio buttons, and sends that range to fetch a
 * car's recorded route. Both endpoints live in the static PersianDate fields. The pickers and
 * radio buttons write them, and the shared bottom-sheet button reads them when the pager shows its
 * second page. onCreateView binds views through connectObjects and wires every listener;
 * onViewCreated then runs setAppearance, which applies the bold typeface and resets both times to
 * midnight. On the first pager page the same button instead requests directions between the origin
 * and destination typed in DirectionFragment.
 */
package com.jaldedex.whereismycar.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldedex.custompersiandateortimepicker.PersianDate;
import com.jaldedex.custompersiandateortimepicker.PersianDateFormat;
import com.jaldedex.custompersiandateortimepicker.date.DatePickerDialog;
import com.jaldedex.custompersiandateortimepicker.time.RadialPickerLayout;
import com.jaldedex.custompersiandateortimepicker.time.TimePickerDialog;
import com.jaldedex.whereismycar.AsyncTaskClasses;
import com.jaldedex.whereismycar.MainActivity;
import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.MyService;
import com.jaldedex.whereismycar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeLineDirectionFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Read once, when the fragment instance is created. The four hour and minute fields below copy
     * this clock reading, and the time pickers open at those values until the user picks a time.
     */
    Calendar currentTime = Calendar.getInstance();
    int startHour = currentTime.get(Calendar.HOUR_OF_DAY);
    int endHour = currentTime.get(Calendar.HOUR_OF_DAY);
    int startMinute = currentTime.get(Calendar.MINUTE);
    int endMinute = currentTime.get(Calendar.MINUTE);
    TextView startTextView, startTimeTextClock;
    TextView endTextView, endTimeTextClock;
    TextView StartdateTextView1;
    TextView EndDateTextView1;
    /**
     * Public and static, so code outside this fragment can reach these views without a fragment
     * reference; connectObjects reassigns them each time a view is created.
     */
    public static TextView total_stoptime_textview, total_move_Time_textview;
    RadioButton lastDayRadioButton;
    RadioButton lastHoureRadioButton;
    RadioGroup dateRadioGroup;
    /**
     * Static, so the chosen range outlives this fragment's view and is shared by every instance.
     * The bottom-sheet button formats these two objects into the request, so whatever they hold at
     * click time is what gets sent.
     */
    public static PersianDate startTimeAndDate = new PersianDate();
    public static PersianDate endTimeAndDate = new PersianDate();
    TextView startDateTextView;
    TextView endDateTextView;
    public static TextView spinner;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timeline_direction, container, false);
        connectObjects(view);

        // connectObjects binds startTextView and startTimeTextClock to the same view, so the
        // picked time is written back into the view that was tapped.
        startTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        // Both the PersianDate and the int fields are updated. The object feeds
                        // the request, and the ints make the next picker open at this time.
                        startTimeAndDate.setHour(hourOfDay);
                        startTimeAndDate.setMinute(minute);
                        startHour = hourOfDay;
                        startMinute = minute;
                        // The numbers are not zero-padded, so 9 hours and 5 minutes shows as
                        // "9:5".
                        startTimeTextClock.setText(startHour + ":" + startMinute);
                    }
                }, startHour, startMinute, true);
                timePickerDialog.show(getFragmentManager(), "ساعت شروع");
            }
        });

        endTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        endTimeAndDate.setHour(hourOfDay);
                        endTimeAndDate.setMinute(minute);
                        endHour = hourOfDay;
                        endMinute = minute;
                        // As with the start time, this is the same view that was tapped, because
                        // endTextView and endTimeTextClock share one id.
                        endTimeTextClock.setText(endHour + ":" + endMinute);
                    }
                }, endHour, endMinute, true);
                timePickerDialog.show(getFragmentManager(), "ساعت پایان");
            }
        });

        EndDateTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker's month is zero-based while PersianDate's Shamsi month is one-based.
                // The code subtracts 1 when opening and adds 1 on selection, so Shamsi month 7
                // opens as index 6 and comes back as 7.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        endTimeAndDate.setShYear(year);
                        endTimeAndDate.setShMonth(monthOfYear + 1);
                        endTimeAndDate.setShDay(dayOfMonth);
                        // This label uses "." between the parts, while the radio-button handler
                        // writes "-".
                        endDateTextView.setText(endTimeAndDate.getShYear() + "." + endTimeAndDate.getShMonth() + "." + endTimeAndDate.getShDay());
                    }
                }, endTimeAndDate.getShYear(), endTimeAndDate.getShMonth() - 1, endTimeAndDate.getShDay());
                datePickerDialog.show(getFragmentManager(), "تاریخ");
            }
        });

        StartdateTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the end-date picker above, including the month offset, but reads and
                // writes startTimeAndDate.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        startTimeAndDate.setShYear(year);
                        startTimeAndDate.setShMonth(monthOfYear + 1);
                        startTimeAndDate.setShDay(dayOfMonth);
                        startDateTextView.setText(startTimeAndDate.getShYear() + "." + startTimeAndDate.getShMonth() + "." + startTimeAndDate.getShDay());
                    }
                }, startTimeAndDate.getShYear(), startTimeAndDate.getShMonth() - 1, startTimeAndDate.getShDay());
                datePickerDialog.show(getFragmentManager(), "تاریخ");

            }
        });

        dateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Last day sets the start to exactly 24 hours before now and the end to now; last
                // hour does the same with a one-hour gap.
                if (checkedId == R.id.last_day) {
                    // If the start object's Shamsi year reads 0, the handler returns without
                    // touching any field or view. The last-hour branch checks the end object
                    // instead.
                    if (startTimeAndDate.getShYear() ==0){
                        return;
                    }
                    // one day in milisecond = 86400000
                    Date dateBefore = new Date(new Date().getTime() - 86400000);

                    // These formatters use the device's default time zone, as do getHours and
                    // getMinutes, so every field below describes local wall-clock time.
                    SimpleDateFormat day = new SimpleDateFormat("dd");
                    SimpleDateFormat month = new SimpleDateFormat("MM");
                    SimpleDateFormat year = new SimpleDateFormat("yyyy");

                    String dayVal = day.format(dateBefore);
                    String monthVal = month.format(dateBefore);
                    String yearVal = year.format(dateBefore);

                    // The start is filled through its Gregorian setters. The label below then
                    // reads the Shamsi fields back from the same object.
                    startTimeAndDate.setGrgDay(Integer.parseInt(dayVal));
                    startTimeAndDate.setGrgMonth(Integer.parseInt(monthVal));
                    startTimeAndDate.setGrgYear(Integer.parseInt(yearVal));
                    startTimeAndDate.setHour(dateBefore.getHours());
                    startTimeAndDate.setMinute(dateBefore.getMinutes());

                    startHour = dateBefore.getHours();
                    startMinute = dateBefore.getMinutes();

                    startTimeTextClock.setText(startHour + ":" + startMinute);

                    startDateTextView.setText(startTimeAndDate.getShYear() + "-" + startTimeAndDate.getShMonth() + "-" + startTimeAndDate.getShDay());

                    // Get Now Date
                    dateBefore = new Date(new Date().getTime());

                    dayVal = day.format(dateBefore);
                    monthVal = month.format(dateBefore);
                    yearVal = year.format(dateBefore);

                    // The end date is set the same Gregorian way. Its hour and minute are set
                    // after the label is built, since the label shows only the date.
                    endTimeAndDate.setGrgDay(Integer.parseInt(dayVal));
                    endTimeAndDate.setGrgMonth(Integer.parseInt(monthVal));
                    endTimeAndDate.setGrgYear(Integer.parseInt(yearVal));

                    endDateTextView.setText(endTimeAndDate.getShYear() + "-" + endTimeAndDate.getShMonth() + "-" + endTimeAndDate.getShDay());

                    endTimeAndDate.setHour(dateBefore.getHours());
                    endTimeAndDate.setMinute(dateBefore.getMinutes());

                    endHour = dateBefore.getHours();
                    endMinute = dateBefore.getMinutes();
                    endTimeTextClock.setText(endHour + ":" + endMinute);

                } else if (checkedId == R.id.last_houre) {
                    // This branch checks the end object's Shamsi year, not the start's, before
                    // doing anything.
                    if (endTimeAndDate.getShYear() ==0){
                        return;
                    }
                    // one hour in milisecond = 3600000
                    Date dateBefore = new Date(new Date().getTime() - 3600000);

                    SimpleDateFormat day = new SimpleDateFormat("dd");
                    SimpleDateFormat month = new SimpleDateFormat("MM");
                    SimpleDateFormat year = new SimpleDateFormat("yyyy");

                    String dayVal = day.format(dateBefore);
                    String monthVal = month.format(dateBefore);
                    String yearVal = year.format(dateBefore);

                    startTimeAndDate.setGrgDay(Integer.parseInt(dayVal));
                    startTimeAndDate.setGrgMonth(Integer.parseInt(monthVal));
                    startTimeAndDate.setGrgYear(Integer.parseInt(yearVal));
                    startTimeAndDate.setHour(dateBefore.getHours());
                    startTimeAndDate.setMinute(dateBefore.getMinutes());

                    startHour = dateBefore.getHours();
                    startMinute = dateBefore.getMinutes();

                    startTimeTextClock.setText(startHour + ":" + startMinute);

                    startDateTextView.setText(startTimeAndDate.getShYear() + "-" + startTimeAndDate.getShMonth() + "-" + startTimeAndDate.getShDay());

                    // Get Now Date
                    dateBefore = new Date(new Date().getTime());

                    dayVal = day.format(dateBefore);
                    monthVal = month.format(dateBefore);
                    yearVal = year.format(dateBefore);

                    endTimeAndDate.setGrgDay(Integer.parseInt(dayVal));
                    endTimeAndDate.setGrgMonth(Integer.parseInt(monthVal));
                    endTimeAndDate.setGrgYear(Integer.parseInt(yearVal));

                    endDateTextView.setText(endTimeAndDate.getShYear() + "-" + endTimeAndDate.getShMonth() + "-" + endTimeAndDate.getShDay());

                    endTimeAndDate.setHour(dateBefore.getHours());
                    endTimeAndDate.setMinute(dateBefore.getMinutes());

                    endHour = dateBefore.getHours();
                    endMinute = dateBefore.getMinutes();
                    endTimeTextClock.setText(endHour + ":" + endMinute);

                }
            }
        });

        // setOnClickListener replaces whatever listener the activity's button had. After this view
        // is created, the button's action depends on the pager's current page when it is tapped.
        MainActivity.bottomSheetFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.bottomSheetViewPager.getCurrentItem() == 0) {
                    // Both the origin and destination texts must be non-empty, otherwise the tap
                    // does nothing; exceptions from getDirection are caught and printed.
                    if (!DirectionFragment.autoCompleteTextViewOrigin.getText().toString().equals("") && !DirectionFragment.autoCompleteTextViewDestination.getText().toString().equals(""))
                        try {
                            MainActivity.getDirection(DirectionFragment.autoCompleteTextViewOrigin.getText().toString(), DirectionFragment.autoCompleteTextViewDestination.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                } else if (MainActivity.bottomSheetViewPager.getCurrentItem() == 1) {
                    try {

                        // Both endpoints are formatted from their Gregorian fields with the "y-m-d
                        // H:i:s" pattern. Hour and minute stay 0 unless a picker or radio button
                        // has set them since setAppearance ran.
                        String StartDateStr = new PersianDateFormat("y-m-d H:i:s").formatGeorgianDate(startTimeAndDate);
                        String EndDateStr = new PersianDateFormat("y-m-d H:i:s").formatGeorgianDate(endTimeAndDate);

                        // The request carries the account name and password from MyService, the
                        // selected car ID from MainActivity, the two date strings, and the phone
                        // number and activation code from GlobalVariables. Any exception while
                        // formatting or starting it is printed, and no request goes out.
                        new AsyncTaskClasses.GetCarDirectionsForCAS( getContext(),MyService.userName,
                                MyService.password,MainActivity.targetCarID,
                                StartDateStr,EndDateStr,
                                GlobalVariables.userPhoneNumber,
                                GlobalVariables.userActivationCode).execute();
                    } catch (Exception e) {
                    e.printStackTrace();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Runs after onCreateView has returned, so connectObjects has already bound every field that
     * setAppearance touches.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAppearance();
    }

    /**
     * Must run before any listener is attached, because the view fields are null until here. The
     * start and end time pairs, and the two date-label pairs, each share one view id, so each pair
     * holds the same view.
     */
    void connectObjects(View view) {
        startTextView = view.findViewById(R.id.start_textview);
        startTimeTextClock = view.findViewById(R.id.start_textview);
        endTextView = view.findViewById(R.id.end_textview);
        endTimeTextClock = view.findViewById(R.id.end_textview);
        StartdateTextView1 = view.findViewById(R.id.start_date_viewer_textview);
        EndDateTextView1 = view.findViewById(R.id.end_date_viewer_textview);
        lastDayRadioButton = view.findViewById(R.id.last_day);
        lastHoureRadioButton = view.findViewById(R.id.last_houre);
        dateRadioGroup = view.findViewById(R.id.date_radioGroup);
        startDateTextView = view.findViewById(R.id.start_date_viewer_textview);
        endDateTextView = view.findViewById(R.id.end_date_viewer_textview);
        spinner = view.findViewById(R.id.spinner);
        total_stoptime_textview = view.findViewById(R.id.total_stoptime_textview);
        total_move_Time_textview = view.findViewById(R.id.total_move_Time_textview);
    }

    /**
     * Looks up the bold typeface once per view. Views bound under two field names receive it
     * twice.
     */
    void setAppearance() {
        StartdateTextView1.setTypeface(Functions.getTypeFace(getActivity(), "bold"));
        EndDateTextView1.setTypeface(Functions.getTypeFace(getActivity(), "bold"));
        startTextView.setTypeface(Functions.getTypeFace(getActivity(), "bold"));
        endTextView.setTypeface(Functions.getTypeFace(getActivity(), "bold"));
        startTimeTextClock.setTypeface(Functions.getTypeFace(getActivity(), "bold"));
        endTimeTextClock.setTypeface(Functions.getTypeFace(getActivity(), "bold"));
        lastDayRadioButton.setTypeface(Functions.getTypeFace(getActivity(), "bold"));
        lastHoureRadioButton.setTypeface(Functions.getTypeFace(getActivity(), "bold"));

        spinner.setTypeface(Functions.getTypeFace(getActivity(), "bold"));
        total_stoptime_textview.setTypeface(Functions.getTypeFace(getActivity(), "bold"));
        total_move_Time_textview.setTypeface(Functions.getTypeFace(getActivity(), "bold"));

        // These start as "00:00", and so do the times the request sends until a time is picked; the
        // pickers still open at the current hour and minute.
        startTimeTextClock.setText("00:00");
        endTimeTextClock.setText("00:00");
        startTimeAndDate.setHour(0);
        startTimeAndDate.setMinute(0);
        endTimeAndDate.setHour(0);
        endTimeAndDate.setMinute(0);
        startDateTextView.setTypeface(Functions.getTypeFace(getActivity(), "bold"));
        endDateTextView.setTypeface(Functions.getTypeFace(getActivity(), "bold"));

        // These placeholder labels replace any date shown, but the dates in the static objects are
        // not reset, so a later request still uses dates picked earlier.
        startDateTextView.setText("تاریخ شروع");
        endDateTextView.setText("تاریخ پایان");
    }


    /**
     * Required by the DatePickerDialog.OnDateSetListener interface that the class implements; the
     * date pickers in onCreateView are each given their own anonymous listener instead.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

    }


}
