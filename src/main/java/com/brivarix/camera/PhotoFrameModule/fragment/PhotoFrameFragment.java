/*
 * Builds a frame's layered effect composite over the current photo, lets the user place stickers
 * on it, and flattens the result before opening the editor. Choosing a downloaded frame saves its
 * folder name in preferences. startDecodingLatestCurveData then reads that folder's JSON into
 * BlendEffectBean objects, and doMasking runs finalGPUAssignAsyncTask, which filters one image per
 * bean through GPUImage, stacks each result as a masked layer in RL_MagicEffect and adds the frame
 * images last. Images pass through static CommonUtilities fields: bitmap is the source photo,
 * GPUImagebitmap the growing composite, and FinalBitmap the snapshot left when the editor opens.
 * Frames not yet on disk are downloaded behind a dialog that a poller updates.
 */
package com.brivarix.camera.PhotoFrameModule.fragment;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.airbnb.lottie.LottieAnimationView;
import com.dd.processbutton.iml.ActionProcessButton;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class;
import com.brivarix.camera.DownloadAsync.DownloadPhotoFrameFromServerAsync;
import com.brivarix.camera.Fragment.StickerDownloadFragment;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.MaskableFrameLayout.MaskableFrameLayout;
import com.brivarix.camera.PhotoFrameModule.activities.PhotoFrameMainActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.StickerWithScale.ImageSticker;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.Utils.ConnectionDetector;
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
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment hosting the frame composite, the sticker tools and three horizontal lists: frames,
 * sticker categories and the stickers of one category. It is the click listener for imgEdit,
 * imgReset and imgReset1 (set in FindControl) and for imgButtonImage. onClick has cases for
 * imgEdit, imgButtonImage and imgReset1 only, so a click on imgReset reaches the switch and
 * matches nothing. Much of its state sits in static fields, so a newer instance overwrites the
 * values an older one stored there.
 */
public class PhotoFrameFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, stored in onCreateView. It is static because showProgress is static and
     * builds its dialog from it. The task also reads resources from it when it wraps a mask bitmap
     * in a BitmapDrawable. Any call to showProgress before onCreateView has run would therefore
     * have no context to use.
     */
    private static Context mContext;
    /**
     * Screen size in pixels, read from the default display in onCreateView. Drawing here is sized
     * by DisplayWidth alone: blend images, masks, the BlendNormal background, layers and frame
     * images are all scaled to a DisplayWidth by DisplayWidth square. On a 1080 by 1920 screen,
     * for example, every layer is 1080 by 1080.
     */
    private static int DisplayWidth, DisplayHeight;
    /**
     * Stores the selected frame's folder name. A thumbnail click or the download dialog's button
     * writes it with setPipName just before startDecodingLatestCurveData, which reads it back with
     * getPipName. The order of those two calls therefore decides which frame is rendered.
     */
    private static AppPrefs appPrefs;
    Advertisement_class ads;
    public static int Counter;
    static RelativeLayout adViewContainer;
    LinearLayoutManager linearLayoutManager;
    GridAdapter gridAdapter;
    /**
     * Static, so a later onCreateView replaces it along with the other static view fields below.
     * Its click toggles between itself and the sticker category list.
     */
    public static FloatingActionButton fab;
    /**
     * Theme_recycler_view lists frames through GridAdapter. sticker_cat_recycler_view lists
     * sticker categories through StickerCatAdapter. sticker_item_recycler_view gets a new
     * StickerItemAdapter each time a downloaded category is clicked.
     */
    public static RecyclerView Theme_recycler_view, sticker_cat_recycler_view, sticker_item_recycler_view;
    /**
     * Flip, opacity and delete bar for the selected sticker. It takes the place of bottomLayout
     * while a sticker is selected, and a touch on backgroundlayout or a delete puts bottomLayout
     * back.
     */
    public static RelativeLayout stickerOperationLayout;
    /**
     * opacitySeekbarLayout is emptied and refilled with a new seek bar on each opacity click.
     * bottomLayout is the main bar that swaps with stickerOperationLayout.
     */
    public static LinearLayout opacitySeekbarLayout, bottomLayout;
    LinearLayout LL_Done;
    /**
     * Replaced by a new group for each bean in finalGPUAssignAsyncTask. It holds that bean's
     * filters in the order the task adds them, and GPUImage applies a group's filters in that
     * order.
     */
    public GPUImageFilterGroup filterGroup;
    /**
     * Offscreen renderers used by the task. GPUImageViewCroppedImage works on the source photo for
     * beans under the first JSON key and also loads BlendNormal backgrounds.
     * GPUImageViewCroppedImage1 works on the running composite for beans under the second key.
     */
    private GPUImageView GPUImageViewCroppedImage, GPUImageViewCroppedImage1;
    /**
     * These filter fields, with the ones below, hold the last filter of their kind that the task
     * built. Each bean gets new instances, so nothing carries over from one bean's filter to the
     * next.
     */
    public GPUImageGaussianBlurFilter blurFilter;

    public GPUImagePixelationFilter pixelationFilter;
    public GPUImageSepiaFilter sepiaFilter;
    public GPUImagePosterizeFilter posterizeFilter;
    public GPUImageSketchFilter sketchFilter;

    /**
     * Bitmap loaded from a bean's BlendNormal DefaultFile and scaled to the square. When
     * isBackground is raised for the current bean it becomes that bean's layer content in place of
     * a filtered capture. The value stays after the bean is done, but isBackground is reset for
     * each bean.
     */
    Bitmap background;

    /**
     * backgroundlayout receives the stickers and is the view imgButtonImage flattens into
     * CommonUtilities.FinalBitmap. A touch on it deselects every sticker. imgEdit is hidden in
     * FindControl and its onClick case does nothing.
     */
    private FrameLayout backgroundlayout, imgEdit;

    ImageView delete_sticker;

    /**
     * Sticker most recently added by tap. imgButtonImage calls disableAll on it before taking the
     * snapshot. Clicking an older sticker changes imageSticker but leaves this field as it was.
     */
    public static ImageSticker mCurrentView;
    /**
     * Stack that the task fills with one masked layer per bean, then the frame images on top. A
     * snapshot of it, taken after each layer, is the input for later beans under the second JSON
     * key.
     */
    private RelativeLayout RL_MagicEffect;
    /**
     * imgBackMain shows CommonUtilities.bitmap, the unfiltered photo, and is given the same square
     * size as RL_MagicEffect. imgframe shows the last frame image the task loaded.
     */
    private ImageView imgBackMain, imgframe;
    /**
     * GridAdapter.onBindViewHolder checks this list of adapter positions to disable or enable the
     * download dialog's button.
     */
    ArrayList<Integer> stack;
    /**
     * Sticker that the flip, opacity and delete buttons act on. Their listeners read this field at
     * click time, not when they are set. tap points it at a new sticker, and each sticker's own
     * click listener points it back at that sticker.
     */
    ImageSticker imageSticker;

    /**
     * Set to true by the download task's onTaskCompleted callback. GetDownloadCompleted reads it
     * on the main thread and resets it to false when it sees it, so each download must raise it
     * again.
     */
    private boolean FrameDownload = false;
    private int Ads = -1;
    LottieAnimationView imgButtonImage;
    private boolean CallingFirstTime=true;

    /**
     * Folder name of the frame being rendered, read from appPrefs in startDecodingLatestCurveData.
     * Each asset path in the parse and the task is the frame root, then this name, then a file
     * name. The frame root is download path + PhotoFrame + PhotoFrame_Cat.
     */
    private String PipName;
    /**
     * Overlay that shows the original photo after a reset. A frame thumbnail click hides it again.
     */
    ImageView imgwhenreset;
    /**
     * Dialog from the latest showProgress call. Each call replaces the reference, so
     * dismissProgress can close only the newest one.
     */
    private static ProgressDialog progress;

    /**
     * Static sticker category adapter, set in BindThemeData.
     */
    public static StickerCatAdapter stickerAdapter;

    /**
     * Latest frame download task. The dialog's close button cancels it, and the poll stops once it
     * reports cancelled. It stays null until the first download starts.
     */
    private DownloadPhotoFrameFromServerAsync downloadPhotoFrameFromServerAsync;
    /**
     * Checked in the rating dialog's callback before a download starts. With no connection a
     * no-internet dialog is shown instead.
     */
    private ConnectionDetector cd;
    boolean currentDownloadingFlag=false;
    /**
     * Next view id for a new sticker: the first gets 1000, the next 1001, and so on for as long as
     * the fragment lives.
     */
    int count=1000;
    /**
     * One BlendEffectBean per effect object in the frame JSON. startDecodingLatestCurveData clears
     * and refills it, and finalGPUAssignAsyncTask renders one layer per entry in list order.
     */
    public ArrayList<BlendEffectBean> arrayList;


    /**
     * Builds the screen. The display size is read and FindControl binds the views before
     * BindThemeData and startDecodingLatestCurveData use them. Any exception in that block is
     * printed and the method still loads the banner and returns the view, so a failed step leaves
     * the screen partly set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.photo_frame_fragment_main, container, false);

        imgwhenreset = (ImageView) view.findViewById(R.id.imgwhenreset);

        ads = new Advertisement_class();

        appPrefs = new AppPrefs(getActivity());
        // Set before startDecodingLatestCurveData, whose first step is the static showProgress,
        // which builds its dialog from this field.
        mContext = getActivity();
        cd=new ConnectionDetector(getActivity());

        try {
            // Display.getWidth and getHeight give pixel sizes. They are read before the first
            // render, which uses DisplayWidth for every scaled bitmap.
            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();

            FindControl(view);

            BindThemeData();

            // Renders the frame saved in preferences right away. The actual drawing starts one
            // second later, from the Handler posted in doMasking.
            startDecodingLatestCurveData();
            // Created after the parse. GridAdapter reads it during binding, which happens on a
            // later layout pass.
            stack = new ArrayList<Integer>();

            // Touching the background deselects every sticker, closes the sticker and opacity bars
            // and shows the main bar again. Returning false leaves the event unconsumed, so
            // backgroundlayout's own touch handling still runs.
            backgroundlayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    disableall();

                    // An open opacity bar closes together with the sticker bar. The check below
                    // then closes the sticker bar on its own when only that bar was showing.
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

        // Loads the banner into the BannerAds container whether or not the setup above succeeded.
        ads.Admob_Banner_simple(mContext, (RelativeLayout) view.findViewById(R.id.BannerAds));

        return view;
    }


    /**
     * Binds layout views to fields and sets their first visibility. It must run before any other
     * method here touches a view field. imgEdit and imgReset start hidden, imgReset1 starts
     * visible with the rotate icon, and all three send clicks to onClick.
     */
    public void FindControl(View view) {
        ((FrameLayout) view.findViewById(R.id.frame_sticker)).setVisibility(View.GONE);
        // The sticker container is found here; tap adds stickers to it and disableall walks its
        // children.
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

        // Hidden and wired to onClick, whose imgEdit case does nothing.
        imgEdit = (FrameLayout) view.findViewById(R.id.imgEdit);
        imgEdit.setOnClickListener(this);
        imgEdit.setVisibility(View.GONE);

        LottieAnimationView imgReset = (LottieAnimationView) view.findViewById(R.id.imgReset);
        imgReset.setOnClickListener(this);
        imgReset.setVisibility(View.GONE);

        imgButtonImage = (LottieAnimationView) view.findViewById(R.id.imgButtonImage);
        imgButtonImage.setOnClickListener(this);
        imgBackMain = (ImageView) view.findViewById(R.id.imgBackMain);
        imgframe = (ImageView) view.findViewById(R.id.imgframe);

        // The visible reset button: its click goes to the imgReset1 case, which asks for
        // confirmation and then shows the original photo.
        final ImageView imgReset1 = (ImageView) view.findViewById(R.id.imgReset1);
        imgReset1.setImageResource(R.drawable.ic_rotate_new);
        imgReset1.setVisibility(View.VISIBLE);
        imgReset1.setOnClickListener(this);

        // A LottieAnimationView used here as a still image with a black tint. Its click flattens
        // the work and opens the editor.
        imgButtonImage.setImageResource(R.drawable.ic_true);
        imgButtonImage.setColorFilter(Color.BLACK);

        // Layer container for the composite; the task fills and snapshots it.
        RL_MagicEffect = (RelativeLayout) view.findViewById(R.id.RL_MagicEffect);
        RL_MagicEffect.setDrawingCacheEnabled(true);
        RL_MagicEffect.buildDrawingCache();

        // Created here so startDecodingLatestCurveData can clear and fill it during this same
        // onCreateView.
        arrayList = new ArrayList<>();

        // Both GPUImage views start in whatever visibility the layout gives them. doMasking shows
        // them before each render.
        GPUImageViewCroppedImage = (GPUImageView) view.findViewById(R.id.gpuImageViewCroppedImage);
        GPUImageViewCroppedImage1 = (GPUImageView) view.findViewById(R.id.gpuImageViewCroppedImage1);

        // Toggles between the sticker category list and the button. Opening the list hides the
        // button.
        fab.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {

                if (sticker_cat_recycler_view.getVisibility() != View.VISIBLE) {
                    sticker_cat_recycler_view.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.GONE);
                } else {
                    sticker_cat_recycler_view.setVisibility(View.GONE);
                    fab.setVisibility(View.VISIBLE);
                }

            }
        });

    }


    /**
     * Fills the frame list and the sticker category list. Each RecyclerView needs its own layout
     * manager, so a new LinearLayoutManager is made for each, and the shared field ends up holding
     * the second. Frame rows come from DatabaseAdapter.getPhotoFramedata. Category rows come from
     * getStickerdata called with CommonUtilities.StickerSubCat.
     */
    public void BindThemeData() {
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter=new GridAdapter(getActivity(), DatabaseAdapter.getPhotoFramedata(getActivity()));
        Theme_recycler_view.setAdapter(gridAdapter);

        // A layout manager can be attached to one RecyclerView at a time, so the first one cannot
        // be reused here.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        sticker_cat_recycler_view.setLayoutManager(linearLayoutManager);
        stickerAdapter = new StickerCatAdapter(getActivity(), DatabaseAdapter.getStickerdata(getActivity(), CommonUtilities.StickerSubCat));
        sticker_cat_recycler_view.setAdapter(stickerAdapter);
    }


    /**
     * State left by the last parse. jsonFileName is the chosen .json file and StringArrayName the
     * top-level keys in the order JSONObject.names returned them. jsonObject is the effect object
     * being read. The task compares each bean's MainEffect with StringArrayName entries 0 and 1 to
     * pick its input image.
     */
    String jsonFileName;
    ArrayList<String>StringArrayName;
    JSONObject jsonObject;

    /**
     * Parses the selected frame's JSON into arrayList, then calls doMasking even if the parse
     * failed part way. The JSON is an object whose keys each hold an array of effect objects, and
     * each effect object becomes one bean whose MainEffect is its key. For example, key A with two
     * objects and key B with one give three beans, A, A and B, with StringArrayName [A, B]. The
     * dialog opened here closes at the end of the task.
     */
    public void startDecodingLatestCurveData() {

        try {
            // Shown before the parse and closed by dismissProgress at the end of
            // finalGPUAssignAsyncTask.
            showProgress();

            // Emptied first so the new frame's beans replace the old frame's, not add to them.
            if(arrayList.size()>0){arrayList.clear();}

            // Reads the name that the caller saved just before calling this method.
            PipName = appPrefs.getPipName();



            // The frame folder is download path + PhotoFrame + PhotoFrame_Cat + PipName. If it is
            // not a directory, File.list returns null, the loop below throws, and the outer catch
            // prints the error with arrayList left empty.
            File imgFile = new File(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName);

            String[] listFiles = imgFile.list();

            // Takes the first name ending in .json in File.list order, which File.list does not
            // specify. If none matches, jsonFileName keeps the value from the previous parse.
            for (String json : listFiles) {
                if (json.endsWith(".json")) {
                    jsonFileName = json;
                    break;
                }
            }

            // getJson receives the folder path and the file name separately, and its text is
            // parsed as one JSON object.
            JSONObject jObj = new JSONObject(CommonUtilities.getJson(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName, jsonFileName));

            StringArrayName = new ArrayList<String>();

            // org.json returns null from names() for an empty object, so an empty file ends the
            // parse here with no beans.
            JSONArray names = jObj.names();

            // Keys are read in the order names() lists them. That order sets StringArrayName, and
            // so which key counts as first and which as second.
            for (int j = 0; j < names.length(); j++) {


                // Each key must map to an array. Any other value throws and stops the whole parse,
                // keeping only the beans added so far.
                JSONArray effects=jObj.getJSONArray(names.getString(j));

                StringArrayName.add(names.getString(j));

                for (int i = 0; i < effects.length(); i++) {

                    jsonObject = effects.getJSONObject(i);
                    BlendEffectBean blendEffectBean = new BlendEffectBean();
                    // Ties the bean to its key. The task uses it to choose the source photo or the
                    // running composite as input.
                    blendEffectBean.MainEffect=(String) names.get(j);

                    //Blur
                    try {
                        // Each effect group sits in its own try. A missing or malformed group
                        // leaves that group's bean fields unset and the remaining groups are still
                        // read.
                        blendEffectBean.setBlurStatus(jsonObject.getJSONObject("Blur").getString("Status"));
                        blendEffectBean.setBlurValue(jsonObject.getJSONObject("Blur").getString("Value"));
                    } catch (Exception e) {
                    }

                    //Pixelation
                    try {
                        blendEffectBean.setPixelationStatus(jsonObject.getJSONObject("Pixelation").getString("Status"));
                        blendEffectBean.setPixelationValue(jsonObject.getJSONObject("Pixelation").getString("Value"));
                    } catch (Exception e) {
                    }

                    //Sepia
                    try {
                        blendEffectBean.setSepiaStatus(jsonObject.getJSONObject("Sepia").getString("Status"));
                    } catch (Exception e) {
                    }
                    //Grayscale
                    try {
                        blendEffectBean.setGrayscaleStatus(jsonObject.getJSONObject("Grayscale").getString("Status"));
                    } catch (Exception e) {
                    }
                    //Monochrome
                    try {
                        blendEffectBean.setMonochromeStatus(jsonObject.getJSONObject("Monochrome").getString("Status"));
                    } catch (Exception e) {
                    }
                    //Sketch
                    try {
                        blendEffectBean.setSketchStatus(jsonObject.getJSONObject("Sketch").getString("Status"));
                    } catch (Exception e) {
                    }
                    //MaskName
                    try {
                        // Names are resolved by prefix. Each folder name that starts with MaskName
                        // matches, and since the loop does not stop, the last match in listing
                        // order wins. A MaskName of mask would match both mask.png and mask_2.png.
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getString("MaskName"))) {
                                blendEffectBean.setMaskName(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //Posterize
                    try {
                        blendEffectBean.setPosterizeStatus(jsonObject.getJSONObject("Posterize").getString("Status"));
                        blendEffectBean.setPosterizeValue(jsonObject.getJSONObject("Posterize").getString("Value"));
                    } catch (Exception e) {
                    }
                    //Curve
                    try {
                        blendEffectBean.setCurveStatus(jsonObject.getJSONObject("Curve").getString("Status"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("Curve").getString("DefaultFile"))) {
                                blendEffectBean.setCurveDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendDifference
                    try {
                        // Each blend group follows this pattern. It has a Status, an Opacity
                        // string that the task parses as an integer from 0 to 255 for
                        // adjustOpacity, and a DefaultFile prefix resolved against the folder in
                        // the same way as MaskName.
                        blendEffectBean.setBlendDifferenceStatus(jsonObject.getJSONObject("BlendDifference").getString("Status"));
                        blendEffectBean.setBlendDifferenceOpacity(jsonObject.getJSONObject("BlendDifference").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendDifference").getString("DefaultFile"))) {
                                blendEffectBean.setBlendDifferenceDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendColorBurn
                    try {
                        blendEffectBean.setBlendColorBurnStatus(jsonObject.getJSONObject("BlendColorBurn").getString("Status"));
                        blendEffectBean.setBlendColorBurnOpacity(jsonObject.getJSONObject("BlendColorBurn").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendColorBurn").getString("DefaultFile"))) {
                                blendEffectBean.setBlendColorBurnDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendDodge
                    try {
                        blendEffectBean.setBlendDodgeStatus(jsonObject.getJSONObject("BlendDodge").getString("Status"));
                        blendEffectBean.setBlendDodgeOpacity(jsonObject.getJSONObject("BlendDodge").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendDodge").getString("DefaultFile"))) {
                                blendEffectBean.setBlendDodgeDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendDarken
                    try {
                        blendEffectBean.setBlendDarkenStatus(jsonObject.getJSONObject("BlendDarken").getString("Status"));
                        blendEffectBean.setBlendDarkenOpacity(jsonObject.getJSONObject("BlendDarken").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendDarken").getString("DefaultFile"))) {
                                blendEffectBean.setBlendDarkenDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendDisolve
                    try {
                        blendEffectBean.setBlendDisolveStatus(jsonObject.getJSONObject("BlendDisolve").getString("Status"));
                        blendEffectBean.setBlendDisolveOpacity(jsonObject.getJSONObject("BlendDisolve").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendDisolve").getString("DefaultFile"))) {
                                blendEffectBean.setBlendDisolveDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendExclusion
                    try {
                        blendEffectBean.setBlendExclusionStatus(jsonObject.getJSONObject("BlendExclusion").getString("Status"));
                        blendEffectBean.setBlendExclusionOpacity(jsonObject.getJSONObject("BlendExclusion").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendExclusion").getString("DefaultFile"))) {
                                blendEffectBean.setBlendExclusionDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendHardLight
                    try {
                        blendEffectBean.setBlendHeardLightStatus(jsonObject.getJSONObject("BlendHardLight").getString("Status"));
                        blendEffectBean.setBlendHeardLightOpacity(jsonObject.getJSONObject("BlendHardLight").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendHardLight").getString("DefaultFile"))) {
                                blendEffectBean.setBlendHeardLightDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendLighten
                    try {
                        blendEffectBean.setBlendLightenStatus(jsonObject.getJSONObject("BlendLighten").getString("Status"));
                        blendEffectBean.setBlendLightenOpacity(jsonObject.getJSONObject("BlendLighten").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendLighten").getString("DefaultFile"))) {
                                blendEffectBean.setBlendLightenDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendAdd
                    try {
                        blendEffectBean.setBlendAddStatus(jsonObject.getJSONObject("BlendAdd").getString("Status"));
                        blendEffectBean.setBlendAddOpacity(jsonObject.getJSONObject("BlendAdd").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendAdd").getString("DefaultFile"))) {
                                blendEffectBean.setBlendAddDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendDivide
                    try {
                        blendEffectBean.setBlendDivideStatus(jsonObject.getJSONObject("BlendDivide").getString("Status"));
                        blendEffectBean.setBlendDivideOpacity(jsonObject.getJSONObject("BlendDivide").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendDivide").getString("DefaultFile"))) {
                                blendEffectBean.setBlendDivideDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendMultiply
                    try {
                        blendEffectBean.setBlendMultiplyStatus(jsonObject.getJSONObject("BlendMultiply").getString("Status"));
                        blendEffectBean.setBlendMultiplyOpacity(jsonObject.getJSONObject("BlendMultiply").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendMultiply").getString("DefaultFile"))) {
                                blendEffectBean.setBlendMultiplyDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendOverlay
                    try {
                        blendEffectBean.setBlendOverlayStatus(jsonObject.getJSONObject("BlendOverlay").getString("Status"));
                        blendEffectBean.setBlendOverlayOpacity(jsonObject.getJSONObject("BlendOverlay").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendOverlay").getString("DefaultFile"))) {
                                blendEffectBean.setBlendOverlayDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendScreen
                    try {
                        blendEffectBean.setBlendScreenStatus(jsonObject.getJSONObject("BlendScreen").getString("Status"));
                        blendEffectBean.setBlendScreenOpacity(jsonObject.getJSONObject("BlendScreen").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendScreen").getString("DefaultFile"))) {
                                blendEffectBean.setBlendScreenDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendAlpha
                    try {
                        blendEffectBean.setBlendAlphaStatus(jsonObject.getJSONObject("BlendAlpha").getString("Status"));
                        blendEffectBean.setBlendAlphaOpacity(jsonObject.getJSONObject("BlendAlpha").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendAlpha").getString("DefaultFile"))) {
                                blendEffectBean.setBlendAlphaDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendColor
                    try {
                        blendEffectBean.setBlendColorStatus(jsonObject.getJSONObject("BlendColor").getString("Status"));
                        blendEffectBean.setBlendColorOpacity(jsonObject.getJSONObject("BlendColor").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendColor").getString("DefaultFile"))) {
                                blendEffectBean.setBlendColorDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendHue
                    try {
                        blendEffectBean.setBlendHueStatus(jsonObject.getJSONObject("BlendHue").getString("Status"));
                        blendEffectBean.setBlendHueOpacity(jsonObject.getJSONObject("BlendHue").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendHue").getString("DefaultFile"))) {
                                blendEffectBean.setBlendHueDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendSaturation
                    try {
                        blendEffectBean.setBlendSaturationStatus(jsonObject.getJSONObject("BlendSaturation").getString("Status"));
                        blendEffectBean.setBlendSaturationOpacity(jsonObject.getJSONObject("BlendSaturation").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendSaturation").getString("DefaultFile"))) {
                                blendEffectBean.setBlendSaturationDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendLuminosity
                    try {
                        blendEffectBean.setBlendLuminosityStatus(jsonObject.getJSONObject("BlendLuminosity").getString("Status"));
                        blendEffectBean.setBlendLuminosityOpacity(jsonObject.getJSONObject("BlendLuminosity").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendLuminosity").getString("DefaultFile"))) {
                                blendEffectBean.setBlendLuminosityDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendLinearBurn
                    try {
                        blendEffectBean.setBlendLinearBurnStatus(jsonObject.getJSONObject("BlendLinearBurn").getString("Status"));
                        blendEffectBean.setBlendLinearBurnOpacity(jsonObject.getJSONObject("BlendLinearBurn").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendLinearBurn").getString("DefaultFile"))) {
                                blendEffectBean.setBlendLinearBurnDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendNormal
                    try {
                        // When a BlendNormal group is ON, the task uses its DefaultFile as the
                        // bean's whole layer instead of a filtered capture.
                        blendEffectBean.setBlendNormalStatus(jsonObject.getJSONObject("BlendNormal").getString("Status"));
                        blendEffectBean.setBlendNormalOpacity(jsonObject.getJSONObject("BlendNormal").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendNormal").getString("DefaultFile"))) {
                                blendEffectBean.setBlendNormalDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendSoftLight
                    try {
                        blendEffectBean.setBlendSoftLightStatus(jsonObject.getJSONObject("BlendSoftLight").getString("Status"));
                        blendEffectBean.setBlendSoftLightOpacity(jsonObject.getJSONObject("BlendSoftLight").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendSoftLight").getString("DefaultFile"))) {
                                blendEffectBean.setBlendSoftLightDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    //BlendSubtract
                    try {
                        blendEffectBean.setBlendSubtractStatus(jsonObject.getJSONObject("BlendSubtract").getString("Status"));
                        blendEffectBean.setBlendSubtractOpacity(jsonObject.getJSONObject("BlendSubtract").getString("Opacity"));
                        for (String file : listFiles) {
                            if (file.startsWith(jsonObject.getJSONObject("BlendSubtract").getString("DefaultFile"))) {
                                blendEffectBean.setBlendSubtractDefaultFile(file);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Added even when no group was read. Such a bean has no effect ON, so the task
                    // draws it as a layer of the unfiltered CommonUtilities.bitmap.
                    arrayList.add(blendEffectBean);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Reached whether or not the parse succeeded. With no beans, the task still clears the
            // old layers and loads the frame images.
            doMasking(PipName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Schedules the render. After a 1000 ms delay on the main thread, it shows
     * CommonUtilities.bitmap in imgBackMain and starts finalGPUAssignAsyncTask. The progress
     * dialog from startDecodingLatestCurveData stays open until the task ends.
     */
    public void doMasking(String PipName) throws IOException {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The task hides the two GPUImage views when it ends; they are shown again here, so
            // they can render before the next task captures from them.
            GPUImageViewCroppedImage.setVisibility(View.VISIBLE);
            GPUImageViewCroppedImage1.setVisibility(View.VISIBLE);
            // new Handler() binds to the looper of the calling thread, so this must run on the
            // main thread, as onCreateView and the click handlers do.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    try {

                    // The unfiltered photo goes under the composite before the layers are rebuilt.
                    imgBackMain.setImageBitmap(CommonUtilities.bitmap);

                    // A new task is made for each render because an AsyncTask instance can be
                    // executed only once.
                    finalGPUAssignAsyncTask g = new finalGPUAssignAsyncTask();
                    g.execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Multiplies the bitmap's alpha by the given opacity (0-255)
    public Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        // A mutable input is changed in place and returned. An immutable one is first copied to a
        // mutable ARGB_8888 bitmap, which leaves the original untouched.
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(mutableBitmap);
        // Keeps the low 8 bits of opacity and moves them into the alpha byte, with zero colour
        // channels. 128 gives 0x80000000, and 300 wraps to 300 & 0xFF = 44.
        int colour = (opacity & 0xFF) << 24;
        // DST_IN keeps the bitmap's pixels scaled by the source alpha. With opacity 128, an opaque
        // pixel ends at alpha 128 and a pixel at alpha 200 ends near 100.
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }


    /**
     * imgEdit does nothing. imgButtonImage flattens the work and opens the editor. imgReset1 asks
     * for confirmation and then shows the original photo. Any other id, such as imgReset, matches
     * no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgEdit:
                break;

            case R.id.imgButtonImage:

                try
                {
                // disableAll is called on the current sticker before the snapshot is drawn. Older
                // stickers are left as they are.
                if (mCurrentView != null) {
                    mCurrentView.disableAll();
                }
                // The intent below carries no extras. The flattened backgroundlayout is left in
                // the static CommonUtilities.FinalBitmap instead.
                CommonUtilities.FinalBitmap = getBitmapFromView(backgroundlayout);
                getActivity().startActivity(new Intent(getActivity(), EditorActivity.class));
                // finish removes the host activity from the back stack, so going back from the
                // editor does not return here.
                getActivity().finish();
                // Applies the slide animation after the new activity is started and the host is
                // finished.
                ActivityTransition.swipeLeft(getActivity());

                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;

            // The reset only covers the screen with the original photo, read from
            // CommonUtilities.ori_Uri, in imgwhenreset. The composite and stickers are not
            // removed, and a frame thumbnail click hides the overlay again.
            case R.id.imgReset1:
                ((PhotoFrameMainActivity)getActivity()).showResetDialog(getActivity(), new LocalBaseActivity.OnResetListner() {
                    @Override
                    public void onReset() {

                try
                {
                    // MediaStore decodes the full original image on the main thread. An
                    // IOException is printed and the overlay stays as it was.
                    final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), CommonUtilities.ori_Uri);
                    imgwhenreset.setVisibility(View.VISIBLE);
                    imgwhenreset.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                    }
                });

                break;
        }
    }


    /**
     * Static, so it relies on mContext, set by onCreateView. Each call builds a new dialog and
     * drops the reference to the previous one.
     */
    public static void showProgress()
    {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        // Back presses and outside touches cannot close it. It is closed through dismissProgress.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }


    /**
     * Closes the current dialog one second later if it is showing. Any exception, including a null
     * progress, is swallowed, so a call with no dialog does nothing.
     */
    public static void dismissProgress()
    {
        try {
            if (progress.isShowing()) {
                Handler handler = new Handler();
                // The Handler is created on the calling thread. The task calls this from
                // onPostExecute, which runs on the main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progress.dismiss();
                        } catch (Exception ex) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Renders a view apart from its on-screen layout. It is measured with an UNSPECIFIED spec,
     * laid out at the origin with that measured size, and drawn into a new ARGB_8888 bitmap. The
     * bitmap's size is the measured size, not the size on screen, and the view keeps the new
     * layout afterwards. Bitmap.createBitmap throws if either measured side is zero.
     */
    public Bitmap getBitmapFromView(View view) {
        // View.MeasureSpec.UNSPECIFIED passed as a whole spec means size 0 with no constraint, so
        // the view reports the size it wants.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The layout call moves the view to 0,0 in its parent's coordinates so it draws at the
        // bitmap's origin.
        view.layout(0,0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return returnedBitmap;
    }




    /**
     * Adds the sticker stored at path/name to backgroundlayout, makes it the current and selected
     * sticker, and opens the sticker bar. Each sticker gets its own click listener that points
     * imageSticker back at it, so the bar acts on whichever sticker was added or clicked last.
     */
    public void tap(String path, String name) {
        // The image is read from the folder and file name joined with a slash.
        final ImageSticker localImageSticker = new ImageSticker(getActivity(), CommonUtilities.getImage(getActivity(), path + "/" + name));

        backgroundlayout.addView(localImageSticker);
        // bringToFront raises backgroundlayout above its siblings in its parent, so the stickers
        // draw over them.
        backgroundlayout.bringToFront();
        // Ids count up from 1000, one per sticker, for the life of this fragment.
        localImageSticker.setId(count++);
        setCurrentEdit(localImageSticker);

        // Redraw and re-layout of the container so the new child appears at once. postInvalidate
        // queues one more redraw.
        backgroundlayout.invalidate();
        backgroundlayout.requestLayout();
        backgroundlayout.postInvalidate();

        // Targets the new sticker before stickerOperations wires the buttons.
        imageSticker = localImageSticker;
        // The main bar gives way to the sticker bar while this sticker is selected.
        bottomLayout.setVisibility(View.GONE);
        stickerOperationLayout.setVisibility(View.VISIBLE);
        stickerOperations();



        // A click on a placed sticker makes it the target again. disableall resets every sticker
        // first.
        localImageSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
                stickerOperationLayout.bringToFront();

                if (stickerOperationLayout.getVisibility() == View.GONE) {
                    stickerOperationLayout.setVisibility(View.VISIBLE);
                }
                // The old seek bar showed the previous sticker's opacity, so the bar is emptied
                // and closed until the opacity button is pressed again.
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.setVisibility(View.GONE);

                imageSticker = localImageSticker;
                stickerOperations();

            }
        });


        // When the sticker reports its own delete, both sticker bars close.
        localImageSticker.setOperationListener(new ImageSticker.OperationListener() {
            @Override
            public void onDeleteClick() {

                opacitySeekbarLayout.setVisibility(View.GONE);
                stickerOperationLayout.setVisibility(View.GONE);
            }
        });
    }


    private void setCurrentEdit(ImageSticker imageSticker) {
        mCurrentView = imageSticker;
    }


    /**
     * Sticker bar buttons, bound in FindControl. stickerOperations attaches their listeners.
     */
    ImageView stick_h_flip, stick_v_flip, stick_opacity;


    /**
     * Hides bottomLayout through clearOtherMenu and sets the four sticker-bar listeners. Each
     * listener reads imageSticker when clicked, so calling this again for another sticker only
     * swaps in equivalent listeners.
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

                // Starts from an empty bar so repeated clicks do not stack one seek bar on
                // another.
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.invalidate();
                opacitySeekbarLayout.bringToFront();
                // Colours the bar with colorPrimary each time it is rebuilt.
                opacitySeekbarLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
                LinearLayout opacity_seekbar_layout = new LinearLayout(getActivity());
                opacity_seekbar_layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParamsOuter = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                opacity_seekbar_layout.setLayoutParams(layoutParamsOuter);
                opacity_seekbar_layout.setGravity(Gravity.CENTER);
                // Adds 25 dp side margins, converted by CommonUtilities.dpToPx, to the params
                // already set, then sets the same object again.
                layoutParamsOuter.setMargins(CommonUtilities.dpToPx(25), 0, CommonUtilities.dpToPx(25), 0);
                opacity_seekbar_layout.setLayoutParams(layoutParamsOuter);

                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setImageResource(R.drawable.st_opacity);

                imageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
                imageViewLayoutParams.rightMargin = CommonUtilities.dpToPx(20);
                imageView.setLayoutParams(imageViewLayoutParams);
                opacity_seekbar_layout.addView(imageView);
                // ---------------
                SeekBar seekbar = new SeekBar(getActivity());
                LinearLayout.LayoutParams pNameLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParamsOuter.gravity = Gravity.CENTER;
                // Opacity is a float from getOpacity; the seek bar scales it to 0-255.
                float stickerOpacity = imageSticker.getOpacity();

                Log.d("stickerOpacity", "op: " + stickerOpacity);
                seekbar.setLayoutParams(pNameLayoutParams);
                // The 0-255 range matches the alpha range. Progress is opacity × 255 truncated, so
                // an opacity of 0.5 shows as 127.
                seekbar.setMax(255);
                seekbar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
                seekbar.getThumb().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

                // setProgress runs before the listener is attached, so showing the current value
                // does not write it back to the sticker.
                seekbar.setProgress((int) (stickerOpacity * 255));
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int pos, boolean b) {
                        // Progress maps back through division by 255: 127 gives about 0.498 and
                        // 255 gives 1.0. The target is whichever sticker imageSticker refers to at
                        // the time of the change.
                        imageSticker.setOpacity(pos / 255.0f);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                opacity_seekbar_layout.addView(seekbar);
                opacitySeekbarLayout.addView(opacity_seekbar_layout);
                opacitySeekbarLayout.setVisibility(View.VISIBLE);
                opacitySeekbarLayout.invalidate();
            }
        });

        // Closes the sticker bar and shows the main bar again before asking the sticker to delete
        // itself.
        delete_sticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stickerOperationLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                // imageSticker still refers to this sticker afterwards, until another sticker is
                // added or clicked.
                imageSticker.delete();
            }
        });
    }


    public void clearOtherMenu() {

        bottomLayout.setVisibility(View.GONE);
    }



    /**
     * Calls disableAll on each ImageSticker child of backgroundlayout. Other child views are
     * skipped.
     */
    public void disableall() {

        for (int i = 0; i < backgroundlayout.getChildCount(); i++) {
            if (backgroundlayout.getChildAt(i) instanceof ImageSticker) {
                ImageSticker sticker = (ImageSticker) backgroundlayout.getChildAt(i);
                sticker.disableAll();
            }
        }

    }



    /**
     * Lists the sticker files of one downloaded category. path is the category folder and each
     * list entry is a file name inside it. Clicking a thumbnail places that sticker through tap.
     */
    public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.ViewHolder> {


        private Context mContext;
        ArrayList<String> arrayList;
        private Activity activity;
        Display display;
        /**
         * Category folder, joined with each file name by a slash for both the preview and tap.
         */
        private final String path;
        int height;
        int width;
        int w;

        /**
         * The context must be an Activity, because the constructor casts it to read the display
         * size.
         */
        public StickerItemAdapter(Context context, ArrayList<String> arrayList, String path) {
            mContext = context;
            this.arrayList = arrayList;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            this.path = path;
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            // Replaced with the parent's context whenever a holder is created.
            mContext = parent.getContext();
            ViewHolder viewHolder = new ViewHolder(listItem);
            return viewHolder;
        }

        /**
         * Decodes the file on the main thread at each bind. The click uses the position captured
         * at bind time, which stays correct because each position has its own view type.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try
            {
                // Full path of this row's sticker file.
                String stickerPath = path + "/" + arrayList.get(position);
                // Local files need no download badge.
                holder.download_icon.setVisibility(View.GONE);
                Bitmap myBitmap = CommonUtilities.getImage(getActivity(), stickerPath);
                holder.imageView.setImageBitmap(myBitmap);
                holder.imageView.setTag(position);
                // Each click adds one more sticker, even when the same thumbnail is pressed twice.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            tap(path, arrayList.get(position));
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e)
            {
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
         * Returning the position makes each row its own view type. RecyclerView then reuses a
         * holder only for the same position, and creates a new holder for each row the first time
         * it is shown.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the preview image and download badge of the pip_buttom_sub_adapter_layout row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView;
            protected FrameLayout download_icon;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);
            }
        }

    }



    /**
     * Lists sticker categories. A category already on disk opens its stickers in
     * sticker_item_recycler_view; any other category opens StickerDownloadFragment for it.
     */
    public class StickerCatAdapter extends RecyclerView.Adapter<StickerCatAdapter.ViewHolder> {


        private Context mContext;
        ArrayList<StickersBean> arrayList;
        private Activity activity;
        Display display;
        int height;
        int width;
        int w;

        /**
         * As with the other adapters, the context is cast to Activity to read the display size.
         */
        public StickerCatAdapter(Context context, ArrayList<StickersBean> arrayList) {
            mContext = context;
            this.arrayList = arrayList;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            ViewHolder viewHolder = new ViewHolder(listItem);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try
            {
                // Category and item names build the local folder path: download path + Stickers +
                // category + "/" + item.
                final StickersBean stickersBean = arrayList.get(position);
                final String CategaryName = stickersBean.getSub_category_name();
                final String pipname = stickersBean.getItem_name();

                // The badge is shown again at each bind and hidden below when files are found.
                // ImageView.setColorFilter with a plain colour uses SRC_ATOP, so each preview's
                // opaque pixels draw in black.
                holder.download_icon.setVisibility(View.VISIBLE);
                holder.imageView.setColorFilter(getActivity().getResources().getColor(R.color.black));

                // The downloaded test is isStickersFileFound with false, the category name and the
                // item name. The local preview is picked by localPreview from the item folder,
                // with preview.png passed before preview.jpg, the reverse of the frame grid.
                if(CommonUtilities.isStickersFileFound(false, CategaryName, pipname))
                {
                    holder.download_icon.setVisibility(View.GONE);
                    Bitmap myBitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.localPreview(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + CategaryName + "/" + pipname, "preview.png", "preview.jpg"));
                    holder.imageView.setImageBitmap(myBitmap);
                }
                else
                {
                    // Rows not on disk keep the badge visible and show the download animation
                    // resource.
                    holder.ic_download.setImageResource(R.drawable.ic_download);
                    // The preview comes from the server base URL joined with the bean's preview
                    // path.
                    Picasso.with(mContext).load(CommonUtilities.getServerDefaultURL(getActivity()) + stickersBean.getPreview_image()).into(holder.imageView);
                }

                holder.imageView.setTag(""+position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            // The check runs again at click time, so a category downloaded after
                            // this row was bound opens directly.
                            if(CommonUtilities.isStickersFileFound(false, CategaryName, pipname))
                            {
                                // A new manager is needed because the field still holds the one
                                // attached to the category list, and a LayoutManager can belong to
                                // one RecyclerView at a time.
                                linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                sticker_item_recycler_view.setLayoutManager(linearLayoutManager);
                                String stickerPath = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + CategaryName + "/" + pipname;
                                // getStickers lists the entries of the item folder. Each entry is
                                // shown as one sticker thumbnail.
                                ArrayList<String> stickerList = CommonUtilities.getStickers(stickerPath);
                                StickerItemAdapter stickerItemAdapter = new StickerItemAdapter(getActivity(), stickerList, stickerPath);
                                sticker_item_recycler_view.setAdapter(stickerItemAdapter);
                                sticker_item_recycler_view.setVisibility(View.VISIBLE);
                                // The sticker list takes the place of the category list. fab stays
                                // as it was.
                                sticker_cat_recycler_view.setVisibility(View.GONE);
                            }
                            else
                            {
                                // Opens the download screen for this category in R.id.Container.
                                // Because it goes on the back stack, back removes it.
                                FragmentManager fragmentManager = getFragmentManager();
                                StickerDownloadFragment stickerDownloadFragment = new StickerDownloadFragment();
                                fragmentManager.beginTransaction().add(R.id.Container, stickerDownloadFragment).addToBackStack(null).commit();
                                // FragmentTransaction.commit schedules the transaction instead of
                                // running it at once. The SCID argument set right after it is
                                // therefore in place before the fragment's creation callbacks run.
                                Bundle bundle = new Bundle();
                                bundle.putString("SCID", stickersBean.getId());
                                stickerDownloadFragment.setArguments(bundle);
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e)
            {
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

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView;
            FrameLayout download_icon;
            LottieAnimationView ic_download;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);
                ic_download = (LottieAnimationView) itemView.findViewById(R.id.ic_download);
            }
        }

    }



    /**
     * Lists photo frames. A frame already on disk is selected at once. For a frame that is not,
     * the rating dialog comes first, then a download whose dialog GetDownloadCompleted updates.
     * Without unlimited downloads, the purchase screen opens instead.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {


        private Context mContext;
        ArrayList<PhotoFramesBean> arrayList;
        private Activity activity;
        Display display;
        int height;
        int width;
        int w;
        /**
         * downloadDialog and btnDownload belong to the dialog opened last. The poll and the bind
         * code use whichever button is current.
         */
        Dialog downloadDialog;
        ActionProcessButton btnDownload;
        /**
         * A single Runnable instance is posted and removed each time, so handler.removeCallbacks
         * can cancel the pending poll.
         */
        private GetDownloadCompleted getDownloadCompleted;
        private Handler handler;

        /**
         * The Handler is created on the thread that builds the adapter, the main thread in
         * BindThemeData, so polls run there.
         */
        public GridAdapter(Context context, ArrayList<PhotoFramesBean> arrayList) {
            mContext = context;
            this.arrayList = arrayList;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            handler = new Handler();
            getDownloadCompleted = new GetDownloadCompleted();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            ViewHolder viewHolder = new ViewHolder(listItem);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try
            {
                // The bean at this position supplies the folder name used for both the disk check
                // and the preview path.
                final PhotoFramesBean photoFramesBean = arrayList.get(position);
                final String pipName = photoFramesBean.getItem_name();

                // The badge is shown again on each bind and hidden when a preview file is found.
                holder.download_icon.setVisibility(View.VISIBLE);

                // Either preview file counts as downloaded; the bitmap is read from preview.jpg,
                // or from preview.png when there is no jpg.
                if(CommonUtilities.isFrameFileFound(pipName,"preview.jpg") || CommonUtilities.isFrameFileFound(pipName,"preview.png"))
                {
                    holder.download_icon.setVisibility(View.GONE);
                    Bitmap myBitmap = CommonUtilities.getImage(getActivity(),CommonUtilities.localPreview(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame+CommonUtilities.PhotoFrame_Cat + pipName, "preview.jpg", "preview.png"));
                    holder.imageView.setImageBitmap(myBitmap);
                }
                else
                {
                    holder.ic_download.setImageResource(R.drawable.ic_download);
                    // Remote preview with a placeholder shown until Picasso finishes.
                    Picasso.with(mContext).load(CommonUtilities.getServerDefaultURL(getActivity()) + photoFramesBean.getPreview_image()).placeholder(R.drawable.ic_apposhelf).into(holder.imageView);
                }

                // btnDownload is the dialog's button, not part of the row. Binding a row whose
                // position is in stack disables it and binding any other row enables it, so the
                // last row bound decides its state.
                if (stack.contains(position))
                {
                    if(btnDownload!=null) {
                        btnDownload.setEnabled(false);
                    }
                }
                else
                {
                    if(btnDownload!=null) {
                        btnDownload.setEnabled(true);
                    }
                }

                holder.imageView.setTag(""+position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any thumbnail click hides the reset overlay first.
                        imgwhenreset.setVisibility(View.GONE);
                        try
                        {
                            // The position is read from the tag set at bind, a decimal string such
                            // as "3".
                            final int positon = Integer.parseInt(view.getTag().toString());
                            final PhotoFramesBean photoFramesBean = arrayList.get(positon);
                            String pipName = arrayList.get(positon).getItem_name();

                            // A frame counts as usable when its folder has frame.jpg or frame.png.
                            // This differs from the preview files checked at bind, so a row can
                            // show no badge and still need a download.
                            if(CommonUtilities.isFrameFileFound(pipName,"frame.jpg") || CommonUtilities.isFrameFileFound(pipName,"frame.png"))
                            {
                                // The name is saved before the parse because
                                // startDecodingLatestCurveData reads it back from preferences.
                                appPrefs.setPipName(pipName);
                                startDecodingLatestCurveData();
                            }
                            else
                            {
                                // isUnlimitedDownload gates the download path. When it is false,
                                // InAppPurchaseActivity opens instead.
                                if(CommonUtilities.isUnlimitedDownload(getActivity()))
                                {
                                    ((PhotoFrameMainActivity)getActivity()).showRatingDialog(new LocalBaseActivity.OnRateListner() {
                                        @Override
                                        public void onReminderLater() {

                                            // The download starts from the rating dialog's
                                            // onReminderLater callback and needs a connection.
                                            if(cd.isConnectingToInternet())
                                            {
                                                // The task reference is kept so the dialog's close
                                                // button and the poll can check it or cancel it.
                                                downloadPhotoFrameFromServerAsync = (DownloadPhotoFrameFromServerAsync) new
                                                        DownloadPhotoFrameFromServerAsync(getActivity(), photoFramesBean, new DownloadPhotoFrameFromServerAsync.OnTaskStateListner() {
                                                    @Override
                                                    public void onTaskStarted() {
                                                        // Opens the dialog for the position captured at
                                                        // bind. The dialog also starts the poll.
                                                        OpenDownloadDialog(position);
                                                    }

                                                    @Override
                                                    public void onTaskCompleted() {
                                                        // Only raises the flag. The dialog changes when the
                                                        // poll next runs: at 2 s after it opened, then at 3
                                                        // s intervals.
                                                        FrameDownload = true;
                                                    }

                                                    @Override
                                                    public void onTaskFail() {
                                                        // A failed download stops the poll and closes its dialog.
                                                        handler.removeCallbacks(getDownloadCompleted);
                                                        if (downloadDialog != null)
                                                            downloadDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onTaskRunning() {

                                                    }
                                                }).execute();
                                            }
                                            else
                                            {
                                                ((PhotoFrameMainActivity)getActivity()).showNoInternetDialog(getActivity());
                                            }

                                        }
                                    });
                                }
                                else {
                                    // Without unlimited downloads, the purchase screen opens with
                                    // the usual slide animation.
                                    getActivity().startActivity(new Intent(getActivity(), InAppPurchaseActivity.class));
                                    ActivityTransition.swipeLeft(getActivity());
                                }
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Builds the download dialog, fills its ad slot and starts the poll. pos is the frame that
         * the dialog's button selects once that frame's file exists.
         */
        private void OpenDownloadDialog(final int pos)
        {
            downloadDialog = new Dialog(getActivity());
            downloadDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
            // requestWindowFeature must be called before setContentView, so the no-title request
            // comes first.
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            downloadDialog.setContentView(R.layout.frame_download_dialog);
            // The ad container inside the dialog layout gets a medium banner.
            RelativeLayout nativead_layout = (RelativeLayout)downloadDialog. findViewById(R.id.native_ads);

            ads.Admob_medium_Banner(getContext(), nativead_layout);

            // Stored in the adapter field so the poll and onBindViewHolder can change its state.
            btnDownload = (ActionProcessButton) downloadDialog.findViewById(R.id.btnDownload);

            ImageView btnCancel = (ImageView) downloadDialog.findViewById(R.id.img_close);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancelling is skipped for a task that already reports cancelled. The poll
                    // sees the cancellation and stops at its next run.
                    if(downloadPhotoFrameFromServerAsync!=null && !downloadPhotoFrameFromServerAsync.isCancelled())
                        downloadPhotoFrameFromServerAsync.cancel(true);
                    // Rebinding the rows recomputes their badges from what is on disk.
                    if(gridAdapter!=null) gridAdapter.notifyDataSetChanged();
                    downloadDialog.dismiss();
                }
            });


            // First check 2 s after the dialog opens, then every 3 s, at 2, 5, 8 s and so on,
            // until the flag is seen or the poll stops.
            handler.postDelayed(getDownloadCompleted, 2000);
            // ENDLESS mode with progress 10 while waiting. The poll sets progress to 100 when the
            // download is done.
            btnDownload.setMode(ActionProcessButton.Mode.ENDLESS);
            btnDownload.setProgress(10);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog closes on any press. The frame is selected only if its frame file
                    // exists by then.
                    downloadDialog.dismiss();

                    try {
                        String pipName = arrayList.get(pos).getItem_name();
                        // Uses the same frame.jpg or frame.png test as the thumbnail click.
                        if(CommonUtilities.isFrameFileFound(pipName,"frame.jpg") || CommonUtilities.isFrameFileFound(pipName,"frame.png"))
                        {
                            appPrefs.setPipName(pipName);
                            startDecodingLatestCurveData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Back presses and outside touches leave the dialog open. The close icon or the button
            // closes it.
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the preview image, the download badge and the badge's animation view of one frame
         * row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView;
            protected FrameLayout download_icon;
            protected LottieAnimationView ic_download;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);
                ic_download = (LottieAnimationView) itemView.findViewById(R.id.ic_download);
            }
        }


        // Polls until the frame download has finished, then enables the download button
        class GetDownloadCompleted implements Runnable {
            /**
             * Keeps at most one pending instance by removing it before reposting, and checks again
             * every 3 seconds until FrameDownload is set, the download is cancelled or the
             * fragment is gone. FrameDownload is then reset, so the next download must set it
             * again.
             */
            @Override
            public void run() {
                // Runs on the handler's main thread, so it reads the flag set by the task's
                // callback there.
                if(FrameDownload){
                    Log.e("GetDownloadCompleted","FrameDownload "+FrameDownload+" Ads "+Ads);
                    FrameDownload=false;
                    // Changes the button of the latest dialog to its done state.
                    btnDownload.setProgress(100);
                    btnDownload.setEnabled(true);
                    // Rebinding the rows lets the downloaded frame's row drop its badge.
                    notifyDataSetChanged();
                    handler.removeCallbacks(getDownloadCompleted);
                } else if(!downloadPhotoFrameFromServerAsync.isCancelled() && isAdded())
                {
                    // If the task was cancelled or the fragment is detached, neither branch
                    // reposts, and the poll ends without changing the button.
                    Log.e("GetDownloadCompleted","FrameDownload "+FrameDownload+" Ads "+Ads);
                    handler.removeCallbacks(getDownloadCompleted);
                    handler.postDelayed(getDownloadCompleted, 3000);
                }
            }
        }

    }


    /**
     * Its work sits in onPostExecute, which runs on the main thread as view and GPUImageView calls
     * require. doInBackground returns at once, so the task only delays the work to a later
     * main-thread step. Beans are rendered in arrayList order, and each adds one layer on top of
     * the previous ones.
     */
    public class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Bean being rendered; reassigned at each pass of the loop.
         */
        BlendEffectBean blendEffectBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The previous frame's layers go.
            RL_MagicEffect.removeAllViews();

            // With no beans the loop is skipped and only the frame images are added.
            for (int i = 0; i < arrayList.size(); i++) {

                blendEffectBean = arrayList.get(i);
                // Filters are added in a fixed order: blur, grayscale, screen, pixelation, sepia,
                // sketch, posterize, then the remaining blends. The order in the JSON does not
                // change it.
                filterGroup = new GPUImageFilterGroup();

                // A first-key bean filters a bitmap made from CommonUtilities.bitmap. A second-key
                // bean filters CommonUtilities.GPUImagebitmap, the stack snapshot taken after the
                // previous layer. For keys [A, B] and beans A, A, B, the B bean works on the stack
                // that holds both A layers.
                if (blendEffectBean.MainEffect.equals(StringArrayName.get(0))) {
                    GPUImageViewCroppedImage.setImage(Bitmap.createBitmap( CommonUtilities.bitmap ));
                } else if (blendEffectBean.MainEffect.equals(StringArrayName.get(1))) {
                    // The composite enters the second view as it is, with no new bitmap made from
                    // it.
                    GPUImageViewCroppedImage1.setImage(CommonUtilities.GPUImagebitmap);
                }

                // flag is raised when at least one effect has Status ON. It is raised before that
                // effect's files are loaded, so it stays raised even if the load then fails.
                boolean flag=false;
                // Raised only by this bean's BlendNormal: its layer is then the background itself.
                boolean isBackground=false;

                ////Blur
                try {
                    // Status must equal ON exactly. Any exception in an effect's block, such as
                    // from a missing file or a bad number, skips that filter, and the empty catch
                    // hides the error.
                    if (blendEffectBean.getBlurStatus().equals("ON")) {
                        flag=true;
                        // The value is parsed as an integer and widened to float, so 5 gives a
                        // blur size of 5.0f. A value of 2.5 throws and leaves blur out.
                        float value = Integer.parseInt(blendEffectBean.getBlurValue());
                        blurFilter = new GPUImageGaussianBlurFilter(value);
                        filterGroup.addFilter(blurFilter);

                    }
                } catch (Exception e) {
                }

                //Grayscale
                try{
                    if (blendEffectBean.getGrayscaleStatus().equals("ON")) {
                        flag=true;
                        // Saturation 0.0 removes all colour, which gives grayscale.
                        GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(0.0f);
                        filterGroup.addFilter(saturationFilter);
                    }
                }catch (Exception e){}


                //blendScreen
                try{
                    // Screen is added third, right after grayscale, before the other blends.
                    if (blendEffectBean.getBlendScreenStatus().equals("ON"))
                    {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendScreenDefaultFile());
                        // Each blend loads its DefaultFile from the frame folder, scales it to the
                        // DisplayWidth square without filtering, and fades it by its Opacity
                        // through adjustOpacity. The faded bitmap is the filter's second input, so
                        // an Opacity of 128 halves its alpha.
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageScreenBlendFilter screenBlendFilter = new GPUImageScreenBlendFilter();
                        // Opacity is parsed as an integer. adjustOpacity keeps its low 8 bits, so
                        // 255 leaves the image as it is and 0 makes it fully transparent.
                        screenBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendScreenOpacity())));

                        filterGroup.addFilter(screenBlendFilter);

                    }
                }catch (Exception e){}


                //Pixelation
                try{
                    if (blendEffectBean.getPixelationStatus().equals("ON")) {
                        flag=true;
                        pixelationFilter = new GPUImagePixelationFilter();
                        // Pixel size is parsed as a float, unlike blur and posterize.
                        pixelationFilter.setPixel(Float.parseFloat(blendEffectBean.getPixelationValue()));
                        filterGroup.addFilter(pixelationFilter);
                    }
                }catch (Exception e){}

                //Sepia
                try {
                    if (blendEffectBean.getSepiaStatus().equals("ON")) {
                        flag=true;
                        // Sepia intensity 1.0 applies the full effect.
                        sepiaFilter = new GPUImageSepiaFilter(1.0f);
                        filterGroup.addFilter(sepiaFilter);
                    }
                } catch (Exception e) {
                }

                //Sketch
                try {
                    if (blendEffectBean.getSketchStatus().equals("ON")) {
                        flag=true;
                        sketchFilter = new GPUImageSketchFilter();
                        filterGroup.addFilter(sketchFilter);
                    }
                } catch (Exception e) {
                }
                //Posterize
                try {
                    if (blendEffectBean.getPosterizeStatus().equals("ON")) {
                        flag=true;
                        // The number of colour levels is parsed as an integer.
                        posterizeFilter = new GPUImagePosterizeFilter(Integer.parseInt(blendEffectBean.getPosterizeValue()));
                        filterGroup.addFilter(posterizeFilter);
                    }
                } catch (Exception e) {
                }
                //BlendDifference
                try {

                    // The remaining blends repeat the screen pattern, each with its own filter
                    // class and bean fields.
                    if (blendEffectBean.getBlendDifferenceStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendDifferenceDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageDifferenceBlendFilter differenceBlendFilter = new GPUImageDifferenceBlendFilter();
                       differenceBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendDifferenceOpacity())));

                        filterGroup.addFilter(differenceBlendFilter);

                    }

                } catch (Exception e) {
                }
                //BlendColorBurn
                try {
                    if (blendEffectBean.getBlendColorBurnStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendColorBurnDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageColorBurnBlendFilter colorBurnBlendFilter = new GPUImageColorBurnBlendFilter();
                        colorBurnBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendColorBurnOpacity())));
                        filterGroup.addFilter(colorBurnBlendFilter);
                    }
                } catch (Exception e) {}
                //BlendColorDodge
                try {

                    if (blendEffectBean.getBlendDodgeStatus().equals("ON"))
                    {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendDodgeDefaultFile());

                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageColorDodgeBlendFilter colorDodgeBlendFilter = new GPUImageColorDodgeBlendFilter();
                        colorDodgeBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendDodgeOpacity())));
                        filterGroup.addFilter(colorDodgeBlendFilter);
                    }
                } catch (Exception e) {
                }
                //BlendDarken
                try {
                    if (blendEffectBean.getBlendDarkenStatus().equals("ON"))
                    {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendDarkenDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageDarkenBlendFilter darkenBlendFilter = new GPUImageDarkenBlendFilter();
                        darkenBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendDarkenOpacity())));
                        filterGroup.addFilter(darkenBlendFilter);
                    }
                } catch (Exception e) {
                }
                //BlendDisolve
                try {
                    if (blendEffectBean.getBlendDisolveStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendDisolveDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageDissolveBlendFilter dissolveBlendFilter = new GPUImageDissolveBlendFilter();
                        dissolveBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendDisolveOpacity())));
                        filterGroup.addFilter(dissolveBlendFilter);
                    }
                } catch (Exception e) {
                }
                //BlendExclusion
                try {
                    if (blendEffectBean.getBlendExclusionStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendExclusionDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);
                        GPUImageExclusionBlendFilter exclusionBlendFilter = new GPUImageExclusionBlendFilter();
                        exclusionBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendExclusionOpacity())));
                        filterGroup.addFilter(exclusionBlendFilter);
                    }
                } catch (Exception e) {
                }
                //BlendHeardLight
                try {
                    if (blendEffectBean.getBlendHeardLightStatus().equals("ON")) {
                        flag=true;

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendHeardLightDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageHardLightBlendFilter hardLightBlendFilter = new GPUImageHardLightBlendFilter();
                        hardLightBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendHeardLightOpacity())));
                        filterGroup.addFilter(hardLightBlendFilter);
                    }
                } catch (Exception e) {
                }
                //BlendLighten
                try {
                    if (blendEffectBean.getBlendLightenStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendLightenDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageLightenBlendFilter lightenBlendFilter = new GPUImageLightenBlendFilter();
                        lightenBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendLightenOpacity())));
                        filterGroup.addFilter(lightenBlendFilter);
                    }
                } catch (Exception e) {
                }
                //BlendAdd
                try {
                    if (blendEffectBean.getBlendAddStatus().equals("ON"))
                    {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendAddDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageAddBlendFilter addBlendFilter = new GPUImageAddBlendFilter();
                        addBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendAddOpacity())));
                        filterGroup.addFilter(addBlendFilter);
                    }
                } catch (Exception e){    }
                //BlendDivide
                try {
                    if (blendEffectBean.getBlendDivideStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendDivideDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageDivideBlendFilter divideBlendFilter = new GPUImageDivideBlendFilter();
                        divideBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendDivideOpacity())));
                        filterGroup.addFilter(divideBlendFilter);
                    }
                } catch (Exception e) {
                }
                //BlendMultiply
                try {
                    if (blendEffectBean.getBlendMultiplyStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendMultiplyDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);
                        GPUImageMultiplyBlendFilter multiplyBlendFilter = new GPUImageMultiplyBlendFilter();
                        multiplyBlendFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendMultiplyOpacity())));
                        filterGroup.addFilter(multiplyBlendFilter);
                    }
                } catch (Exception e) {
                }
                //BlendOverlay
                try {
                    if (blendEffectBean.getBlendOverlayStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendOverlayDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageOverlayBlendFilter overlayFilter = new GPUImageOverlayBlendFilter();
                        overlayFilter.setBitmap(adjustOpacity(bitmap, Integer.parseInt(blendEffectBean.getBlendOverlayOpacity())));
                        filterGroup.addFilter(overlayFilter);

                    }
                } catch (Exception e) {
                }
                //BlendColor
                try {
                    if (blendEffectBean.getBlendColorStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendColorDefaultFile());

                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageColorBlendFilter colorFilter = new GPUImageColorBlendFilter();
                        colorFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendColorOpacity())));
                        filterGroup.addFilter(colorFilter);
                    }
                } catch (Exception e) {
                }
                //BlendHue
                try {
                    if (blendEffectBean.getBlendHueStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendHueDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageHueBlendFilter hueFilter = new GPUImageHueBlendFilter();
                        hueFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendHueOpacity())));
                        filterGroup.addFilter(hueFilter);
                    }
                } catch (Exception e) {
                }
                //BlendSaturation
                try {
                    if (blendEffectBean.getBlendSaturationStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendSaturationDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageSaturationBlendFilter saturationFilter = new GPUImageSaturationBlendFilter();

                        saturationFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendSaturationOpacity())));
                        filterGroup.addFilter(saturationFilter);
                    }
                } catch (Exception e) {
                }
                //BlendLuminosity
                try {
                    if (blendEffectBean.getBlendLuminosityStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendLuminosityDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageLuminosityBlendFilter luminosityFilter = new GPUImageLuminosityBlendFilter();
                        luminosityFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendLuminosityOpacity())));
                        filterGroup.addFilter(luminosityFilter);

                    }
                } catch (Exception e) {
                }
                //BlendLinearBurn
                try {
                    if (blendEffectBean.getBlendLinearBurnStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendLinearBurnDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageLinearBurnBlendFilter linearBurnFilter = new GPUImageLinearBurnBlendFilter();
                        linearBurnFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendLinearBurnOpacity())));
                        filterGroup.addFilter(linearBurnFilter);
                    }
                } catch (Exception e) {
                }
                //BlendSoftLight
                try {
                    if (blendEffectBean.getBlendSoftLightStatus().equals("ON")) {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendSoftLightDefaultFile());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);

                        GPUImageSoftLightBlendFilter softLightFilter = new GPUImageSoftLightBlendFilter();
                        softLightFilter.setBitmap(adjustOpacity(bitmap,Integer.parseInt(blendEffectBean.getBlendSoftLightOpacity())));
                        filterGroup.addFilter(softLightFilter);
                    }
                } catch (Exception e) {
                }
                //BlendNormal
                Bitmap GPUImagebitmap = null;
                try {
                    // A BlendNormal bean loads its DefaultFile as `background`, shows it in
                    // GPUImageViewCroppedImage and raises isBackground. The branch below
                    // then uses `background` as this bean's output.
                    if (blendEffectBean.getBlendNormalStatus().equals("ON"))
                    {
                        flag=true;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // isBackground is set before the file loads. If the load fails, the branch
                        // below uses whatever background holds at that point.
                        isBackground=true;
                        background = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getBlendNormalDefaultFile());
                        // Scaled to the same square as the layer so it fills it exactly.
                        background = Bitmap.createScaledBitmap(background, DisplayWidth, DisplayWidth, false);

                        // The first GPUImage view now shows the background instead of the photo,
                        // for the capture just below.
                        GPUImageViewCroppedImage.setImage(Bitmap.createBitmap( background ));

                        // capture returns the view's current render as a bitmap. The key branches
                        // below assign GPUImagebitmap again, so this value is used only for beans
                        // under other keys.
                        GPUImagebitmap = GPUImageViewCroppedImage.capture();

                    }
                } catch (Exception e) {
                }

                try {

                    // Neither branch runs for a bean under a third or later key, so its layer
                    // shows GPUImagebitmap as BlendNormal left it, or null.
                    if (blendEffectBean.MainEffect.equals(StringArrayName.get(0))) {
                        if(flag)
                        {
                            // With isBackground, the bean's output is the BlendNormal
                            // background bitmap itself and filterGroup is not applied.
                            if(!isBackground)
                            {
                                GPUImageViewCroppedImage.setFilter(filterGroup);
                                // The capture gives the source photo with the bean's filter group
                                // applied.
                                GPUImagebitmap = GPUImageViewCroppedImage.capture();
                            }else
                            {
                                GPUImagebitmap = background;
                            }


                        }else
                        {
                            // With no effect ON the layer is the unfiltered
                            // CommonUtilities.bitmap.
                            GPUImagebitmap=CommonUtilities.bitmap;
                        }

                    } else if (blendEffectBean.MainEffect.equals(StringArrayName.get(1)))
                    {
                        if(flag)
                        {
                            if(!isBackground)
                            {
                                GPUImageViewCroppedImage1.setFilter(filterGroup);
                            }
                            // In this branch the filter and the capture both use
                            // GPUImageViewCroppedImage1, the view loaded with the previous
                            // composite at the top of the loop.
                            GPUImagebitmap = GPUImageViewCroppedImage1.capture();
                        }else
                        {
                            // As with first-key beans, a second-key bean with no effect ON draws
                            // the unfiltered photo, not the composite.
                            GPUImagebitmap=CommonUtilities.bitmap;
                        }
                    }

                    // Each bean gets a new layer from clg_layout_mask_raw, which holds an image
                    // inside a MaskableFrameLayout.
                    View layer = getActivity().getLayoutInflater().inflate(R.layout.clg_layout_mask_raw, null, false);
                    ImageView imgCroppdImage = (ImageView) layer.findViewById(R.id.imgCroppdImage);
                    // Image and mask container both use the DisplayWidth square, so image and mask
                    // line up pixel for pixel.
                    FrameLayout.LayoutParams croppedImageParams = new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth);
                    imgCroppdImage.setLayoutParams(croppedImageParams);
                    imgCroppdImage.setAdjustViewBounds(true);

                    // Receives the mask bitmap below through setMask when the bean names one.
                    MaskableFrameLayout imgMaskableFrameLayout = (MaskableFrameLayout) layer.findViewById(R.id.imgMaskableFrameLayout);

                    FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth);
                    imgMaskableFrameLayout.setLayoutParams(maskParams);
                    imgMaskableFrameLayout.setDrawingCacheEnabled(true);
                    imgMaskableFrameLayout.buildDrawingCache();


                    // Set here so a layer without a mask still shows its image.
                    imgCroppdImage.setImageBitmap(GPUImagebitmap);

                    // Without a MaskName the layer keeps the full square. With one, the mask file
                    // is scaled to that same square before setMask.
                    if (blendEffectBean.getMaskName() != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        imgCroppdImage.setImageBitmap(GPUImagebitmap);


                        // The mask path uses the folder name resolved by prefix during the parse.
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + blendEffectBean.getMaskName());
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);
                        // The BitmapDrawable uses mContext's resources for density.
                        imgMaskableFrameLayout.setMask(new BitmapDrawable(mContext.getResources(), bitmap));
                    }
                    // The returned bitmap is not kept. The call measures and lays out the layer
                    // before it is added.
                    getBitmapFromView(layer);
                    // Later layers are added after earlier ones, so they draw on top.
                    RL_MagicEffect.addView(layer);
                    // The snapshot of the whole stack after this layer is the input for later
                    // second-key beans. It stays in CommonUtilities.GPUImagebitmap after the loop.
                    CommonUtilities.GPUImagebitmap = getBitmapFromView(RL_MagicEffect);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // After the layers, each file whose name starts with frame is stacked on top in
            // listing order, each scaled to the square.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth);
            try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    File frameDir = new File(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName);
                    // A missing folder gives a null list. The loop then throws, and the catch
                    // leaves the stack with no frame images.
                    String[] folderFiles = frameDir.list();

                    ArrayList<String> frameFiles = new ArrayList<>();

                    // Prefix match, so a folder with frame.jpg and frame.png adds both as
                    // overlays.
                    for (int i = 0; i < folderFiles.length; i++) {
                        if (folderFiles[i].startsWith("frame")) {
                            frameFiles.add(folderFiles[i]);
                        }
                    }

                    for (int i = 0; i < frameFiles.size(); i++) {
                        final ImageView imgView = new ImageView(mContext);
                        imgView.setLayoutParams(frameParams);
                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Each frame image is read from the same folder as the beans' files.
                        Bitmap bitmap = CommonUtilities.getImage(getActivity(), CommonUtilities.getSDCardDownloadPath() + CommonUtilities.PhotoFrame + CommonUtilities.PhotoFrame_Cat + PipName + "/" + frameFiles.get(i));
                        bitmap = Bitmap.createScaledBitmap(bitmap, DisplayWidth, DisplayWidth, false);
                        imgView.setImageBitmap(bitmap);
                        // ImageView.setAlpha(int) sets image alpha out of 255, so 200 draws the
                        // frame at about 78% opacity.
                        imgView.setAlpha(200);
                        // imgframe ends up showing the last frame in listing order.
                        imgframe.setImageBitmap(bitmap);
                        // Add the ImageView to the Layout
                        RL_MagicEffect.addView(imgView);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Square params shared by the stack and the base photo.
            FrameLayout.LayoutParams squareParams = new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth);


            // RL_MagicEffect and imgBackMain get the same DisplayWidth square so the composite and
            // the photo cover the same area.
            RL_MagicEffect.setLayoutParams(squareParams);

            imgBackMain.setAdjustViewBounds(true);
            // The photo keeps its aspect ratio inside the square.
            imgBackMain.setLayoutParams(squareParams);


            GPUImageViewCroppedImage.setVisibility(View.GONE);
            GPUImageViewCroppedImage1.setVisibility(View.GONE);

            // Closes the dialog opened by startDecodingLatestCurveData one second from now.
            dismissProgress();

        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

    }

}
