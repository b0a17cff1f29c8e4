/*
 * Gates the main screen on a stored login, then builds the toolbar, HomeFragment and a one-time
 * location check in onCreate. A LocationService made there picks between three warning dialogs and
 * the address subtitle. The options menu sends only its new-ticket item to ActivityNewTicket.
 */
package com.drasazo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drasazo.android.home.HomeFragment;

/**
 * The main screen: the toolbar with the current address and HomeFragment's tabs. Without a stored
 * login it opens the login screen instead.
 */
public class ActivityMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish() keeps setContentView and the location check from running
        // on a screen that is already closing.
        if (!AppUtils.isLoggedIn(this)) {
            startActivity(new Intent(this, ActivityLogin.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // On recreation the fragment manager restores the existing HomeFragment, so adding one
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment(this)).commit();
        }

        LocationService locationService = new LocationService(this);
        if (!locationService.locationAvailable) {
            locationService.showGpsDialog();
        } else if (locationService.gpsMock || locationService.networkMock || locationService.lastMock) {
            locationService.showMockLocationDialog();
        } else if (locationService.location == null) {
            locationService.showLocationFailedDialog();
        } else {
            toolbar.setSubtitle(AppUtils.getAddress(this, locationService.getLatitude(), locationService.getLongitude()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_newticket) {
            startActivity(new Intent(this, ActivityNewTicket.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
