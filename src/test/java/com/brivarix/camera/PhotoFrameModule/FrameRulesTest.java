/*
 * Robolectric tests, run inside FrameTestBase's setup and reset, of rules that the photo and water
 * frame screens share. They cover how a frame's effect.json becomes layer beans, and when a frame
 * tap opens the picker, a download dialog or the purchase screen. They also cover how fetched
 * lists are stored and reopened, how failed or cancelled downloads close their dialogs, how a
 * provider without a file path still reaches the crop, and which preview formats show. Each test
 * writes files under the download path or points requests at an unreachable address, drives the
 * screens through FrameFlow, and polls with waitFor for asynchronous results.
 */
package com.brivarix.camera.PhotoFrameModule;

import static com.brivarix.camera.PhotoFrameModule.FrameFlow.tapRow;
import static com.brivarix.camera.PhotoFrameModule.FrameFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.brivarix.camera.DownloadFiles.Download3DWaterStickerFromServer;
import com.brivarix.camera.FBNativeAdAdaptertwo;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.PhotoFrameModule.activities.PhotoFrameActivity;
import com.brivarix.camera.PhotoFrameModule.activities.PhotoFrameMainActivity;
import com.brivarix.camera.PhotoFrameModule.fragment.PhotoFrameFragment;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.WaterPhotoFrameModule.activities.WaterPhotoFrameActivity;
import com.brivarix.camera.WaterPhotoFrameModule.activities.WaterPhotoFrameMainActivity;
import com.brivarix.camera.WaterPhotoFrameModule.fragment.WaterPhotoFrameFragment;
import com.brivarix.camera.adapter.DatabaseAdapter;
import com.brivarix.camera.beans.BlendEffectBean;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

public class FrameRulesTest extends FrameTestBase {
    /**
     * The Robolectric application; AppPrefs written through it are what the opened screens read,
     * as the pip name check after a frame tap shows.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Root of the frame folders; tests append PhotoFrame_Cat or Water_PhotoFrame_Cat plus a frame
     * name, so files written here count as frames already on the device.
     */
    private final String base = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame;

    /**
     * Each object of each top-level key becomes one layer: files are found by prefix, the
     * HardLight key fills the HeardLight fields, a missing part leaves null; both editors alike.
     */
    @Test
    public void effectJsonBecomesOneMaskedLayerPerObject() throws Exception {
        // Two keys giving three beans in order: Base[0] has a mask prefix, blur and hard light;
        // Base[1] has no MaskName; Top[0] names the prefix "nothing", which matches no written
        // file, so both of the last two expect a null mask.
        String json = "{\"Base\":[{\"MaskName\":\"mask\",\"Blur\":{\"Status\":\"ON\",\"Value\":\"5\"},"
                + "\"BlendHardLight\":{\"Status\":\"ON\",\"Opacity\":\"200\",\"DefaultFile\":\"tex\"}},"
                + "{\"Sepia\":{\"Status\":\"ON\"},\"BlendScreen\":{\"Status\":\"ON\"}}],"
                + "\"Top\":[{\"MaskName\":\"nothing\",\"BlendSubtract\":{\"Status\":\"ON\",\"Opacity\":\"9\",\"DefaultFile\":\"tex\"}}]}";
        // The same frame, Rules, is written under both categories so each editor reads identical
        // files.
        for (String folder : new String[]{CommonUtilities.PhotoFrame_Cat, CommonUtilities.Water_PhotoFrame_Cat}) {
            File frame = new File(base + folder + "Rules");
            // mask_a.png and tex_1.jpg match the prefixes mask and tex given in the JSON; the
            // assertions expect the full file names back.
            FrameFlow.writePhoto(new File(frame, "mask_a.png"), Color.BLACK);
            FrameFlow.writePhoto(new File(frame, "tex_1.jpg"), Color.RED);
            FrameFlow.writePhoto(new File(frame, "frame.png"), Color.BLUE);
            try (FileWriter out = new FileWriter(new File(frame, "effect.json"))) {
                out.write(json);
            }
        }
        // Selects the Rules frame; it must be set before the editors open.
        new AppPrefs(context).setPipName("Rules");

        Activity photo = FrameFlow.openEditor(PhotoFrameMainActivity.class);
        // The parsed beans are read straight from the public arrayList of the fragment in the
        // Container slot.
        List<BlendEffectBean> beans = ((PhotoFrameFragment) photo.getFragmentManager().findFragmentById(R.id.Container)).arrayList;
        checkBeans(beans);
        assertEquals("ON", beans.get(0).getBlendHeardLightStatus());
        assertEquals("200", beans.get(0).getBlendHeardLightOpacity());
        assertEquals("tex_1.jpg", beans.get(0).getBlendHeardLightDefaultFile());
        ViewGroup layers = photo.findViewById(R.id.RL_MagicEffect);
        // Layers are added asynchronously, so the child count is polled until all four appear.
        waitFor("photo layers", () -> layers.getChildCount() == 4);
        // The first bean has effects but no BlendNormal: its layer is the filtered photo.
        assertNotNull(shown(layers.getChildAt(0).findViewById(R.id.imgCroppdImage)));

        Activity water = FrameFlow.openEditor(WaterPhotoFrameMainActivity.class);
        beans = ((WaterPhotoFrameFragment) water.getFragmentManager().findFragmentById(R.id.Container)).arrayList;
        checkBeans(beans);
        // The Top object's opacity of 9 reaches the third bean, so blend fields other than
        // HardLight are copied as given.
        assertEquals("9", beans.get(2).getBlendSubtractOpacity());
        ViewGroup waterLayers = water.findViewById(R.id.RL_MagicEffect);
        waitFor("water layers", () -> waterLayers.getChildCount() == 4);
    }

    private void checkBeans(List<BlendEffectBean> beans) {
        // Two beans from Base and one from Top, in file order; MainEffect records which key each
        // came from.
        assertEquals(3, beans.size());
        assertEquals("Base", beans.get(0).MainEffect);
        assertEquals("mask_a.png", beans.get(0).getMaskName());
        assertEquals("5", beans.get(0).getBlurValue());
        assertNull(beans.get(1).getMaskName());
        assertEquals("ON", beans.get(1).getSepiaStatus());
        assertEquals("ON", beans.get(1).getBlendScreenStatus());
        // BlendScreen gives only a Status, so its opacity stays null and is not defaulted.
        assertNull(beans.get(1).getBlendScreenOpacity());
        assertEquals("Top", beans.get(2).MainEffect);
        assertNull(beans.get(2).getMaskName());
    }

    /**
     * A frame on the device goes straight to the picker (a photo frame with either preview, a
     * water frame only with preview.jpg); one not on it needs a download left for today.
     */
    @Test
    public void framePresentOpensPickerOtherwiseDownloadGateDecides() throws Exception {
        // GoldenCircle gets a local preview.png only; row 0 is expected to be it and row 1 a frame
        // not on the device.
        FrameFlow.writePhoto(new File(base + CommonUtilities.PhotoFrame_Cat + "GoldenCircle/preview.png"), Color.RED);
        RecyclerView grid = FrameFlow.openList(PhotoFrameActivity.class);
        Activity photo = (Activity) grid.getContext();
        assertEquals(View.GONE, FrameFlow.row(grid, 0).findViewById(R.id.download_icon).getVisibility());
        assertNotNull(shown(FrameFlow.row(grid, 0).findViewById(R.id.ThemePreviewImage)));
        assertEquals(View.VISIBLE, FrameFlow.row(grid, 1).findViewById(R.id.download_icon).getVisibility());
        tapRow(grid, 0);
        // The chooser starts at once, with no dialog, and the tapped frame becomes the pip name.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(photo).getNextStartedActivity().getAction());
        assertEquals("GoldenCircle", new AppPrefs(context).getPipName());

        AppPrefs prefs = new AppPrefs(context);
        // With the day's downloads used up, tapping the absent frame must start the purchase
        // screen; comparing against the dialog taken before the tap proves no new dialog opened.
        prefs.setDOWNLOAD_COUNT(prefs.getMAX_DOWNLOAD_COUNT());
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(grid, 1);
        assertEquals(InAppPurchaseActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Count reset so the water download below is allowed; that tap then raises it to one.
        prefs.setDOWNLOAD_COUNT(0);
        File water = new File(base + CommonUtilities.Water_PhotoFrame_Cat);
        // Row 1 (IceDiamond, with preview.jpg) opens the chooser, while row 0 (WaterDrop,
        // preview.png only) still needs the download dialog.
        FrameFlow.writePhoto(new File(water, "WaterDrop/preview.png"), Color.RED);
        FrameFlow.writePhoto(new File(water, "IceDiamond/preview.jpg"), Color.RED);
        RecyclerView waterGrid = FrameFlow.openList(WaterPhotoFrameActivity.class);
        Activity waterList = (Activity) waterGrid.getContext();
        tapRow(waterGrid, 1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(waterList).getNextStartedActivity().getAction());
        tapRow(waterGrid, 0);
        assertEquals(null, shadowOf(waterList).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload).isShown());
        assertEquals(1, prefs.getDOWNLOAD_COUNT());
        // The download finishes in the background; the test waits until the frame's effect.json is
        // unpacked.
        waitFor("frame unzipped", () -> new File(water, "WaterDrop/effect.json").exists());
    }

    /**
     * Once fetched, each list opens from the database without the server, and fetching one kind
     * does not keep the other from being stored.
     */
    @Test
    public void listsAreKeptPerKindAndReopenFromTheDatabase() {
        RecyclerView grid = FrameFlow.openList(PhotoFrameActivity.class);
        Activity photo = (Activity) grid.getContext();
        // Opening each list once fetches and stores it; both are opened before requests are
        // pointed away.
        RecyclerView waterGrid = FrameFlow.openList(WaterPhotoFrameActivity.class);
        Activity water = (Activity) waterGrid.getContext();

        // Requests now fail, so whatever the reopened water list shows can only come from the
        // database.
        FrameFlow.point("http://127.0.0.1:9/");
        Activity again = Robolectric.buildActivity(WaterPhotoFrameActivity.class).setup().get();
        RecyclerView cached = again.findViewById(R.id.mainPip);
        assertTrue(cached.getAdapter() instanceof FBNativeAdAdaptertwo);
        // The cached rows sit behind the ad adapter; two items are expected from the stored water
        // list.
        assertEquals(2, cached.getAdapter().getItemCount());
    }

    /** With no server and no connection, the list is empty and the no-internet dialog closes it. */
    @Test
    public void fetchFailureOfflineShowsNoInternetDialog() {
        FrameFlow.point("http://127.0.0.1:9/");
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the failed fetch is treated as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity photo = Robolectric.buildActivity(PhotoFrameActivity.class).setup().get();
        waitFor("no data", () -> photo.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYes).performClick();
        // The yes button finishes the list activity.
        assertTrue(photo.isFinishing());
    }

    /**
     * A sticker list answer without its list and frame downloads with the server gone end in
     * failure: each dialog closes and the frame stays to download.
     */
    @Test
    public void failedFetchAndFrameDownloadsCloseTheirDialogs() {
        // Points the sticker endpoint at the frames API, whose answer lacks the sticker list, so
        // the first fetch fails.
        CommonUtilities.Sticker_Single_data_api = CommonUtilities.Frames_api;
        // One-element array so the anonymous listener can set a flag that the waitFor lambda
        // reads.
        boolean[] failed = new boolean[1];
        Download3DWaterStickerFromServer.OnTaskStateListner heard = new Download3DWaterStickerFromServer.OnTaskStateListner() {
            public void onTaskStarted() {
            }

            public void onTaskRunning() {
            }

            public void onTaskCompleted() {
            }

            public void onTaskFail(String msg) {
                failed[0] = true;
            }
        };
        // The constructor alone starts the fetch; only the listener reports its outcome.
        new Download3DWaterStickerFromServer(context, heard);
        waitFor("sticker fetch failed", () -> failed[0]);
        // The next fetch fills the empty cache even when the saved count matches the server's.
        FrameFlow.useServer();
        // Saved count equal to what the server is expected to report, three packs, so only the
        // empty cache can drive storing.
        new AppPrefs(context).setDefaultStickerCount(3);
        new Download3DWaterStickerFromServer(context, heard);
        waitFor("packs stored", () -> DatabaseAdapter.getStickerdata(context, CommonUtilities.StickerSubCat).size() == 3);
        RecyclerView water = FrameFlow.openList(WaterPhotoFrameActivity.class);
        RecyclerView photo = FrameFlow.openList(PhotoFrameActivity.class);

        // Requests fail only after both lists are loaded, so each frame tap reaches a download
        // that then fails.
        FrameFlow.point("http://127.0.0.1:9/");
        for (RecyclerView grid : new RecyclerView[]{water, photo}) {
            tapRow(grid, 0);
            Dialog download = FrameFlow.dialog();
            // The dialog closing marks the failure; the row must still show its download icon
            // afterwards.
            waitFor("download failed", () -> !download.isShowing());
            assertEquals(View.VISIBLE, FrameFlow.row(grid, 0).findViewById(R.id.download_icon).getVisibility());
        }
    }

    /** A sticker pack download with the server gone closes its dialog; the pack stays free, back leaves. */
    @Test
    public void failedPackDownloadLetsTheUserLeave() throws Exception {
        FrameFlow.openList(PhotoFrameActivity.class);
        // More than two packs are required because row 2 is tapped below.
        waitFor("packs", () -> DatabaseAdapter.getStickerdata(context, CommonUtilities.StickerSubCat).size() > 2);
        Activity host = FrameFlow.openEditor(PhotoFrameMainActivity.class);
        host.findViewById(R.id.fab).performClick();
        // Row 2 opens that pack's download page, whose Free button starts the download.
        tapRow((RecyclerView) host.findViewById(R.id.sticker_cat_recycler_view), 2);

        FrameFlow.point("http://127.0.0.1:9/");
        Button free = host.findViewById(R.id.btnDownload);
        free.performClick();
        Dialog download = FrameFlow.dialog();
        waitFor("download failed", () -> !download.isShowing());
        // The button still reads Free after the failure, so the pack was not marked as owned.
        assertEquals("Free", free.getText().toString());
        host.onBackPressed();
        // Lets the back navigation run before the fragment in Container is checked.
        FrameFlow.idle(100);
        assertTrue(host.getFragmentManager().findFragmentById(R.id.Container) instanceof PhotoFrameFragment);
    }

    /** Closing a frame's download dialog cancels it and ends its completion poll; both lists. */
    @Test
    public void closingDownloadDialogStopsItsPoll() {
        for (Class<? extends Activity> screen : Arrays.asList(PhotoFrameActivity.class, WaterPhotoFrameActivity.class)) {
            RecyclerView grid = FrameFlow.openList(screen);
            // The download itself never runs, so it is still going when the dialog closes.
            ShadowPausedAsyncTask.overrideExecutor(task -> { });
            tapRow(grid, 0);
            FrameFlow.dialog().findViewById(R.id.img_close).performClick();
            // Poll log lines counted right after closing; idling ten seconds must add none, which
            // shows the poll ended.
            int polls = ShadowLog.getLogsForTag("GetDownloadCompleted").size();
            FrameFlow.idle(10000);
            assertEquals(polls, ShadowLog.getLogsForTag("GetDownloadCompleted").size());
            // Restores normal task execution before the next screen or test.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    /** A photo from a provider with no file path column still goes to the crop; both lists. */
    @Test
    public void photoWithoutPathColumnIsCropped() throws Exception {
        // Registers NoPath under the docs.test authority that the picked Uri below points to.
        Robolectric.setupContentProvider(NoPath.class, "docs.test");
        // Local previews make row 0 of each list a present frame, so the tap opens the picker
        // rather than a download.
        FrameFlow.writePhoto(new File(base + CommonUtilities.PhotoFrame_Cat + "GoldenCircle/preview.jpg"), Color.RED);
        FrameFlow.writePhoto(new File(base + CommonUtilities.Water_PhotoFrame_Cat + "WaterDrop/preview.jpg"), Color.RED);
        for (Class<? extends Activity> screen : Arrays.asList(PhotoFrameActivity.class, WaterPhotoFrameActivity.class)) {
            RecyclerView grid = FrameFlow.openList(screen);
            tapRow(grid, 0);
            ShadowActivity shadow = shadowOf((Activity) grid.getContext());
            // Delivers the picker's result to the list; the next activity started for a result
            // must be the crop.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://docs.test/document/1")));
            assertEquals(UCrop.REQUEST_CROP, shadow.getNextStartedActivityForResult().requestCode);
        }
    }

    /** A document provider: names its files but has no "_data" column. */
    public static class NoPath extends FrameFlow.Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"picked.jpg"});
            return cursor;
        }
    }

    /**
     * Local previews in the other format show: a water frame with only preview.png; a pack with
     * only preview.jpg in both editors' pack strips and on the download page.
     */
    @Test
    public void pngFramePreviewAndJpegPackPreviewsShow() throws Exception {
        Activity list = (Activity) FrameFlow.openList(WaterPhotoFrameActivity.class).getContext();
        // Waiting for the count of three means the pack list is stored before the editor opens.
        waitFor("sticker packs", () -> new AppPrefs(list).getDefaultStickerCount() == 3);
        FrameFlow.writePhoto(new File(base + CommonUtilities.Water_PhotoFrame_Cat + "WaterDrop/preview.png"), Color.RED);
        // Folder holding the downloaded sticker packs, one subfolder per pack.
        String packs = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + "Stickers/";
        FrameFlow.writePhoto(new File(packs + "Hearts/preview.jpg"), Color.RED);
        Activity host = FrameFlow.openEditor(WaterPhotoFrameMainActivity.class);
        // Row 0 of the editor's frame strip must show WaterDrop's preview.png.
        assertNotNull(shown(FrameFlow.row(host.findViewById(R.id.Theme_recycler_view), 0).findViewById(R.id.ThemePreviewImage)));

        host.findViewById(R.id.fab).performClick();
        RecyclerView strip = host.findViewById(R.id.sticker_cat_recycler_view);
        // Row 1 of the pack strip is expected to show the JPEG preview written above.
        assertNotNull(shown(FrameFlow.row(strip, 1).findViewById(R.id.ThemePreviewImage)));
        // Stars' download page lists Flowers and Hearts.
        tapRow(strip, 2);
        RecyclerView others = host.findViewById(R.id.Sticker_Detail_Recycler_View);
        // The page fills asynchronously; position 1 must be bound before its icon is read.
        waitFor("other packs", () -> others.findViewHolderForAdapterPosition(1) != null);
        assertNotNull(shown(others.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgStickerIcon)));

        Activity photo = FrameFlow.openEditor(PhotoFrameMainActivity.class);
        photo.findViewById(R.id.fab).performClick();
        // Same pack strip check in the photo editor.
        assertNotNull(shown(FrameFlow.row(photo.findViewById(R.id.sticker_cat_recycler_view), 1).findViewById(R.id.ThemePreviewImage)));
    }

    /** The bitmap an ImageView shows. */
    private static Bitmap shown(View image) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable, and
        // NullPointerException if none is set.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }
}
