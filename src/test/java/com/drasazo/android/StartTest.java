/*
 * Checks the launch chain under Robolectric. Starting SplashActivity must start ActivityMain, and
 * ActivityMain built from that same intent must then start ActivityLogin.
 */
package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensMainWhichSendsAGuestToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());

        // Building the second activity from the intent the splash produced gives ActivityMain
        // exactly the extras and action the splash put there.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, main).setup().get();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
    }
}
