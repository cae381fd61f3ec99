/*
 * Drives a pass renewal across two screens against the local server of ServerTest: the lookup
 * screen posts the plate to selbyplate, the canned FOUND reply makes it start renew2, and renew2
 * posts the renewal and shows a result dialog. Each answer is queued before the tap that triggers
 * its request, because the mock server hands out queued replies in order.
 */
package com.valbezo.user.valbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Renewal: renew finds the pass by plate, renew2 sends it. */
public class RenewTest extends ServerTest {

    /**
     * Canned selbyplate reply: CHARGES 150 is the monthly rate that the total is built from, and
     * VEHID 12 is what renew must send back as id.
     */
    static final String FOUND = "{\"server\":[{\"RESPONSESTATUS\":\"1\",\"MESSAGE\":\"Found\",\"PLATENO\":\"MH12AB1234\","
            + "\"VEHID\":\"12\",\"CARCLASS\":\"Car\",\"CUSTOMERNAME\":\"Asha Rao\",\"MOBILENO\":\"9876543210\","
            + "\"VALIDMONTHS\":\"1\",\"VALIDITYTEXT\":\"Valid till 16-Jan-2027\",\"PASSTYPE\":\"Periodic\",\"CHARGES\":\"150\"}]}";

    @Test
    public void plateFoundIsRenewedForTheMonthsTyped() throws Exception {
        renew find = Robolectric.buildActivity(renew.class, new Intent().putExtra("key", "alice")).setup().get();
        type(find, R.id.vhpn, "MH12AB1234");
        answer(FOUND);
        tap(find, "Find");
        Map<String, String> lookup = sent("selbyplate");
        assertEquals("MH12AB1234", lookup.get("plate_no"));
        assertEquals("alice", lookup.get("username"));
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);

        // Robolectric records the started intent but does not launch it, so the second screen is
        // built from that intent here.
        renew2 form = Robolectric.buildActivity(renew2.class, shadowOf(find).getNextStartedActivity()).setup().get();
        assertEquals("Asha Rao", text(form, R.id.pass220));
        assertEquals("MH12AB1234", text(form, R.id.pass230));
        // Typing 3 months is expected to give 3 × 150 = 450 in both total fields.
        type(form, R.id.pass2, "3");
        assertEquals("450", text(form, R.id.pass));
        assertEquals("450", text(form, R.id.pass0));

        answer("{\"server\":[{\"RESPONSESTATUS\":\"1\",\"MESSAGE\":\"Renewed\"}]}");
        tap(form, "Renew");
        Map<String, String> sent = sent("renew");
        assertEquals("12", sent.get("id"));
        assertEquals("3", sent.get("months"));
        assertEquals("450", sent.get("topup"));
        assertEquals("Periodic", sent.get("pass_type"));
        // No payment mode is picked in this test, so Cash is what the form is expected to send by
        // default.
        assertEquals("Cash", sent.get("pmtmode"));

        // The renew reply arrives asynchronously, so the test idles the looper until the dialog
        // that has the refresh button exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.refresh) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Renewed", ((TextView) done.findViewById(R.id.dialogdesc2)).getText().toString());
        // Tapping refresh on the result dialog is expected to finish the renew2 screen.
        done.findViewById(R.id.refresh).performClick();
        assertTrue(form.isFinishing());
    }
}
