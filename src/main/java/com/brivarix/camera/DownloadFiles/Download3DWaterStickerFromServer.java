/*
 * Keeps a local SQLite copy of the 3D water sticker list for one fixed category and sub-category.
 * The constructor decides at once: on the first app runs, or when no rows are stored, it fetches
 * the list with Volley; otherwise it reports completion straight away. The JSON response goes to
 * startDecodingStickerData, which compares the array length with the stored row count and, when
 * they differ, runs DecodeAppSettingData to replace the rows. Results reach the caller only
 * through OnTaskStateListner, and a request error or a bad response reports onTaskFail with a
 * message.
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

public class Download3DWaterStickerFromServer {

    private static final String TAG = "Download3DWaterStickerFromServer";
    private final Context context;
    private OnTaskStateListner onTaskStateListner;
    private JsonObjectRequest jsonObjRequest;
    private RequestQueue mVolleyQueue;
    private JSONArray jsonAppData;
    private JSONObject responseAppData;
    /**
     * Opened and closed inside each DecodeAppSettingData run; no other method here uses it.
     */
    SQLiteDatabase myDatabase;
    private AppPrefs appPref;

    public Download3DWaterStickerFromServer(Context context, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        mVolleyQueue = CommonUtilities.requestQueue(this.context);
        appPref = new AppPrefs(this.context);
        // An app count of 0 or 1 always refetches and ignores the cache. A count of 2 with stored
        // rows completes without a request, and onTaskCompleted then fires inside the constructor,
        // before it returns to the caller.
        if (appPref.getAppCount() <= 1) {
            getStickerData();
        } else {

            if (DatabaseAdapter.getStickerdata(context, CommonUtilities.StickerSubCat).size() <= 0) {
                getStickerData();
            } else
                this.onTaskStateListner.onTaskCompleted();
        }
    }

    private void getStickerData() {
        // onTaskStarted is sent before the request is queued; Volley delivers onResponse or
        // onErrorResponse later on the main thread.
        onTaskStateListner.onTaskStarted();

        String STICKER_DATA_API = CommonUtilities.Sticker_Single_data_api;

        // The query parameters are appended without URL encoding, and the key and ids come from
        // CommonUtilities constants.
        STICKER_DATA_API += "?app_key=" + CommonUtilities.AppKey +
                "&cat_id=" + CommonUtilities.StickerCat +
                "&subcat_id=" + CommonUtilities.StickerSubCat;

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, STICKER_DATA_API, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    responseAppData = response;
                    startDecodingStickerData();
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
                // Whatever the VolleyError subclass, it reaches this call; the message may be
                // null.
                onTaskStateListner.onTaskFail(error.getMessage());
            }
        });
        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the queue drop this request through cancelAll(TAG).
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    public void startDecodingStickerData() {
        try {
            // For example, 12 stickers from the server against 12 stored rows complete without
            // writing, while 12 against 10 or against 0 rebuild the rows.
            if (responseAppData.getJSONArray("sticker_single_data").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("sticker_single_data");
                // An equal count compared with the rows already stored for the sub-category is
                // taken as up to date without comparing contents. Any other count rebuilds the
                // cache, so an emptied cache is always filled again.
                if (jsonAppData.length() != DatabaseAdapter.getStickerdata(context, CommonUtilities.StickerSubCat).size())
                    new DecodeAppSettingData(jsonAppData).execute();
                else
                    onTaskStateListner.onTaskCompleted();
            } else {
                // An empty array reports failure. A missing "sticker_single_data" key throws into
                // the catch below, which reports failure too.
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
     * Replaces the stored sticker rows for the sub-category: onPreExecute deletes them on the main
     * thread, doInBackground inserts the new array in one transaction, and onPostExecute reports
     * the result.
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
            // removed after a rolled-back insert; if that leaves no rows for the sub-category, the
            // next constructor call fetches again.
            if (DatabaseAdapter.getStickerdata(context, CommonUtilities.StickerSubCat).size() > 0)
                DatabaseAdapter.deleteStickerdata(context, CommonUtilities.StickerSubCat);
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Opens the app database by name directly and assigns it to the outer myDatabase
                // field.
                myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);

                // One compiled statement is reused for every row, and clearBindings resets its
                // twelve parameters between rows.
                SQLiteStatement statement = myDatabase.compileStatement("INSERT INTO StickerMaster(id , subcat_id , item_name , zip_file , preview_image , promo_image , isActive , isDeleted , free_paid , cat_id , category_name , sub_category_name ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?);");

                // With all the inserts in one transaction, they commit together or not at all.
                myDatabase.beginTransaction();

                try {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonDataObj = jsonArr.getJSONObject(i);

                        statement.clearBindings();
                        // getString throws JSONException when a key is missing, which ends the
                        // loop in the catch below.
                        statement.bindString(1, jsonDataObj.getString("id").toString());
                        statement.bindString(2, jsonDataObj.getString("subcat_id").toString());
                        statement.bindString(3, jsonDataObj.getString("item_name").toString());
                        statement.bindString(4, jsonDataObj.getString("zip_file").toString());
                        statement.bindString(5, jsonDataObj.getString("preview_image").toString());
                        statement.bindString(6, jsonDataObj.getString("promo_image").toString());
                        statement.bindString(7, jsonDataObj.getString("isActive").toString());
                        statement.bindString(8, jsonDataObj.getString("isDeleted").toString());
                        statement.bindString(9, jsonDataObj.getString("free_paid").toString());
                        // The category id comes from the same constant sent in the request, not
                        // from the row.
                        statement.bindString(10, CommonUtilities.StickerCat);
                        statement.bindString(11, jsonDataObj.getString("category_name").toString());
                        statement.bindString(12, jsonDataObj.getString("sub_category_name").toString());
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
                // Without setTransactionSuccessful, endTransaction rolls back every insert of this
                // run.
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
                onTaskStateListner.onTaskFail("Sticker data could not be stored");
            else
                onTaskStateListner.onTaskCompleted();
        }
    }
}
