/*
 * Reads this installed package's version name from the package manager and writes it, prefixed
 * with "Version ", into the layout's text view.
 */
package com.brivarix.camera.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brivarix.camera.R;

/**
 * "Version" in the settings: shows the installed version name.
 */
public class VersionActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        try {
            ((TextView) findViewById(R.id.txt_version)).setText("Version "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; if it still fails, the stack trace is
            // printed and the text view keeps its layout text.
            e.printStackTrace();
        }
    }
}
