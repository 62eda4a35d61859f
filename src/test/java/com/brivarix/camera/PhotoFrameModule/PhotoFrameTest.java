package com.brivarix.camera.PhotoFrameModule;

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

import com.brivarix.camera.PhotoFrameModule.activities.PhotoFrameActivity;
import com.brivarix.camera.PhotoFrameModule.activities.PhotoFrameMainActivity;
import com.brivarix.camera.PhotoFrameModule.fragment.PhotoFrameFragment;
import com.brivarix.camera.R;
import com.brivarix.camera.StickerWithScale.ImageSticker;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.activities.MainActivity;
import com.dd.processbutton.iml.ActionProcessButton;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;

import java.io.File;

public class PhotoFrameTest extends FrameTestBase {
    private final String frames = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat;

    /** List from the server, download a frame, pick, crop, frame editor, a sticker pack, done. */
    @Test
    public void listDownloadPickCropEditStickersDone() throws Exception {
        RecyclerView grid = FrameFlow.openList(PhotoFrameActivity.class);
        Activity list = (Activity) grid.getContext();
        assertEquals(View.GONE, list.findViewById(R.id.no_data).getVisibility());

        tapRow(grid, 0);
        Dialog download = dialog();
        Button button = download.findViewById(R.id.btnDownload);
        waitFor("frame unzipped", () -> new File(frames + "GoldenCircle/effect.json").exists() && button.isEnabled());
        button.performClick();
        assertFalse(download.isShowing());
        assertEquals("GoldenCircle", new AppPrefs(list).getPipName());

        Activity host = FrameFlow.pickAndCrop(list);
        ViewGroup layers = host.findViewById(R.id.RL_MagicEffect);
        // Background, masked photo, glow, then the frame overlay.
        waitFor("layers", () -> layers.getChildCount() == 4);
        // The glow (the second key) is filtered in the view that renders the composite.
        GPUImageFilterGroup glow = (GPUImageFilterGroup) ((GPUImageView) host.findViewById(R.id.gpuImageViewCroppedImage1)).getFilter();
        assertTrue(glow.getFilters().get(0) instanceof GPUImageScreenBlendFilter);
        // The cropped photo inside the round mask, the frame's background around it.
        View shown = host.findViewById(R.id.backgroundlayout);
        FrameFlow.assertColour(FrameFlow.PHOTO, shown, 0.5f, 0.5f);
        FrameFlow.assertColour(Color.rgb(109, 76, 65), shown, 0.05f, 0.05f);

        // Sticker packs: Stars is not here yet, so its download page opens.
        host.findViewById(R.id.fab).performClick();
        RecyclerView packs = host.findViewById(R.id.sticker_cat_recycler_view);
        assertEquals(View.VISIBLE, packs.getVisibility());
        FrameFlow.downloadPack(host, 2);
        assertTrue(host.getFragmentManager().findFragmentById(R.id.Container) instanceof PhotoFrameFragment);
        assertEquals(View.GONE, FrameFlow.row(packs, 2).findViewById(R.id.download_icon).getVisibility());

        tapRow(packs, 2);
        RecyclerView items = host.findViewById(R.id.sticker_item_recycler_view);
        assertEquals(View.VISIBLE, items.getVisibility());
        // Its two stars, not the pack's preview and promo images.
        assertEquals(2, items.getAdapter().getItemCount());
        tapRow(items, 0);
        FrameLayout canvas = host.findViewById(R.id.backgroundlayout);
        ImageSticker sticker = (ImageSticker) canvas.getChildAt(canvas.getChildCount() - 1);
        // The sticker lies on the frame's square and does not stretch the canvas.
        assertTrue(canvas.getHeight() <= canvas.getWidth());
        assertEquals(View.VISIBLE, host.findViewById(R.id.stickerOperationLayout).getVisibility());
        host.findViewById(R.id.flipHorizontal).performClick();
        FrameFlow.slideOpacity(host, 51);
        assertEquals(0.2f, sticker.getOpacity(), 0.01f);
        FrameFlow.slideOpacity(host, 255);

        // The lone sticker, in the middle, is in the picture the photo editor gets.
        FrameFlow.done(host);
        FrameFlow.assertColour(Color.rgb(0xFD, 0xD8, 0x35), CommonUtilities.FinalBitmap, 0.5f, 0.5f);
    }

    /** The editor's strip downloads and applies another frame; reset shows the original; back. */
    @Test
    public void stripSwitchesFrameResetShowsOriginalBackLeavesToMenu() throws Exception {
        Activity host = FrameFlow.openEditor(PhotoFrameMainActivity.class);
        ViewGroup layers = host.findViewById(R.id.RL_MagicEffect);
        assertEquals(0, layers.getChildCount());

        RecyclerView strip = host.findViewById(R.id.Theme_recycler_view);
        tapRow(strip, 1);
        ActionProcessButton apply = dialog().findViewById(R.id.btnDownload);
        waitFor("frame unzipped", () -> new File(frames + "BlueDiamond/frame.png").exists());
        waitFor("download completed", () -> apply.getProgress() == 100 && apply.isEnabled());
        apply.performClick();
        assertEquals("BlueDiamond", new AppPrefs(host).getPipName());
        // Background, masked photo, then the frame overlay.
        waitFor("layers", () -> layers.getChildCount() == 3);

        host.findViewById(R.id.imgReset1).performClick();
        dialog().findViewById(R.id.btnYes).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.imgwhenreset).getVisibility());
        View last = layers.getChildAt(2);
        tapRow(strip, 1);
        assertEquals(View.GONE, host.findViewById(R.id.imgwhenreset).getVisibility());
        // Applied again: the capture views show while it renders, and its layers replace the old.
        assertEquals(View.VISIBLE, host.findViewById(R.id.gpuImageViewCroppedImage).getVisibility());
        waitFor("frame applied again", () -> layers.getChildAt(layers.getChildCount() - 1) != last);
        assertEquals(3, layers.getChildCount());

        host.findViewById(R.id.fab).performClick();
        host.onBackPressed();
        assertEquals(View.GONE, host.findViewById(R.id.sticker_cat_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.fab).getVisibility());
        host.onBackPressed();
        dialog().findViewById(R.id.btnYes).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
