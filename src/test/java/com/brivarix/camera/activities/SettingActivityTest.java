/*
 * Robolectric tests of the settings screen and the screens it leads to. Each test builds its own
 * activity through setup(), then clicks a row or lets the screen start itself. What was started is
 * read from the activity's shadow, oldest first, so each check follows the click that caused it.
 */
package com.brivarix.camera.activities;

import static com.brivarix.camera.activities.ShellTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Rows and screens are paired by index, so rows[i] must open screens[i]; a new row needs
        // its screen class at the same position.
        int[] rows = {R.id.home1, R.id.update, R.id.version, R.id.privacy, R.id.appo_lic, R.id.subscription};
        Class<?>[] screens = {MainActivity.class, UpdateActivity.class, VersionActivity.class,
                PrivacyPolicyActivity.class, ApposelfActivity.class, InAppPurchaseActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // next compares the class name of the intent started by the click just before; a row
            // that starts nothing, or an intent without a component, yields null and fails.
            assertEquals(screens[i].getName(), next(settings));
        }
    }

    @Test
    public void rowsRunTheStoreMailAndShareActions() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.more).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Brivarix", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.brivarix.camera", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.share).performClick();
        // Share and Feedback start a wrapper intent, so the real one is read from its
        // EXTRA_INTENT; only the end of the shared text is checked.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.brivarix.camera"));
        settings.findViewById(R.id.Feedback).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }

    @Test
    public void updateOpensTheStorePageAndVersionShowsTheVersionName() {
        Activity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // UpdateActivity starts the store page during setup and then finishes, so the intent is
        // there with no click.
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brivarix.camera", store.getDataString());
        assertTrue(update.isFinishing());

        Activity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) version.findViewById(R.id.txt_version)).getText().toString());
    }

    @Test
    public void webPagesLoadThePolicyAndTheLicenceAndCloseTheirDialogWhenDestroyed() {
        ActivityController<PrivacyPolicyActivity> privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        // The URL is the one the WebView last loaded, read from its shadow after setup.
        assertEquals("https://privacy-policy.example/home",
                shadowOf((WebView) privacy.get().findViewById(R.id.webView)).getLastLoadedUrl());
        privacy.destroy();
        // getLatestDialog gives the newest dialog of the whole test, so each check covers a page
        // only if that page opened a dialog during setup; destroy must leave it dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ActivityController<ApposelfActivity> licence = Robolectric.buildActivity(ApposelfActivity.class).setup();
        assertEquals("https://studio.example/privacy.php",
                shadowOf((WebView) licence.get().findViewById(R.id.webView)).getLastLoadedUrl());
        licence.destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
