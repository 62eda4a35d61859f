/*
 * Downloads a photo frame zip for a PhotoFramesBean into base/temp/, unzips it into a folder named
 * after the item and deletes the zip, reporting each stage to an OnTaskStateListner. The flow
 * matches Download3DWaterFrameFromServerAsync, but it uses the PhotoFrame_Cat folder, reports
 * Integer progress and does not list the extracted files. The outer task shares its paths and
 * failed flag with the nested unzip task, so any failure ends in onTaskFail, not onTaskCompleted.
 */
package com.brivarix.camera.DownloadAsync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.beans.PhotoFramesBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Async Task to download file from URL
 */
public class DownloadPhotoFrameFromServerAsync extends AsyncTask<String, Integer, String> {
    private static final String TAG = "DownloadServerAsync";
    private final Context context;
    private final PhotoFramesBean photoFramesBean;
    /**
     * Download target under base/temp/; null when the path check fails.
     */
    private String Ziproot;
    /**
     * Extraction folder; null when the path check fails.
     */
    private String UnZiproot;
    private File dir;
    private String filename = "stickers";
    private ArrayList<File> fileList = new ArrayList<>();
    private OnTaskStateListner onTaskStateListner;
    // Set when the download or the unzip throws; the listener then gets onTaskFail.
    private boolean failed;


    public DownloadPhotoFrameFromServerAsync(Context context, PhotoFramesBean photoFramesBean, OnTaskStateListner onTaskStateListner) {

        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        this.photoFramesBean = photoFramesBean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("ANDRO_ASYNC", "onPreExecute");
        initPathForFrames();
        if (Ziproot == null || UnZiproot == null) {
            onTaskStateListner.onTaskFail();
            // A cancelled task gets no onPostExecute, so extraction never starts after this
            // failure.
            cancel(true);
            return;
        }
        onTaskStateListner.onTaskStarted();
    }

    @Override
    protected String doInBackground(String... params) {
        Log.e("ANDRO_ASYNC", "doInBackground");
        // Called on the worker thread; the other onTaskRunning calls run on the UI thread or in
        // the nested task.
        onTaskStateListner.onTaskRunning();
        int count;

        try {
            // Base server URL joined with the bean's trimmed zip path, spaces encoded as %20.
            URL url = new URL(CommonUtilities.getServerDefaultURL(context) + photoFramesBean.getZip_file().trim().replaceAll(" ", "%20"));

            URLConnection conection = url.openConnection();
            conection.connect();
            // Returns -1 when the length is unknown; the percentage below divides by this value.
            int lenghtOfFile = conection.getContentLength();
            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

            // Raw header value, or null if the server omits it; it is only logged.
            String contentLength = conection.getHeaderField("content-length");
            Log.d("ANDRO_ASYNC", "Lenght of file: " + contentLength);

            // A second stream opened on the URL supplies the bytes; the earlier connection is used
            // only for the length.
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(Ziproot);

            byte data[] = new byte[1024];

            long total = 0;

            // Percent is computed on a long total, so total * 100 stays in range. For example,
            // 300000 of 1200000 bytes gives 25.
            // The streams are closed in finally, also when the copy throws.
            try {
            // Reads up to 1024 bytes per pass until read returns -1.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....

                publishProgress((int) ((total * 100) / lenghtOfFile));
                output.write(data, 0, count);
            }

            output.flush();
            } finally {
            output.close();
            input.close();
            }
            // Returns null on both paths; onPostExecute decides what happens from the failed flag.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        return null;
    }

    /**
     * Runs on the UI thread; progress is only logged.
     */
    protected void onProgressUpdate(Integer... progress) {
        Log.d("Download File Async", "" + progress[0]);
    }

    @Override
    protected void onPostExecute(String unused) {
        Log.e("ANDRO_ASYNC", "onPostExecute");
        onTaskStateListner.onTaskRunning();
        // A failed download is not extracted.
        if (failed)
            onTaskStateListner.onTaskFail();
        else
            extractZIP();

    }

    @SuppressLint("StaticFieldLeak")
    private void extractZIP() {


        // A nested task runs the unzip off the UI thread, using the outer task's Ziproot,
        // UnZiproot and failed fields.
        new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                Log.e("ANDRO_ASYNC", "extractZIP onPreExecute");
                onTaskStateListner.onTaskRunning();
            }

            @Override
            protected Void doInBackground(Void... params) {
                Log.e("ANDRO_ASYNC", "extractZIP doInBackground");
                onTaskStateListner.onTaskRunning();
                try {
                    // A failed unzip is reported as onTaskFail below.
                    CommonUtilities.unzip(context, new File(Ziproot), UnZiproot);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                Log.e("ANDRO_ASYNC", "extractZIP onPostExecute");
                // The zip is removed either way. onTaskCompleted fires only when extraction did
                // not fail, else onTaskFail.
                File file = new File(Ziproot);
                file.delete();
                if (failed)
                    onTaskStateListner.onTaskFail();
                else
                    onTaskStateListner.onTaskCompleted();

            }

            @Override
            protected void onProgressUpdate(String... progress) {
                Log.d("Extract File Async", progress[0]);
            }
        }.execute();


    }

    @SuppressLint("LongLogTag")
    private void initPathForFrames() {
        // Extracted files go under base plus the item name; the zip goes under base/temp/ plus the
        // item name and .zip.
        String base = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat;
        UnZiproot = base + photoFramesBean.getItem_name();
        String tempFrom = base + "temp/";
        Ziproot = tempFrom + photoFramesBean.getItem_name() + ".zip";
        // A name that resolves outside these folders, for example through ../, nulls both paths,
        // and onPreExecute then fails.
        if (!isInsideFolder(UnZiproot, base) || !isInsideFolder(Ziproot, tempFrom)) {
            UnZiproot = null;
            Ziproot = null;
            return;
        }
        // Creates the temp and extraction folders before the download and unzip write into them.
        dir = new File(tempFrom);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(UnZiproot);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Canonical paths resolve .. and links: /sd/frames/item lies inside /sd/frames, while
     * /sd/frames/../other and /sd/frames2 do not. An IOException gives false.
     */
    private static boolean isInsideFolder(String path, String folder) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * onTaskRunning arrives on both worker and UI threads. onTaskFail is raised by the path check,
     * a failed download or a failed unzip.
     */
    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskRunning();

        /**
         * Called only when the unzip did not throw, after the zip is deleted.
         */
        void onTaskCompleted();

        void onTaskFail();
    }
}
