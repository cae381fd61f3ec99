/*
 * Walks the registration flow with queued server replies. npage2 computes amounts from the months,
 * pass type and payment mode, asks for an OTP, registers, and hands the new vehicle id to vehpic.
 * vehpic captures a photo through a camera intent, uploads it, links it to the vehicle and opens
 * viewdetail, whose summary is checked for both pass types. stepOne supplies the extras of the
 * earlier step, otpAsked drives the OTP request, and shoot writes a picture into the file vehpic
 * created, as a camera app would.
 */
package com.valbezo.user.valbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Registration: npage2, then the photo in vehpic, then the summary in viewdetail. */
public class RegistrationTest extends ServerTest {

    /** The extras that the first registration step hands npage2: a vehicle class of 150 a month. */
    static Intent stepOne() {
        Intent i = new Intent();
        String[] kv = {"key", "alice", "name", "Asha", "lnam", "Rao", "email", "a@r.in", "mob", "9876543210",
                "office", "080111", "home", "080222", "addr", "1 Main Rd", "city", "Pune", "state", "MH", "pin", "411001",
                "rfid", "TAG1", "plate", "MH12AB1234", "make", "Tata", "model", "Nexon", "color", "Red", "type", "Private",
                "vtyp", "LMV", "vclass", "Car", "regdte", "01/01/20", "insdate", "01/01/27", "mc", "150", "tc", "0",
                "idc", "1", "ip_nam", "ins.jpg", "rc_nam", "rc.jpg", "id_nam", "id.jpg", "count", "1", "ncount", "0",
                "fuel_type", "Petrol"};
        // Pairs are read two at a time, key then value, so the array must keep an even length.
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    @Test
    public void amountsFollowMonthsPassTypeAndMode() {
        npage2 form = Robolectric.buildActivity(npage2.class, stepOne()).setup().get();
        type(form, R.id.pass202, "3");
        // Three months at the "mc" charge of 150 give 450, and the total shown is 686, which is
        // 450 plus 236.
        assertEquals("450", text(form, R.id.pass204));
        assertEquals("686", text(form, R.id.pass205));

        pick((Spinner) form.findViewById(R.id.pass_ty), 1);
        // Pass type 1 takes months out of play and leaves the total at 236. A typed amount of 500
        // then raises it to 736, the same 236 on top.
        assertEquals("--", text(form, R.id.pass202));
        assertEquals("236", text(form, R.id.pass205));
        type(form, R.id.pass204, "500");
        assertEquals("736", text(form, R.id.pass205));

        View cheque = form.findViewById(R.id.visiblity);
        assertEquals(View.GONE, cheque.getVisibility());
        pick((Spinner) form.findViewById(R.id.pmt_mode), 1);
        // Payment mode 1 shows the hidden cheque section.
        assertEquals(View.VISIBLE, cheque.getVisibility());
    }

    /** Asks for an OTP and waits for the dialog that takes it. */
    AlertDialog otpAsked(npage2 form) throws Exception {
        // The reply's OTP, 4321, is the value typed later to confirm.
        answer("{\"server\":[{\"RESPONSESTATUS\":\"1\",\"MESSAGE\":\"OTP sent\",\"OTP\":\"4321\"}]}");
        tap(form, "Register");
        assertEquals("9876543210", sent("otp_register").get("data_mob"));
        // A dialog counts only once it is shown with an EditText as its view, so earlier dialogs
        // do not satisfy the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void otpThenRegistrationOpensVehpicWithTheNewVehicle() throws Exception {
        npage2 form = Robolectric.buildActivity(npage2.class, stepOne()).setup().get();
        type(form, R.id.pass202, "3");
        // cancelling the OTP, or backing out of it, leaves no dialog in the way
        otpAsked(form).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        otpAsked(form).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After a cancel and a back press, no dialog shown so far may still be open.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());

        AlertDialog otp = otpAsked(form);
        ((EditText) shadowOf(otp).getView()).setText("4321");
        answer("{\"server\":[{\"RESPONSESTATUS\":\"1\",\"MESSAGE\":\"Registered\",\"VEHID\":\"12\"}]}");
        otp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Map<String, String> reg = sent("register");
        // Registration sends the pass type, the months, the top-up of 450, first and last name
        // joined by a space, and the tag as rfid_sr.
        assertEquals("Periodic", reg.get("type_format"));
        assertEquals("3", reg.get("months"));
        assertEquals("450", reg.get("topup"));
        assertEquals("Asha Rao", reg.get("name"));
        assertEquals("TAG1", reg.get("rfid_sr"));

        // Waits for the result dialog, told apart by its refresh button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.refresh) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Registered", ((android.widget.TextView) done.findViewById(R.id.dialogdesc2)).getText().toString());
        done.findViewById(R.id.refresh).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(vehpic.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("vid"));
        assertEquals("3", next.getStringExtra("validmon"));
        // vehpic receives the new vehicle id, plus the months and total computed on npage2.
        assertEquals("686", next.getStringExtra("famt"));
    }

    /** Taps capture; the camera writes its picture to the new file that it was handed, returned. */
    static File shoot(vehpic photo, Intent[] shot) throws Exception {
        File folder = photo.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The listing taken before the tap lets the new file be told from older ones.
        List<File> before = Arrays.asList(folder.listFiles());
        tap(photo, "Take vehicle photo");
        shot[0] = shadowOf(photo).getNextStartedActivityForResult().intent;
        for (File f : folder.listFiles()) {
            if (before.contains(f)) continue;
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Writes a 40 by 30 JPEG so the file has picture content to upload.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return f;
        }
        // Fails the test when vehpic created no file for the camera.
        throw new AssertionError("no file for the camera");
    }

    @Test
    public void photoIsUploadedLinkedAndThePeriodicSummaryShowsItsMonths() throws Exception {
        // Camera permission is granted and a resolving activity registered so that vehpic's
        // capture intent can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Intent in = stepOne().putExtra("vid", "12").putExtra("passtyp", "Periodic")
                .putExtra("validmon", "3").putExtra("topup", "450").putExtra("famt", "686");
        ActivityController<vehpic> screen = Robolectric.buildActivity(vehpic.class, in).setup();
        Intent[] shot = new Intent[1];

        // a cancelled camera sends nothing; an upload that the server fails links no photo
        tap(screen.get(), "Take vehicle photo");
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        nothingSent();
        shoot(screen.get(), shot);
        server.enqueue(new MockResponse().setResponseCode(500).setBody("disk full"));
        shadowOf(screen.get()).receiveResult(shot[0], Activity.RESULT_OK, null);
        // The failed upload was still sent, but nothing followed it.
        sent("upload");
        nothingSent();

        File file = shoot(screen.get(), shot);
        // the system recreates the screen while the camera app runs
        vehpic photo = screen.recreate().get();
        // Two replies in order: first the upload's, then the link's.
        answer("saved");
        answer("{\"server\":[{\"RESPONSESTATUS\":\"1\",\"MESSAGE\":\"Linked\"}]}");
        // The result goes to the recreated screen, which must still know which file it handed to
        // the camera.
        shadowOf(photo).receiveResult(shot[0], Activity.RESULT_OK, null);

        Map<String, String> upload = sent("upload");
        assertEquals(file.getName(), upload.get("name"));
        assertFalse(upload.get("img").isEmpty());
        Map<String, String> link = sent("vehpic");
        assertEquals("12", link.get("data_id"));
        // The link request sends the vehicle id from vid and the uploaded file name as img_path.
        assertEquals(file.getName(), link.get("img_path"));

        // the camera's intent may still stand first among the started ones: it names no class
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(photo).getNextStartedActivity()) != null && started[0].getComponent() != null);
        Intent summary = started[0];
        assertEquals(viewdetail.class.getName(), summary.getComponent().getClassName());
        // vehpic finishes itself after opening the summary.
        assertTrue(photo.isFinishing());

        viewdetail shown = Robolectric.buildActivity(viewdetail.class, summary).setup().get();
        // A Periodic pass is labelled Monthly, and its months appear in pas21.
        assertEquals("Monthly", text(shown, R.id.pas20));
        assertEquals("3", text(shown, R.id.pas21));
        assertEquals("MH12AB1234", text(shown, R.id.pas14));
    }

    @Test
    public void tripBasedSummaryShowsItsTopup() {
        Intent in = stepOne().putExtra("passtyp", "Trip-Based").putExtra("topup", "500");
        viewdetail shown = Robolectric.buildActivity(viewdetail.class, in).setup().get();
        // A Trip-Based pass shows its top-up where the months would go.
        assertEquals("Trip-Based", text(shown, R.id.pas20));
        assertEquals("500", text(shown, R.id.pas21));
        // The name shown is the first and last name joined.
        assertEquals("Asha Rao", text(shown, R.id.pas1));
        tap(shown, "Done");
        // Done carries the login name back.
        assertEquals("alice", shadowOf(shown).getNextStartedActivity().getStringExtra("key"));
    }
}
