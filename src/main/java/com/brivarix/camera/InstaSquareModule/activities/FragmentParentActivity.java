package com.brivarix.camera.InstaSquareModule.activities;

import android.os.Bundle;

import com.brivarix.camera.InstaSquareModule.fragments.SquareMainFragment;
import com.brivarix.camera.activities.LocalBaseActivity;

/**
 * Hosts the square editor (SquareMainFragment) and hands it the back key.
 */
public class FragmentParentActivity extends LocalBaseActivity {

    /**
     * Side of the square frame in px: the screen width. Set before the fragment builds its view.
     */
    public static int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        width = getResources().getDisplayMetrics().widthPixels;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SquareMainFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        ((SquareMainFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).manageBackPressed();
    }
}
