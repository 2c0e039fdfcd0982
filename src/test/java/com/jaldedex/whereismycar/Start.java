package com.jaldedex.whereismycar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaldedex.whereismycar.MyTracker.GlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.TrackerServer;

/**
 * The start command's host part (README): the stand-in server on a loopback port with a seed file,
 * then WelcomeActivity launched in Robolectric against it, printing what the screen shows.
 * Not a test: surefire runs it only when named with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // -Dport and -Dseed override the port (default 0) and the seed file.
        TrackerServer server = TrackerServer.start(Integer.getInteger("port", 0));
        server.loadSeed(System.getProperty("seed", "stubs/seed.txt"));
        // The app's URLs point at this server before the first screen is built.
        GlobalVariables.GlobalMasterURL = server.serviceUrl();
        GlobalVariables.GlobalURL = server.serviceUrl();
        MainActivity.directionsURL = server.directionsUrl();
        System.out.println("Stand-in server: " + server.serviceUrl());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Six seconds is past the welcome timer; WelcomeActivityTest sees the buttons appear
        // between 4 and 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        System.out.println("Screen " + welcome.getClass().getSimpleName() + " shows:");
        // Only TextViews that are shown are printed.
        for (View v : AppTestBase.views(welcome.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown()) {
                System.out.println("  [" + ((TextView) v).getText() + "]");
            }
        }
        server.stop();
    }
}
