/*
 * Shows photo frames in a two-column grid and downloads a tapped frame. Once a frame is on disk,
 * it takes a gallery image through a square crop and opens PhotoFrameMainActivity with the result.
 * Frame records come from DatabaseAdapter, and they are fetched from the server first when the
 * table is empty or its row count differs from the count AppPrefs saved after the last fetch. A
 * frame with no local preview is downloaded by DownloadPhotoFrameFromServerAsync while a dialog
 * waits; GetDownloadCompleted polls a flag the task sets and then enables the dialog's button. A
 * frame with a preview opens the image picker, and onActivityResult scales the chosen bitmap into
 * CommonUtilities.Orizanal and starts UCrop. handleCropResult then stores the cropped bitmaps in
 * CommonUtilities statics, and this screen finishes.
 */
package com.brivarix.camera.PhotoFrameModule.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class1;
import com.brivarix.camera.DownloadAsync.DownloadPhotoFrameFromServerAsync;
import com.brivarix.camera.DownloadFiles.Download3DWaterStickerFromServer;
import com.brivarix.camera.DownloadFiles.DownloadFramesFromServer;
import com.brivarix.camera.FBNativeAdAdaptertwo;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivityNew;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.Utils.ConnectionDetector;
import com.brivarix.camera.activities.LocalBaseActivity;
import com.brivarix.camera.adapter.DatabaseAdapter;
import com.brivarix.camera.beans.PhotoFramesBean;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoFrameActivity extends LocalBaseActivity implements View.OnClickListener {

    /**
     * The GridAdapter that the download callbacks and the poll refresh through. In the cached path
     * the RecyclerView holds an FBNativeAdAdaptertwo that wraps this adapter, not the adapter
     * itself.
     */
    public  GridAdapter adapter;
    /**
     * Created on first use by showFetchDataDialog and reused for every later fetch.
     */
    private Dialog fetchDataDialog;
    ArrayList<PhotoFramesBean> arrayList;
    private ConnectionDetector cd;
    /**
     * The last frame download started from the grid. The dialog's close and download buttons
     * cancel it, and GetDownloadCompleted checks whether it was cancelled before polling again.
     */
    DownloadPhotoFrameFromServerAsync downloadPhotoFrameFromServerAsync;
    AppPrefs appPrefs;
    Advertisement_class1 ads1;

    LinearLayout no_data;
    RecyclerView mainPip;
    /**
     * Grid positions checked on every bind: a bound position in this list disables the current
     * download dialog's button, and any other position enables it.
     */
    ArrayList<Integer> stack;

    /**
     * Request code for the chooser started by pickFromGallery, matched again in onActivityResult.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x9;

    /**
     * startCropActivity adds ".jpg" to this name and writes into the cache directory, so each crop
     * overwrites the previous output file.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";

    private int Ads = -1;
    boolean currentDownloadingFlag = false;
    RelativeLayout adViewContainer;

    /**
     * Wires the two header buttons and the two-column grid, picks the grid's data source, then
     * starts the sticker download and looks up the banner container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame);
        cd = new ConnectionDetector(getActivity());
        ads1 = new Advertisement_class1();

        LottieAnimationView diamond=(LottieAnimationView)findViewById(R.id.diamond);
        diamond.setImageResource(R.drawable.ic_diamond);

        LottieAnimationView ic_ad=(LottieAnimationView)findViewById(R.id.ic_ad);
        ic_ad.setImageResource(R.drawable.ic_ad);

        LottieAnimationView imgButtonAdd=(LottieAnimationView)findViewById(R.id.imgButtonAdd);
        imgButtonAdd.setImageResource(R.drawable.ic_empty);

        FrameLayout frameLayout_sub = (FrameLayout) findViewById(R.id.sub);
        frameLayout_sub.setOnClickListener(this);

        FrameLayout frameLayoutNoAds = (FrameLayout) findViewById(R.id.noads);
        frameLayoutNoAds.setOnClickListener(this);

        mainPip = (RecyclerView) findViewById(R.id.mainPip);

        no_data = (LinearLayout) findViewById(R.id.no_data);

        // Two columns; the same manager is handed to the native ad wrapper in the cached path.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mainPip.setLayoutManager(gridLayoutManager);

        arrayList = new ArrayList<>();

        appPrefs = new AppPrefs(getApplicationContext());
        // The stored rows are used only when there are some and their count equals the count saved
        // by the last completed fetch. For example, 24 rows with a saved count of 24 skip the
        // fetch, while 24 rows with a saved count of 20, or zero rows, start
        // DownloadFramesFromServer.
        if (DatabaseAdapter.getPhotoFramedata(getActivity()).size() > 0 && DatabaseAdapter.getPhotoFramedata(getActivity()).size() == appPrefs.getFrameCount()) {
            arrayList = DatabaseAdapter.getPhotoFramedata(getActivity());

            adapter = new GridAdapter(getActivity(), arrayList);

            // The Facebook native ID comes from the "ads_data" preferences and is an empty string
            // when missing. The wrapper is built to insert an ad item after every 6 frames.
            SharedPreferences adsData=getSharedPreferences("ads_data",Context.MODE_PRIVATE);
            String nativeAdId=adsData.getString("FB_NATIVE_ID","");
            FBNativeAdAdaptertwo fbNativeAdAdapter = FBNativeAdAdaptertwo.Builder.with(nativeAdId,adapter ).adItemInterval(6).enableSpanRow(gridLayoutManager).build();
            mainPip.setAdapter(fbNativeAdAdapter);
        } else {
            // The fetch callbacks drive the UI: the blocking dialog on start, then either a new
            // grid or the empty-state view.
            new DownloadFramesFromServer(getActivity(), new DownloadFramesFromServer.OnTaskStateListner() {
                public void onTaskStarted() {
                    showFetchDataDialog();
                }

                public void onTaskRunning() {
                }

                public void onTaskCompleted() {
                    // Rereads the database, so the grid shows what the fetch stored there, and
                    // shows no_data when that read returns no rows.
                    arrayList = DatabaseAdapter.getPhotoFramedata(getActivity());
                    if (arrayList.size() > 0) {
                        no_data.setVisibility(View.GONE);
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }

                    // Unlike the cached path, this grid is attached without the native ad wrapper.
                    adapter = new GridAdapter(getActivity(), arrayList);
                    mainPip.setAdapter(adapter);
                    // Saving the count lets the next onCreate take the cached path, as long as the
                    // database still holds exactly this many rows.
                    appPrefs.setFrameCount(arrayList.size());
                    dismissFetchDataDialog();
                }

                public void onTaskFail(String error) {
                    // The no-internet dialog appears only when the device is offline at failure
                    // time; any other failure just shows the empty state.
                    dismissFetchDataDialog();
                    no_data.setVisibility(View.VISIBLE);
                    if (!cd.isConnectingToInternet()) {
                        showNoInternetDialog(getActivity());
                    }
                }
            });
        }
        stack = new ArrayList<>();
        // The frame editor's sticker strip lists the frame sticker packs, so they are fetched
        // here.
        new Download3DWaterStickerFromServer(getActivity(), new Download3DWaterStickerFromServer.OnTaskStateListner() {
            public void onTaskStarted() {
            }

            public void onTaskRunning() {
            }

            public void onTaskCompleted() {
            }

            public void onTaskFail(String error) {
            }
        });
        new Handler().postDelayed(new Runnable() {
            public void run() {
            }
        }, 1000);
        adViewContainer = (RelativeLayout) findViewById(R.id.RL_BannerAd);

    }

    @Override
    public void onClick(View view) {
        // Both header buttons open a purchase screen with the same left-swipe transition: sub
        // opens InAppPurchaseActivity and noads opens InAppPurchaseActivityNew.
        switch (view.getId()) {
            case R.id.sub:
                startActivity(new Intent(getActivity(), InAppPurchaseActivity.class));

                ActivityTransition.swipeLeft(getActivity());
                break;
            case R.id.noads:
                startActivity(new Intent(getActivity(), InAppPurchaseActivityNew.class));

                ActivityTransition.swipeLeft(getActivity());
                break;
        }
    }

    //////////////////////////////////////////////////////////////////////
    public void initFetchDataDialog() {
        // Title-less, transparent and not cancelable, so the user cannot close it; only
        // dismissFetchDataDialog does.
        fetchDataDialog = new Dialog(getActivity());
        fetchDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fetchDataDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        fetchDataDialog.setContentView(R.layout.load_data_dialog);
        fetchDataDialog.setCancelable(false);
    }

    /**
     * On the first call it creates the dialog and recurses once to show it; later calls show the
     * existing instance.
     */
    public void showFetchDataDialog() {
        if (fetchDataDialog != null) {
            fetchDataDialog.show();
        } else {
            initFetchDataDialog();
            showFetchDataDialog();
        }
    }

    public void dismissFetchDataDialog() {
        if (fetchDataDialog != null) {
            // The dismissal waits one second and runs only if the dialog is still showing. When no
            // dialog was ever created, nothing is scheduled.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (fetchDataDialog.isShowing()) {
                        fetchDataDialog.dismiss();
                    }
                }
            }, 1000);
        }
    }

    /////////////////////////////////////////////////////////////////////////
    public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Display display;
        int height;
        /**
         * Filled only in the constructor from the given beans, so later reassignments of the
         * activity's arrayList do not reach this adapter.
         */
        private final ArrayList<Object> arrayList;

        private Activity activity;
        private ConnectionDetector cd;
        private Context mContext;
        ActionProcessButton btnDownload;
        /**
         * A single Runnable instance, so removeCallbacks can drop its pending run before it is
         * posted again.
         */
        private GetDownloadCompleted getDownloadCompleted;
        private Handler handler;
        /**
         * Set by the download task's onTaskCompleted; GetDownloadCompleted reads it and clears it.
         */
        private boolean FrameDownload = false;
        /**
         * Separate from the activity's Ads field. Nothing sets it; GetDownloadCompleted only logs it.
         */
        private int Ads = -1;
        private boolean CallingFirstTime = true;
        private boolean isFromFirst = true;

        int w;
        int width;

        /**
         * View-type codes returned by getItemViewType; an item of any other class gets -1.
         */
        private static final int StartApp_NATIVE_AD=2,FRAME = 0, NATIVE_AD = 1, NATIVE_AD_banner = 3;
        Dialog downloadDialog;
        /**
         * Shared by every StartApp row. A row whose StartApp ad list is empty keeps whatever ad an
         * earlier bind stored here.
         */
        private NativeAdDetails nativeAd = null;

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * These initializers run after super(itemView) has set itemView, so the lookups see
             * the inflated row.
             */
            protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            FrameLayout download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);
            ImageView ic_download = (ImageView) itemView.findViewById(R.id.ic_download);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * The context must be an Activity, since it is cast and used for the window manager. w is
         * 28 percent of the display width in integer math: a 1080-pixel width gives 30240 / 100 =
         * 302.
         */
        public GridAdapter(Context context, ArrayList<PhotoFramesBean> photoFramesBeans) {
            mContext = context;
            activity = (Activity) context;
            arrayList = new ArrayList<>();
            arrayList.addAll(photoFramesBeans);
            cd = new ConnectionDetector(mContext);
            handler = new Handler();
            getDownloadCompleted = new GetDownloadCompleted();


            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();

            w = (width * 28) / 100;

        }

        /**
         * Inflates the frame row layout and returns the frame ViewHolder whatever viewType is
         * passed; mContext is replaced by the parent's context.
         */
        @NonNull

        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            mContext = viewGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.photo_frame_adapter_layout_row, viewGroup, false);
            return new ViewHolder(view);
        }

        /**
         * The whole bind sits in one try, so an exception is printed and the row stays as far as
         * it got.
         */
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int pos) {
            try{
            int viewType = getItemViewType(pos);

            if(viewType == FRAME){

                final ViewHolder frameHolder = (ViewHolder) holder;

            final int position = pos;

            PhotoFramesBean photoFramesBean = (PhotoFramesBean) arrayList.get(position);

            // The trimmed item name is the folder checked for a local preview. When neither file
            // exists, Picasso loads the server preview instead, with spaces in its path encoded as
            // %20 and ic_apposhelf shown until it arrives.
            String filename = photoFramesBean.getItem_name().trim();

            // Reset to visible on every bind, because a recycled holder keeps the visibility its
            // previous row left.
            frameHolder.download_icon.setVisibility(View.VISIBLE);

            Log.e("Image1","Loadgfiftfikfk ");
            // A local preview in either format counts as downloaded. The bitmap is loaded from
            // preview.jpg, or from preview.png when there is no jpg.
            if (CommonUtilities.isFrameFileFound(filename, "preview.jpg") ||
                    CommonUtilities.isFrameFileFound(filename, "preview.png")) {

                //1. Preview Image
                frameHolder.download_icon.setVisibility(View.GONE);

                // The folder handed to localPreview is the download root followed by the
                // PhotoFrame and PhotoFrame_Cat values and the item name.
                Bitmap previewImage = CommonUtilities.getImage(getActivity(), CommonUtilities.localPreview(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + filename, "preview.jpg", "preview.png"));

                frameHolder.imageView.setImageBitmap(previewImage);

            } else {

                //2. Server Image
                Picasso.with(mContext).
                        load(CommonUtilities.getServerDefaultURL(getActivity()) + photoFramesBean.getPreview_image().replaceAll(" ", "%20")).
                        placeholder(R.drawable.ic_apposhelf).
                        into(frameHolder.imageView);
            }

            // This toggles the button of the most recently opened download dialog, which is
            // shared, not anything inside this row.
            if (stack.contains(position)) {
                if (btnDownload != null)
                    btnDownload.setEnabled(false);
            } else {
                if (btnDownload != null)
                    btnDownload.setEnabled(true);
            }

            // The position travels as a string tag and is parsed back on click, so the listener
            // acts on the position the holder was last bound to.
            frameHolder.imageView.setTag("" + position);
            frameHolder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        int pos = Integer.parseInt(view.getTag().toString());
                        final PhotoFramesBean photoFramesBean = (PhotoFramesBean) arrayList.get(pos);

                        String filename = ((PhotoFramesBean) arrayList.get(pos)).getItem_name().trim();
                        // The click path looks up files with each space in the name replaced by
                        // "#20", and that form is what setPipName stores.
                        filename = filename.replaceAll(" ", "#20");

                        if (CommonUtilities.isFrameFileFound(filename, "preview.jpg") || CommonUtilities.isFrameFileFound(filename, "preview.png")) {
                            // The chooser returns asynchronously, so the name is saved before
                            // onActivityResult runs.
                            pickFromGallery();
                            appPrefs.setPipName(filename);
                        } else {

                            // Without unlimited downloads the tap opens the purchase screen. With
                            // them but offline, it shows the no-internet dialog.
                            if (CommonUtilities.isUnlimitedDownload(getActivity())) {
                                if (cd.isConnectingToInternet()) {
                                    // The download task is created and executed only inside
                                    // onReminderLater; no other callback here starts it.
                                    showRatingDialog(new OnRateListner() {
                                        public void onReminderLater() {
                                            downloadPhotoFrameFromServerAsync = (DownloadPhotoFrameFromServerAsync) new DownloadPhotoFrameFromServerAsync(getActivity(), photoFramesBean, new DownloadPhotoFrameFromServerAsync.OnTaskStateListner() {
                                                public void onTaskStarted() {
                                                    // The first poll runs three seconds after the task
                                                    // starts, and the download dialog opens for this
                                                    // row.
                                                    handler.postDelayed(getDownloadCompleted, 3000);
                                                    OpenDownloadDialog(position);

                                                }

                                                public void onTaskRunning() {
                                                }

                                                public void onTaskCompleted() {

                                                    // The dialog button is enabled by
                                                    // GetDownloadCompleted, not here; it sees this flag
                                                    // on its next run, at most three seconds later.
                                                    FrameDownload = true;

                                                    // Redraws the tapped row so that, with the preview
                                                    // now on disk, its download icon is hidden.
                                                    adapter.notifyItemChanged(pos);

                                                }

                                                public void onTaskFail() {
                                                    // A failed download stops the poll and closes its dialog.
                                                    handler.removeCallbacks(getDownloadCompleted);
                                                    if (downloadDialog != null)
                                                        downloadDialog.dismiss();
                                                }
                                            }).execute();
                                        }
                                    });
                                } else {
                                    showNoInternetDialog(getActivity());
                                }
                            } else {
                                startActivity(new Intent(getActivity(), InAppPurchaseActivity.class));
                                ActivityTransition.swipeLeft(getActivity());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }else if(viewType == NATIVE_AD){

                // Facebook rows show the advertiser name, body text, call to action and sponsored
                // label taken from the NativeAd item.
                NativeAdViewHolder holder1 = (NativeAdViewHolder) holder;

                NativeAd ad = (NativeAd) arrayList.get(pos);
                AdIconView adIconView=((NativeAdViewHolder) holder).adIconView;
                TextView tvAdTitle=((NativeAdViewHolder) holder).tvAdTitle;
                TextView tvAdBody=((NativeAdViewHolder) holder).tvAdBody;
                Button btnCTA=((NativeAdViewHolder) holder).btnCTA;
                LinearLayout adChoicesContainer=((NativeAdViewHolder) holder).adChoicesContainer;
                TextView sponsorLabel=((NativeAdViewHolder) holder).sponsorLabel;


                // Set the Text.
                tvAdTitle.setText(ad.getAdvertiserName());
                tvAdBody.setText(ad.getAdBodyText());
                btnCTA.setText(ad.getAdCallToAction());
                sponsorLabel.setText(ad.getSponsoredTranslation());

                AdChoicesView adChoicesView = new AdChoicesView(mContext, ad, true);
                // Clearing first keeps a recycled row from gaining another AdChoicesView on each
                // bind.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView);

                // Register the native ad view and its children views with the native  ad instance.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(btnCTA);
                // Only the call-to-action button is registered as clickable. The whole row is the
                // container, the media view argument is null, and the icon view fills the icon
                // slot.
                ad.registerViewForInteraction(((NativeAdViewHolder) holder).container, null, adIconView, clickableViews);
    }else if(viewType == StartApp_NATIVE_AD){
                try {
                    NativestartupAdViewHolder holder1 = (NativestartupAdViewHolder) holder;

                    // Only the first ad in the StartApp list is shown.
                    StartAppNativeAd startAppNativeAd = (StartAppNativeAd) arrayList.get(pos);

                    ArrayList<NativeAdDetails> adsList = startAppNativeAd.getNativeAds();

                    if (adsList.size() > 0) {
                        nativeAd = adsList.get(0); // get the first ad
                    }


                    ImageView adIconView = holder1.adIconView;
                    TextView btnCTA = holder1.btnCTA;

                    // An impression is reported on every bind of the row, and both the icon and
                    // the button report a click through the activity.
                    if (nativeAd != null) {
                        // Report the impression of the NativeAdDetails
                        nativeAd.sendImpression(mContext);

                        // Set NativeAdDetails data into your layout controls
                        adIconView.setImageBitmap(nativeAd.getImageBitmap());

                        btnCTA.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nativeAd.sendClick(activity);
                            }
                        });
                        adIconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nativeAd.sendClick(activity);
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }else if(viewType == NATIVE_AD_banner){

                NativeAdViewHolder_banner holder1 = (NativeAdViewHolder_banner) holder;
                AdView adView1 = (AdView) arrayList.get(pos);
                // Dropping the old child keeps the recycled container holding only this row's
                // AdView.
                holder1.nativebanner.removeAllViews();
                holder1.nativebanner.addView(adView1);
            }

            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Ids equal positions, so an id follows the slot rather than the item in it.
         */
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getItemViewType(int position) {
            // For example, a PhotoFramesBean maps to FRAME, a Facebook Ad to NATIVE_AD, a
            // StartAppNativeAd to StartApp_NATIVE_AD and an AdView to NATIVE_AD_banner.
            Object recyclerViewItem = arrayList.get(position);
            if(recyclerViewItem instanceof PhotoFramesBean) {
                return FRAME;
            }else if(recyclerViewItem instanceof Ad) {
                return NATIVE_AD;
            }else if(recyclerViewItem instanceof StartAppNativeAd) {
                return StartApp_NATIVE_AD;
            }else if(recyclerViewItem instanceof  AdView){
                return NATIVE_AD_banner;
            }
            return -1;
        }
        public void displayNative(Context c){
            // Tries the ad slots starting at priority 1.
            int from=1;
            displayNativePriority(c,from);
        }
        /**
         * Handles slots 1 to 3 only, and only while online. The network name stored for the slot
         * in DatabaseAdapter picks the Facebook, AdMob or StartApp method; a name matching none of
         * them shows nothing.
         */
        private void displayNativePriority(Context c,int position){
            if(position>3)
                return;

            if(cd.isConnectingToInternet()) {

                if (DatabaseAdapter.getAdsId(c, position).getName().equals(CommonUtilities.FaceBook)) {
                    displayFBNative(c, position);
                } else if (DatabaseAdapter.getAdsId(c, position).getName().equals(CommonUtilities.AdMob)) {
                    displayAdMobNativeBannerAds(c, position);
                } else if (DatabaseAdapter.getAdsId(c, position).getName().equals(CommonUtilities.StartApp)) {
                    displayStartAppNative(c, position);
                }

            }
        }

        private void displayFBNative(final Context c, final int position) {
        }

        private void displayAdMobNativeBannerAds(final Context c, final int position) {
        }

        private void displayStartAppNative(final Context c, final int position) {
        }

        /**
         * Holds the Facebook native ad views; container is the whole row, passed to
         * registerViewForInteraction.
         */
        private class NativeAdViewHolder extends RecyclerView.ViewHolder {
            View container;
            AdIconView adIconView;
            TextView tvAdTitle;
            TextView tvAdBody;
            Button  btnCTA;
            LinearLayout adChoicesContainer;
            TextView sponsorLabel;


            NativeAdViewHolder(View view) {
                super(view);
                container = view;
                adIconView=(AdIconView)view.findViewById(R.id.adIconView);
                tvAdTitle=(TextView)view.findViewById(R.id.tvAdTitle);
                tvAdBody=(TextView)view.findViewById(R.id.tvAdBody);
                btnCTA=(Button)view.findViewById(R.id.btnCTA);
                adChoicesContainer=(LinearLayout)view.findViewById(R.id.adChoicesContainer);
                sponsorLabel=(TextView)view.findViewById(R.id.sponsored_label);
            }


        }
        /**
         * Holds the StartApp icon and call-to-action views, both wired to send the ad click.
         */
        private class NativestartupAdViewHolder extends RecyclerView.ViewHolder {
            View container;
            ImageView adIconView;
            TextView btnCTA;


            NativestartupAdViewHolder(View view) {
                super(view);
                container = view;
                adIconView=(ImageView)view.findViewById(R.id.adIconView);
                btnCTA=(TextView)view.findViewById(R.id.btnCTA);
            }


        }

        /**
         * Holds the container that receives an AdMob AdView.
         */
        private class NativeAdViewHolder_banner extends RecyclerView.ViewHolder {
            View container;
            RelativeLayout nativebanner;


            NativeAdViewHolder_banner(View view) {
                super(view);
                container = view;
                nativebanner = (RelativeLayout) view.findViewById(R.id.nativebanner);
            }


        }

        /**
         * Opens a non-cancelable dialog for the row at pos, with a 250-size banner from
         * Advertisement_class1 in its native_ads container. btnDownload is replaced by this
         * dialog's button, which later binds and the poll then toggle.
         */
        private void OpenDownloadDialog(final int pos) {

            downloadDialog = new Dialog(getActivity());
            downloadDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.frame_download_dialog);

            RelativeLayout nativeads=(RelativeLayout)downloadDialog.findViewById(R.id.native_ads);

            ads1.Fb_Banner_AD_250(getActivity(),nativeads);

            btnDownload = (ActionProcessButton) downloadDialog.findViewById(R.id.btnDownload);

            ImageView img_close = (ImageView) downloadDialog.findViewById(R.id.img_close);


            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing cancels the task if it is not already cancelled, then redraws the
                    // whole grid so each row's icon matches the files now on disk.
                    if (downloadPhotoFrameFromServerAsync != null) {
                        if (!downloadPhotoFrameFromServerAsync.isCancelled()) {
                            downloadPhotoFrameFromServerAsync.cancel(true);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    downloadDialog.dismiss();
                }
            });

            // The button starts disabled as an endless progress bar at 10; GetDownloadCompleted
            // sets it to 100 and enables it.
            btnDownload.setMode(ActionProcessButton.Mode.ENDLESS);
            btnDownload.setProgress(10);
            btnDownload.setEnabled(false);
            btnDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    downloadDialog.dismiss();

                    try {
                        // The task is cancelled only if it is not already; on an AsyncTask that
                        // has finished, cancel has no effect. If the preview file now exists, the
                        // picker opens just as it does for a frame that was already downloaded.
                        if (!downloadPhotoFrameFromServerAsync.isCancelled()) {
                            downloadPhotoFrameFromServerAsync.cancel(true);
                        }

                        String filename = ((PhotoFramesBean) arrayList.get(pos)).getItem_name().trim();

                        if (CommonUtilities.isFrameFileFound(filename, "preview.jpg") || CommonUtilities.isFrameFileFound(filename, "preview.png")) {
                            pickFromGallery();
                            appPrefs.setPipName(filename);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }

        // Polls every 3 seconds until the frame download has finished, then enables the download button
        class GetDownloadCompleted implements Runnable {
            public void run() {
                // Completes once the task has set FrameDownload; until then the poll reschedules
                // itself every 3 seconds, and stops once the download is cancelled or the screen
                // is closing.
                if (FrameDownload) {
                    Log.e("GetDownloadCompleted", "FrameDownload " + FrameDownload + " Ads " + Ads);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    // Drops any queued poll and clears the flag, so the next download's poll
                    // starts from false.
                    handler.removeCallbacks(getDownloadCompleted);
                    FrameDownload = false;
                    btnDownload.setProgress(100);
                    btnDownload.setEnabled(true);
                } else if (!downloadPhotoFrameFromServerAsync.isCancelled() && !isFinishing()) {
                    Log.e("GetDownloadCompleted", "FrameDownload " + FrameDownload + " Ads " + Ads);
                    // Removing before posting keeps at most one poll queued.
                    handler.removeCallbacks(getDownloadCompleted);
                    handler.postDelayed(getDownloadCompleted, 3000);
                }
            }
        }



    }

    /**
     * Any openable image can be picked through a system chooser, and the result returns to
     * onActivityResult under REQUEST_SELECT_PICTURE.
     */
    public void pickFromGallery() {

        Intent openGalleryIntent = new Intent();
        openGalleryIntent.setType("image/*");
        openGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        openGalleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(openGalleryIntent, "Select Picture"),
                REQUEST_SELECT_PICTURE);

    }

    /**
     * Only RESULT_OK results are routed by request code: a picked image goes to scaling and
     * cropping, and a crop goes to handleCropResult. RESULT_CANCELED does nothing, and
     * UCrop.RESULT_ERROR goes to handleCropError.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_SELECT_PICTURE) {

                if (data != null) {
                    try {
                        // Get the url from data
                        Uri selectedImageUri = data.getData();

                        // Kept in the shared static CommonUtilities.URi before the crop starts.
                        CommonUtilities.URi = selectedImageUri;

                        // Get the path from the Uri
                        String[] projection = {"_data"};
                        // A null cursor throws into the catch below, and then no crop starts. A
                        // provider without the path column or with an empty result still crops.
                        Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                        if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0)
                            cursor.getString(cursor.getColumnIndex(projection[0]));
                        cursor.close();

                        // Scaling runs before the crop, so CommonUtilities.Orizanal holds the
                        // screen-fitted uncropped image until handleCropResult replaces it.
                        OriginalBitmap(selectedImageUri);

                        startCropActivity(selectedImageUri);

                        Log.e("Image", "Load ");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            } else if (requestCode == UCrop.REQUEST_CROP) {
                // handleCropResult starts PhotoFrameMainActivity, and finish then removes this
                // screen, so going back does not return to the grid.
                handleCropResult(data);

                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Nothing to do when the user cancels
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Loads the picked image into CommonUtilities.Orizanal and shrinks it to fit the display,
     * keeping the aspect ratio with integer math. A null URI only shows a toast, and an
     * IOException is printed, leaving Orizanal unchanged.
     */
    private void OriginalBitmap(Uri selectedImageUri) {
        if (selectedImageUri != null) {
            try {
                CommonUtilities.Orizanal = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                        selectedImageUri);
                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                int width = defaultDisplay.getWidth();
                int height = defaultDisplay.getHeight();

                // For a taller image the height is fitted first, then the width. For example, 3000
                // by 4000 on a 1080 by 1920 display becomes 1440 by 1920, then 1080 by 1440.
                if (CommonUtilities.Orizanal.getHeight() > CommonUtilities.Orizanal.getWidth()) {
                    if (CommonUtilities.Orizanal.getHeight() > height) {

                        CommonUtilities.Orizanal = Bitmap.createScaledBitmap(CommonUtilities.Orizanal, (CommonUtilities.Orizanal.getWidth() * height) / CommonUtilities.Orizanal.getHeight(), height, false);
                    }
                    if (CommonUtilities.Orizanal.getWidth() > width) {

                        CommonUtilities.Orizanal = Bitmap.createScaledBitmap(CommonUtilities.Orizanal, width, (CommonUtilities.Orizanal.getHeight() * width) / CommonUtilities.Orizanal.getWidth(), false);
                    }
                } else {
                    // For a wide or square image the width is fitted first. For example, 4000 by
                    // 3000 becomes 1080 by 810, and since 810 is below 1920 the height step leaves
                    // it there.
                    if (CommonUtilities.Orizanal.getWidth() > width) {
                        CommonUtilities.Orizanal = Bitmap.createScaledBitmap(CommonUtilities.Orizanal, width, (CommonUtilities.Orizanal.getHeight() * width) / CommonUtilities.Orizanal.getWidth(), false);
                    }
                    if (CommonUtilities.Orizanal.getHeight() > height) {
                        CommonUtilities.Orizanal = Bitmap.createScaledBitmap(CommonUtilities.Orizanal, (CommonUtilities.Orizanal.getWidth() * height) / CommonUtilities.Orizanal.getHeight(), height, false);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Cannot retrieve cropped image", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Starts a square crop of the given image, written as a JPEG to the cache directory.
     *
     * @param uri - uri of image to crop
     */
    public void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;
        destinationFileName += ".jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getActivity().getCacheDir(), destinationFileName)));

        // A fixed 1:1 ratio with free-style cropping off keeps the crop square, saved as a JPEG at
        // quality 100 with the bottom controls shown.
        float x = 1, y = 1;
        UCrop.Options options = new UCrop.Options();
        uCrop = uCrop.withAspectRatio(x, y);

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(false);
        uCrop.withOptions(options);

        uCrop.start(getActivity());
    }

    /**
     * Method for handling data from an image editor.
     *
     * @param result Intent received after image editing completed
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    private void handleCropResult(@NonNull Intent result) {
        // Loads the cropped image into CommonUtilities.bitmap, derives a small copy for BlurBitmap
        // and fits the main bitmap to the display, then opens the editor. A missing output URI
        // only shows a toast.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            try {
                CommonUtilities.ori_Uri = resultUri;
                CommonUtilities.bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), CommonUtilities.ori_Uri);
                // The blur copy is 10 percent of each side of the full crop, taken before the
                // screen fit. For example, a 2000 by 2000 crop gives 200 by 200.
                int width = (CommonUtilities.bitmap.getWidth() * 10) / 100;
                int height = (CommonUtilities.bitmap.getHeight() * 10) / 100;
                CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, width, height, false);

                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                int width1 = defaultDisplay.getWidth();
                int height1 = defaultDisplay.getHeight();
                // The same two-step fit as OriginalBitmap, against the display size.
                if (CommonUtilities.bitmap.getHeight() > CommonUtilities.bitmap.getWidth()) {
                    if (CommonUtilities.bitmap.getHeight() > height1) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * height1) / CommonUtilities.bitmap.getHeight(), height1, false);
                    }
                    if (CommonUtilities.bitmap.getWidth() > width1) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, width1, (CommonUtilities.bitmap.getHeight() * width1) / CommonUtilities.bitmap.getWidth(), false);
                    }
                } else {
                    if (CommonUtilities.bitmap.getWidth() > width1) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, width1, (CommonUtilities.bitmap.getHeight() * width1) / CommonUtilities.bitmap.getWidth(), false);
                    }
                    if (CommonUtilities.bitmap.getHeight() > height1) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * height1) / CommonUtilities.bitmap.getHeight(), height1, false);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

                // This also runs after an IOException, in which case Orizanal takes whatever
                // CommonUtilities.bitmap already held.
                CommonUtilities.Orizanal=CommonUtilities.bitmap;
                // The editor is started with the crop output URI in the cache directory.
                PhotoFrameMainActivity.startWithUri(getActivity(), resultUri);
                ActivityTransition.swipeLeft(getActivity());

        } else {
            Toast.makeText(getActivity(), "Cannot retrieve cropped image", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Method for handling errors from an image editor.
     *
     * @param result Intent received after image editing completed
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    private void handleCropError(@NonNull Intent result) {
        // Logs under the "Home" tag and shows the crop error's message. When the result carries no
        // error, a generic toast appears instead.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("Home", "handleCropError: ", cropError);
            Toast.makeText(getActivity(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "Unexpected error", Toast.LENGTH_SHORT).show();
        }
    }

}
