/*
 * Tests the shift calendar screen under CalendarSandboxRunner: it lists the served shifts, shows a
 * month grid with one DateCellView per day coloured by its entry, and moves between months and
 * between week and month views. The second test sets ActivityVardiyaTakvimi.calendarEntries
 * directly and inflates single cells to see how a cell picks its entry. The static helpers find
 * cells, buttons and the arrow by walking the screen's view tree.
 */
package com.drasazo.android;

import static com.drasazo.android.EmployeeAttendanceTest.layOut;
import static com.drasazo.android.EmployeeAttendanceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.model.CalendarDay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import sun.bob.mcalendarview.i.a_2;
import sun.bob.mcalendarview.i.b_2;

@RunWith(CalendarSandboxRunner.class)
public class ShiftCalendarTest extends PortalTestCase {
    /**
     * Expected backgrounds for entries whose Renk is M, T or Y; an H entry gives Color.GRAY and a
     * day with no entry gets no background.
     */
    static final int M = Color.rgb(132, 165, 184), T = Color.rgb(255, 102, 0), Y = Color.rgb(0, 168, 107);

    @Test
    public void showsShiftsAndColouredMonthChangesMonthAndSwitchesWeekAndMonth() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        // The screen reads the person under ActivityPuantaj's extra key.
        ActivityVardiyaTakvimi screen = open(ActivityVardiyaTakvimi.class, ActivityPuantaj.PUANTAJ_EXTRA, staffRow("102"));
        settle();
        assertEquals("Mehmet Demir", text(screen, R.id.name));
        assertEquals("Sicil No : S-1002", text(screen, R.id.sicilno));
        RecyclerView shifts = screen.findViewById(R.id.recycler_view);
        // layOut gives the list a size so its rows are bound; the child count then equals the
        // served rows, in order.
        layOut(shifts);
        JSONArray served = server.rows("vardiya");
        assertEquals(served.length(), shifts.getChildCount());
        for (int i = 0; i < served.length(); i++) {
            assertEquals(served.getJSONObject(i).getString("vardiyaadi"),
                    ((Button) shifts.getChildAt(i).findViewById(R.id.vardiyaadi)).getText().toString());
        }

        // The first month shown is the current one, so the expected header and day count come from
        // the clock, not fixed values.
        Calendar now = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy - MM").format(now.getTime()), text(screen, R.id.main_YYMM_Tv));
        Map<Integer, DateCellView> month = cells(screen, false);
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), month.size());
        for (Map.Entry<Integer, DateCellView> day : month.entrySet()) {
            assertEquals(String.format("%02d", day.getKey()), text(day.getValue(), R.id.id_cell_text));
            assertTrue(text(day.getValue(), R.id.id_cell_text1).length() > 0);
            // Each day shows some text and one of the four known colours.
            assertTrue(Arrays.asList(M, T, Y, Color.GRAY).contains(colour(day.getValue())));
        }

        // 1 November 1980 was a Saturday: the month opens in the week of the 14th (10-16).
        button(screen, R.string.txt_gecmis).performClick();
        settle();
        // In week view only one row is visible, so cells(true) returns just its seven places, and
        // the down arrow marks the collapsed view.
        assertEquals("1980 - 11", text(screen, R.id.main_YYMM_Tv).trim());
        assertEquals("[10, 11, 12, 13, 14, 15, 16]", cells(screen, true).keySet().toString());
        assertArrow(screen, R.drawable.icon_arrow_down);
        // cells(false) ignores visibility, so the whole month is still there.
        month = cells(screen, false);
        assertEquals(30, month.size());
        assertEquals(Y, colour(month.get(1)));
        // The entry's description shows under the day number.
        assertEquals("Yarım Gün 08:00-13:00", text(month.get(1), R.id.id_cell_text1));
        assertEquals(Color.GRAY, colour(month.get(2)));
        assertEquals("Hafta Tatili", text(month.get(2), R.id.id_cell_text1));
        assertEquals(M, colour(month.get(3)));
        assertEquals("03", text(month.get(3), R.id.id_cell_text));

        // The arrow switches views: all 30 days with an up arrow, then back to seven with a down
        // arrow.
        screen.findViewById(R.id.main_expandIV).performClick();
        assertEquals(30, cells(screen, true).size());
        assertArrow(screen, R.drawable.icon_arrow_up);
        screen.findViewById(R.id.main_expandIV).performClick();
        assertEquals(7, cells(screen, true).size());
        assertArrow(screen, R.drawable.icon_arrow_down);

        // Refresh starts the screen anew with the person still in its extras.
        button(screen, R.string.txt_yenile).performClick();
        ActivityVardiyaTakvimi again = follow(screen, ActivityVardiyaTakvimi.class);
        assertEquals("Mehmet Demir", text(again, R.id.name));
    }

    @Test
    public void cellTakesTheColourAndTextOfTheFirstEntryMatchingItsPaddedDate() throws Exception {
        // Two entries share the fifth, one with a time part and one without; the cell takes the
        // first, so both date forms must match the padded day.
        ActivityVardiyaTakvimi.calendarEntries = Arrays.asList(entry("2024-03-05T00:00:00", "M", "Gündüz"),
                entry("2024-03-05", "Y", "ikinci"), entry("2024-03-06", "T", "Bayram"),
                entry("2024-03-07T00:00:00", "H", "Hafta Tatili"), entry("2024-03-08", "Y", "Yarım"));
        // No server is needed: each cell is inflated alone and given its date directly.
        DateCellView fifth = cell(5);
        assertEquals(M, colour(fifth));
        assertEquals("05", text(fifth, R.id.id_cell_text));
        assertEquals("Gündüz", text(fifth, R.id.id_cell_text1));
        assertEquals(T, colour(cell(6)));
        assertEquals(Color.GRAY, colour(cell(7)));
        assertEquals(Y, colour(cell(8)));
        // A day with no entry keeps no background and empty text.
        DateCellView none = cell(9);
        assertEquals(null, none.getBackground());
        assertEquals("", text(none, R.id.id_cell_text1));
    }

    static CalendarDay entry(String date, String colour, String text) throws Exception {
        // Only Tarih, mAciklama and Renk vary; the other keys get fixed values.
        return new CalendarDay(new JSONObject().put("Goster", "1").put("sira", "1").put("Gun", "")
                .put("Tarih", date).put("Mesaibirimi", "").put("mAciklama", text).put("Renk", colour));
    }

    static DateCellView cell(int day) {
        DateCellView cell = (DateCellView) android.view.LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.layout_date_cell_g, null);
        cell.setDisplayText(new b_2(new a_2(2024, 3, day)));
        return cell;
    }

    /** The calendar's day cells in order, keyed by their place (day 1 first); only shown weeks if visibleOnly. */
    static Map<Integer, DateCellView> cells(ActivityVardiyaTakvimi screen, boolean visibleOnly) {
        // TreeMap keeps the keys sorted, so keySet prints places in order.
        Map<Integer, DateCellView> found = new TreeMap<>();
        ViewGroup calendar = screen.findViewById(R.id.calendar_exp);
        // Places count across every row, hidden ones included, so a cell keeps its key whether or
        // not its week is shown; children that are not DateCellView are skipped.
        int day = 0;
        for (int r = 0; r < calendar.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(r);
            for (int k = 0; k < week.getChildCount(); k++) {
                if (!(week.getChildAt(k) instanceof DateCellView)) continue;
                day++;
                if (!visibleOnly || week.getVisibility() == View.VISIBLE) found.put(day, (DateCellView) week.getChildAt(k));
            }
        }
        return found;
    }

    static Button button(ActivityVardiyaTakvimi screen, int label) {
        // The header bar is the parent of the month text; the Button whose text equals the label's
        // string is returned.
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.main_YYMM_Tv).getParent();
        for (int i = 0; ; i++) {
            if (bar.getChildAt(i) instanceof Button && ((Button) bar.getChildAt(i)).getText().equals(screen.getString(label))) {
                return (Button) bar.getChildAt(i);
            }
        }
    }

    static void assertArrow(ActivityVardiyaTakvimi screen, int icon) {
        // getCreatedFromResId tells which drawable resource the arrow was set from.
        assertEquals(icon, shadowOf(((ImageView) screen.findViewById(R.id.main_expandIV)).getDrawable()).getCreatedFromResId());
    }

    static int colour(View cell) {
        // Only days with an entry have a ColorDrawable background; for others this cast fails.
        return ((ColorDrawable) cell.getBackground()).getColor();
    }
}
