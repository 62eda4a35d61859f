/*
 * Runs the SMS assistant end to end under Robolectric. deliverPdu builds raw GSM delivery PDUs,
 * and receive wraps them in an SMS_RECEIVED broadcast. receive hands that broadcast to the
 * receiver the manifest declares for it, checks that the receiver started SMSAssistantActivity,
 * and builds that activity from the very intent it started. Each test then checks the dialog the
 * activity shows: its text, what its reply button starts, or what dismissing it does.
 */
package com.brivarix.camera.SMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsAssistantTest {

    /** A GSM SMS-DELIVER PDU from an international number, text in the 7-bit alphabet. */
    private static byte[] deliverPdu(String number, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(number.length());
        out.write(0x91);
        // The address is stored as swapped digit pairs, so an odd count gets an F to complete the
        // last pair: the 11 digits of 15551234567 become 15551234567F.
        String digits = number.length() % 2 == 0 ? number : number + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written second digit first and read as hex: the pair 1,5 becomes "51",
            // octet 0x51, and the padded last pair 7,F becomes 0xF7.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        out.write(text.length());
        // acc holds the bits not yet written and bits counts them; each character adds 7 bits, and
        // every full 8 is written low byte first. For "Hi" (0x48, 0x69), H leaves 7 bits waiting,
        // then i makes 14 bits, 0x34C8, so 0xC8 is written and 6 bits, 0x34, remain.
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8) {
                out.write(acc & 0xff);
                acc >>= 8;
            }
        }
        // Leftover bits, such as the 0x34 of "Hi", go out as a last partial octet; a text whose
        // length is a multiple of 8 leaves none.
        if (bits > 0) {
            out.write(acc);
        }
        return out.toByteArray();
    }

    /** Delivers SMS_RECEIVED as the system does: to the receiver the manifest names for it. */
    private ActivityController<SMSAssistantActivity> receive(String number, String... parts) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = deliverPdu(number, parts[i]);
        }
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", pdus).putExtra("format", "3gpp");
        // The receiver is found by action, not by name, then created by reflection and given the
        // broadcast directly; requiring exactly one match makes a missing or doubled manifest
        // entry fail here.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(sms, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, sms);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SMSAssistantActivity.class.getName(), opened.getComponent().getClassName());
        // The receiver starts the activity from the application context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(SMSAssistantActivity.class, opened).setup();
    }

    @Test
    public void incomingSmsShowsSenderAndTextAndReplyOpensTheSmsApp() throws Exception {
        SMSAssistantActivity assistant = receive("15551234567", "Hello there").get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("+15551234567", ((TextView) dialog.findViewById(R.id.txtsmsmobilenumber)).getText().toString());
        assertEquals("Hello there", ((TextView) dialog.findViewById(R.id.txtmassege)).getText().toString());

        ((EditText) dialog.findViewById(R.id.etxtreplaysms)).setText("On my way");
        dialog.findViewById(R.id.bntreplay).performClick();

        // The reply is started by the assistant activity itself, so it is read from that
        // activity's shadow rather than the application's.
        Intent reply = shadowOf(assistant).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reply.getAction());
        assertEquals("vnd.android-dir/mms-sms", reply.getType());
        assertEquals("+15551234567", reply.getStringExtra("address"));
        assertEquals("On my way", reply.getStringExtra("sms_body"));
        assertTrue(assistant.isFinishing());
    }

    @Test
    public void aMessageInSeveralPartsShowsWhole() throws Exception {
        receive("15551234567", "Hello ", "there");

        assertEquals("Hello there", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtmassege)).getText().toString());
    }

    @Test
    public void dismissClosesTheAssistantAndItsDialog() throws Exception {
        ActivityController<SMSAssistantActivity> assistant = receive("4930123456", "Hi");

        ShadowDialog.getLatestDialog().findViewById(R.id.lout_dismiss_dialog).performClick();

        assertTrue(assistant.get().isFinishing());
        // Clicking dismiss only marks the activity finishing; destroy runs the rest of its
        // lifecycle, after which the dialog must be gone.
        assistant.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
