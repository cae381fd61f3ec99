/*
 * Checks the error paths of several screens against the mock web server. answer supplies the next
 * reply, and each case waits for the toast the screen shows. The cases cover fields left empty (no
 * request may go out), a refusal with status "0", a success with a record count of "0", a body
 * that is not JSON, and a server that has been shut down.
 */
package com.valbezo.user.valbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the screens do when the user leaves something out or the server says no. */
public class ErrorPathsTest extends ServerTest {

    /**
     * Status "1" with a count of "0", so the list screens take the "No Data Found" branch and set
     * no adapter.
     */
    static final String NO_RECORDS = "{\"server\":[{\"RESPONSESTATUS\":\"1\",\"RECORDCOUNT\":\"0\"}]}";

    static String refused(String message) {
        // A refusal whose MESSAGE carries the given text; its count is "0" as well.
        return "{\"server\":[{\"RESPONSESTATUS\":\"0\",\"MESSAGE\":\"" + message + "\",\"RECORDCOUNT\":\"0\"}]}";
    }

    @Test
    public void nothingIsSentWhileAFieldIsMissing() throws Exception {
        renew find = Robolectric.buildActivity(renew.class, new Intent().putExtra("key", "alice")).setup().get();
        tap(find, "Find");
        waitForToast("FILL PLATE NO.");

        payment pay = Robolectric.buildActivity(payment.class, new Intent().putExtra("key", "alice")).setup().get();
        tap(pay, "Get payments");
        waitForToast("ENTER DATE..");

        // Payment mode 1 shows the cheque section, whose date then becomes required.
        npage2 form = Robolectric.buildActivity(npage2.class, RegistrationTest.stepOne()).setup().get();
        pick((Spinner) form.findViewById(R.id.pmt_mode), 1);
        tap(form, "Register");
        waitForToast("ENTER DATE");

        Intent undocumented = RegistrationTest.stepOne();
        // Without the rc_nam extra, npage2 asks for the documents again and finishes at once.
        undocumented.removeExtra("rc_nam");
        npage2 reupload = Robolectric.buildActivity(npage2.class, undocumented).setup().get();
        waitForToast("Please reupload the documents.");
        assertTrue(reupload.isFinishing());

        // One count at the end covers all four screens: none of them sent a request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void statusZeroShowsTheServersMessageAndGoesNoFurther() throws Exception {
        answer(refused("Invalid mobile number"));
        npage2 form = Robolectric.buildActivity(npage2.class, RegistrationTest.stepOne()).setup().get();
        tap(form, "Register");
        waitForToast("Invalid mobile number");

        answer(refused("No vehicle found"));
        renew find = Robolectric.buildActivity(renew.class, new Intent().putExtra("key", "alice")).setup().get();
        type(find, R.id.vhpn, "XX00");
        tap(find, "Find");
        waitForToast("No vehicle found");
        // A refused lookup starts no next screen.
        assertNull(shadowOf(find).getNextStartedActivity());

        answer(refused("Unknown tag"));
        Robolectric.buildActivity(profile.class, new Intent().putExtra("username", "NOPE")).setup();
        waitForToast("Unknown tag");

        answer(refused("Unknown code"));
        selectbycode code = Robolectric.buildActivity(selectbycode.class,
                new Intent().putExtra("code", "NOPE").putExtra("key", "alice")).setup().get();
        waitForToast("Unknown code");
        // The vehicle fields stay empty after a refusal.
        assertEquals("", text(code, R.id.pas1));

        answer(refused("Invalid dates"));
        payment pay = Robolectric.buildActivity(payment.class, new Intent().putExtra("key", "alice")).setup().get();
        LookupTest.pickDate(pay, "From", 2026, 11, 1);
        LookupTest.pickDate(pay, "To", 2026, 11, 2);
        tap(pay, "Get payments");
        // payment answers a refusal with its own generic text rather than the server's message.
        waitForToast("error !");
    }

    @Test
    public void noRecordsIsSaidAndNoListIsShown() throws Exception {
        answer(NO_RECORDS);
        // The home screen sends as soon as it is created, so its reply must be queued first.
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class, new Intent().putExtra("key", "alice")).setup().get();
        waitForToast("No Data Found");
        assertNull(((RecyclerView) home.findViewById(R.id.recycler1)).getAdapter());

        // Cleared so that the next wait cannot match the toast already shown.
        ShadowToast.reset();
        answer(NO_RECORDS);
        detail trips = Robolectric.buildActivity(detail.class,
                new Intent().putExtra("key", "alice").putExtra("vhid", "1")).setup().get();
        waitForToast("No Data Found");
        assertNull(((RecyclerView) trips.findViewById(R.id.recycler_trans)).getAdapter());

        ShadowToast.reset();
        answer(NO_RECORDS);
        Robolectric.buildActivity(rech_list.class, new Intent().putExtra("username", "TAG1")).setup();
        waitForToast("No Data Found");

        payment pay = Robolectric.buildActivity(payment.class, new Intent().putExtra("key", "alice")).setup().get();
        LookupTest.pickDate(pay, "From", 2026, 11, 1);
        LookupTest.pickDate(pay, "To", 2026, 11, 2);
        // Queued only now, because picking dates sends nothing and only Get payments sends.
        answer(NO_RECORDS);
        tap(pay, "Get payments");
        waitForToast("NO RECORDS");
        assertNull(((RecyclerView) pay.findViewById(R.id.recycler_led1)).getAdapter());
    }

    @Test
    public void anAnswerThatIsNotJsonIsAnErrorAndFreesTheScreen() throws Exception {
        // Not JSON, so the parser throws on the reply.
        answer("Invalid-Login");
        renew find = Robolectric.buildActivity(renew.class, new Intent().putExtra("key", "alice")).setup().get();
        type(find, R.id.vhpn, "MH12AB1234");
        tap(find, "Find");
        waitForToast("error!");
        // The loading dialog is closed even though parsing failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        answer("Invalid-Login");
        Robolectric.buildActivity(selectbycode.class, new Intent().putExtra("code", "TAG1").putExtra("key", "alice")).setup();
        waitForToast("error!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aServerThatCantBeReachedIsAConnectionProblem() throws Exception {
        // With the server shut down, the request fails and Volley calls the error listener.
        server.shutdown();
        Robolectric.buildActivity(Main2Activity.class, new Intent().putExtra("key", "alice")).setup();
        waitForToast("connection problem");

        renew find = Robolectric.buildActivity(renew.class, new Intent().putExtra("key", "alice")).setup().get();
        type(find, R.id.vhpn, "MH12AB1234");
        tap(find, "Find");
        // renew's text ends in " !", unlike the home screen's.
        waitForToast("connection problem !");
    }
}
