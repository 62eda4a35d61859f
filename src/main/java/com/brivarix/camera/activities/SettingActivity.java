/*
 * A settings screen that loads a banner ad and sends each tapped row to another screen or a shared
 * helper. Every row uses this activity as its listener, and onClick dispatches on the view id. The
 * more, rate, share and feedback rows go through CommonUtilities. The other rows start an activity
 * and play a slide transition.
 */
package com.brivarix.camera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;

public class SettingActivity extends LocalBaseActivity implements View.OnClickListener {

    ImageView home1;
    Advertisement_class ads;
    TextView more, rate, share, Feedback, update, version, privacy, appo_lic;
    private TextView subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ads = new Advertisement_class();
        // The banner goes into the BannerAds container of this layout.
        ads.Admob_Banner_simple(SettingActivity.this, (RelativeLayout) findViewById(R.id.BannerAds));

        // Each view below registers this activity as its click listener, so every tap reaches
        // onClick.
        home1 = (ImageView) findViewById(R.id.home1);
        home1.setImageResource(R.drawable.ic_home);
        home1.setOnClickListener(this);
        more = (TextView) findViewById(R.id.more);
        more.setOnClickListener(this);
        rate = (TextView) findViewById(R.id.rate);
        rate.setOnClickListener(this);
        share = (TextView) findViewById(R.id.share);
        share.setOnClickListener(this);
        Feedback = (TextView) findViewById(R.id.Feedback);
        Feedback.setOnClickListener(this);
        update = (TextView) findViewById(R.id.update);
        update.setOnClickListener(this);
        version = (TextView) findViewById(R.id.version);
        version.setOnClickListener(this);
        privacy = (TextView) findViewById(R.id.privacy);
        privacy.setOnClickListener(this);
        appo_lic = (TextView) findViewById(R.id.appo_lic);
        appo_lic.setOnClickListener(this);
        subscription = (TextView) findViewById(R.id.subscription);
        subscription.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Because dispatch is by view id, a new row needs both a listener in onCreate and a case
        // here. Ids with no case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.subscription:
                startActivity(new Intent(getActivity(), InAppPurchaseActivity.class));
                ActivityTransition.swipeLeft(getActivity());
                break;
            // Unlike the other rows that start activities, home plays a right swipe. This screen
            // is not finished, so it stays on the back stack.
            case R.id.home1:
                Intent w = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(w);
                ActivityTransition.swipeRight(getActivity());

                break;
            case R.id.more:
                CommonUtilities.moreApps(getActivity());
                break;
            case R.id.rate:
                CommonUtilities.rateApp(getActivity());
                break;
            case R.id.share:
                CommonUtilities.shareApps(getActivity());
                break;
            case R.id.Feedback:
                CommonUtilities.sendFeedback(getActivity());
                break;
            case R.id.update:
                startActivity(new Intent(getActivity(), UpdateActivity.class));
                ActivityTransition.swipeLeft(getActivity());
                break;
            // The version row is clickable too and opens its own screen rather than only showing
            // text.
            case R.id.version:
                startActivity(new Intent(getActivity(), VersionActivity.class));
                ActivityTransition.swipeLeft(getActivity());
                break;
            case R.id.privacy:
                // Started from the application context, while the other rows use the activity.
                startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
                ActivityTransition.swipeLeft(getActivity());

                break;
            case R.id.appo_lic:
                startActivity(new Intent(getActivity(), ApposelfActivity.class));
                ActivityTransition.swipeLeft(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A right swipe, matching the home button and reversing the left slide used when
        // sub-screens open.
        ActivityTransition.swipeRight(getActivity());
    }


}
