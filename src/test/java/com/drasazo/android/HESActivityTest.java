/*
 * Tests the health-code screen for a staff row: it checks the fields loaded from the server's
 * stored record, then sends codes through the code dialog. The answer helper taps the button,
 * types a code, presses the chosen dialog button and settles. stored() reads the first server row,
 * so each test can see whether the saved record changed. One test saves a new code; the other
 * cancels and then sends a code the server refuses.
 */
package com.drasazo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HESActivityTest extends RequestScreenCase {
    private HESActivity screen;

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the HES button, types the code and presses the dialog's button. */
    private void answer(String code, int button) throws Exception {
        screen.findViewById(R.id.btnhescode).performClick();
        // The latest alert dialog is the one the button click just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("HES Kodunuzu Giriniz", shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(button).performClick();
        settle();
    }

    private JSONObject stored() throws Exception {
        return server.rows("hes").getJSONObject(0);
    }

    @Test
    public void opensWithTheStoredStatusAndSavesANewCode() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        screen = open(HESActivity.class, HESActivity.EXTRA_HES, staffRow("101"));
        settle();
        // Status, code, both times and the masked name, surname and identity number are joined
        // into one line and compared in a single assert.
        assertEquals("RISKSIZ A1B2C3D4E5 2025-03-10T09:15:00 2026-12-31 AY** YI**** 1*******42",
                String.join(" ", shown(R.id.txtdurum), shown(R.id.txthescode), shown(R.id.txtzaman), shown(R.id.txtsonzaman),
                        shown(R.id.txtmaskedad), shown(R.id.txtmaskedsoyad), shown(R.id.txtmaskedkimlikno)));

        answer("b7c8d9e0f1", DialogInterface.BUTTON_POSITIVE);
        JSONObject hes = stored();
        // The code was typed in lower case and comes back upper case, both in the stored row and
        // on screen.
        assertEquals("B7C8D9E0F1", hes.getString("hescode"));
        assertEquals("B7C8D9E0F1", shown(R.id.txthescode));
        // The shown times are taken from the newly stored record, not from fixed values.
        assertEquals(hes.getString("zaman"), shown(R.id.txtzaman));
        assertEquals(hes.getString("expiration_date"), shown(R.id.txtsonzaman));
        assertEquals("HES Sorgulandı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelSendsNothingAndAnEmptyReplyOnlyToasts() throws Exception {
        signIn(APPROVER, APPROVER_PASSWORD);
        screen = open(HESActivity.class, HESActivity.EXTRA_HES, staffRow("101"));
        settle();
        // The toast count taken here is the baseline for the two steps below.
        int toasts = ShadowToast.shownToastCount();
        answer("B7C8D9E0F1", DialogInterface.BUTTON_NEGATIVE);
        // Cancel shows no toast and leaves the stored code unchanged, so nothing reached the
        // server.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("A1B2C3D4E5", stored().getString("hescode"));

        // A code the server refuses comes back as an empty list: the toast, and no record shown.
        answer("123", DialogInterface.BUTTON_POSITIVE);
        // Exactly one more toast appears, and the stored record stays as it was.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("A1B2C3D4E5", stored().getString("hescode"));
        assertEquals("RISKSIZ 2025-03-10T09:15:00", shown(R.id.txtdurum) + " " + shown(R.id.txtzaman));
    }
}
