/*
 * Checks the overtime request screen opened for a staff row: it shows the person, fills three
 * spinners from the server and posts a talep row built from the picked dates, times and choices.
 * It then reports through a snackbar and closes after a delay kept on a background thread, so the
 * first test polls real time. The other tests hold the loads so a save comes before the reasons
 * arrive, force a refusal with an end before the start, and stop the server to see the failure
 * snackbar and the empty lists.
 */
package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OvertimeRequestTest extends RequestScreenCase {
    private ActivityMesaiTalep screen;

    @Test
    public void storesTheRequestReportsItAndCloses() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        // The staff row goes in as an EmployeeInfo extra, as the list's row menu does.
        screen = open(ActivityMesaiTalep.class, ActivityMesaiTalep.EXTRA_PERSONNEL, staffRow("102"));
        settle();
        assertEquals("Mehmet Demir", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("Sicil No : S-1002", ((TextView) screen.findViewById(R.id.sicilno)).getText().toString());
        // An 8-pixel-wide bitmap shows the row's own photo was used, against the 225-wide default
        // in the next test.
        assertEquals(8, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());

        Spinner reason = screen.findViewById(R.id.spinnerfmnedeni), meal = screen.findViewById(R.id.spinneryemek),
                transport = screen.findViewById(R.id.spinnerulasim);
        // All three lists hold three entries once loaded.
        assertEquals("3 3 3", reason.getCount() + " " + meal.getCount() + " " + transport.getCount());
        reason.setSelection(1);
        meal.setSelection(2);
        transport.setSelection(1);
        // The picker takes a zero-based month, so 2 shows as 03 in the field.
        assertEquals("14-03-2025", pickDate(screen, R.id.etxt_fromdate, 2025, 2, 14));
        assertEquals("14-03-2025", pickDate(screen, R.id.etxt_todate, 2025, 2, 14));
        // The field shows the minute unpadded, while the request carries it padded as 18:05:00.
        assertEquals("18:5", pickTime(screen, R.id.startime, 18, 5));
        assertEquals("21:30", pickTime(screen, R.id.stoptime, 21, 30));
        settle();

        int before = server.rows("talep").length();
        screen.findViewById(R.id.btn_kaydet).performClick();
        settle();
        JSONObject row = server.rows("talep").getJSONObject(before);
        // One string joins what the screen sent: source, staff id, reason name, ISO start and end,
        // and the meal and transport values for the chosen positions.
        assertEquals("fm 102 Arıza Bakım 2025-03-14T18:05:00 2025-03-14T21:30:00 3 2",
                String.join(" ", row.getString("_kaynak"), row.getString("SicilId"), row.getString("neden"),
                        row.getString("Baslangic"), row.getString("Bitis"), row.getString("_yemek"), row.getString("_ulasim")));
        assertEquals("Talebiniz kaydedildi.", snackbar(screen));
        // The snackbar comes first while the screen is still open.
        assertFalse(screen.isFinishing());
        // The screen goes back from a thread that sleeps 2 s of real time.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            // Sleeping lets the thread's real delay pass and idling runs what it posted; the loop
            // gives up after about ten seconds.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noReasonStopsTheSaveAndAFailureIsReported() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        int before = server.rows("talep").length();
        // holdAnswers blocks the serial executor, so the screen's loads stay queued until
        // answer().
        holdAnswers();
        // Can Öztürk has no photo: the screen shows the default one.
        screen = open(ActivityMesaiTalep.class, ActivityMesaiTalep.EXTRA_PERSONNEL, staffRow("104"));
        assertEquals(225, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
        // The reasons have not arrived yet, so none is chosen.
        screen.findViewById(R.id.btn_kaydet).performClick();
        // Only the dialog's title is checked here.
        assertEquals("Hata", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Releasing the loads and settling lets the queued work finish; the refused save added no
        // talep row.
        answer();
        settle();
        assertEquals(before, server.rows("talep").length());

        // An end before the start: the server answers sonuc 0.
        pickTime(screen, R.id.startime, 18, 0);
        pickTime(screen, R.id.stoptime, 17, 0);
        // An unchanged row count together with the failure snackbar shows the server's refusal
        // reached the screen.
        screen.findViewById(R.id.btn_kaydet).performClick();
        settle();
        assertEquals(before, server.rows("talep").length());
        assertEquals("Talep kaydedilemedi!", snackbar(screen));
    }

    @Test
    public void aServerThatStopsAnsweringLeavesTheListsEmptyAndTheFailedSaveIsReported() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        screen = open(ActivityMesaiTalep.class, ActivityMesaiTalep.EXTRA_PERSONNEL, staffRow("102"));
        settle();
        ((Spinner) screen.findViewById(R.id.spinnerfmnedeni)).setSelection(1);
        settle();
        // With the reason chosen, the save goes to a stopped server and fails with the same
        // snackbar.
        server.stop();
        screen.findViewById(R.id.btn_kaydet).performClick();
        settle();
        assertEquals("Talep kaydedilemedi!", snackbar(screen));

        // A screen opened after the stop gets nothing for its lists, so the reason spinner is
        // empty.
        screen = open(ActivityMesaiTalep.class, ActivityMesaiTalep.EXTRA_PERSONNEL, staffRow("102"));
        settle();
        assertEquals(0, ((Spinner) screen.findViewById(R.id.spinnerfmnedeni)).getCount());
    }
}
