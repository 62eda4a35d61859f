/*
 * Final screen after an image is saved. It shows the saved bitmap and offers sharing, rating,
 * feedback, app sharing, the gallery and a way home. onCreate loads a native ad with a second
 * provider as fallback, reads the image path from the "FinalURI" extra, wires all the buttons to
 * one onClick switch, and shows the shared CommonUtilities.FinalBitmap. The share branches build
 * an intent from that extra. Two of them pin a package with setPackage; the third looks one up
 * among the apps that can take the intent. The back key goes through a rating dialog, and the
 * static SingleIn uses the stored activity as its animation context.
 */
package com.brivarix.camera.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;

import java.util.List;

public class FinalImageActivity extends LocalBaseActivity implements View.OnClickListener {

    /**
     * Context for the static SingleIn. onDestroy clears it only if it still points to this
     * instance, so a newer screen's value survives.
     */
    private static AppCompatActivity activity;
    LottieAnimationView imgfacebook, imgWhatsup, imgInsta, imgMoreApp;
    RoundedImageView profile_image;
    private String imagePath;
    Bundle bundle;
    private AppPrefs objpref;
    Button btn_rate, btn_feedback;
    /**
     * Shared by every SingleIn call; each call replaces the previous animation.
     */
    private static Animation animation;
    Advertisement_class ads;
    private static final int REQUEST_PLAY_STORE = 5;
    LinearLayout ll_Share_App;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_final_image);
        activity = this;
        ads=new Advertisement_class();
        // Only the failure callback of the first request acts; it loads the second provider's ad
        // into the same container. All other callbacks at both levels are empty.
        ads.Admob_Native(this, (RelativeLayout) findViewById(R.id.native_ads), new Advertisement_class.OnAdsListner() {
            @Override
            public void onAdsLoaded(Ad ad) {

            }

            @Override
            public void onAdsFailedToLoad(int errorCode) {
                // Fall back to a Facebook native ad when AdMob fails
                ads.FbNative(FinalImageActivity.this,(RelativeLayout) findViewById(R.id.native_ads), new Advertisement_class.OnAdsListner() {
                    @Override
                    public void onAdsLoaded(Ad ad) {

                    }

                    @Override
                    public void onAM_Native_AdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdsDismissed() {

                    }
                    
                });
            }

            @Override
            public void onAdsDismissed() {

            }

            @Override
            public void onAM_Native_AdsLoaded() {

            }
        });
        // If the intent has no extras, getExtras returns null and the resulting exception is
        // caught here. bundle then stays null, and the share branches below fall into their catch
        // blocks.
        try {
            bundle = getIntent().getExtras();
            imagePath = bundle.getString("FinalURI");
        } catch (Exception e) {
            e.printStackTrace();
        }

        objpref = new AppPrefs(this);
        RelativeLayout nativeAds = (RelativeLayout) findViewById(R.id.nativeAds);
        imgWhatsup = (LottieAnimationView) findViewById(R.id.imgWhatsup);
        imgfacebook = (LottieAnimationView) findViewById(R.id.imgfacebook);
        imgInsta = (LottieAnimationView) findViewById(R.id.imgInsta);
        imgMoreApp = (LottieAnimationView) findViewById(R.id.imgMoreApp);
        imgWhatsup.setOnClickListener(this);
        imgfacebook.setOnClickListener(this);
        imgInsta.setOnClickListener(this);
        imgMoreApp.setOnClickListener(this);

        btn_rate = (Button) findViewById(R.id.btn_rate);
        btn_rate.setOnClickListener(this);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        btn_feedback.setOnClickListener(this);
        ll_Share_App = (LinearLayout) findViewById(R.id.ll_Share_App);
        ll_Share_App.setOnClickListener(this);

        LottieAnimationView imgButtonImage = (LottieAnimationView) findViewById(R.id.imgButtonImage);
        imgButtonImage.setVisibility(View.VISIBLE);
        imgButtonImage.setOnClickListener(this);
        // The icons are set in code here, after the listeners are attached.
        imgButtonImage.setImageResource(R.drawable.ic_home);
        imgInsta.setImageResource(R.drawable.ic_insta_ad);
        imgfacebook.setImageResource(R.drawable.ic_face);
        imgWhatsup.setImageResource(R.drawable.ic_watsup);
        imgMoreApp.setImageResource(R.drawable.ic_plus);

        profile_image = (RoundedImageView) findViewById(R.id.profile_image);
        profile_image.setOnClickListener(this);
        // FinalBitmap is a static shared with other code, so a failure from the call is caught and
        // only printed.
        try {
            profile_image.setImageBitmap(CommonUtilities.FinalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every button; the view id picks the action.
        switch (v.getId()) {
            case R.id.imgButtonImage:
                // Finishes before starting MainActivity, so this screen is not left under the home
                // screen.
                finish();
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                ActivityTransition.swipeLeft(getActivity());
                break;
            case R.id.btn_rate:
                CommonUtilities.rateApp(getActivity());
                break;
            case R.id.btn_feedback:
                CommonUtilities.sendFeedback(getActivity());
                break;
            case R.id.ll_Share_App:
                CommonUtilities.shareApps(getActivity());
                break;
            case R.id.profile_image:
                Intent j = new Intent(this, GalleryView.class);
                startActivity(j);
                ActivityTransition.swipeLeft(getActivity());
                break;
            case R.id.imgWhatsup:
                try {
                    // setPackage limits the chooser to one package. If nothing matches,
                    // startActivity throws ActivityNotFoundException and the inner catch shows the
                    // toast. The outer catch covers failures while building the intent, such as a
                    // null bundle.
                    Intent intent = CommonUtilities.shareImageIntent(this, bundle.getString("FinalURI"));
                    intent.setPackage("com.whatsapp");
                    try {
                        startActivity(Intent.createChooser(intent, "Share Image!"));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imgInsta:
                try {
                    // Same flow as the branch above with a different package, each failure giving
                    // this branch's own not-installed toast.
                    Intent intent = CommonUtilities.shareImageIntent(this, bundle.getString("FinalURI"));
                    intent.setPackage("com.instagram.android");
                    try {
                        startActivity(Intent.createChooser(intent, "Share Image!"));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, "Instagram have not been installed.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Instagram have not been installed.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imgfacebook:
                try {
                    Intent intent = CommonUtilities.shareImageIntent(this, bundle.getString("FinalURI"));
                    boolean installed = false;
                    PackageManager pm = getPackageManager();
                    // Rather than pinning a package blindly, this lists every activity that can
                    // take the share intent and picks the first whose lowercased package name
                    // starts with the target prefix. For a list of an unrelated app followed by a
                    // matching one, the loop skips the first, sets the second and stops.
                    List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
                    for (ResolveInfo resolveInfo : appList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        if (packageName.toLowerCase().startsWith("com.facebook.katana")) {
                            intent.setPackage(packageName);
                            installed = true;
                            break;
                        }
                    }
                    if (installed) {
                        // The matched package is started directly, without a chooser, because only
                        // one target remains.
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "FaceBook have not been installed.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // As in the WhatsApp and Instagram branches, a failure shows the not-installed
                    // message.
                    e.printStackTrace();
                    Toast.makeText(this, "FaceBook have not been installed.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imgMoreApp:
                // Unlike the branches above, no package is set, so the chooser lists every app
                // that accepts the image.
                shareImage();
                break;
        }
    }

    /**
     * Any failure, including a null bundle, is only printed, so the tap does nothing visible.
     */
    private void shareImage() {
        try {
            Intent intent = CommonUtilities.shareImageIntent(this, bundle.getString("FinalURI"));
            startActivity(Intent.createChooser(intent, "Share Image!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the reminder-later callback is handled here. It opens MainActivity, finishes this
        // screen and swipes right.
        showRatingDialogDefault(new OnRateListner() {
            @Override
            public void onReminderLater() {
                startActivity(new Intent(getActivity(), MainActivity.class));
                finish();
                ActivityTransition.swipeRight(getActivity());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The static field would otherwise keep this destroyed screen alive.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Loads the animation with the static activity as context, so it relies on an instance having
     * run onCreate. The listener is attached right after startAnimation, before the first frame
     * runs. The view becomes VISIBLE only when the animation ends.
     */
    public static void SingleIn(final View view) {

        animation = AnimationUtils.loadAnimation(activity, R.anim.holder_bottom_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Clears the listener of the animation that ended, not the shared static field,
                // which a later SingleIn call may already have replaced.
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
