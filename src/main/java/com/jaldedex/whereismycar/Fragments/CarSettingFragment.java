/*
 * Shows a list of settings rows for one tracked car and sends a device command when a row is
 * tapped. createView reads the car's comma-separated description into fields, then fills a shared
 * list with nine fixed rows: a header, the device type, and seven command rows. The adapter wraps
 * that same list, and its click handler picks the command by matching the row title text. The
 * static helpers open input dialogs and pass the entered value to CarStatusViewPagerFragment. Car
 * ID, device type, description and credentials are read from static fields on InfoDialog and
 * MyService, so these must be set before the fragment is created.
 */
package com.jaldedex.whereismycar.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldedex.whereismycar.AsyncTaskClasses;
import com.jaldedex.whereismycar.CarStatusViewPagerFragment;
import com.jaldedex.whereismycar.Dialogs.InfoDialog;
import com.jaldedex.whereismycar.MainActivity;
import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.Models.SettingSwitchModel;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.MyService;
import com.jaldedex.whereismycar.MyTracker.moudeTrackerCommandType.MasterCommand_;
import com.jaldedex.whereismycar.R;
import com.jaldedex.whereismycar.SMSReceiver;
import com.jaldedex.whereismycar.Utilities.PersianCalendar.PersianCalendar;
import com.jaldedex.whereismycar.Utilities.StringSpliter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarSettingFragment extends Fragment {
    private RecyclerView carInfoRecyclerView;
    /**
     * Owned by the fragment and handed by reference to the adapter, so createView must fill it
     * before the adapter is built or the list must be re-bound.
     */
    private List<carInfo> items = new ArrayList<>();
    private CarSettingFragment.MyRecyclerViewAdapter adapter;
    private SettingSwitchModel SettingSwitchModel1 = new SettingSwitchModel("ارسال باSMS", true);
    private String carNumber;
    private String carName;
    private String simCharge;
    private String updateTime;
    /**
     * Stays "0" unless the description has at least seven fields.
     */
    private String Speed = "0";
    private String EnableSMS = "فعال";
    private String phoneNumber;
    private String GPSPIN;

    public CarSettingFragment() {
        // Required empty public constructor
    }

    public static CarInformationFragment newInstance(String param1, String param2) {
        CarInformationFragment fragment = new CarInformationFragment();
        Bundle args = new Bundle();
        args.putString("", param1);
        args.putString("", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows are built in onCreate, before any view exists. The adapter created later wraps
        // this same list object, so it shows whatever createView put there.
        createView(InfoDialog.description);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_information, container, false);
        carInfoRecyclerView = view.findViewById(R.id.car_info_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(carInfoRecyclerView.getContext(), layoutManager.getOrientation());
        carInfoRecyclerView.addItemDecoration(dividerItemDecoration);
        carInfoRecyclerView.setHasFixedSize(true);
        carInfoRecyclerView.setLayoutManager(layoutManager);
        adapter = new MyRecyclerViewAdapter(items);
        carInfoRecyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Reads the first block of fields from description_: index 0 is the name, 1 the plate, 6
     * speed, 7 SIM charge and 8 the timestamp. It reads the second block (index 2 phone, 3 PIN, 9
     * device type) from InfoDialog.description, so both need to describe the same car.
     */
    void createView(String description_) {
        // Shown as the device type row's detail whenever the second block fails to parse.
        String GpsType = "NOBON";
        try {
            // Clearing first keeps repeated calls from stacking duplicate rows.
            items.clear();
        } catch (Exception e) {
        }

        try {

            // A null description throws here and is only logged below; the fields then keep their
            // previous values.
            String[] s = description_.split(",");

            if (s.length > 1)
                carNumber = StringSpliter.CarNumberTextSplitter(s[1]);
            if (s.length > 0)
                carName = " " + s[0];
            if (s.length > 7)
                simCharge = s[7];
            String TimeStr = "";
            if (s.length > 8) {
                TimeStr = s[8];
                // The pattern uses 12-hour hours plus an AM/PM marker, and the English locale lets
                // "PM" parse on devices set to any language. For example, "03:05:09 PM" gives hour
                // 15.
                SimpleDateFormat textFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aaa", Locale.ENGLISH);
                try {
                    java.util.Date date = textFormat.parse(s[8]);
                    PersianCalendar pCalendar = new PersianCalendar(date.getTime());
                    // The numbers are not zero-padded, so 15:05:09 is shown as "15:5:9". If
                    // parsing fails, TimeStr keeps the raw s[8] text.
                    TimeStr = pCalendar.getPersianYear() + "-" + pCalendar.getPersianMonth() + "-" + pCalendar.getPersianDay()+ " " + pCalendar.getTime().getHours() + ":" + pCalendar.getTime().getMinutes() + ":" + pCalendar.getTime().getSeconds();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            updateTime = TimeStr;
            if (s.length > 6)
                Speed = s[6];
        } catch (Exception e) {
            Log.d("Error: ", "S[] is referenced to a null object");
        }
        try {

            // When the two message-type values match, the description is first refreshed from the
            // database for the current car. A blank result keeps the existing description.
            if (GlobalVariables.MessageType.GPRSType == GlobalVariables.MessageType.SMSType) {
                String temp = CarStatusViewPagerFragment.LoadCarDataFromDataBase(InfoDialog.carID);

                if (!temp.trim().equals(""))
                    InfoDialog.description = temp;
                // Padding each comma keeps trailing empty fields in the split, because split drops
                // trailing empty strings but keeps whitespace-only ones. For example, "a,b,,"
                // would split into 2 parts without padding. The padded text is written back to the
                // shared static, and trim() strips the padding again.
                InfoDialog.description = InfoDialog.description.replaceAll(",", "  ,  ");
                String[] s1 = InfoDialog.description.split(",");
                // With fewer than ten fields this throws and is silently ignored. The phone and
                // PIN may already be set while GpsType stays at its default.
                phoneNumber = GlobalVariables.NormalizePhoneNum(s1[2].trim());
                GPSPIN = s1[3].trim();
                GpsType = s1[9].trim();

            } else {
                InfoDialog.description = InfoDialog.description.replaceAll(",", "  ,  ");
                String[] s1 = InfoDialog.description.split(",");
                phoneNumber = GlobalVariables.NormalizePhoneNum(s1[2].trim());
                GPSPIN = s1[3].trim();

                GpsType = s1[9].trim();
            }

        } catch (Exception ex) {
        }
        SMSReceiver.loadSettings();

        // The leading spaces in the header title mean it matches no case in the click handler, so
        // tapping it does nothing.
        items.add(new carInfo("              تنظیمات", ""));
        // This is the only row with detail text. The others are actions.
        items.add(new carInfo("نوع دستگاه", GpsType));
        items.add(new carInfo("تغییر پسورد", ""));
        items.add(new carInfo("دریافت  پسورد", ""));

        items.add(new carInfo("اضافه کردن شماره مجاز اول", ""));
        items.add(new carInfo("اضافه کردن شماره مجاز دوم", ""));
        items.add(new carInfo("حذف شماره مجاز اول", ""));
        items.add(new carInfo("حذف شماره مجاز دوم", ""));

        items.add(new carInfo("دریافت شمارهای مجاز", ""));
    }

    //region adapter
    public class carInfo {
        String name, amount;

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

    /**
     * Binds rows from the fragment's own list and routes taps to the command helpers.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<CarSettingFragment.MyRecyclerViewAdapter.MyViewHolder> {

        private List<carInfo> items;

        public MyRecyclerViewAdapter(List<carInfo> items) {
            this.items = items;
        }

        @Override
        public CarSettingFragment.MyRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CarSettingFragment.MyRecyclerViewAdapter.MyViewHolder(getLayoutInflater().inflate(R.layout.car_info_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final CarSettingFragment.MyRecyclerViewAdapter.MyViewHolder holder, final int position) {
            // The title set here is what the click handler reads back later, so the dispatch
            // follows whatever row the holder currently shows.
            holder.itemNameTextView.setText(items.get(position).getName());

            holder.itemDetailTextView.setText(items.get(position).getAmount());

            // A new listener is attached on every bind, replacing the one left from the holder's
            // previous row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row title selects the device command
                    switch (holder.itemNameTextView.getText().toString()) {
                        case "نوع دستگاه":
                            sendCommand_selectType(carInfoRecyclerView.getContext());
                            break;
                        case "تغییر پسورد":
                            // Every device command uses master code RemoteCarControl, and each row
                            // has its own detail code in the 81 to 88 range.
                            sendCommand_newPass(carInfoRecyclerView.getContext(), MyService.userName, MyService.password, InfoDialog.carID, MasterCommand_.RemoteCarControl, 81, phoneNumber, GPSPIN, InfoDialog.GPSType);
                            break;
                        case "دریافت  پسورد":
                            // Fetching the password needs no input, so it calls the sender
                            // directly with a null argument.
                            CarStatusViewPagerFragment.sendCommand_(carInfoRecyclerView.getContext(), MyService.userName, MyService.password, InfoDialog.carID, MasterCommand_.RemoteCarControl, 82, phoneNumber, GPSPIN, "CHECKPASSWORD", null, InfoDialog.GPSType);
                            break;
                        case "اضافه کردن شماره مجاز اول":
                            // The slot number 1 or 2 becomes an "A*" or "B*" prefix inside
                            // sendCommand_newNumber. The delete rows below use the matching "A"
                            // and "B" arguments.
                            sendCommand_newNumber(carInfoRecyclerView.getContext(), MyService.userName, MyService.password, InfoDialog.carID, MasterCommand_.RemoteCarControl, 83, phoneNumber, GPSPIN, 1, InfoDialog.GPSType);
                            break;
                        case "اضافه کردن شماره مجاز دوم":
                            sendCommand_newNumber(carInfoRecyclerView.getContext(), MyService.userName, MyService.password, InfoDialog.carID, MasterCommand_.RemoteCarControl, 84, phoneNumber, GPSPIN, 2, InfoDialog.GPSType);
                            break;
                        case "حذف شماره مجاز اول":
                            CarStatusViewPagerFragment.sendCommand_(carInfoRecyclerView.getContext(), MyService.userName, MyService.password, InfoDialog.carID, MasterCommand_.RemoteCarControl, 86, phoneNumber, GPSPIN, "DELETEPHONE", "A", InfoDialog.GPSType);
                            break;
                        case "حذف شماره مجاز دوم":
                            CarStatusViewPagerFragment.sendCommand_(carInfoRecyclerView.getContext(), MyService.userName, MyService.password, InfoDialog.carID, MasterCommand_.RemoteCarControl, 87, phoneNumber, GPSPIN, "DELETEPHONE", "B", InfoDialog.GPSType);
                            break;
                        case "دریافت شمارهای مجاز":
                            CarStatusViewPagerFragment.sendCommand_(carInfoRecyclerView.getContext(), MyService.userName, MyService.password, InfoDialog.carID, MasterCommand_.RemoteCarControl, 88, phoneNumber, GPSPIN, "CHECKPHONE", "", InfoDialog.GPSType);
                            break;
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Always nine after a normal createView run, because the rows are added even when
            // parsing fails.
            return items.size();
        }

        /**
         * The typeface is set once per holder rather than on each bind, because holders are reused
         * across rows.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView itemNameTextView;
            private TextView itemDetailTextView;

            public MyViewHolder(View itemView) {
                super(itemView);
                itemNameTextView = itemView.findViewById(R.id.car_info_item_name_textview);
                itemDetailTextView = itemView.findViewById(R.id.car_info_item_detail_textview);
                // getActivity() is null if the fragment is detached when a holder is created.
                itemNameTextView.setTypeface(Functions.getTypeFace(getActivity(), "regular"));
                itemDetailTextView.setTypeface(Functions.getTypeFace(getActivity(), "regular"));
            }
        }


    }


    /**
     * Asks for a new device password. The current PIN goes with the command and whatever is typed
     * is the CHANGEPASSWORD argument. An empty entry is sent unchanged, because nothing checks it.
     */
    public static void sendCommand_newPass(final Context context, final String userName, final String password, final String carID, final int MasterCommand, final int DetileCommand, final String phoneNumber, String GPSPIN, final String GPSType) {
        // The password input variation masks the typed characters.
        final EditText taskEditText = new EditText(context);
        taskEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // A one-element array lets the anonymous listener store the typed value. GPSPIN itself is
        // still sent as the current PIN, and the array holds the new one.
        final String[] GPSPINText = {GPSPIN};

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("تغییر پسورد")
                .setMessage("پسوردجدید دستگاه را واردکنید")
                .setView(taskEditText)
                .setPositiveButton("ادامه", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        GPSPINText[0] = String.valueOf(taskEditText.getText());

                        // The dialog is already closing when this runs, so any failure is reported
                        // only by sendCommand.
                        CarStatusViewPagerFragment.sendCommand(context, userName, password, carID, MasterCommand, DetileCommand, phoneNumber, GPSPIN, "CHANGEPASSWORD", GPSPINText[0], GPSType);
                    }
                })
                .setNegativeButton("انصراف", null)
                .create();
        dialog.show();
    }

    /**
     * Asks for a phone number for slot Num and sends ADDPHONE with an "A*" or "B*" prefix. It
     * sends nothing when the number fails the format check.
     */
    public static void sendCommand_newNumber(final Context context, final String userName, final String password, final String carID, final int MasterCommand, final int DetileCommand, final String phoneNumber, String GPSPIN, final int Num, final String GPSType) {

        final EditText taskEditText = new EditText(context);
        final String[] GPSPINText = {GPSPIN};

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("تعریف شماره مجاز")
                .setMessage("شماره تلفن را وارد کنید")
                .setView(taskEditText)
                .setPositiveButton("ادامه", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GPSPINText[0] = String.valueOf(taskEditText.getText());
                        // The "0098" prefix becomes "+98", so a normalized "00989123456789"
                        // becomes "+989123456789".
                        GPSPINText[0] = GlobalVariables.NormalizePhoneNum(GPSPINText[0]).replace("0098", "+98");
                        // accept only mobile numbers in the +989XXXXXXXXX form
                        if (GPSPINText[0].startsWith("+989") && GPSPINText[0].length() == 13) {
                            if (Num == 1)
                                GPSPINText[0] = "A*" + GPSPINText[0];
                            else
                                GPSPINText[0] = "B*" + GPSPINText[0];

                            CarStatusViewPagerFragment.sendCommand(context, userName, password, carID, MasterCommand, DetileCommand, phoneNumber, GPSPIN, "ADDPHONE", GPSPINText[0], GPSType);
                        } else {
                            // Only a toast is shown. The dialog has already closed, so the user
                            // must tap the row again.
                            Toast.makeText(context, "شماره را درست وارد کنید", Toast.LENGTH_SHORT).show();

                        }
                    }
                })
                .setNegativeButton("انصراف", null)
                .create();
        dialog.show();
    }

    /**
     * Opens a spinner of known device types with the current one preselected. Saving stores the
     * choice in InfoDialog.GPSType, sends it to the server as "GPSType,<type>", and closes the
     * main info dialog.
     */
    public static void sendCommand_selectType(Context context) {
        ArrayAdapter<String> adp = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, SMSReceiver.GPSTyps);
        int index = 0;
        SMSReceiver.loadSettings();
        // If the loop finds the current type, index stops at it. Otherwise index ends equal to the
        // array length and is reset to 0 below, so the first type is preselected.
        for (index = 0; index < SMSReceiver.GPSTyps.length; index++)
            if (InfoDialog.GPSType.equals(SMSReceiver.GPSTyps[index]))
                break;
        if (index == SMSReceiver.GPSTyps.length)
            index = 0;


        final Spinner sp = new Spinner(context);
        sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        sp.setAdapter(adp);
        sp.setSelection(index);


        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("انتخاب نوع دستگاه")
                .setMessage("مدل دستگاه را انتخاب کنید")
                .setView(sp)
                .setPositiveButton("ذخیره", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The static is updated before the request runs, so the app uses the new
                        // type even if the server call fails.
                        InfoDialog.GPSType = String.valueOf(sp.getSelectedItem());
                        new AsyncTaskClasses.SetCASCarSetting(context, MyService.userName, MyService.password, GlobalVariables.userPhoneNumber, GlobalVariables.userActivationCode, InfoDialog.carID, "GPSType," + InfoDialog.GPSType).execute();
                        // Closing the info dialog is the only refresh. This list's device type row
                        // is not rebuilt here.
                        MainActivity.infoDialog.dismiss();
                    }
                })
                .setNegativeButton("انصراف", null)
                .create();
        dialog.show();
    }
}
