/*
 * Checks the navigation graph's two pages by hosting a NavHostFragment in a plain
 * AppCompatActivity, so no app screen or server is involved. Each button click goes to the other
 * page, and the main looper is idled after every step so the fragment transaction lands before the
 * current destination and primary fragment are read.
 */
package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    @Test
    public void eachPageButtonOpensTheOtherPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The container gets the id the transaction below targets; without it replace would find
        // no view.
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.fragment_container);
        host.setContentView(container);
        NavHostFragment nav = NavHostFragment.create(R.navigation.nav_graph);
        // commitNow attaches the host at once, and making it the primary navigation fragment lets
        // it take back presses.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, nav).setPrimaryNavigationFragment(nav).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.FirstFragment, nav.getNavController().getCurrentDestination().getId());

        host.findViewById(R.id.button_first).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.SecondFragment, nav.getNavController().getCurrentDestination().getId());
        // The child fragment manager's primary fragment is the page now shown.
        assertEquals(SecondFragment.class, nav.getChildFragmentManager().getPrimaryNavigationFragment().getClass());

        host.findViewById(R.id.button_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.FirstFragment, nav.getNavController().getCurrentDestination().getId());
        assertEquals(FirstFragment.class, nav.getChildFragmentManager().getPrimaryNavigationFragment().getClass());
    }
}
