/*
 * Hosts PhotoFrameFragment and turns the back key into navigation through the editor's panels,
 * which it reads and changes through the fragment's static views. When the sticker download screen
 * is in the container, back is handled for that screen first.
 */
package com.brivarix.camera.PhotoFrameModule.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Fragment.StickerDownloadFragment;
import com.brivarix.camera.PhotoFrameModule.fragment.PhotoFrameFragment;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.activities.LocalBaseActivity;
import com.brivarix.camera.activities.MainActivity;

/**
 * Hosts the photo frame editor in R.id.Container. Back closes the editor's open panel, one level
 * at a time, and with none open asks to reset and go home.
 */
public class PhotoFrameMainActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame_main);
        // This uses the framework fragment manager, matching the android.app.Fragment types
        // checked in onBackPressed; R.id.Container must exist in the layout.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.Container, new PhotoFrameFragment())
                .commit();
    }

    /**
     * The uri travels as intent data; the editor reads the picture from CommonUtilities.
     */
    public static void startWithUri(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, PhotoFrameMainActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.Container);
        if (fragment instanceof StickerDownloadFragment) {
            // While a pack is downloading, back only shows a warning and the download screen
            // stays.
            if (CommonUtilities.downloading) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Warning!!")
                        .setMessage("Sticker pack is downloading. Please wait until it finishes.")
                        .setPositiveButton("OK", null)
                        .show();
            } else {
                // Popping returns to the editor, and the editor's static sticker adapter is told
                // to rebind its items.
                getFragmentManager().popBackStack();
                PhotoFrameFragment.stickerAdapter.notifyDataSetChanged();
            }
        } else if (fragment instanceof PhotoFrameFragment) {
            // The checks run from the innermost panel outward, so each press closes one level. The
            // sticker tools close first, then the item list returns to the categories, then the
            // category list gives way to the fab.
            if (PhotoFrameFragment.stickerOperationLayout.getVisibility() == View.VISIBLE) {
                PhotoFrameFragment.opacitySeekbarLayout.setVisibility(View.GONE);
                PhotoFrameFragment.stickerOperationLayout.setVisibility(View.GONE);
                PhotoFrameFragment.bottomLayout.setVisibility(View.VISIBLE);
            } else if (PhotoFrameFragment.sticker_item_recycler_view.getVisibility() == View.VISIBLE) {
                PhotoFrameFragment.sticker_item_recycler_view.setVisibility(View.GONE);
                PhotoFrameFragment.sticker_cat_recycler_view.setVisibility(View.VISIBLE);
            } else if (PhotoFrameFragment.sticker_cat_recycler_view.getVisibility() == View.VISIBLE) {
                PhotoFrameFragment.sticker_cat_recycler_view.setVisibility(View.GONE);
                PhotoFrameFragment.fab.setVisibility(View.VISIBLE);
            } else {
                // With no panel open, the reset dialog decides what happens. On reset, this screen
                // finishes and MainActivity starts with the backward slide.
                showResetDialog(getActivity(), new OnResetListner() {
                    @Override
                    public void onReset() {
                        finish();
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        ActivityTransition.swipeRight(getActivity());
                    }
                });
            }
        } else {
            // Any other fragment, or an empty container, gets the default back behaviour.
            super.onBackPressed();
        }
    }
}
