/*
 * Hosts the water frame editor fragment in R.id.Container and routes the back key according to
 * what that container holds. onCreate stores the instance in a static field and puts in a fresh
 * editor fragment. onBackPressed reads static views and the adapter of WaterPhotoFrameFragment and
 * closes the editor's open panels one level per press. The reset dialog and the return to
 * MainActivity come only once no panel is open. When the sticker download screen is on top, a
 * running download blocks leaving it.
 */
package com.brivarix.camera.WaterPhotoFrameModule.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Fragment.StickerDownloadFragment;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.WaterPhotoFrameModule.fragment.WaterPhotoFrameFragment;
import com.brivarix.camera.activities.LocalBaseActivity;
import com.brivarix.camera.activities.MainActivity;

/**
 * Hosts the 3D water frame editor. The editor fragment sits in R.id.Container, and back navigation
 * depends on which fragment is there.
 */
public class WaterPhotoFrameMainActivity extends LocalBaseActivity {
    /**
     * Set to the newest instance in onCreate and never cleared in this class, so it refers to the
     * last created screen.
     */
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame_main);
        activity = this;
        // replace() rather than add() swaps out whatever the container holds, and with no
        // addToBackStack the editor is the fragment onBackPressed finds when nothing else has been
        // pushed.
        WaterPhotoFrameFragment photoFrameFragment = new WaterPhotoFrameFragment();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.Container, photoFrameFragment)
                .commit();
    }

    /**
     * Launches this screen with the given uri as the intent data, using the caller as the context
     * for the intent.
     */
    public static void startWithUri(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, WaterPhotoFrameMainActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBackPressed() {
        // The branches below depend on the runtime type of the fragment currently in the
        // container, not on the back stack count.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.Container);
        FragmentManager manager = getFragmentManager();
        if (fragment instanceof StickerDownloadFragment) {
            // While the shared download flag is set, nothing is popped. The positive button's
            // listener has an empty body, so choosing it only closes the dialog.
            if (CommonUtilities.downloading) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Warning!!")
                        .setMessage("Sticker pack is downloading. Do u still want to quit?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .show();
            } else {
                // After the download screen is popped, the editor's static sticker adapter is told
                // to refresh, so the editor lists whatever the download screen changed.
                manager.popBackStack();
                WaterPhotoFrameFragment.stickerAdapter.notifyDataSetChanged();
            }
        } else if (fragment instanceof WaterPhotoFrameFragment) {
            // Each press closes only the innermost open panel: operation layout first, then the
            // sticker item list, then the category list. flyOut is given the open panel first and
            // the next outer view second.
            if (WaterPhotoFrameFragment.stickerOperationLayout.getVisibility() == View.VISIBLE) {
                // The opacity slider is hidden at once rather than animated, because it sits
                // inside the operation panel being closed.
                WaterPhotoFrameFragment.opacitySeekbarLayout.setVisibility(View.GONE);
                WaterPhotoFrameFragment.flyOut(WaterPhotoFrameFragment.stickerOperationLayout, WaterPhotoFrameFragment.bottomLayout);
            } else if (WaterPhotoFrameFragment.sticker_item_recycler_view.getVisibility() == View.VISIBLE) {
                WaterPhotoFrameFragment.flyOut(WaterPhotoFrameFragment.sticker_item_recycler_view, WaterPhotoFrameFragment.sticker_cat_recycler_view);
            } else if (WaterPhotoFrameFragment.sticker_cat_recycler_view.getVisibility() == View.VISIBLE) {
                WaterPhotoFrameFragment.flyOut(WaterPhotoFrameFragment.sticker_cat_recycler_view, WaterPhotoFrameFragment.fab);
            } else {
                // Reached only when no panel is open. The listener finishes this screen, starts
                // MainActivity and applies the right-swipe transition.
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
            // Any other fragment, or an empty container, gets the default back handling.
            super.onBackPressed();
        }

    }
}
