/*
 * Turns each incoming SMS broadcast into an on-screen prompt by starting SMSAssistantActivity with
 * the sender and the full message text as extras. Other broadcast actions are ignored. Any
 * exception is printed and swallowed, so the receiver never throws back to the system.
 */
package com.brivarix.camera.SMS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.RequiresApi;
import android.telephony.SmsMessage;

public class MySMSBroadCastReceiver extends BroadcastReceiver {

    /**
     * Only intents whose action equals this string are handled.
     */
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Body and sender are kept as fields and overwritten on each handled broadcast.
     */
    String smsBody;
    String smsSender;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // The null check comes first because getAction() may return null, and calling equals
            // on it would throw.
            if (intent.getAction() != null &&
                    intent.getAction().equals(SMS_RECEIVED)) {
                SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);

                // A long message arrives as several parts, in order: their bodies are joined, and
                // the sender is that of the last part.
                smsBody = "";
                for (SmsMessage sms : msgs) {
                    smsSender = sms.getDisplayOriginatingAddress();
                    smsBody += sms.getMessageBody();
                }
                Intent intent_SMS = new Intent(context.getApplicationContext(), SMSAssistantActivity.class);
                // Receivers have no activity task of their own
                intent_SMS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // These two extra keys are the ones SMSAssistantActivity reads in onCreate;
                // renaming one side breaks the other.
                intent_SMS.putExtra("phoneNumber", smsSender);
                intent_SMS.putExtra("message", smsBody);
                context.startActivity(intent_SMS);
                // The "pdus" extra is parsed a second time into msgArray, which is not read
                // afterwards.
                Bundle bundle = intent.getExtras();
                SmsMessage[] msgArray = null;
                if (bundle != null) {
                    Object[] smsExtra = (Object[]) bundle.get("pdus");
                    msgArray = new SmsMessage[smsExtra.length];
                    for (int i = 0; i < smsExtra.length; i++) {
                        msgArray[i] = SmsMessage.createFromPdu((byte[]) smsExtra[i]);
                    }
                }
            }
        } catch (Exception e) {
            // A failure before startActivity means no prompt is shown for that message.
            e.printStackTrace();
        }
    }
}
