/*
 * Drives EditorActivity with native graphics, so drawn pixels can be read. Each helper clicks a
 * view, taps a list row or touches the canvas, then gives the main looper 600 ms so posted work is
 * done. Tests read the GPUImage filters in the view's filter group and the stickers added as
 * children of the background layout, including their pixels. They also cover store launches for a
 * result and the list refresh on return, reset, back navigation and saving. Static fields of
 * EditorActivity carry state from test to test, so setUp and tearDown reset them.
 */
package com.brivarix.camera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivarix.camera.InstaSquareModule.bean.ImageFilter;
import com.brivarix.camera.NewStoreData.NewStoreActivity;
import com.brivarix.camera.ContentServer;
import com.brivarix.camera.R;
import com.brivarix.camera.StickerWithScale.ImageSticker;
import com.brivarix.camera.TextDialog.TextDialogClass;
import com.brivarix.camera.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The photo editor as the user drives it: the picture (300 x 200, blue) comes from the screen
 * before through CommonUtilities.FinalBitmap; the bundled packs are copied as MainActivity does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /**
     * ARGB colours: PHOTO fills the picture, and GREEN and RED fill the test packs; getPixel
     * comparisons need the full alpha byte.
     */
    private static final int PHOTO = 0xFF2040A0, GREEN = 0xFF00C000, RED = 0xFFFF0000;
    /**
     * Set by open; tests call open before using either.
     */
    private EditorActivity activity;
    private ViewGroup canvas;

    /**
     * FinalBitmap has to be in place before open builds the editor, and the static Counter starts
     * each test at 0.
     */
    @Before
    public void setUp() {
        CommonUtilities.copyBundledPacks(RuntimeEnvironment.getApplication());
        CommonUtilities.FinalBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        CommonUtilities.FinalBitmap.eraseColor(PHOTO);
        EditorActivity.Counter = 0;
    }

    /**
     * Clears the static picture, counter and current view, so nothing from this test's activity
     * reaches the next one.
     */
    @After
    public void tearDown() {
        CommonUtilities.FinalBitmap = null;
        EditorActivity.Counter = 0;
        EditorActivity.mCurrentView = null;
    }

    private void open() {
        activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        canvas = activity.findViewById(R.id.backgroundlayout);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The row has to be laid out already, or findViewHolderForAdapterPosition returns null; the
     * click goes to the row's preview image if it has one, otherwise to the row.
     */
    private static void clickRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View image = row.findViewById(R.id.ThemePreviewImage);
        (image != null ? image : row).performClick();
        idle();
    }

    /**
     * Writes a pack into the download folder: preview.png plus each named item, all squares of
     * size pixels; items whose names start with corner are coloured only in their top-left
     * quarter.
     */
    private static File pack(String path, int size, int color, String... items) throws IOException {
        File dir = new File(CommonUtilities.getSDCardDownloadPath() + path);
        png(new File(dir, "preview.png"), size, color, false);
        for (String item : items) {
            png(new File(dir, item), size, color, item.startsWith("corner"));
        }
        return dir;
    }

    /** A solid square, or with corner only its top-left quarter coloured. */
    private static void png(File file, int size, int color, boolean corner) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(corner ? Color.TRANSPARENT : color);
        // The corner flag is part of the loop condition, so a solid square skips the loop; for
        // size 64, rows and columns 0..31 get the colour on a transparent ground.
        for (int y = 0; corner && y < size / 2; y++) {
            for (int x = 0; x < size / 2; x++) {
                bitmap.setPixel(x, y, color);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Menu item, then a category of the list, then its first item; returns the new sticker. */
    private ImageSticker addSticker(int menuId, int category) {
        click(menuId);
        clickRow(EditorActivity.Sticker_Category_recycler_view, category);
        clickRow(EditorActivity.Sticker_item_recycler_view, 0);
        // A new sticker becomes the canvas's last child.
        return (ImageSticker) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    /**
     * Returns the first filter of the given type in the view's filter group; a missing one fails
     * with the type's name.
     */
    private <T extends GPUImageFilter> T filter(Class<T> type) {
        for (GPUImageFilter f : ((GPUImageFilterGroup) activity.MainGPUImageView.getFilter()).getFilters()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void touch(float x, float y) {
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * JPEG shifts colours slightly, so each of the four bytes may differ by up to 39: a blue of
     * 0x9A against PHOTO's 0xA0 differs by 6 and passes. The failure message is the actual colour
     * in hex.
     */
    private static void near(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >>> shift & 255) - (actual >>> shift & 255)) < 40);
        }
    }

    @Test
    public void eachAdjustmentSliderSetsItsFilterAndClearPutsTheDefaultBack() {
        open();
        assertEquals(0.75f, filter(GPUImageVignetteFilter.class).getVignetteStart(), 1e-6);
        SeekBar bar = activity.findViewById(R.id.seekbar);
        TextView label = activity.findViewById(R.id.txtProgressValue);
        int[] menus = {R.id.LL_Brightness, R.id.LL_Contrast, R.id.LL_Saturation, R.id.LL_Vignette, R.id.LL_Sharpness};
        int[] values = {80, 80, 80, 60, 40};
        for (int i = 0; i < menus.length; i++) {
            click(menus[i]);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_Blur).getVisibility());
            bar.setProgress(values[i]);
            click(R.id.imgButtonImage);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.LL_MainMenu).getVisibility());
        }
        // The values lie on the straight line through the end points tested last: brightness goes
        // from -1 at 0 to 0 at 50, so 80 gives 0.6; contrast and saturation go from 1 at 50 to 2
        // at 100, so 80 gives 1.6.
        assertEquals(0.6f, filter(GPUImageBrightnessFilter.class).getBrightness(), 1e-6);
        assertEquals(1.6f, filter(GPUImageContrastFilter.class).getContrast(), 1e-6);
        assertEquals(1.6f, filter(GPUImageSaturationFilter.class).getSaturation(), 1e-6);
        assertEquals(0.6f, filter(GPUImageVignetteFilter.class).getVignetteStart(), 1e-6);
        assertEquals(-0.8f, filter(GPUImageSharpenFilter.class).getSharpness(), 1e-6);
        assertEquals("80%", label.getText().toString()); // sharpness 40 of 50

        // Back on brightness after the shorter sharpness bar, its value is still there.
        click(R.id.LL_Brightness);
        assertEquals(80, bar.getProgress());
        assertEquals(0.6f, filter(GPUImageBrightnessFilter.class).getBrightness(), 1e-6);
        // Clear puts the open adjustment back to 50, which for brightness is 0.
        click(R.id.ic_clear);
        assertEquals(50, bar.getProgress());
        assertEquals("50%", label.getText().toString());
        assertEquals(0f, filter(GPUImageBrightnessFilter.class).getBrightness(), 1e-6);
    }

    @Test
    public void theMarginBarLeavesTheOpenAdjustmentAlone() {
        open();
        click(R.id.LL_Brightness);
        ((SeekBar) activity.findViewById(R.id.seekBarMargin)).setProgress(200);
        // Moving the margin bar while brightness is open must reach neither the filter nor its
        // label.
        assertEquals(0f, filter(GPUImageBrightnessFilter.class).getBrightness(), 1e-6);
        assertEquals("50%", ((TextView) activity.findViewById(R.id.txtProgressValue)).getText().toString());
    }

    @Test
    public void curveFilterFromTheListLoadsThatPacksCurve() throws IOException {
        File mine = pack("Filters/5301", 40, Color.GRAY);
        // The curve file goes next to the pack's preview; the curve loaded from it must have two
        // points, the first at full and the second at zero.
        Files.write(new File(mine, "invert.acv").toPath(), new byte[]{0, 4, 0, 1, 0, 2, 0, (byte) 255, 0, 0, 0, 0, 0, (byte) 255});
        open();
        click(R.id.LL_Curve);
        RecyclerView list = EditorActivity.Sticker_Category_recycler_view;
        // Downloaded packs follow the bundled ones, so the pack written above is row 2 of three.
        assertEquals(3, list.getAdapter().getItemCount());

        clickRow(list, 2);
        GPUImageToneCurveFilter curve = filter(GPUImageToneCurveFilter.class);
        assertEquals(2, curve.getRgbCompositeControlPoints().length);
        assertEquals(1f, curve.getRgbCompositeControlPoints()[0].y, 1e-6);
        assertEquals(0f, curve.getRgbCompositeControlPoints()[1].y, 1e-6);

        clickRow(list, 0);
        assertTrue(curve.getRgbCompositeControlPoints().length >= 3); // a bundled curve
        // Another pack sets new points on the same filter object; no second curve filter is added.
        assertSame(curve, filter(GPUImageToneCurveFilter.class));
    }

    @Test
    public void stickerSmileyAndTypographyItemsAreAddedAsStickers() {
        open();
        int[] menus = {R.id.LL_Sticker, R.id.LL_Smileys, R.id.LL_Abc};
        for (int i = 0; i < menus.length; i++) {
            addSticker(menus[i], 1);
            assertEquals(i + 1, canvas.getChildCount());
            assertEquals(View.VISIBLE, EditorActivity.stickerOperationLayout.getVisibility());
            click(R.id.imgButtonImage); // items -> categories
            click(R.id.imgButtonImage); // categories -> menu
            // Two steps back from the item list reach the main menu, where Counter is back at 0.
            assertEquals(0, EditorActivity.Counter);
        }
    }

    @Test
    public void storeIconOpensTheStoreForTheCategoryAndTheListIsRefreshedOnReturn() throws IOException {
        open();
        click(R.id.LL_Sticker);
        assertEquals(2, EditorActivity.Sticker_Category_recycler_view.getAdapter().getItemCount());
        click(R.id.img_sticker_store);
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewStoreActivity.class.getName(), store.intent.getComponent().getClassName());
        assertEquals("Stickers", store.intent.getStringExtra("cat"));
        assertEquals(EditorActivity.REQ_CODE_STICKER_STORE, store.requestCode);

        // A pack written to the download folder while the store is open; the result alone must
        // make the list read the folder again and show three rows.
        pack("Stickers/4811", 40, GREEN, "a.png");
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(3, EditorActivity.Sticker_Category_recycler_view.getAdapter().getItemCount());

        click(R.id.imgButtonImage);
        click(R.id.LL_Curve);
        click(R.id.img_sticker_store);
        store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("Filters", store.intent.getStringExtra("cat"));
        assertEquals(5, store.requestCode);
    }

    @Test
    public void textDialogRendersTheTextAsASticker() throws Exception {
        open();
        // The fonts load in the background, so the dialog opens only after staticFonts is set and
        // then has its four rows.
        ContentServer.waitFor(() -> activity.staticFonts != null);
        click(R.id.LL_Text);
        TextDialogClass dialog = (TextDialogClass) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(4, TextDialogClass.recycler_text.getAdapter().getItemCount());

        dialog.findViewById(R.id.btn_font_store).performClick();
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewStoreActivity.class.getName(), store.intent.getComponent().getClassName());
        assertEquals("Fonts", store.intent.getStringExtra("cat"));
        assertEquals(EditorActivity.REQ_CODE_TEXR_STORE, store.requestCode);
        // Copies the bundled Mono font from assets into the download folder's Fonts/5101, where
        // the list looks after the store returns.
        File font = new File(CommonUtilities.getSDCardDownloadPath() + "Fonts/5101/Mono.ttf");
        font.getParentFile().mkdirs();
        try (InputStream in = activity.getAssets().open("fonts/Mono.ttf")) {
            Files.copy(in, font.toPath());
        }
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, TextDialogClass.recycler_text.getAdapter().getItemCount());

        // Choosing that font, typing and pressing Done closes the dialog and adds the text as the
        // canvas's one sticker.
        clickRow(TextDialogClass.recycler_text, 0);
        ((EditText) dialog.findViewById(R.id.edt_text)).setText("Hello");
        dialog.findViewById(R.id.btn_text_done).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, canvas.getChildCount());
        assertEquals(View.VISIBLE, EditorActivity.stickerOperationLayout.getVisibility());
    }

    @Test
    public void stickerFlipsChangesOpacityAndIsDeleted() throws IOException {
        pack("Stickers/4812", 64, RED, "corner.png");
        open();
        // Category 2 is the pack written above; its red quarter covers 118..150 x 68..100.
        ImageSticker sticker = addSticker(R.id.LL_Sticker, 2);
        // The 64 px sticker sits in the middle of the 300 x 200 canvas: 118..182 x 68..132.
        assertEquals(RED, draw(canvas).getPixel(128, 78));
        // A horizontal flip moves the red quarter to 150..182 on the same rows, so (128, 78) turns
        // transparent and (172, 78) red.
        click(R.id.flipHorizontal);
        assertEquals(0, draw(canvas).getPixel(128, 78));
        assertEquals(RED, draw(canvas).getPixel(172, 78));
        // The vertical flip then moves it down to rows 100..132.
        click(R.id.flipVertical);
        assertEquals(RED, draw(canvas).getPixel(172, 122));

        click(R.id.stickOpacity);
        // The opacity slider is the second child of its layout's first row, and it starts at 255.
        ViewGroup row = (ViewGroup) EditorActivity.opacitySeekbarLayout.getChildAt(0);
        SeekBar opacity = (SeekBar) row.getChildAt(1);
        assertEquals(255, opacity.getProgress());
        // 51 of 255 is 0.2, and the drawn pixel's alpha follows to about 51.
        opacity.setProgress(51);
        assertEquals(0.2f, sticker.getOpacity(), 1e-6);
        assertEquals(51, Color.alpha(draw(canvas).getPixel(172, 122)), 2);

        click(R.id.stickDelete);
        assertNull(sticker.getParent());
        assertEquals(View.GONE, EditorActivity.stickerOperationLayout.getVisibility());

        // The sticker's own delete handle, at its upper left corner.
        ImageSticker second = addSticker(R.id.LL_Sticker, 2);
        touch(118, 68);
        assertNull(second.getParent());
        assertEquals(View.GONE, EditorActivity.stickerOperationLayout.getVisibility());
    }

    @Test
    public void touchingTheCanvasDeselectsAndTappingTheStickerSelectsIt() throws IOException {
        pack("Stickers/4813", 64, GREEN, "a.png");
        open();
        addSticker(R.id.LL_Sticker, 2);
        // While selected, a handle is drawn at (110, 68), left of the sticker's edge at 118, so
        // that pixel is not transparent.
        int handle = draw(canvas).getPixel(110, 68);
        assertNotEquals(0, handle);

        // (10, 10) lies outside the sticker, so this tap deselects it.
        touch(10, 10);
        assertEquals(View.GONE, EditorActivity.stickerOperationLayout.getVisibility());
        assertEquals(View.VISIBLE, EditorActivity.bottomLayout.getVisibility());
        assertEquals(0, draw(canvas).getPixel(110, 68));

        // (150, 100) is the sticker's centre; tapping it selects it again and the same handle
        // pixel returns.
        touch(150, 100);
        assertEquals(View.VISIBLE, EditorActivity.stickerOperationLayout.getVisibility());
        assertEquals(handle, draw(canvas).getPixel(110, 68));
    }

    @Test
    public void resetAsksThenPutsThePictureAndTheSlidersBack() {
        open();
        SeekBar bar = activity.findViewById(R.id.seekbar);
        click(R.id.LL_Brightness);
        bar.setProgress(90);
        click(R.id.imgButtonImage);

        click(R.id.imgReset);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnYes).performClick();
        idle();
        // After Yes, brightness and the vignette are back at their starting values, and the bar
        // opens at 50 again.
        assertEquals(0f, filter(GPUImageBrightnessFilter.class).getBrightness(), 1e-6);
        assertEquals(0.75f, filter(GPUImageVignetteFilter.class).getVignetteStart(), 1e-6);
        click(R.id.LL_Brightness);
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void backStepsOutOfPanelsThenAsksBeforeLeavingForTheMenu() throws IOException {
        pack("Stickers/4814", 64, GREEN, "a.png");
        open();
        addSticker(R.id.LL_Sticker, 2);
        activity.onBackPressed(); // closes the sticker toolbar first
        assertEquals(View.GONE, EditorActivity.stickerOperationLayout.getVisibility());
        assertEquals(9, EditorActivity.Counter);
        // Each back is followed by idle so its posted work runs before the next one.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(0, EditorActivity.Counter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LL_MainMenu).getVisibility());

        // At the main menu, back asks first, and Yes opens MainActivity and finishes the editor.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), ShellTests.next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesThePictureWithItsStickerAndOpensTheFinalScreen() throws Exception {
        pack("Stickers/4815", 64, GREEN, "a.png");
        open();
        addSticker(R.id.LL_Sticker, 2);
        click(R.id.imgButtonImage); // items -> categories
        click(R.id.imgButtonImage); // categories -> menu
        // Saving completes later, so the test waits until a next activity is queued.
        click(R.id.imgButtonImage); // save

        ContentServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), next.getComponent().getClassName());
        // The saved path comes in the FinalURI extra and must point into the gallery folder.
        File saved = new File(next.getStringExtra("FinalURI"));
        assertEquals(ShellTests.galleryDir().getAbsolutePath(), saved.getParent());
        assertTrue(saved.getName(), saved.getName().matches("photox_\\d{7}\\.jpg"));
        // The JPEG keeps the 300 x 200 size. (20, 20) must show the photo and (150, 100) the
        // sticker's centre. (121, 71), just inside the sticker's corner, must also be sticker
        // green.
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(300, image.getWidth());
        assertEquals(200, image.getHeight());
        near(PHOTO, image.getPixel(20, 20));
        near(GREEN, image.getPixel(150, 100));
        near(GREEN, image.getPixel(121, 71)); // no frame or handle saved
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSaveThatCannotWriteItsFileStaysInTheEditor() throws Exception {
        File gallery = ShellTests.galleryDir();
        gallery.getParentFile().mkdirs();
        // A plain file at the gallery path stops the folder from being made, so the save cannot
        // write.
        assertTrue(gallery.createNewFile()); // a file where the folder should be
        open();
        click(R.id.imgButtonImage);

        // Either a toast or a started screen ends the wait; the checks that follow require the
        // toast.
        ContentServer.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aThirdPackInTheStoreFolderIsListedToo() throws IOException {
        // These packs go to the store folder, not the download folder; each list must still show
        // three rows, exactly one of them with the red preview.
        pack(CommonUtilities.Store + "Stickers/Plain", 40, RED);
        pack(CommonUtilities.Store + "Filters/Plain", 40, RED);
        open();
        for (int menu : new int[]{R.id.LL_Sticker, R.id.LL_Curve}) {
            click(menu);
            RecyclerView list = EditorActivity.Sticker_Category_recycler_view;
            assertEquals(3, list.getAdapter().getItemCount());
            int red = 0;
            for (int position = 0; position < 3; position++) {
                ImageView thumb = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ThemePreviewImage);
                red += ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0) == RED ? 1 : 0;
            }
            assertEquals(1, red);
            click(R.id.imgButtonImage);
        }
    }

    @Test
    public void categoryListsShowTheBundledPacksThenTheDownloadedOnes() throws IOException {
        pack("Smileys/5201", 40, GREEN, "a.png");
        pack("Smileys/5202", 40, RED, "a.png", "b.png");
        open();
        click(R.id.LL_Smileys);
        RecyclerView categories = EditorActivity.Sticker_Category_recycler_view;
        assertEquals(4, categories.getAdapter().getItemCount());
        int downloaded = 0;
        for (int position = 0; position < 4; position++) {
            clickRow(categories, position);
            int items = EditorActivity.Sticker_item_recycler_view.getAdapter().getItemCount();
            // Rows 0 and 1 are the bundled packs; the downloaded ones follow and hold 1 + 2 = 3
            // items in all.
            if (position < 2) {
                assertEquals(2, items); // each bundled smiley pack holds two
            } else {
                downloaded += items;
            }
            click(R.id.imgButtonImage);
        }
        assertEquals(3, downloaded);
    }

    @Test
    public void adjusterKeepsThePictureAtTheDefaultPositionsAndSpansTheFilterRange() {
        // The filters start away from their defaults, so each adjust must set the value itself.
        GPUImageContrastFilter contrast = new GPUImageContrastFilter(0f);
        GPUImageBrightnessFilter brightness = new GPUImageBrightnessFilter(0.5f);
        GPUImageSaturationFilter saturation = new GPUImageSaturationFilter(0f);
        GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter(1f);
        GPUImageVignetteFilter vignette = new GPUImageVignetteFilter(null, null, 0f, 1f);
        GPUImageFilter[] filters = {contrast, brightness, saturation, sharpen};
        for (GPUImageFilter f : filters) {
            // 50 is the middle of the range and has to give each filter its neutral value.
            new ImageFilter.FilterAdjuster(f).adjust(50);
        }
        new ImageFilter.FilterAdjuster(vignette).adjust(75);
        assertEquals(1f, contrast.getContrast(), 1e-6);
        assertEquals(0f, brightness.getBrightness(), 1e-6);
        assertEquals(1f, saturation.getSaturation(), 1e-6);
        assertEquals(0f, sharpen.getSharpness(), 1e-6);
        // The vignette starts beyond the corners (0.707 from the centre), so none shows.
        assertTrue(vignette.getVignetteStart() > Math.sqrt(0.5));

        // The ends of the range: 0 gives brightness -1 and vignette start 0, and 100 gives
        // contrast 2.
        new ImageFilter.FilterAdjuster(brightness).adjust(0);
        new ImageFilter.FilterAdjuster(contrast).adjust(100);
        new ImageFilter.FilterAdjuster(vignette).adjust(0);
        assertEquals(-1f, brightness.getBrightness(), 1e-6);
        assertEquals(2f, contrast.getContrast(), 1e-6);
        assertEquals(0f, vignette.getVignetteStart(), 1e-6);
    }
}
