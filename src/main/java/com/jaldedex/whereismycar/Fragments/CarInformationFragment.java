/*
 * Builds and shows a list of labeled vehicle details for the vehicle described by the shared
 * InfoDialog.description string. onCreate parses that comma-separated string through createView
 * into the items list of carInfo rows, and onCreateView hands the same list to a RecyclerView
 * adapter. Clicking the first row closes the dialog and switches the main screen to the route
 * timeline for this vehicle, using static members of MainActivity and TimeLineDirectionFragment.
 * Because createView fills fields that the click handler later reads, it must run before any row
 * is clicked.
 */
package com.jaldedex.whereismycar.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldedex.whereismycar.Dialogs.InfoDialog;
import com.jaldedex.whereismycar.MainActivity;
import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.Models.SettingSwitchModel;
import com.jaldedex.whereismycar.R;
import com.jaldedex.whereismycar.Utilities.PersianCalendar.PersianCalendar;
import com.jaldedex.whereismycar.Utilities.StringSpliter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CarInformationFragment extends Fragment {
    /**
     * Shared by reference with the adapter; createView clears and refills this same instance, so
     * it must not be reassigned or the adapter would keep showing the old list.
     */
    private List<carInfo> items = new ArrayList<>();
    private MyRecyclerViewAdapter adapter;
    private RecyclerView carInfoRecyclerView;
    /**
     * These keep their last parsed values between createView calls, so a field missing from a
     * shorter description leaves the old value in place, which is null on first use.
     */
    private String carName,carNumber,simCharge,updateTime;
    private SettingSwitchModel settingSwitchModel = new SettingSwitchModel("ارسال باSMS",true);
    public CarInformationFragment() {

    }

    public static CarInformationFragment newInstance(String param1, String param2) {
        CarInformationFragment fragment = new CarInformationFragment();
        Bundle args = new Bundle();
        args.putString("", param1);
        args.putString("", param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Starts as "0" and, like the fields above, is replaced only when the description has a
     * seventh field.
     */
    private String Speed = "0";
    private String EnableSMS = "فعال";
    // Description is comma separated: name, plate, ..., speed (6), sim charge (7), time (8)
    void createView(String description_) {

        // Clearing first keeps the list at exactly six rows however often createView runs.
        try {
            items.clear();
        } catch (Exception e) {

        }
        try {
            // Each field is read only after a length check, so a short description fills only what
            // it has. For example "A,B,C" sets carName to " A" and carNumber from "B", leaves
            // simCharge and Speed unchanged, and sets updateTime to "".
            String[] S = (description_).split(",");
            if (S.length > 1)
                carNumber = StringSpliter.CarNumberTextSplitter(S[1]);
            if (S.length > 0)
                carName = " " + S[0];
            if (S.length > 7)
                simCharge = S[7];
            String TimeStr = "";
            if (S.length > 8) {
                TimeStr = S[8];
                // Parses a 12-hour clock with an AM/PM marker in English, so the marker is read
                // the same way whatever the device locale is.
                SimpleDateFormat textFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aaa", Locale.ENGLISH);
                try {
                    Date date = textFormat.parse(S[8]);
                    PersianCalendar pCalendar = new PersianCalendar(date.getTime());
                    // Rebuilds the timestamp as Persian year-month-day plus hour:minute:second.
                    // The parts are not zero-padded, so 9:05 becomes "9:5".
                    TimeStr = pCalendar.getPersianYear() + "-" + pCalendar.getPersianMonth() + "-" + pCalendar.getPersianDay() + " " + pCalendar.getTime().getHours() + ":" + pCalendar.getTime().getMinutes() + ":" + pCalendar.getTime().getSeconds();
                } catch (ParseException e) {
                    // On a parse failure TimeStr keeps the raw S[8] text, so the time row still
                    // shows the original string.
                    e.printStackTrace();
                }
            }
            updateTime = TimeStr;
            if (S.length > 6) {
                Speed = S[6];
            }

        } catch (Exception e) {
            // Reached when description_ is null, because split then throws. The six rows below are
            // still added, using the previous field values.
            Log.d("Error: ", "S[] is referenced to a null object");
        }
        // The first row carries no value. Its label is the text the click handler matches to open
        // the route view.
        items.add(new carInfo("مشاهده مسیر حرکت", ""));
        items.add(new carInfo("مدل خودرو", carName));
        items.add(new carInfo("پلاک خودرو", carNumber));
        items.add(new carInfo("شارژ سیمکارت", simCharge));
        items.add(new carInfo("سرعت", Speed));
        items.add(new carInfo("زمان", updateTime));

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before onCreateView, so the list is already filled when the adapter is created.
        createView(InfoDialog.description);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_car_information, container, false);
        carInfoRecyclerView = view.findViewById(R.id.car_info_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The divider follows the layout manager's vertical orientation.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(carInfoRecyclerView.getContext(), layoutManager.getOrientation());
        carInfoRecyclerView.addItemDecoration(dividerItemDecoration);
        carInfoRecyclerView.setHasFixedSize(true);
        carInfoRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the fragment's own list instance, so later createView calls change its
        // data directly. Nothing here tells the adapter to refresh.
        adapter = new MyRecyclerViewAdapter(items);
        carInfoRecyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Binds each carInfo to a row that shows its name and value, and attaches the click behaviour.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {
        private List<carInfo> items;

        public MyRecyclerViewAdapter(List<carInfo> items) {
            this.items = items;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates through the fragment's getLayoutInflater, so the fragment must be attached
            // at this point.
            return new MyViewHolder(getLayoutInflater().inflate(R.layout.car_info_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.itemNameTextView.setText(items.get(position).getName());
            holder.itemDetailTextView.setText(items.get(position).getAmount());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is matched by the text shown in it, not by its position. This relies
                    // on the label set in createView.
                    if ((holder.itemNameTextView.getText().toString().equals("مشاهده مسیر حرکت"))) {

                        // These static references must be non-null when the row is clicked. The
                        // pager moves to page index 1, and the target fragment's spinner gets this
                        // vehicle's plate text.
                        MainActivity.infoDialog.dismiss();
                        MainActivity.targetCarName = carName;
                        MainActivity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        MainActivity.bottomSheetViewPager.setCurrentItem(1);
                        TimeLineDirectionFragment.spinner.setText(carNumber);

                    }
                    if ((holder.itemNameTextView.getText().toString().equals("ارسال باSMS"))) {
                        // Flips EnableSMS between its two values, then rebuilds the list from the
                        // same shared description.
                        if (EnableSMS.equals("فعال")) {
                            EnableSMS = "غیرفعال";
                        }
                        else {
                            EnableSMS = "فعال";
                        }
                        createView(InfoDialog.description);

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Six after any createView call, because each call clears the list and then adds six
            // rows.
            return items.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView itemNameTextView;
            private TextView itemDetailTextView;

            public MyViewHolder(View itemView) {
                super(itemView);
                itemNameTextView = itemView.findViewById(R.id.car_info_item_name_textview);
                itemDetailTextView = itemView.findViewById(R.id.car_info_item_detail_textview);

                // Both text views get the same "regular" typeface from Functions for each new
                // holder.
                itemNameTextView.setTypeface(Functions.getTypeFace(getActivity(), "regular"));
                itemDetailTextView.setTypeface(Functions.getTypeFace(getActivity(), "regular"));
            }
        }
    }
    /**
     * A plain name/value pair: name is the row label and amount is the text shown beside it.
     */
    public class carInfo {
        String name;
        String amount;

        public carInfo(String name, String amount) {
            this.name = name;
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }
    }
}
