/*
 * Each test opens FragmentParentActivity through open() and drives it with clicks, seek bar moves
 * and back presses, each followed by one second of main-looper time. It then reads the result
 * either from the front image view or from CommonUtilities.FinalBitmap once done() has passed the
 * square to EditorActivity. setUp copies the bundled packs, after which the background list shows
 * two categories. tearDown clears the three static bitmaps so no test sees another's. Native
 * graphics mode makes pixel reads reflect real drawing.
 */
package com.brivarix.camera.InstaSquareModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivarix.camera.InstaSquareModule.activities.FragmentParentActivity;
import com.brivarix.camera.NewStoreData.NewStoreActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.activities.EditorActivity;
import com.brivarix.camera.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The square editor as the user drives it, after MainActivity has filled the shared bitmaps: a
 * 200 px photo in four colour quarters (red, green / blue, yellow) over a plain grey blur copy.
 * The square picture handed to the photo editor is checked pixel by pixel; with the default
 * 40 px margin the photo fills 40..280 of the 320 px square.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareEditorTest {
    /**
     * Colour of the blur copy, so grey at a point means the background shows there.
     */
    private static final int GREY = 0xFF808080;
    private FragmentParentActivity activity;

    @Before
    public void setUp() {
        CommonUtilities.copyBundledPacks(RuntimeEnvironment.getApplication());
        CommonUtilities.bitmap = quarters(200);
        // The blur copy is only 20 px, yet the 320 px square still shows grey at its corners.
        CommonUtilities.BlurBitmap = solid(20, GREY);
        activity = open();
    }

    @After
    public void tearDown() {
        CommonUtilities.bitmap = null;
        CommonUtilities.BlurBitmap = null;
        CommonUtilities.FinalBitmap = null;
    }

    @Test
    public void doneHandsTheSquarePictureToThePhotoEditor() {
        Bitmap square = done();

        // The static width is the square's side.
        assertEquals(320, FragmentParentActivity.width);
        assertEquals(320, square.getWidth());
        assertEquals(320, square.getHeight());
        // Points at 10 and 30 lie in the 40 px margin. The photo spans 40..280, so its halves meet
        // at 160, with 100 inside the first half and 220 inside the second.
        assertColor(GREY, square.getPixel(10, 10));
        assertColor(GREY, square.getPixel(30, 160));
        assertColor(Color.RED, square.getPixel(100, 100));
        assertColor(Color.GREEN, square.getPixel(220, 100));
        assertColor(Color.BLUE, square.getPixel(100, 220));
        assertColor(Color.YELLOW, square.getPixel(220, 220));
    }

    @Test
    public void aBackgroundItemReplacesTheBlurredBackground() {
        click(R.id.LL_BackGround);
        RecyclerView categories = activity.findViewById(R.id.Back_Category_recycler_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.HScroll_Back_Category_recycler_view).getVisibility());
        // The bundled packs give two categories, and the first of them holds three items.
        assertEquals(2, categories.getAdapter().getItemCount());

        tapRow(categories, 0);
        RecyclerView items = activity.findViewById(R.id.Back_recycler_view);
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals(3, items.getAdapter().getItemCount());
        // The colour is read from the thumbnail before the tap, so the test does not depend on the
        // pack's actual colours.
        int chosen = thumbnailColor(items, 1);
        tapRow(items, 1);

        Bitmap square = done();
        assertColor(chosen, square.getPixel(10, 10));
        assertColor(Color.RED, square.getPixel(100, 100));
    }

    @Test
    public void aThirdPackInTheStoreFolderIsListedToo() throws Exception {
        // A folder under the store's Backgrounds path that holds only a preview is enough to list
        // a third category. Its position is not fixed, so the loop counts magenta thumbnails
        // instead.
        File pack = new File(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + "Backgrounds/Plain");
        pack.mkdirs();
        save(solid(40, Color.MAGENTA), new File(pack, "preview.png"));
        click(R.id.LL_BackGround);
        RecyclerView categories = activity.findViewById(R.id.Back_Category_recycler_view);
        assertEquals(3, categories.getAdapter().getItemCount());
        int magenta = 0;
        for (int position = 0; position < 3; position++) {
            magenta += thumbnailColor(categories, position) == Color.MAGENTA ? 1 : 0;
        }
        assertEquals(1, magenta);
    }

    @Test
    public void theStoreIconOpensTheBackgroundStoreAndItsPackIsListedOnReturn() throws Exception {
        click(R.id.LL_BackGround);
        click(R.id.img_back_store);
        // The store is opened for a result, with the extra "cat" naming the category.
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NewStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("Backgrounds", store.getStringExtra("cat"));

        // The editor reads this folder after the result comes back.
        File pack = new File(CommonUtilities.getSDCardDownloadPath() + "Backgrounds/5001");
        pack.mkdirs();
        save(solid(40, Color.MAGENTA), new File(pack, "preview.png"));
        save(solid(40, Color.CYAN), new File(pack, "1.png"));
        // RESULT_OK makes the editor list the folder as a third category. That category has one
        // item, from 1.png, so preview.png is not counted as an item.
        shadowOf(activity).receiveResult(store, android.app.Activity.RESULT_OK, null);
        idle();

        RecyclerView categories = activity.findViewById(R.id.Back_Category_recycler_view);
        assertEquals(3, categories.getAdapter().getItemCount());
        tapRow(categories, 2);
        RecyclerView items = activity.findViewById(R.id.Back_recycler_view);
        assertEquals(1, items.getAdapter().getItemCount());
        tapRow(items, 0);
        assertColor(Color.CYAN, done().getPixel(10, 10));
    }

    @Test
    public void theMarginBarSetsTheSpaceAroundThePhoto() {
        click(R.id.LL_Padding);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_padding).getVisibility());
        TextView label = activity.findViewById(R.id.txtMarginProgressValue);
        // A margin of 20 % goes with 40 px of padding, which is the 40..280 placement of the
        // photo.
        assertEquals("20 %", label.getText().toString());
        assertEquals(40, activity.findViewById(R.id.LL_ImageCrop).getPaddingLeft());

        slide(R.id.seekBarMargin, 25);
        assertEquals("25 %", label.getText().toString());
        // Clearing returns the margin to 20 % and 40 px, and a second clear leaves it there.
        click(R.id.ic_clear_margin);
        assertEquals("20 %", label.getText().toString());
        assertEquals(40, activity.findViewById(R.id.LL_ImageCrop).getPaddingLeft());
        click(R.id.ic_clear_margin);
        assertEquals(40, activity.findViewById(R.id.LL_ImageCrop).getPaddingLeft());
        slide(R.id.seekBarMargin, 25);

        Bitmap square = done();
        // At 25 % the photo's left edge moves inward, so grey shows at 45 and red only from 55.
        assertColor(GREY, square.getPixel(45, 100));
        assertColor(Color.RED, square.getPixel(55, 100));
        assertColor(Color.YELLOW, square.getPixel(265, 265));
    }

    @Test
    public void theBorderIsDrawnAtTheChosenWidthInThePickedColour() {
        click(R.id.LL_Border);
        slide(R.id.seekBarBorder, 10);
        assertEquals("10%", ((TextView) activity.findViewById(R.id.txtBorderProgressValue)).getText().toString());
        Bitmap front = frontBitmap();
        // A 10 % border adds 10 px per side, so the 200 px photo becomes 220 px. Point 5 falls in
        // the white border and point 15 in the photo.
        assertEquals(220, front.getWidth());
        assertColor(Color.WHITE, front.getPixel(5, 100));
        assertColor(Color.RED, front.getPixel(15, 15));

        click(R.id.view_border_color);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        ViewGroup swatches = (ViewGroup) shadowOf(picker).getView();
        ((ViewGroup) swatches.getChildAt(1)).getChildAt(0).performClick();
        View swatch = activity.findViewById(R.id.view_border_color);
        assertColor(Color.RED, ((ColorDrawable) swatch.getBackground()).getColor());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertColor(Color.RED, frontBitmap().getPixel(5, 100));

        Bitmap square = done();
        assertColor(Color.RED, square.getPixel(45, 160));
        assertColor(Color.GREEN, square.getPixel(220, 100));
    }

    @Test
    public void flipsAndRotationTurnThePhotoStepByStep() {
        click(R.id.LL_FLIP_HORIZONTAL);
        // Trace: R G / B Y flipped horizontally gives G R / Y B. Flipping that vertically gives Y
        // B / G R, and a clockwise turn of that gives G Y / R B.
        assertQuarters(frontBitmap(), Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE);
        click(R.id.LL_FLIP_VERTICAL);
        assertQuarters(frontBitmap(), Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED);
        click(R.id.LL_Rotate);
        assertQuarters(frontBitmap(), Color.GREEN, Color.YELLOW, Color.RED, Color.BLUE);
        // A border is drawn around the turned photo.
        click(R.id.LL_Border);
        slide(R.id.seekBarBorder, 10);
        // The border is added around the turned photo without undoing the turn.
        assertEquals(220, frontBitmap().getWidth());
        assertQuarters(frontBitmap(), Color.GREEN, Color.YELLOW, Color.RED, Color.BLUE);

        Bitmap square = done();
        assertColor(Color.GREEN, square.getPixel(100, 100));
        assertColor(Color.BLUE, square.getPixel(220, 220));
    }

    @Test
    public void resetAsksFirstThenRestoresPhotoAndMargin() {
        click(R.id.LL_FLIP_HORIZONTAL);
        click(R.id.LL_Padding);
        slide(R.id.seekBarMargin, 10);

        click(R.id.imgReset);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnNo).performClick();
        // Declining keeps the flip, so the top left of the photo is still green.
        assertColor(Color.GREEN, frontBitmap().getPixel(50, 50));

        click(R.id.imgReset);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        idle();
        // Confirming restores the very bitmap the editor started from, together with the default
        // margin.
        assertSame(CommonUtilities.bitmap, frontBitmap());
        assertEquals(40, activity.findViewById(R.id.LL_ImageCrop).getPaddingLeft());
        assertEquals("20 %", ((TextView) activity.findViewById(R.id.txtMarginProgressValue)).getText().toString());
        assertColor(Color.RED, done().getPixel(100, 100));
    }

    @Test
    public void backStepsUpOneLevelAtATimeThenLeavesForTheMenu() {
        click(R.id.LL_BackGround);
        tapRow((RecyclerView) activity.findViewById(R.id.Back_Category_recycler_view), 0);
        // Each back press closes one level: first the items, then the categories, then an open
        // panel. Only at the main menu does it start MainActivity and finish.
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.Back_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.HScroll_Back_Category_recycler_view).getVisibility());
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.HScroll_Back_Category_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainMenu).getVisibility());
        click(R.id.LL_Border);
        back();
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_border).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainMenu).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        back();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Left with done from a panel, the next square editor still starts at its main menu.
        activity = open();
        click(R.id.LL_Padding);
        done();
        activity = open();
        back();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBackgroundIsTheBlurCopyBlurred() {
        Bitmap split = Bitmap.createBitmap(400, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(split);
        canvas.drawColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(200, 0, 400, 10, white);
        CommonUtilities.BlurBitmap = split;
        activity = open();

        Bitmap background = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.blurImage)).getDrawable()).getBitmap();
        assertEquals(400, background.getWidth());
        // The ends of the 400 px strip keep their pure colours, while values near the black and
        // white boundary rise smoothly to about half, which shows the copy was blurred.
        assertColor(Color.BLACK, background.getPixel(0, 5));
        assertColor(Color.WHITE, background.getPixel(399, 5));
        int left = Color.red(background.getPixel(180, 5));
        int middle = Color.red(background.getPixel(200, 5));
        int right = Color.red(background.getPixel(220, 5));
        assertTrue(left > 0 && left < middle && middle < right && right < 255);
        assertEquals(128, middle, 12);
    }

    private FragmentParentActivity open() {
        // Idles after setup so that work the activity posted while opening has run.
        FragmentParentActivity opened = Robolectric.buildActivity(FragmentParentActivity.class).setup().get();
        idle();
        return opened;
    }

    private Bitmap done() {
        // The done button must start EditorActivity, finish this screen and leave the square in
        // FinalBitmap.
        click(R.id.imgButtonImage);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNotNull(CommonUtilities.FinalBitmap);
        return CommonUtilities.FinalBitmap;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void slide(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private static void idle() {
        // One second of looper time lets posts delayed by the screen run, not just those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        idle();
    }

    private int thumbnailColor(RecyclerView list, int position) {
        ImageView thumb = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ThemePreviewImage);
        // Reads the thumbnail's top-left pixel, which is enough for the solid-colour previews used
        // here.
        return ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private Bitmap frontBitmap() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.CropImage)).getDrawable()).getBitmap();
    }

    private static void assertQuarters(Bitmap b, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // q is a quarter of the side, so q and 3q fall at the centres of the four quadrants. With
        // a 220 px bordered photo, q is 55, placing the sample points well inside the border.
        int q = b.getWidth() / 4;
        assertColor(topLeft, b.getPixel(q, q));
        assertColor(topRight, b.getPixel(3 * q, q));
        assertColor(bottomLeft, b.getPixel(q, 3 * q));
        assertColor(bottomRight, b.getPixel(3 * q, 3 * q));
    }

    private static void assertColor(int expected, int actual) {
        // Comparing colours as eight-digit hex strings makes a failure show both ARGB values in
        // readable form.
        assertEquals(String.format("#%08X", expected), String.format("#%08X", actual));
    }

    private static Bitmap solid(int size, int color) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static Bitmap quarters(int size) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The index is 2 for the lower half plus 1 for the right half. For example, x=150
                // and y=20 in a 200 px bitmap give index 1, which is green.
                b.setPixel(x, y, colors[(y < size / 2 ? 0 : 2) + (x < size / 2 ? 0 : 1)]);
            }
        }
        return b;
    }

    private static void save(Bitmap b, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
