/*
 * Runs the store screen against the local ContentServer: loading the category grid and the bottom
 * category bar, switching categories quickly, handling an answer with no items, downloading an
 * item, opening for a given category, and going offline. server() makes sure the server is up
 * before each test, and reset() restores the statics a test may change. open() builds the activity
 * and waits until the first grid cell exists. download() taps a cell, waits for the item's file to
 * appear and then for the dialog button to read "Finish".
 */
package com.brivarix.camera.NewStoreData;

import static com.brivarix.camera.ContentServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivarix.camera.ContentServer;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewStoreActivityTest {
    /**
     * Captured when the test instance is created, before any test changes it, so reset() can put
     * it back.
     */
    private final String dataApi = CommonUtilities.Sticker_data_api;

    @Before
    public void server() {
        ContentServer.ensureRunning();
    }

    @After
    public void reset() {
        // Clears the bottom-bar selection kept in a static, so the next store opens on its default
        // category.
        CommonUtilities.selectedPosBotStore = "";
        CommonUtilities.Sticker_data_api = dataApi;
    }

    private NewStoreActivity open(Intent intent) {
        NewStoreActivity store = Robolectric.buildActivity(NewStoreActivity.class, intent).setup().get();
        // Polls until the adapter is set and cell 0 has a view holder; cell() returns null until
        // the row is laid out.
        waitFor(() -> grid(store).getAdapter() != null && cell(store, 0) != null);
        return store;
    }

    private static RecyclerView grid(NewStoreActivity store) {
        return store.findViewById(R.id.recycle_view);
    }

    private static View cell(NewStoreActivity store, int position) {
        RecyclerView.ViewHolder holder = grid(store).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps the cell's preview and waits for the download dialog's "Finish". */
    private static TextView download(NewStoreActivity store, int position, File lands) {
        cell(store, position).findViewById(R.id.previewImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The item's file appears before the dialog updates, so the looper is idled a further 2
        // seconds for the button to change to "Finish".
        waitFor(lands::exists);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView button = dialog.findViewById(R.id.btnDownload);
        assertEquals("Finish", button.getText().toString());
        return button;
    }

    @Test
    public void bottomBarLoadsTheCategoryWithPreviews() {
        NewStoreActivity store = open(new Intent());
        // The default category holds three items, and the bar below it lists 21 categories.
        assertEquals(3, grid(store).getAdapter().getItemCount());

        RecyclerView bar = store.findViewById(R.id.recycle_view_bottom);
        assertEquals(21, bar.getAdapter().getItemCount());
        // Position 1 is Typography with two items; the wait also covers the second preview image
        // being loaded.
        bar.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> grid(store).getAdapter().getItemCount() == 2 && cell(store, 1) != null
                && ((ImageView) cell(store, 1).findViewById(R.id.previewImage)).getDrawable() != null);

        assertEquals("Typography", ((TextView) store.findViewById(R.id.txtHeaderName)).getText().toString());
        assertEquals(View.GONE, store.findViewById(R.id.dataload).getVisibility());
        // tr_lay is visible on an item not yet downloaded; after a download it turns GONE.
        assertEquals(View.VISIBLE, cell(store, 0).findViewById(R.id.tr_lay).getVisibility());
    }

    @Test
    public void quickTapsOnTheBarShowOnlyTheLastCategory() {
        NewStoreActivity store = open(new Intent());
        // A one-element array, so the anonymous observer can record that it was notified.
        boolean[] told = {false};
        grid(store).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        RecyclerView bar = store.findViewById(R.id.recycle_view_bottom);
        View stickers = bar.findViewHolderForAdapterPosition(0).itemView;
        View typography = bar.findViewHolderForAdapterPosition(1).itemView;

        // Stickers is tapped and Typography right after; the 1.5 s wait in real time gives a late
        // answer for Stickers the chance to arrive, and the grid must still end with Typography's
        // two items rather than three.
        stickers.performClick();
        assertTrue(told[0]);
        typography.performClick();
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled && grid(store).getAdapter().getItemCount() > 0);

        assertEquals(2, grid(store).getAdapter().getItemCount());
    }

    @Test
    public void answerWithoutItemsEndsTheLoading() {
        // Points the data API at an endpoint whose answer has no sticker items.
        CommonUtilities.Sticker_data_api = CommonUtilities.ServerDefaultURL + "api/More_app_cat_api";
        NewStoreActivity store = Robolectric.buildActivity(NewStoreActivity.class).setup().get();
        // open() is not used because no cell would ever appear; the wait is on the loader being
        // hidden instead.
        waitFor(() -> store.findViewById(R.id.dataload).getVisibility() == View.GONE);

        assertEquals("Could not load the stickers. Please Try Again Later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadUnpacksTheItemAndMarksItDownloaded() {
        NewStoreActivity store = open(new Intent());
        // The downloaded item unpacks into Stickers/4811 under the download path; its preview.png
        // is what download() waits for.
        File item = new File(CommonUtilities.getSDCardDownloadPath() + "Stickers/4811");

        download(store, 0, new File(item, "preview.png")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(item, "1.png").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Opened without "cat", so the store stays open after Finish.
        assertFalse(store.isFinishing());
        assertEquals(View.GONE, cell(store, 0).findViewById(R.id.tr_lay).getVisibility());

        // A second tap on a downloaded item only shows a toast.
        cell(store, 0).findViewById(R.id.previewImage).performClick();
        assertEquals("This is already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedForACategoryReturnsToTheCallerAfterTheDownload() {
        // With "cat" set to Smileys, the grid shows that category's two items.
        NewStoreActivity store = open(new Intent().putExtra("cat", "Smileys"));
        assertEquals(2, grid(store).getAdapter().getItemCount());

        download(store, 1, new File(CommonUtilities.getSDCardDownloadPath() + "Smileys/5212/preview.png")).performClick();

        // Finish returns to the caller by finishing the store.
        assertTrue(store.isFinishing());
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the no-internet dialog appears
        // during setup.
        shadowOf(manager).setActiveNetworkInfo(null);
        NewStoreActivity store = Robolectric.buildActivity(NewStoreActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnYes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(store.isFinishing());
    }
}
