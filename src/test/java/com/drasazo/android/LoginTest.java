/*
 * Exercises sign-in end to end under Robolectric, driving ActivityLogin through the PortalTestCase
 * helpers against the StubServer started before each test. It then checks the screens that follow
 * and the rows LoginDatabase keeps. A successful sign-in stores one login row and the API address,
 * and later starts read them back, so order inside a test matters: signIn first, then a fresh
 * SplashActivity or ActivityLogin sees the stored state. Refusals and failures are read from the
 * latest dialog or toast and from the absence of a started activity.
 */
package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PortalTestCase {


    @Test
    public void rightPasswordStoresTheUserAndOpensTheStaffList() throws Exception {
        // APPROVER's account gets six staff rows from the default data, against the single row
        // PLAIN_USER sees in the next test.
        ActivityMain main = signIn(APPROVER, APPROVER_PASSWORD);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(6, list.getAdapter().getItemCount());

        // The stored row keeps the server's answer under the database's own column names, so the
        // token and id checked here come from the default data, not from the typed input.
        HashMap<String, String> row = new LoginDatabase(main).getLoginData();
        assertEquals(APPROVER, row.get("kullaniciadi"));
        assertEquals("a7c1e9f0-ayse-token", row.get("token"));
        assertEquals("101", row.get("xsicilid"));
        assertEquals("1", row.get("admin"));
        // The address typed at login, apiUrl with its system-chosen port, is saved as well; later
        // starts reach the server only through it.
        assertEquals(apiUrl, new LoginDatabase(main).getApiUrl().get("apiurl"));
    }

    @Test
    public void aSecondStartSkipsLoginAndTheLoginScreenUsesTheStoredAddress() throws Exception {
        // Signing in first leaves a login row and an address behind, which the splash screen below
        // reads instead of asking again.
        signIn(PLAIN_USER, PLAIN_PASSWORD);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityMain main = follow(splash, ActivityMain.class);
        // The main screen starts nothing further, so the stored session is accepted without a
        // return to login.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The address is left empty on purpose: with an address stored, its row is hidden and the
        // stored one is used, so this login still reaches ActivityMain.
        ActivityLogin login = typeLogin("", PLAIN_USER, PLAIN_PASSWORD);
        assertEquals(View.GONE, login.findViewById(R.id.apiurllinearlayout).getVisibility());
        follow(login, ActivityMain.class);
    }

    @Test
    public void eachRefusalShowsWhatTheLoginScreenShowsForIt() throws Exception {
        // Each typeLogin builds a new login screen, so only the dialog shown last is checked after
        // each attempt.
        ActivityLogin login = typeLogin(apiUrl, PLAIN_USER, "wrong");
        assertEquals("Kullanıcı Adı veya Şifre Yanlış!", latestDialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());

        typeLogin(apiUrl, "emre.koc", "Emre.2024");
        // The expected text is read from the _kilit field of the third user row rather than
        // written here, so the test follows whatever that row carries.
        String refusal = server.rows("kullanicilar").getJSONObject(2).getString("_kilit");
        assertEquals(refusal, latestDialogMessage());

        typeLogin(apiUrl, "", PLAIN_PASSWORD);
        // Only the beginning of this message is fixed by the test.
        assertTrue(latestDialogMessage().startsWith("Üye No yada E-Mail Alanı Boş Olamaz"));

        // With nothing stored yet, an empty address is refused at once.
        typeLogin("", PLAIN_USER, PLAIN_PASSWORD);
        assertEquals("Api Url Alanı Boş Olamaz!", latestDialogMessage());

        // None of the four attempts stores anything: both tables stay empty.
        assertEquals(0, new LoginDatabase(login).countLogin());
        assertEquals(0, new LoginDatabase(login).countApiUrl());
    }

    @Test
    public void anAddressWithoutSchemeIsReachedOverHttps() throws Exception {
        // The https listener on port 443 answers the fixed host typed below, which has no scheme.
        serveFixedHosts();
        ActivityLogin login = typeLogin("api.staffportal.example", PLAIN_USER, PLAIN_PASSWORD);
        follow(login, ActivityMain.class);
        assertEquals("https://api.staffportal.example", new LoginDatabase(login).getApiUrl().get("apiurl"));
    }

    @Test
    public void aServerThatStopsAnsweringGivesTheLoginFailedToast() throws Exception {
        signIn(PLAIN_USER, PLAIN_PASSWORD);
        // The stored address still names the stopped server's port, so the next login gets no
        // answer and the failure shows as a toast, not a dialog.
        server.stop();
        ActivityLogin login = typeLogin("", PLAIN_USER, PLAIN_PASSWORD);
        assertEquals(login.getString(R.string.txt_loginfailed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aTokenTheServerNoLongerAcceptsSendsTheUserBackToLogin() throws Exception {
        ActivityMain first = signIn(APPROVER, APPROVER_PASSWORD);
        // Overwriting the token straight in SQLite gives a session the server rejects, without
        // touching the server's data.
        new LoginDatabase(first).getWritableDatabase()
                .execSQL("UPDATE login SET token = ?", new Object[] {"expired-token"});

        // A fresh main screen built without an intent makes its first load with the rejected
        // token, starts ActivityLogin and finishes itself.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        settle();
        follow(main, ActivityLogin.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theStoredLoginRowKeepsEachFieldInItsColumn() throws Exception {
        // Every key saveLoginData reads is set, mixing booleans, ints and strings, to see how each
        // kind becomes column text.
        JSONObject json = new JSONObject()
                .put("extloginname", "mail@x").put("tokenid", "T").put("fotoimage", "AAEC")
                .put("loginname", "user").put("admin", false).put("access", "a").put("pdks", "p")
                .put("ziyaretci", "z").put("yemekhane", "y").put("kantin", "k")
                .put("accessmenu", true).put("pdksmenu", false).put("ziyaretcimenu", true)
                .put("yemekhanemenu", false).put("kantinmenu", true).put("terminalserver", false)
                .put("terminalgrubu", 7).put("yetki", 3).put("xsicilid", 42).put("customerName", "C");
        LoginDatabase db = new LoginDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.saveLoginData(json);
        // Without customerName the save throws JSONException, and the count below shows the failed
        // save neither removed the first row nor added one.
        Object customer = json.remove("customerName");
        assertThrows(JSONException.class, () -> db.saveLoginData(json));
        assertEquals(1, db.countLogin());
        json.put("customerName", customer);
        HashMap<String, String> row = db.getLoginData();
        assertEquals("mail@x", row.get("mail"));
        // No key in the JSON fills the sifre column, which reads back as an empty string.
        assertEquals("", row.get("sifre"));
        // Booleans come back as "0" or "1" and numbers as their decimal text.
        assertEquals("0", row.get("admin"));
        assertEquals("1", row.get("accessmenu"));
        assertEquals("0", row.get("terminalserver"));
        assertEquals("7", row.get("terminalgrubu"));
        assertEquals("42", row.get("xsicilid"));
        assertEquals("C", row.get("customerName"));
        // The photo text comes back as a byte array, not as the text it was saved from.
        assertEquals(3, db.getProfilePhoto().length);

        // After clearLogin the row is gone; hasApiUrl is false because this test has saved no
        // address yet and each test starts with a fresh application.
        db.clearLogin();
        assertTrue(db.getLoginData().isEmpty());
        assertTrue(!AppUtils.hasApiUrl(org.robolectric.RuntimeEnvironment.getApplication()));
        // Two saves leave a single address row holding the last value.
        db.saveApiUrl("http://first");
        db.saveApiUrl("http://second");
        assertEquals("http://second", db.getApiUrl().get("apiurl"));
        assertEquals(1, db.countApiUrl());
    }
}
