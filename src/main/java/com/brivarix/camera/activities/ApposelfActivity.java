/*
 * Shows one web page in a WebView bound by ButterKnife, with JavaScript on. A progress dialog
 * covers the load until the first page finishes. Link clicks stay inside the same view. Load
 * errors show a toast and a reused alert dialog. The back key adds a right-swipe transition.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.R;

public class ApposelfActivity extends LocalBaseActivity {
    private static final String TAG = "Main";
    /**
     * Shown in onCreate before loading starts. It is dismissed by onPageFinished or by onDestroy,
     * whichever comes first.
     */
    private ProgressDialog progressBar;

    @BindView(R.id.webView)
    WebView webview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        ButterKnife.bind(this);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Created once and reused. Each error overwrites its title, message and button before
        // showing it again.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        progressBar = ProgressDialog.show(getActivity(), "Studio License", "Loading...");
        // The client is set before loadUrl so the callbacks below also apply to the first page.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(url);
                // Returning true after loading the url here keeps every link inside this WebView
                // instead of handing it to another app.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // onPageFinished can fire again for later pages and redirects, so the dialog is
                // dismissed only if it is still up.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);

                Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();

                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The listener does nothing itself; pressing the button dismisses the alert.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        return;
                    }
                });
                alertDialog.show();
            }
        });


        webview.loadUrl("https://studio.example/privacy.php");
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
        ActivityTransition.swipeRight(getActivity());
    }
}
