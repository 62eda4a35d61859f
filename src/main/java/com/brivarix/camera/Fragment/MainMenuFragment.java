/*
 * Shows the app's home menu of tool buttons and sends each tap to a screen, the gallery picker or
 * the rating flow. onCreateView binds the views, makes this fragment the listener for all of them,
 * and sets their images and animations. onClick then picks the action by view id. The two
 * photo-editing tools set static fields on MainActivity and then open the system image chooser.
 * The water photo frame entry is gated by a stored rating status and may pass through
 * Complusure_rating's dialog first. Each screen launch is followed by ActivityTransition.swipeLeft
 * on the host activity.
 */
package com.brivarix.camera.Fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.PhotoFrameModule.activities.PhotoFrameActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.WaterPhotoFrameModule.activities.WaterPhotoFrameActivity;
import com.brivarix.camera.activities.GalleryView;
import com.brivarix.camera.activities.LocalBaseActivity;
import com.brivarix.camera.activities.MainActivity;
import com.brivarix.camera.activities.MoreAdsActivity;
import com.brivarix.camera.activities.PrivacyPolicyActivity;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

    private LocalBaseActivity.OnRateListner onRateListner;

    @BindView(R.id.ic_moreapps)
    LottieAnimationView ic_moreapps;

    @BindView(R.id.ic_lensflare)
    ImageView ic_lensflare;

    @BindView(R.id.ic_photoeditor)
    ImageView ic_photoeditor;

    @BindView(R.id.ic_privacy)
    LottieAnimationView ic_privacy;

    @BindView(R.id.ic_light_leaks)
    ImageView ic_light_leaks;

    @BindView(R.id.ic_mywork)
    LottieAnimationView ic_mywork;

    @BindView(R.id.ic_rateme)
    LottieAnimationView ic_rateme;

    @BindView(R.id.ic_photoframe)
    LottieAnimationView ic_photoframe;

    @BindView(R.id.new_tag)
    LottieAnimationView new_tag;


    private AppPrefs appPref;



    /**
     * Checked on each lens-flare tap; it starts true, so those taps open PhotoFrameActivity.
     */
    boolean lensflareEnabled = true;


    public MainMenuFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
        // Binding must come before the listener calls below, since the @BindView fields stay null
        // until ButterKnife assigns them from rootView.
        ButterKnife.bind(this, rootView);

        // All eight buttons share this fragment as listener, so onClick tells them apart by view
        // id; new_tag gets no listener.
        ic_privacy.setOnClickListener(this);
        ic_mywork.setOnClickListener(this);
        ic_moreapps.setOnClickListener(this);
        ic_rateme.setOnClickListener(this);
        ic_lensflare.setOnClickListener(this);
        ic_photoeditor.setOnClickListener(this);
        ic_light_leaks.setOnClickListener(this);
        ic_photoframe.setOnClickListener(this);



        // These Lottie views are given static drawables; ic_photoframe below is the only one given
        // animation data.
        ic_privacy.setImageResource(R.drawable.ic_privacy_policy);

        ic_mywork.setImageResource(R.drawable.ic_folder);
        ic_moreapps.setImageResource(R.drawable.ic_plus);
        ic_rateme.setImageResource(R.drawable.ic_big_star);

        // The JSON is read from the asset named three_d_water, and the same name is passed as the
        // cache key; the animation then starts at once.
        ic_photoframe.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "three_d_water"), "three_d_water");
        ic_photoframe.playAnimation();

        new_tag.setImageResource(R.drawable.new_tag);
        // Repeat count 1 with REVERSE means each playAnimation call on ic_privacy runs forward and
        // then back once; the view is drawn at twice its scale.
        ic_privacy.setScale(2.0f);
        ic_privacy.setRepeatCount(1);
        ic_privacy.setRepeatMode(ValueAnimator.REVERSE);

        appPref = new AppPrefs(getActivity());

        return rootView;
    }

    /**
     * Arguments set through setArguments are kept when the system re-creates the fragment, which a
     * constructor parameter would not be; the text is stored under the key msg.
     */
    public static MainMenuFragment newInstance(String text) {

        MainMenuFragment f = new MainMenuFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ic_moreapps:
                ic_moreapps.playAnimation();
                startActivity(new Intent(getActivity(), MoreAdsActivity.class));
                ActivityTransition.swipeLeft(getActivity());
                break;

            case R.id.ic_mywork:
                ic_mywork.playAnimation();
                startActivity(new Intent(getActivity(), GalleryView.class));
                ActivityTransition.swipeLeft(getActivity());
                break;

            // Both editor tools set counter to 4 and differ only in Cat: 3 here and 5 for light
            // leaks. Both fields are set before the chooser opens, and the picked image comes back
            // later under MainActivity.REQUEST_PICK.
            case R.id.ic_photoeditor:
                MainActivity.counter = 4;
                MainActivity.Cat = 3;
                pickFromGallery();
                break;

            case R.id.ic_light_leaks:
                MainActivity.counter = 4;
                MainActivity.Cat = 5;
                pickFromGallery();

                break;

            case R.id.ic_lensflare:

                if (lensflareEnabled) {
                    startActivity(new Intent(getActivity(), PhotoFrameActivity.class));
                    ActivityTransition.swipeLeft(getActivity());
                } else {
                    lensflareEnabled = false;
                }
                break;

            case R.id.ic_privacy:
                ic_privacy.playAnimation();
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                ActivityTransition.swipeLeft(getActivity());
                break;
            case R.id.ic_rateme:
                ic_rateme.playAnimation();
                CommonUtilities.rateApp(getActivity());
                break;
            case R.id.ic_photoframe:
                // A missing rating_status reads as "0", so by default the frame screen opens
                // directly; any other stored value sends the tap through Complusure_rating.
                SharedPreferences adsData = getActivity().getSharedPreferences("ads_data", Context.MODE_PRIVATE);
                String rating_status = adsData.getString("rating_status", "0");
                if (rating_status.equals("0")) {
                    ic_photoframe.playAnimation();
                    startActivity(new Intent(getActivity(), WaterPhotoFrameActivity.class));
                    ActivityTransition.swipeLeft(getActivity());
                } else {
                    Complusure_rating();
                }
                break;
        }
    }

    /**
     * Asks for any openable image through a chooser titled Select Picture; the pick is returned to
     * this fragment's activity-result flow with request code MainActivity.REQUEST_PICK.
     */
    public void pickFromGallery() {
        Intent intent = new Intent();

        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), MainActivity.REQUEST_PICK);


    }

    /**
     * Shows the rating dialog only while AppPrefs records no earlier rating; once one is recorded,
     * the tap goes straight to WaterPhotoFrameActivity, just as the "0" status path in onClick
     * does.
     */
    public void Complusure_rating() {
        final AppPrefs objPref = new AppPrefs(getActivity());

        if (!objPref.getAlreadyRateApp()) {
            final Dialog ratingDialog = new Dialog(getActivity());
            ratingDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ratingDialog.setContentView(R.layout.rating_dialog);
            LottieAnimationView splash = ratingDialog.findViewById(R.id.splash);

            splash.setImageResource(R.mipmap.ic_launcher);

            final RatingBar ratingbar = ratingDialog.findViewById(R.id.ratingbar);
            ImageView img_close = ratingDialog.findViewById(R.id.img_close);
            Button btn_feedback = ratingDialog.findViewById(R.id.btn_feedback);
            Button btn_rate = ratingDialog.findViewById(R.id.btn_rate);

            // Feedback closes the dialog without setting the already-rated flag, so the dialog
            // appears again on the next gated frame tap.
            btn_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingDialog.dismiss();
                    CommonUtilities.sendFeedback(getActivity());
                }
            });

            btn_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before the rating is read, so any press of this button
                    // counts as rated. For example, 4 stars closes the dialog and opens the store
                    // rating, 1 to 3 stars only close it, and 0 stars shows a toast and leaves the
                    // dialog open.
                    objPref.setAlreadyRateApp(true);
                    if (ratingbar.getRating() > 3) {
                        ratingDialog.dismiss();
                        CommonUtilities.rateApp(getActivity());
                    } else if (ratingbar.getRating() == 0) {
                        Toast.makeText(getContext(), "Please Rate App...", Toast.LENGTH_SHORT).show();
                    } else {
                        ratingDialog.dismiss();
                    }
                }
            });

            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ratingDialog.dismiss();
                }
            });

            // The dialog is not cancelable, so back presses and outside taps are ignored; only the
            // close icon, feedback, or rating with at least one star closes it.
            ratingDialog.setCancelable(false);
            ratingDialog.show();
        } else {
            ic_photoframe.playAnimation();
            startActivity(new Intent(getActivity(), WaterPhotoFrameActivity.class));
            ActivityTransition.swipeLeft(getActivity());
        }
    }
}
