/*
 * Shows the sender and text passed in by the receiver inside a non-cancelable custom dialog,
 * placed over this activity's own layout. The reply button hands the typed text and the sender's
 * number to a messaging app, then finishes. The dismiss area only finishes. Pause, stop and back
 * all call finish as well, so the activity never outlives leaving the foreground, and onDestroy
 * closes the dialog on every one of these paths.
 */
package com.brivarix.camera.SMS;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivarix.camera.R;
import com.brivarix.camera.activities.LocalBaseActivity;

public class SMSAssistantActivity extends LocalBaseActivity {
    String Phonenumber, Message;
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsassistant);

        Intent intent=getIntent();
        // The extras may be absent, in which case these fields are null and the dialog shows empty
        // text.
        Phonenumber=intent.getStringExtra("phoneNumber");
        Message=intent.getStringExtra("message");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_sms, null);
        builder.setView(dialogView);
         final RelativeLayout Dismiss =  dialogView.findViewById(R.id.lout_dismiss_dialog);
         final  TextView txtsmsmobilenumber  = dialogView.findViewById(R.id.txtsmsmobilenumber);
        final   TextView txtmassege  = dialogView.findViewById(R.id.txtmassege);
        // With cancel disabled, neither back nor an outside tap closes the dialog, so it closes
        // only through the reply or dismiss views or through the activity lifecycle.
        builder.setCancelable(false);
        final RelativeLayout NativeAd = dialogView.findViewById(R.id.nativeAd);
        final EditText etxtreplaysms=dialogView.findViewById(R.id.etxtreplaysms);
        ImageView Replay=dialogView.findViewById(R.id.bntreplay);

        txtmassege.setText(Message);
        txtsmsmobilenumber.setText(Phonenumber);

        Replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = etxtreplaysms.getText().toString();
                // ACTION_VIEW with the mms-sms type, plus the "address" and "sms_body" extras,
                // opens a messaging app's compose screen with the fields filled in. Nothing is
                // sent from here; the user sends it in that app.
                Intent sms_intent = new Intent( Intent.ACTION_VIEW);
                sms_intent.setType("vnd.android-dir/mms-sms");
                sms_intent.putExtra("address", Phonenumber);
                sms_intent.putExtra("sms_body", msg);
                startActivity(sms_intent);
                // Finishing right away leaves the messaging app on top, which also triggers
                // onPause.
                finish();
            }
        });




        Dismiss.setOnClickListener(new DismissClickListener());
        dialog = builder.create();
        dialog.show();

    }



    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause means the prompt is not shown again after the user switches away.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Every way out finishes the activity, so the dialog is closed with it here.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * This is a non-static inner class so it can call the enclosing activity's finish().
     */
    class DismissClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
