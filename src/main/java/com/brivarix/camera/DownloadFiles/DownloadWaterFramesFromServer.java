/*
 * Downloads the water photo frame list and stores it in WaterPhotoFrameMaster, reporting progress
 * to a listener. The constructor requests data when the stored app count is at most 1 or the table
 * is empty; otherwise it reports completion at once. The request URL carries the app key, the
 * frame category and the water frame subcategory as query parameters. When the response's
 * frame_data array differs in length from the stored table, an AsyncTask clears the table on the
 * main thread and inserts every frame in one background transaction.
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

public class DownloadWaterFramesFromServer {

	private static final String TAG = "DownloadWaterFramesFromServer";
	private final Context context;
	private RequestQueue mVolleyQueue;
	private JsonObjectRequest jsonObjRequest;
	private JSONObject responseAppData;
	private JSONArray jsonAppData;
	private OnTaskStateListner onTaskStateListner;
	private AppPrefs appPref;

	SQLiteDatabase myDatabase;

	/**
	 * The listener may get onTaskStarted or onTaskCompleted before this constructor returns.
	 */
	public DownloadWaterFramesFromServer(Context context,
			OnTaskStateListner onTaskStateListner) {
		this.context = context;
		this.onTaskStateListner = onTaskStateListner;
		mVolleyQueue = CommonUtilities.requestQueue(this.context);
		appPref = new AppPrefs(context);

		if (appPref.getAppCount() <= 1) {
			getFramesData();
		} else {
			if (DatabaseAdapter.getWaterPhotoFramedata(this.context).size() <= 0) {
				getFramesData();
			} else {
				onTaskStateListner.onTaskCompleted();
			}
		}

	}

	private void getFramesData() {

		onTaskStateListner.onTaskStarted();

		// The values are joined without URL encoding, giving
		// Frames_api?app_key=…&cat_id=…&subcat_id=…, so none of them may hold characters that need
		// escaping.
		String url = CommonUtilities.Frames_api + "?app_key="
				+ CommonUtilities.AppKey + "&cat_id="
				+ CommonUtilities.PhotoFrameCat + "&subcat_id="
				+ CommonUtilities.PhotoWaterFrameSubCat;

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							responseAppData = response;
							// The whole response is logged at error level under TAG before
							// decoding.
							Log.e(TAG,
									"Response is : " + response.toString());
							// Reads responseAppData, which has to be set just above.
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

						onTaskStateListner.onTaskFail(error.getMessage());

					}
				});

		// 30 s first timeout and one retry; with multiplier 1.0 Volley raises the retry's timeout
		// to 60 s.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
		jsonObjRequest.setTag(TAG);
		mVolleyQueue.add(jsonObjRequest);
	}

	public void startDecodingFramesData() {
		try {
			// A missing or non-array frame_data throws into the catch below and reaches the
			// listener as onTaskFail.
			if (responseAppData.getJSONArray("frame_data").length() > 0) {

				jsonAppData = responseAppData.getJSONArray("frame_data");
				// When the server's frame count matches the frames already in the table, the table
				// is left as is and the task completes. For example, 12 rows and 12 frames
				// returned means no database write. 13 returned means the table is cleared and all
				// 13 are inserted. (The stored FrameCount is shared with the photo frames.)
				if (jsonAppData.length() == DatabaseAdapter.getWaterPhotoFramedata(context).size()) {
					onTaskStateListner.onTaskCompleted();
				} else {
					// Called on the main thread where Volley delivers onResponse, as
					// AsyncTask.execute requires.
					new DecodeAppSettingData(jsonAppData).execute();
				}

			} else {
				onTaskStateListner
						.onTaskFail("no_data Available in Server. Please Try Again Later");
			}

		} catch (Exception e) {
			e.printStackTrace();
			onTaskStateListner.onTaskFail(e.getMessage());
		}
	}

	public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

		JSONArray jsonArr;
		// Set when a row or the database fails; the inserts are then rolled back.
		boolean failed;

		public DecodeAppSettingData(JSONArray jsonArr) {
			this.jsonArr = jsonArr;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The delete runs only when rows exist, so an empty table is left untouched.
			if (DatabaseAdapter.getWaterPhotoFramedata(context).size() > 0) {
				DatabaseAdapter
						.deleteWaterPhotoFramedata(context);
			}

		}

		@Override
		protected String doInBackground(Object... param) {
			try {
				myDatabase = context.openOrCreateDatabase(
						DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);

				// id , subcat_id , item_name , zip_file ,preview_image,
				// isActive , isDeleted

				final String Query = "INSERT INTO WaterPhotoFrameMaster(id , subcat_id , item_name , zip_file , preview_image , isActive , isDeleted ) VALUES (?,?,?,?,?,?,?);";

				SQLiteStatement sqLiteStatement = myDatabase
						.compileStatement(Query);
				// One transaction for all frames: any failure leaves the table empty after the
				// delete above.
				myDatabase.beginTransaction();
				try {
					for (int i = 0; i < jsonArr.length(); i++) {
						// getJSONObject throws for a null or non-object entry, so, unlike the app
						// list, one such entry fails the whole batch.
						JSONObject jsonDataObj = jsonArr.getJSONObject(i);

						{
							sqLiteStatement.clearBindings();

							// All seven keys are required in every entry; getString turns numbers
							// into text, so an id of 12 is stored as "12", and isActive and
							// isDeleted are stored as text too.
							sqLiteStatement.bindString(1, jsonDataObj
									.getString("id").toString());
							
							sqLiteStatement.bindString(2, jsonDataObj
									.getString("subcat_id").toString());
							
							sqLiteStatement.bindString(3, jsonDataObj
									.getString("item_name").toString());

							sqLiteStatement.bindString(4, jsonDataObj
									.getString("zip_file").toString());

							sqLiteStatement.bindString(5, jsonDataObj
									.getString("preview_image").toString());

							sqLiteStatement.bindString(6, jsonDataObj
									.getString("isActive").toString());
							
							sqLiteStatement.bindString(7, jsonDataObj
									.getString("isDeleted").toString());

							// Insert Statement
							sqLiteStatement.execute();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}

				// Without this mark, endTransaction rolls back every frame inserted in this run.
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
			// Runs on the main thread after the insert, so the listener gets onTaskFail or
			// onTaskCompleted there.
			if (failed)
				onTaskStateListner.onTaskFail("Frame data could not be stored");
			else
				onTaskStateListner.onTaskCompleted();
		}
	}

	/**
	 * Callbacks for the frame download; onTaskCompleted also comes when the stored data is used or
	 * the counts match.
	 */
	public interface OnTaskStateListner {
		public void onTaskStarted();

		public void onTaskFail(String message);

		public void onTaskCompleted();

		public void onTaskRunning();
	}

}
