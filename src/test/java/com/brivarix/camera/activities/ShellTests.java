/*
 * Static helpers shared by the activity tests: they write JPEG fixtures, check that a receiver can
 * open a shared picture, find the gallery folder, read the next started screen, and clear static
 * state kept between tests.
 */
package com.brivarix.camera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.brivarix.camera.Utils.CommonUtilities;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** What the shell's tests share: picture files, the gallery folder, the next screen. */
final class ShellTests {

    private ShellTests() {
    }

    /**
     * Fills a width by height bitmap with red and writes it as JPEG at quality 90; jpeg(f, 40, 30)
     * yields a 40 by 30 picture whose width assertReceiverDecodes can compare.
     */
    static File jpeg(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The receiving app opens the share's stream, with the read grant it was given, and decodes it. */
    static void assertReceiverDecodes(Intent share, int width) throws IOException {
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The app's own content resolver plays the receiver; only the decoded width is compared.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            assertEquals(width, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    static File galleryDir() {
        // Plain string concatenation, so no separator is added between the two paths.
        return new File(Environment.getExternalStorageDirectory() + CommonUtilities.getSaveImagePathGallery(null));
    }

    /** The class name of the screen the activity opened last (null if none). */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Static fields outlive a test in the same JVM, so this nulls the shared bitmaps and URI and
     * zeroes both MainActivity counters.
     */
    static void resetShared() {
        CommonUtilities.bitmap = null;
        CommonUtilities.BlurBitmap = null;
        CommonUtilities.BlurBitmapTemp = null;
        CommonUtilities.Orizanal = null;
        CommonUtilities.FinalBitmap = null;
        CommonUtilities.ori_Uri = null;
        MainActivity.Cat = 0;
        MainActivity.counter = 0;
    }
}
