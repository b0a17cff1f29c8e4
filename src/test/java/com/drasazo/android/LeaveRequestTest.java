/*
 * Tests the leave-request screen through the RequestScreenCase helpers: loading the leave types
 * and the remaining balance, the hourly switch, and the save. Further tests cover the client-side
 * checks, the server's result codes, and a server that stops answering. openFor and chooseType
 * settle after each step, because opening the screen and changing the type both wait for server
 * replies. save returns the snackbar text so that each test can compare the outcome directly.
 */
package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaveRequestTest extends RequestScreenCase {
    private ActivityIzinTalep screen;

    private ActivityIzinTalep openFor(String id) throws Exception {
        // The screen field is set here, so the text, chooseType and save helpers act on this
        // latest screen.
        screen = open(ActivityIzinTalep.class, ActivityIzinTalep.PERSONEL_EXTRA, staffRow(id));
        settle();
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void chooseType(int position) throws Exception {
        ((Spinner) screen.findViewById(R.id.spinnerizintip)).setSelection(position);
        // Changing the type asks the server for that type's balance, so settling is needed before
        // the balance text is read.
        settle();
    }

    private String save() throws Exception {
        screen.findViewById(R.id.btn_izinkaydet).performClick();
        settle();
        return snackbar(screen);
    }

    @Test
    public void storesAnHourlyLeaveReportsItAndCloses() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        openFor("102");
        assertEquals("Mehmet Demir", text(R.id.name));
        assertEquals(3, ((Spinner) screen.findViewById(R.id.spinnerizintip)).getCount());
        // The balance changes from 12 to 6 with the type, which shows it is loaded again for each
        // type.
        assertEquals("Kalan Hak : 12", text(R.id.izinhak));
        chooseType(1);
        assertEquals("Kalan Hak : 6", text(R.id.izinhak));
        screen.findViewById(R.id.switchsaatlik).performClick();
        // The month argument is zero-based, so 3 appears as 04 in the date field.
        pickDate(screen, R.id.izin_etxt_fromdate, 2025, 3, 7);
        pickDate(screen, R.id.izin_etxt_todate, 2025, 3, 7);
        pickTime(screen, R.id.izinstartime, 9, 5);
        pickTime(screen, R.id.izinstoptime, 11, 30);
        // The screen shows the dates as dd-MM-yyyy and the times as HH:mm.
        assertEquals("07-04-2025 09:05 07-04-2025 11:30", String.join(" ", text(R.id.izin_etxt_fromdate),
                text(R.id.izinstartime), text(R.id.izin_etxt_todate), text(R.id.izinstoptime)));
        ((EditText) screen.findViewById(R.id.izinaciklama)).setText("Doktor & diş %50");

        int before = server.rows("talep").length();
        assertEquals("Talebiniz kaydedildi.", save());
        JSONObject row = server.rows("talep").getJSONObject(before);
        // The server receives ISO date-times, and the description arrives unchanged, with & and %
        // intact.
        assertEquals("izin 102 Saatlik İzin Doktor & diş %50 2025-04-07T09:05:00 2025-04-07T11:30:00",
                String.join(" ", row.getString("_kaynak"), row.getString("SicilId"), row.getString("tipad"),
                        row.getString("neden"), row.getString("Baslangic"), row.getString("Bitis")));
        assertClosesTwoSecondsLater(screen);
    }

    @Test
    public void onlyAnHourlyTypeShowsTheSwitchWhichEnablesTheTimes() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        openFor("102");
        View hourly = screen.findViewById(R.id.switchsaatlik);
        View start = screen.findViewById(R.id.izinstartime), stop = screen.findViewById(R.id.izinstoptime);
        // INVISIBLE rather than GONE, so the switch keeps its space in the layout.
        assertEquals(View.INVISIBLE, hourly.getVisibility());
        assertFalse(start.isEnabled() || stop.isEnabled());
        chooseType(1);
        assertEquals(View.VISIBLE, hourly.getVisibility());
        assertFalse(start.isEnabled());
        // The click turns the switch on, and with it both time fields become enabled.
        hourly.performClick();
        assertTrue(start.isEnabled() && stop.isEnabled());
        // Another type hides the switch again and turns it off, which disables the times.
        chooseType(0);
        assertEquals(View.INVISIBLE, hourly.getVisibility());
        assertFalse(((Switch) hourly).isChecked() || start.isEnabled() || stop.isEnabled());
    }

    @Test
    public void noTypeOrAMissingDescriptionStopsTheSave() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        int before = server.rows("talep").length();
        // With replies held the type list is still empty, so the type check fires and shows a
        // dialog.
        holdAnswers();
        screen = open(ActivityIzinTalep.class, ActivityIzinTalep.PERSONEL_EXTRA, staffRow("102"));
        screen.findViewById(R.id.btn_izinkaydet).performClick();
        assertEquals("İzin tipi seçiniz!", latestDialogMessage());
        answer();
        settle();
        chooseType(2);
        // Type 2 has no balance on the server, so the screen shows the dash.
        assertEquals("Kalan Hak : -", text(R.id.izinhak));
        save();
        // The description check shows a dialog, not a snackbar, and no request row is added.
        assertEquals("Bu izin tipi için açıklama girmelisiniz!", latestDialogMessage());
        assertEquals(before, server.rows("talep").length());
    }

    @Test
    public void theResultCodeDecidesTheMessage() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        int before = server.rows("talep").length();
        // -11: the server's own text (an end before the start).
        openFor("102");
        // Month 0 is January, so the end date falls before the start date.
        pickDate(screen, R.id.izin_etxt_todate, 2020, 0, 1);
        assertEquals("Bitiş tarihi başlangıç tarihinden önce olamaz", save());
        // -1: a person the server does not know.
        JSONObject stranger = staffRow("103").put("Id", "999");
        screen = open(ActivityIzinTalep.class, ActivityIzinTalep.PERSONEL_EXTRA, stranger);
        settle();
        assertEquals("Talep kaydedilemedi!", save());
        // 0: a session the server no longer accepts.
        openFor("102");
        // Overwriting the stored token makes the next request carry a session the server rejects.
        new LoginDatabase(screen).getWritableDatabase().execSQL("UPDATE login SET token = 'expired'");
        assertEquals("Talep kaydedilemedi!", save());
        // None of the three refused saves added a request row.
        assertEquals(before, server.rows("talep").length());
    }

    @Test
    public void aServerThatStopsAnsweringClearsTheBalanceLeavesTheTypesEmptyAndTheFailedSaveIsReported() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        openFor("102");
        chooseType(1);
        server.stop();
        chooseType(0);
        // After the failed balance request, the value is left empty, which differs from the dash
        // shown for a type without a balance.
        assertEquals("Kalan Hak : ", text(R.id.izinhak));
        assertEquals("Talep kaydedilemedi!", save());

        openFor("102");
        // Reopening the screen while the server is down leaves the type spinner with no entries.
        assertEquals(0, ((Spinner) screen.findViewById(R.id.spinnerizintip)).getCount());
    }
}
