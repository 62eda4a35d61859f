/*
 * Checks GalleryView's grid of saved pictures and GalleryFullView's share and delete actions under
 * Robolectric with native graphics. The tests write pictures into galleryDir(), either before or
 * after the activity is built. shown() reads back what the grid displays by clicking each cell and
 * collecting the FileName extra of the GalleryFullView intent each click starts. fullView() opens
 * the full view for one file by passing only its name. The tests always place that file in
 * galleryDir() first.
 */
package com.brivarix.camera.activities;

import static com.brivarix.camera.activities.ShellTests.galleryDir;
import static com.brivarix.camera.activities.ShellTests.jpeg;
import static com.brivarix.camera.activities.ShellTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivityNew;
import com.brivarix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /** The file names the grid shows, top to bottom, as the full view receives them on a tap. */
    private List<String> shown(GalleryView gallery) {
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        // Lays the grid out at 480 by 4000 so every cell is bound. Without a layout pass,
        // findViewHolderForAdapterPosition returns null for rows that were never bound, and the
        // click below would fail.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Each click must start exactly one GalleryFullView. Reading it right away consumes
            // that start, so the collected names keep the grid's order.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ThemePreviewImage).performClick();
            Intent intent = shadowOf(gallery).getNextStartedActivity();
            assertEquals(GalleryFullView.class.getName(), intent.getComponent().getClassName());
            names.add(intent.getStringExtra("FileName"));
        }
        return names;
    }

    @Test
    public void gridShowsTheSavedImagesInTheSameOrderAfterAResume() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Three files, photox_1 to photox_3, give the grid an order that can be checked.
            jpeg(new File(galleryDir(), "photox_" + i + ".jpg"), 40, 40);
        }
        List<String> expected = new ArrayList<>();
        // The reference order is whatever File.list() returns, reversed. The Java platform does
        // not fix the order of File.list(), so the test takes it from the directory rather than
        // hard-coding it.
        Collections.addAll(expected, galleryDir().list());
        Collections.reverse(expected);

        ActivityController<GalleryView> controller = Robolectric.buildActivity(GalleryView.class).setup();
        GalleryView gallery = controller.get();

        assertEquals(View.GONE, gallery.findViewById(R.id.LL_NoDataFound).getVisibility());
        assertEquals(expected, shown(gallery));
        // After a pause and resume the list must be equal, so the cells may be neither duplicated
        // nor reordered.
        controller.pause().resume();
        assertEquals(expected, shown(gallery));
        // sub and noads must lead to two different purchase screens.
        gallery.findViewById(R.id.sub).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(), next(gallery));
        gallery.findViewById(R.id.noads).performClick();
        assertEquals(InAppPurchaseActivityNew.class.getName(), next(gallery));
    }

    @Test
    public void emptyGalleryShowsItsNoticeWhichLeadsToTheMenu() {
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class).setup().get();

        // No files were written, so the notice shows. Both the notice and the home button lead to
        // MainActivity, but only home is checked for finishing.
        View empty = gallery.findViewById(R.id.LL_NoDataFound);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        assertEquals(MainActivity.class.getName(), next(gallery));
        gallery.findViewById(R.id.imgButtonImage).performClick();
        assertEquals(MainActivity.class.getName(), next(gallery));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void imagesSavedAfterAnEmptyOpenShowOnReturn() throws Exception {
        // The activity is built while the directory is empty, and then one file is added. After
        // the resume the notice must hide and the new file must appear, so resuming has to read
        // the directory again.
        ActivityController<GalleryView> controller = Robolectric.buildActivity(GalleryView.class).setup();
        jpeg(new File(galleryDir(), "photox_1.jpg"), 40, 40);

        controller.pause().resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.LL_NoDataFound).getVisibility());
        assertEquals(Collections.singletonList("photox_1.jpg"), shown(controller.get()));
    }

    private GalleryFullView fullView(File file) {
        // Only the bare file name travels in the FileName extra.
        Intent intent = new Intent().putExtra("FileName", file.getName());
        return Robolectric.buildActivity(GalleryFullView.class, intent).setup().get();
    }

    @Test
    public void fullViewSharesTheImage() throws Exception {
        // A 40 by 30 picture. An intrinsic width of 40 below confirms the image view loaded this
        // file.
        File file = jpeg(new File(galleryDir(), "photox_7.jpg"), 40, 30);
        GalleryFullView view = fullView(file);

        assertEquals(40, view.imgMain.getDrawable().getIntrinsicWidth());
        // In the full view, imgButtonImage shares instead of going home, starting a chooser that
        // wraps an ACTION_SEND.
        view.findViewById(R.id.imgButtonImage).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        ShellTests.assertReceiverDecodes(share, 40);

        view.findViewById(R.id.sub).performClick();
        assertEquals(InAppPurchaseActivity.class.getName(), next(view));
        view.findViewById(R.id.noads).performClick();
        assertEquals(InAppPurchaseActivityNew.class.getName(), next(view));
    }

    @Test
    public void fullViewDeletesOnlyAfterConfirmation() throws Exception {
        File file = jpeg(new File(galleryDir(), "photox_8.jpg"), 40, 30);
        GalleryFullView view = fullView(file);

        // The first delete is declined with btnNo, so the file stays and the screen stays open.
        view.findViewById(R.id.imgDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnNo).performClick();
        assertTrue(file.exists());
        assertFalse(view.isFinishing());

        view.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Confirming with btnYes and then idling the main looper runs any posted work before the
        // file, the toast and the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals("Image Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());
    }
}
