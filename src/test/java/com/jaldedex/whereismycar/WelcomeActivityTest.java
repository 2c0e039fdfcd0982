/*
 * Runs WelcomeActivity under Robolectric and advances the main looper to see where its timer
 * leads. A user without the userValidation preference gets the sign-in and sign-up buttons after
 * the delay. A validated user is sent to MainActivity without pressing anything. Each started
 * screen is read from the shadow's queue of started intents.
 */
package com.jaldedex.whereismycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void newUserGetsButtonsAfterTimerAndSignInOpensSignIn() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View signIn = activity.findViewById(R.id.welcome_signin_button);
        // The buttons are still hidden at 4 s and shown by 6 s, so the delay ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, signIn.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_signup_button).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        signIn.performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void validatedUserGoesStraightToMainScreenOnce() {
        // commit writes the flag synchronously, before the activity reads it during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("userValidation", true).commit();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes the queue, so null here shows MainActivity was started
        // only once.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
