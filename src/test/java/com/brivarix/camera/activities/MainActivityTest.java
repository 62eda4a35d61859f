/*
 * Exercises MainActivity, the menu screen, under Robolectric. The tests cover its pager and
 * indicator, the tiles and icons that start other screens, the rating gate on the photoframe tile,
 * the pick-then-crop flow and the copying of bundled packs. open() builds the activity and idles
 * the main looper, so work posted during setup has run before any check. pickAndCrop() drives the
 * two result steps: it answers the chooser request with a written picture and the crop request
 * with a written output. The activity then fills static CommonUtilities fields, which the @After
 * hook handles between tests.
 */
package com.brivarix.camera.activities;

import static com.brivarix.camera.activities.ShellTests.jpeg;
import static com.brivarix.camera.activities.ShellTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;

import com.brivarix.camera.AutoInterstitialAds.OnClearFromRecentService;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivityNew;
import com.brivarix.camera.InstaSquareModule.activities.FragmentParentActivity;
import com.brivarix.camera.LightLeaksModule.activities.LightLeaksActivity;
import com.brivarix.camera.PhotoFrameModule.activities.PhotoFrameActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.WaterPhotoFrameModule.activities.WaterPhotoFrameActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void reset() {
        ShellTests.resetShared();
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling here lets posted setup work, such as the pack copy checked in
        // bundledPacksAreCopiedOnce, finish before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void menuShowsItsPagesAndIconsOpenTheirScreens() {
        MainActivity activity = open();

        // The indicator must hold exactly one child per pager page.
        assertEquals(activity.pager.getAdapter().getCount(), activity.indicator.getChildCount());
        assertNotNull(activity.findViewById(R.id.ic_photoeditor));
        // The service start is read from the application's shadow, not the activity's, and happens
        // during setup without any click.
        assertEquals(OnClearFromRecentService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        activity.settingimg.performClick();
        assertEquals(SettingActivity.class.getName(), next(activity));
        activity.lottie_noadsimg.performClick();
        assertEquals(InAppPurchaseActivityNew.class.getName(), next(activity));
        activity.giftimg.performClick();
        assertEquals(MoreAdsActivity.class.getName(), next(activity));
    }

    @Test
    public void backOpensMoreAppsWithItsExitDialog() {
        MainActivity activity = open();

        activity.onBackPressed();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreAdsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("exit", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity activity = open();
        // tiles and screens are parallel arrays matched by index. ic_lensflare leads to
        // PhotoFrameActivity and ic_photoframe to WaterPhotoFrameActivity, so reordering one array
        // without the other breaks the test.
        int[] tiles = {R.id.ic_moreapps, R.id.ic_mywork, R.id.ic_lensflare, R.id.ic_photoframe, R.id.ic_privacy};
        Class<?>[] screens = {MoreAdsActivity.class, GalleryView.class, PhotoFrameActivity.class,
                WaterPhotoFrameActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), next(activity));
        }

        activity.findViewById(R.id.ic_rateme).performClick();
        assertEquals("market://details?id=com.brivarix.camera",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void waterFramesWaitForARatingWhenTheRatingGateIsOn() {
        MainActivity activity = open();
        // Stores rating_status "1" in the ads_data preferences. commit() writes synchronously, so
        // the click on the next line already sees the value.
        activity.getSharedPreferences("ads_data", Context.MODE_PRIVATE).edit().putString("rating_status", "1").commit();

        activity.findViewById(R.id.ic_photoframe).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With the gate on, the tile shows a dialog and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Pressing rate before any stars are set only shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.btn_rate).performClick();
        assertEquals("Please Rate App...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(5);
        // At a rating of 5 the dialog closes, the market page opens and AppPrefs records the app
        // as rated. That record lets the next tile click go straight to WaterPhotoFrameActivity.
        dialog.findViewById(R.id.btn_rate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.brivarix.camera", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(new AppPrefs(activity).getAlreadyRateApp());

        activity.findViewById(R.id.ic_photoframe).performClick();
        assertEquals(WaterPhotoFrameActivity.class.getName(), next(activity));
    }

    /** Picks a picture of the given size through the tile, crops it, and returns the next screen. */
    private String pickAndCrop(MainActivity activity, int tile, int size) throws Exception {
        activity.findViewById(tile).performClick();
        // The pick request is expected as a result request whose low 16 bits are 1 and whose value
        // exceeds 0xffff. For example, 0x10001 passes both checks, while a plain 1 fails the
        // second.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals(1, pick.requestCode & 0xffff);
        assertTrue(pick.requestCode > 0xffff);
        // Clearing the queue leaves only what the result handler starts for the next read.
        shadowOf(activity).clearNextStartedActivities();
        File picked = jpeg(new File(activity.getCacheDir(), "picked.jpg"), size, size);
        // Answers the chooser with RESULT_OK and the picked file's URI, which must lead the
        // activity to start a uCrop request.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop input must be exactly the picked URI. The output URI is chosen by the activity,
        // and the test itself places a size by size picture at that path.
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        shadowOf(activity).clearNextStartedActivities();
        jpeg(new File(output.getPath()), size, size);
        // The crop result returns the output URI under UCrop.EXTRA_OUTPUT_URI. The activity must
        // copy it into CommonUtilities.ori_Uri, finish, and start the next screen, which is
        // returned.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        assertEquals(output, CommonUtilities.ori_Uri);
        assertTrue(activity.isFinishing());
        return next(activity);
    }

    @Test
    public void photoEditorTilePicksCropsAndOpensTheSquareEditor() throws Exception {
        MainActivity activity = open();

        assertEquals(FragmentParentActivity.class.getName(), pickAndCrop(activity, R.id.ic_photoeditor, 200));

        // After this tile's flow the static Cat holds 3.
        assertEquals(3, MainActivity.Cat);
        assertEquals(200, CommonUtilities.bitmap.getWidth());
        // BlurBitmap is a tenth of the picked width, so 200 gives 20. FinalBitmap and Orizanal
        // must equal bitmap, and BlurBitmapTemp must equal BlurBitmap.
        assertEquals(20, CommonUtilities.BlurBitmap.getWidth());
        assertEquals(CommonUtilities.BlurBitmap, CommonUtilities.BlurBitmapTemp);
        assertEquals(CommonUtilities.bitmap, CommonUtilities.FinalBitmap);
        assertEquals(CommonUtilities.bitmap, CommonUtilities.Orizanal);
    }

    @Test
    public void lightLeaksTileOpensLightLeaksWithThePictureFittedToTheScreen() throws Exception {
        MainActivity activity = open();
        // The picked picture is twice the screen width, so the fitting step has to shrink it.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        assertEquals(LightLeaksActivity.class.getName(), pickAndCrop(activity, R.id.ic_light_leaks, 2 * screenWidth));

        // A 2w square picture is fitted to w by w, while the blur stays at a tenth of the picked
        // size. With w of 480, the bitmap is 480 square and the blur is 96 wide.
        assertEquals(screenWidth, CommonUtilities.bitmap.getWidth());
        assertEquals(screenWidth, CommonUtilities.bitmap.getHeight());
        assertEquals(2 * screenWidth / 10, CommonUtilities.BlurBitmap.getWidth());
    }

    @Test
    public void cancelledPickOpensNothing() {
        MainActivity activity = open();
        activity.findViewById(R.id.ic_photoeditor).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();

        // A cancelled pick with no data starts nothing and leaves the menu open.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bundledPacksAreCopiedOnce() {
        MainActivity activity = open();
        // The Shapes preview file and the Light Leaks folder are both expected after the first
        // open.
        File preview = new File(CommonUtilities.getSDCardDownloadPath() + "Store/Stickers/Shapes/preview.png");
        assertTrue(preview.exists());
        assertTrue(new File(CommonUtilities.getSDCardDownloadPath() + "Store/Light Leaks").isDirectory());
        // AppPrefs marks the copy as done.
        assertTrue(new AppPrefs(activity).getIsFilesCopy());

        // After the preview is deleted, a second open must not recreate it, so the copy runs only
        // while the AppPrefs flag is unset.
        preview.delete();
        open();
        assertFalse(preview.exists());
    }
}
