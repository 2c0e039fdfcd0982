/*
 * Checks the main screen's startup against the test server. All three of the account's cars are
 * saved in the local table, but only the two valid ones get map markers, whose comma-joined titles
 * carry the car's details. The camera is centred on the cars at GlobalVariables.ZoomLevel. A wrong
 * password leaves the map empty and sets MyService.newUser. Permission result codes set
 * MyService's static permission flags.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.jaldedex.whereismycar.CarTables.TblCarsBo;
import com.jaldedex.whereismycar.MyTracker.GlobalVariables;
import com.jaldedex.whereismycar.MyTracker.MyService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.stream.Collectors;

public class MainActivityTest extends MainScreenTestBase {

    @Test
    public void accountsCarsAreStoredAndTheValidOnesShownAroundTheirCentre() throws Exception {
        launchWithCars();

        // The expired car is stored too, and the list comes back in the table's order.
        assertEquals(Arrays.asList(expired.id, peugeot.id, pride.id),
                GlobalVariables.dbCarHandler.getAllCars().stream().map(TblCarsBo::getCarID).collect(Collectors.toList()));
        Marker prideMarker = marker("Pride");
        // The title starts with name, plate, phone and PIN, and its tenth field is the device
        // type.
        String[] title = prideMarker.getTitle().split(",");
        assertEquals(Arrays.asList("Pride", "67-12ب345", "09123334444", "1234"), Arrays.asList(title).subList(0, 4));
        assertEquals("NOBON", title[9]);
        assertEquals(35.70, prideMarker.getPosition().latitude, 1e-9);
        assertEquals(51.60, marker("Peugeot").getPosition().longitude, 1e-9);
        CameraPosition camera = map.getCameraPosition();
        // 35.75, 51.50 is the midpoint of the two shown cars and is also the expired car's own
        // position.
        assertEquals(35.75, camera.target.latitude, 1e-9);
        assertEquals(51.50, camera.target.longitude, 1e-9);
        assertEquals(GlobalVariables.ZoomLevel, camera.zoom, 0);
    }

    @Test
    public void wrongPasswordShowsNoCarsAndMarksTheUserNew() throws Exception {
        signIn("wrong");
        launch();
        // newUser is set asynchronously after the server rejects the password.
        waitFor(() -> MyService.newUser);
        assertEquals("PASSWORD_ERROR", GlobalVariables.GlobalServerMessage);
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void permissionResultsSetTheServiceFlags() throws Exception {
        // Denying all six permissions makes launch request them, and the last request uses
        // RECEIVE_SMS's code.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        // The flags are static, so they are reset to make the results below the only thing that
        // sets them.
        MyService.mAccessFineLocationPermissionGranted = MyService.mAccessCoarseLocationPermissionGranted = MyService.mCallPermissionGranted = false;
        MyService.mPhoneStatePermissionGranted = MyService.mSendSMSPermissionGranted = MyService.mReceiveSMSPermissionGranted = false;
        launch();
        assertEquals(MyService.PERMISSIONS_REQUEST_RECEIVE_SMS, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denied result leaves the flag false.
        activity.onRequestPermissionsResult(MyService.PERMISSIONS_REQUEST_SEND_SMS, new String[]{Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(MyService.mSendSMSPermissionGranted);
        for (int code : new int[]{MyService.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION, MyService.PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION,
                MyService.PERMISSIONS_REQUEST_CALL_PHONE, MyService.PERMISSIONS_REQUEST_READ_PHONE_STATE,
                MyService.PERMISSIONS_REQUEST_SEND_SMS, MyService.PERMISSIONS_REQUEST_RECEIVE_SMS}) {
            // The permission name is the placeholder "p", so each flag follows from the request
            // code and the grant result alone.
            activity.onRequestPermissionsResult(code, new String[]{"p"}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        SMSReceiver.loadSettings(); // as the car dialog's settings tab does
        assertTrue(MyService.mAccessFineLocationPermissionGranted && MyService.mAccessCoarseLocationPermissionGranted
                && MyService.mCallPermissionGranted && MyService.mPhoneStatePermissionGranted
                && MyService.mSendSMSPermissionGranted && MyService.mReceiveSMSPermissionGranted);
    }
}
