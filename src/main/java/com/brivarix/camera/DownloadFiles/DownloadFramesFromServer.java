/*
 * Keeps a local SQLite copy of the photo frame list for one fixed category and sub-category. The
 * constructor either fetches the list with Volley, on the first app runs or when the frame table
 * is empty, or reports completion straight away. startDecodingFramesData checks the response's
 * frame_data array against the stored frame count. When the counts differ it runs
 * DecodeAppSettingData, which deletes the old frames and inserts the new ones in one transaction.
 * Every outcome reaches the caller through OnTaskStateListner.
 */
package com.brivarix.camera.DownloadFiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.adapter.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadFramesFromServer {

    private static final String TAG = "DownloadFramesFromServer";
    private final Context context;
    private OnTaskStateListner onTaskStateListner;
    private JsonObjectRequest jsonObjRequest;
    private RequestQueue mVolleyQueue;
    private JSONArray jsonAppData;
    private JSONObject responseAppData;
    /**
     * Set and closed only within each DecodeAppSettingData run.
     */
    SQLiteDatabase myDatabase;
    private AppPrefs appPref;

    public DownloadFramesFromServer(Context context, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        mVolleyQueue = CommonUtilities.requestQueue(this.context);
        appPref = new AppPrefs(this.context);
        // An app count of 0 or 1 always refetches. From 2 on, a non-empty frame table completes
        // straight away, and onTaskCompleted is called before the constructor returns.
        if (appPref.getAppCount() <= 1) {
            getFramesData();
        } else {
            if (DatabaseAdapter.getPhotoFramedata(context).size() <= 0) {
                getFramesData();
            } else
                this.onTaskStateListner.onTaskCompleted();
        }
    }

    private void getFramesData() {
        // onTaskStarted goes out before the endpoint check, so when Frames_api is null the method
        // returns and the listener gets no completion or failure.
        onTaskStateListner.onTaskStarted();

        String FRAMES_DATA_API = CommonUtilities.Frames_api;
        if (FRAMES_DATA_API == null)
            return;

        // The parameters are appended without URL encoding.
        FRAMES_DATA_API += "?app_key=" + CommonUtilities.AppKey +
                "&cat_id=" + CommonUtilities.PhotoFrameCat +
                "&subcat_id=" + CommonUtilities.PhotoFrameSubCat;

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, FRAMES_DATA_API, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    responseAppData = response;
                    startDecodingFramesData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                // Every error subclass ends in this one call; getMessage may be null.
                onTaskStateListner.onTaskFail(error.getMessage());
            }
        });
        // Each attempt waits up to 30000 ms, with the default retry count and backoff multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets cancelAll(TAG) on the queue drop this request.
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);

    }


    public void startDecodingFramesData() {
        try {
            // For example, 20 frames from the server against 20 stored complete without writing,
            // while 20 against 18 or against 0 rebuild the table.
            if (responseAppData.getJSONArray("frame_data").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("frame_data");
                // An equal count compared with the frames already in the table is taken as up to
                // date. Any other count rebuilds the table. (The stored FrameCount is shared with
                // the water frames, so it cannot tell.)
                if (jsonAppData.length() != DatabaseAdapter.getPhotoFramedata(context).size())
                    new DecodeAppSettingData(jsonAppData).execute();
                else
                    onTaskStateListner.onTaskCompleted();
            } else {
                // An empty array reports failure. A missing "frame_data" key throws into the catch
                // below, which reports failure too.
                onTaskStateListner.onTaskFail("no_data Available in Server. Please Try Again Later");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onTaskStateListner.onTaskFail(e.getMessage());
        }
    }

    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail(String msg);
    }



    /**
     * Rebuilds the frame table: onPreExecute deletes on the main thread, doInBackground inserts in
     * one transaction, and onPostExecute reports the result.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr;
        // Set when a row or the database fails; the inserts are then rolled back.
        boolean failed;

        public DecodeAppSettingData(JSONArray jsonAppData) {
            jsonArr = jsonAppData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The delete is not part of the insert transaction, so whatever it removed stays
            // removed after a rolled-back insert; if the table is left empty, the next constructor
            // call fetches again.
            if (DatabaseAdapter.getPhotoFramedata(context).size() > 0)
                DatabaseAdapter.deletePhotoFramedata(context);
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);

                // One compiled seven-parameter statement serves every row, and the frame table
                // takes no category columns.
                SQLiteStatement statement = myDatabase.compileStatement("INSERT INTO PhotoFrameMaster(id , subcat_id , item_name , zip_file , preview_image , isActive , isDeleted ) VALUES (?,?,?,?,?,?,?);");

                // All the rows commit together or none do.
                myDatabase.beginTransaction();

                try {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonDataObj = jsonArr.getJSONObject(i);

                        statement.clearBindings();
                        // getString throws JSONException for a missing key, which ends the loop in
                        // the catch below.
                        statement.bindString(1, jsonDataObj.getString("id").toString());
                        statement.bindString(2, jsonDataObj.getString("subcat_id").toString());
                        statement.bindString(3, jsonDataObj.getString("item_name").toString());
                        statement.bindString(4, jsonDataObj.getString("zip_file").toString());
                        statement.bindString(5, jsonDataObj.getString("preview_image").toString());
                        statement.bindString(6, jsonDataObj.getString("isActive").toString());
                        statement.bindString(7, jsonDataObj.getString("isDeleted").toString());
                        statement.execute();
                    }
                } catch (Exception e) {
                    // A row missing a key stops the loop here. The transaction is then not marked
                    // successful, so the rows inserted before it are rolled back.
                    e.printStackTrace();
                    failed = true;
                }

                if (!failed)
                    myDatabase.setTransactionSuccessful();
                // Without the success mark, endTransaction rolls back this run's inserts.
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Called after the insert attempt: onTaskFail when it failed, else onTaskCompleted.
            if (failed)
                onTaskStateListner.onTaskFail("Frame data could not be stored");
            else
                onTaskStateListner.onTaskCompleted();
        }
    }
}
