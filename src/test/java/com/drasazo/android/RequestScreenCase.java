/*
 * Helpers for the request screens: pickDate and pickTime click a field, set the dialog it opens
 * and confirm through pressOk, which returns the field's text once the main looper has run the
 * dialog's callback. assertClosesTwoSecondsLater and later move the looper's clock instead of
 * sleeping.
 */
package com.drasazo.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;


import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Opens a request screen for a staff row of the stand-in, as the staff list's row menu does. */
public abstract class RequestScreenCase extends PortalTestCase {
    /** Taps a date field, sets the picker it opens and presses OK; returns what the field shows. */
    protected static String pickDate(Activity screen, int field, int year, int month, int day) {
        // The dialog is taken as the one shown last, so this click must open it directly; the
        // month is zero-based, as DatePickerDialog expects.
        screen.findViewById(field).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
        return pressOk(screen, field);
    }

    protected static String pickTime(Activity screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        return pressOk(screen, field);
    }

    private static String pressOk(Activity screen, int field) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    /** Checks that the screen closes two seconds after it reported a save, and not before. */
    protected static void assertClosesTwoSecondsLater(Activity screen) {
        // 1500 ms then 500 ms more: the screen must still be open before the two-second mark and
        // finishing at it.
        later(1500);
        assertFalse(screen.isFinishing());
        later(500);
        assertTrue(screen.isFinishing());
    }

    /** Moves the main looper's clock on, as time passes for the user. */
    protected static void later(int millis) {
        // Only main-looper work and its clock advance; a thread that sleeps in real time is not
        // moved by this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
