/*
 * Base for Robolectric tests. Before each test it starts a local tracker server on a free port and
 * points the app's service and directions URLs at it. After each test it stops the server.
 * Subclasses get helpers to advance the main looper and to find shown views by their exact text.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldedex.whereismycar.MyTracker.GlobalVariables;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.TrackerServer;

/** Starts the stand-in server for each test and points the app's URLs at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected TrackerServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = TrackerServer.start(0);
        // Both the master URL and the regular URL go to the same server.
        GlobalVariables.GlobalMasterURL = server.serviceUrl();
        GlobalVariables.GlobalURL = server.serviceUrl();
        MainActivity.directionsURL = server.directionsUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and lets AsyncTasks finish) until the condition holds, 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of a 50 ms real sleep give the 10 s limit. Each round also advances the
        // looper 1100 ms of simulated time so repeating one-second tasks run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        // Fails the test instead of returning when time runs out.
        assertTrue(condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the root and all descendants depth-first, parents before their children.
     */
    protected static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /** The shown view whose text is exactly text, or null. */
    protected static TextView withText(View root, String text) {
        for (View v : views(root)) {
            // isShown skips hidden views, and contentEquals compares styled text by its
            // characters.
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }
}
