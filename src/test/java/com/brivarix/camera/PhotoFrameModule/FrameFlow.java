package com.brivarix.camera.PhotoFrameModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.ImageView;

import com.brivarix.camera.ContentServer;
import com.brivarix.camera.DownloadFiles.DownloadFramesFromServer;
import com.brivarix.camera.DownloadFiles.DownloadWaterFramesFromServer;
import com.brivarix.camera.Fragment.StickerDownloadFragment;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.activities.EditorActivity;
import com.brivarix.camera.adapter.DatabaseAdapter;
import com.yalantis.ucrop.UCrop;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the frame tests share: waiting on the app's threads, the picker and uCrop's answers. */
public final class FrameFlow {
    /**
     * Colour of every cropped photo the helpers write; tests compare drawn pixels against it with
     * assertColour.
     */
    public static final int PHOTO = Color.rgb(76, 175, 80);

    private FrameFlow() {
    }

    /**
     * Read once at class initialisation, before point() can change ServerDefaultURL, so reset()
     * can restore the original base.
     */
    private static final String URL = CommonUtilities.ServerDefaultURL;

    public static void useServer() {
        ContentServer.ensureRunning();
        point(URL);
    }

    static void point(String base) {
        // Derived URLs are plain concatenation: a base "B/" gives "B/api/Frames_api", so the base
        // must end with a slash.
        CommonUtilities.ServerDefaultURL = base;
        CommonUtilities.Frames_api = base + "api/Frames_api";
        CommonUtilities.Sticker_Single_data_api = base + "api/Sticker_Single_data_api";
    }

    /** Puts back the statics the frame screens set. */
    public static void reset() {
        point(URL);
        // A chained assignment, so all three statics are set to null.
        CommonUtilities.bitmap = CommonUtilities.Orizanal = CommonUtilities.BlurBitmap = null;
        CommonUtilities.FinalBitmap = CommonUtilities.GPUImagebitmap = null;
        CommonUtilities.ori_Uri = CommonUtilities.URi = null;
        // Clears the downloading flag so a download left flagged by one test does not carry over
        // into the next.
        CommonUtilities.downloading = false;
    }

    /** The server, today's downloads and a gallery app, as every frame test starts. */
    public static void setUp() throws Exception {
        useServer();
        allowDownloads();
        installGallery(RuntimeEnvironment.getApplication());
    }

    /** Opens a frame list screen and waits for its two frames; returns the grid. */
    public static RecyclerView openList(Class<? extends Activity> screen) {
        // Only the grid is kept; the activity is reachable through its context if needed.
        RecyclerView grid = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.mainPip);
        // The server answers with exactly two frames, and the list is ready once the adapter
        // reports both.
        waitFor("frame list", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        return grid;
    }

    /** In the editor's pack strip, taps a pack not yet here and downloads it on its page. */
    public static void downloadPack(Activity host, int position) {
        tapRow((RecyclerView) host.findViewById(R.id.sticker_cat_recycler_view), position);
        // Tapping a pack that is not downloaded yet puts a StickerDownloadFragment in the
        // container, with a "Free" button.
        assertTrue(host.getFragmentManager().findFragmentById(R.id.Container) instanceof StickerDownloadFragment);
        Button free = host.findViewById(R.id.btnDownload);
        assertEquals("Free", free.getText().toString());
        free.performClick();
        // The progress dialog reuses the btnDownload id, and its text changes to "Finish" once the
        // pack has arrived.
        Button finish = dialog().findViewById(R.id.btnDownload);
        waitFor("pack downloaded", () -> "Finish".contentEquals(finish.getText()));
        finish.performClick();
        idle(100);
    }

    /** Opens the opacity bar of the selected sticker and moves it. */
    public static void slideOpacity(Activity host, int progress) {
        host.findViewById(R.id.stickOpacity).performClick();
        ViewGroup bar = host.findViewById(R.id.opacity_seekbar_layout);
        ((SeekBar) ((ViewGroup) bar.getChildAt(0)).getChildAt(1)).setProgress(progress);
    }

    /** The tick: the editor hands its picture to the photo editor and closes. */
    public static void done(Activity host) {
        host.findViewById(R.id.imgButtonImage).performClick();
        // The tick starts EditorActivity at once, with no wait needed before the intent is read.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        // The frame's square, with nothing below it.
        assertEquals(CommonUtilities.FinalBitmap.getWidth(), CommonUtilities.FinalBitmap.getHeight());
        assertTrue(host.isFinishing());
    }

    /** Today's download allowance, as the splash sets it. */
    public static void allowDownloads() {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        // Stores today's date and the maximum count, so the daily download limit lets downloads
        // through.
        prefs.setDateString(CommonUtilities.getCurrentDate());
        prefs.setMAX_DOWNLOAD_COUNT(CommonUtilities.MAX_DOWNLOAD_COUNT);
    }

    /** Runs the app (main looper, its clock, the server's answers) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The label is not passed on; it only makes the call site readable.
        ContentServer.waitFor(condition);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the preview of the strip or grid row at the position. */
    public static void tapRow(RecyclerView list, int position) {
        // Waits until the row has been laid out, since findViewHolderForAdapterPosition returns
        // null before then.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        idle(10);
    }

    public static View row(RecyclerView list, int position) {
        // Lets 50 ms of pending layout run first; the lookup still fails with a null holder if the
        // row is not there.
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The colour the user sees at a point of the view, given as fractions of its size. */
    public static void assertColour(int expected, View view, float x, float y) {
        // The view must already have a size, because createBitmap throws on a zero width or
        // height.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        assertColour(expected, shot, x, y);
    }

    public static void assertColour(int expected, Bitmap shot, float x, float y) {
        // Worked number: x = 0.5 on a 400 px wide shot reads column 200; x and y must stay below 1
        // to remain inside the bitmap.
        int seen = shot.getPixel((int) (x * shot.getWidth()), (int) (y * shot.getHeight()));
        // Passes when red, green and blue each differ by less than 16; alpha is not compared, and
        // the failure message is the colour seen, in hex.
        assertTrue(Integer.toHexString(seen), Math.abs(Color.red(seen) - Color.red(expected)) < 16
                && Math.abs(Color.green(seen) - Color.green(expected)) < 16
                && Math.abs(Color.blue(seen) - Color.blue(expected)) < 16);
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * The user picks a photo in the chooser the list opened, then confirms uCrop's square crop;
     * returns the editor host the list starts.
     */
    public static Activity pickAndCrop(Activity list) throws Exception {
        ShadowActivity shadow = shadowOf(list);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://frames.test/photo/1")));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // uCrop never runs here, so the helper writes the cropped photo to its output path itself
        // before answering.
        writePhoto(new File(output.getPath()), PHOTO);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        Intent editor = shadow.getNextStartedActivity();
        // The editor host is started with the crop output as its data, and the list finishes.
        assertEquals(output, editor.getData());
        assertTrue(list.isFinishing());
        assertNotNull(CommonUtilities.bitmap);
        // Builds whichever host class the intent names, passing the same intent.
        return Robolectric.buildActivity(Class.forName(editor.getComponent().getClassName()).asSubclass(Activity.class), editor)
                .setup().get();
    }

    /**
     * Opens an editor host as the crop leaves it: both frame lists fetched, the cropped photo in
     * CommonUtilities, no frame chosen yet.
     */
    public static Activity openEditor(Class<? extends Activity> host) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Creating these objects starts the two frame-list fetches; the wait below runs until the
        // database holds two frames of each kind.
        new DownloadFramesFromServer(context, new Quiet());
        new DownloadWaterFramesFromServer(context, new Quiet());
        waitFor("frame lists", () -> DatabaseAdapter.getPhotoFramedata(context).size() == 2
                && DatabaseAdapter.getWaterPhotoFramedata(context).size() == 2);
        // Stands in for the crop result: a PHOTO-coloured JPEG in the cache, whose Uri and decoded
        // bitmap go into the statics the host reads.
        File crop = writePhoto(new File(context.getCacheDir(), "SampleCropImage.jpg"), PHOTO);
        CommonUtilities.ori_Uri = Uri.fromFile(crop);
        CommonUtilities.bitmap = BitmapFactory.decodeFile(crop.getPath());
        Activity activity = Robolectric.buildActivity(host).setup().get();
        ImageView backdrop = activity.findViewById(R.id.imgBackMain);
        waitFor("photo shown", () -> backdrop.getDrawable() != null);
        return activity;
    }

    /**
     * A listener that ignores every callback, for when only the database result matters.
     */
    static class Quiet implements DownloadFramesFromServer.OnTaskStateListner, DownloadWaterFramesFromServer.OnTaskStateListner {
        public void onTaskStarted() {
        }

        public void onTaskRunning() {
        }

        public void onTaskCompleted() {
        }

        public void onTaskFail(String msg) {
        }
    }

    static File writePhoto(File file, int colour) throws Exception {
        // A 400×400 solid image saved as JPEG at quality 90, which is why colour checks allow some
        // tolerance.
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        // Creates the parent folders, so callers can pass paths that do not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The gallery app's provider: answers the "_data" query and opens the photo. */
    public static void installGallery(Context context) throws Exception {
        // The picked photo is a different colour from PHOTO, so a PHOTO check shows the crop
        // output rather than the picked file.
        writePhoto(new File(context.getFilesDir(), "picked.jpg"), Color.rgb(255, 235, 59));
        // Registered under "frames.test", the authority of the Uri that pickAndCrop returns from
        // the chooser.
        Robolectric.setupContentProvider(Gallery.class, "frames.test");
    }

    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Whatever the Uri or projection, it answers one row whose "_data" column holds the
            // picked file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{picked().getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Opens read-only; any failure to open is rethrown as an IllegalStateException.
                return ParcelFileDescriptor.open(picked(), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private File picked() {
            return new File(getContext().getFilesDir(), "picked.jpg");
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports image/jpeg.
            return "image/jpeg";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
