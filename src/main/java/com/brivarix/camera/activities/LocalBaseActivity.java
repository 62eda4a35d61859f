/*
 * Base activity that the app's screens extend, as GalleryView does: it forwards resumes and pauses
 * to a StartAppAd instance and to MobclickAgent, sets the purchase flag from saved preferences on
 * create, and offers ready-made dialogs. The two rating dialogs store the caller's OnRateListner
 * and report through onReminderLater when skipped or after a low rating; onActivityResult also
 * calls it for request code 153. The reset and delete dialogs load an ad into their layout, ignore
 * back presses and outside taps, and run their callback only from Yes. Subclasses overriding
 * onResume or onPause must call super to keep ad and analytics tracking paired.
 */
package com.brivarix.camera.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.Advertisement_class;
import com.brivarix.camera.Advertisement_class1;
import com.brivarix.camera.GlobalApplication;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.Utils.ConnectionDetector;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.umeng.analytics.MobclickAgent;

public class LocalBaseActivity extends AppCompatActivity {
    /**
     * Holds the runtime class name, so inside GalleryView it names that subclass, not this base
     * class.
     */
    public final String TAG = getClass().getName();
    /**
     * Created in the constructor with the activity itself, before onCreate has run, then driven by
     * onResume and onPause below.
     */
    private StartAppAd startAppAd;
    /**
     * Set by either rating dialog and read in onActivityResult; it stays null until one of them
     * has been called on this instance.
     */
    private OnRateListner onRateListner;
    private GlobalApplication app;
    private ConnectionDetector cd;


    public LocalBaseActivity() {
        startAppAd = new StartAppAd(getActivity());
    }

    /**
     * Shows the dialog only when getShowRatingDialog returns exactly 1 and the app is not yet
     * rated; otherwise the caller gets onReminderLater at once.
     */
    public void showRatingDialog(final OnRateListner onRateListner) {
        this.onRateListner = onRateListner;
        final AppPrefs objPref = new AppPrefs(getActivity());

        if (objPref.getShowRatingDialog() == 1 && !objPref.getAlreadyRateApp()) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rating_dialog);
            LottieAnimationView img_rating = dialog.findViewById(R.id.splash);
            img_rating.setImageResource(R.drawable.ic_launcher);
            final RatingBar bar = dialog.findViewById(R.id.ratingbar);
            ImageView btn_close = dialog.findViewById(R.id.img_close);
            final Button btn_feedback = dialog.findViewById(R.id.btn_feedback);
            Button btn_rate = dialog.findViewById(R.id.btn_rate);

            btn_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Feedback dismisses and sends feedback without calling the listener or
                    // marking the app as rated.
                    dialog.dismiss();
                    CommonUtilities.sendFeedback(getActivity());
                }
            });


            btn_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Written before the rating is checked, so even a tap at zero stars, which
                    // keeps the dialog open with a toast, stops both rating dialogs from showing
                    // again.
                    objPref.setAlreadyRateApp(true);

                    // Example: 4 or 5 stars dismiss and call CommonUtilities.rateApp; 0 shows the
                    // toast and keeps the dialog; any rating above 0 up to 3 dismisses and calls
                    // onReminderLater.
                    if (bar.getRating() > 3) {
                        dialog.dismiss();
                        CommonUtilities.rateApp(getActivity());
                    } else if (bar.getRating() == 0) {
                        Toast.makeText(LocalBaseActivity.this, "Please Rate App...", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        onRateListner.onReminderLater();
                    }
                }
            });

            // Closing here only dismisses; the listener is not called, unlike the close button in
            // showRatingDialogDefault.
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Not cancelable, so back presses and outside taps leave it open; only feedback, rate
            // with a non-zero rating, or close dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            onRateListner.onReminderLater();
        }
    }

    /**
     * Same dialog as showRatingDialog, but shown whenever the app is not yet rated, whatever
     * getShowRatingDialog returns, with the mipmap launcher icon and a close button that also
     * calls onReminderLater.
     */
    public void showRatingDialogDefault(final OnRateListner onRateListner) {
        this.onRateListner = onRateListner;
        final AppPrefs objPref = new AppPrefs(getActivity());
        if (!objPref.getAlreadyRateApp()) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.rating_dialog);
            LottieAnimationView img_rating = dialog.findViewById(R.id.splash);

            img_rating.setImageResource(R.mipmap.ic_launcher);

            final RatingBar bar = dialog.findViewById(R.id.ratingbar);
            ImageView btn_close = dialog.findViewById(R.id.img_close);
            final Button btn_feedback = dialog.findViewById(R.id.btn_feedback);
            Button btn_rate = dialog.findViewById(R.id.btn_rate);

            btn_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    CommonUtilities.sendFeedback(getActivity());
                }
            });

            btn_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    objPref.setAlreadyRateApp(true);

                    // Same thresholds as in showRatingDialog: above 3 calls rateApp, 0 keeps the
                    // dialog with a toast, anything else calls onReminderLater.
                    if (bar.getRating() > 3) {
                        dialog.dismiss();
                        CommonUtilities.rateApp(getActivity());
                    } else if (bar.getRating() == 0) {
                        Toast.makeText(LocalBaseActivity.this, "Please Rate App...", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        onRateListner.onReminderLater();
                    }
                }
            });

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    onRateListner.onReminderLater();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        } else {
            onRateListner.onReminderLater();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 153: returning from the rate-app screen
        if (requestCode == 153) {
            // Null when no rating dialog was opened by this instance, for example when a subclass
            // uses 153 for a result of its own.
            if (onRateListner != null) {
                onRateListner.onReminderLater();
            }
        }
        // super still receives every result, including 153, so the framework can pass results on
        // to fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cd = new ConnectionDetector(getActivity());

        app = (GlobalApplication) getApplication();

        AppPrefs prefs = new AppPrefs(this);
        // Only ever sets the static flag to true; any other stored value leaves it as it was, so
        // it is never cleared here, and getInapp must not return null or equals throws.
        if (prefs.getInapp().equals("Purchased")) {
            CommonUtilities.purchase = true;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // These calls pair with those in onPause; a subclass override that skips super leaves the
        // ad and analytics tracking unbalanced.
        startAppAd.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns this activity, so code here and in subclasses can call getActivity() as a fragment
     * would.
     */
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * Confirmation dialog on the my_new_reset_dilog layout with an Fb_Banner_AD_250 ad in
     * native_ads; onReset runs only from Yes, after the dialog is dismissed.
     */
    public void sureResetDilog(Context activity, OnResetListner onResetListener) {
        Dialog resetDialog = new Dialog(activity);
        resetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resetDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
        resetDialog.setContentView(R.layout.my_new_reset_dilog);

        TextView txtNo = resetDialog.findViewById(R.id.btnNo);
        TextView txtYes = resetDialog.findViewById(R.id.btnYes);

        RelativeLayout nativeLayout = resetDialog.findViewById(R.id.native_ads);
        Advertisement_class1 adClass = new Advertisement_class1();
        adClass.Fb_Banner_AD_250(activity, nativeLayout);

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cancel listener set, the cancel after dismiss changes nothing further,
                // and No never calls onResetListener.
                resetDialog.dismiss();
                resetDialog.cancel();
            }
        });
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
                onResetListener.onReset();
            }
        });

        resetDialog.setCancelable(false);
        resetDialog.show();
    }


    /**
     * Uses the reset_dialog layout but replaces its heading with the delete question, and fills
     * native_ads through Advertisement_class rather than Advertisement_class1; onDelete runs only
     * from Yes.
     */
    public void showDeleteDilog(Context activity, OnDeleteListner onDeleteListener) {
        Dialog deleteDialog = new Dialog(activity);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
        deleteDialog.setContentView(R.layout.reset_dialog);

        TextView txtNo = deleteDialog.findViewById(R.id.btnNo);
        TextView txtYes = deleteDialog.findViewById(R.id.btnYes);
        TextView heading = deleteDialog.findViewById(R.id.heading);
        heading.setText("Are you Sure, You want to Delete this Image?");
        RelativeLayout nativeLayout = deleteDialog.findViewById(R.id.native_ads);
        Advertisement_class adClass = new Advertisement_class();
        adClass.Admob_medium_Banner(activity, nativeLayout);

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                deleteDialog.cancel();
            }
        });
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                onDeleteListener.onDelete();
            }
        });

        deleteDialog.setCancelable(false);
        deleteDialog.show();
    }

    /**
     * Same as sureResetDilog except that it uses the reset_dialog layout and keeps that layout's
     * own heading.
     */
    public void showResetDialog(Context activity, OnResetListner onResetListener) {
        Dialog resetDialog = new Dialog(activity);
        resetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resetDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
        resetDialog.setContentView(R.layout.reset_dialog);

        TextView txtNo = resetDialog.findViewById(R.id.btnNo);
        TextView txtYes = resetDialog.findViewById(R.id.btnYes);

        RelativeLayout nativeLayout = resetDialog.findViewById(R.id.native_ads);
        Advertisement_class1 adClass = new Advertisement_class1();
        adClass.Fb_Banner_AD_250(activity, nativeLayout);

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
                resetDialog.cancel();
            }
        });
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
                onResetListener.onReset();
            }
        });

        resetDialog.setCancelable(false);
        resetDialog.show();
    }

    /**
     * Can only be left through Yes, which finishes this activity through getActivity(), not the
     * Context passed in; when another Context is given, the dialog belongs to it but this activity
     * still finishes.
     */
    public void showNoInternetDialog(Context activity) {
        Dialog noInternetDialog = new Dialog(activity);
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        noInternetDialog.setContentView(R.layout.no_internet_dialog);

        TextView txtYes = noInternetDialog.findViewById(R.id.btnYes);

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noInternetDialog.dismiss();
                getActivity().finish();
            }
        });

        noInternetDialog.setCancelable(false);
        noInternetDialog.show();
    }

    /**
     * Called after a rating above 0 up to 3 stars, when either rating dialog is skipped, when
     * showRatingDialogDefault is closed, and on request code 153.
     */
    public interface OnRateListner {
        void onReminderLater();
    }

    /**
     * Run only from the Yes button of sureResetDilog and showResetDialog.
     */
    public interface OnResetListner {
        void onReset();
    }

    /**
     * Run only from the Yes button of showDeleteDilog.
     */
    public interface OnDeleteListner {
        void onDelete();
    }

}
