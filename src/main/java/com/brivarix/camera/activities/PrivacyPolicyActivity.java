/*
 * Shows the privacy policy page in a WebView with JavaScript enabled, and keeps every followed
 * link inside the same view. A progress dialog opened before loading closes when a page finishes
 * or when the activity is destroyed. A load error raises a toast and an alert showing the error
 * text.
 */
package com.brivarix.camera.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.R;

public class PrivacyPolicyActivity extends LocalBaseActivity {

    private static final String TAG = "Main";
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_policy);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Created once and reused, so repeated errors update and reshow the same alert.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        progressBar = ProgressDialog.show(getActivity(), "Privacy Policy", "Loading...");

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");

                // Loading the url here and returning true keeps navigation in this WebView instead
                // of passing the link to another app.
                view.loadUrl(url);

                return true;
            }

            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // Checked because each followed link fires onPageFinished again after the dialog
                // is already gone.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
                Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The empty handler is enough, because the alert closes itself when the button is
                // pressed.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });

        webView.loadUrl("https://privacy-policy.example/home");

    }


    @Override
    protected void onDestroy() {
        // A page still loading would otherwise leave the dialog on a destroyed activity.
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition is applied after super.onBackPressed has started finishing the
        // activity.
        ActivityTransition.swipeLeft(getActivity());
    }
}
