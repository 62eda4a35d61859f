/*
 * Shows a sticker store screen: a horizontal bar of sticker categories above a two-column grid of
 * the stickers in the selected category, both loaded from a server. onCreate picks the starting
 * category from the "cat" extra, or id 48 when there is none. findControls and setUpBottomBar wire
 * the views, and callStickerAPI posts the category id. MyStoreDataDownLoad parses the answer into
 * categoryData, fills previewPath through a background task, then installs a fresh MainAdapter
 * wrapped in FBNativeAdAdaptertwo. Tapping a category clears the grid and repeats the request;
 * tapping a grid item downloads that sticker inside a dialog unless its folder already exists. The
 * selected category name lives in the static CommonUtilities.selectedPosBotStore, which onCreate,
 * setUpBottomBar and the bottom bar adapter read and write.
 */
package com.brivarix.camera.NewStoreData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.RequestQueue;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivarix.Store.Adapter.SliderImageAdapterMain;
import com.brivarix.Store.ArrayLists.StickerMainCatList;
import com.brivarix.Store.Bean.StickerMainCatBean;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class;
import com.brivarix.camera.FBNativeAdAdaptertwo;
import com.brivarix.camera.GlobalApplication;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivityNew;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.Utils.ConnectionDetector;
import com.brivarix.camera.activities.LocalBaseActivity;
import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

public class NewStoreActivity extends LocalBaseActivity implements View.OnClickListener {

    private ViewPager hollyViewPager;
    private WormDotsIndicator indicator;
    private SliderImageAdapterMain pagerAdapter;

    private NestedScrollView nestedScroll, nestedScrollView;
    RecyclerView recycle_view_bottom;
    RecyclerView recycle_view;

    //================bottom bar adpter===
    private BottomBarAdapter bottomBarAdapter;
    private AppPrefs objPref;
    private RequestQueue mVolleyQueue;
    //================Main Adapter
    private MainAdapter mainAdapter;
    TextView txtHeaderName;
    AsyncHttpClient asyncHttpClient;

    String catName;
    boolean finishAfterDownload = false;
    /**
     * Starts at 48, the same id onCreate requests when no category name is passed; binding the
     * bottom bar overwrites it with the id of the highlighted category.
     */
    int catIDD = 48;

    Advertisement_class ads;

    //number and size
    int displayHeight, displayWidth;

    //*==========this call for json
    LensWebResponse categoryData;
    LinearLayout load_data;

    /**
     * Full preview URLs the grid shows; MainAdapter's item count is its size, so the grid shows
     * nothing between a clear and the next onPostExecute.
     */
    ArrayList<String> previewPath = new ArrayList<>();

    /**
     * Order matters here: findControls must run before the slider is hidden, since it is what
     * looks the views up. displayWidth is set before any request answers, and the grid's view
     * holders size their cards from it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);

        ads = new Advertisement_class();
        ads.Admob_Banner_simple(this, findViewById(R.id.BannerAds));
        load_data = (LinearLayout) findViewById(R.id.dataload);

        objPref = new AppPrefs(getActivity());

        Bundle e = getIntent().getExtras();
        txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
        if (e != null) {
            if (e.containsKey("cat")) {
                catName = e.getString("cat");
                Log.d("qwetryergfncvbd", "" + catName);
            }
        }
        // finishAfterDownload is true only when a "cat" extra was passed. It decides whether a
        // finished download closes this screen.
        if (catName != null) {
            finishAfterDownload = true;
        } else {
            finishAfterDownload = false;
        }
        GlobalApplication.activityStarted();
        LottieAnimationView imgButton = (LottieAnimationView) findViewById(R.id.diamond);
        imgButton.setImageResource(R.drawable.ic_diamond);
        imgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), InAppPurchaseActivity.class);
                startActivity(i);
                ActivityTransition.swipeLeft(getActivity());

            }
        });

        LottieAnimationView img_ad = (LottieAnimationView) findViewById(R.id.ic_ad);
        img_ad.setImageResource(R.drawable.ic_ad);
        img_ad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), InAppPurchaseActivityNew.class);
                startActivity(i);
                ActivityTransition.swipeLeft(getActivity());

            }
        });
        img_ad.setVisibility(View.GONE);
        imgButton.setVisibility(View.GONE);


        LottieAnimationView imgButtonAdd = (LottieAnimationView) findViewById(R.id.imgButtonAdd);
        imgButtonAdd.setImageResource(R.drawable.ic_empty);

        findControls();

        hollyViewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);

        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());

        if (!connectionDetector.isConnectingToInternet()) {
            showNoInternetDialog(getActivity());
        }

        //height width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayHeight = displayMetrics.heightPixels;
        displayWidth = displayMetrics.widthPixels;


        // A passed name is stored as the bar selection after setUpBottomBar has run, overriding
        // its default, and is mapped to an id through StickerMainCatList.
        if (catName != null) {
            CommonUtilities.selectedPosBotStore = catName;
            catIDD = StickerMainCatList.getIdUsingName(catName);
            Log.d("qwetryergfncvbd", "" + catIDD);
            callStickerAPI(catIDD);
        } else {
            callStickerAPI(48);

        }

    }

    /**
     * Looks up the views, registers this activity as the click listener of the sub and noads
     * frames, attaches the slider adapter and indicator, and ends by building the bottom bar.
     */
    private void findControls() {

        nestedScroll = findViewById(R.id.nestedScroll);


        //===========bottom bar adpter
        recycle_view_bottom = (RecyclerView) findViewById(R.id.recycle_view_bottom);


        recycle_view = findViewById(R.id.recycle_view);


        nestedScrollView = findViewById(R.id.nestedScrollView);


        hollyViewPager = (ViewPager) findViewById(R.id.hollyViewPager);
        indicator = (WormDotsIndicator) findViewById(R.id.indicator);

        FrameLayout sub = (FrameLayout) findViewById(R.id.sub);
        sub.setOnClickListener(this);
        FrameLayout noads = (FrameLayout) findViewById(R.id.noads);
        noads.setOnClickListener(this);


        pagerAdapter = new SliderImageAdapterMain(getActivity(), getActivity());
        hollyViewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(hollyViewPager);

        mVolleyQueue = CommonUtilities.requestQueue(NewStoreActivity.this);


        setUpBottomBar();
    }

    //=============setup bottom bar
    private void setUpBottomBar() {

        // Builds the horizontal category bar from StickerMainCatList.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recycle_view_bottom.setLayoutManager(mLayoutManager);


        bottomBarAdapter = new BottomBarAdapter(getActivity(), StickerMainCatList.getStickerMainCatLists());

        // With no selection yet, the first category is chosen and shown in the header, so the
        // category list must hold at least one entry when this runs.
        if (CommonUtilities.selectedPosBotStore.trim().equals("")) {
            CommonUtilities.selectedPosBotStore = StickerMainCatList.getStickerMainCatLists().get(0).getName();
            txtHeaderName.setText(CommonUtilities.selectedPosBotStore);


        }
        recycle_view_bottom.setAdapter(bottomBarAdapter);
    }

    //***********************MAIN * BOTTOM BAR ADAPTER WORKING
    public class BottomBarAdapter extends RecyclerView.Adapter<BottomBarAdapter.ViewHolder> {

        /**
         * Binds one cell per StickerMainCatBean. The cell whose name equals the shared selection
         * is drawn red; all others are drawn black.
         */
        private Context mContext;
        ArrayList<com.brivarix.Store.Bean.StickerMainCatBean> arrayList = new ArrayList<>();

        private Activity activity;

        //implementing constructor
        public BottomBarAdapter(Context mContext, ArrayList<com.brivarix.Store.Bean.StickerMainCatBean> arrayList) {
            this.mContext = mContext;
            this.arrayList = arrayList;
            this.activity = (Activity) this.mContext;
        }

        //implementing on create viewholder
        @Override
        public BottomBarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

            // mContext is replaced by the parent's context, which Picasso then uses in
            // onBindViewHolder.
            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.store_bottom_cat_adapter_layout, parent, false);
            mContext = parent.getContext();

            return new BottomBarAdapter.ViewHolder(v);
        }

        //implementing on onbindviewholder

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                final StickerMainCatBean category = arrayList.get(position);


                // The icon URL is server base + Stickers + name/name.png, with every space in the
                // whole URL turned into %20. For a category named "Love Hearts" it ends in
                // "Love%20Hearts/Love%20Hearts.png".
                String category_preview = CommonUtilities.getServerDefaultURL(activity) +  CommonUtilities.Stickers + category.getName() + "/" + category.getName() + ".png";
                category_preview = category_preview.replaceAll(" ", "%20");

                Picasso.with(mContext)
                        .load(category_preview)
                        .into(holder.img_cat);

                // Black is set first so a recycled cell never keeps the red of an earlier
                // selection.
                holder.img_cat.setColorFilter(Color.BLACK);
                holder.text.setText(category.getName());
                holder.text.setTextColor(Color.BLACK);
                if (CommonUtilities.selectedPosBotStore.equals(category.getName())) {
                    holder.img_cat.setColorFilter(Color.RED);

                    holder.text.setTextColor(Color.RED);


                    // Binding has a side effect: the activity's catIDD follows whichever category
                    // is highlighted when its cell is bound.
                    catIDD = category.getId();



                } else {
                    holder.img_cat.setColorFilter(Color.BLACK);
                    holder.text.setTextColor(Color.BLACK);
                }


                // A tap makes this category the selection, updates the header, empties the grid
                // and requests the new category's stickers.
                holder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtilities.selectedPosBotStore = category.getName();
                        txtHeaderName.setText(CommonUtilities.selectedPosBotStore);
                        Log.d("vvvvvvvvvvvvvvvv","subCattIDD: "+category.getId());



                        // previewPath is emptied before the new request because onSuccess only
                        // appends to it, and the grid's adapter is told so. MainAdapter reads
                        // previewPath and categoryData.stickerData at the same position, so the
                        // two lists must stay the same length and order.
                        previewPath.clear();
                        if (recycle_view.getAdapter() != null) {
                            recycle_view.getAdapter().notifyDataSetChanged();
                        }
                        callStickerAPI(category.getId());

                        // Rebinding every cell moves the red highlight to the new selection and,
                        // through the binding above, updates catIDD.
                        bottomBarAdapter.notifyDataSetChanged();
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position makes every position its own view type, so RecyclerView never
         * reuses a holder from one category cell for another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * These initializers can use itemView because the superclass constructor assigns it
             * before field initializers run.
             */
            private final LinearLayout ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);

            private ImageView img_cat = (ImageView) itemView.findViewById(R.id.img_cat);
            private TextView text = (TextView) itemView.findViewById(R.id.text);

            public ViewHolder(View view) {
                super(view);
            }
        }
    }


    //================callSticker API
    private void callStickerAPI(int catIDD) {
        // The parameter shadows the field catIDD, so a request never changes the field; only
        // bottom bar binding does.
        final String url = CommonUtilities.Sticker_data_api;

        // Requests still running for this context on the previous client are cancelled,
        // interrupting them, before a new one starts.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this, true);
        }

        RequestParams params = new RequestParams();
        params.put("cat_id", catIDD);
        params.put("app_key", CommonUtilities.AppKey);

        // The client is assigned before the handler is built on the next line. The handler copies
        // asyncHttpClient at construction, so swapping these lines would make every answer look
        // stale.
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(this, url, params, new MyStoreDataDownLoad());
    }

    //   this call when api call for load category data
    public class MyStoreDataDownLoad extends AsyncHttpResponseHandler {

        /**
         * Shared scratch field written by the background loop for each sticker's preview path.
         */
        String path;
        // The client this request went out on. Once a newer request has replaced it, this
        // answer is stale: its cancel may come too late, so it is dropped here.
        final AsyncHttpClient client = asyncHttpClient;

        /**
         * Runs for any successful HTTP status; the status code is passed on to onFailure but not
         * checked.
         */
        @SuppressLint("StaticFieldLeak")
        @Override
        public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
            // If a newer request has replaced the client, this answer is dropped before it can
            // touch categoryData or the grid.
            if (client != asyncHttpClient) {
                return;
            }
            try {
                // Holds the native ad id used when the grid adapter is built in onPostExecute.
                final SharedPreferences fb_prefe = getSharedPreferences("ads_data", MODE_PRIVATE);
                String str = new String(responseBody);

                // Any exception from here on, including one from a body Gson cannot parse, is
                // caught below and handled as a failure.
                categoryData = new Gson().fromJson(str, LensWebResponse.class);
                // An answer without cat_data is a failed request, not a grid to build.
                if (categoryData.stickerData == null) {
                    onFailure(statusCode, headers, responseBody, null);
                    return;
                }

                // The AsyncTask is created and executed from this callback, and its onPostExecute
                // runs on the main thread where the views and previewPath are changed.
                new AsyncTask<Void, Void, Void>() {

                    ArrayList<String> paths = new ArrayList<>();

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {

                        // Runs off the main thread and fills paths in the same order as
                        // stickerData: the server base URL plus each path, spaces encoded as %20.
                        // They go into previewPath on the main thread, in onPostExecute.
                        for (int i = 0; i < categoryData.stickerData.size(); i++) {

                            // A null previewImage would throw inside this loop, off the main
                            // thread, where the catch below does not reach.
                            path = categoryData.stickerData.get(i).previewImage;

                            paths.add(CommonUtilities.getServerDefaultURL(NewStoreActivity.this) + path.replace(" ", "%20"));
                            Log.d("tytytytytyty", "url: " + CommonUtilities.getServerDefaultURL(NewStoreActivity.this) + path.replace(" ", "%20"));


                        }


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Checked again because a newer category may have been requested while the
                        // background loop ran.
                        if (client != asyncHttpClient) {
                            return;
                        }
                        // Appended rather than replaced; the clear on category tap is what keeps
                        // old URLs out.
                        previewPath.addAll(paths);
                        // A new layout manager and adapter pair is installed on each answer, so
                        // the grid restarts from its first item for every category.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(NewStoreActivity.this, 2);
                        recycle_view.setLayoutManager(gridLayoutManager);
                        MainAdapter adapter = new MainAdapter();
                        // The stored FB_NATIVE_ID, or an empty string when none is stored, is
                        // passed with an item interval of 6 and the grid's layout manager, and the
                        // wrapper, not MainAdapter, is set on the RecyclerView.
                        FBNativeAdAdaptertwo myAdapter = FBNativeAdAdaptertwo.Builder.with(fb_prefe.getString("FB_NATIVE_ID",""), adapter)
                                .adItemInterval(6)
                                .enableSpanRow(gridLayoutManager)
                                .build();
                        recycle_view.setAdapter(myAdapter);
                        load_data.setVisibility(View.GONE);


                    }
                }.execute();

            } catch (Exception e) {
                // When the body cannot be parsed, the error is logged and handled as a failed
                // request.
                Log.d("tytytytytyty", "error: " + e.getMessage());
                onFailure(statusCode, headers, responseBody, e);
            }

        }

        /**
         * Also called directly from onSuccess with a null error, for a missing cat_data or a
         * caught exception; it hides the loader and shows a toast.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            load_data.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Could not load the stickers. Please Try Again Later", Toast.LENGTH_SHORT).show();
        }


    }

    //================Main adapter
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

        /**
         * Reads previewPath for the image and categoryData.stickerData for the sticker details at
         * the same position.
         */
        @NonNull
        @Override
        public MainAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_adapter_item, parent, false);

            return new MainAdapter.ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull MainAdapter.ViewHolder holder, final int position) {

            Picasso.with(NewStoreActivity.this).load(previewPath.get(position)).into(holder.imageView);

            // A sticker counts as downloaded when the folder downloadPath + categoryName + "/" +
            // id exists; for category "Love" and id "12" that is downloadPath + "Love/12". The
            // tr_lay overlay is hidden for downloaded stickers.
            if (new File(CommonUtilities.getSDCardDownloadPath() + categoryData.stickerData.get(position).categoryName + "/" + categoryData.stickerData.get(position).id).exists()) {
                holder.tr_lay.setVisibility(View.GONE);
            } else {
                holder.tr_lay.setVisibility(View.VISIBLE);
            }

            // The listener captures the position it was bound with, and the dialog is built on
            // every tap.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog cannot be dismissed with Back or an outside touch, so it closes
                    // only through the close icon, Finish, or a failed download.
                    final Dialog dialog = new Dialog(NewStoreActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.frame_download_dialog);


                    ads.Admob_medium_Banner(NewStoreActivity.this,dialog.findViewById(R.id.native_ads));


                    ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
                    final ActionProcessButton apb = (ActionProcessButton) dialog.findViewById(R.id.btnDownload);

                    img_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    apb.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View vv) {

                            // The button acts only once its text is "Finish", which
                            // onTaskCompleted sets; taps while downloading do nothing.
                            if (apb.getText().equals("Finish")) {

                                dialog.dismiss();
                                // Rebinding the grid re-runs the folder check above, hiding the
                                // overlay on the sticker just fetched.
                                MainAdapter.this.notifyDataSetChanged();
                                // When the screen was opened for one category, a finished download
                                // closes it.
                                if (finishAfterDownload) {
                                    finish();
                                }

                            }
                        }
                    });


                    // For an already downloaded sticker only a toast appears: the dialog is shown
                    // solely from onTaskStarted, which never runs here.
                    if (new File(CommonUtilities.getSDCardDownloadPath() + categoryData.stickerData.get(position).categoryName + "/" + categoryData.stickerData.get(position).id).exists()) {
                        Toast.makeText(getApplicationContext(), "This is already Downloaded", Toast.LENGTH_SHORT).show();
                    } else {
                        // The zip URL uses the static CommonUtilities.ServerDefaultURL, not
                        // getServerDefaultURL as the previews do, and the id string goes through
                        // Integer.parseInt, which throws NumberFormatException for a non-numeric
                        // id.
                        final DownloadStickersFromServerAsync downloadStickersFromServerAsync = new DownloadStickersFromServerAsync(NewStoreActivity.this, CommonUtilities.ServerDefaultURL + categoryData.stickerData.get(position).zipFile, categoryData.stickerData.get(position).categoryName, Integer.parseInt(categoryData.stickerData.get(position).id), new DownloadStickersFromServerAsync.OnTaskStateListner() {
                            @Override
                            public void onTaskStarted() {

                                // The dialog first appears when the task reports it has started,
                                // with the progress button at 5.
                                dialog.show();
                                apb.setProgress(5);
                            }

                            @Override
                            public void onTaskRunning() {

                                apb.setText("Downloading....");

                            }

                            @Override
                            public void onTaskCompleted() {

                                // Finish and 100 appear 2000 ms after completion, and only from
                                // then can the download button close the dialog.
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        apb.setText("Finish");
                                        apb.setProgress(100);

                                    }
                                }, 2000);


                            }

                            @Override
                            public void onTaskFail() {

                                // On failure the dialog is dismissed, the grid is not refreshed,
                                // and no message is shown.
                                dialog.dismiss();

                            }
                        });

                        downloadStickersFromServerAsync.execute();
                    }

                }
            });

        }

        /**
         * Sized by previewPath alone, so stickerData must hold at least as many entries as
         * previewPath for binding to stay in range.
         */
        @Override
        public int getItemCount() {
            return previewPath.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            CardView cardView;
            RelativeLayout tr_lay;

            ViewHolder(@NonNull View itemView) {
                super(itemView);


                cardView = itemView.findViewById(R.id.cardView);
                imageView = (ImageView) itemView.findViewById(R.id.previewImage);
                tr_lay = itemView.findViewById(R.id.tr_lay);


                // Each card is a square half the screen width, centred in its cell; on a 1080
                // pixel wide display that is 540 by 540.
                int previewSize = (int) (displayWidth / (float) 2);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewSize, previewSize);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                cardView.setLayoutParams(params);
                cardView.setCardElevation(0);


            }
        }
    }

    /**
     * Receives the taps on the sub and noads frames registered in findControls.
     */
    @Override
    public void onClick(View view) {

    }

}
