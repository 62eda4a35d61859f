/*
 * Runs the home screen. onCreate binds the views, fills the pager and its dot indicator, wires the
 * three icon buttons, loads a banner and a native ad, starts a service and copies bundled packs. A
 * photo picked from a menu page returns through onActivityResult and goes to a square uCrop whose
 * JPEG lands in the cache. handleCropResult then turns that file into the shared CommonUtilities
 * bitmaps and opens the editor chosen by the static Cat. Because Cat and counter are static, the
 * menu tiles must set them before starting the pick.
 */
package com.brivarix.camera.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class;
import com.brivarix.camera.AutoInterstitialAds.OnClearFromRecentService;
import com.brivarix.camera.Fragment.MainMenuFragment;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivityNew;
import com.brivarix.camera.InstaSquareModule.activities.FragmentParentActivity;
import com.brivarix.camera.LightLeaksModule.activities.LightLeaksActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;
import com.facebook.ads.Ad;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * The main menu: a pager of menu pages with dots, the settings, no-ads and gift icons, and the
 * ads. The menu's two editor tiles pick a photo here; it is cropped and handed to the editor that
 * Cat names (3: square editor, 5: light leaks).
 */
public class MainActivity extends LocalBaseActivity implements View.OnClickListener {

    /** Set by the menu tiles before the pick: counter is 4, Cat the editor to open. */
    public static int counter, Cat;

    /** The request code of the menu's photo pick. */
    public static final int REQUEST_PICK = 1;
    /**
     * Number of pager pages; with 1 the adapter only ever builds the "Menu 1" fragment.
     */
    private static final int MENU_PAGES = 1;

    @BindView(R.id.lottie_giftimg)
    LottieAnimationView giftimg;
    @BindView(R.id.lottie_settingimg)
    ImageView settingimg;
    @BindView(R.id.lottie_noadsimg)
    ImageView lottie_noadsimg;
    @BindView(R.id.native_ads)
    RelativeLayout nativeAds;
    @BindView(R.id.viewPager)
    ViewPager pager;
    @BindView(R.id.indicator)
    WormDotsIndicator indicator;
    @BindView(R.id.BannerAds)
    RelativeLayout BannerAds;
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.imgBg_border)
    ImageView imgBg_border;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView because the @BindView fields are looked up in the
        // inflated layout, and every later line uses them.
        ButterKnife.bind(this);

        pager.setAdapter(new MenuPagerAdapter(getSupportFragmentManager()));
        // The indicator reads the pager's adapter, so it is attached only after setAdapter.
        indicator.setViewPager(pager);

        settingimg.setOnClickListener(this);
        lottie_noadsimg.setOnClickListener(this);
        giftimg.setOnClickListener(this);
        giftimg.setImageResource(R.drawable.ic_gift);

        final Advertisement_class ads = new Advertisement_class();
        ads.Admob_Banner_simple(this, BannerAds);
        // The native slot tries AdMob first; only when that fails does the callback load a
        // Facebook native ad into the same layout, and that second load's listener ignores every
        // outcome.
        ads.Admob_Native(this, nativeAds, new NoAdListener() {
            @Override
            public void onAdsFailedToLoad(int errorCode) {
                ads.FbNative(MainActivity.this, nativeAds, new NoAdListener());
            }
        });

        startService(new Intent(this, OnClearFromRecentService.class));
        CommonUtilities.copyBundledPacks(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lottie_settingimg:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.lottie_noadsimg:
                startActivity(new Intent(this, InAppPurchaseActivityNew.class));
                break;
            case R.id.lottie_giftimg:
                startActivity(new Intent(this, MoreAdsActivity.class));
                break;
        }
        // Runs after every click, including an id outside the switch, which starts nothing but
        // still plays the transition.
        ActivityTransition.swipeLeft(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close: it opens MoreAdsActivity with the exit extra set to true and
        // finishes this screen.
        startActivity(new Intent(this, MoreAdsActivity.class).putExtra("exit", true));
        finish();
        ActivityTransition.swipeLeft(this);
    }

    /**
     * The menu fragment's pick arrives with the fragment's index in the upper 16 bits, so only the
     * lower bits are compared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, a pick started with REQUEST_PICK from the first fragment returns as 65537,
        // and 65537 & 0xffff gives 1; a null intent is skipped because the crop needs its URI.
        if (resultCode == RESULT_OK && (requestCode & 0xffff) == REQUEST_PICK && data != null) {
            startCropActivity(data.getData());
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // An error result shows the toast whatever the request code was.
            Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
        // Called on every path so that fragments still receive the results addressed to them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** A square crop written as a JPEG to the cache folder, as the frame screens do it. */
    private void startCropActivity(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        // With freestyle off, the crop box stays locked to the 1:1 ratio set below.
        options.setFreeStyleCropEnabled(false);
        // Each pick writes to the same cache file name, so a new crop replaces the previous one on
        // disk.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpg")))
                .withAspectRatio(1, 1).withOptions(options).start(this);
    }

    /** Fills the shared bitmaps from the crop, fitted to the screen, and opens the editor. */
    private void handleCropResult(Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        CommonUtilities.ori_Uri = resultUri;
        Bitmap bitmap = CommonUtilities.getImage(this, resultUri.getPath());
        // The blur source is a tenth-size copy, floored at 1 pixel per side: a 1080x1080 crop
        // gives 108x108, and a 5x5 crop gives 1x1 instead of the zero size that createScaledBitmap
        // rejects.
        CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() / 10), Math.max(1, bitmap.getHeight() / 10), false);
        // BlurBitmapTemp refers to the same bitmap object as BlurBitmap; it is not a separate
        // copy.
        CommonUtilities.BlurBitmapTemp = CommonUtilities.BlurBitmap;
        Display display = getWindowManager().getDefaultDisplay();
        // The scale fits the image inside the display and never enlarges it: a 2160x2160 crop on a
        // 1080x1920 display gives min(1, min(0.5, 0.889)) = 0.5, so 1080x1080, while a 500x500
        // crop keeps scale 1.
        float scale = Math.min(1f, Math.min((float) display.getWidth() / bitmap.getWidth(),
                (float) display.getHeight() / bitmap.getHeight()));
        CommonUtilities.bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), false);
        // bitmap, Orizanal and FinalBitmap all end up referring to the one fitted bitmap.
        CommonUtilities.Orizanal = CommonUtilities.bitmap;
        CommonUtilities.FinalBitmap = CommonUtilities.bitmap;
        // Only 3 and 5 open an editor; for any other Cat value nothing starts, but the transition
        // and finish below still run.
        if (Cat == 3) {
            startActivity(new Intent(this, FragmentParentActivity.class));
        } else if (Cat == 5) {
            startActivity(new Intent(this, LightLeaksActivity.class));
        }
        ActivityTransition.swipeLeft(this);
        // Finishing the menu takes it off the back stack, so back from the editor does not return
        // to this screen.
        finish();
    }

    /**
     * Builds each page from its position when the pager asks; FragmentPagerAdapter keeps created
     * pages in the fragment manager for reuse.
     */
    private static class MenuPagerAdapter extends FragmentPagerAdapter {
        MenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions are 0-based and labels 1-based, so position 0 becomes "Menu 1".
            return MainMenuFragment.newInstance("Menu " + (position + 1));
        }

        @Override
        public int getCount() {
            return MENU_PAGES;
        }
    }

    /** The ad callbacks the menu does not act on. */
    private static class NoAdListener implements Advertisement_class.OnAdsListner {
        @Override
        public void onAdsLoaded(Ad ad) {
        }

        @Override
        public void onAdsFailedToLoad(int errorCode) {
        }

        @Override
        public void onAdsDismissed() {
        }

        @Override
        public void onAM_Native_AdsLoaded() {
        }
    }
}
