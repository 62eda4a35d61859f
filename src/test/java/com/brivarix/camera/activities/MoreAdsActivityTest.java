/*
 * Tests MoreAdsActivity, which lists app categories and each category's apps from a local
 * ContentServer, and also tests the fetcher behind it. The server is started before each test.
 * open() builds the activity with the exit extra and waits until the app list shows the PHOTO
 * titles, which belong to the first category. texts() reads one TextView from each row the
 * RecyclerView currently holds as a child, collecting into a set so that row order and duplicates
 * do not matter. The last test drives DownloadMoreAppFromServer directly and checks what
 * DatabaseAdapter stored.
 */
package com.brivarix.camera.activities;

import static com.brivarix.camera.activities.ShellTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivarix.camera.ContentServer;
import com.brivarix.camera.DownloadFiles.DownloadMoreAppFromServer;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.adapter.DatabaseAdapter;
import com.brivarix.camera.beans.CatAppDataBeans;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MoreAdsActivityTest {

    /**
     * Expected app titles per category. Comparing sets makes the row order returned by the server
     * irrelevant.
     */
    private static final Set<String> PHOTO = new HashSet<>(Arrays.asList("Collage Maker", "Photo Filters"));
    private static final Set<String> TOOLS = new HashSet<>(Arrays.asList("Quick Notes", "Doc Scanner"));

    @Before
    public void server() {
        ContentServer.ensureRunning();
    }

    private static RecyclerView list(MoreAdsActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** The texts of the given view in each row the list shows. */
    private static Set<String> texts(RecyclerView list, int id) {
        Set<String> texts = new HashSet<>();
        // Only attached children are read, so rows not laid out are not seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private MoreAdsActivity open(boolean exit) {
        MoreAdsActivity activity = Robolectric.buildActivity(MoreAdsActivity.class, new Intent().putExtra("exit", exit)).setup().get();
        // The condition given to waitFor ties open() to the first category's apps being on screen,
        // since the list fills only after the server answers.
        ContentServer.waitFor(() -> texts(list(activity, R.id.recycle), R.id.title).equals(PHOTO));
        return activity;
    }

    @Test
    public void aCategoryTappedJustAfterALoadKeepsItsLoadingDialog() {
        MoreAdsActivity activity = open(false);

        // Taps the second category and advances only one second of looper time. The dialog that
        // this tap shows must still be up, so the earlier load's completion must not dismiss it.
        list(activity, R.id.recycle_cat).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsCategoriesAndTheirAppsAndOpensAnAppsStorePage() {
        MoreAdsActivity activity = open(false);
        RecyclerView categories = list(activity, R.id.recycle_cat);
        assertEquals(new HashSet<>(Arrays.asList("Photo", "Tools")), texts(categories, R.id.txt_catName));
        // The first category row starts selected.
        assertEquals(View.VISIBLE, categories.getChildAt(0).findViewById(R.id.selection).getVisibility());

        // Selecting Tools moves the selection marker from row 0 to row 1 once its apps load.
        categories.getChildAt(1).performClick();
        ContentServer.waitFor(() -> texts(list(activity, R.id.recycle), R.id.title).equals(TOOLS));
        assertEquals(View.GONE, categories.getChildAt(0).findViewById(R.id.selection).getVisibility());
        assertEquals(View.VISIBLE, categories.getChildAt(1).findViewById(R.id.selection).getVisibility());

        View row = list(activity, R.id.recycle).getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.title)).getText().toString();
        // Row order is not fixed, so the expected store id depends on which title landed in row 0.
        row.performClick();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id="
                + (name.equals("Quick Notes") ? "com.example.notes" : "com.example.scanner"), store.intent.getDataString());
    }

    @Test
    public void homeAndLicenceOpenTheirScreens() {
        MoreAdsActivity activity = open(false);

        // txt_appotools opens ApposelfActivity without a finish check. home12 goes to MainActivity
        // and finishes.
        activity.findViewById(R.id.txt_appotools).performClick();
        assertEquals(ApposelfActivity.class.getName(), next(activity));
        activity.findViewById(R.id.home12).performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedForExitBackAsksFirst() {
        MoreAdsActivity activity = open(true);

        // Opened with exit true, back shows a dialog. btnNo returns to MainActivity and finishes,
        // while btnYes finishes without starting anything. The activity stays open until one of
        // them is pressed.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());

        MoreAdsActivity again = open(true);
        again.onBackPressed();
        assertFalse(again.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void reopeningListsEachCategoryOnce() {
        open(false);
        MoreAdsActivity again = open(false);

        // Opening twice must not store the categories again. 2 matches Photo and Tools.
        assertEquals(2, list(again, R.id.recycle_cat).getAdapter().getItemCount());
    }

    @Test
    public void categoryAnswerWithoutItsListClosesTheWaitDialog() {
        // Points the category API at Frames_api, so the server's answer lacks the category list
        // the activity reads. The finally block restores the static so later tests use the real
        // endpoint.
        String api = CommonUtilities.More_app_cat_api;
        CommonUtilities.More_app_cat_api = CommonUtilities.Frames_api;
        try {
            Robolectric.buildActivity(MoreAdsActivity.class).setup();
            Dialog wait = ShadowDialog.getLatestDialog();
            // Passes once the wait dialog is dismissed even though the answer has the wrong shape.
            ContentServer.waitFor(() -> !wait.isShowing());
        } finally {
            CommonUtilities.More_app_cat_api = api;
        }
    }

    /** An app row missing a field stores none of the list and reports failure. */
    @Test
    public void appRowMissingAFieldStoresNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener record which callback ran.
        String[] heard = new String[1];
        // Building the fetcher already starts a request for category 99. The test waits for that
        // first outcome and clears it before the real check.
        DownloadMoreAppFromServer fetcher = new DownloadMoreAppFromServer(context, new CatAppDataBeans("99", "", "1"),
                new DownloadMoreAppFromServer.OnTaskStateListner() {
                    public void onTaskStarted() {
                    }

                    public void onTaskFail(String message) {
                        heard[0] = "fail";
                    }

                    public void onTaskCompleted() {
                        heard[0] = "done";
                    }

                    public void onTaskRunning() {
                    }
                });
        // The server has no category 99.
        ContentServer.waitFor(() -> heard[0] != null);
        heard[0] = null;
        JSONObject app = new JSONObject();
        // The first row gets all ten fields set to "x". The second row has only app_name and lacks
        // the other nine.
        for (String key : "app_name app_id keyid accountid package_name short_disc download rate logo promo".split(" ")) {
            app.put(key, "x");
        }
        // Decodes the two-row array for category 99 directly. Because the second row is
        // incomplete, onTaskFail must fire and not even the complete first row may be stored.
        fetcher.new DecodeAppSettingData(new JSONArray().put(app).put(new JSONObject().put("app_name", "y")), "99").execute();
        ContentServer.waitFor(() -> heard[0] != null);
        assertEquals("fail", heard[0]);
        assertEquals(0, DatabaseAdapter.getAppdata(context, "99").size());
    }
}
