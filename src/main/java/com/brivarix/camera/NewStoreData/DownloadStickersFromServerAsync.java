/*
 * Fetches a zip from a URL on a background thread, writes it beside the target folder and unpacks
 * it there with CommonUtilities.unzip. The listener hears onTaskStarted before the work and
 * onTaskRunning once the connection is open. It then hears exactly one of onTaskCompleted or
 * onTaskFail.
 */
package com.brivarix.camera.NewStoreData;

import android.content.Context;
import android.os.AsyncTask;

import com.brivarix.camera.Utils.CommonUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one store item's zip and unpacks it to "download path/category/id". Every callback
 * runs on the UI thread.
 */
public class DownloadStickersFromServerAsync extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final String zipUrl;
    private final File itemDir;
    private final OnTaskStateListner listener;

    public DownloadStickersFromServerAsync(Context context, String zipUrl, String categoryName, int id, OnTaskStateListner listener) {
        this.context = context;
        // Spaces are encoded, so "pack 1.zip" becomes "pack%201.zip"; no other character is
        // escaped.
        this.zipUrl = zipUrl.trim().replace(" ", "%20");
        this.itemDir = new File(CommonUtilities.getSDCardDownloadPath() + categoryName + "/" + id);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onTaskStarted();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // For category "Hats" and id 5, the zip is written as Hats/5.zip and unpacked into Hats/5
        // under the download path.
        File zip = new File(itemDir.getParentFile(), itemDir.getName() + ".zip");
        try {
            itemDir.getParentFile().mkdirs();
            InputStream in = new URL(zipUrl).openStream();
            OutputStream out = new FileOutputStream(zip);
            // Progress is reported once, after the connection and the output file are open, not
            // for each chunk.
            publishProgress();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            CommonUtilities.unzip(context, zip, itemDir.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in either the download or the unzip removes the item folder along with
            // anything already unpacked into it.
            deleteAll(itemDir);
            return false;
        } finally {
            // The zip is deleted in every case; only the unpacked folder is kept.
            zip.delete();
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listener.onTaskRunning();
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) {
            listener.onTaskCompleted();
        } else {
            listener.onTaskFail();
        }
    }

    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail();
    }
}
