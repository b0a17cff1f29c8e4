/*
 * Tests row adapters by rendering them. show() hosts an adapter in a RecyclerView inside a
 * Robolectric activity and forces one measure and layout pass, so the rows exist as children that
 * text() and icon() can read. The second test skips the list entirely: it creates a single holder
 * and binds several items into it in turn, the way scrolling reuses a row. It then checks that
 * nothing from an earlier item sticks to the row.
 */
package com.drasazo.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasazo.android.R;
import com.drasazo.android.model.DeviceEvent;
import com.drasazo.android.model.EmployeeSwipe;
import com.drasazo.android.model.SaleRecord;
import com.drasazo.android.model.TalepSummary;
import com.drasazo.android.model.VisitorRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RowAdaptersTest {
    /**
     * The list is never attached to a real window, so the explicit measure and layout are what
     * make getChildAt return bound rows. The sizes only have to fit every row of these short
     * lists.
     */
    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * row is a child index. It equals the adapter position only because every item of these lists
     * is laid out and none has scrolled off.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void canteenAndMovementRowsShowTheirFieldsColourAndIcon() throws Exception {
        RecyclerView list = show(new CanteenAdapter(Arrays.asList(
                new SaleRecord(new JSONObject("{urun:'Tost',adet:'2',tutar:'30,00',aciklama:'Öğle',zaman:'12:05',tip:'-',islemyapan:'Kasa 1'}")),
                new SaleRecord(new JSONObject("{urun:'Yükleme',adet:'1',tutar:'100,00',aciklama:'Nakit',zaman:'08:40',tip:'+',islemyapan:'Kasa 2'}")))));
        assertEquals(2, list.getChildCount());
        assertEquals("Tost", text(list, 0, R.id.urunad));
        assertEquals("2", text(list, 0, R.id.adet));
        assertEquals("12:05", text(list, 0, R.id.zaman));
        assertEquals("Kasa 1", text(list, 0, R.id.islemyapan));
        assertEquals("Öğle", text(list, 0, R.id.aciklama));
        assertEquals("30,00", text(list, 0, R.id.tutar));
        // The data pairs tip '-' with a red amount and, on the next row, tip '+' with green.
        assertEquals(Color.RED, ((TextView) list.getChildAt(0).findViewById(R.id.tutar)).getCurrentTextColor());
        assertEquals("Yükleme", text(list, 1, R.id.urunad));
        assertEquals(Color.GREEN, ((TextView) list.getChildAt(1).findViewById(R.id.tutar)).getCurrentTextColor());

        list = show(new MovementAdapter(Arrays.asList(
                new DeviceEvent(new JSONObject("{cihazad:'Turnike A',zaman:'2025-03-05T08:01:00',adres:'Ana giriş',yon:'1',yorum:'Kartla'}")),
                new DeviceEvent(new JSONObject("{cihazad:'Turnike B',zaman:'2025-03-05T17:30:00',adres:'Arka kapı',yon:'0',yorum:''}")))));
        assertEquals(2, list.getChildCount());
        assertEquals("Turnike A", text(list, 0, R.id.cihazad));
        assertEquals("2025-03-05T08:01:00", text(list, 0, R.id.zaman));
        assertEquals("Ana giriş", text(list, 0, R.id.adres));
        assertEquals("Kartla", text(list, 0, R.id.yorum));
        // yon '1' is expected to give the ic_enter drawable and yon '0' (second row) ic_exit.
        assertEquals(R.drawable.ic_enter, icon(list, 0));
        assertEquals("Arka kapı", text(list, 1, R.id.adres));
        assertEquals(R.drawable.ic_exit, icon(list, 1));
    }

    /**
     * Compares the resource the drawable was created from, through its Robolectric shadow, instead
     * of comparing pixels.
     */
    private static int icon(RecyclerView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.simge)).getDrawable()).getCreatedFromResId();
    }

    /** Binds an approved, a rejected and then a pending request into one recycled row, as scrolling does. */
    private static void assertAPendingRowGetsBothButtonsBack(RecyclerView.Adapter adapter, Activity host) {
        // The FrameLayout only serves as the parent for inflation. The holder is never attached,
        // so each bind acts on the same views.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 1);
        ImageView approve = row.itemView.findViewById(R.id.btn_onay), reject = row.itemView.findViewById(R.id.btn_red);
        // Position 0 carries Durum "1": its approve button must be disabled and tinted grey_soft.
        adapter.onBindViewHolder(row, 0);
        assertFalse(approve.isEnabled());
        assertEquals(host.getResources().getColor(R.color.grey_soft), approve.getImageTintList().getDefaultColor());
        // Position 1 carries Durum "-1", which must disable reject.
        adapter.onBindViewHolder(row, 1);
        assertFalse(reject.isEnabled());
        // Position 2 carries Durum "0". Both buttons must be enabled with no tint, so every bind
        // has to reset the enabled state and the tint. Otherwise a pending item reusing an
        // approved row would stay grey and unclickable.
        adapter.onBindViewHolder(row, 2);
        assertTrue(approve.isEnabled() && reject.isEnabled());
        assertNull(approve.getImageTintList());
        assertNull(reject.getImageTintList());
    }

    @Test
    public void aRecycledRowTakesTheLookOfItsNewItem() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // %s is Durum. The same JSON feeds both VisitorRequest and TalepSummary, so both adapters
        // get identical data.
        String request = "{taleptarih:'2025-03-05T08:00:00',gerceklesme:'',tipad:'İzin',Personel:'Ali Veli',neden:'Rapor',Id:'1',"
                + "Baslangic:'2025-03-05T08:00:00',Bitis:'2025-03-05T17:00:00',SicilId:'7',Kademe:'',pkademe:'',lKademe:'',lYetki:'',Onaylayan:'',Durum:'%s'}";
        VisitorRequest[] visitors = new VisitorRequest[3];
        TalepSummary[] requests = new TalepSummary[3];
        // The order must match the helper's expectations: approved at position 0, rejected at 1,
        // pending at 2.
        String[] states = {"1", "-1", "0"};
        for (int i = 0; i < 3; i++) {
            visitors[i] = new VisitorRequest(new JSONObject(String.format(request, states[i])));
            requests[i] = new TalepSummary(new JSONObject(String.format(request, states[i])));
        }
        assertAPendingRowGetsBothButtonsBack(new RequestAdapter(host, null, Arrays.asList(visitors)), host);
        assertAPendingRowGetsBothButtonsBack(new TalepAdapter2(host, null, Arrays.asList(requests)), host);

        // %s is Ad. Every other field is the same for both items.
        String swipe = "{Ad:'%s',Soyad:'3',SicilNo:'2',AltFirma:'1',Firma:'',Bolum:'',kod9:'',eventtime:'08:01',TerminalID:'',YON:'1',SonKonum:'Turnike A',DURUM:''}";
        TotalsAdapter totals = new TotalsAdapter(host, null, Arrays.asList(
                new EmployeeSwipe(new JSONObject(String.format(swipe, "Toplam"))), new EmployeeSwipe(new JSONObject(String.format(swipe, "Ali")))));
        RecyclerView.ViewHolder row = totals.onCreateViewHolder(new FrameLayout(host), 1);
        // The Toplam item is bound first and the ordinary one second into the same holder.
        // sonkonum must end up visible, so whatever the Toplam binding does to it has to be undone
        // by the next bind.
        totals.onBindViewHolder(row, 0);
        totals.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.sonkonum).getVisibility());
    }
}
