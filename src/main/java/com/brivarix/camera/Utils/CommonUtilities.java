package com.brivarix.camera.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brivarix.camera.R;
import com.brivarix.camera.beans.AppDataBeans;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared state and helpers of the app: the server addresses, the download folders, the download
 * gate, the bitmaps handed from one editor screen to the next, and the store-page intents.
 */
public class CommonUtilities {

    /**
     * The one server setting: every API URL, preview and zip address starts here. Point it at
     * another host to use another content server.
     */
    public static String ServerDefaultURL = "http://127.0.0.1:8765/";

    public static String AppKey = "brivarix_camera";
    public static String Sticker_Cat_data_api = ServerDefaultURL + "api/Sticker_Cat_data_api";
    public static String Sticker_data_api = ServerDefaultURL + "api/Sticker_data_api";
    public static String Sticker_Single_data_api = ServerDefaultURL + "api/Sticker_Single_data_api";
    public static String Frames_api = ServerDefaultURL + "api/Frames_api";
    public static String More_app_cat_api = ServerDefaultURL + "api/More_app_cat_api";
    public static String More_app_api = ServerDefaultURL + "api/More_app_api?categoryid=";

    // Ids the server files frames and stickers under.
    public static String PhotoFrameCat = "1";
    public static String PhotoFrameSubCat = "11";
    public static String PhotoWaterFrameSubCat = "12";
    public static String StickerCat = "2";
    public static String StickerSubCat = "21";

    // Folder names under the download path; Stickers is also the server's icon folder.
    public static String Store = "Store/";
    public static String Stickers = "Stickers/";
    public static String PhotoFrame = "PhotoFrame/";
    public static String PhotoFrame_Cat = "Frames/";
    public static String Water_PhotoFrame_Cat = "WaterFrames/";

    // Ad network names as AdsKeyMaster stores them.
    public static String AdMob = "AdMob";
    public static String FaceBook = "FaceBook";
    public static String StartApp = "StartApp";

    public static final int MAX_DOWNLOAD_COUNT = 5;

    public static boolean purchase = false;
    public static boolean downloading = false;
    public static String selectedPosBotStore = "";

    // The picture as it moves from the pick and crop through the editors.
    public static Bitmap bitmap, BlurBitmap, BlurBitmapTemp, Orizanal, FinalBitmap, GPUImagebitmap;
    public static Uri ori_Uri, URi;
    public static int imageBlurResourse = R.drawable.blur_bg;

    public static String getServerDefaultURL(Context context) {
        return ServerDefaultURL;
    }

    public static String getMoreAppImageURL(AppDataBeans bean) {
        return ServerDefaultURL + bean.getLogo();
    }

    public static String getSDCardDownloadPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoEditor/Data/";
    }

    /** The gallery folder below the storage root, with a slash at both ends. */
    public static String getSaveImagePathGallery(Context context) {
        return "/PhotoEditor/My Work/";
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    /**
     * The download gate: a purchase downloads without limit, otherwise the day's count must be
     * below the day's maximum. Each yes counts one download. When the app was opened from the
     * menu's launcher entry, the splash has not started the day: its download counts start here.
     */
    public static boolean isUnlimitedDownload(Context context) {
        AppPrefs prefs = new AppPrefs(context);
        if (prefs.getInapp().equals("Purchased")) {
            return true;
        }
        if (!prefs.getDateString().equals(getCurrentDate())) {
            prefs.setDateString(getCurrentDate());
            prefs.setDOWNLOAD_COUNT(0);
            prefs.setMAX_DOWNLOAD_COUNT(MAX_DOWNLOAD_COUNT);
        }
        if (prefs.getDOWNLOAD_COUNT() < prefs.getMAX_DOWNLOAD_COUNT()) {
            prefs.setDOWNLOAD_COUNT(prefs.getDOWNLOAD_COUNT() + 1);
            return true;
        }
        return false;
    }

    /** The path of file in folder when it exists there, else of other: a local preview in either format. */
    public static String localPreview(String folder, String file, String other) {
        return folder + "/" + (new File(folder + "/" + file).exists() ? file : other);
    }

    public static boolean isFrameFileFound(String pipName, String file) {
        return new File(getSDCardDownloadPath() + PhotoFrame + PhotoFrame_Cat + pipName + "/" + file).exists();
    }

    public static boolean isWaterFrameFileFound(String pipName, String file) {
        return new File(getSDCardDownloadPath() + PhotoFrame + Water_PhotoFrame_Cat + pipName + "/" + file).exists();
    }

    /** A pack counts as present when its file exists or its folder holds something. */
    public static boolean isStickersFileFound(boolean store, String category, String item) {
        File file = new File(getSDCardDownloadPath() + (store ? Store : Stickers) + category + "/" + item);
        if (file.isDirectory()) {
            String[] names = file.list();
            return names != null && names.length > 0;
        }
        return file.exists();
    }

    public static Bitmap getImage(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static byte[] getFile(String path) throws IOException {
        return readAll(new FileInputStream(path));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static InputStream getFilterFile(Context context, String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getJson(Context context, String dir, String fileName) throws IOException {
        return new String(getFile(dir + "/" + fileName), "UTF-8");
    }

    /**
     * A share of a saved picture with the app's store link: the picture goes as the content Uri of
     * the manifest's FileProvider, with a read grant for the app that opens it.
     */
    public static Intent shareImageIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        String append = "Download App From here : https://play.google.com/store/apps/details?id=" + context.getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, append);
        Uri bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static RequestQueue requestQueue;

    /** The app's one Volley queue: each new queue starts worker threads that nothing stops. */
    public static synchronized RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /** Names of the sticker images in a sticker folder, in name order. */
    public static ArrayList<String> getStickers(String dir) {
        ArrayList<String> names = new ArrayList<>();
        String[] list = new File(dir).list();
        if (list != null) {
            Arrays.sort(list);
            for (String name : list) {
                // A pack's preview and promo images and its paid marker are no stickers.
                if (name.matches("(?i)(?!preview\\.|promo\\.).+\\.(png|jpe?g|webp)")) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * Copies the packs shipped in assets/packs/<Category>/<Pack>/ to <download path>/Store/, where
     * the editors read them; once (AppPrefs IsFilesCopy).
     */
    public static void copyBundledPacks(Context context) {
        AppPrefs prefs = new AppPrefs(context);
        if (!prefs.getIsFilesCopy()) {
            try {
                copyAssets(context.getAssets(), "packs", new File(getSDCardDownloadPath() + Store));
                prefs.setIsFilesCopy(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void copyAssets(AssetManager assets, String path, File to) throws IOException {
        String[] names = assets.list(path);
        if (names.length == 0) {
            to.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(to);
            out.write(readAll(assets.open(path)));
            out.close();
        }
        for (String name : names) {
            copyAssets(assets, path + "/" + name, new File(to, name));
        }
    }

    public static String readJSONFromAsset(Context context, String name) {
        try {
            return new String(readAll(context.getAssets().open(name + ".json")), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void unzip(Context context, File zip, String destDir) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                int n;
                while ((n = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, n);
                }
                fos.close();
            }
        } finally {
            in.close();
        }
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Blurs a copy of the picture: scaled by scale, then three box-blur passes of the radius each
     * way, which come close to a Gaussian.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        int[] tmp = new int[pix.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, width, height, radius, true);
            boxBlur(tmp, pix, width, height, radius, false);
        }
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = src[horizontal ? line * width + k : k * width + line];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                dst[horizontal ? line * width + i : i * width + line] =
                        (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    /** Opens this app's store page; LocalBaseActivity hears the return on request code 153. */
    public static void rateApp(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 153);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())), 153);
        }
    }

    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");
        activity.startActivity(Intent.createChooser(intent, "Send Feedback"));
    }

    public static void shareApps(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share App"));
    }

    public static void moreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=" + activity.getString(R.string.developer_name))));
    }
}
