/*
 * Drives the sticker store grid, its two sliders and the daily download gate under Robolectric
 * against the local content server. Before each test, fetchPacks resets the day's date and limit
 * in AppPrefs, fetches sub-category 481 of category 48 through StoreFetchersTest.fetchItems, and
 * reads the stored rows back into packs. showGrid binds those packs to a two-column grid. The
 * tests then tap cells and use waitFor so that background downloads and the main looper run until
 * files, counts, icons or dialogs change. The gate tests call CommonUtilities.isUnlimitedDownload
 * directly to check how it counts.
 */
package com.brivarix.Store;

import static com.brivarix.camera.ContentServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivarix.Store.Adapter.SliderImageAdapter;
import com.brivarix.Store.Adapter.SliderImageAdapterMain;
import com.brivarix.Store.Adapter.StickerItemStoreAdapter;
import com.brivarix.camera.ContentServer;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.adapter.DatabaseAdapter;
import com.brivarix.camera.beans.StickersBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StickerItemStoreAdapterTest {
    private Activity activity;
    private AppPrefs prefs;
    /**
     * Rows of sub-category 481 as the fetch stored them. The tests expect at least two rows, with
     * the free "Hearts" pack first.
     */
    private ArrayList<StickersBean> packs;

    @Before
    public void fetchPacks() {
        // The server must answer before the fetch below, because fetchItems blocks until its
        // listener hears completion or failure.
        ContentServer.ensureRunning();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new AppPrefs(activity);
        // With today's date stored, the gate counts against DOWNLOAD_COUNT as stored. An older
        // date is treated as a new day instead, as dayTheSplashHasNotStartedGetsTheDaysDownloads
        // shows.
        prefs.setDateString(CommonUtilities.getCurrentDate());
        prefs.setMAX_DOWNLOAD_COUNT(CommonUtilities.MAX_DOWNLOAD_COUNT);
        StoreFetchersTest.fetchItems(activity, "48", "481");
        packs = DatabaseAdapter.getStickerdata(activity, "481");
    }

    /**
     * Returns the view of the first cell once both cells exist. The concurrent-download test
     * reaches the second cell through this view's parent, the grid.
     */
    private View showGrid() {
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        grid.setAdapter(new StickerItemStoreAdapter(activity, packs, "481", 2, true));
        activity.setContentView(grid);
        // Waiting for position 1 rather than 0 ensures the layout has bound both cells before
        // either is used.
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        return grid.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void tapDownloadsThePackIntoTheStoreFolder() {
        View cell = showGrid();
        assertEquals("Hearts", ((TextView) cell.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.GONE, cell.findViewById(R.id.img_premium).getVisibility());

        // The tap opens the download dialog. The test treats the icon going GONE as the end of the
        // download and only then checks the unpacked files.
        cell.findViewById(R.id.ll_root).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> cell.findViewById(R.id.download_icon).getVisibility() == View.GONE);

        File pack = new File(CommonUtilities.getSDCardDownloadPath() + "Store/Stickers/Hearts");
        assertTrue(new File(pack, "preview.png").exists());
        assertTrue(new File(pack, "3.png").exists());
        // One tap counts one download against the day's limit.
        assertEquals(1, prefs.getDOWNLOAD_COUNT());
        TextView finish = dialog.findViewById(R.id.btnDownload);
        assertEquals("Finish", finish.getText().toString());
        // Finish both dismisses the dialog and finishes the hosting activity.
        finish.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadClosesItsDialogAndKeepsThePackToDownload() {
        View cell = showGrid();
        String url = CommonUtilities.ServerDefaultURL;
        // ServerDefaultURL is static and shared, so the download fails against this local address,
        // which is not the content server's port. The finally block restores it so later tests in
        // the same JVM still reach the server.
        CommonUtilities.ServerDefaultURL = "http://127.0.0.1:9/";
        try {
            cell.findViewById(R.id.ll_root).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            waitFor(() -> !dialog.isShowing());
        } finally {
            CommonUtilities.ServerDefaultURL = url;
        }
        // After the failure the icon stays visible, so the pack can still be downloaded.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.download_icon).getVisibility());
    }

    @Test
    public void aDownloadStartedBeforeAnotherEndsFinishesItsOwnDialog() {
        View cell = showGrid();
        cell.findViewById(R.id.ll_root).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // The first dialog is closed before its download ends, and the second cell is tapped while
        // that download may still be running.
        first.findViewById(R.id.img_close).performClick();
        View other = ((RecyclerView) cell.getParent()).findViewHolderForAdapterPosition(1).itemView;
        other.findViewById(R.id.ll_root).performClick();

        waitFor(() -> cell.findViewById(R.id.download_icon).getVisibility() == View.GONE
                && other.findViewById(R.id.download_icon).getVisibility() == View.GONE);
        // Although it was closed, the first dialog still reaches Finish, so each download updates
        // its own dialog rather than the latest one shown.
        assertEquals("Finish", ((TextView) first.findViewById(R.id.btnDownload)).getText().toString());
    }

    @Test
    public void dayLimitReachedOpensThePurchaseScreen() {
        // With the count already at the limit, the tap opens InAppPurchaseActivity instead of
        // downloading. No temp folder is created and the count is not raised.
        prefs.setDOWNLOAD_COUNT(CommonUtilities.MAX_DOWNLOAD_COUNT);
        showGrid().findViewById(R.id.ll_root).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppPurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new File(CommonUtilities.getSDCardDownloadPath() + "Store/temp").exists());
        assertEquals(CommonUtilities.MAX_DOWNLOAD_COUNT, prefs.getDOWNLOAD_COUNT());
    }

    @Test
    public void gateCountsDownloadsUpToTheDayLimitUnlessPurchased() {
        // Worked trace with a limit of 2 and a fresh count: the first call passes and sets the
        // count to 1, the second passes and sets it to 2, and the third returns false and leaves
        // it at 2.
        prefs.setMAX_DOWNLOAD_COUNT(2);
        assertTrue(CommonUtilities.isUnlimitedDownload(activity));
        assertTrue(CommonUtilities.isUnlimitedDownload(activity));
        assertFalse(CommonUtilities.isUnlimitedDownload(activity));
        assertEquals(2, prefs.getDOWNLOAD_COUNT());

        // Once the in-app flag reads "Purchased", calls pass without raising the count.
        prefs.setInapp("Purchased");
        assertTrue(CommonUtilities.isUnlimitedDownload(activity));
        assertEquals(2, prefs.getDOWNLOAD_COUNT());
    }

    @Test
    public void dayTheSplashHasNotStartedGetsTheDaysDownloads() {
        // A stored date other than today counts as a new day. The count, though at the limit, is
        // reset, so this call passes and leaves it at 1, and the limit stays at
        // MAX_DOWNLOAD_COUNT.
        prefs.setDateString("01-01-2000");
        prefs.setDOWNLOAD_COUNT(CommonUtilities.MAX_DOWNLOAD_COUNT);

        assertTrue(CommonUtilities.isUnlimitedDownload(activity));
        assertEquals(1, prefs.getDOWNLOAD_COUNT());
        assertEquals(CommonUtilities.MAX_DOWNLOAD_COUNT, prefs.getMAX_DOWNLOAD_COUNT());
    }

    @Test
    public void sliderShowsEachPacksPromo() {
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new SliderImageAdapter(packs, activity, activity));
        // There is one page per pack. waitFor keeps the looper running until the second page's
        // image has loaded in the background.
        waitFor(() -> pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(1).findViewById(R.id.imageView)).getDrawable() != null);

        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.native_123).getVisibility());
        assertTrue(((ImageView) pager.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void mainSliderShowsItsBanners() {
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        // This adapter takes no packs. A single idle of the main looper is enough for both of its
        // pages and the first image, with no wait for background loading.
        pager.setAdapter(new SliderImageAdapterMain(activity, activity));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getChildCount());
        assertTrue(((ImageView) pager.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
    }
}
