/*
 * Tests the attendance screen and its row adapter against the shared test server, signing in and
 * settling the replies through PortalTestCase helpers. The first test matches seven on-screen rows
 * to the server's weekly plan and holiday tables. The second destroys the screen while replies are
 * held. The third binds adapter rows directly to check the icon for each symbol. The helpers at
 * the end read texts and icon resource ids and force a layout.
 */
package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.adapter.PuantajAdapter;
import com.drasazo.android.model.DailyShift;
import com.drasazo.android.model.EmployeeInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EmployeeAttendanceTest extends PortalTestCase {
    @Test
    public void showsThePersonAndTheLastWeeksDailyRows() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        ActivityPuantaj screen = open(ActivityPuantaj.class, ActivityPuantaj.PUANTAJ_EXTRA, staffRow("104"));
        settle();
        assertEquals("Can Öztürk", text(screen, R.id.name));
        // Staff row 104 gives the dash form of the registry line.
        assertEquals("Sicil No : -", text(screen, R.id.sicilno));

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A RecyclerView creates child rows only during layout, and 4000 px of height leaves room
        // for all seven.
        layOut(list);
        assertEquals(7, list.getChildCount());
        JSONArray week = server.rows("vardiyaDeseni");
        String holidays = server.rows("tatiller").toString();
        for (int i = 0; i < 7; i++) {
            // Row i is the day i days before today, so the list runs newest first.
            LocalDate day = LocalDate.now().minusDays(i);
            // getValue() is 1 for Monday through 7 for Sunday, so a Wednesday (3) reads plan row
            // 2.
            JSONObject plan = week.getJSONObject(day.getDayOfWeek().getValue() - 1);
            View shown = list.getChildAt(i);
            assertEquals(day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), text(shown, R.id.tarih));
            assertEquals(plan.getString("gun"), text(shown, R.id.gun));
            // A holiday is found by searching for "MM-dd" in the whole holiday table's JSON text;
            // on such a day only the date, weekday and icon are compared.
            if (!holidays.contains(day.format(DateTimeFormatter.ofPattern("MM-dd")))) {
                assertEquals(plan.getString("giris"), text(shown, R.id.girissaat));
                assertEquals(plan.getString("cikis"), text(shown, R.id.cikissaat));
                assertEquals(plan.getString("mAciklama"), text(shown, R.id.mesaiaciklama));
            }
            // Every row expects the icon that symbol "G" gets in rowIconFollowsTheSymbol.
            assertEquals(R.drawable.ic_close2, icon(shown));
        }
    }

    @Test
    public void closingTheScreenWhileItLoadsClosesItsDialog() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        // With replies held, the screen is still loading when it is destroyed.
        holdAnswers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPuantaj.class)
                .putExtra(ActivityPuantaj.PUANTAJ_EXTRA, new EmployeeInfo(staffRow("104")));
        Robolectric.buildActivity(ActivityPuantaj.class, intent).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The held replies are released only after destroy and settled, so late answers reach the
        // closed screen without failing the test.
        answer();
        settle();
    }

    @Test
    public void rowIconFollowsTheSymbol() throws Exception {
        PuantajAdapter adapter = new PuantajAdapter(Arrays.asList(day("1"), day("4"), day("G")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The expected icons line up with the symbols "1", "4" and "G".
        int[] icons = {R.drawable.ic_check, R.drawable.ic_form_country, R.drawable.ic_close2};
        for (int i = 0; i < 3; i++) {
            // A fresh holder for each position keeps one binding from leaking into the next.
            PuantajAdapter.PuantajViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(icons[i], icon(holder.itemView));
        }
    }

    static DailyShift day(String symbol) throws Exception {
        return new DailyShift(new JSONObject().put("tarih", "09.03.2021").put("gun", "Salı").put("girissaat", "")
                .put("cikissaat", "").put("mesaiaciklama", "Gün Tatili").put("simge", symbol));
    }

    static int icon(View row) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons are
        // compared by resource id and not by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.simge)).getDrawable()).getCreatedFromResId();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * An Activity is not a View, hence the second overload.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void layOut(View list) {
        // Exact specs give the list a fixed 1080 by 4000 px box whatever its layout parameters ask
        // for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
