/*
 * Downloads one sticker pack zip from the server into a temp folder, unpacks it into the pack's
 * own folder, and reports each stage to an OnTaskStateListner. The constructor builds and checks
 * both paths and creates the folders, so a bad item or sub-category name throws
 * IllegalArgumentException before any task runs. Executing the task streams the zip to disk on a
 * worker thread. On success, onPostExecute starts a second AsyncTask that unzips and then deletes
 * the zip. Both tasks share the failed flag, and the listener is finally told either
 * onTaskCompleted or onTaskFail.
 */
package com.brivarix.camera.DownloadAsync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.beans.StickersBean;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadStickersFromServerAsync extends AsyncTask<Void, String, Void> {

    private static final String TAG = "DownloadServerAsync";
    private final Context context;
    private final StickersBean stickersBean;
    private OnTaskStateListner onTaskStateListner;
    /**
     * UnZiproot is the pack's destination folder and Ziproot the temp zip file path; both are
     * fixed in the constructor and read later by both tasks.
     */
    private String UnZiproot, Ziproot;
    // Set when the download or the unzip throws; the listener then gets onTaskFail.
    private boolean failed;

    public DownloadStickersFromServerAsync(Context mContext, StickersBean bean, OnTaskStateListner listener) {
        context = mContext;
        onTaskStateListner = listener;
        stickersBean = bean;
        initPathForStickers();
    }

    private static void downloadFile(String fileUrl, File outputFile) {
        try {
            URL url = new URL(fileUrl);
            int contentLength = url.openConnection().getContentLength();

            DataInputStream input = new DataInputStream(url.openStream());

            byte buffer[] = new byte[contentLength];
            input.readFully(buffer);
            input.close();

            DataOutputStream output = new DataOutputStream(new FileOutputStream(outputFile));
            output.write(buffer);
            output.flush();
            output.close();
        } catch (IOException e) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onTaskStateListner.onTaskStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This runs on the worker thread, so the listener receives this onTaskRunning call off the
        // main thread.
        onTaskStateListner.onTaskRunning();
        int count;
        try {
            // Spaces in the zip path are encoded as %20 before the URL is built; for example a
            // zip_file of "my pack.zip" is appended to the server base URL as "my%20pack.zip".
            String zipFileURL_source = (CommonUtilities.getServerDefaultURL(context) + stickersBean.getZip_file()).replace(" ", "%20");
            URL url = new URL(zipFileURL_source);
            URLConnection conection = url.openConnection();
            conection.connect();

            Log.d("ANDRO_ASYNC", "url: " + url);
            // this will be useful so that you can show a typical 0-100% progress bar
            int lenghtOfFile = conection.getContentLength();
            Log.d("ANDRO_ASYNC", "ZipRoot: " + Ziproot);
            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);


            // openStream opens a fresh connection for the bytes; the connection above serves only
            // to read the content length.
            InputStream input = new BufferedInputStream(url.openStream());
            // The temp folder was created in initPathForStickers, so only the file itself is created
            // here.
            OutputStream output = new FileOutputStream(Ziproot);

            byte data[] = new byte[1024];

            long total = 0;

            // The streams are closed in finally, also when the copy throws.
            try {
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();
            } finally {

            // closing streams
            output.close();
            input.close();
            }

        } catch (Exception e) {
            Log.d("ANDRO_ASYNC", "Error: " + e.getMessage());
            e.printStackTrace();
            failed = true;
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // This runs on the main thread after the download ends, so onTaskRunning is reported again
        // before either the failure or the extraction.
        onTaskStateListner.onTaskRunning();
        // Extraction starts only after the download loop has ended without an error.
        if (failed)
            onTaskStateListner.onTaskFail();
        else
            extractZIP();
    }

    @SuppressLint("StaticFieldLeak")
    private void extractZIP() {

        // The extraction task is an inner class: it reads Ziproot and UnZiproot and writes the
        // outer failed field, which is still false whenever this path is reached.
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
                    // Unpacks the temp zip into the pack folder that initPathForStickers created.
                    CommonUtilities.unzip(context, new File(Ziproot), UnZiproot);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                File file = new File(Ziproot);
                // The zip is removed once unzip returns, even after an exception, which is
                // reported as onTaskFail.
                file.delete();
                if (failed)
                    onTaskStateListner.onTaskFail();
                else
                    onTaskStateListner.onTaskCompleted();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                Log.d("Extract File Async", values[0]);
            }
        }.execute();
    }

    @SuppressLint("LongLogTag")
    private void initPathForStickers() {
        // The pack folder nests the item name under the sub-category name inside the stickers
        // root, while the zip is named by the item name alone in one shared temp folder, so packs
        // with the same item name in different sub-categories use the same temp zip path.
        UnZiproot = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + stickersBean.getSub_category_name() + "/" + stickersBean.getItem_name();
        Log.d(TAG, "root: " + UnZiproot);
        String tempFilePath = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + "temp/";
        Ziproot = tempFilePath + stickersBean.getItem_name() + ".zip";

        String baseFolder = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers;
        // Both bean names go into the paths unchecked, so this containment test rejects any that
        // resolve outside their base, such as an item name of "../x"; it throws before mkdirs, so
        // nothing is created for a rejected name.
        if (!isInsideFolder(baseFolder, UnZiproot) || !isInsideFolder(tempFilePath, Ziproot))
            throw new IllegalArgumentException("Invalid sticker path: " + UnZiproot);

        File tempFileCreate = new File(tempFilePath);
        if (!tempFileCreate.exists())
            tempFileCreate.mkdirs();
        File unziproot = new File(UnZiproot);
        if (!unziproot.exists())
            unziproot.mkdirs();
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. Appending
     * the separator stops base "/a/Stickers" from accepting "/a/StickersOld/x", and it also makes
     * the base folder itself fail. An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The callbacks come from two kinds of thread: onTaskStarted, the final onTaskCompleted or
     * onTaskFail and some onTaskRunning calls arrive on the main thread, while the onTaskRunning
     * calls made from doInBackground arrive on worker threads.
     */
    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail();
    }
}
