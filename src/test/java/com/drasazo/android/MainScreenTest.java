package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends PortalTestCase {

    private ShadowLocationManager locations() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(String provider, boolean mock) {
        Location location = new Location(provider);
        location.setLatitude(41.0);
        location.setLongitude(29.0);
        location.setAccuracy(10);
        location.setTime(new java.util.Date().getTime()); // LocationService reads the JDK's clock
        location.setMock(mock);
        return location;
    }

    private static String openMainAndReadDialog() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        settle();
        String message = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            }
        }
        return message;
    }

    @Test
    public void theLocationDialogFollowsLocationServicesState() throws Exception {
        signIn(PLAIN_USER, PLAIN_PASSWORD);
        ShadowLocationManager locations = locations();

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("Konum Servisi kapalı. Konum servisini açmak için Ayarlar'a gitmek ister misiniz?",
                openMainAndReadDialog());

        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, true));
        assertEquals("Sahte konumlara verilen izni kapatarak tekrar deneyiniz!", openMainAndReadDialog());

        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        assertEquals("Konum bilgisi alınamadı. Tekrar deneyiniz!", openMainAndReadDialog());
    }

    /** The host's geocoder: one address for any place. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(new Locale("tr", "TR"));
            address.setAddressLine(0, "Levent Mah. İstanbul");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void aFreshFixShowsItsAddressUnderTheTitle() throws Exception {
        signIn(PLAIN_USER, PLAIN_PASSWORD);
        ShadowLocationManager locations = locations();
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, false));

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        settle();
        assertEquals("Levent Mah. İstanbul", ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle().toString());
    }

    @Test
    public void theMenuEntryOpensANewTicket() throws Exception {
        ActivityMain main = signIn(PLAIN_USER, PLAIN_PASSWORD);
        shadowOf(main).clickMenuItem(R.id.action_newticket);
        follow(main, ActivityNewTicket.class);
    }
}
