/*
 * Shows the current photo with a downloaded frame package composited over it, and lets the user
 * add stickers before passing the result on. startDecodingLatestCurveData reads the package named
 * in AppPrefs and turns its JSON into effect beans. finalGPUAssignAsyncTask then filters the photo
 * on two GPUImage views, clips each layer with its mask into RL_MagicEffect, and stacks the
 * package's frame images on top. GridAdapter picks or downloads packages, while the sticker
 * adapters and tap place ImageSticker views. Images move through static CommonUtilities bitmaps,
 * and the static helpers share the static views and mContext that onCreateView sets.
 */
package com.brivarix.camera.WaterPhotoFrameModule.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.airbnb.lottie.LottieAnimationView;
import com.dd.processbutton.iml.ActionProcessButton;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class;
import com.brivarix.camera.DownloadAsync.Download3DWaterFrameFromServerAsync;
import com.brivarix.camera.Fragment.StickerDownloadFragment;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.MaskableFrameLayout.MaskableFrameLayout;
import com.brivarix.camera.R;
import com.brivarix.camera.StickerWithScale.ImageSticker;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.Utils.ConnectionDetector;
import com.brivarix.camera.WaterPhotoFrameModule.activities.WaterPhotoFrameMainActivity;
import com.brivarix.camera.activities.EditorActivity;
import com.brivarix.camera.activities.LocalBaseActivity;
import com.brivarix.camera.adapter.DatabaseAdapter;
import com.brivarix.camera.beans.BlendEffectBean;
import com.brivarix.camera.beans.PhotoFramesBean;
import com.brivarix.camera.beans.StickersBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment itself is the click listener for the confirm and reset buttons, matched by id in
 * onClick. Every other view gets an anonymous listener. Most helpers read fields that FindControl
 * fills, so nothing here works before onCreateView has run.
 */
public class WaterPhotoFrameFragment extends Fragment implements View.OnClickListener {

    public static int Counter;
    /**
     * Screen size in pixels, read in onCreateView. DisplayWidth is used for both sides of every
     * layer, mask, blend texture and frame image, so on a 1080-pixel-wide screen each of them is
     * 1080 × 1080, whatever the height.
     */
    private static int DisplayWidth, DisplayHeight;
    private FrameLayout backgroundlayout;

    LinearLayout LL_Done;
    GridAdapter gridAdapter;
    /**
     * The download task's completion callback sets this to true. GetDownloadCompleted reads it and
     * resets it on its next poll, so a finished download is noticed up to one poll interval (3000
     * ms) later.
     */
    private boolean FrameDownload = false;
    private int Ads = -1;
    private Download3DWaterFrameFromServerAsync download3DWaterFrameFromServerAsync;
    /**
     * These are static so that showProgress, dismissProgress, flyOut and flyIn can use them
     * without an instance. onCreateView assigns mContext and appPrefs, and a later fragment
     * instance overwrites them for everyone.
     */
    private static Animation animation;
    private static AppPrefs appPrefs;
    private static ProgressDialog progress;
    private static Context mContext;
    LinearLayoutManager linearLayoutManager;
    private boolean CallingFirstTime = true;
    private ImageView imgBackMain;
    /**
     * Effect beans parsed from the selected package's JSON, in group order and then entry order.
     * startDecodingLatestCurveData clears and refills the list, and finalGPUAssignAsyncTask walks
     * it to build one layer per bean.
     */
    public ArrayList<BlendEffectBean> arrayList;
    /**
     * Row positions checked by GridAdapter when binding, to enable or disable the open download
     * dialog's button. It is created empty in onCreateView.
     */
    ArrayList<Integer> stack;
    private ImageView imgframe;
    ImageView imgwhenreset;
    /**
     * Hold the most recent filter instances the task built. Each bean's filters are collected in a
     * fresh filterGroup, so these fields refer only to the latest layer's filters.
     */
    public GPUImageGaussianBlurFilter blurFilter;
    public GPUImageSepiaFilter sepiaFilter;
    public GPUImageSketchFilter sketchFilter;
    public GPUImagePosterizeFilter posterizeFilter;
    public GPUImagePixelationFilter pixelationFilter;
    public GPUImageFilterGroup filterGroup;
    /**
     * Two GPUImage renderers. The first filters the original photo for beans of the first JSON
     * group. The second filters the running composite for beans of the second group. Both are
     * visible only while a composite is being built.
     */
    private GPUImageView GPUImageViewCroppedImage, GPUImageViewCroppedImage1;
    String jsonFileName;
    LottieAnimationView imgButtonImage;
    private ConnectionDetector cd;
    private String PipName;
    JSONObject jsonObject;
    /**
     * Top-level JSON key names in the order JSONObject.names() returned them. Only indexes 0 and 1
     * are compared against a bean's MainEffect to choose a renderer.
     */
    ArrayList<String> StringArrayName;
    /**
     * Container that gets one masked layer per bean and then the frame images. Its snapshot after
     * each layer is stored in CommonUtilities.GPUImagebitmap.
     */
    private RelativeLayout RL_MagicEffect;
    boolean currentDownloadingFlag = false;

    /**
     * These are static so flyOut and the inner adapters can reach them; each onCreateView
     * reassigns them to the newly inflated views.
     */
    public static StickerCatAdapter stickerAdapter;
    public static RecyclerView sticker_cat_recycler_view, sticker_item_recycler_view;
    public static RecyclerView Theme_recycler_view;
    /**
     * The most recently placed sticker, stored by setCurrentEdit from tap. onClick calls
     * disableAll on it before snapshotting the background.
     */
    public static ImageSticker mCurrentView;
    /**
     * Next view id for a placed sticker. It starts at 1000 and grows by one with each tap in this
     * fragment instance.
     */
    int count = 1000;
    public static LinearLayout bottomLayout;
    public static RelativeLayout stickerOperationLayout;
    public static LinearLayout opacitySeekbarLayout;
    public static FloatingActionButton fab;
    /**
     * The sticker that the flip, opacity and delete buttons act on. Handlers read it at click
     * time, so it follows whichever sticker was placed or tapped last.
     */
    ImageSticker imageSticker;
    ImageView stick_h_flip;
    ImageView stick_v_flip;
    ImageView stick_opacity;
    ImageView delete_sticker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.photo_frame_fragment_main, container, false);
        cd = new ConnectionDetector(getActivity());
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        imgwhenreset = (ImageView) view.findViewById(R.id.imgwhenreset);
        // FindControl must run first, because BindThemeData and startDecodingLatestCurveData use
        // the views and the arrayList it creates. If any step throws, the exception is logged and
        // the partly set-up view is still returned.
        try {


            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // Display.getWidth and getHeight give the window size in pixels. They are stored in
            // static fields shared by every instance and by the compositing code.
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();


            FindControl(view);
            BindThemeData();
            // The screen opens on the package already stored in AppPrefs. This call shows the
            // progress dialog, which the compositing task closes when it finishes.
            startDecodingLatestCurveData();
            // stack is created after decoding starts. GridAdapter reads it only when rows are
            // bound, which happens in a later layout pass.
            stack = new ArrayList<>();
            // A touch reaching the background clears every sticker's selection, hides the sticker
            // tool rows and brings back the bottom bar. Returning false leaves the event
            // unconsumed, so the layout's own touch handling still runs.
            backgroundlayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableall();
                    // When the opacity row is open, both it and the operations bar close. The next
                    // check then finds the bar already gone.
                    if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                        stickerOperationLayout.setVisibility(View.GONE);
                        opacitySeekbarLayout.setVisibility(View.GONE);
                    }
                    if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
                        stickerOperationLayout.setVisibility(View.GONE);

                    }

                    bottomLayout.setVisibility(View.VISIBLE);
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Binds the inflated layout's views to fields, sets the confirm and reset buttons' icons and
     * click handling, creates arrayList, and wires the sticker button. The adapters, the decoder
     * and the compositing task read these fields directly, so this has to run before them.
     */
    public void FindControl(View view) {

        backgroundlayout = (FrameLayout) view.findViewById(R.id.backgroundlayout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        stickerOperationLayout = (RelativeLayout) view.findViewById(R.id.stickerOperationLayout);
        opacitySeekbarLayout = (LinearLayout) view.findViewById(R.id.opacity_seekbar_layout);

        stick_h_flip = (ImageView) view.findViewById(R.id.flipHorizontal);
        stick_v_flip = (ImageView) view.findViewById(R.id.flipVertical);
        stick_opacity = (ImageView) view.findViewById(R.id.stickOpacity);
        delete_sticker = (ImageView) view.findViewById(R.id.stickDelete);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        Theme_recycler_view = (RecyclerView) view.findViewById(R.id.Theme_recycler_view);

        sticker_cat_recycler_view = (RecyclerView) view.findViewById(R.id.sticker_cat_recycler_view);
        sticker_item_recycler_view = (RecyclerView) view.findViewById(R.id.sticker_item_recycler_view);

        imgButtonImage = (LottieAnimationView) view.findViewById(R.id.imgButtonImage);
        imgButtonImage.setOnClickListener(this);
        // imgReset is kept only as a local; its clicks reach onClick through its id R.id.imgReset.
        LottieAnimationView imgReset = (LottieAnimationView) view.findViewById(R.id.imgReset);
        imgReset.setVisibility(View.VISIBLE);
        imgReset.setImageResource(R.drawable.ic_rotate_new);
        imgReset.setOnClickListener(this);


        imgButtonImage.setImageResource(R.drawable.ic_true);
        imgButtonImage.setColorFilter(Color.BLACK);
        imgBackMain = (ImageView) view.findViewById(R.id.imgBackMain);
        imgframe = (ImageView) view.findViewById(R.id.imgframe);
        RL_MagicEffect = (RelativeLayout) view.findViewById(R.id.RL_MagicEffect);
        RL_MagicEffect.setDrawingCacheEnabled(true);
        RL_MagicEffect.buildDrawingCache();
        // arrayList must exist before startDecodingLatestCurveData, which reads its size and
        // clears it.
        arrayList = new ArrayList<>();
        GPUImageViewCroppedImage = (GPUImageView) view.findViewById(R.id.gpuImageViewCroppedImage);
        GPUImageViewCroppedImage1 = (GPUImageView) view.findViewById(R.id.gpuImageViewCroppedImage1);
        // The fab and the sticker category list take turns on screen. When the list is hidden, the
        // fab flies out and the list flies in; otherwise the list flies out and the fab comes
        // back.
        fab.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                if (sticker_cat_recycler_view.getVisibility() != View.VISIBLE) {
                    flyOut(fab, sticker_cat_recycler_view);
                } else
                    flyOut(sticker_cat_recycler_view, fab);
            }
        });
    }


    /**
     * Fills the frame-package list from DatabaseAdapter.getWaterPhotoFramedata, and the sticker
     * category list from getStickerdata for CommonUtilities.StickerSubCat. Both lists scroll
     * horizontally.
     */
    public void BindThemeData() {

        this.linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter = new GridAdapter(getActivity(), DatabaseAdapter.getWaterPhotoFramedata(getActivity()));
        Theme_recycler_view.setAdapter(gridAdapter);

        // The sticker list needs a second LayoutManager because a LayoutManager can be attached to
        // only one RecyclerView at a time. After this the field refers to the sticker list's
        // manager, not the theme list's.
        this.linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        sticker_cat_recycler_view.setLayoutManager(linearLayoutManager);

        stickerAdapter = new StickerCatAdapter(getActivity(), DatabaseAdapter.getStickerdata(getActivity(), CommonUtilities.StickerSubCat));
        sticker_cat_recycler_view.setAdapter(stickerAdapter);


    }

    /**
     * Lists the sticker image files of one downloaded sticker folder. path is the folder and each
     * item is a file name in it, so a row's image and a placed sticker both come from path + "/" +
     * name.
     */
    public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.ViewHolder> {

        private Context mContext;
        private Activity activity;
        Display display;
        int w, height, width;
        private final String path;
        ArrayList<String> arrayList;

        public StickerItemAdapter(Context context, ArrayList<String> updateList, String path) {
            mContext = context;
            this.arrayList = updateList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            this.path = path;
            height = display.getHeight();
            width = display.getWidth();
            w = (width * 28) / 100;

        }

        /**
         * Each position is its own view type, so RecyclerView recycles a holder only back into the
         * same position. Every row therefore inflates its own view instead of reusing another
         * row's.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {

                final String pipname = arrayList.get(position);
                // The folder and the file name are joined with a slash; for example, folder F and
                // file s1.png give F/s1.png, which CommonUtilities.getImage loads for the row.
                String item_name = path + "/" + pipname;
                holder.download_icon.setVisibility(View.GONE);

                Bitmap bitmap = CommonUtilities.getImage(getActivity(), item_name);

                holder.imageView.setImageBitmap(bitmap);

                // Padding of 10 px on each side keeps the sticker thumbnail off the row's edges.
                holder.imageView.setPadding(10, 10, 10, 10);
                holder.imageView.setTag(position);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {



                                                                // Each tap places a new, separate sticker from this
                                                                // file, so tapping the same row twice adds two
                                                                // stickers. Exceptions are logged and the list stays
                                                                // as it was.
                                                                tap(path,arrayList.get(position));





                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            Log.d("llllllllll", "ppp" + arrayList.size());
            return arrayList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected FrameLayout download_icon;


            public ViewHolder(final View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);


            }
        }
    }

    /**
     * Lists sticker categories from the database. A category found in local storage opens its
     * stickers in sticker_item_recycler_view; any other category opens StickerDownloadFragment.
     */
    public class StickerCatAdapter extends RecyclerView.Adapter<StickerCatAdapter.ViewHolder> {

        private Context mContext;
        private Activity activity;
        Display display;
        int w, height, width;
        ArrayList<StickersBean> arrayList;

        public StickerCatAdapter(Context context, ArrayList<StickersBean> updateList) {
            mContext = context;
            this.arrayList = updateList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();

            height = display.getHeight();
            width = display.getWidth();
            w = (width * 28) / 100;

        }

        /**
         * As in the other adapters, giving each position its own view type keeps holders from
         * being reused across rows.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                final StickersBean bean = arrayList.get(position);
                final String CategaryName = bean.getSub_category_name();
                final String pipname = bean.getItem_name();
                // Each row starts with the download badge showing and the preview tinted black.
                // The badge is hidden only when the category's folder is found locally, and the
                // tint stays either way.
                holder.download_icon.setVisibility(View.VISIBLE);
                holder.imageView.setColorFilter(getActivity().getResources().getColor(R.color.black));

                if (CommonUtilities.isStickersFileFound(false, CategaryName, pipname)) {
                    holder.download_icon.setVisibility(View.GONE);

                    // The local preview is preview.png inside the category's downloaded folder, or
                    // preview.jpg when there is no png.
                    final String ImagefolderToSearch = CommonUtilities.localPreview(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + CategaryName + "/" + pipname, "preview.png", "preview.jpg");
                    Bitmap bitmap = CommonUtilities.getImage(getActivity(), ImagefolderToSearch);
                    holder.imageView.setImageBitmap(bitmap);


                } else {
                    // A category that hasn't been downloaded shows its preview through Picasso,
                    // loaded from the server base URL followed by the bean's preview path.
                    holder.ic_download.setImageResource(R.drawable.ic_download);
                    Picasso.with(mContext).load(CommonUtilities.getServerDefaultURL(activity) + bean.getPreview_image()).into(holder.imageView);
                }

                holder.imageView.setTag(position + "");

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            try {

                                                                // The folder is checked again at click time, so a
                                                                // category downloaded after this row was bound opens
                                                                // directly, without a rebind.
                                                                if (CommonUtilities.isStickersFileFound(false, CategaryName, pipname)) {
                                                                    // The item list gets its own new LayoutManager for
                                                                    // the same reason as in BindThemeData. The field is
                                                                    // reassigned once more here.
                                                                    linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                                                    sticker_item_recycler_view.setLayoutManager(linearLayoutManager);

                                                                    String dir = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + CategaryName + "/" + pipname;

                                                                    // getStickers lists the folder's sticker files,
                                                                    // which become the item list for a new
                                                                    // StickerItemAdapter. The category list then flies
                                                                    // out and the item list flies in.
                                                                    ArrayList<String> stickers = CommonUtilities.getStickers(dir);
                                                                    Log.d("wewewewewewewewe", dir);

                                                                    StickerItemAdapter stickerItemAdapter = new StickerItemAdapter(getActivity(), stickers,dir);
                                                                    sticker_item_recycler_view.setAdapter(stickerItemAdapter);
                                                                    flyOut(sticker_cat_recycler_view, sticker_item_recycler_view);

                                                                } else {


                                                                    // StickerDownloadFragment is added over
                                                                    // R.id.Container and put on the back stack, so Back
                                                                    // returns to this screen. The category's id goes
                                                                    // with it as the "SCID" argument.
                                                                    FragmentManager fm = getFragmentManager();
                                                                    StickerDownloadFragment stickerDownloadFragment = new StickerDownloadFragment();
                                                                    fm.beginTransaction().add(R.id.Container, stickerDownloadFragment).addToBackStack(null).commit();
                                                                    Bundle b = new Bundle();
                                                                    b.putString("SCID", bean.getId());
                                                                    stickerDownloadFragment.setArguments(b);


                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            Log.d("llllllllll", "" + arrayList.size());
            return arrayList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            LottieAnimationView ic_download;
            FrameLayout download_icon;


            public ViewHolder(final View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);
                ic_download = (LottieAnimationView) itemView.findViewById(R.id.ic_download);

            }
        }
    }


    /**
     * Rebuilds arrayList from the package named by AppPrefs.getPipName. It finds the package's
     * JSON file, turns each entry of each top-level array into a BlendEffectBean, and then calls
     * doMasking. A failure during parsing is logged, and doMasking still runs with whatever beans
     * were added before the failure.
     */
    public void startDecodingLatestCurveData() {

        try {
            // The progress dialog opens before parsing starts. Only
            // finalGPUAssignAsyncTask.onPostExecute closes it, and dismissProgress itself waits a
            // further 1000 ms.
            showProgress();
            if (arrayList.size() > 0) {
                arrayList.clear();
            }

            PipName = appPrefs.getPipName();

            // The package folder is the download path followed by PhotoFrame, Water_PhotoFrame_Cat
            // and the package name. If the folder is missing, File.list returns null, the loop
            // below throws, and the outer catch logs it.
            File dir = new File(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName);
            String[] children = dir.list();
            // Takes the first name ending in .json. File.list guarantees no order, so a folder is
            // expected to hold a single JSON file. If no name matches, jsonFileName keeps its
            // value from an earlier call.
            for (String child : children) {
                if (child.endsWith(".json")) {
                    jsonFileName = child;
                    break;
                }
            }


            JSONObject frameJson;

                // getJson receives the folder and the file name separately. The parsed object must
                // map each group name to an array of effect objects, because getJSONArray below
                // throws for any other value.
                frameJson = new JSONObject(CommonUtilities.getJson(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName, jsonFileName));
            StringArrayName = new ArrayList<>();
            // StringArrayName keeps the group names in the order names() returns them. Indexes 0
            // and 1 later choose the renderer, so that order decides which group filters the
            // original photo.
            JSONArray names = frameJson.names();

            for (int i = 0; i < names.length(); i++) {
                String jsonArrayName = names.getString(i);

                JSONArray jsonArray = frameJson.getJSONArray(jsonArrayName);
                StringArrayName.add(jsonArrayName);
                // Each entry becomes one bean tagged with its group name in MainEffect. For
                // example, {"A":[e1,e2],"B":[e3]} gives three beans: two tagged A and one tagged
                // B.
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonObject = jsonArray.getJSONObject(j);
                    BlendEffectBean currentBean = new BlendEffectBean();
                    currentBean.MainEffect = jsonArrayName;

                    // Each effect is read in its own try, so a missing key leaves only that part
                    // of the bean unset and the other effects are still read. For Blur, Status is
                    // stored before Value is read, so a bean can have a Status without a Value.
                    try {
                        currentBean.setBlurStatus(jsonObject.getJSONObject("Blur").getString("Status"));
                        currentBean.setBlurValue(jsonObject.getJSONObject("Blur").getString("Value"));
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setPixelationStatus(jsonObject.getJSONObject("Pixelation").getString("Status"));
                        currentBean.setPixelationValue(jsonObject.getJSONObject("Pixelation").getString("Value"));
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setSepiaStatus(jsonObject.getJSONObject("Sepia").getString("Status"));
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setGrayscaleStatus(jsonObject.getJSONObject("Grayscale").getString("Status"));
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setMonochromeStatus(jsonObject.getJSONObject("Monochrome").getString("Status"));
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setSketchStatus(jsonObject.getJSONObject("Sketch").getString("Status"));
                    } catch (Exception e) {
                    }
                    // MaskName is matched as a prefix against the folder listing, and the loop
                    // doesn't stop at the first match, so the last matching name in listing order
                    // wins. For example, "m1" matches both "m1.png" and "m10.png".
                    try {
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getString("MaskName"))) {
                                currentBean.setMaskName(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setPosterizeStatus(jsonObject.getJSONObject("Posterize").getString("Status"));
                        currentBean.setPosterizeValue(jsonObject.getJSONObject("Posterize").getString("Value"));
                    } catch (Exception e) {
                    }
                    // Curve stores its status and resolves its DefaultFile with the same prefix
                    // match over the folder listing.
                    try {
                        currentBean.setCurveStatus(jsonObject.getJSONObject("Curve").getString("Status"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("Curve").getString("DefaultFile"))) {
                                currentBean.setCurveDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Each blend effect has a Status, an Opacity string and a DefaultFile prefix
                    // naming its overlay image in this folder. They are stored as strings and
                    // parsed only when the layer is built.
                    try {
                        currentBean.setBlendDifferenceStatus(jsonObject.getJSONObject("BlendDifference").getString("Status"));
                        currentBean.setBlendDifferenceOpacity(jsonObject.getJSONObject("BlendDifference").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendDifference").getString("DefaultFile"))) {
                                currentBean.setBlendDifferenceDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendColorBurnStatus(jsonObject.getJSONObject("BlendColorBurn").getString("Status"));
                        currentBean.setBlendColorBurnOpacity(jsonObject.getJSONObject("BlendColorBurn").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendColorBurn").getString("DefaultFile"))) {
                                currentBean.setBlendColorBurnDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendDodgeStatus(jsonObject.getJSONObject("BlendDodge").getString("Status"));
                        currentBean.setBlendDodgeOpacity(jsonObject.getJSONObject("BlendDodge").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendDodge").getString("DefaultFile"))) {
                                currentBean.setBlendDodgeDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendDarkenStatus(jsonObject.getJSONObject("BlendDarken").getString("Status"));
                        currentBean.setBlendDarkenOpacity(jsonObject.getJSONObject("BlendDarken").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendDarken").getString("DefaultFile"))) {
                                currentBean.setBlendDarkenDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // The key is read as "BlendDisolve", spelled exactly like this, so the
                        // package's JSON must use that spelling for the effect to load.
                        currentBean.setBlendDisolveStatus(jsonObject.getJSONObject("BlendDisolve").getString("Status"));
                        currentBean.setBlendDisolveOpacity(jsonObject.getJSONObject("BlendDisolve").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendDisolve").getString("DefaultFile"))) {
                                currentBean.setBlendDisolveDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendExclusionStatus(jsonObject.getJSONObject("BlendExclusion").getString("Status"));
                        currentBean.setBlendExclusionOpacity(jsonObject.getJSONObject("BlendExclusion").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendExclusion").getString("DefaultFile"))) {
                                currentBean.setBlendExclusionDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // The JSON key here is "BlendHardLight", while the bean's setters use the
                        // HeardLight spelling. Only the key string has to match the file.
                        currentBean.setBlendHeardLightStatus(jsonObject.getJSONObject("BlendHardLight").getString("Status"));
                        currentBean.setBlendHeardLightOpacity(jsonObject.getJSONObject("BlendHardLight").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendHardLight").getString("DefaultFile"))) {
                                currentBean.setBlendHeardLightDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendLightenStatus(jsonObject.getJSONObject("BlendLighten").getString("Status"));
                        currentBean.setBlendLightenOpacity(jsonObject.getJSONObject("BlendLighten").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendLighten").getString("DefaultFile"))) {
                                currentBean.setBlendLightenDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendAddStatus(jsonObject.getJSONObject("BlendAdd").getString("Status"));
                        currentBean.setBlendAddOpacity(jsonObject.getJSONObject("BlendAdd").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendAdd").getString("DefaultFile"))) {
                                currentBean.setBlendAddDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendDivideStatus(jsonObject.getJSONObject("BlendDivide").getString("Status"));
                        currentBean.setBlendDivideOpacity(jsonObject.getJSONObject("BlendDivide").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendDivide").getString("DefaultFile"))) {
                                currentBean.setBlendDivideDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendMultiplyStatus(jsonObject.getJSONObject("BlendMultiply").getString("Status"));
                        currentBean.setBlendMultiplyOpacity(jsonObject.getJSONObject("BlendMultiply").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendMultiply").getString("DefaultFile"))) {
                                currentBean.setBlendMultiplyDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendOverlayStatus(jsonObject.getJSONObject("BlendOverlay").getString("Status"));
                        currentBean.setBlendOverlayOpacity(jsonObject.getJSONObject("BlendOverlay").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendOverlay").getString("DefaultFile"))) {
                                currentBean.setBlendOverlayDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendScreenStatus(jsonObject.getJSONObject("BlendScreen").getString("Status"));
                        currentBean.setBlendScreenOpacity(jsonObject.getJSONObject("BlendScreen").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendScreen").getString("DefaultFile"))) {
                                currentBean.setBlendScreenDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendAlphaStatus(jsonObject.getJSONObject("BlendAlpha").getString("Status"));
                        currentBean.setBlendAlphaOpacity(jsonObject.getJSONObject("BlendAlpha").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendAlpha").getString("DefaultFile"))) {
                                currentBean.setBlendAlphaDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendColorStatus(jsonObject.getJSONObject("BlendColor").getString("Status"));
                        currentBean.setBlendColorOpacity(jsonObject.getJSONObject("BlendColor").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendColor").getString("DefaultFile"))) {
                                currentBean.setBlendColorDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendHueStatus(jsonObject.getJSONObject("BlendHue").getString("Status"));
                        currentBean.setBlendHueOpacity(jsonObject.getJSONObject("BlendHue").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendHue").getString("DefaultFile"))) {
                                currentBean.setBlendHueDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendSaturationStatus(jsonObject.getJSONObject("BlendSaturation").getString("Status"));
                        currentBean.setBlendSaturationOpacity(jsonObject.getJSONObject("BlendSaturation").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendSaturation").getString("DefaultFile"))) {
                                currentBean.setBlendSaturationDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendLuminosityStatus(jsonObject.getJSONObject("BlendLuminosity").getString("Status"));
                        currentBean.setBlendLuminosityOpacity(jsonObject.getJSONObject("BlendLuminosity").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendLuminosity").getString("DefaultFile"))) {
                                currentBean.setBlendLuminosityDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendLinearBurnStatus(jsonObject.getJSONObject("BlendLinearBurn").getString("Status"));
                        currentBean.setBlendLinearBurnOpacity(jsonObject.getJSONObject("BlendLinearBurn").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendLinearBurn").getString("DefaultFile"))) {
                                currentBean.setBlendLinearBurnDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendNormalStatus(jsonObject.getJSONObject("BlendNormal").getString("Status"));
                        currentBean.setBlendNormalOpacity(jsonObject.getJSONObject("BlendNormal").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendNormal").getString("DefaultFile"))) {
                                currentBean.setBlendNormalDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendSoftLightStatus(jsonObject.getJSONObject("BlendSoftLight").getString("Status"));
                        currentBean.setBlendSoftLightOpacity(jsonObject.getJSONObject("BlendSoftLight").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendSoftLight").getString("DefaultFile"))) {
                                currentBean.setBlendSoftLightDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    try {
                        currentBean.setBlendSubtractStatus(jsonObject.getJSONObject("BlendSubtract").getString("Status"));
                        currentBean.setBlendSubtractOpacity(jsonObject.getJSONObject("BlendSubtract").getString("Opacity"));
                        for (String fileName : children) {
                            if (fileName.startsWith(jsonObject.getJSONObject("BlendSubtract").getString("DefaultFile"))) {
                                currentBean.setBlendSubtractDefaultFile(fileName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // The bean is added even when every effect lookup failed. Such a bean still
                    // produces a masked layer of the unfiltered photo.
                    arrayList.add(currentBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // doMasking is outside the parsing try, so it is reached even when the package failed to
        // load. The task then works from whatever arrayList holds; after an early failure that is
        // an empty list, and only frame images are added.
        try {
            doMasking(PipName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the compositing. The two GPUImage views are made visible first; after 1000 ms the
     * original photo is shown in imgBackMain and finalGPUAssignAsyncTask starts.
     */
    public void doMasking(String pipName) throws IOException {

        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The task hides the two GPUImage views when it ends; they are shown again here, so
            // they can render before the next task captures from them.
            GPUImageViewCroppedImage.setVisibility(View.VISIBLE);
            GPUImageViewCroppedImage1.setVisibility(View.VISIBLE);

            // new Handler() binds to the calling thread's looper. This method is called from
            // onCreateView and from click handlers, both on the main thread, so the delayed work
            // runs there as well.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        imgBackMain.setImageBitmap(CommonUtilities.bitmap);
                        new finalGPUAssignAsyncTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the composite for the selected package. doInBackground does nothing, so every step
     * runs in onPostExecute on the main thread: building filters, capturing from the GPU views,
     * inflating masks and loading frames. currentBean is the bean the loop is working on.
     */
    public class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {

        BlendEffectBean currentBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The previous frame's layers go first. Beans are processed in list order, which
            // follows the JSON group order. Each bean adds one masked layer to RL_MagicEffect.
            RL_MagicEffect.removeAllViews();
            for (int i = 0; i < arrayList.size(); i++) {
                currentBean = arrayList.get(i);
                boolean filterFlag = false;
                // Each bean gets a fresh group, so one layer's filters never carry over into the
                // next.
                filterGroup = new GPUImageFilterGroup();

                // Beans of the first group filter a copy of the original photo. Beans of the
                // second group filter CommonUtilities.GPUImagebitmap, which an earlier iteration
                // set to a snapshot of RL_MagicEffect, so they build on the layers composed so
                // far. Beans of any other group get no input here.
                if (currentBean.MainEffect.equals(StringArrayName.get(0))) {
                    GPUImageViewCroppedImage.setImage(Bitmap.createBitmap(CommonUtilities.bitmap));
                } else if (currentBean.MainEffect.equals(StringArrayName.get(1))) {
                    GPUImageViewCroppedImage1.setImage(CommonUtilities.GPUImagebitmap);
                }

                // An effect switched "ON" counts as applied even if building its filter failed
                try {
                    if (currentBean.getBlurStatus().equals("ON")) {
                        try {
                            // The blur value is parsed as an integer and then widened to float.
                            // "5" gives radius 5.0, while "5.5" throws and no blur is added.
                            float BlurValue = Integer.parseInt(currentBean.getBlurValue());
                            blurFilter = new GPUImageGaussianBlurFilter(BlurValue);
                            filterGroup.addFilter(blurFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getGrayscaleStatus().equals("ON")) {
                        try {
                            // A saturation of 0 removes all colour, which is how the Grayscale
                            // status is applied.
                            GPUImageSaturationFilter gpuImageSaturationFilter = new GPUImageSaturationFilter(0);
                            filterGroup.addFilter(gpuImageSaturationFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    // Every blend effect follows this pattern. Its DefaultFile is loaded from the
                    // package folder and stretched to a DisplayWidth square without filtering.
                    // adjustOpacity then scales its alpha by the JSON opacity, and the result is
                    // set as the blend filter's second input.
                    if (currentBean.getBlendScreenStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap screenBitmap = null;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            screenBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendScreenDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(screenBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageScreenBlendFilter screenBlendFilter = new GPUImageScreenBlendFilter();
                            screenBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendScreenOpacity())));
                            filterGroup.addFilter(screenBlendFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }


                try {
                    // Pixelation parses its value as a float, unlike blur and posterize, so a
                    // fractional pixel size such as "2.5" is accepted.
                    if (currentBean.getPixelationStatus().equals("ON")) {
                        try {
                            pixelationFilter = new GPUImagePixelationFilter();
                            pixelationFilter.setPixel(Float.parseFloat(currentBean.getPixelationValue()));
                            filterGroup.addFilter(pixelationFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }

                try {
                    if (currentBean.getSepiaStatus().equals("ON")) {
                        try {
                            // Intensity 1.0 applies the sepia tone at full strength.
                            sepiaFilter = new GPUImageSepiaFilter(1.0f);
                            filterGroup.addFilter(sepiaFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }

                try {
                    if (currentBean.getSketchStatus().equals("ON")) {
                        try {
                            sketchFilter = new GPUImageSketchFilter();
                            filterGroup.addFilter(sketchFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getPosterizeStatus().equals("ON")) {
                        try {
                            // The JSON Value becomes the posterize filter's colour-level count and
                            // must be a whole number.
                            posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(currentBean.getPosterizeValue()));
                            filterGroup.addFilter(posterizeFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }

                try {
                    // Filters are added in the fixed order written in this method, not the order
                    // the JSON lists them. GPUImageFilterGroup applies them in the order added, so
                    // if both Difference and Multiply are on, Difference runs first.
                    if (currentBean.getBlendDifferenceStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendDifferenceBitmap = null;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendDifferenceBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendDifferenceDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendDifferenceBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageDifferenceBlendFilter differenceBlendFilter = new GPUImageDifferenceBlendFilter();
                            differenceBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendDifferenceOpacity())));
                            filterGroup.addFilter(differenceBlendFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }

                try {
                    if (currentBean.getBlendColorBurnStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendColorBurnBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendColorBurnBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendColorBurnDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendColorBurnBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageColorBurnBlendFilter colorBurnBlendFilter = new GPUImageColorBurnBlendFilter();
                            colorBurnBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendColorBurnOpacity())));
                            filterGroup.addFilter(colorBurnBlendFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }


                try {
                    if (currentBean.getBlendDodgeStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendDodgeBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendDodgeBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendDodgeDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendDodgeBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageColorDodgeBlendFilter colorDodgeBlendFilter = new GPUImageColorDodgeBlendFilter();
                            colorDodgeBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendDodgeOpacity())));
                            filterGroup.addFilter(colorDodgeBlendFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendDarkenStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendDarkenBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendDarkenBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendDarkenDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendDarkenBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageDarkenBlendFilter darkenBlendFilter = new GPUImageDarkenBlendFilter();
                            darkenBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendDarkenOpacity())));
                            filterGroup.addFilter(darkenBlendFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendDisolveStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendDisolveBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendDisolveBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendDisolveDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendDisolveBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageDissolveBlendFilter dissolveBlendFilter = new GPUImageDissolveBlendFilter();
                            dissolveBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendDisolveOpacity())));
                            filterGroup.addFilter(dissolveBlendFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {

                }
                try {
                    if (currentBean.getBlendExclusionStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendExclusionBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendExclusionBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendExclusionDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendExclusionBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageExclusionBlendFilter exclusionBlendFilter = new GPUImageExclusionBlendFilter();
                            exclusionBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendExclusionOpacity())));
                            filterGroup.addFilter(exclusionBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }

                } catch (Exception e) {
                }

                try {
                    if (currentBean.getBlendHeardLightStatus().equals("ON")) {

                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendHeardLightBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendHeardLightBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendHeardLightDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendHeardLightBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageHardLightBlendFilter hardLightBlendFilter = new GPUImageHardLightBlendFilter();
                            hardLightBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendHeardLightOpacity())));
                            filterGroup.addFilter(hardLightBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendLightenStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendLightenBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendLightenBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendLightenDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendLightenBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageLightenBlendFilter lightenBlendFilter = new GPUImageLightenBlendFilter();
                            lightenBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendLightenOpacity())));
                            filterGroup.addFilter(lightenBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }

                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendAddStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendAddBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendAddBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendAddDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendAddBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageAddBlendFilter addBlendFilter = new GPUImageAddBlendFilter();
                            addBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendAddOpacity())));
                            filterGroup.addFilter(addBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendDivideStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendDivideBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendDivideBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendDivideDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendDivideBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageDivideBlendFilter divideBlendFilter = new GPUImageDivideBlendFilter();
                            divideBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendDivideOpacity())));
                            filterGroup.addFilter(divideBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendMultiplyStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendMultiplyBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendMultiplyBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendMultiplyDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendMultiplyBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageMultiplyBlendFilter multiplyBlendFilter = new GPUImageMultiplyBlendFilter();
                            multiplyBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendMultiplyOpacity())));
                            filterGroup.addFilter(multiplyBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendOverlayStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendOverlayBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendOverlayBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendOverlayDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendOverlayBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageOverlayBlendFilter overlayBlendFilter = new GPUImageOverlayBlendFilter();
                            overlayBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendOverlayOpacity())));
                            filterGroup.addFilter(overlayBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }

                } catch (Exception e) {
                }


                try {
                    if (currentBean.getBlendColorStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendColorBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendColorBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendColorDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendColorBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageColorBlendFilter colorBlendFilter = new GPUImageColorBlendFilter();
                            colorBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendColorOpacity())));
                            filterGroup.addFilter(colorBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendHueStatus().equals("ON")) {

                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendHueBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendHueBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendHueDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendHueBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageHueBlendFilter hueBlendFilter = new GPUImageHueBlendFilter();
                            hueBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendHueOpacity())));
                            filterGroup.addFilter(hueBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }

                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendSaturationStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendSaturationBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendSaturationBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendSaturationDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendSaturationBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageSaturationBlendFilter saturationBlendFilter = new GPUImageSaturationBlendFilter();
                            saturationBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendSaturationOpacity())));
                            filterGroup.addFilter(saturationBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }

                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendLuminosityStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendLuminosityBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendLuminosityBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendLuminosityDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendLuminosityBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageLuminosityBlendFilter luminosityBlendFilter = new GPUImageLuminosityBlendFilter();
                            luminosityBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendLuminosityOpacity())));
                            filterGroup.addFilter(luminosityBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendLinearBurnStatus().equals("ON")) {

                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendLinearBurnBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendLinearBurnBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendLinearBurnDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendLinearBurnBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageLinearBurnBlendFilter linearBurnBlendFilter = new GPUImageLinearBurnBlendFilter();
                            linearBurnBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendLinearBurnOpacity())));
                            filterGroup.addFilter(linearBurnBlendFilter);
                        } catch (Exception e) {

                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendSoftLightStatus().equals("ON")) {
                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendSoftLightBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendSoftLightBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendSoftLightDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendSoftLightBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageSoftLightBlendFilter softLightBlendFilter = new GPUImageSoftLightBlendFilter();
                            softLightBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendSoftLightOpacity())));
                            filterGroup.addFilter(softLightBlendFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    if (currentBean.getBlendSubtractStatus().equals("ON")) {

                        try {
                            Bitmap overlayAlpha = null;
                            Bitmap BlendSubtractBitmap;
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BlendSubtractBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + currentBean.getBlendSubtractDefaultFile());

                            overlayAlpha = Bitmap.createScaledBitmap(BlendSubtractBitmap, DisplayWidth, DisplayWidth, false);
                            GPUImageSubtractBlendFilter subtractBlendFilter = new GPUImageSubtractBlendFilter();
                            subtractBlendFilter.setBitmap(adjustOpacity(overlayAlpha, Integer.parseInt(currentBean.getBlendSubtractOpacity())));
                            filterGroup.addFilter(subtractBlendFilter);
                        } catch (Exception e) {
                        }
                        filterFlag = true;
                    }
                } catch (Exception e) {
                }
                try {
                    Bitmap finalBitmap = null;
                    // If at least one effect is on, the renderer for the bean's group gets the
                    // filter group and capture() reads back the rendered result. If none is on,
                    // the layer uses the original CommonUtilities.bitmap directly, even for the
                    // second group. A bean in neither of the first two groups leaves finalBitmap
                    // null.
                    if (currentBean.MainEffect.equals(StringArrayName.get(0))) {
                        if (filterFlag) {
                            GPUImageViewCroppedImage.setFilter(filterGroup);
                            finalBitmap = GPUImageViewCroppedImage.capture();
                        } else {
                            finalBitmap = CommonUtilities.bitmap;
                        }
                    } else if (currentBean.MainEffect.equals(StringArrayName.get(1))) {
                        if (filterFlag) {
                            GPUImageViewCroppedImage1.setFilter(filterGroup);
                            finalBitmap = GPUImageViewCroppedImage1.capture();
                        } else {
                            finalBitmap = CommonUtilities.bitmap;
                        }
                    }


                    // Each layer inflates clg_layout_mask_raw without a parent. The image and the
                    // maskable frame are both fixed to the DisplayWidth square, so the mask lines
                    // up pixel for pixel with the image.
                    View mPreviewMask = getActivity().getLayoutInflater().inflate(R.layout.clg_layout_mask_raw, null, false);
                    ImageView croppedImage = (ImageView) mPreviewMask.findViewById(R.id.imgCroppdImage);
                    FrameLayout.LayoutParams croppedLayoutParam = new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth);
                    croppedImage.setLayoutParams(croppedLayoutParam);
                    croppedImage.setAdjustViewBounds(true);
                    final MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) mPreviewMask.findViewById(R.id.imgMaskableFrameLayout);
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth);
                    maskableFrameLayout.setLayoutParams(param);
                    maskableFrameLayout.setDrawingCacheEnabled(true);
                    maskableFrameLayout.buildDrawingCache();

                    croppedImage.setImageBitmap(finalBitmap);
                    // Without a resolved mask name, the layer is added unmasked and covers the
                    // whole square. With one, the mask image from the package folder, stretched to
                    // the same square, is set on the MaskableFrameLayout.
                    if (currentBean.getMaskName() != null) {
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmapFrame = CommonUtilities.getImage(getActivity(),CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" +currentBean.getMaskName());

                        bitmapFrame = Bitmap.createScaledBitmap(bitmapFrame, DisplayWidth, DisplayWidth, false);
                        maskableFrameLayout.setMask(new BitmapDrawable(mContext.getResources(), bitmapFrame));
                    }

                    // The measure and layout pass inside getBitmapFromView sizes the detached
                    // layer before it is added to RL_MagicEffect.
                    getBitmapFromView(mPreviewMask);
                    RL_MagicEffect.addView(mPreviewMask);
                    // The composite after each layer is stored in CommonUtilities.GPUImagebitmap.
                    // The next second-group bean filters this bitmap, so the order of beans in the
                    // JSON decides what that bean sees.
                    CommonUtilities.GPUImagebitmap = getBitmapFromView(RL_MagicEffect);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth);


            // Frame images go on top of all masked layers. If the folder can't be listed, the
            // catch logs the error and the sizing and dialog steps below still run.
            try {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                File dir = new File(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName);
                String[] children = dir.list();
                // Only the file names that start with "frame".
                List<String> frameFiles = new ArrayList<>();

                for (int i = 0; i < children.length; i++) {

                    // This is a prefix match, so names such as frame.png and frame2.png are both
                    // stacked, in listing order.
                    if (children[i].startsWith("frame")) {
                        frameFiles.add(children[i]);
                    }
                }

                for (int i = 0; i < frameFiles.size(); i++) {
                    ImageView frameView = new ImageView(mContext);
                    frameView.setLayoutParams(frame);
                    frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    Bitmap frameBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + PipName + "/" + frameFiles.get(i));
                    frameBitmap = Bitmap.createScaledBitmap(frameBitmap, DisplayWidth, DisplayWidth, false);
                    frameView.setImageBitmap(frameBitmap);
                    // ImageView.setAlpha(int) takes a value from 0 to 255, so 200 draws each frame
                    // at about 78% opacity (200 / 255) over the layers.
                    frameView.setAlpha(200);
                    // imgframe is given each frame bitmap in turn, so with several frame files it
                    // ends up showing the last one in listing order.
                    imgframe.setImageBitmap(frameBitmap);
                    RL_MagicEffect.addView(frameView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // RL_MagicEffect and imgBackMain are both sized to the DisplayWidth square so the
            // composite and the photo beneath it line up. The progress dialog then closes after
            // its 1000 ms delay.
            FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth);
            RL_MagicEffect.setLayoutParams(frameLayoutParam);
            imgBackMain.setAdjustViewBounds(true);
            imgBackMain.setLayoutParams(frameLayoutParam);
            GPUImageViewCroppedImage.setVisibility(View.GONE);
            GPUImageViewCroppedImage1.setVisibility(View.GONE);
            dismissProgress();
        }
    }

    /**
     * Scales every pixel's alpha by opacity / 255 and returns the bitmap. DST_IN keeps the
     * destination scaled by the drawn colour's alpha, and that colour is black with alpha equal to
     * opacity. So opacity 128 turns a fully opaque pixel into alpha 128 without changing its hue.
     * Only the low 8 bits count: 300 acts as 44 and 256 as 0. A mutable input is changed in place;
     * an immutable one is copied first.
     */
    public Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int colour = (opacity & 0xFF) << 24;
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Handles the confirm and reset buttons, matched by view id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.imgButtonImage:

                try {
                    // disableAll is called on the most recently placed sticker before the
                    // snapshot. Earlier stickers are not passed through disableall at this point.
                    if (mCurrentView != null) {
                        mCurrentView.disableAll();
                    }
                    // The whole background layout, including the frame composite and the stickers,
                    // is drawn into CommonUtilities.FinalBitmap. This has to happen before
                    // EditorActivity starts, because that activity reads it.
                    CommonUtilities.FinalBitmap = getBitmapFromView(backgroundlayout);
                    getActivity().startActivity(new Intent(getActivity(), EditorActivity.class));
                    // finish removes this activity, so Back from the editor doesn't return to this
                    // screen.
                    getActivity().finish();

                    ActivityTransition.swipeLeft(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // After the user confirms in the activity's reset dialog, the original image at
            // CommonUtilities.ori_Uri is shown in imgwhenreset, above the composite.
            case R.id.imgReset:
                ((WaterPhotoFrameMainActivity) getActivity()).showResetDialog(getActivity(), new LocalBaseActivity.OnResetListner() {
                    @Override
                    public void onReset() {

                        try {

                            // MediaStore.Images.Media.getBitmap throws IOException if the Uri
                            // can't be read; in that case the overlay stays hidden. Choosing any
                            // frame in GridAdapter hides imgwhenreset again.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), CommonUtilities.ori_Uri);
                            imgwhenreset.setVisibility(View.VISIBLE);
                            imgwhenreset.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Lists frame packages. A tap applies a package that is already downloaded. Otherwise, when
     * unlimited downloads are allowed and the device is online, the tap starts the package's
     * download after a rating prompt and shows a progress dialog.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        private Activity activity;
        Display display;
        int w, height, width;
        private Handler handler;
        ArrayList<PhotoFramesBean> arrayList;
        /**
         * There is a single Runnable instance, so removeCallbacks with it cancels exactly the
         * queued poll.
         */
        private GetDownloadCompleted getDownloadCompleted;
        /**
         * Button of the latest download dialog, shared by all rows. It stays null until the first
         * dialog opens.
         */
        ActionProcessButton btnDownload;
        Dialog downloadDialog;

        public GridAdapter(Context context, ArrayList<PhotoFramesBean> updateList) {
            mContext = context;
            this.arrayList = updateList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            this.handler = new Handler();
            this.getDownloadCompleted = new GetDownloadCompleted();
            height = display.getHeight();
            width = display.getWidth();
            w = (width * 28) / 100;

        }

        /**
         * Each position is its own view type, so holders are never reused across rows.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {

                final PhotoFramesBean bean = arrayList.get(position);
                String item_name = bean.getItem_name();
                holder.download_icon.setVisibility(View.VISIBLE);

                // For the row's icon, a package counts as downloaded when preview.jpg or
                // preview.png is found. localPreview is asked for the jpg first here, while the
                // sticker list asks for png first.
                if (CommonUtilities.isWaterFrameFileFound(item_name, "preview.jpg") || CommonUtilities.isWaterFrameFileFound(item_name, "preview.png")) {
                    holder.download_icon.setVisibility(View.GONE);
                    final String ImagefolderToSearch = CommonUtilities.localPreview(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.Water_PhotoFrame_Cat + item_name, "preview.jpg", "preview.png");
                    Bitmap bitmap = CommonUtilities.getImage(getActivity(), ImagefolderToSearch);
                    holder.imageView.setImageBitmap(bitmap);
                } else {
                    holder.ic_download.setImageResource(R.drawable.ic_download);
                    Picasso.with(mContext).load(CommonUtilities.getServerDefaultURL(activity) + bean.getPreview_image()).into(holder.imageView);
                }
                // Rows whose position is in stack disable the open dialog's button, and all other
                // rows enable it. Before any dialog has opened, btnDownload is null and this does
                // nothing.
                if (stack.contains(position)) {
                    if (btnDownload != null) {
                        btnDownload.setEnabled(false);
                    }

                } else {
                    if (btnDownload != null) {
                        btnDownload.setEnabled(true);
                    }

                }
                holder.imageView.setTag(position + "");

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            imgwhenreset.setVisibility(View.GONE);

                                                            try {
                                                                // The row index is recovered from the tag string set
                                                                // above; for example, tag "3" gives row 3.
                                                                int getPosition = Integer.parseInt(v.getTag().toString());

                                                                final PhotoFramesBean bean1 = arrayList.get(getPosition);
                                                                final String pipname = arrayList.get(getPosition).getItem_name();
                                                                // Applying a package requires frame.jpg or frame.png
                                                                // in its folder, a stricter test than the preview
                                                                // check used for the icon. A package with only a
                                                                // preview is offered for download again.
                                                                if (CommonUtilities.isWaterFrameFileFound(pipname, "frame.jpg") || CommonUtilities.isWaterFrameFileFound(pipname, "frame.png")) {

                                                                    // The name is saved first because
                                                                    // startDecodingLatestCurveData reads the package
                                                                    // name back from AppPrefs rather than taking it as
                                                                    // an argument.
                                                                    appPrefs.setPipName(pipname);
                                                                    startDecodingLatestCurveData();

                                                                } else {
                                                                    // A download goes ahead only when unlimited
                                                                    // downloads are allowed and a connection is present.
                                                                    // Without unlimited downloads the purchase screen
                                                                    // opens; when offline, a no-internet dialog is
                                                                    // shown.
                                                                    if (CommonUtilities.isUnlimitedDownload(getActivity())) {
                                                                        if (cd.isConnectingToInternet()) {
                                                                            ((WaterPhotoFrameMainActivity) getActivity()).showRatingDialog(new LocalBaseActivity.OnRateListner() {
                                                                                @Override
                                                                                public void onReminderLater() {
                                                                                    // The task starts from the rating dialog's
                                                                                    // onReminderLater callback. Its listener opens the
                                                                                    // progress dialog on start, and on completion sets
                                                                                    // FrameDownload for the poll to pick up.
                                                                                    download3DWaterFrameFromServerAsync = (Download3DWaterFrameFromServerAsync) new Download3DWaterFrameFromServerAsync(getActivity(), bean1, new Download3DWaterFrameFromServerAsync.OnTaskStateListner() {
                                                                                        @Override
                                                                                        public void onTaskRunning() {

                                                                                        }

                                                                                        @Override
                                                                                        public void onTaskStarted() {
                                                                                            // OpenDownloadDialog gets the bound row position,
                                                                                            // which its button later uses to apply the
                                                                                            // downloaded package.
                                                                                            OpenDownloadDialog(position);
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
                                                                            ((WaterPhotoFrameMainActivity) getActivity()).showNoInternetDialog(getActivity());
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
                                                    }
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected FrameLayout download_icon;
            protected LottieAnimationView ic_download;


            public ViewHolder(final View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);
                ic_download = (LottieAnimationView) itemView.findViewById(R.id.ic_download);

            }
        }

        /**
         * Shows a download dialog with a medium banner ad, starts the completion poll after 2000
         * ms, and puts the button in endless progress at 10. The close icon cancels the task,
         * refreshes the list and dismisses the dialog. The button, finished by the poll, applies
         * the package at pos.
         */
        private void OpenDownloadDialog(final int pos) {
            downloadDialog = new Dialog(getActivity());
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
            downloadDialog.setContentView(R.layout.frame_download_dialog);

            RelativeLayout adContainer = (RelativeLayout) downloadDialog.findViewById(R.id.native_ads);

            Advertisement_class advertisement_class = new Advertisement_class();
            advertisement_class.Admob_medium_Banner(getActivity(), adContainer);

            btnDownload = (ActionProcessButton) downloadDialog.findViewById(R.id.btnDownload);
            ImageView close_icon = (ImageView) downloadDialog.findViewById(R.id.img_close);
            close_icon.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  if (download3DWaterFrameFromServerAsync != null) {
                                                      if (!download3DWaterFrameFromServerAsync.isCancelled()) {
                                                          // cancel(true) also interrupts the task's worker
                                                          // thread. Once isCancelled returns true,
                                                          // GetDownloadCompleted stops reposting itself.
                                                          download3DWaterFrameFromServerAsync.cancel(true);
                                                      }
                                                  }
                                                  if (gridAdapter != null) {
                                                      gridAdapter.notifyDataSetChanged();

                                                  }
                                                  downloadDialog.dismiss();
                                              }
                                          }
            );
            // The first poll runs 2000 ms after the dialog opens; later polls are 3000 ms apart.
            handler.postDelayed(getDownloadCompleted, 2000);
            btnDownload.setMode(ActionProcessButton.Mode.ENDLESS);
            btnDownload.setProgress(10);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDialog.dismiss();
                    try {
                        final String pipname = arrayList.get(pos).getItem_name();
                        // When pressed, the package is applied if a preview file exists, and
                        // AppPrefs and the composite are updated the same way a row tap does.
                        if (CommonUtilities.isWaterFrameFileFound(pipname, "preview.jpg") || CommonUtilities.isWaterFrameFileFound(pipname, "preview.png")) {

                            appPrefs.setPipName(pipname);
                            startDecodingLatestCurveData();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Back and outside touches don't close this dialog. The close icon, the button and a
            // failed download do.
            downloadDialog.setCancelable(false);

            downloadDialog.show();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Polls FrameDownload on the main thread. When the flag is set, it clears the flag, shows
         * completion and stops; otherwise it reposts itself in 3000 ms until the download is
         * cancelled or the fragment is gone.
         */
        class GetDownloadCompleted implements Runnable {

            @Override
            public void run() {
                if (FrameDownload) {
                    Log.e("GetDownloadCompleted", "FrameDownload " + FrameDownload + " Ads " + Ads);
                    // Resetting the flag here lets the next download start from false. If it
                    // stayed true, the next dialog's first poll would report completion at once.
                    FrameDownload = false;
                    btnDownload.setProgress(100);
                    btnDownload.setEnabled(true);
                    if (gridAdapter != null) {
                        gridAdapter.notifyDataSetChanged();
                    }
                    handler.removeCallbacks(getDownloadCompleted);
                } else if (!download3DWaterFrameFromServerAsync.isCancelled() && isAdded()) {
                    // This branch runs while the latest task isn't cancelled and the fragment is
                    // still added, because the poll touches the adapter and the dialog's button.
                    Log.e("GetDownloadCompleted", "FrameDownload " + FrameDownload + " Ads " + Ads);
                    // Removing before reposting keeps at most one poll in the queue.
                    handler.removeCallbacks(getDownloadCompleted);
                    handler.postDelayed(getDownloadCompleted, 3000);
                }
            }
        }
    }


    //Dialog Utilities

    public static void showProgress() {
        // Uses the static mContext, so it works only after onCreateView. Each call builds a new
        // dialog and replaces the static reference, so every call should be paired with one
        // dismissProgress.
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Closes the dialog 1000 ms later rather than right away. If progress was never created or its
     * window is gone, the resulting exception is swallowed.
     */
    public static void dismissProgress() {
        try {
            if (progress.isShowing()) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progress.dismiss();
                        } catch (final Exception e) {
                        }
                    }
                }, 1000);

            }
        } catch (final Exception e) {
        }
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap at the view's own measured size. Passing
     * MeasureSpec.UNSPECIFIED as the spec means size 0 with no limit, so the view takes its wanted
     * size; a container whose children are all 1080 × 1080 measures 1080 × 1080. layout places the
     * view at 0,0 before drawing. A view that measures zero in either direction makes createBitmap
     * throw.
     */
    public Bitmap getBitmapFromView(View view) {

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Places a new sticker. It builds an ImageSticker from path/pipName, adds it to
     * backgroundlayout, and makes it both the current sticker and the target of the tool buttons.
     * The bottom bar is then swapped for the sticker tool bar.
     */
    public void tap(final String path,String pipName) {
        final ImageSticker mCurrentView = new ImageSticker(getActivity(), CommonUtilities.getImage(getActivity(), path + "/" + pipName));
        backgroundlayout.addView(mCurrentView);
        // bringToFront raises backgroundlayout within its own parent, keeping the stickers above
        // the sibling views.
        backgroundlayout.bringToFront();
        // Each placed sticker gets its own id: the first gets 1000, the next 1001, and so on.
        mCurrentView.setId(count++);

        // The local mCurrentView shadows the static field. setCurrentEdit copies it into the
        // static field that onClick reads.
        setCurrentEdit(mCurrentView);
        backgroundlayout.invalidate();
        backgroundlayout.requestLayout();
        backgroundlayout.postInvalidate();
        imageSticker = mCurrentView;

        bottomLayout.setVisibility(View.GONE);
        stickerOperationLayout.setVisibility(View.VISIBLE);
        stickerOperations();

        // Tapping a placed sticker clears the selection on all stickers, shows the tool bar above
        // the other views, and makes this sticker the one the tool buttons act on.
        mCurrentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
                stickerOperationLayout.bringToFront();
                if (stickerOperationLayout.getVisibility() == View.GONE) {
                    stickerOperationLayout.setVisibility(View.VISIBLE);
                }

                // Any open opacity row is closed, since it was built for the previous target.
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.setVisibility(View.GONE);
                imageSticker = mCurrentView;
                stickerOperations();

            }
        });

        // ImageSticker reports its own delete control through onDeleteClick. The tool rows are
        // then hidden and the bottom bar restored, the same way delete_sticker does.
        mCurrentView.setOperationListener(new ImageSticker.OperationListener() {
            @Override
            public void onDeleteClick() {

                opacitySeekbarLayout.setVisibility(View.GONE);
                stickerOperationLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setCurrentEdit(ImageSticker mCurrentView) {
        WaterPhotoFrameFragment.mCurrentView = mCurrentView;
    }

    /**
     * Hides the bottom bar and attaches the flip, opacity and delete handlers again. Each handler
     * reads imageSticker when clicked, so it acts on whichever sticker was selected last. It is
     * called every time a sticker is placed or tapped.
     */
    private void stickerOperations() {
        clearOtherMenu();
        stick_h_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSticker.flipHorizontally();
            }
        });
        stick_v_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSticker.flipVertically();
            }
        });
        stick_opacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is rebuilt from scratch on each press. Old content is removed, then an
                // icon and a SeekBar are placed in a centred horizontal row with 25 dp side
                // margins.
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.invalidate();
                opacitySeekbarLayout.bringToFront();
                opacitySeekbarLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.background_color));
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(linearLayoutParams);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayoutParams.setMargins(CommonUtilities.dpToPx(25), 0, CommonUtilities.dpToPx(25), 0);
                linearLayout.setLayoutParams(linearLayoutParams);

                ImageView stickerOpacity = new ImageView(getActivity());
                LinearLayout.LayoutParams stickerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                stickerOpacity.setImageResource(R.drawable.st_opacity);
                stickerOpacity.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_IN);
                stickerParams.rightMargin = CommonUtilities.dpToPx(20);
                stickerOpacity.setLayoutParams(stickerParams);
                linearLayout.addView(stickerOpacity);

                SeekBar seekBar = new SeekBar(getActivity());
                LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayoutParams.gravity = Gravity.CENTER;
                float stickerOpacityValue = imageSticker.getOpacity();
                Log.d("stickerOpacity", "op: " + stickerOpacityValue);
                seekBar.setLayoutParams(seekBarParams);
                // Progress from 0 to 255 maps to sticker opacity from 0 to 1. Opacity 0.5 starts
                // the bar at 127 (255 × 0.5 = 127.5, truncated), and a bar at 127 sets 127 / 255 ≈
                // 0.498.
                seekBar.setMax(255);
                seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.MULTIPLY);
                seekBar.getThumb().setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_IN);
                seekBar.setProgress((int) (255 * stickerOpacityValue));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        imageSticker.setOpacity(progress / (float) 255);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                linearLayout.addView(seekBar);
                opacitySeekbarLayout.addView(linearLayout);
                opacitySeekbarLayout.setVisibility(View.VISIBLE);
                opacitySeekbarLayout.invalidate();

            }
        });
        // Hides the tool bar and brings the bottom bar back, then deletes the selected sticker.
        delete_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerOperationLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                imageSticker.delete();
            }
        });
    }

    /**
     * Hides only the bottom bar; the callers handle the sticker tool rows themselves.
     */
    public void clearOtherMenu() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Calls disableAll on every ImageSticker child of backgroundlayout; other children are
     * skipped.
     */
    public void disableall() {
        for (int i = 0; i < backgroundlayout.getChildCount(); i++) {
            if (backgroundlayout.getChildAt(i) instanceof ImageSticker) {
                ((ImageSticker) backgroundlayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * Plays the leave animation on disappear. When it ends, disappear is hidden, flyIn starts on
     * appear and appear is made visible. Both methods use the static animation field and mContext,
     * so only one transition should run at a time.
     */
    public static void flyOut(final View disappear, final View appear) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        disappear.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is cleared through the static field, which still holds this
                // animation because flyIn hasn't replaced it yet.
                WaterPhotoFrameFragment.animation.setAnimationListener(null);
                disappear.clearAnimation();
                disappear.setVisibility(View.GONE);

                flyIn(appear);
                appear.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Plays the enter animation on appear. The listener is set right after startAnimation; this
     * works because the animation begins on the next frame.
     */
    private static void flyIn(final View appear) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        appear.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation detaches the finished animation, so the view stays at its
                // laid-out position and visibility.
                WaterPhotoFrameFragment.animation.setAnimationListener(null);
                appear.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
