/*
 * Fetches the category list for the more-apps section from a server endpoint and stores it in the
 * CatAppMaster table, reporting progress to a listener. The constructor picks the path. It queues
 * a request when the stored app count is at most 1 or the category table is empty, and otherwise
 * tells the listener at once that the task is complete. On a response, the category_data array
 * goes to an AsyncTask. That task clears the old rows on the main thread, then inserts the new
 * ones in one transaction on a background thread. A started download then ends with
 * onTaskCompleted or onTaskFail.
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

public class DownloadMoreAppCatFromServer {

    private static final String TAG = "DownloadMoreAppCatFromServer";
    private final Context context;
    private RequestQueue mVolleyQueue;
    private JsonObjectRequest jsonObjRequest;
    private JSONObject responseAppData;
    private JSONArray jsonAppData;
    private OnTaskStateListner onTaskStateListner;
    private AppPrefs appPref;


    SQLiteDatabase myDatabase;

    /**
     * Work starts inside the constructor, so the listener can get onTaskStarted or onTaskCompleted
     * before the constructor returns. For example, an app count of 3 with 5 stored categories
     * gives onTaskCompleted and no request, while an app count of 3 with none stored starts a
     * download.
     */
    public DownloadMoreAppCatFromServer(Context context, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        mVolleyQueue = CommonUtilities.requestQueue(this.context);
        appPref = new AppPrefs(context);

        // A count of 0 or 1 forces a download even when rows are already stored.
        if (appPref.getAppCount() <= 1) {
            getCategoryData();
        } else {
            if (DatabaseAdapter.getCatAppdata(this.context).size() <= 0) {
                getCategoryData();
            } else {
                onTaskStateListner.onTaskCompleted();
            }
        }
    }

    private void getCategoryData() {

        // Sent before the request is queued; from here on, each path of this download ends in
        // onTaskFail or onTaskCompleted.
        onTaskStateListner.onTaskStarted();

        String url = CommonUtilities.More_app_cat_api;

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Kept in the field because startDecodingCategoryData reads the response from
                    // there, so it has to be set before that call.
                    responseAppData = response;
                    startDecodingCategoryData();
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

                // Every error type ends in this same callback; the message can be null, since
                // Volley errors are often built without one.
                onTaskStateListner.onTaskFail(error.getMessage());

            }
        });

        // 30 000 ms timeout with one retry and multiplier 1.0: Volley grows the timeout by itself
        // on retry, so the second attempt waits 60 s, about 90 s in all before onErrorResponse.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        // The tag lets the queue cancel all requests from this class together with cancelAll(TAG).
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    public void startDecodingCategoryData() {
        try {
            // getJSONArray throws when category_data is missing or not an array, and the catch
            // below turns that into onTaskFail with the JSON error message; an empty array gets
            // its own message instead.
            if (responseAppData.getJSONArray("category_data").length() > 0) {

                jsonAppData = responseAppData.getJSONArray("category_data");
                // Volley delivers onResponse on the main thread, which is where AsyncTask.execute
                // has to be called.
                new DecodeAppSettingData(jsonAppData).execute();

            } else {
                onTaskStateListner.onTaskFail("no_data Available in Server. Please Try Again Later");
            }


        } catch (Exception e) {
            e.printStackTrace();
            onTaskStateListner.onTaskFail(e.getMessage());
        }
    }


    /**
     * Writes each category object as one row (categoryid, name, status). All three keys must be
     * present, or getString throws, the loop stops and the inserts are rolled back.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;
        // Set when a row or the database fails; the listener then gets onTaskFail.
        boolean failed;

        public DecodeAppSettingData(JSONArray jsonArr) {
            this.jsonArr = jsonArr;

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The fresh list replaces the stored one, so the strip does not list a category twice.
            DatabaseAdapter.deleteCatAppdata(context);
        }

        @Override
        protected String doInBackground(Object... param) {
            try {
                // The database is opened per run and closed in the finally block.
                myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME,
                        Context.MODE_PRIVATE, null);

                // Each value is bound to a placeholder as text, so quotes in a category name do
                // not change the SQL.
                final String Query = "INSERT INTO CatAppMaster(categoryid, name, status) VALUES (?,?,?);";

                SQLiteStatement sqLiteStatement = myDatabase.compileStatement(Query);
                // One transaction covers every insert: all rows are committed, or after any
                // failure none are, which leaves the table empty after the delete in onPreExecute.
                myDatabase.beginTransaction();
                try {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonDataObj = jsonArr.getJSONObject(i);

                        {
                            // Resets the previous row's values before this row's three are bound.
                            sqLiteStatement.clearBindings();

                            // Android's getString turns non-string values into text, so a numeric
                            // categoryid of 7 is stored as "7".
                            sqLiteStatement.bindString(1, jsonDataObj.getString("categoryid").toString());

                            sqLiteStatement.bindString(2, jsonDataObj.getString("name").toString());

                            sqLiteStatement.bindString(3, jsonDataObj.getString("status").toString());

                            // Insert Statement
                            sqLiteStatement.execute();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }

                // Without setTransactionSuccessful, endTransaction rolls back every insert of this
                // run.
                if (!failed)
                    myDatabase.setTransactionSuccessful();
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
            // Runs on the main thread after doInBackground, so the listener gets the
            // stored-or-failed result there.
            if (failed)
                onTaskStateListner.onTaskFail("Category data could not be stored");
            else
                onTaskStateListner.onTaskCompleted();
        }

    }

    /**
     * Callbacks for one download: onTaskStarted comes only when a request is sent, while stored
     * data goes straight to onTaskCompleted.
     */
    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskFail(String message);

        void onTaskCompleted();

        void onTaskRunning();
    }



}
