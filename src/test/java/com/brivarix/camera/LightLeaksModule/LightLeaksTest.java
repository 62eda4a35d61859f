/*
 * Drives the light-leaks screen as a user would and checks what happens at each step: picking a
 * category and a leak, changing opacity, adding packs from the store, resetting, going back and
 * saving. setUp fills the CommonUtilities statics with a solid photo and its crop file before it
 * builds the activity, and tearDown clears them again. Each tap is followed by idle(), which
 * advances the main looper so posted work finishes. Leaks are checked by reading a pixel from a
 * row's thumbnail and comparing it with the same pixel of the bitmap on the GPUImage blend filter.
 */
package com.brivarix.camera.LightLeaksModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivarix.camera.ContentServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brivarix.camera.LightLeaksModule.activities.LightLeaksActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The light-leaks screen as the user drives it, after MainActivity has filled the shared picture
 * (a 200 px photo, also on disk as the crop the reset reloads) and copied the two bundled packs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightLeaksTest {
    /**
     * Built fresh in setUp; a test that adds a pack folder replaces it with a new instance so the
     * folder is scanned when the screen is created.
     */
    private LightLeaksActivity activity;
    /**
     * Solid 200×200 green; the reset test compares its centre pixel with the reloaded image.
     */
    private Bitmap photo;

    @Before
    public void setUp() throws Exception {
        // Puts the two bundled packs into storage, which is why the category list is expected to
        // hold exactly two rows.
        CommonUtilities.copyBundledPacks(RuntimeEnvironment.getApplication());
        photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 160, 60));
        // The crop is written as a PNG to external storage and its Uri is kept in ori_Uri, which
        // is where the reset reloads from.
        File crop = new File(Environment.getExternalStorageDirectory(), "crop.png");
        save(photo, crop);
        CommonUtilities.ori_Uri = Uri.fromFile(crop);
        // Both statics are set before the activity is built, matching the state MainActivity
        // leaves behind.
        CommonUtilities.bitmap = photo;
        // setup() runs the activity through create, start and resume; idle() then lets any work it
        // posted finish.
        activity = Robolectric.buildActivity(LightLeaksActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // Statics outlive a single test, so they are cleared here to stop one test's picture from
        // showing up in the next.
        CommonUtilities.bitmap = null;
        CommonUtilities.ori_Uri = null;
        CommonUtilities.FinalBitmap = null;
    }

    @Test
    public void aLeakFromAPackIsSetOnTheBlendFilter() {
        RecyclerView categories = activity.findViewById(R.id.Sticker_Category_recycler_view);
        assertEquals(2, categories.getAdapter().getItemCount());
        tapRow(categories, 0);
        RecyclerView items = activity.findViewById(R.id.Sticker_recycler_view);
        // Tapping a category swaps the horizontal category strip for the item list.
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.HScroll_Sticker_Category_recycler_view).getVisibility());
        assertEquals(2, items.getAdapter().getItemCount());

        // The thumbnail is read before the tap and compared at the same point (120,120), so both
        // the thumbnail and the leak bitmap must be at least 121 px on each side.
        int leakColor = thumbnail(items, 1).getPixel(120, 120);
        tapRow(items, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.MainImageView).getVisibility());
        Bitmap leak = blendFilter().getBitmap();
        assertEquals(leakColor, leak.getPixel(120, 120));
        // 0xC0 (192) is the bundled leak's own alpha at that point; the opacity test uses it as
        // the full-opacity baseline.
        assertEquals(0xC0, Color.alpha(leakColor));
    }

    @Test
    public void theSamePositionInAnotherCategoryAppliesThatCategorysLeak() {
        pickFirstLeak();
        // Back from the item list returns to the categories, so the next tap opens the second
        // category at the same item position.
        activity.onBackPressed();
        idle();
        tapRow((RecyclerView) activity.findViewById(R.id.Sticker_Category_recycler_view), 1);
        RecyclerView items = activity.findViewById(R.id.Sticker_recycler_view);
        int leakColor = thumbnail(items, 0).getPixel(120, 120);
        tapRow(items, 0);
        // Must match category 1's thumbnail, not the leak from category 0 picked before.
        assertEquals(leakColor, blendFilter().getBitmap().getPixel(120, 120));
    }

    @Test
    public void aThirdPackInTheStoreFolderIsListedToo() throws Exception {
        // A pack folder under the store path holding only a preview.png, with no numbered items.
        File pack = new File(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + "Light Leaks/Plain");
        pack.mkdirs();
        Bitmap leak = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        leak.eraseColor(Color.MAGENTA);
        save(leak, new File(pack, "preview.png"));
        activity = Robolectric.buildActivity(LightLeaksActivity.class).setup().get();
        idle();
        RecyclerView categories = activity.findViewById(R.id.Sticker_Category_recycler_view);
        assertEquals(3, categories.getAdapter().getItemCount());
        // Counts thumbnails that are magenta instead of assuming a position, so the check holds
        // whatever order the packs are listed in; exactly one means the new pack is listed once.
        int magenta = 0;
        for (int position = 0; position < 3; position++) {
            magenta += thumbnail(categories, position).getPixel(30, 30) == Color.MAGENTA ? 1 : 0;
        }
        assertEquals(1, magenta);
    }

    @Test
    public void opacityFadesTheLeakFromItsOwnImageEachTime() {
        pickFirstLeak();
        slideOpacity(128);
        int faded = blendFilter().getBitmap().getPixel(120, 120);
        // Worked number: 192 × 128 / 255 = 96 in integer division, with a tolerance of 2 for
        // rounding in the fade.
        assertEquals(0xC0 * 128 / 255, Color.alpha(faded), 2);
        // The progress dialog shown during the fade has been dismissed by now.
        assertTrue(ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        // Going back to 255 must restore the alpha to exactly 0xC0, which shows that each fade
        // starts from the leak's original image rather than the already faded one.
        slideOpacity(255);
        assertEquals(0xC0, Color.alpha(blendFilter().getBitmap().getPixel(120, 120)));
    }

    @Test
    public void theStoreIconOpensTheLightLeaksStoreAndItsPackIsListedOnReturn() throws Exception {
        activity.findViewById(R.id.img_sticker_store).performClick();
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NewStoreActivity.class.getName(), store.getComponent().getClassName());
        // The store is opened for result with the "cat" extra naming this module's category.
        assertEquals("Light Leaks", store.getStringExtra("cat"));

        // Unlike the store-folder case, this pack sits directly under the download path with a
        // numbered id, and it has both a preview and an item 1.png.
        File pack = new File(CommonUtilities.getSDCardDownloadPath() + "Light Leaks/5701");
        pack.mkdirs();
        Bitmap leak = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        leak.eraseColor(Color.MAGENTA);
        save(leak, new File(pack, "preview.png"));
        save(leak, new File(pack, "1.png"));
        // The RESULT_OK answer makes the screen list its categories again, which is how the new
        // pack appears as a third row.
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, null);
        idle();

        RecyclerView categories = activity.findViewById(R.id.Sticker_Category_recycler_view);
        assertEquals(3, categories.getAdapter().getItemCount());
        // The new pack is the third row, after the two bundled ones.
        tapRow(categories, 2);
        tapRow((RecyclerView) activity.findViewById(R.id.Sticker_recycler_view), 0);
        assertEquals(Color.MAGENTA, blendFilter().getBitmap().getPixel(30, 30));
    }

    @Test
    public void resetAsksThenShowsTheCropAgain() {
        pickFirstLeak();
        // Reset first asks for confirmation; pressing Yes reloads the picture from ori_Uri.
        activity.findViewById(R.id.imgReset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnYes).performClick();
        idle();

        ImageView shown = activity.findViewById(R.id.MainImageView);
        assertEquals(View.VISIBLE, shown.getVisibility());
        Bitmap reloaded = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The reloaded image equals the crop saved in setUp, with the same width and the same
        // centre pixel.
        assertEquals(200, reloaded.getWidth());
        assertEquals(photo.getPixel(100, 100), reloaded.getPixel(100, 100));
    }

    @Test
    public void backClosesTheItemsThenAsksBeforeLeavingForTheMenu() {
        tapRow((RecyclerView) activity.findViewById(R.id.Sticker_Category_recycler_view), 1);
        // The first back only closes the item list; no activity is started.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.Sticker_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.HScroll_Sticker_Category_recycler_view).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second back asks first, and Yes starts MainActivity and finishes this screen.
        activity.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnYes).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneSavesThePictureToTheGalleryAndOpensThePhotoEditor() throws Exception {
        pickFirstLeak();
        activity.findViewById(R.id.imgButtonImage).performClick();
        // Saving ends with the activity finishing, so waitFor keeps the app running until that
        // happens.
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("FinalURI"));
        // Saved to "PhotoEditor/My Work" as photox_ followed by digits and .jpg, with its path
        // passed on in the "FinalURI" extra.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoEditor/My Work"), saved.getParentFile());
        assertTrue(saved.getName().matches("photox_\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture keeps the photo's 200×200 size.
        assertEquals(200, picture.getWidth());
        assertEquals(200, picture.getHeight());
        assertNotNull(CommonUtilities.FinalBitmap);
        assertEquals(200, CommonUtilities.FinalBitmap.getWidth());
    }

    @Test
    public void aSaveThatCannotOpenItsFileStillHandsThePictureToTheEditor() throws Exception {
        File gallery = new File(Environment.getExternalStorageDirectory(), "PhotoEditor/My Work");
        gallery.getParentFile().mkdirs();
        // Because a plain file occupies the folder's path, the save cannot create its output file
        // there.
        assertTrue(gallery.createNewFile()); // a file where the folder should be
        pickFirstLeak();
        activity.findViewById(R.id.imgButtonImage).performClick();
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        // The failed save leaves no "FinalURI", yet the editor still starts and FinalBitmap is
        // set.
        assertNull(next.getStringExtra("FinalURI"));
        assertNotNull(CommonUtilities.FinalBitmap);
    }

    private void pickFirstLeak() {
        tapRow((RecyclerView) activity.findViewById(R.id.Sticker_Category_recycler_view), 0);
        tapRow((RecyclerView) activity.findViewById(R.id.Sticker_recycler_view), 0);
    }

    /** Moves the opacity bar and lets go of it, then waits for the faded leak. */
    private void slideOpacity(int progress) {
        // Calling setProgress does not simulate a touch, so onStopTrackingTouch is called directly
        // to start the fade.
        SeekBar bar = activity.findViewById(R.id.seekbar);
        bar.setProgress(progress);
        activity.onStopTrackingTouch(bar);
        // The dialog must be showing straight away; the wait then runs until the fade has
        // dismissed it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private GPUImageColorBlendFilter blendFilter() {
        // The cast throws if the view currently holds any filter other than a colour blend.
        return (GPUImageColorBlendFilter) ((GPUImageView) activity.findViewById(R.id.MainGPUImageView)).getFilter();
    }

    private void tapRow(RecyclerView list, int position) {
        // Taps the preview image inside the row rather than the row itself; it fails with a null
        // holder if the row has not been laid out.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        idle();
    }

    private static Bitmap thumbnail(RecyclerView list, int position) {
        ImageView thumb = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ThemePreviewImage);
        // Assumes the thumbnail drawable is a BitmapDrawable.
        return ((BitmapDrawable) thumb.getDrawable()).getBitmap();
    }

    private static void idle() {
        // Advances the fake clock by one second, running any delayed posts that fall inside that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void save(Bitmap b, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so pixels read back from files match exactly; the quality value is
            // ignored for PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
