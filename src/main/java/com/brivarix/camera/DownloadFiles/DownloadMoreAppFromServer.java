/*
 * Downloads the app list for one category and stores it in AppMaster under that category's id,
 * reporting progress to a listener. The constructor checks the stored app count and the rows
 * already held for the category. A count of at most 1, or no rows, triggers a request; otherwise
 * the listener gets onTaskCompleted at once. The category id goes into the request URL and into
 * every row written, which keeps each category's apps apart. An AsyncTask handles the response's
 * more_app_data array: it deletes the category's old rows on the main thread and inserts the new
 * ones in one background transaction.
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
import com.brivarix.camera.beans.CatAppDataBeans;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadMoreAppFromServer {
	
	private static final String TAG = "DownloadMoreAppFromServer";
	private final Context context;
	private RequestQueue mVolleyQueue;
	private JsonObjectRequest jsonObjRequest;
	private JSONObject responseAppData;
	private JSONArray jsonAppData;
	private OnTaskStateListner onTaskStateListner;
	private AppPrefs appPref;
	
	
	SQLiteDatabase myDatabase;
	
	/**
	 * Callbacks can fire before the constructor returns; catAppDataBeans is read for the
	 * stored-rows check and again to build the URL.
	 */
	public DownloadMoreAppFromServer(final Context context,final CatAppDataBeans catAppDataBeans, OnTaskStateListner onTaskStateListner){
		this.context = context;
		this.onTaskStateListner = onTaskStateListner ;
		mVolleyQueue = CommonUtilities.requestQueue(this.context);
		appPref = new AppPrefs(context);
		
		if(appPref.getAppCount() <=1){
			getAppData(catAppDataBeans);
		}
		else{
			// The check is per category, so stored apps for one category do not stop a download
			// for another.
			if(DatabaseAdapter.getAppdata(this.context,catAppDataBeans.getCategoryid()).size() <=0){
				getAppData(catAppDataBeans);
			}else{
				onTaskStateListner.onTaskCompleted();
			}
		}
	}
	
	private void getAppData(final CatAppDataBeans catAppDataBeans) {
		
		onTaskStateListner.onTaskStarted();
		
		// The id is appended to the endpoint with no separator or encoding; for id 5 the URL is
		// the More_app_api value followed by 5.
		String url = CommonUtilities.More_app_api+catAppDataBeans.getCategoryid();

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							
							responseAppData = response;
							// The id comes from the bean this request captured, so the rows are
							// written under the category that was asked for.
							startDecodingAppData(catAppDataBeans.getCategoryid());
							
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
						
						// Every error type ends here; the message can be null, since Volley errors
						// are often built without one.
						onTaskStateListner.onTaskFail(error.getMessage());

					}
				}) ;

		// 30 s first timeout and one retry; with multiplier 1.0 Volley doubles the timeout to 60 s
		// for the retry.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}
	
	
	public void startDecodingAppData(String categoryid) {
		try{
			// A missing more_app_data key throws and is reported through the catch; an empty array
			// gets the no-data message.
			if(responseAppData.getJSONArray("more_app_data").length()>0){

				jsonAppData = responseAppData.getJSONArray("more_app_data");
				// Called on the main thread where Volley delivers responses, as AsyncTask.execute
				// requires.
				new DecodeAppSettingData(jsonAppData,categoryid).execute();
			
			} else {
				onTaskStateListner.onTaskFail("no_data Available in Server. Please Try Again Later");
			}

		
		}catch (Exception e) {
			e.printStackTrace();
			onTaskStateListner.onTaskFail(e.getMessage());
		}
	}


	public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

		JSONArray jsonArr;
		
		/**
		 * Bound as the first column of every row, so cat_id never comes from the JSON.
		 */
		private final String categoryid;
		// Set when a row or the database fails; the inserts are then rolled back.
		boolean failed;
		
		public DecodeAppSettingData(JSONArray jsonArr,String categoryid) {
			this.jsonArr = jsonArr;
			this.categoryid=categoryid;
			
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Only this category's rows are removed; other categories' apps stay in AppMaster.
			if(DatabaseAdapter.getAppdata(context,categoryid).size()>0){
				DatabaseAdapter.deleteAppdata(context,categoryid);
			}
			
		
			
		}

		@Override
		protected String doInBackground(Object... param) {
			try {
				myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME,
						Context.MODE_PRIVATE, null);

				final String Query = "INSERT INTO AppMaster(cat_id,app_name, app_id, keyid, accountid, package_name, short_disc, download, rate, logo, promo) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
				
				SQLiteStatement sqLiteStatement = myDatabase.compileStatement(Query);
				// All inserts share one transaction, so a failure on any entry leaves none of this
				// run's rows.
				myDatabase.beginTransaction();
				try {
					for (int i = 0; i < jsonArr.length(); i++) {
						// A JSON null entry is skipped instead of failing the batch; for example
						// [app, null, app] stores two rows.
						if(jsonArr.isNull(i)){
							continue;
						}
						
						JSONObject jsonDataObj = jsonArr.getJSONObject(i);

						{
							sqLiteStatement.clearBindings();
								
							sqLiteStatement.bindString(1,  categoryid);
							
							// Each of the ten keys must be present in every entry; one missing key
							// throws, sets failed and rolls back the whole run.
							sqLiteStatement.bindString(2,  jsonDataObj.getString("app_name")
									.toString());

							sqLiteStatement.bindString(3,  jsonDataObj.getString("app_id")
									.toString());

							sqLiteStatement.bindString(4,  jsonDataObj.getString("keyid")
									.toString());

							sqLiteStatement.bindString(5,  jsonDataObj.getString("accountid")
									.toString());
							
							sqLiteStatement.bindString(6,  jsonDataObj.getString("package_name")
									.toString());
							
							sqLiteStatement.bindString(7,  jsonDataObj.getString("short_disc")
									.toString());
							
							sqLiteStatement.bindString(8,  jsonDataObj.getString("download")
									.toString());
							
							sqLiteStatement.bindString(9,  jsonDataObj.getString("rate")
									.toString());
							
							sqLiteStatement.bindString(10,  jsonDataObj.getString("logo")
									.toString());

							sqLiteStatement.bindString(11,  jsonDataObj.getString("promo")
									.toString());

							// Insert Statement
							sqLiteStatement.execute();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}

				// Leaving the transaction unmarked makes endTransaction roll back every insert
				// made above.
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
			// Runs on the main thread after the background insert finishes, so the listener hears
			// the outcome there.
			if (failed)
				onTaskStateListner.onTaskFail("App data could not be stored");
			else
				onTaskStateListner.onTaskCompleted();
		}

	}
	
	/**
	 * Callbacks for one category download; onTaskStarted is sent only when a request goes out.
	 */
	public interface OnTaskStateListner {
		public void onTaskStarted();

		public void onTaskFail(String message);

		public void onTaskCompleted();

		public void onTaskRunning();
	}


	

}
