/*
 * Checks the two store fetchers against the content server. DownloadStickerCatFromServer stores a
 * main category's sub-categories, and DownloadStickerCatItemFromServer stores the items of the
 * sub-categories it is given. Each fetcher starts as soon as it is constructed and reports through
 * a listener; Heard records those calls, and waitFor runs the looper until an outcome is heard.
 * Results are read back through DatabaseAdapter. Some tests point the static API addresses in
 * CommonUtilities elsewhere to force failures, so restore resets them after every test. fetchItems
 * is also used by StickerItemStoreAdapterTest to fill the database.
 */
package com.brivarix.Store;

import static com.brivarix.camera.ContentServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.brivarix.Store.ArrayLists.StickerMainCatList;
import com.brivarix.Store.Bean.StickerMainCatBean;
import com.brivarix.Store.Bean.StickersCatBean;
import com.brivarix.Store.DownloadFiles.DownloadStickerCatFromServer;
import com.brivarix.Store.DownloadFiles.DownloadStickerCatItemFromServer;
import com.brivarix.camera.ContentServer;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.adapter.DatabaseAdapter;
import com.brivarix.camera.beans.StickersBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StoreFetchersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both addresses are captured before any test changes them, so restore can put back the shared
     * values.
     */
    private final String dataApi = CommonUtilities.Sticker_data_api;
    private final String catApi = CommonUtilities.Sticker_Cat_data_api;

    /** What a fetcher told its listener. */
    static class Heard implements DownloadStickerCatFromServer.OnTaskStateListner,
            DownloadStickerCatItemFromServer.OnTaskStateListner {
        /**
         * Each flag stays false until its callback arrives. onTaskRunning is ignored.
         */
        boolean started, completed, failed;
        String message;

        public void onTaskStarted() {
            started = true;
        }

        public void onTaskRunning() {
        }

        public void onTaskCompleted() {
            completed = true;
        }

        public void onTaskFail(String msg) {
            failed = true;
            message = msg;
        }

        /**
         * This is the waitFor condition. Because either outcome ends the wait, a failure shows up
         * as a failed assertion rather than a timeout.
         */
        boolean ended() {
            return completed || failed;
        }
    }

    /** Fetches one category's items into StickerMaster, as a caller of the fetcher does. */
    static Heard fetchItems(Context context, String catId, String subId) {
        // The fetcher takes a mutable list of sub-category beans. A one-element list carrying only
        // the category and sub ids, with the other fields empty, is all these tests give it.
        Heard heard = new Heard();
        new DownloadStickerCatItemFromServer(context,
                new ArrayList<>(Collections.singletonList(new StickersCatBean(catId, "", subId, ""))), heard);
        // Blocks until the fetch completes or fails, so callers can read the database immediately.
        waitFor(heard::ended);
        return heard;
    }

    @Before
    public void server() {
        // The content server is started before each test, because every fetch here goes over HTTP.
        ContentServer.ensureRunning();
    }

    @After
    public void restore() {
        // Puts the static addresses back after every test, whether or not the test changed them.
        CommonUtilities.Sticker_data_api = dataApi;
        CommonUtilities.Sticker_Cat_data_api = catApi;
    }

    @Test
    public void categoryFetcherStoresTheSubCategories() {
        Heard heard = new Heard();
        // The main category supplied here has id 48, and the server answers with the two
        // sub-categories 481 and 482, stored in that order.
        new DownloadStickerCatFromServer(context, StickerMainCatList.getStickers(), heard);
        waitFor(heard::ended);

        assertEquals(true, heard.completed);
        ArrayList<StickersCatBean> subs = DatabaseAdapter.getStickerCatdata(context, 48);
        assertEquals(2, subs.size());
        assertEquals("481", subs.get(0).getSub_id());
        assertEquals("482", subs.get(1).getSub_id());

        // Both sub categories hold stickers; the bottom list names their category once.
        fetchItems(context, "48", "481");
        ArrayList<StickerMainCatBean> bottom = DatabaseAdapter.getStickerBottomCatAvailableData(context);
        // Only one bottom row exists for category 48, even though items were fetched for just one
        // of its sub-categories.
        assertEquals(1, bottom.size());
        assertEquals(48, bottom.get(0).getId());
    }

    @Test
    public void itemFetcherStoresTheCategoryItems() {
        assertEquals(true, fetchItems(context, "48", "481").completed);

        ArrayList<StickersBean> cute = DatabaseAdapter.getStickerdata(context, "481");
        assertEquals(2, cute.size());
        StickersBean hearts = cute.get(0);
        assertEquals("Hearts", hearts.getItem_name());
        assertEquals("store/48/481/4811.zip", hearts.getZip_file());
        assertEquals("store/48/481/4811/preview.png", hearts.getPreview_image());
        assertEquals("0", hearts.getFree_paid());
        assertEquals("Stickers", hearts.getCategory_name());
        // Querying by category id returns three rows, one more than sub-category 481 holds. The
        // third row is marked "1", unlike the "0" of Hearts.
        ArrayList<StickersBean> all = DatabaseAdapter.getStickerdataCatId(context, "48");
        assertEquals(3, all.size());
        assertEquals("1", all.get(2).getFree_paid());

        // A second fetch replaces the category's rows.
        fetchItems(context, "48", "481");
        // The count stays at 3 rather than growing to 6.
        assertEquals(3, DatabaseAdapter.getStickerdataCatId(context, "48").size());
    }

    @Test
    public void emptyListAndMissingAddressEndInFailure() {
        Heard unknown = new Heard();
        // For a category the server knows nothing about, the failure carries this exact message
        // and no sub-category rows are stored.
        new DownloadStickerCatFromServer(context, new StickerMainCatBean(99, "Nothing"), unknown);
        waitFor(unknown::ended);
        assertEquals("no_data Available in Server. Please Try Again Later", unknown.message);
        assertEquals(0, DatabaseAdapter.getStickerCatdata(context, 99).size());

        // This path is not served by the server. The item fetch then fails without completing and
        // stores nothing for 481.
        CommonUtilities.Sticker_data_api = CommonUtilities.ServerDefaultURL + "api/No_such_api";
        Heard missing = fetchItems(context, "48", "481");
        assertEquals(true, missing.failed);
        assertFalse(missing.completed);
        assertEquals(0, DatabaseAdapter.getStickerdata(context, "481").size());
    }

    @Test
    public void malformedAnswersEndInFailure() {
        // Points both fetchers at another API of the same server, whose answer neither fetcher can
        // use.
        String otherApi = CommonUtilities.ServerDefaultURL + "api/More_app_cat_api";
        CommonUtilities.Sticker_Cat_data_api = otherApi;
        Heard cats = new Heard();
        new DownloadStickerCatFromServer(context, StickerMainCatList.getStickers(), cats);
        waitFor(cats::ended);
        assertEquals(true, cats.failed);

        CommonUtilities.Sticker_data_api = otherApi;
        assertEquals(true, fetchItems(context, "48", "481").failed);

        // The sub-category answer has cat_data, but its entries lack the item keys.
        CommonUtilities.Sticker_data_api = catApi;
        Heard items = fetchItems(context, "48", "481");
        assertEquals(true, items.failed);
        assertFalse(items.completed);
    }
}
