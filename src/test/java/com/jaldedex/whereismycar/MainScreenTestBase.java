/*
 * Seeds the test server with one active account and three cars: two valid for another 30 days and
 * one that expired yesterday. It grants the six permissions the tests rely on, saves the sign-in
 * keys, and resets static GlobalVariables, InfoDialog and MyService state that would otherwise
 * carry over between tests. launch builds MainActivity and captures its GoogleMap. launchWithCars
 * also waits for both valid cars' markers. marker and tapCar find a car by its title prefix.
 */
package com.jaldedex.whereismycar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.jaldedex.whereismycar.Dialogs.InfoDialog;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.MyService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import standin.TrackerServer;

/** An active account with two valid cars and one expired car, signed in on the main screen. */
public abstract class MainScreenTestBase extends AppTestBase {
    /**
     * USER serves as both the user name and the phone number.
     */
    static final String USER = "00989121111111";
    protected TrackerServer.Car pride, peugeot, expired;
    protected MainActivity activity;
    protected GoogleMap map;

    @Before
    public void seedAccount() {
        server.addAccount(USER, "secret1", true);
        // Expiry dates are relative to today, so the valid cars stay valid and the expired one
        // stays expired on any run.
        pride = server.addCar(USER, "Pride", "67-12ب345", "09123334444", "1234", "NOBON", LocalDate.now().plusDays(30), 35.70, 51.40);
        peugeot = server.addCar(USER, "Peugeot", "11-22ج333", "09125556666", "4321", "RIMO", LocalDate.now().plusDays(30), 35.80, 51.60);
        expired = server.addCar(USER, "Old", "22-33د444", "09127778888", "1111", "NOBON", LocalDate.now().minusDays(1), 35.75, 51.50);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        // Credentials are saved before launch so MainActivity starts already signed in.
        signIn("secret1");
        GlobalVariables.markerList.clear();
        GlobalVariables.ShowMarkersInMapflag = false;
        GlobalVariables.ShowPath = false;
        GlobalVariables.polylinePath = null;
        GlobalVariables.polylineRoute = null;
        InfoDialog.carID = null;
        MyService.newUser = false;
    }

    /** The keys SignInActivity saves after a successful sign-in. */
    protected static void signIn(String password) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userName", USER).putString("password", password)
                .putString("userPhoneNumber", USER).putString("userActivationCode", "12345").commit();
    }

    protected void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        idle();
    }

    /** Launches and waits until the account's cars are on the map. */
    protected void launchWithCars() throws InterruptedException {
        launch();
        // The test waits for two markers, each with a title, because marker() matches cars by
        // title.
        waitFor(() -> map.getMarkers().size() == 2 && map.getMarkers().stream().allMatch(m -> m.getTitle() != null));
    }

    protected Marker marker(String carName) {
        // Matching the name plus a comma keeps one car's name from matching another that starts
        // the same way. Returns null if no marker matches.
        return map.getMarkers().stream().filter(m -> m.getTitle().startsWith(carName + ",")).findFirst().orElse(null);
    }

    protected void tapCar(String name) {
        map.clickMarker(marker(name));
        idle();
    }

    /** The shown row (a RecyclerView item) whose label is text. */
    protected static View row(View root, String text) {
        // withText finds the label, and its parent is the list row.
        return (View) withText(root, text).getParent();
    }
}
