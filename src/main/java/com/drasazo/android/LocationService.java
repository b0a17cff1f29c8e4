/*
 * Picks one current device location from the last known fixes of the network and GPS providers,
 * dropping fixes older than a minute and fixes flagged as mock. updateLocation runs once from the
 * constructor and stores the chosen fix in location. getLatitude and getLongitude read from that
 * fix, or return the last stored coordinates when it is null. When neither provider gives a usable
 * fix, the method waits three seconds and then takes the most accurate fresh, non-mock fix from
 * any enabled provider. The class also builds three dialogs that send the user to the location or
 * developer settings.
 */
package com.drasazo.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class LocationService extends Service implements LocationListener
{
    /**
     * The activity supplies the system service, the permission checks and the dialog context for
     * every method here.
     */
    private final ActivityMain activity;

    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * Set to true when either provider is enabled, and never set back to false.
     */
    boolean locationAvailable = false;

    @SuppressLint("NewApi")
    public static boolean isMockLocationEnabled(Context context) {
        // Reads the global mock-location setting; any value other than "0" counts as enabled. The
        // fallback search uses it only on devices below JELLY_BEAN_MR2, where a fix cannot report
        // its own mock flag.
        return !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
    }

    protected LocationManager locationManager;

    double latitude, longitude;

    /**
     * Each flag is set only when its provider returned a fresh fix, so otherwise it keeps the
     * value from an earlier call.
     */
    Boolean gpsMock = false, networkMock = false, lastMock = false;

    /**
     * Holds the best candidate during the fallback search and is cleared at the start of each
     * search.
     */
    Location fallbackLocation = null;

    Location location;
    Location gpsLocation, networkLocation;

    /**
     * Construction blocks until updateLocation finishes, including the three-second wait when no
     * fresh fix is found.
     */
    public LocationService(ActivityMain context)
    {
        activity = context;
        updateLocation();
    }

    /**
     * Falls back to the last coordinates stored, or 0.0 when none were ever stored, when no fix is
     * held.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;
    }

    @SuppressLint("NewApi")
    public Location updateLocation() {
        try {
            locationManager = (LocationManager) activity.getSystemService(LOCATION_SERVICE);

            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsEnabled || networkEnabled) {
                locationAvailable = true;

                int version = Build.VERSION.SDK_INT;

                if (networkEnabled) {
                    // Either fine or coarse location permission is enough to continue.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // TODO: Consider calling
                        //    ActivityCompat#requestPermissions
                        // here to request the missing permissions, and then overriding
                        //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                        //                                          int[] grantResults)
                        // to handle the case where the user grants the permission. See the documentation
                        // for ActivityCompat#requestPermissions for more details.
                        return null;
                    }


                    // Asks for updates every 2000 ms or 10 m with this object as listener; they
                    // are removed again at the end of this method.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, this);

                    if (locationManager != null) {
                        networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        // A fix older than 60 seconds becomes null here, so it counts as absent.
                        networkLocation = discardIfStale(networkLocation);

                        if (networkLocation != null){
                            // isFromMockProvider exists only from API 18 (JELLY_BEAN_MR2), so
                            // older devices skip the mock check for this provider.
                            if (version >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    networkMock = networkLocation.isFromMockProvider();
                                }
                            }
                        }

                        // A network fix flagged as mock is discarded, and GPS then has no rival
                        // fix.
                        if (networkMock){
                            networkLocation = null;
                        }
                    }
                }
                if (gpsEnabled) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // TODO: Consider calling
                        //    ActivityCompat#requestPermissions
                        // here to request the missing permissions, and then overriding
                        //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                        //                                          int[] grantResults)
                        // to handle the case where the user grants the permission. See the documentation
                        // for ActivityCompat#requestPermissions for more details.
                        return null;
                    }

                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, this);

                    if (locationManager != null) {
                        gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        gpsLocation = discardIfStale(gpsLocation);

                        if (gpsLocation != null){
                            if (version >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    gpsMock = gpsLocation.isFromMockProvider();
                                }
                            }
                        }
                        if (gpsMock){
                            gpsLocation = null;
                        }

                        // GPS is preferred. The network fix replaces it only when its accuracy
                        // radius is smaller and its timestamp is later. Example: GPS at 20 m with
                        // time 1000 and network at 15 m with time 2000 means the network fix is
                        // used; with the network time at 500, GPS is kept.
                        if (gpsLocation != null) {
                            if (networkLocation != null){
                                double distance = Math.abs(gpsLocation.distanceTo(networkLocation));

                                long n_time = networkLocation.getTime();
                                long g_time = gpsLocation.getTime();
                                if ((networkLocation.getAccuracy() < gpsLocation.getAccuracy() && n_time > g_time) ||
                                        gpsMock.equals("true")) //ağ daha doğru lok veriyor, ve veri daha yeni ise
                                {
                                    gpsLocation = networkLocation;
                                }
                            }

                            latitude = gpsLocation.getLatitude();
                            longitude = gpsLocation.getLongitude();
                            location = gpsLocation;
                        } else if (networkLocation != null) {
                            latitude = networkLocation.getLatitude();
                            longitude = networkLocation.getLongitude();
                            location = networkLocation;
                        }
                    }
                } else if (networkLocation != null) {
                    // Network only: getLatitude and getLongitude read this fix.
                    location = networkLocation;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the catch above ran before locationManager was assigned, the next call on it throws.
        if (location == null) { //son bilinen son çare
            // geriye dön
            List<String> providers;
            // getProviders(true) lists only the providers that are currently enabled.
            providers = locationManager.getProviders(true);

            fallbackLocation = null;

            try {
                // Blocks the calling thread for three seconds before the last known fixes are
                // read.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            for (String provider : providers) {
                Location fuzzyLocation = discardIfStale(locationManager.getLastKnownLocation(provider));

                if (fuzzyLocation == null){
                    continue;
                }

                int version = Build.VERSION.SDK_INT;
                // From API 18 each fix's own mock flag is used. Below that, the global setting
                // applies to every provider alike.
                if (version >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        lastMock = fuzzyLocation.isFromMockProvider();
                    }
                }
                else {
                    lastMock = isMockLocationEnabled(activity);
                }

                // Keeps the non-mock fix with the smallest accuracy radius. Example: fixes of 50
                // m, 12 m and 30 m give the 12 m fix. If every fix is stale, null or mock,
                // location stays null.
                if ((fallbackLocation == null || fuzzyLocation.getAccuracy() < fallbackLocation.getAccuracy())
                        && !lastMock) fallbackLocation = fuzzyLocation;
            }

            location = fallbackLocation;
        }

        // Fixes are read only through getLastKnownLocation above, so the updates stop here.
        locationManager.removeUpdates(this);
        return location;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }

    /**
     * Age is the current time minus the fix's time, both in milliseconds. Over 60000 ms the fix
     * becomes null; exactly 60000 ms is kept. Example: a fix taken 75 s ago has an age of 75000
     * and is discarded. A fix stamped in the future has a negative age and is kept.
     */
    public Location discardIfStale(Location fix){
        if (fix != null){
            Date currentTime = new Date();
            Long dateDiff = currentTime.getTime() - fix.getTime();
            if (dateDiff > 60000){  //1 dakikadan eski ise, iptal
                fix = null;
            }
        }
        return fix;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers get no IBinder.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Positive button opens the system location source settings; negative button only dismisses
     * the dialog.
     */
    public void showGpsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("DEMO APP");
        builder.setMessage("Konum Servisi kapalı. Konum servisini açmak için Ayarlar'a gitmek ister misiniz?");
        builder.setPositiveButton("Ayarlar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Uses the same buttons as showGpsDialog but asks the user to try again after a failed fix.
     */
    public void showLocationFailedDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("DEMO APP");
        builder.setMessage("Konum bilgisi alınamadı. Tekrar deneyiniz!");
        builder.setPositiveButton("Ayarlar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Positive button opens the developer options, where the mock-location permission the message
     * mentions is switched off.
     */
    public void showMockLocationDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("DEMO APP");
        builder.setMessage("Sahte konumlara verilen izni kapatarak tekrar deneyiniz!");
        builder.setPositiveButton("Ayarlar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
