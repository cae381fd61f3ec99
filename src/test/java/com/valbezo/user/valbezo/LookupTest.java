/*
 * Drives the lookup screens against queued server replies and checks both what each screen sends
 * and what it shows. It covers payment between two picked dates, profile and selectbycode for a
 * tag, rech_list for a tag's top-ups, and the wview payment page with its back navigation.
 * pickDate is shared with ErrorPathsTest for setting a date through the screen's DatePickerDialog.
 * List checks wait for an adapter to appear, because the reply is delivered to the main thread
 * after the network call.
 */
package com.valbezo.user.valbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The screens that show what the server holds: payment, profile, rech_list, selectbycode; and wview. */
public class LookupTest extends ServerTest {

    /**
     * One vehicle reply used by both profile and selectbycode, each of which shows a different
     * subset of its fields.
     */
    static final String VEHICLE = "{\"server\":[{\"RESPONSESTATUS\":\"1\",\"MESSAGE\":\"Vehicle found\",\"VEHID\":\"12\","
            + "\"PLATENO\":\"MH12AB1234\",\"CARCLASS\":\"Car\",\"CUSTOMERNAME\":\"Asha Rao\",\"MOBILENO\":\"9876543210\","
            + "\"PASSTYPE\":\"Periodic\",\"VALIDMONTHS\":\"3\",\"CHARGES\":\"150\",\"VALIDITYTEXT\":\"Valid till 16-Mar-2027\","
            + "\"RCDATE\":\"01/01/20\",\"INSDATE\":\"01/01/27\"}]}";

    /**
     * Opens the picker with the named button, sets the date and confirms it. The month is
     * zero-based as in DatePicker, so 11 means December.
     */
    static void pickDate(payment screen, String button, int year, int month, int day) {
        tap(screen, button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the picked date is written before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paymentsBetweenTwoPickedDatesAreListed() throws Exception {
        payment screen = Robolectric.buildActivity(payment.class, new Intent().putExtra("key", "alice")).setup().get();
        pickDate(screen, "From", 2026, 11, 1);
        pickDate(screen, "To", 2026, 11, 16);
        // Day 1 of month 11 in 2026 comes out as "01-Dec-2026".
        assertEquals("01-Dec-2026", text(screen, R.id.Birthday1));
        assertEquals("16-Dec-2026", text(screen, R.id.Birthday3));

        answer("{\"server\":[{\"RESPONSESTATUS\":\"1\",\"RECORDCOUNT\":\"2\",\"DATA\":["
                + "{\"PLATENO\":\"MH12AB1234\",\"CARCLASS\":\"Car\",\"CUSTOMERNAME\":\"Asha Rao\",\"MOBILENO\":\"9876543210\","
                + "\"PASSTYPE\":\"Periodic\",\"AMOUNT\":\"450\",\"PMTMODE\":\"Cash\",\"MODEDETAILS\":\"\"},"
                + "{\"PLATENO\":\"KA01AB1234\",\"CARCLASS\":\"Bus\",\"CUSTOMERNAME\":\"Ravi K\",\"MOBILENO\":\"9000000001\","
                + "\"PASSTYPE\":\"Trip-Based\",\"AMOUNT\":\"500\",\"PMTMODE\":\"Cheque\",\"MODEDETAILS\":\"No. 4411\"}]}]}");
        tap(screen, "Get payments");
        // The dates are sent in the same text form as shown, together with the login name.
        Map<String, String> asked = sent("payment");
        assertEquals("01-Dec-2026", asked.get("from_dt"));
        assertEquals("16-Dec-2026", asked.get("to_dt"));
        assertEquals("alice", asked.get("username"));

        RecyclerView list = screen.findViewById(R.id.recycler_led1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, rows(list));
        // Row 1 is the second entry: its amount "500" shows as "₹ 500", and MODEDETAILS fills
        // pay_details.
        assertEquals("KA01AB1234", row(list, 1, R.id.pay_plate));
        assertEquals("₹ 500", row(list, 1, R.id.pay_amount));
        assertEquals("No. 4411", row(list, 1, R.id.pay_details));

        // a range with no payments shows none of the earlier range's
        pickDate(screen, "From", 2025, 0, 1);
        pickDate(screen, "To", 2025, 0, 2);
        answer(ErrorPathsTest.NO_RECORDS);
        tap(screen, "Get payments");
        waitForToast("NO RECORDS");
        // The earlier adapter is removed, so no rows from the first range remain.
        assertNull(list.getAdapter());
    }

    @Test
    public void profileShowsTheTagAndItsRenewalIsUnderMaintenance() throws Exception {
        answer(VEHICLE);
        profile screen = Robolectric.buildActivity(profile.class, new Intent().putExtra("username", "TAG1")).setup().get();
        // The username extra is sent as the tag id rf_id.
        assertEquals("TAG1", sent("profile").get("rf_id"));
        waitFor(() -> text(screen, R.id.prof1).equals("Veh No.:MH12AB1234"));
        assertEquals("Asha Rao", text(screen, R.id.prof2));
        assertEquals("Valid till 16-Mar-2027", text(screen, R.id.prof6));
        // prof8 puts the insurance date after its label.
        assertEquals("Ins Expiry: 01/01/27", text(screen, R.id.prof8));

        tap(screen, "Renew now");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Payment Gateway Under Maintenance !",
                ((TextView) notice.findViewById(R.id.dialogdesc2)).getText().toString());
        // The refresh button closes the maintenance notice.
        notice.findViewById(R.id.refresh).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void topupsOfTheTagAreListed() throws Exception {
        answer("{\"server\":[{\"RESPONSESTATUS\":\"1\",\"RECORDCOUNT\":\"2\",\"DATA\":["
                + "{\"DATE\":\"01-Dec-2026\",\"AMOUNT\":\"450\",\"PMTMODE\":\"Cash\",\"MODEDATE\":\"\",\"MODEDETAILS\":\"\"},"
                + "{\"DATE\":\"16-Dec-2026\",\"AMOUNT\":\"300\",\"PMTMODE\":\"Cheque\",\"MODEDATE\":\"15-Dec-2026\",\"MODEDETAILS\":\"No. 7\"}]}]}");
        rech_list screen = Robolectric.buildActivity(rech_list.class, new Intent().putExtra("username", "TAG1")).setup().get();
        assertEquals("TAG1", sent("topup").get("rf_id"));
        RecyclerView list = screen.findViewById(R.id.recycler2);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, rows(list));
        // Row 1 shows the second top-up: the amount with a rupee sign, MODEDATE as the payment
        // date, and MODEDETAILS as the detail.
        assertEquals("₹ 300", row(list, 1, R.id.amount1));
        assertEquals("15-Dec-2026", row(list, 1, R.id.pmtdate));
        assertEquals("No. 7", row(list, 1, R.id.pmtdetail));
    }

    @Test
    public void vehicleOfTheTagIsShown() throws Exception {
        answer(VEHICLE);
        selectbycode screen = Robolectric.buildActivity(selectbycode.class,
                new Intent().putExtra("code", "TAG1").putExtra("key", "alice")).setup().get();
        Map<String, String> asked = sent("selectbycode");
        // selectbycode sends the code extra as rf_id and the key extra as username.
        assertEquals("TAG1", asked.get("rf_id"));
        assertEquals("alice", asked.get("username"));
        waitFor(() -> text(screen, R.id.pas1).equals("MH12AB1234"));
        assertEquals("Asha Rao", text(screen, R.id.pas3));
        assertEquals("150", text(screen, R.id.pas6));
        assertEquals("Valid till 16-Mar-2027", text(screen, R.id.pas7));
        tap(screen, "Back");
        // Back closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paymentPageIsLoadedForEitherPassType() {
        wview periodic = Robolectric.buildActivity(wview.class, new Intent().putExtra("vhid", "12")
                .putExtra("pass", "Periodic").putExtra("totalmonths", "3").putExtra("months", "Dec")).setup().get();
        WebView page = periodic.findViewById(R.id.wv);
        // A Periodic pass puts the vehicle id, the pass type, totalmonths and months into the
        // query.
        assertEquals("https://payments.example/sbimob/PayNow.aspx?veh=12&type=Periodic&months=3&start=Dec",
                shadowOf(page).getLastLoadedUrl());
        // after a link on the page, Back goes a page back while there is one, then home
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        // With two history entries, the first Back goes back within the page instead of leaving.
        shadowOf(page).pushEntryToHistory("https://payments.example/sbimob/Confirm.aspx");
        periodic.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(periodic.isFinishing());
        periodic.onBackPressed();
        // The second Back finishes wview and starts Main2Activity.
        assertTrue(periodic.isFinishing());
        assertEquals(Main2Activity.class.getName(), shadowOf(periodic).getNextStartedActivity().getComponent().getClassName());

        wview trips = Robolectric.buildActivity(wview.class, new Intent().putExtra("vhid", "9")
                .putExtra("pass", "Trip-Based").putExtra("amount", "500")).setup().get();
        // A Trip-Based pass sends amount in place of the months.
        assertEquals("https://payments.example/sbimob/PayNow.aspx?veh=9&type=Trip-Based&amt=500",
                shadowOf((WebView) trips.findViewById(R.id.wv)).getLastLoadedUrl());
        tap(trips, "Close");
        // Close also returns to the home screen.
        assertEquals(Main2Activity.class.getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());
    }
}
