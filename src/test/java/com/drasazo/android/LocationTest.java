/*
 * Tests how the main screen and LocationService choose a location fix, warn about it, and turn it
 * into an address. Each test grants fine location and enables both providers first. The fix helper
 * plants a last known location for a provider, with a given age, accuracy and mock flag. The
 * StreetGeocoder shadow builds a street name from the coordinates, so the toolbar subtitle shows
 * which fix was chosen. The later tests build a LocationService on an activity that was never set
 * up and check the chosen fix by identity.
 */
package com.drasazo.android;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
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
@Config(shadows = LocationTest.StreetGeocoder.class)
public class LocationTest extends PortalTestCase {
    /**
     * The platform's geocoder service: names a street after the coordinates it is asked about, and
     * none at sea (0, 0).
     */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // At (0, 0) the list is empty, and AppUtils.getAddress then returns an empty string.
            if (latitude == 0 && longitude == 0) {
                return Collections.emptyList();
            }
            Address address = new Address(new Locale("tr", "TR"));
            // Locale.ROOT keeps the decimal point a '.', and three decimals turn 41.05 into
            // "41.050".
            address.setAddressLine(0, String.format(Locale.ROOT, "Sokak %.3f / %.3f, İstanbul", latitude, longitude));
            return Collections.singletonList(address);
        }
    }

    private ShadowLocationManager locations;

    @Before
    public void allowLocation() {
        // Granting the permission and enabling both providers before each test puts every test in
        // the same starting state, since some tests switch the providers off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(GPS_PROVIDER, true);
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
    }

    /**
     * Longitude is always 29.0, and the same Location object is returned so tests can compare the
     * chosen fix by identity.
     */
    private Location fix(String provider, double latitude, int secondsAgo, float accuracy, boolean mock) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(29.0);
        fix.setAccuracy(accuracy);
        // Multiplying by 1000L keeps the product a long, and the time is set that many seconds
        // before now.
        fix.setTime(System.currentTimeMillis() - secondsAgo * 1000L);
        fix.setMock(mock);
        locations.setLastKnownLocation(provider, fix);
        return fix;
    }

    /** The message of the first dialog that a newly opened main screen shows (its list loads after). */
    private static String dialogAfterOpeningMain() {
        // Counting the dialogs already shown means the one read is the first dialog from this
        // newly opened screen, not one left over from earlier steps.
        int before = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(ActivityMain.class).setup();
        return shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(before)).getMessage().toString();
    }

    @Test
    public void mainShowsTheAddressOfTheChosenFixAsSubtitle() throws Exception {
        fix(GPS_PROVIDER, 41.080, 10, 20f, false);
        // The network fix is newer (5 s against 10 s) and tighter (15 m against 20 m), so its
        // latitude, 41.050, names the street.
        fix(NETWORK_PROVIDER, 41.050, 5, 15f, false);
        ActivityMain main = signIn(PLAIN_USER, PLAIN_PASSWORD);
        assertEquals("Sokak 41.050 / 29.000, İstanbul", ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle());
        assertEquals("", AppUtils.getAddress(main, 0.0, 0.0));
        // The fixes are read once, so no location updates are left running.
        assertTrue(locations.getRequestLocationUpdateListeners().isEmpty());
    }

    @Test
    public void mainWarnsWhenLocationIsOffMockedOrMissing() throws Exception {
        signIn(PLAIN_USER, PLAIN_PASSWORD);
        locations.setProviderEnabled(GPS_PROVIDER, false);
        locations.setProviderEnabled(NETWORK_PROVIDER, false);
        // With both providers off, the location-service warning comes first.
        assertTrue(dialogAfterOpeningMain().startsWith("Konum Servisi kapalı"));

        locations.setProviderEnabled(GPS_PROVIDER, true);
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        fix(GPS_PROVIDER, 41.08, 5, 5f, true);
        // A mocked GPS fix triggers the mock warning, even though the providers are now on.
        assertTrue(dialogAfterOpeningMain().startsWith("Sahte konumlara"));

        fix(GPS_PROVIDER, 41.08, 90, 5f, false);
        fix(NETWORK_PROVIDER, 41.05, 120, 5f, false);
        // Fixes that are 90 s and 120 s old are both dropped, so there is no location and the
        // failure warning shows.
        assertTrue(dialogAfterOpeningMain().startsWith("Konum bilgisi alınamadı"));
    }

    @Test
    public void staleAndMockFixesAreDroppedAndTheNetworkFixWinsOnlyWhenTighterAndNewer() {
        // get() without setup() creates the activity without running onCreate, so it serves only
        // as a Context.
        ActivityMain host = Robolectric.buildActivity(ActivityMain.class).get();
        Location network = fix(NETWORK_PROVIDER, 41.05, 30, 15f, false);
        fix(GPS_PROVIDER, 41.08, 40, 20f, false);
        // The network fix is newer (30 s against 40 s) and tighter (15 m against 20 m), so it
        // wins.
        assertSame(network, new LocationService(host).location);
        Location gps = fix(GPS_PROVIDER, 41.08, 40, 5f, false);
        // A GPS fix with 5 m accuracy is now tighter than the network fix, so the network no
        // longer wins.
        assertSame(gps, new LocationService(host).location);

        fix(GPS_PROVIDER, 41.08, 90, 5f, false);
        // A 90 s old GPS fix is stale, so the network fix is taken.
        assertSame(network, new LocationService(host).location);

        fix(GPS_PROVIDER, 41.08, 1, 5f, true);
        LocationService mocked = new LocationService(host);
        assertTrue(mocked.gpsMock);
        // A fresh mocked GPS fix is flagged but never chosen, while the network flag stays clear.
        assertSame(network, mocked.location);
        assertFalse(mocked.networkMock);
    }

    @Test
    public void aFreshFixOfOneProviderAloneIsTakenWithoutTheFallbackWaitButNoStaleOne() {
        ActivityMain host = Robolectric.buildActivity(ActivityMain.class).get();
        long start = System.currentTimeMillis();
        Location gps = fix(GPS_PROVIDER, 41.08, 30, 20f, false);
        fix(NETWORK_PROVIDER, 41.05, 61, 15f, false);
        // A 61 s old network fix counts as stale while a 30 s old one does not, so the GPS fix is
        // taken on its own.
        assertSame(gps, new LocationService(host).location);
        locations.setProviderEnabled(GPS_PROVIDER, false);
        Location network = fix(NETWORK_PROVIDER, 41.05, 30, 15f, false);
        // With GPS disabled, the network fix alone is taken.
        assertSame(network, new LocationService(host).location);
        // The fallback scan waits 3 s before it reads the last known fixes.
        assertTrue(System.currentTimeMillis() - start < 3000);

        fix(NETWORK_PROVIDER, 41.05, 61, 15f, false);
        // A stale fix from the only enabled provider leaves location null.
        assertNull(new LocationService(host).location);
    }
}
