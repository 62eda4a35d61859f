package com.brivarix.camera.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * "Update" in the settings: opens this app's store page and closes.
 */
public class UpdateActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        finish();
    }
}
