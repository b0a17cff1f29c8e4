package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PortalTestCase {
    @Test
    public void rightPasswordStoresTheUserAndOpensTheStaffList() throws Exception {
        ActivityMain main = signIn(APPROVER, APPROVER_PASSWORD);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertNotNull(list.getAdapter());
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(AppUtils.isLoggedIn(main));
        assertEquals("http://" + apiUrl, new LoginDatabase(main).getApiUrl().get("apiurl"));
    }
}
