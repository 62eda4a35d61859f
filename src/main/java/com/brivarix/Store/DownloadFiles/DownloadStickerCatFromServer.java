/*
 * Fetches the sub-categories of one main sticker category from the server and stores them in the
 * StickerCatMaster table. The constructor decides at once whether a download is needed. It sends a
 * Volley GET request when the stored app count is at most 1 or no rows exist yet for the category;
 * otherwise it reports completion immediately. A successful response is checked for a non-empty
 * cat_data array and then written to the database by a background task. That task's result is
 * passed to the same listener that received onTaskStarted.
 */
package com.brivarix.Store.DownloadFiles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivarix.Store.Bean.StickerMainCatBean;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.adapter.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadStickerCatFromServer {


	/**
	 * Used as the Volley request tag, so pending requests can be cancelled through the queue by
	 * this value. The item downloader tags its requests with the same value.
	 */
	private static final String TAG = "DownloadWaterFramesFromServer";
    //SQLite database handle
    SQLiteDatabase myDatabase;
    private JSONArray jsonAppData;
    /**
     * Written by the success listener just before startDecodingStickerCatData reads it. If that
     * method runs before any response has arrived, the null value throws and the error is reported
     * to onTaskFail.
     */
    private JSONObject responseAppData;
    private RequestQueue mVolleyQueue;
    private JsonObjectRequest jsonObjRequest;
    private Context context;
    private AppPrefs appPref;
    private OnTaskStateListner onTaskStateListner;

    /**
     * The category whose sub-categories are fetched. Its id is used for the request, the
     * stored-row check, the delete and every inserted row.
     */
    private StickerMainCatBean stickerMainCatBean;

    /**
     * All work starts here, so the listener must be ready before construction. onTaskCompleted may
     * be called before the constructor returns.
     */
    public DownloadStickerCatFromServer(Context context, StickerMainCatBean stickerMainCatBean, OnTaskStateListner onTaskStateListner) {

        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        mVolleyQueue = CommonUtilities.requestQueue(this.context);
        appPref = new AppPrefs(this.context);

        this.stickerMainCatBean = stickerMainCatBean;

        if (appPref.getAppCount() <= 1) {
            getStickerCatData(stickerMainCatBean.getId());
        }else{

            // When rows already exist for this id, no request is sent. Stored data is reused until
            // the category's rows are deleted.
            if ( DatabaseAdapter.getStickerCatdata(context,stickerMainCatBean.getId()).size() <=0 ){
                getStickerCatData(stickerMainCatBean.getId());
            } else {
                onTaskStateListner.onTaskCompleted();
            }

        }
    }

    private void getStickerCatData(int cat_id) {
        // Reported before the request is queued, so every download attempt is announced before its
        // outcome.
        onTaskStateListner.onTaskStarted();
        Log.d("eeeeeeeeeee", "ID:>> "+cat_id);
        String url = CommonUtilities.Sticker_Cat_data_api;
        Log.d("eeeeeeeeeee", "Before> url:>> "+url);

        // The category id is appended as a query parameter. For category 49 the query ends with
        // &cat_id=49.
        url += "?app_key=" + CommonUtilities.AppKey + "&cat_id=" + cat_id;
        Log.d("eeeeeeeeeee", "After url:>> "+url);

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            responseAppData = response;
                            startDecodingStickerCatData();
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
                } else if (error instanceof TimeoutError) {}
                // Whatever the error type, the listener receives the error's message, which may be
                // null.
                onTaskStateListner.onTaskFail(error.getMessage());
            }
        });
        int socketTimeout = 30000;
        // Volley's DefaultRetryPolicy with a 30000 ms timeout, one retry and backoff multiplier 1.
        // The retry allows 30000 + 30000 × 1 = 60000 ms, so an unresponsive server takes about 90
        // seconds before the error listener runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
        jsonObjRequest.setRetryPolicy(policy);
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * A missing "cat_data" key throws JSONException, which is logged and reported to onTaskFail.
     */
    public void startDecodingStickerCatData() {
        try {
            // An empty array is treated as a failure rather than as an empty category, so nothing
            // is deleted from the database in that case.
            if (responseAppData.getJSONArray("cat_data").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("cat_data");
                new DecodeAppSettingData(jsonAppData).execute();

            } else {
                Log.d("eeeeeeeeeee", "failed");
                onTaskStateListner.onTaskFail("no_data Available in Server. Please Try Again Later");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("eeeeeeeeeee", "Catched.." + e.getMessage());
            onTaskStateListner.onTaskFail(e.toString());

        }
    }

    /**
     * onTaskStarted fires only when a request is sent. onTaskCompleted comes either from the
     * constructor or after the insert. onTaskFail receives a message from a network error, an
     * empty or malformed response, or a failed insert.
     */
    public interface OnTaskStateListner {

        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail(String msg);

    }


    /**
     * Replaces the category's rows in StickerCatMaster with each entry's category_name, id and
     * sub_category_name. Completion, or the failure doInBackground returns, is then reported
     * from onPostExecute on the main thread.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;

        public DecodeAppSettingData(JSONArray jsonArr) {
            this.jsonArr = jsonArr;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(Object... arg0) {
            try {
                try {
                    // Old rows are removed first, so a repeated download replaces the category's
                    // sub-categories instead of duplicating them.
                    DatabaseAdapter.deleteStickerCatdata(context, stickerMainCatBean.getId());
                    // The handle is kept in the outer field and closed in finally after the run.
                    myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonChildNode = jsonArr.getJSONObject(i);

                        // getString throws if a key is absent, which ends the loop early. The
                        // rows inserted so far are then deleted and the failure is reported.
                        Log.d("mmmmmm", "1>>"+jsonChildNode.getString("category_name").toString());
                        Log.d("mmmmmm", "2>>"+jsonChildNode.getString("id").toString());
                        Log.d("mmmmmm", "3>>"+jsonChildNode.getString("sub_category_name").toString());
                        // cat_id is the requested category's id converted to text, and sub_id is
                        // the entry's own id. The server strings are passed as bound parameters,
                        // so quotes in names need no escaping.
                        myDatabase.execSQL("INSERT INTO StickerCatMaster(cat_id, category_name, sub_id, sub_category_name) VALUES (?,?,?,?)",
                                new Object[]{String.valueOf(stickerMainCatBean.getId()), jsonChildNode.getString("category_name"),
                                        jsonChildNode.getString("id"), jsonChildNode.getString("sub_category_name")});
                    }

                } catch (Exception e) {
                    try {
                    e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        System.gc();
                    }
                    // Deleting again leaves the category with no rows after a partial insert. The
                    // next construction then sees size 0 and downloads again.
                    DatabaseAdapter.deleteStickerCatdata(context, stickerMainCatBean.getId());
                    // The message becomes the task result. The finally block still closes the
                    // database before the method returns.
                    return e.toString();
                } finally {
                    Log.e("Insert ", "Success");
                    myDatabase.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result tells onPostExecute that the insert succeeded.
            return null;

        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                onTaskStateListner.onTaskFail(result);
                return;
            }
            onTaskStateListner.onTaskCompleted();

        }
    }



}
