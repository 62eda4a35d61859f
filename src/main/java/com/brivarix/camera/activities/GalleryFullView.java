/*
 * Full-screen viewer for one saved gallery image, named by the "FileName" extra. Its path is the
 * external storage root, then the folder from CommonUtilities.getSaveImagePathGallery, then that
 * name, rebuilt the same way for display, sharing and deletion. onCreate shows a static progress
 * dialog, loads a banner ad, wires the share, delete and purchase buttons, then calls fillData,
 * which shows the file if it exists and dismisses the dialog. Two instance methods animate a
 * header view in or out through a shared static animation.
 */
package com.brivarix.camera.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivityNew;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;

import java.io.File;

public class GalleryFullView extends LocalBaseActivity implements View.OnClickListener, View.OnTouchListener {

    ImageView imgMain, imgDelete;
    TextView txtHeaderName;
    LottieAnimationView imgButtonImage;
    View header;
    FrameLayout frameLayout;
    private static Animation animation;

    int Counter = 0;
    Advertisement_class ads;
    Bundle bundle;
    /**
     * Static, so it holds the dialog of the latest showProgress call from any instance.
     */
    public static ProgressDialog dia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery_full_view);
        ads=new Advertisement_class();
        // Shown before the views are set up and dismissed at the end of fillData, so it covers
        // only the rest of onCreate.
        showProgress();
        ads.Admob_Banner_simple(this, (RelativeLayout) findViewById(R.id.BannerAds));

        FrameLayout subscribe = (FrameLayout) findViewById(R.id.sub);
        subscribe.setOnClickListener(this);

        FrameLayout noads = (FrameLayout) findViewById(R.id.noads);
        noads.setOnClickListener(this);

        imgButtonImage = (LottieAnimationView) findViewById(R.id.imgButtonImage);
        imgButtonImage.setImageResource(R.drawable.ic_share);
        imgButtonImage.setColorFilter(Color.BLACK);
        imgButtonImage.setVisibility(View.VISIBLE);
        imgButtonImage.setOnClickListener(this);

        txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("My Gallery ");
        txtHeaderName.setTextSize(16);
        txtHeaderName.setGravity(Gravity.CENTER);

        // Kept for the whole screen; fillData, shareImage and the delete callback all read
        // "FileName" from it.
        bundle = getIntent().getExtras();


        imgMain = (ImageView) findViewById(R.id.imgGallerImageView);
        header = findViewById(R.id.header);
        frameLayout = (FrameLayout) findViewById(R.id.MainContainer);

        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        imgDelete.setOnClickListener(this);
        fillData();
        imgMain.setOnTouchListener(this);
    }

    private void fillData() {
        String path= Environment.getExternalStorageDirectory().toString();
        // The parts are joined with no separator added, so the folder string must carry its own
        // slashes. With root "/sdcard", folder "/Gallery/" and name "a.png" the path is
        // "/sdcard/Gallery/a.png".
        File file=new File(path+CommonUtilities.getSaveImagePathGallery(getActivity())+ bundle.get("FileName"));
        // A missing file leaves the image view empty, but the progress dialog is still dismissed
        // below.
        if(file.exists()) {
            Uri myUri = Uri.fromFile(file);
            imgMain.setImageURI(myUri);
        }
        dismissProgress();
    }

    private void shareImage() {
        // Rebuilds the same path as fillData and hands it to the share intent helper, then shows a
        // chooser.
        Intent intent = CommonUtilities.shareImageIntent(this, Environment.getExternalStorageDirectory().toString()+CommonUtilities.getSaveImagePathGallery(getActivity())+ bundle.get("FileName"));
        startActivity(Intent.createChooser(intent, "Share Image!"));
    }
    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }
    public void dismissProgress() {
        // Guarded so a dialog already closed is not dismissed again.
        if (dia.isShowing()) {
            dia.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The right-swipe transition is applied after this screen finishes.
        super.onBackPressed();
        finish();
        ActivityTransition.swipeRight(getActivity());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgButtonImage:
                shareImage();
                break;
            case R.id.sub:
                startActivity(new Intent(this, InAppPurchaseActivity.class));
                ActivityTransition.swipeLeft(getActivity());
                break;
            case R.id.noads:
                startActivity(new Intent(this, InAppPurchaseActivityNew.class));
                ActivityTransition.swipeLeft(getActivity());
                break;
            case R.id.imgDelete:
                // The file is deleted only from the confirm callback. It rebuilds the path as in
                // fillData, deletes the file, shows a toast and closes this screen.
                showDeleteDilog(getActivity(), new OnDeleteListner() {
                    @Override
                    public void onDelete() {
                        String path= Environment.getExternalStorageDirectory().toString()+ CommonUtilities.getSaveImagePathGallery(getActivity())+bundle.get("FileName");
                        File fdelete = new File(path);
                        fdelete.delete();
                        Toast.makeText(getActivity(), "Image Deleted Successfully.", Toast.LENGTH_SHORT).show();
                        GalleryFullView.this.finish();
                    }
                });
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the image view's own touch handling
        // still runs.
        int action = event.getAction();

        return false;
    }


    /**
     * Plays the header-out animation and sets the view GONE when it ends, clearing the listener of
     * the animation that finished. Each call replaces the shared static animation.
     */
    public void SingleHeaderOut(final View view) {
        animation = AnimationUtils.loadAnimation(this, R.anim.header_bottom_back_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Mirror of SingleHeaderOut: plays the header-in animation and makes the view VISIBLE only
     * when it ends, so it can start hidden.
     */
    public void SingleHeaderIn(final View view) {

        animation = AnimationUtils.loadAnimation(this, R.anim.header_bottom_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }
}
