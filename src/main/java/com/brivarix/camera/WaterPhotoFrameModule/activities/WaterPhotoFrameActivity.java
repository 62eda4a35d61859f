/*
 * Lists water photo frames in a two-column grid, downloads a frame pack when it is tapped and not
 * yet stored, then has the user pick a gallery image, crops it to a square and opens the frame
 * editor with it. onCreate fills the grid from the database when the stored frame count matches
 * the saved count; otherwise it fetches the list from the server and builds the grid when that
 * finishes. After the frames are ready, DownloadStickerData refreshes the sticker set. A tap on a
 * stored frame saves its name in AppPrefs and opens the gallery; onActivityResult then calls
 * OriginalBitmap and starts the crop, and on the crop result calls handleCropResult.
 * handleCropResult fills the static bitmaps in CommonUtilities before WaterPhotoFrameMainActivity
 * starts. GridAdapter posts a polling runnable that watches the download task held in this
 * activity's field.
 */
package com.brivarix.camera.WaterPhotoFrameModule.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.facebook.ads.AdIconView;
import com.google.android.gms.ads.AdView;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class1;
import com.brivarix.camera.DownloadAsync.Download3DWaterFrameFromServerAsync;
import com.brivarix.camera.DownloadFiles.Download3DWaterStickerFromServer;
import com.brivarix.camera.DownloadFiles.DownloadWaterFramesFromServer;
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
import com.brivarix.camera.beans.StickersBean;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity screen that owns the frame grid, the shared loading dialog and the gallery-to-crop
 * flow; GridAdapter is an inner class so it can reach this activity's fields and methods directly.
 */
public class WaterPhotoFrameActivity extends LocalBaseActivity implements View.OnClickListener {
    /**
     * Request code for the gallery chooser; onActivityResult matches it to tell a picked image
     * apart from a UCrop result.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x09;
    RelativeLayout adViewContainer;
    public GridAdapter adapter;
    AppPrefs appPrefs;
    ArrayList<PhotoFramesBean> arrayList;
    /**
     * Positions checked during binding: when a bound position is in this list the dialog's
     * download button is disabled, otherwise enabled. It is created empty in onCreate.
     */
    ArrayList<Integer> stack;
    Advertisement_class1 ads1;
    RecyclerView mainPip;
    RelativeLayout myBannerAd;
    private ConnectionDetector cd;
    private Dialog fetchDataDialog;
    /**
     * Base name of the crop output; every crop writes to the same file in the app cache directory.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Frame download task, kept in the activity so the adapter's poll can test isCancelled and the
     * dialog's close button can cancel it.
     */
    private Download3DWaterFrameFromServerAsync download3DWaterFrameFromServerAsync;
    private Handler handler;
    private boolean FrameDownload = false;
    private int Ads = -1;
    private boolean CallingFirstTime = true;
    boolean currentDownloadingFlag = false;
    LinearLayout no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame);
        // Used by the fetch failure callback to decide whether the no-internet dialog is shown.
        cd = new ConnectionDetector(getActivity());
        ads1 = new Advertisement_class1();
        ((LottieAnimationView) findViewById(R.id.diamond)).setImageResource(R.drawable.ic_diamond);
        ((LottieAnimationView) findViewById(R.id.ic_ad)).setImageResource(R.drawable.ic_ad);
        ((LottieAnimationView) findViewById(R.id.imgButtonAdd)).setImageResource(R.drawable.ic_empty);
        ((FrameLayout) findViewById(R.id.sub)).setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.noads)).setOnClickListener(this);
        mainPip = (RecyclerView) findViewById(R.id.mainPip);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        myBannerAd = (RelativeLayout) findViewById(R.id.myBannerAd);

        // Two columns per row; the same manager is handed to the ad adapter builder through
        // enableSpanRow.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mainPip.setLayoutManager(manager);

        arrayList = new ArrayList<>();
        appPrefs = new AppPrefs(getApplicationContext());
        // The cached list is used only when it is non-empty and its size equals the count saved
        // after the last successful fetch. For example, 20 rows and a saved count of 20 take this
        // branch, while 20 rows and a saved count of 18, or 0 rows, refetch from the server.
        if (DatabaseAdapter.getWaterPhotoFramedata(getActivity()).size() > 0
                && DatabaseAdapter.getWaterPhotoFramedata(getActivity()).size() == appPrefs.getFrameCount()) {
            arrayList = DatabaseAdapter.getWaterPhotoFramedata(getActivity());
            adapter = new GridAdapter(getActivity(), arrayList);
            // In the cached branch the RecyclerView gets the ad-wrapping adapter built around
            // GridAdapter, with the native ad id read from the "ads_data" preferences (empty
            // string when absent) and an item interval of 6. The fetch branch below sets
            // GridAdapter on its own.
            FBNativeAdAdaptertwo fbNativeAdAdaptertwo = FBNativeAdAdaptertwo.Builder.with(getSharedPreferences("ads_data", Context.MODE_PRIVATE).getString("FB_NATIVE_ID", ""), adapter).adItemInterval(6).enableSpanRow(manager).build();
            mainPip.setAdapter(fbNativeAdAdaptertwo);
            // Stickers are refreshed straight away here because the frame list is already in
            // place.
            DownloadStickerData();
        } else {
            // The listener drives the loading dialog and builds the grid once the server list has
            // been stored in the database.
            new DownloadWaterFramesFromServer(getActivity(), new DownloadWaterFramesFromServer.OnTaskStateListner() {
                @Override
                public void onTaskStarted() {
                    showFetchDataDialog();
                }

                @Override
                public void onTaskRunning() {

                }

                @Override
                public void onTaskCompleted() {
                    // Re-reads the database rather than using a value from the task, so the grid
                    // shows exactly what was stored.
                    arrayList = DatabaseAdapter.getWaterPhotoFramedata(getActivity());
                    if (arrayList.size() > 0) {
                        no_data.setVisibility(View.GONE);
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                    }
                    adapter = new GridAdapter(getActivity(), arrayList);
                    mainPip.setAdapter(adapter);
                    // Saving the new size is what lets the next onCreate take the cached branch
                    // when the database still holds the same number of frames.
                    appPrefs.setFrameCount(arrayList.size());
                    dismissFetchDataDialog();
                    // The sticker refresh starts only after a successful frame fetch; the failure
                    // path below skips it.
                    DownloadStickerData();
                }

                @Override
                public void onTaskFail(String error) {
                    dismissFetchDataDialog();
                    no_data.setVisibility(View.VISIBLE);
                    if (!cd.isConnectingToInternet()) {
                        showNoInternetDialog(getActivity());
                    }
                }
            });
        }

        stack = new ArrayList<>();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
        // Banner container looked up after the grid has been set up.
        adViewContainer = (RelativeLayout) findViewById(R.id.RL_BannerAd);
    }

    @Override
    public void onClick(View view) {
        // The two header buttons both open a purchase screen with a left swipe: "noads" opens the
        // newer purchase activity, "sub" the older one.
        switch (view.getId()) {
            case R.id.noads:

                startActivity(new Intent(getActivity(), InAppPurchaseActivityNew.class));
                ActivityTransition.swipeLeft(getActivity());
                break;
            case R.id.sub:

                startActivity(new Intent(getActivity(), InAppPurchaseActivity.class));
                ActivityTransition.swipeLeft(getActivity());
                break;
        }
    }


    /**
     * Downloads stickers for CommonUtilities.StickerSubCat when the database has none for it or
     * its count differs from the saved default count. For example, 0 stored triggers a download,
     * 15 stored against a saved 12 triggers one, and 15 against 15 does nothing. Success saves the
     * new count so the next call skips; failure saves nothing, so the next call tries again.
     */
    public void DownloadStickerData() {
        if (DatabaseAdapter.getStickerdata(getActivity(), CommonUtilities.StickerSubCat).size() == 0
                || DatabaseAdapter.getStickerdata(getActivity(), CommonUtilities.StickerSubCat).size() != appPrefs.getDefaultStickerCount()) {
            // Shares fetchDataDialog with the frame fetch, so both downloads show the same loading
            // dialog.
            new Download3DWaterStickerFromServer(getActivity(), new Download3DWaterStickerFromServer.OnTaskStateListner() {
                @Override
                public void onTaskStarted() {
                    showFetchDataDialog();
                }

                @Override
                public void onTaskRunning() {

                }

                @Override
                public void onTaskCompleted() {
                    // The saved count is taken from the database after the download rather than
                    // from the task's own results.
                    ArrayList<StickersBean> stickers = DatabaseAdapter.getStickerdata(getActivity(), CommonUtilities.StickerSubCat);
                    appPrefs.setDefaultStickerCount(stickers.size());
                    dismissFetchDataDialog();
                }

                @Override
                public void onTaskFail(String error) {
                    dismissFetchDataDialog();
                }


            });
        }
    }


    /**
     * Builds the loading dialog: no title, transparent window background and not cancelable, so
     * only dismissFetchDataDialog closes it.
     */
    public void initFetchDataDialog() {
        fetchDataDialog = new Dialog(getActivity());
        fetchDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fetchDataDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        fetchDataDialog.setContentView(R.layout.load_data_dialog);
        fetchDataDialog.setCancelable(false);
    }

    /**
     * Creates the dialog on first use and then calls itself once more; the second call finds the
     * field set and shows it.
     */
    public void showFetchDataDialog() {
        if (fetchDataDialog != null) {
            fetchDataDialog.show();
        } else {
            initFetchDataDialog();
            showFetchDataDialog();
        }
    }

    /**
     * Does nothing if the dialog was never created. Otherwise it waits 1000 ms before closing, and
     * checks isShowing when the delay ends so a dialog already closed is left alone.
     */
    public void dismissFetchDataDialog() {
        if (fetchDataDialog != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fetchDataDialog.isShowing())
                        fetchDataDialog.dismiss();
                }
            }, 1000);
        }
    }

    /**
     * Asks any app holding images for openable content through a chooser; the result comes back to
     * onActivityResult under REQUEST_SELECT_PICTURE.
     */
    public void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
    }


    /**
     * Routes results: a successful gallery pick loads the full image and starts the crop; a
     * successful crop is handled and this screen then finishes; a UCrop error is handled whatever
     * the request code. Cancelled results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                if (data != null) {
                    try {
                        Uri imageUri = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // A null cursor lands in the catch, and then neither the original bitmap
                        // is loaded nor the crop started. A provider without the DATA column or
                        // with an empty result still goes on to the crop.
                        Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                        boolean found = cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();
                        // Loads the uncropped image into CommonUtilities.Orizanal before the crop
                        // starts; handleCropResult later replaces it with the cropped image.
                        OriginalBitmap(imageUri);
                        startCropActivity(data.getData());
                        Log.e("Image", "Load ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
                // handleCropResult has already started the editor (or shown a toast), so this
                // screen leaves the back stack in either case.
                finish();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Crops into the app cache with a fixed 1:1 ratio and free-style cropping off, so only a
     * square region can be chosen. The output is JPEG at quality 100 and the bottom controls stay
     * visible. UCrop reports back to this activity with UCrop.REQUEST_CROP.
     */
    public void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + ".jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getActivity().getCacheDir(), destinationFileName)));
        //Initialize UCrop
        UCrop.Options options = new UCrop.Options();

        uCrop = uCrop.withAspectRatio(1,1);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(false);
        uCrop.withOptions(options).start(getActivity());
    }

    /**
     * Loads the cropped image into CommonUtilities.bitmap, makes a copy at 10% size for blurring,
     * then shrinks the bitmap to fit the screen, keeping its aspect ratio.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        //Check if crop was successful
        if (resultUri != null) {
            try {
                CommonUtilities.ori_Uri = resultUri;
                CommonUtilities.bitmap = MediaStore.Images.Media.getBitmap(WaterPhotoFrameActivity.this.getContentResolver(), CommonUtilities.ori_Uri);
                //Set Low Resolution  Bitmap for Blur
                CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * 10) / 100, (CommonUtilities.bitmap.getHeight() * 10) / 100, false);
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                //resize original bitmap
                if (CommonUtilities.bitmap.getHeight() > CommonUtilities.bitmap.getWidth()) {
                    if (CommonUtilities.bitmap.getHeight() > height) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, ((height * CommonUtilities.bitmap.getWidth()) / CommonUtilities.bitmap.getHeight()), height, false);
                    }
                    if (CommonUtilities.bitmap.getWidth() > width) {

                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, width, ((width * CommonUtilities.bitmap.getHeight()) / CommonUtilities.bitmap.getWidth()), false);
                    }
                } else {
                    if (CommonUtilities.bitmap.getWidth() > width) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, width, ((width * CommonUtilities.bitmap.getHeight()) / CommonUtilities.bitmap.getWidth()), false);
                    }
                    if (CommonUtilities.bitmap.getHeight() > height) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * height) / CommonUtilities.bitmap.getHeight(), height, false);

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // From here Orizanal holds the cropped, screen-fitted image rather than the full one
            // OriginalBitmap loaded.
            CommonUtilities.Orizanal = CommonUtilities.bitmap;
            // The editor is given the crop's URI as well as the static bitmaps.
            WaterPhotoFrameMainActivity.startWithUri(getActivity(), resultUri);
            ActivityTransition.swipeLeft(getActivity());
        } else {
            Toast.makeText(getActivity(), "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows UCrop's error message when it supplies one, otherwise a generic message.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("Home", "handleCropError: ", cropError);
            Toast.makeText(getActivity(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "Unexpected error", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same fit-to-screen rule as handleCropResult but on the uncropped image, stored in
     * CommonUtilities.Orizanal without a blur copy.
     */
    private void OriginalBitmap(Uri uri) {
        if (uri != null) {
            try {

                CommonUtilities.Orizanal = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                //Resize Original Bitmap
                if (CommonUtilities.Orizanal.getHeight() > CommonUtilities.Orizanal.getWidth()) {
                    if (CommonUtilities.Orizanal.getHeight() > height) {
                        CommonUtilities.Orizanal = Bitmap.createScaledBitmap(CommonUtilities.Orizanal, ((height * CommonUtilities.Orizanal.getWidth()) / CommonUtilities.Orizanal.getHeight()), height, false);
                    }
                    if (CommonUtilities.Orizanal.getWidth() > width) {
                        CommonUtilities.Orizanal = Bitmap.createScaledBitmap(CommonUtilities.Orizanal, width, ((width * CommonUtilities.Orizanal.getHeight()) / CommonUtilities.Orizanal.getWidth()), false);
                    }
                } else {
                    if (CommonUtilities.Orizanal.getWidth() > width) {
                        CommonUtilities.Orizanal = Bitmap.createScaledBitmap(CommonUtilities.Orizanal, width, ((width * CommonUtilities.Orizanal.getHeight()) / CommonUtilities.Orizanal.getWidth()), false);
                    }
                    if (CommonUtilities.Orizanal.getHeight() > height) {
                        CommonUtilities.Orizanal = Bitmap.createScaledBitmap(CommonUtilities.Orizanal, (CommonUtilities.Orizanal.getWidth() * height) / CommonUtilities.Orizanal.getHeight(), height, false);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Binds frame rows for the grid. Its list is typed Object so that view types can be chosen by
     * the class of each item.
     */
    public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int FRAME = 0;
        Dialog downloadDialog;
        ActionProcessButton btnDownload;
        private boolean FrameDownload = false;
        private Context mContext;
        private Activity activity;
        /**
         * Filled by copying the constructor's list, so later reassignments of the activity's
         * arrayList do not change what this adapter shows.
         */
        private final ArrayList<Object> arrayList;
        private ConnectionDetector cd;
        private Handler handler;
        /**
         * One runnable instance is reused for every post, which is what lets removeCallbacks clear
         * the pending one.
         */
        private GetDownloadCompleted getDownloadCompleted;
        Display display;
        int height, width, w;
        private int Ads = -1;
        private boolean CallingFirstTime = true;
        private static final int NATIVE_AD = 1;
        private static final int StartApp_NATIVE_AD = 2;
        private static final int NATIVE_AD_banner = 3;
        private boolean isFromFirst = true;
        private NativeAdDetails nativeAd = null;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Replaced by the parent's context on each view creation; Picasso uses it when rows
            // load remote previews.
            mContext = viewGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            switch (viewType) {
                case FRAME:
                    View view1 = inflater.inflate(R.layout.photo_frame_adapter_layout_row, viewGroup, false);
                    return new ViewHolder(view1);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            try {
                // A row shows the locally stored preview.jpg, with the download icon hidden, when
                // the frame's folder exists on storage. Otherwise Picasso loads the server
                // preview, with spaces in the path encoded as %20, and shows a placeholder until
                // it arrives.
                switch (getItemViewType(i)) {
                    case FRAME:

                        final ViewHolder holder = (ViewHolder) viewHolder;
                        final PhotoFramesBean bean = (PhotoFramesBean) arrayList.get(i);

                        final String item_name = bean.getItem_name().trim();
                        if (new File(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame +
                                CommonUtilities.Water_PhotoFrame_Cat + item_name + "/preview.jpg").exists()) {
                            holder.download_icon.setVisibility(View.GONE);
                            Bitmap bitmap1 = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + item_name + "/preview.jpg");
                            holder.imageView.setImageBitmap(bitmap1);
                        } else {
                            Picasso.with(mContext).load(CommonUtilities.getServerDefaultURL(activity) + bean.getPreview_image().replaceAll(" ", "%20")).placeholder(R.drawable.ic_apposhelf).into(holder.imageView);
                        }

                        // btnDownload is the one button of the most recent download dialog, so
                        // binding a row changes that single button, not a per-row view.
                        if (stack.contains(i)) {
                            if (btnDownload != null) {
                                btnDownload.setEnabled(false);
                            }
                        } else {
                            if (btnDownload != null) {
                                btnDownload.setEnabled(true);
                            }
                        }
                        // The position travels as a string tag and is parsed back on click, so the
                        // listener uses the position stored on the view.
                        holder.imageView.setTag("" + i);
                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    final int position = Integer.parseInt(view.getTag().toString());
                                    final PhotoFramesBean bean = (PhotoFramesBean) arrayList.get(position);
                                    // The preset name saved below has spaces replaced by "#20".
                                    // The file check on the next line uses the trimmed name, as
                                    // the row's binding does.
                                    String item_name = ((PhotoFramesBean) arrayList.get(position)).getItem_name().trim().replaceAll(" ", "#20");

                                    // A stored frame goes straight to the gallery. Otherwise: with
                                    // unlimited downloads and a connection the download starts
                                    // through the rating dialog; offline shows the no-internet
                                    // dialog; without unlimited downloads the purchase screen
                                    // opens.
                                    if (CommonUtilities.isWaterFrameFileFound(bean.getItem_name().trim(), "preview.jpg")) {
                                        pickFromGallery();
                                        appPrefs.setPipName(item_name);
                                    } else {
                                        if (CommonUtilities.isUnlimitedDownload(getActivity())) {
                                            if (cd.isConnectingToInternet()) {
                                                // The download task is created inside
                                                // onReminderLater, so it starts only when the rating
                                                // dialog reports that choice.
                                                showRatingDialog(new OnRateListner() {
                                                    @Override
                                                    public void onReminderLater() {
                                                        // onTaskStarted opens the dialog that schedules the
                                                        // first poll, and onTaskCompleted only raises
                                                        // FrameDownload; the poll is what reacts to it.
                                                        download3DWaterFrameFromServerAsync = new Download3DWaterFrameFromServerAsync(getActivity(), bean, new Download3DWaterFrameFromServerAsync.OnTaskStateListner() {
                                                            @Override
                                                            public void onTaskStarted() {
                                                                OpenDownloadDialog(position);
                                                            }

                                                            @Override
                                                            public void onTaskRunning() {

                                                            }

                                                            @Override
                                                            public void onTaskCompleted() {
                                                                FrameDownload = true;
                                                            }

                                                            @Override
                                                            public void onTaskFail() {
                                                                // A failed download stops the poll and closes its dialog.
                                                                handler.removeCallbacks(getDownloadCompleted);
                                                                if (downloadDialog != null)
                                                                    downloadDialog.dismiss();
                                                            }
                                                        });
                                                        download3DWaterFrameFromServerAsync.execute();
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
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Maps each item's class to a view type: frames 0, Facebook ads 1, StartApp native ads
            // 2, AdMob views 3, anything else -1. The constructor adds only PhotoFramesBean items,
            // so rows here are type 0.
            Object item = arrayList.get(position);
            if (item instanceof PhotoFramesBean) {
                return FRAME;
            } else if (item instanceof Ad) {
                return NATIVE_AD;
            } else if (item instanceof StartAppNativeAd) {
                return StartApp_NATIVE_AD;
            } else if (item instanceof AdView) {
                return NATIVE_AD_banner;
            }
            return -1;
        }

        /**
         * The context must be an Activity, because it is cast and used to read the display size.
         */
        public GridAdapter(Context mContext, ArrayList<PhotoFramesBean> arrayListPreviewTheme) {
            this.mContext = mContext;

            activity = (Activity) mContext;
            arrayList = new ArrayList<>();
            arrayList.addAll(arrayListPreviewTheme);
            cd = new ConnectionDetector(this.mContext);
            handler = new Handler();
            getDownloadCompleted = new GetDownloadCompleted();
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // 28% of the screen width in integer math, e.g. 1080 gives 30240 / 100 = 302.
            w = (width * 28) / 100;
        }

        /**
         * Holds the row's preview image, the download badge container and its icon.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            FrameLayout download_icon;
            ImageView ic_download;


            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) view.findViewById(R.id.download_icon);
                ic_download = (ImageView) view.findViewById(R.id.ic_download);
            }
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Polls every 3000 ms until a finished download sets FrameDownload. It then fills and
         * re-enables the dialog button and redraws the grid, so the row picks up the local
         * preview. removeCallbacks keeps only one poll pending. It stops once the download is
         * cancelled or the screen is closing.
         */
        class GetDownloadCompleted implements Runnable {
            @Override
            public void run() {
                if (FrameDownload) {
                    Log.e("GetDownloadCompleted", "FrameDownload " + FrameDownload + " Ads " + Ads);
                    // Cleared before the button is updated so that a later download's completion
                    // is detected afresh.
                    FrameDownload = false;
                    // Progress 100 with the button enabled shows that the frame is ready; the
                    // refresh lets the row switch to its local preview.
                    btnDownload.setProgress(100);
                    btnDownload.setEnabled(true);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    handler.removeCallbacks(getDownloadCompleted);
                } else if (!download3DWaterFrameFromServerAsync.isCancelled() && !isFinishing()) {


                    Log.e("GetDownloadCompleted", "FrameDownload " + FrameDownload + " Ads " + Ads);
                    handler.removeCallbacks(getDownloadCompleted);
                    handler.postDelayed(getDownloadCompleted, 3000);
                }
            }
        }


        /**
         * Builds a non-cancelable download dialog with a 250-size banner ad. It replaces
         * downloadDialog and btnDownload on each call, so the poll and the binding always act on
         * the newest dialog.
         */
        private void OpenDownloadDialog(final int pos) {
            downloadDialog = new Dialog(getActivity());
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
            downloadDialog.setContentView(R.layout.frame_download_dialog);
            RelativeLayout adContainer = (RelativeLayout) downloadDialog.findViewById(R.id.native_ads);
            ads1.Fb_Banner_AD_250(WaterPhotoFrameActivity.this, adContainer);
            btnDownload = (ActionProcessButton) downloadDialog.findViewById(R.id.btnDownload);
            ImageView close = (ImageView) downloadDialog.findViewById(R.id.img_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling makes the poll stop reposting, because it checks isCancelled; the
                    // grid refresh shows any preview that was already stored.
                    if (download3DWaterFrameFromServerAsync != null && !download3DWaterFrameFromServerAsync.isCancelled()) {
                        download3DWaterFrameFromServerAsync.cancel(true);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    downloadDialog.dismiss();

                }
            });
            // The first check comes 2000 ms after the dialog opens, then every 3000 ms: a dialog
            // opened at 0 s is checked at 2 s, 5 s, 8 s, so a download finishing at 4 s is noticed
            // at 5 s.
            handler.postDelayed(getDownloadCompleted, 2000);
            // Endless mode at progress 10 shows ongoing work, and the button stays disabled until
            // the poll reports completion.
            btnDownload.setMode(ActionProcessButton.Mode.ENDLESS);
            btnDownload.setProgress(10);
            btnDownload.setEnabled(false);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadDialog.dismiss();
                    try {
                        String item_name = ((PhotoFramesBean) arrayList.get(pos)).getItem_name().trim();
                        // Accepts either a JPEG or a PNG preview before opening the gallery; if
                        // neither is stored the dialog simply closes.
                        if (CommonUtilities.isWaterFrameFileFound(item_name, "preview.jpg")
                                || CommonUtilities.isWaterFrameFileFound(item_name, "preview.png")) {
                            pickFromGallery();
                            appPrefs.setPipName(item_name);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Not cancelable by back or outside taps, so only the close icon, the download button
            // or a failed download closes it.
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }


        /**
         * Views of a Facebook native ad row: icon, title, body, call-to-action button, ad-choices
         * container and sponsored label.
         */
        private class NativeAdViewHolder extends RecyclerView.ViewHolder {
            View container;
            AdIconView adIconView;
            TextView tvAdTitle;
            TextView tvAdBody;
            Button btnCTA;
            LinearLayout adChoicesContainer;
            TextView sponsorLabel;

            NativeAdViewHolder(View container) {
                super(container);
                this.container = container;
                this.adIconView = container.findViewById(R.id.adIconView);
                this.tvAdTitle = container.findViewById(R.id.tvAdTitle);
                this.tvAdBody = container.findViewById(R.id.tvAdBody);
                this.btnCTA = container.findViewById(R.id.btnCTA);
                this.adChoicesContainer = container.findViewById(R.id.adChoicesContainer);
                this.sponsorLabel = container.findViewById(R.id.sponsored_label);
            }
        }

        /**
         * Views of a StartApp native ad row: icon and call-to-action text.
         */
        private class NativestartupAdViewHolder extends RecyclerView.ViewHolder {
            View container;
            ImageView adIconView;

            TextView btnCTA;


            NativestartupAdViewHolder(View container) {
                super(container);
                this.container = container;
                this.adIconView = container.findViewById(R.id.adIconView);
                this.btnCTA = container.findViewById(R.id.btnCTA);

            }
        }

        /**
         * Holds the container for a native banner row.
         */
        private class NativeAdViewHolder_banner extends RecyclerView.ViewHolder {
            View container;
            RelativeLayout nativebanner;

            NativeAdViewHolder_banner(View container) {
                super(container);
                this.container = container;
                this.nativebanner = container.findViewById(R.id.nativebanner);

            }
        }

        /**
         * Starts the ad network lookup at priority 1.
         */
        public void displayNative(final Context context) {

           displayNativePriority(context, 1);

        }

        /**
         * Works through priorities 1 to 3 and returns above 3. It acts only when online, reading
         * the network name stored for the priority and calling the matching display method with
         * that priority; e.g. priority 2 stored as CommonUtilities.AdMob calls
         * displayAdMobNativeBannerAds(context, 2). A name matching none of the three does nothing.
         */
        private void displayNativePriority(final Context context, final int priority) {
            if (priority > 3)
                return;
             if (cd.isConnectingToInternet()) {
                if (DatabaseAdapter.getAdsId(context, priority).getName().equals(CommonUtilities.FaceBook)) {
                    displayFBNative(context, priority);


                } else if (DatabaseAdapter.getAdsId(context, priority).getName().equals(CommonUtilities.AdMob)) {
                    displayAdMobNativeBannerAds(context, priority);
                } else if (DatabaseAdapter.getAdsId(context, priority).getName().equals(CommonUtilities.StartApp)) {
                    displayStartAppNative(context, priority);

                }
            }
        }

        private void displayAdMobNativeBannerAds(final Context context, final int priority) {

        }

        private void displayFBNative(final Context context, final int priority) {

        }

       private void displayStartAppNative(Context context, final int priority) {

        }


    }




}
