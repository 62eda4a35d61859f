/*
 * Downloads one store sticker pack zip, unpacks it under the store root by category and item name,
 * and reports each stage to an OnTaskStateListner. Building and checking the paths happens in the
 * constructor, which throws IllegalArgumentException for names that resolve outside the store
 * root. The download task streams the zip into a temp file. On success its onPostExecute launches
 * a second task that unzips, deletes the zip and reports completion or failure through the shared
 * failed flag.
 */
package com.brivarix.camera.DownloadAsync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.beans.StickersBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadStoreStickersFromServerAsync extends AsyncTask<Void, String, Void> {

    private static final String TAG = "DownloadServerAsync";
    private final Context context;
    private final StickersBean stickersBean;
    private OnTaskStateListner onTaskStateListner;
    private String UnZiproot, Ziproot;
    // Set when the download or the unzip throws; the listener then gets onTaskFail.
    private boolean failed;

    public DownloadStoreStickersFromServerAsync(Context mContext, StickersBean bean, OnTaskStateListner listener) {
        context = mContext;
        onTaskStateListner = listener;
        stickersBean = bean;
        initPathForStickers();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onTaskStateListner.onTaskStarted();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This is called from the worker thread, so listeners see this callback off the main
        // thread.
        onTaskStateListner.onTaskRunning();
        int count;
        try {
            // The zip path is appended to the server base URL as it is; a space in zip_file is not
            // encoded here.
            String zipFileURL_source = CommonUtilities.getServerDefaultURL(context) + stickersBean.getZip_file();
            URL url = new URL(zipFileURL_source);
            URLConnection conection = url.openConnection();
            conection.connect();

            // this will be useful so that you can show a typical 0-100% progress bar
            int lenghtOfFile = conection.getContentLength();
            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);


            // The bytes come from a fresh connection through openStream; the connection above
            // served only to read the content length.
            InputStream input = new BufferedInputStream(url.openStream());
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
            e.printStackTrace();
            failed = true;
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Logs, on the main thread, each percent string sent by publishProgress.
        Log.d("Download File Async", values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onTaskStateListner.onTaskRunning();
        // Extraction starts only after the download loop has ended without an error.
        if (failed)
            onTaskStateListner.onTaskFail();
        else
            extractZIP();
    }

    @SuppressLint("StaticFieldLeak")
    private void extractZIP() {
        // The inner task reads Ziproot and UnZiproot and writes the outer failed flag, which is
        // still false when this starts.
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
        // The destination nests the item name under the category name in the store root; the temp
        // zip is named by the item name alone in one shared temp folder.
        UnZiproot = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + stickersBean.getCategory_name() + "/" + stickersBean.getItem_name();
        String tempFilePath = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + "temp/";
        Ziproot = tempFilePath + stickersBean.getItem_name() + ".zip";

        String baseFolder = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store;
        // Rejects any name whose path resolves outside its base, such as one with ".." segments,
        // before any folder is made.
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
     * Canonical paths resolve "." and ".." and links. The appended separator makes base "/s/Store"
     * reject "/s/StoreX/a" and also the base folder itself. An IOException counts as outside.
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

    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail();
    }
}
