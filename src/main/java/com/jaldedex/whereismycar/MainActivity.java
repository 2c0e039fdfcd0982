/*
 * Runs the main screen. onCreate loads the saved credentials and settings, requests six runtime
 * permissions, starts MyService, builds the bottom-sheet pager, and asks for both the map and the
 * account's car positions. Nothing is drawn until onMapReady starts a one-second runnable. That
 * runnable polls flags in GlobalVariables set by background work, redraws car markers from
 * markerList or the fetched path from PathMarkerInfoList, then clears each flag. Marker taps are
 * matched back to car IDs through carMarkers to open InfoDialog. Settings are saved through
 * SMSReceiver.saveSettings on pause, when the settings dialog closes and after each granted
 * permission.
 */
package com.jaldedex.whereismycar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaldedex.whereismycar.Adapters.CarsSettingRecyclerViewAdapter;
import com.jaldedex.whereismycar.Adapters.SettingRecyclerViewAdapter;
import com.jaldedex.whereismycar.CarTables.TblCarsHandler;
import com.jaldedex.whereismycar.Checkers.PermissionCheckers;
import com.jaldedex.whereismycar.Dialogs.InfoDialog;
import com.jaldedex.whereismycar.Fragments.DirectionFragment;
import com.jaldedex.whereismycar.Fragments.TimeLineDirectionFragment;
import com.jaldedex.whereismycar.MapClasses.Functions;
import com.jaldedex.whereismycar.Models.SettingSwitchModel;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.MyService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Main screen: the account's cars on the map, the car dialog on a marker tap, the route and path
 * pages in the bottom sheet, and the settings dialog.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Set in loadSettings to the same default-preferences object as PublicMethod.sharedPrefs.
     */
    public static SharedPreferences sharedPreferences;
    public static boolean messageDialogState;
    /**
     * Holds the fixed label until onMarkerClick replaces it with the tapped car's ID.
     */
    public static String targetCarID = "موبایل";
    /**
     * After a tap, holds the first comma-separated field of the tapped marker's title.
     */
    public static String targetCarName = "موبایل";
    /**
     * The car dialog most recently opened by onMarkerClick; each tap replaces it with a new
     * instance.
     */
    public static InfoDialog infoDialog;
    public static BottomSheetBehavior bottomSheetBehavior;
    public static ViewPager bottomSheetViewPager;
    public static FloatingActionButton bottomSheetFloatingActionButton;
    /**
     * Base of the request built in getDirection; it is public and non-final, and AppTestBase
     * points it at its test server.
     */
    public static String directionsURL = "https://maps.googleapis.com/maps/api/directions/json";

    /**
     * Null until onMapReady; mapRunnable is posted only from there, so showMarkers and showPath
     * always have a map.
     */
    private GoogleMap map;
    // Car ID -> its marker on the map
    private HashMap<String, Marker> carMarkers = new HashMap<>();
    /**
     * Built while the activity is constructed on the main thread, so mapRunnable runs on the UI
     * thread and may touch views and the map.
     */
    private Handler mapHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before MyService starts and before the position request below, because both
        // read MyService.userName and password.
        loadSettings();
        // Created before the service starts; MyService.onCreate builds its own handler only when
        // this is still null.
        GlobalVariables.dbCarHandler = new TblCarsHandler(this);
        SMSReceiver.mactivity = this;
        SMSReceiver.mainContext = this;

        // Each request is answered later in onRequestPermissionsResult, which is where MyService's
        // permission flags become true.
        PermissionCheckers.getAccessFineLocationPermission(this);
        PermissionCheckers.getAccessCoarseLocationPermission(this);
        PermissionCheckers.getCallPermission(this);
        PermissionCheckers.getPhoneStatePermission(this);
        PermissionCheckers.getSendSMSPermission(this);
        PermissionCheckers.getReceiveSMSPermission(this);
        SMSReceiver.saveSettings();
        startService(new Intent(this, MyService.class));

        connectObjects();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // This first fetch uses the credentials set by loadSettings; MyService repeats it later
        // without a progress dialog.
        new AsyncTaskClasses.GetAllCarPositionForCAS(this, MyService.userName, MyService.password,
                GlobalVariables.userPhoneNumber, GlobalVariables.userActivationCode).execute();
    }

    /**
     * Finds the toolbar, the settings button and the bottom-sheet views, and publishes the sheet's
     * behaviour, pager and button through the static fields.
     */
    private void connectObjects() {
        TextView toolbarTextView = findViewById(R.id.main_toolbar_title);
        toolbarTextView.setTypeface(Functions.getTypeFace(this, "bold"));
        findViewById(R.id.main_settings_imagebutton).setOnClickListener(this);
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        // TimeLineDirectionFragment sets this button's listener when the pager makes its page.
        bottomSheetFloatingActionButton = findViewById(R.id.bottom_sheet_fab);
        bottomSheetViewPager = findViewById(R.id.bottom_sheet_viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the other
        // page stays created but merely started.
        bottomSheetViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls getItem only when it first needs a page, so each position gets a
                // fresh fragment once: 0 is routing and 1 the path timeline.
                if (position == 0) {
                    return new DirectionFragment();
                }
                return new TimeLineDirectionFragment();
            }

            @Override
            public int getCount() {
                // Only positions 0 and 1 exist, so the fallback return in getItem serves exactly
                // position 1.
                return 2;
            }
        });
    }

    private void loadSettings() {
        // PublicMethod.sharedPrefs is assigned first, before SMSReceiver.loadSettings runs.
        PublicMethod.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences = PublicMethod.sharedPrefs;
        SMSReceiver.loadSettings();
        // Missing keys give empty strings, which are then what the server requests send.
        MyService.userName = sharedPreferences.getString("userName", "");
        MyService.password = sharedPreferences.getString("password", "");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        new Functions(map, this, this);
        // Marker taps go to onMarkerClick.
        map.setOnMarkerClickListener(this);
        // The first poll runs right away; it reposts itself afterwards.
        mapHandler.post(mapRunnable);
    }

    // Every second, shows what the web service tasks and the SMS receiver flagged.
    private Runnable mapRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each flag is cleared only after its work finishes. If showMarkers or showPath
                // throws, the flag stays set and the work is retried on the next second.
                if (GlobalVariables.ShowMarkersInMapflag) {
                    showMarkers();
                    GlobalVariables.ShowMarkersInMapflag = false;
                }
                if (GlobalVariables.ShowPath) {
                    showPath();
                    GlobalVariables.ShowPath = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposted outside the try, so an exception does not stop the polling.
            mapHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Reuses markers by car ID. Each listed ID takes its marker out of carMarkers, so after the
     * loop carMarkers holds only cars missing from the list. For example, carMarkers {A, B} and
     * list [B, C] reuse B, add C, remove A's marker, and leave {B, C}.
     */
    private void showMarkers() {
        HashMap<String, Marker> shownMarkers = new HashMap<>();
        // Iterates a snapshot of markerList.
        for (CustomMarker customMarker : new ArrayList<>(GlobalVariables.markerList)) {
            Marker marker = carMarkers.remove(customMarker.getCustomMarkerId());
            if (marker == null) {
                // A new marker starts at the car's position; later passes only update it through
                // AnimateMarkerOption.
                marker = map.addMarker(new MarkerOptions().position(new LatLng(customMarker.getCustomMarkerLatitude(), customMarker.getCustomMarkerLongitude())));
            }
            // Also writes the marker's title, which InfoDialog reads field by field.
            Functions.AnimateMarkerOption(marker, customMarker);
            shownMarkers.put(customMarker.getCustomMarkerId(), marker);
        }
        // Cars no longer in the list (expired or gone from the account) leave the map.
        for (Marker marker : carMarkers.values()) {
            marker.remove();
        }
        carMarkers = shownMarkers;
        // The camera jumps to the global centre and zoom on every marker refresh, not just the
        // first.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GlobalVariables.MapCenterLat, GlobalVariables.MapCenterLon), GlobalVariables.ZoomLevel));
    }

    /**
     * Draws the fetched path. A stretch between two points counts as moving when the speed at its
     * start is above 0, otherwise as stopped; point times are "yyyy-MM-dd HH:mm:ss".
     */
    private void showPath() {
        // The moving time and stopped time accumulate in milliseconds.
        ArrayList<LatLng> points = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        long moveTime = 0, stopTime = 0;
        GlobalVariables.MarkerInfo previous = null;
        for (GlobalVariables.MarkerInfo point : GlobalVariables.PathMarkerInfoList) {
            // Null entries are skipped without resetting previous, so the stretch is measured
            // across them.
            if (point == null) {
                continue;
            }
            points.add(new LatLng(point.Lat, point.Lon));
            if (previous != null) {
                try {
                    // Math.abs keeps out-of-order points from subtracting time. For example,
                    // previous at 10:00:00 with speed 20 and point at 10:05:00 add 300000 ms to
                    // moveTime. If either time fails to parse, that stretch is not counted, but
                    // the point still becomes previous.
                    long time = Math.abs(formatter.parse(point.LastUpdateTime).getTime() - formatter.parse(previous.LastUpdateTime).getTime());
                    if (previous.Speed > 0) {
                        moveTime += time;
                    } else {
                        stopTime += time;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            previous = point;
        }
        // With no points no polyline is drawn, but both totals are still written as 0:00:00.
        if (points.size() > 0) {
            Functions.DrawPath(points);
        }
        // These static text views belong to the pager's second page.
        TimeLineDirectionFragment.total_move_Time_textview.setText("زمان حرکت " + timeText(moveTime));
        TimeLineDirectionFragment.total_stoptime_textview.setText("زمان توقف " + timeText(stopTime));
    }

    /**
     * Formats hours unbounded with minutes and seconds zero-padded. For example, 3725000 ms is
     * 3725 s, giving "1:02:05", and 90000 s gives "25:00:00".
     */
    private String timeText(long milliseconds) {
        long seconds = milliseconds / 1000;
        return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Matches by identity against the tracked markers, since a Marker carries no car ID of its
        // own.
        for (Map.Entry<String, Marker> entry : carMarkers.entrySet()) {
            if (entry.getValue() == marker) {
                Bundle bundle = new Bundle();
                bundle.putString("markerTitle", marker.getTitle());
                bundle.putString("carID", entry.getKey());
                infoDialog = new InfoDialog();
                infoDialog.setArguments(bundle);
                infoDialog.show(getSupportFragmentManager(), "InfoDialog");
                targetCarID = entry.getKey();
                targetCarName = marker.getTitle().split(",")[0];
                // Returning true consumes the tap, so the map's default info window and camera
                // move do not happen. Markers not in carMarkers fall through to false and keep
                // that default.
                return true;
            }
        }
        return false;
    }

    /**
     * Both ends are URL-encoded as UTF-8 query parameters. Downloading and handling the result are
     * left to DirectionsDownloadTask.
     */
    public static void getDirection(String origin, String destination) {
        try {
            String url = directionsURL + "?origin=" + URLEncoder.encode(origin, "UTF-8") + "&destination=" + URLEncoder.encode(destination, "UTF-8");
            new AsyncTaskClasses.DirectionsDownloadTask().execute(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The settings button is the only view that registers this activity as its click listener.
        switch (view.getId()) {
            case R.id.main_settings_imagebutton:
                showSettingsDialog();
                break;
        }
    }

    /**
     * The general switches are seeded from the current GlobalVariables values. Closing the dialog
     * in any way runs the dismiss listener, which saves the settings.
     */
    private void showSettingsDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_settings, null);
        List<SettingSwitchModel> settings = new ArrayList<>();
        settings.add(new SettingSwitchModel("ارسال با GPRS", GlobalVariables.sendByGPRS));
        settings.add(new SettingSwitchModel("ارسال با SMS", GlobalVariables.sendBySMS));
        settings.add(new SettingSwitchModel("ارسال موقعیت به مرکز", GlobalVariables.sendLocationToServer));
        settings.add(new SettingSwitchModel("ذخیره مسیر در گوشی", GlobalVariables.saveLocationInTable));
        RecyclerView settingsRecyclerView = view.findViewById(R.id.settings_recyclerview);
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        settingsRecyclerView.setAdapter(new SettingRecyclerViewAdapter(this, settings));
        // The opened car's own switch, once a car dialog has been shown
        if (InfoDialog.carID != null) {
            List<SettingSwitchModel> carSettings = new ArrayList<>();
            carSettings.add(new SettingSwitchModel("ارسال با SMS", false));
            RecyclerView carsSettingsRecyclerView = view.findViewById(R.id.cars_settings_recyclerview);
            carsSettingsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            carsSettingsRecyclerView.setAdapter(new CarsSettingRecyclerViewAdapter(this, carSettings, InfoDialog.carID, InfoDialog.description));
        }
        new AlertDialog.Builder(this)
                .setTitle("تنظیمات")
                .setView(view)
                .setPositiveButton("بستن", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SMSReceiver.saveSettings();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so each request code is treated as covering one
        // permission. A denial leaves its flag unchanged, and no flag is ever reset to false here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case MyService.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                    MyService.mAccessFineLocationPermissionGranted = true;
                    break;
                case MyService.PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION:
                    MyService.mAccessCoarseLocationPermissionGranted = true;
                    break;
                case MyService.PERMISSIONS_REQUEST_CALL_PHONE:
                    MyService.mCallPermissionGranted = true;
                    break;
                case MyService.PERMISSIONS_REQUEST_READ_PHONE_STATE:
                    MyService.mPhoneStatePermissionGranted = true;
                    break;
                case MyService.PERMISSIONS_REQUEST_SEND_SMS:
                    MyService.mSendSMSPermissionGranted = true;
                    break;
                case MyService.PERMISSIONS_REQUEST_RECEIVE_SMS:
                    MyService.mReceiveSMSPermissionGranted = true;
                    break;
            }
            SMSReceiver.saveSettings();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SMSReceiver.saveSettings();
    }

    @Override
    protected void onDestroy() {
        // Removing the callback before super stops the runnable from reposting itself with a
        // destroyed activity's map.
        mapHandler.removeCallbacks(mapRunnable);
        super.onDestroy();
    }
}
