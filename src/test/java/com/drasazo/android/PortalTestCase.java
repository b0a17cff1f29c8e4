/*
 * Base for the screen tests: each test gets a fresh StubServer on a free port with apiUrl pointing
 * at it, and helpers drive screens as a user would. Activities are built with Robolectric, and
 * work on AsyncTask's serial executor is drained by settle before results are read, so helpers
 * that click or open screens settle themselves. The @After methods release held loads, let unread
 * snackbars time out and stop the server, so one test's state does not reach the next.
 */
package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drasazo.android.model.EmployeeInfo;
import com.drasazo.stub.StubServer;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the server's stand-in (stubs/server) for each test on a free port (and, when asked, on 443
 * for the two fixed https hosts), and signs in through the login screen as a user would.
 */
public abstract class PortalTestCase {
    /**
     * The two accounts the default data knows; APPROVER sees six staff rows, PLAIN_USER one.
     */
    public static final String APPROVER = "ayse.yilmaz", APPROVER_PASSWORD = "Onay@2024";
    public static final String PLAIN_USER = "mehmet.demir", PLAIN_PASSWORD = "Mehmet.2024";

    /**
     * Tests read its rows to compare with what the screens sent, and may stop it early to make
     * requests fail.
     */
    protected StubServer server;
    protected String apiUrl;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(StubServer.DEFAULT_DATA);
        // start(0) lets the system pick the port, so apiUrl differs between runs and is never
        // written into a test.
        apiUrl = "http://127.0.0.1:" + server.start(0);
    }

    /** Answers the two fixed https hosts the code names (the JVM maps them to this machine). */
    protected void serveFixedHosts() throws Exception {
        // Needs the keystore at target/stub.jks and a free port 443.
        server.startHttps(443, Paths.get("target/stub.jks"), "changeit");
    }

    /**
     * Lets the clock run on so that a snackbar left unread times out: Material's manager is one for
     * the whole JVM, and a later test's snackbar, held there only weakly, would wait behind it.
     */
    @After
    public void stopServer() {
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        server.stop();
    }

    /**
     * JUnit builds a new instance for each test, so each test has its own latch.
     */
    private final CountDownLatch held = new CountDownLatch(1);

    /** Keeps the screens' loads waiting, as on a slow line, until answer(). */
    protected void holdAnswers() {
        // The waiting task sits on the serial executor, so every AsyncTask queued after it waits
        // too.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    @After
    public void answer() {
        // As an @After method this frees a held executor even if the test never called answer, so
        // later tasks are not stuck; a second countDown has no effect.
        held.countDown();
    }

    /** Lets every queued AsyncTask finish and the main looper deliver what they posted. */
    public static void settle() throws Exception {
        // Six rounds cover tasks whose results queue further tasks; each round waits up to 20
        // seconds for everything queued before its marker, then idles the main looper.
        for (int round = 0; round < 6; round++) {
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            // Times out with an exception if the executor stays blocked, as after holdAnswers
            // without answer.
            marker.get(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types the address (first run only), user and password into the login screen and taps login. */
    protected ActivityLogin typeLogin(String address, String user, String password) throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.input_apiurl)).setText(address);
        ((EditText) login.findViewById(R.id.input_email)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        // settle follows the click, so the login request has finished and its dialog, toast or
        // next intent is in place on return.
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }

    /** Signs in and opens the main screen the login screen starts, with its first loads done. */
    protected ActivityMain signIn(String user, String password) throws Exception {
        ActivityLogin login = typeLogin(apiUrl, user, password);
        // If login was refused no intent was started and this line fails.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the intent the login screen started, keeping its extras.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        settle();
        return main;
    }

    /** Opens the screen that the activity started last, as Android would, and lets it load. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity also takes the intent off the queue, so each call sees the next
        // one started.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    /** A staff row as the stand-in holds it, by its Id. */
    protected JSONObject staffRow(String id) throws Exception {
        JSONArray rows = server.rows("personel");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("Id").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError("no staff " + id);
    }

    /** Starts a screen with the person under its extra key, as the staff list's row menu does. */
    protected static <T extends Activity> T open(Class<T> type, String key, JSONObject person) throws Exception {
        // The row is wrapped in EmployeeInfo, the type the screens read from their extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, new EmployeeInfo(person));
        // Unlike follow this does not settle; callers settle when they need the loads done, or
        // hold them first.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The message of the alert dialog shown last. */
    protected static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The text of the snackbar shown on the screen, or null. The snackbar is then taken off the screen,
     * so that Material's manager lets it go and the next one shows at once.
     */
    protected static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        if (text == null) {
            return null;
        }
        View bar = text;
        // Walks up from the text view to the SnackbarLayout holding it, so removing that layout
        // detaches the whole bar.
        while (!(bar instanceof Snackbar.SnackbarLayout)) {
            bar = (View) bar.getParent();
        }
        ((ViewGroup) bar.getParent()).removeView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        return text.getText().toString();
    }
}
