/*
 * Drives HomeFragment's tabs inside ActivityMain. Each test signs in through PortalTestCase, then
 * acts through helpers that each end with settle(), and reads the rows the shared RecyclerView
 * shows. list() lays the list out very tall, so rows() and row() see every item by its position.
 * Actions that change data are checked twice: on screen, and on the server's talep rows through
 * state(). A few tests skip the UI and check AttendanceRecord and TicketComparator directly.
 */
package com.drasazo.android.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.ActivityBekZiyaretci;
import com.drasazo.android.ActivityIzinTalep;
import com.drasazo.android.ActivityMain;
import com.drasazo.android.ActivityMesaiTalep;
import com.drasazo.android.ActivityPuantaj;
import com.drasazo.android.ActivityVardiyaTakvimi;
import com.drasazo.android.HESActivity;
import com.drasazo.android.HttpClient;
import com.drasazo.android.PortalTestCase;
import com.drasazo.android.R;
import com.drasazo.android.model.AttendanceRecord;
import com.drasazo.android.model.EmployeeInfo;
import com.drasazo.android.model.TicketRecord;
import com.drasazo.stub.StubServer;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** HomeFragment's tabs in ActivityMain, signed in against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends PortalTestCase {
    /**
     * NAME is read on staff and attendance rows, PERSON on request rows (tab 1).
     */
    private static final int NAME = R.id.personeladsoyad, PERSON = R.id.taleppersonel;
    /**
     * Set by signIn in each UI test. The helpers below all need it.
     */
    private ActivityMain main;

    /** The list with every row laid out. */
    private RecyclerView list() {
        // The 20000 px height leaves no item of these lists unlaid, so the child count equals the
        // item count.
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The text of the given view in every row the list shows. */
    private List<String> rows(int viewId) {
        RecyclerView list = list();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must hold viewId as a TextView, or this throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /**
     * Calls list() again each time, so the row reflects any change since the last layout.
     */
    private View row(int i, int viewId) {
        return list().getChildAt(i).findViewById(viewId);
    }

    private void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    /**
     * Index 0 is the staff list, 1 requests, 2 to 4 attendance and 5 tickets, as the tests below
     * use them.
     */
    private void tab(int i) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(i).select();
        settle();
    }

    /**
     * submit is false, so only the text-change path of the search runs.
     */
    private void type(int box, String text) throws Exception {
        ((SearchView) main.findViewById(box)).setQuery(text, false);
        settle();
    }

    private String hint() {
        return ((SearchView) main.findViewById(R.id.searchbox)).getQueryHint().toString();
    }

    /** Taps a row's button and answers its Yes/No dialog; returns the dialog's question. */
    private String answer(int i, int button, boolean yes) throws Exception {
        // The dialog's message is read after the dialog is answered. The AlertDialog object still
        // holds it once closed.
        click(row(i, button));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        return shadowOf(dialog).getMessage().toString();
    }


    /** The request's Durum on the server, or null once it is gone. */
    private String state(String id) throws Exception {
        // Reads the server's current rows rather than the screen, so the check does not depend on
        // whether the list reloaded.
        JSONArray all = server.rows("talep");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("Id").equals(id)) {
                return all.getJSONObject(i).getString("Durum");
            }
        }
        return null;
    }

    @Test
    public void myStaffIsSortedSearchedAndSwitchesToThePeopleInsidePerGroup() throws Exception {
        main = signIn(APPROVER, APPROVER_PASSWORD);
        // The staff list arrives sorted by full name. A search for "dem" leaves one match, so the
        // default mode searches names.
        assertEquals(asList("Ayşe Yılmaz", "Can Öztürk", "Emre Koç", "Fatma Şahin", "Mehmet Demir", "Zeynep Kaya"), rows(NAME));
        type(R.id.searchbox, "dem");
        assertEquals(asList("Mehmet Demir"), rows(NAME));

        // One step left of the default mode is the inside list. The hint changes, the terminal
        // group spinner appears, and a totals row closes the list.
        click(main.findViewById(R.id.leftfilter));
        assertEquals("İçerdekiler içinde ara", hint());
        assertEquals(View.VISIBLE, main.findViewById(R.id.terminalgrubu).getVisibility());
        assertEquals(asList("Ayşe Yılmaz", "Kemal Aydın", "Toplam 2"), rows(NAME));
        ((Spinner) main.findViewById(R.id.terminalgrubu)).setSelection(1);
        settle();
        // Group 1 shows other people with its own totals row. These rows are not in name order.
        assertEquals(asList("Zeynep Kaya", "Can Öztürk", "Toplam 2"), rows(NAME));
        // A search after a group change filters only that group's rows and drops the totals row.
        type(R.id.searchbox, "zey");
        assertEquals(asList("Zeynep Kaya"), rows(NAME));
    }

    @Test
    public void eachFilterModeSearchesItsOwnFieldAndTheHintFollows() throws Exception {
        main = signIn(APPROVER, APPROVER_PASSWORD);
        // The five modes are indexed 0 to 4. rightfilter steps forward one and leftfilter back
        // one.
        String[] hints = {"Ad Soyad ile ara", "Sicil No ile ara", "Firma ile ara", "Bölüm ile ara", "Durum ile ara"};
        String[] queries = {"ep KA", "S-1003", "lojistik", "üretim", "dışarıda"};
        List<List<String>> found = asList(asList("Zeynep Kaya"), asList("Zeynep Kaya"),
                asList("Can Öztürk", "Emre Koç"), asList("Mehmet Demir", "Zeynep Kaya"), asList("Emre Koç", "Mehmet Demir"));
        for (int mode = 0; mode < 5; mode++) {
            if (mode > 0) {
                click(main.findViewById(R.id.rightfilter));
            }
            assertEquals(hints[mode], hint());
            // Every mode switch shows all six rows again, so switching clears the previous query.
            assertEquals(6, rows(NAME).size());
            type(R.id.searchbox, queries[mode]);
            // Matches are case-insensitive and partial. "ep KA" matches across the end of a first
            // name and the start of a surname.
            assertEquals(queries[mode], found.get(mode), rows(NAME));
        }
        // Walking back from mode 4 to 0 must show each hint again in reverse order.
        for (int mode = 3; mode >= 0; mode--) {
            click(main.findViewById(R.id.leftfilter));
            assertEquals(hints[mode], hint());
        }
    }

    @Test
    public void theInsideSearchMatchesNameAndSurnameButNeverTheTotalsRow() throws Exception {
        main = signIn(APPROVER, APPROVER_PASSWORD);
        click(main.findViewById(R.id.leftfilter));
        // "L A" can only match across the single space that joins name and surname, in any case.
        type(R.id.searchbox, "L A");
        assertEquals(asList("Kemal Aydın"), rows(NAME));
        // "a" matches both people but not the totals row, though Toplam contains an 'a'.
        type(R.id.searchbox, "a");
        assertEquals(asList("Ayşe Yılmaz", "Kemal Aydın"), rows(NAME));
        // An empty query restores every row, the totals row included.
        type(R.id.searchbox, "");
        assertEquals(asList("Ayşe Yılmaz", "Kemal Aydın", "Toplam 2"), rows(NAME));
    }

    @Test
    public void tappingAPersonShowsNameSicilNoAndPhotoUntilClosed() throws Exception {
        main = signIn(APPROVER, APPROVER_PASSWORD);
        // Per row: the name, the sicil text ("-" for a person without one) and the photo width.
        String[][] shown = {{"Ayşe Yılmaz", "Sicil No : S-1001", "8"}, {"Can Öztürk", "Sicil No : -", "225"}};
        for (int i = 0; i < 2; i++) {
            click(row(i, R.id.lyt_parent));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(shown[i][0], ((TextView) dialog.findViewById(R.id.name)).getText().toString());
            assertEquals(shown[i][1], ((TextView) dialog.findViewById(R.id.address)).getText().toString());
            // the staff photos are 8 px wide, the placeholder for "null" 225 px
            assertEquals(shown[i][2], "" + ((ImageView) dialog.findViewById(R.id.image)).getDrawable().getIntrinsicWidth());
            // img_close must dismiss the dialog, or the next iteration would read the old dialog's
            // views.
            click(dialog.findViewById(R.id.img_close));
            assertFalse(dialog.isShowing());
        }
    }

    /** Picks an entry of a row's menu and returns what it started (null if nothing). */
    private Intent menu(int i, int entry) throws Exception {
        // The popup's entries are picked by ListView child index, so entry must be one of the
        // laid-out children.
        click(row(i, R.id.more));
        ListView list = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getChildAt(entry), entry, entry);
        settle();
        // Consumes the started intent. Null when the entry started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theRowMenuOpensEachScreenWithThePersonAndVisitorsOnlyForOneself() throws Exception {
        main = signIn(APPROVER, APPROVER_PASSWORD);
        Class<?>[] screens = {HESActivity.class, ActivityMesaiTalep.class, ActivityIzinTalep.class,
                ActivityPuantaj.class, ActivityVardiyaTakvimi.class};
        // Each screen takes the person under its own extra key, paired with screens by index.
        String[] keys = {HESActivity.EXTRA_HES, ActivityMesaiTalep.EXTRA_PERSONNEL, ActivityIzinTalep.PERSONEL_EXTRA,
                ActivityPuantaj.PUANTAJ_EXTRA, ActivityVardiyaTakvimi.EXTRA_EMPLOYEE};
        for (int entry = 0; entry < 5; entry++) {
            // Row 1 holds the person with id 104, not the signed-in user.
            Intent started = menu(1, entry);
            assertEquals(screens[entry].getName(), started.getComponent().getClassName());
            assertEquals("104", ((EmployeeInfo) started.getSerializableExtra(keys[entry])).getId());
        }
        // Entry 5 on another person's row starts nothing and only shows a toast. On row 0 (id 101)
        // the same entry opens ActivityBekZiyaretci.
        assertNull(menu(1, 5));
        assertEquals("Beklenen ziyaretçi yalnızca kendi sicilinize girilebilir.", ShadowToast.getTextOfLatestToast());
        Intent own = menu(0, 5);
        assertEquals(ActivityBekZiyaretci.class.getName(), own.getComponent().getClassName());
        assertEquals("101", ((EmployeeInfo) own.getSerializableExtra(ActivityBekZiyaretci.PERSONNEL_EXTRA_KEY)).getId());
    }

    @Test
    public void overlappingLoadsLeaveNoDialogOpenAndASearchBeforeTheInsideListArrivesIsHarmless() throws Exception {
        main = signIn(APPROVER, APPROVER_PASSWORD);
        type(R.id.searchbox, "dem");
        // Clearing the text and the step right each start a load of the staff list.
        click(main.findViewById(R.id.rightfilter));
        // After two overlapping loads, no ProgressDialog may remain showing. A dialog per load
        // closed out of order would leave one open.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        click(main.findViewById(R.id.leftfilter));
        // Nothing is settled between holdAnswers() and answer(), so the step to the inside list
        // and the query "ay" happen together. The expected rows still include the totals row,
        // which a search drops, so the early query must not filter the list that arrives
        // afterwards.
        holdAnswers();
        main.findViewById(R.id.leftfilter).performClick();
        ((SearchView) main.findViewById(R.id.searchbox)).setQuery("ay", false);
        answer();
        settle();
        assertEquals(asList("Ayşe Yılmaz", "Kemal Aydın", "Toplam 2"), rows(NAME));
    }

    @Test
    public void requestsAreApprovedRejectedDeletedAndSearched() throws Exception {
        main = signIn(APPROVER, APPROVER_PASSWORD);
        tab(1);
        // Server order, with one person holding two requests.
        assertEquals(asList("Mehmet Demir", "Zeynep Kaya", "Fatma Şahin", "Can Öztürk", "Mehmet Demir"), rows(PERSON));
        // Answering No must leave request 2 pending, Durum 0, on the server.
        assertEquals("Kayıt onaylansın mı?", answer(1, R.id.btn_onay, false));
        assertEquals("0", state("2"));
        answer(1, R.id.btn_onay, true);
        assertEquals("Başarılı: Onay işlemi yapıldı", snackbar(main));
        assertEquals("1", state("2"));
        assertEquals(View.INVISIBLE, row(1, R.id.btn_red).getVisibility());
        assertEquals("Kayıt reddedilsin mi?", answer(0, R.id.btn_red, true));
        assertEquals("-1", state("1"));
        assertEquals(View.INVISIBLE, row(0, R.id.btn_onay).getVisibility());
        type(R.id.searchTalep, "zeynep");
        assertEquals(asList("Zeynep Kaya"), rows(PERSON));
        // The search also matches the request type text. This phrase matches three rows whose
        // names do not contain it.
        type(R.id.searchTalep, "fazla mesai talebi");
        assertEquals(asList("Zeynep Kaya", "Can Öztürk", "Mehmet Demir"), rows(PERSON));

        // Visitor requests use the same buttons and change the same talep table.
        click(main.findViewById(R.id.btnBekZiyaretci));
        assertEquals(asList("Hakan Çelik", "Selin Aksoy"), rows(PERSON));
        answer(0, R.id.btn_onay, true);
        assertEquals("1", state("5"));
        assertEquals(View.INVISIBLE, row(0, R.id.btn_red).getVisibility());
        type(R.id.searchTalep, "selin");
        assertEquals(asList("Selin Aksoy"), rows(PERSON));

        // In the user's own requests btn_onay deletes: the question differs, and the row leaves
        // both the server and the list.
        click(main.findViewById(R.id.btnTaleplerim));
        assertEquals(asList("Ayşe Yılmaz"), rows(PERSON));
        assertEquals("Kayıt silinsin mi?", answer(0, R.id.btn_onay, true));
        assertNull(state("7"));
        assertEquals(asList(), rows(PERSON));
    }

    @Test
    public void deletingMyRequestsSendsTheKindOfEach() throws Exception {
        main = signIn(PLAIN_USER, PLAIN_PASSWORD);
        tab(1);
        click(main.findViewById(R.id.btnTaleplerim));
        // Yıllık İzin -> izin, Ziyaretci -> ziyaretci, Fazla Mesai Talebi -> fm
        for (String id : new String[] {"1", "5", "8"}) {
            // Always row 0, because each delete removes the top row. The ids must go in the listed
            // order.
            answer(0, R.id.btn_onay, true);
            assertNull(id, state(id));
        }
        assertEquals(asList(), rows(PERSON));
    }

    @Test
    public void anActionTheServerRefusesIsReportedAndTheListReloads() throws Exception {
        main = signIn(APPROVER, APPROVER_PASSWORD);
        tab(1);
        // meanwhile Mehmet withdraws his leave request (Id 1), the first row
        new HttpClient().request(apiUrl + "/api/Dynamic?Name=tokenid%3Db3d8f2a6-mehmet-token"
                + "%26point%3Dtalep%26islemtipi%3Dc%26kaynak%3Dizin%26id%3D1", "GET");
        // The row still shows request 1, which the server no longer accepts.
        answer(0, R.id.btn_onay, true);
        // A refused approval reports failure and reloads the list, so the withdrawn request's row
        // disappears.
        assertEquals("Onay işlemi yapılamadı", snackbar(main));
        assertEquals(asList("Zeynep Kaya", "Fatma Şahin", "Can Öztürk", "Mehmet Demir"), rows(PERSON));
    }

    @Test
    public void attendanceTabsShowTodaysRowsOfTheirKind() throws Exception {
        main = signIn(APPROVER, APPROVER_PASSWORD);
        tab(2);
        assertEquals(asList("Ayşe Yılmaz", "Zeynep Kaya", "Mehmet Demir"), rows(NAME));
        // the server puts the shift on the day asked for
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        assertTrue(rows(R.id.mesaibaslangicbitis).get(0).endsWith(today + " 08:00 / " + today + " 17:00"));
        tab(3);
        assertEquals(asList("Can Öztürk", "Fatma Şahin"), rows(NAME));
        tab(4);
        assertEquals(asList("Emre Koç"), rows(NAME));
    }

    @Test
    public void anAttendanceRowWithoutABracketedCodeShowsADash() throws Exception {
        // Uses the yoklamaSablon template from the default data file and puts in a name without a
        // bracketed code. getCode must then give "-".
        JSONObject data = new JSONObject(new String(Files.readAllBytes(StubServer.DEFAULT_DATA), StandardCharsets.UTF_8));
        JSONObject row = data.getJSONObject("yoklamaSablon").put("adsoyad", "Kemal Aydın");
        assertEquals("-", new AttendanceRecord(row).getCode());
    }

    @Test
    public void anAttendanceTabWithoutRowsShowsAnEmptyList() throws Exception {
        // For the plain user, tab 2 has one row and tab 3 none. The list must simply be empty, not
        // keep the previous tab's rows.
        main = signIn(PLAIN_USER, PLAIN_PASSWORD);
        tab(2);
        assertEquals(asList("Mehmet Demir"), rows(NAME));
        tab(3);
        assertEquals(asList(), rows(NAME));
    }

    @Test
    public void ticketsTabListsTheCustomersTicketsNewestFirst() throws Exception {
        serveFixedHosts();
        main = signIn(APPROVER, APPROVER_PASSWORD);
        tab(5);
        // DST-00002 before DST-00001: newest first.
        assertEquals(asList("Ticket No : DST-00002", "Ticket No : DST-00001"), rows(R.id.ticketno));
    }

    @Test
    public void ticketsSortByIdAsNumbersNewestFirst() throws Exception {
        List<TicketRecord> tickets = new ArrayList<>();
        // Compared as strings in descending order these ids would come out as 9, 12, 10. Numeric
        // order gives 12, 10, 9.
        for (String id : new String[] {"9", "12", "10"}) {
            tickets.add(new TicketRecord(new JSONObject().put("adsoyad", "").put("TicketNo", id).put("ticketdurum", "")
                    .put("SupporterComment", "").put("RecordDate", "").put("Message", "").put("Statu", "0").put("Id", id)));
        }
        // TicketComparator is an inner class, so it needs a HomeFragment instance. That fragment
        // is never attached.
        Collections.sort(tickets, new HomeFragment(null).new TicketComparator());
        assertEquals("12 10 9", tickets.get(0).getId() + " " + tickets.get(1).getId() + " " + tickets.get(2).getId());
    }
}
