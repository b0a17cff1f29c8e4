/*
 * Tests the expected-visitor form through the RequestScreenCase helpers for picking times, reading
 * the snackbar and dialogs, and checking that the screen closes. One test saves a complete visitor
 * and checks the stored request row and the new company row. The other holds server replies and
 * releases them step by step, so each input check can be seen stopping the save in order.
 */
package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasazo.android.model.LookupItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExpectedVisitorTest extends RequestScreenCase {
    /**
     * Set by each test before the type and save helpers use it.
     */
    private ActivityBekZiyaretci screen;

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void save() throws Exception {
        // Settling after the click lets the background save and its reply finish before the
        // asserts.
        screen.findViewById(R.id.btn_kaydet).performClick();
        settle();
    }

    @Test
    public void storesTheVisitorReportsItAndCloses() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        screen = open(ActivityBekZiyaretci.class, ActivityBekZiyaretci.PERSONNEL_EXTRA_KEY, staffRow("102"));
        settle();
        assertEquals("Mehmet Demir", ((TextView) screen.findViewById(R.id.personName)).getText().toString());
        AutoCompleteTextView company = screen.findViewById(R.id.spinnercompany);
        // The server's three companies fill the company field's suggestions.
        assertEquals(3, company.getAdapter().getCount());
        assertEquals("Yıldız Kargo", company.getAdapter().getItem(2));
        Spinner kinds = screen.findViewById(R.id.spinnervisitortype);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < kinds.getCount(); i++) {
            names.append(((LookupItem) kinds.getItemAtPosition(i)).getName()).append(';');
        }
        assertEquals("İş Görüşmesi;Teknik Servis;Kargo Teslimi;", names.toString());

        type(R.id.name, "Deniz");
        type(R.id.surname, "Aksoy");
        type(R.id.email, "deniz@mavi.example");
        company.setText("Mavi Lojistik");
        // Position 1 is the second visitor type in the list checked above, and it comes back as
        // the request's reason.
        kinds.setSelection(1);
        pickTime(screen, R.id.entertime, 9, 0);
        pickTime(screen, R.id.exitTime, 17, 30);
        // The row count taken beforehand is the index the new request row will have.
        int before = server.rows("talep").length();
        save();
        JSONObject row = server.rows("talep").getJSONObject(before);
        // substring(11) skips the date and the 'T' in "yyyy-MM-ddTHH:mm:ss", so 9:00 reads as
        // "09:00:00".
        assertEquals("ziyaretci Deniz Aksoy Teknik Servis Mavi Lojistik deniz@mavi.example 09:00:00 17:30:00",
                String.join(" ", row.getString("_kaynak"), row.getString("Personel"), row.getString("neden"),
                        row.getString("_firma"), row.getString("_email"), row.getString("Baslangic").substring(11),
                        row.getString("Bitis").substring(11)));
        // Index 3 is the fourth company row, after the three that were there, so an unknown typed
        // company is added to the table on save.
        assertEquals("Mavi Lojistik", server.rows("ziyaretcifirma").getJSONObject(3).getString("Ad"));
        assertEquals("Talebiniz kaydedildi.", snackbar(screen));
        assertClosesTwoSecondsLater(screen);
    }

    @Test
    public void eachCheckStopsTheSaveInItsTurn() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        int before = server.rows("talep").length();
        // While replies are held nothing has loaded yet, and the empty name is the first check,
        // reported in a dialog.
        holdAnswers();
        screen = open(ActivityBekZiyaretci.class, ActivityBekZiyaretci.PERSONNEL_EXTRA_KEY, staffRow("102"));
        screen.findViewById(R.id.btn_kaydet).performClick();
        assertEquals("Ad ve soyad alanları boş olamaz!", latestDialogMessage());
        type(R.id.name, "Deniz");
        type(R.id.surname, "Aksoy");

        // The companies arrive, the visitor types not yet.
        answer();
        // The serial executor runs tasks in order, so once this empty task completes (20 s at
        // most), the background work queued before it, the company load, is done.
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        loaded.get(20, TimeUnit.SECONDS);
        AutoCompleteTextView company = screen.findViewById(R.id.spinnercompany);
        // Running one main-looper task at a time stops as soon as the companies are shown, before
        // anything later is handled.
        while (company.getAdapter() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        screen.findViewById(R.id.btn_kaydet).performClick();
        assertEquals("Firma alanı boş olamaz!", ShadowToast.getTextOfLatestToast());
        company.setText("Anka Danışmanlık");
        screen.findViewById(R.id.btn_kaydet).performClick();
        assertEquals("Ziyaretçi tipi seçiniz!", ShadowToast.getTextOfLatestToast());

        // Settling delivers the remaining replies, so the visitor types can be chosen.
        settle();
        save();
        // With no times picked, the time-order check refuses the save and no request row appears.
        assertEquals("Çıkış zamanı giriş zamanından önce olamaz!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.rows("talep").length());

        // A blank name passes here but the server refuses it (islemsonuc -1).
        type(R.id.name, " ");
        pickTime(screen, R.id.exitTime, 10, 0);
        save();
        assertEquals("Talep kaydedilemedi!", snackbar(screen));
        assertEquals(before, server.rows("talep").length());
    }
}
