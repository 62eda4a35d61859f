/*
 * Drives FinalImageActivity under Robolectric and checks that the result picture is shown and that
 * each button starts the expected activity or intent. open() prepares both inputs the activity
 * reads: a file at path, passed as the FinalURI extra, and the static CommonUtilities.FinalBitmap.
 * It then builds and sets up the activity. shareFrom() clicks one share button and unwraps the
 * chooser it starts. Every getNextStartedActivity call takes one started intent from the
 * activity's shadow, so each check reads the start caused by the click just before it.
 */
package com.brivarix.camera.activities;

import static com.brivarix.camera.activities.ShellTests.galleryDir;
import static com.brivarix.camera.activities.ShellTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FinalImageActivityTest {

    /**
     * File name under galleryDir(). open() writes this file and passes the same string as the
     * FinalURI extra, so both must refer to this one value.
     */
    private final String path = galleryDir() + "/photox_1234567.jpg";

    @After
    public void reset() {
        // Runs after every test in this class, because open() assigns static CommonUtilities
        // fields that outlive a single activity.
        ShellTests.resetShared();
    }

    private FinalImageActivity open() throws Exception {
        // The width 60 given here is the number that shareFrom and the profile_image assertion
        // check against.
        ShellTests.jpeg(new File(path), 60, 40);
        // The static bitmap gets the same 60 by 40 size as the file, so either source yields the
        // width the assertions expect.
        CommonUtilities.FinalBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(FinalImageActivity.class, new Intent().putExtra("FinalURI", path)).setup().get();
    }

    /** Taps the button and returns the share intent inside the chooser it opens. */
    private Intent shareFrom(FinalImageActivity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        // The click must start a chooser whose wrapped share intent sits in EXTRA_INTENT. A null
        // here means the button started nothing.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // assertReceiverDecodes is given 60, the width open() wrote, so the attached picture must
        // be the one from open().
        ShellTests.assertReceiverDecodes(share, 60);
        // Only the suffix is fixed, so the text may carry any message before the store link that
        // ends in the app id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.brivarix.camera"));
        return share;
    }

    @Test
    public void showsTheResultAndSharesItWhereTheUserChooses() throws Exception {
        FinalImageActivity activity = open();

        // An intrinsic width of 60 shows that the image view holds the 60 by 40 picture from
        // open().
        assertEquals(60, activity.profile_image.getDrawable().getIntrinsicWidth());
        // Each call clicks afresh and consumes its own chooser. The two app-specific buttons pin a
        // fixed package on the share intent, while imgMoreApp leaves the package null so the user
        // picks the target.
        assertEquals("com.whatsapp", shareFrom(activity, R.id.imgWhatsup).getPackage());
        assertEquals("com.instagram.android", shareFrom(activity, R.id.imgInsta).getPackage());
        assertEquals(null, shareFrom(activity, R.id.imgMoreApp).getPackage());

        // With no resolver entry yet, the direct share button finds no target and only shows a
        // toast.
        activity.findViewById(R.id.imgfacebook).performClick();
        assertEquals("FaceBook have not been installed.", ShadowToast.getTextOfLatestToast());
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.composer.shareintent.ImplicitShareIntentHandler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), facebook);
        activity.findViewById(R.id.imgfacebook).performClick();
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", direct.getPackage());
        ShellTests.assertReceiverDecodes(direct, 60);
    }

    @Test
    public void aFailedFacebookShareSaysSo() {
        // Built without the FinalURI extra and without writing any file. The direct share button
        // still reports the same toast as the unregistered case above.
        FinalImageActivity activity = Robolectric.buildActivity(FinalImageActivity.class).setup().get();

        activity.findViewById(R.id.imgfacebook).performClick();

        assertEquals("FaceBook have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondSingleInBeforeTheFirstEndsShowsBothViews() throws Exception {
        FinalImageActivity activity = open();
        View first = activity.findViewById(R.id.btn_rate);
        View second = activity.findViewById(R.id.btn_feedback);
        // Both views start hidden, so the test can see SingleIn make each of them visible.
        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);

        // The second call comes before the first one's delayed work runs, because the main looper
        // is not idled between them.
        FinalImageActivity.SingleIn(first);
        FinalImageActivity.SingleIn(second);
        // Five seconds of simulated looper time lets the posted work of both calls run. Both views
        // must end visible, so neither call's effect may be lost to the other.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    @Test
    public void rateFeedbackShareAppGalleryAndHome() throws Exception {
        FinalImageActivity activity = open();

        activity.findViewById(R.id.btn_rate).performClick();
        // Rate opens a market URI with the package id directly, not through a chooser.
        assertEquals("market://details?id=com.brivarix.camera", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_feedback).performClick();
        // Feedback and share-app each start a chooser, so the real intent is unwrapped from
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());
        activity.findViewById(R.id.ll_Share_App).performClick();
        Intent shareApp = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", shareApp.getType());
        activity.findViewById(R.id.profile_image).performClick();
        assertEquals(GalleryView.class.getName(), next(activity));

        // Home starts MainActivity and also finishes this screen.
        activity.findViewById(R.id.imgButtonImage).performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksForARatingThenGoesToTheMenu() throws Exception {
        FinalImageActivity activity = open();

        // Back first shows a rating dialog. Closing it with img_close instead of rating still
        // leads to MainActivity and finishes this screen.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();

        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }
}
