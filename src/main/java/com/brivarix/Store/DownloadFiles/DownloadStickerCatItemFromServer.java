/*
 * Fetches the sticker items of a sticker category and stores them in the StickerMaster table. The
 * constructor reads only the first bean of the given list. It sends a Volley GET request when the
 * stored app count is at most 1 or no sticker rows exist for that bean's sub id; otherwise it
 * reports completion at once. A non-empty cat_data array in the response goes to a background
 * task. That task first deletes the category's old rows on the main thread, then inserts every
 * entry inside one transaction. Its result ends in onTaskCompleted or onTaskFail on the listener.
 */
package com.brivarix.Store.DownloadFiles;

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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivarix.Store.Bean.StickersCatBean;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.adapter.DatabaseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadStickerCatItemFromServer {


	/**
	 * Used as the Volley request tag. The category downloader uses the same value, so cancelling
	 * by this tag reaches requests from both.
	 */
	private static final String TAG = "DownloadWaterFramesFromServer";
    //SQLite database handle
    SQLiteDatabase myDatabase;
    private JSONArray jsonAppData;
    /**
     * Set by the success listener right before startDecodingStickerData reads it.
     */
    private JSONObject responseAppData;
    private RequestQueue mVolleyQueue;
    private JsonObjectRequest jsonObjRequest;
    private Context context;
    private AppPrefs appPref;
    private OnTaskStateListner onTaskStateListner;

    /**
     * Only element 0 is read, so the list must hold at least one bean. An empty list throws
     * IndexOutOfBoundsException in the constructor.
     */
    ArrayList<StickersCatBean> stickersCatBeans;
    /**
     * Work begins during construction. When rows already exist, onTaskCompleted is called before
     * the constructor returns.
     */
    public DownloadStickerCatItemFromServer(Context context, ArrayList<StickersCatBean> stickersCatBeans, final OnTaskStateListner onTaskStateListner) {

        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        mVolleyQueue = CommonUtilities.requestQueue(this.context);
        appPref = new AppPrefs(this.context);

        this.stickersCatBeans = stickersCatBeans;

        Log.d("tttttttttttt", "countttt: "+appPref.getAppCount());
        if (appPref.getAppCount() <= 1) {
            getStickerData(stickersCatBeans.get(0));
        }else{

                    // Stored rows are looked up by sub id. The request, the delete and the
                    // inserted rows all use the category id instead.
                    if ( DatabaseAdapter.getStickerdata(context,stickersCatBeans.get(0).getSub_id()).size() <=0 ){
                        getStickerData(stickersCatBeans.get(0));
                    } else {
                        onTaskStateListner.onTaskCompleted();
                    }

                }



    }

    /**
     * The bean is final so the response listener can pass it on to the decoding step.
     */
    private void getStickerData(final StickersCatBean bean) {
        onTaskStateListner.onTaskStarted();

            String url = CommonUtilities.Sticker_data_api;
            // The category id is appended as it is. A bean with cat_id "12" gives a query ending
            // in &cat_id=12.
            url += "?app_key=" + CommonUtilities.AppKey + "&cat_id=" + bean.getCat_id();

        Log.d("tttttttttttt", "catARARAR: "+url);

            jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                responseAppData = response;
                                startDecodingStickerData(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every branch makes the same call. Any error type reaches onTaskFail
                            // with the error's localized message, which may be null.
                            if (error instanceof NetworkError) {
                                onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                            } else if (error instanceof ServerError) {
                                onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                            } else if (error instanceof AuthFailureError) {
                                onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                            } else if (error instanceof ParseError) {
                                onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                            } else if (error instanceof NoConnectionError) {
                                onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                            } else if (error instanceof TimeoutError) {
                                onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                            }else{
                                onTaskStateListner.onTaskFail(error.getLocalizedMessage());
                            }

                        }
                    });
            int socketTimeout = 30000;
            // A 30000 ms timeout with one retry and multiplier 1. The retry allows 60000 ms, so
            // about 90 seconds pass in all before a failure is reported.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1);
            jsonObjRequest.setRetryPolicy(policy);
            jsonObjRequest.setTag(TAG);
            mVolleyQueue.add(jsonObjRequest);


    }

    /**
     * A missing "cat_data" key is logged and reported to onTaskFail.
     */
    public void startDecodingStickerData(StickersCatBean bean) {
        try {
            // An empty array is reported as a failure and leaves the stored rows as they were.
            if (responseAppData.getJSONArray("cat_data").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("cat_data");
                Log.d("tttttttttttt", "jsonAppData: "+jsonAppData.toString());

                // The bean is passed to the task so that the delete and every inserted row use its
                // category id.
                new DecodeAppSettingData(bean,jsonAppData).execute();

            } else {
                onTaskStateListner.onTaskFail("no_data Available in Server. Please Try Again Later");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onTaskStateListner.onTaskFail(e.toString());
        }
    }

    /**
     * Has the same callbacks as the category downloader's listener but is a separate type, so a
     * listener written for one cannot be passed to the other.
     */
    public interface OnTaskStateListner {

        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail(String msg);

    }


    /**
     * Writes one response in three steps. onPreExecute clears the category's old rows.
     * doInBackground inserts each entry in a single transaction and returns null on success or an
     * error message. onPostExecute turns that result into the listener call.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        StickersCatBean stickersCatBean;
        JSONArray jsonArr;

        public DecodeAppSettingData(StickersCatBean stickersCatBean, JSONArray jsonArr) {
            this.jsonArr = jsonArr;
            this.stickersCatBean = stickersCatBean;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // This runs on the main thread before doInBackground starts, so the delete is finished
            // before any insert. Existence is checked by sub id; the whole category's rows go, as
            // the request brings the whole category back.
            if ( DatabaseAdapter.getStickerdata(context,stickersCatBean.getSub_id()).size() >0 ) {
                DatabaseAdapter.deleteStickerdataCatId(context,
                        stickersCatBean.getCat_id());

            }

        }

        protected String doInBackground(Object... arg0) {
            try {

                    // A connection is opened for each run and closed in finally.
                    myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);

                    // Compiled once and reused for every row. The twelve placeholders match the
                    // twelve listed columns in order, so a column added here needs a matching bind
                    // below.
                    SQLiteStatement insert = myDatabase.compileStatement("INSERT INTO StickerMaster(" +
                            "id" +
                            " , " +
                            "subcat_id" +
                            " , " +
                            "item_name" +
                            " , " +
                            "zip_file" +
                            " , " +
                            "preview_image" +
                            " , " +
                            "promo_image" +
                            " , " +
                            "isActive" +
                            " , " +
                            "isDeleted" +
                            " , " +
                            "free_paid"+
                            " ,"+
                            "cat_id"+
                            ", "+
                            "category_name" +
                            " , "+
                            "sub_category_name " +
                            ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?);");

                    // The inserts commit together only when the transaction is marked successful.
                    // Either every row of the response is stored or none is.
                    myDatabase.beginTransaction();

                    // A bad entry stops the loop and ends the transaction unmarked, so the rows
                    // inserted before it roll back and the failure is reported.
                    try {
                    for (int i = 0; i < jsonArr.length(); i++) {

                        JSONObject jsonChildNode = jsonArr.getJSONObject(i);
                        // Clears the previous row's values before the twelve new bindings.
                        insert.clearBindings();
                        // getString throws on a missing key, which ends the loop through the catch
                        // below. On Android it also converts numeric values to text, so numeric
                        // ids are stored as strings.
                        insert.bindString(1, jsonChildNode.getString("id").toString()); // id
                        insert.bindString(2, jsonChildNode.getString("subcat_id").toString());
                        insert.bindString(3, jsonChildNode.getString("item_name").toString());
                        insert.bindString(4, jsonChildNode.getString("zip_file").toString());
                        insert.bindString(5, jsonChildNode.getString("preview_image").toString());
                        insert.bindString(6, jsonChildNode.getString("promo_image").toString());
                        insert.bindString(7, jsonChildNode.getString("isActive").toString());
                        insert.bindString(8, jsonChildNode.getString("isDeleted").toString());
                        insert.bindString(9, jsonChildNode.getString("free_paid").toString());
                        // Column 10 comes from the bean, not the entry, so every row from this
                        // response carries the requested category id.
                        insert.bindString(10, stickersCatBean.getCat_id());
                        insert.bindString(11, jsonChildNode.getString("category_name").toString());
                        insert.bindString(12, jsonChildNode.getString("sub_category_name").toString());
                        insert.execute();

                    }
                    } catch (Exception e) {
                    e.printStackTrace();
                    myDatabase.endTransaction();
                    // Returning here still runs finally, which closes the database. The message
                    // becomes onPostExecute's result.
                    return e.toString();
                }
                // Marking success before endTransaction commits every row inserted by the loop at
                // once.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
                    } catch (Exception e) {
                    // Failures before the loop, such as compiling the statement or starting the
                    // transaction, are only logged here, and the method then returns null.
                    e.printStackTrace();
                    System.gc();
                } finally {
                    Log.e("Insert ", "Success");
                    myDatabase.close();
                }


            // A null result tells onPostExecute to report completion.
            return null;

        }


        /**
         * A failed insert is reported to onTaskFail; completion is reported even when opening the
         * database failed.
         */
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
