/*
 * Drives the water photo frame module through the shared FrameFlow helpers. The first test goes
 * from the frame list through download, pick and crop into the editor, then adds and removes
 * stickers and checks the finished picture. The second starts in the editor, switches frames from
 * its strip, resets and backs out. Each waitFor names a condition that must hold before the next
 * step, since downloads and rendering finish later than the click. AppPrefs records the name of
 * the frame that was applied.
 */
package com.brivarix.camera.WaterPhotoFrameModule;

import static com.brivarix.camera.PhotoFrameModule.FrameFlow.dialog;
import static com.brivarix.camera.PhotoFrameModule.FrameFlow.tapRow;
import static com.brivarix.camera.PhotoFrameModule.FrameFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brivarix.camera.PhotoFrameModule.FrameFlow;
import com.brivarix.camera.PhotoFrameModule.FrameTestBase;
import com.brivarix.camera.R;
import com.brivarix.camera.StickerWithScale.ImageSticker;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.WaterPhotoFrameModule.activities.WaterPhotoFrameActivity;
import com.brivarix.camera.WaterPhotoFrameModule.activities.WaterPhotoFrameMainActivity;
import com.brivarix.camera.WaterPhotoFrameModule.fragment.WaterPhotoFrameFragment;
import com.brivarix.camera.activities.MainActivity;
import com.brivarix.camera.adapter.DatabaseAdapter;

import org.junit.Test;

import java.io.File;

public class WaterPhotoFrameTest extends FrameTestBase {
    /**
     * The folder this category's frames are unzipped into; the first test looks for the downloaded
     * frame's effect.json there.
     */
    private final String frames = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat;

    /** List and sticker packs from the server, download, pick, crop, water editor, stickers, done. */
    @Test
    public void listDownloadPickCropEditStickersDone() throws Exception {
        RecyclerView grid = FrameFlow.openList(WaterPhotoFrameActivity.class);
        Activity list = (Activity) grid.getContext();
        // The sticker packs arrive while the list opens; three are expected both in the
        // preferences count and in the database.
        waitFor("sticker packs", () -> new AppPrefs(list).getDefaultStickerCount() == 3);
        assertEquals(3, DatabaseAdapter.getStickerdata(list, CommonUtilities.StickerSubCat).size());

        tapRow(grid, 0);
        Dialog download = dialog();
        Button button = download.findViewById(R.id.btnDownload);
        // The download button is checked again and again until it is enabled and labelled Finish,
        // and only then is the unzipped file looked for.
        waitFor("frame unzipped", () -> button.isEnabled() && "Finish".contentEquals(button.getText()));
        assertTrue(new File(frames + "WaterDrop/effect.json").exists());
        button.performClick();
        assertFalse(download.isShowing());
        // Finishing the dialog stores the chosen frame's name in AppPrefs.
        assertEquals("WaterDrop", new AppPrefs(list).getPipName());

        Activity host = FrameFlow.pickAndCrop(list);
        ViewGroup layers = host.findViewById(R.id.RL_MagicEffect);
        // Blurred photo, masked photo, water, then the frame overlay.
        waitFor("layers", () -> layers.getChildCount() == 4);
        // The photo fills the square under the drop and the ring.
        View shown = host.findViewById(R.id.backgroundlayout);
        FrameFlow.assertColour(FrameFlow.PHOTO, shown, 0.5f, 0.5f);
        FrameFlow.assertColour(FrameFlow.PHOTO, shown, 0.05f, 0.05f);

        host.findViewById(R.id.fab).performClick();
        RecyclerView packs = host.findViewById(R.id.sticker_cat_recycler_view);
        waitFor("pack strip", () -> packs.getVisibility() == View.VISIBLE);
        // Downloading pack 1 must leave the editor's fragment in place, which the next line
        // checks.
        FrameFlow.downloadPack(host, 1);
        assertTrue(host.getFragmentManager().findFragmentById(R.id.Container) instanceof WaterPhotoFrameFragment);

        tapRow(packs, 1);
        RecyclerView items = host.findViewById(R.id.sticker_item_recycler_view);
        waitFor("sticker strip", () -> items.getVisibility() == View.VISIBLE);
        // Its two hearts, not the pack's preview and promo images.
        assertEquals(2, items.getAdapter().getItemCount());
        tapRow(items, 1);
        FrameLayout canvas = host.findViewById(R.id.backgroundlayout);
        ImageSticker sticker = (ImageSticker) canvas.getChildAt(canvas.getChildCount() - 1);
        // The opacity slider runs to 255, so 102 gives the 0.4 asserted next.
        FrameFlow.slideOpacity(host, 102);
        assertEquals(0.4f, sticker.getOpacity(), 0.01f);
        host.findViewById(R.id.stickDelete).performClick();
        // Delete takes the sticker out of the canvas and shows the bottom menu again.
        assertEquals(-1, canvas.indexOfChild(sticker));
        assertEquals(View.VISIBLE, host.findViewById(R.id.bottomLayout).getVisibility());

        // A lone sticker, in the middle, is in the picture the photo editor gets.
        tapRow(items, 0);
        // A canvas no taller than it is wide is checked before done; afterwards the lone sticker's
        // colour must be at the centre of FinalBitmap.
        assertTrue(canvas.getHeight() <= canvas.getWidth());
        FrameFlow.done(host);
        FrameFlow.assertColour(Color.rgb(0xE9, 0x1E, 0x63), CommonUtilities.FinalBitmap, 0.5f, 0.5f);
    }

    /** The editor's strip downloads and applies another frame; reset shows the original; back. */
    @Test
    public void stripSwitchesFrameResetShowsOriginalBackLeavesToMenu() throws Exception {
        Activity host = FrameFlow.openEditor(WaterPhotoFrameMainActivity.class);
        ViewGroup layers = host.findViewById(R.id.RL_MagicEffect);
        RecyclerView strip = host.findViewById(R.id.Theme_recycler_view);
        // Row 1 of the strip is another frame, downloaded through the same dialog the list uses.
        tapRow(strip, 1);
        Button apply = dialog().findViewById(R.id.btnDownload);
        waitFor("frame unzipped", () -> "Finish".contentEquals(apply.getText()));
        apply.performClick();
        assertEquals("IceDiamond", new AppPrefs(host).getPipName());
        // Pixelated photo, masked sepia photo, then the frame overlay.
        waitFor("layers", () -> layers.getChildCount() == 3);
        // Applied again: the capture views show while it renders, and its layers replace the old.
        View last = layers.getChildAt(2);
        tapRow(strip, 1);
        assertEquals(View.VISIBLE, host.findViewById(R.id.gpuImageViewCroppedImage1).getVisibility());
        waitFor("frame applied again", () -> layers.getChildAt(layers.getChildCount() - 1) != last);
        // Still three layers, so applying the frame again replaced its layers instead of adding to
        // them.
        assertEquals(3, layers.getChildCount());

        host.findViewById(R.id.imgReset).performClick();
        dialog().findViewById(R.id.btnYes).performClick();
        // After the reset is confirmed, the view of the original picture is shown.
        assertEquals(View.VISIBLE, host.findViewById(R.id.imgwhenreset).getVisibility());

        host.findViewById(R.id.fab).performClick();
        View packs = host.findViewById(R.id.sticker_cat_recycler_view);
        waitFor("pack strip", () -> packs.getVisibility() == View.VISIBLE);
        // The first back only closes the pack strip and brings the button back; the second asks
        // before leaving for MainActivity.
        host.onBackPressed();
        waitFor("pack strip closed", () -> packs.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, host.findViewById(R.id.fab).getVisibility());
        host.onBackPressed();
        dialog().findViewById(R.id.btnYes).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
