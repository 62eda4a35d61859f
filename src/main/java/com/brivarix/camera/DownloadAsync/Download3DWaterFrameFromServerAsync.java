/*
 * Downloads a frame zip named by a PhotoFramesBean into a temp folder, extracts it into a folder
 * for that item and deletes the zip, reporting each stage to an OnTaskStateListner. onPreExecute
 * builds both paths and fails at once if either falls outside its folder. doInBackground streams
 * the file, and onPostExecute starts a nested AsyncTask that unzips off the UI thread. Both tasks
 * share Ziproot, UnZiproot and the failed flag, so a failure in either stage ends in onTaskFail,
 * not onTaskCompleted.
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

public class Download3DWaterFrameFromServerAsync extends AsyncTask<Void, String, Void> {
    private static final String TAG = "DownloadServerAsync";
    private final Context context;
    private final PhotoFramesBean photoFramesBean;
    /**
     * Full path of the downloaded zip under base/temp/; null after the path check rejects it.
     */
    private String Ziproot;
    /**
     * Folder the zip is extracted into; null after the path check rejects it.
     */
    private String UnZiproot;
    private File dir;
    private String filename = "stickers";
    private ArrayList<File> fileList = new ArrayList<>();
    private OnTaskStateListner onTaskStateListner;
    // Set when the download or the unzip throws; the listener then gets onTaskFail.
    private boolean failed;

    public Download3DWaterFrameFromServerAsync(Context context, PhotoFramesBean photoFramesBean, OnTaskStateListner onTaskStateListner) {

        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        this.photoFramesBean = photoFramesBean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        initPathForFrames();
        if (Ziproot == null || UnZiproot == null) {
            onTaskStateListner.onTaskFail();
            // Once the task is cancelled, onPostExecute is not delivered, so no extraction follows
            // the failure.
            cancel(true);
            return;
        }
        onTaskStateListner.onTaskStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Runs on the worker thread, not the UI thread.
        onTaskStateListner.onTaskRunning();
        int count;

        try {
            // Server base URL plus the bean's zip path, trimmed and with spaces encoded as %20.
            URL url = new URL(CommonUtilities.getServerDefaultURL(context) + photoFramesBean.getZip_file().trim().replaceAll(" ", "%20"));

            URLConnection conection = url.openConnection();
            conection.connect();
            // getContentLength returns -1 when the server sends no length; the percent below
            // divides by this value.
            int lenghtOfFile = conection.getContentLength();
            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

            // The bytes come from a new stream opened on the URL; the first connection only
            // supplies the length.
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(Ziproot);

            byte data[] = new byte[1024];

            long total = 0;

            // The running total is a long, so total * 100 cannot overflow int. 512000 of 1024000
            // bytes gives 50.
            // The streams are closed in finally, also when the copy throws.
            try {
            // Copies in chunks of at most 1024 bytes until read returns -1 at end of stream.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....

                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                output.write(data, 0, count);
            }

            output.flush();
            } finally {
            output.close();
            input.close();
            }
            // Both success and failure return null; the outcome travels in the failed field.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
        return null;
    }

    protected void onProgressUpdate(String... progress) {
        Log.d("Download File Async", progress[0]);
    }

    @Override
    protected void onPostExecute(Void v) {
        onTaskStateListner.onTaskRunning();
        // A failed download is not extracted.
        if (failed)
            onTaskStateListner.onTaskFail();
        else
            extractZIP();

    }

    @SuppressLint("StaticFieldLeak")
    private void extractZIP() {


        // Unzipping runs in a second AsyncTask to keep it off the UI thread; it reads the outer
        // task's paths and writes its failed flag.
        new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                onTaskStateListner.onTaskRunning();
            }

            @Override
            protected Void doInBackground(Void... params) {
                onTaskStateListner.onTaskRunning();
                try {
                    // An unzip failure is reported as onTaskFail below.
                    CommonUtilities.unzip(context, new File(Ziproot), UnZiproot);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);

                File subFile = new File(UnZiproot);
                Log.d(TAG, "subFile: " + subFile.getAbsolutePath());
                Log.d(TAG, "gettingList");
                // listFiles returns null when UnZiproot is not a readable directory, which the
                // else branch handles; the listing is only logged.
                File[] files = subFile.listFiles();
                Log.d(TAG, "listFiles: " + files);

                if (files != null) {
                    Log.d(TAG, "files: " + files.length);
                    for (File itemFile : files) {   // log each extracted file
                        Log.d(TAG, "subFile: " + itemFile.getAbsolutePath());
                    }
                } else
                    Log.d(TAG, "no files");
                // The zip is deleted either way. onTaskCompleted fires only when the unzip did not
                // throw, else onTaskFail.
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
        // The item name appended to base is the extraction folder; appended to base/temp/ with
        // .zip, it is the download target.
        String base = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat;
        UnZiproot = base + photoFramesBean.getItem_name();
        Log.d(TAG, "unZipRoot:  " + UnZiproot);
        String tempFrom = base + "temp/";
        Ziproot = tempFrom + photoFramesBean.getItem_name() + ".zip";
        // An item name with segments such as ../ can resolve outside base; both paths are then
        // nulled so onPreExecute reports failure.
        if (!isInsideFolder(UnZiproot, base) || !isInsideFolder(Ziproot, tempFrom)) {
            UnZiproot = null;
            Ziproot = null;
            return;
        }
        // Both folders are created up front so the FileOutputStream and the unzip have somewhere
        // to write.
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
     * Compares canonical paths, which resolve .. and symbolic links. Adding the separator stops a
     * sibling such as /d/frames2 from matching folder /d/frames, while an exact match to the
     * folder still counts. An IOException counts as outside.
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
     * onTaskRunning is called from both the worker and the UI thread. onTaskFail comes from a
     * failed path check, download or unzip.
     */
    public interface OnTaskStateListner {
        /**
         * Called only after both paths pass the check.
         */
        void onTaskStarted();

        void onTaskRunning();

        /**
         * Called after a clean unzip, once the zip has been deleted.
         */
        void onTaskCompleted();

        void onTaskFail();
    }
}
