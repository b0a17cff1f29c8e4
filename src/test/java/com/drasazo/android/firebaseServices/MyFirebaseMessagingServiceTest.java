/*
 * Runs MyFirebaseMessagingService under Robolectric with Firebase initialised. It feeds the
 * service raw RECEIVE intents through handleIntent and reads back the notification it posts. One
 * test covers a data-only message, the notification's tap target and a token refresh; the other
 * covers a message that carries its own title and body.
 */
package com.drasazo.android.firebaseServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drasazo.android.ActivityMain;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private MyFirebaseMessagingService service;

    @Before
    public void startFirebaseAndService() {
        // Firebase needs its default app before the service is created. Without this,
        // FirebaseInstanceId.getInstance() in the first test would find no app.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.drasazo.android.firebaseinitprovider");
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    private Notification receive(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException at
        // extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        service.handleIntent(message);
        // Reads the notification with id 0, so the service must post under that id.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void aDataMessagePostsANotificationThatOpensMainAndANewTokenReadsTheInstanceId() {
        Notification posted = receive("duyuru", "Toplantı 14:00");
        assertEquals("Mobilhanem.com", shadowOf(posted).getContentTitle());
        // For a data-only message the expected text is the toString of the data map, in braces as
        // key=value.
        assertEquals("{duyuru=Toplantı 14:00}", shadowOf(posted).getContentText());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());

        service.onNewToken("yeni-token");
        assertNotNull(FirebaseInstanceId.getInstance().getId());
    }

    @Test
    public void aNotificationMessageShowsItsOwnTitleAndBody() {
        // These gcm.* keys make the intent a notification message rather than data-only. The
        // expected title and body are then the message's own, not the fixed ones of the first
        // test.
        Notification posted = receive("gcm.n.e", "1", "gcm.notification.title", "Vardiya", "gcm.notification.body", "Yarın gece vardiyası");
        assertEquals("Vardiya", shadowOf(posted).getContentTitle());
        assertEquals("Yarın gece vardiyası", shadowOf(posted).getContentText());
    }
}
