/*
 * Drives the new-ticket form opened from the main menu: the camera permission and capture round
 * trip, the save that posts a ticket row to the StubServer, and the cases where the network is
 * missing, the text is refused or the upload fails. Each test signs in as PLAIN_USER with the
 * fixed https hosts also served. Results are read after settle, since the upload runs as a
 * background task that posts back to the main looper.
 */
package com.drasazo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class NewTicketTest extends PortalTestCase {
    private ActivityNewTicket openFromMainMenu() throws Exception {
        serveFixedHosts();
        ActivityMain main = signIn(PLAIN_USER, PLAIN_PASSWORD);
        // Choosing the menu item only records an intent; follow builds the form from it.
        shadowOf(main).clickMenuItem(R.id.action_newticket);
        return follow(main, ActivityNewTicket.class);
    }


    @Test
    public void aTicketWithAPhotoIsRecordedAndTiedToTheUser() throws Exception {
        ActivityNewTicket form = openFromMainMenu();
        EditText text = form.findViewById(R.id.sorun_edittext);
        // Saving with empty text is refused by a dialog before anything is sent.
        form.findViewById(R.id.btn_sorunkaydet).performClick();
        assertEquals(form.getString(R.string.txt_sorunbelirt), latestDialogMessage());

        form.findViewById(R.id.btnsorunfoto).performClick();
        // The photo button asks for CAMERA with request code 100; Robolectric shows no prompt, so
        // the test grants it and replays the callback itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.onRequestPermissionsResult(100, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Only after the grant does the form start the capture intent, with the request code its
        // result is later matched against.
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1988, camera.requestCode);

        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The result carries the bitmap under "data", and the form shows that same instance, hence
        // assertSame.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertSame(picture, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.img_sorun)).getDrawable()).getBitmap());

        text.setText("Puantaj ekranı açılmıyor & donuyor");
        form.findViewById(R.id.btn_sorunkaydet).performClick();
        // settle lets the upload task finish and its result reach the main looper before the
        // dialog is read.
        settle();
        assertEquals(form.getString(R.string.txt_ticketacildi), latestDialogMessage());
        // A successful save clears both the text and the picture, ready for another ticket.
        assertEquals("", text.getText().toString());
        assertNull(((ImageView) form.findViewById(R.id.img_sorun)).getDrawable());

        // The newest ticket row is the one just sent; the name, phone, customer code and sicilid
        // come from the signed-in user's data, not from the form.
        JSONArray tickets = server.rows("ticket");
        JSONObject ticket = tickets.getJSONObject(tickets.length() - 1);
        assertEquals("Puantaj ekranı açılmıyor & donuyor", ticket.getString("Message"));
        assertEquals("Deniz Arslan", ticket.getString("adsoyad"));
        assertEquals("+90 212 555 01 23", ticket.getString("_phone"));
        assertEquals("DRASAZO", ticket.getString("_customercode"));
        assertEquals("102", ticket.getString("_sicilid"));
        // The photo travels as MIME-style Base64, and its first two bytes FF D8 show the bitmap
        // was sent as JPEG data.
        byte[] jpeg = Base64.getMimeDecoder().decode(ticket.getString("_fotoimage"));
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
    }

    @Test
    public void withoutNetworkOnlyAToastAndARefusedTicketShowsTheErrorDialog() throws Exception {
        ActivityNewTicket form = openFromMainMenu();
        int before = server.rows("ticket").length();
        ((EditText) form.findViewById(R.id.sorun_edittext)).setText("   ");
        ConnectivityManager network = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        form.findViewById(R.id.btn_sorunkaydet).performClick();
        assertEquals(form.getString(R.string.txt_netyok), ShadowToast.getTextOfLatestToast());

        // With the network back, the same blank text ends in the error dialog and no ticket row is
        // added.
        shadowOf(network).setActiveNetworkInfo(online);
        form.findViewById(R.id.btn_sorunkaydet).performClick();
        settle();
        assertEquals(form.getString(R.string.txt_hataolustu), latestDialogMessage());
        assertEquals(before, server.rows("ticket").length());
    }

    @Test
    public void aPhotoLeftOnAnEarlierFormIsNotSentAndAFailedUploadShowsTheErrorDialog() throws Exception {
        ActivityNewTicket form = openFromMainMenu();
        // The capture result is fed straight to onActivityResult on the first form, which is then
        // finished without saving.
        form.onActivityResult(1988, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        form.finish();
        // A new form built with no intent must not reuse the earlier picture: the ticket it sends
        // has an empty _fotoimage.
        ActivityNewTicket again = Robolectric.buildActivity(ActivityNewTicket.class).setup().get();
        settle();
        EditText text = again.findViewById(R.id.sorun_edittext);
        text.setText("Yazıcı çalışmıyor");
        again.findViewById(R.id.btn_sorunkaydet).performClick();
        settle();
        JSONArray tickets = server.rows("ticket");
        assertEquals("", tickets.getJSONObject(tickets.length() - 1).getString("_fotoimage"));

        // With the server stopped, the next save fails and shows the same error dialog.
        server.stop();
        text.setText("Yazıcı çalışmıyor");
        again.findViewById(R.id.btn_sorunkaydet).performClick();
        settle();
        assertEquals(again.getString(R.string.txt_hataolustu), latestDialogMessage());
    }
}
