/*
 * Edits the bitmap held in CommonUtilities.FinalBitmap. A GPUImageView shows it through a group of
 * tone curve, contrast, brightness, saturation, vignette and sharpen filters, and the user places
 * sticker and text bitmaps over it as ImageSticker views. One shared seek bar drives whichever
 * filter the flag string names, and the Prev* fields keep each filter's last value so panels can
 * reopen and reset. The static Counter records which bottom panel is open; the header check button
 * and back press read it to slide that panel back, and Counter 0 on the check button starts
 * SaveImage. Saving captures the filtered image, draws the sticker container over it, writes a
 * JPEG, registers it with MediaStore and opens FinalImageActivity with the saved path. Many views,
 * mContext and the animation live in static fields so the static flyOut and flyIn helpers can use
 * them; onCreate must set them before any panel moves.
 */
package com.brivarix.camera.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.brivarix.Store.ArrayLists.StickerMainCatList;
import com.brivarix.Store.Bean.StickerMainCatBean;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class1;
import com.brivarix.camera.InstaSquareModule.bean.ImageFilter;
import com.brivarix.camera.NewStoreData.NewStoreActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.StickerWithScale.ImageSticker;
import com.brivarix.camera.TextDialog.TextDialogClass;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class EditorActivity extends LocalBaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Each adjuster wraps one filter of the group built in setFilters and receives the raw seek
     * bar progress through adjust. setFilters replaces all five, so after a reset they point at
     * the new filters.
     */
    private ImageFilter.FilterAdjuster mContrastFilterAdjuster;
    private ImageFilter.FilterAdjuster mBrightnessFilterAdjuster;
    private ImageFilter.FilterAdjuster mSaturationFilterAdjuster;
    private ImageFilter.FilterAdjuster mVignetteFilterAdjuster;
    private ImageFilter.FilterAdjuster mSharpnessFilterAdjuster;
    /**
     * MainMenu is the bottom menu inflated in InflateBottomMenuLayout; SecondView is only ever
     * cleared, by clearData.
     */
    public static View MainMenu, SecondView, ThirdView;
    public static LinearLayout LL_Sticker, LL_Smileys, LL_MainMenu;
    public static LinearLayout fragment_Blur;
    private static int DisplayWidth, DisplayHeight;
    LottieAnimationView ic_clear;
    /**
     * Set in onCreate; the static flyOut and flyIn load their animations from it, so no panel can
     * slide before onCreate has run.
     */
    private static Context mContext;
    /**
     * Holds the animation most recently loaded by flyOut or flyIn; each call overwrites it.
     */
    private static Animation animation;
    public static RelativeLayout MainContainer;
    LinearLayout MainMenuContainer, LL_Brightness, LL_Contrast, LL_Abc;
    LinearLayout LL_Saturation, LL_Vignette, LL_Sharpness,     LL_Text,LL_Curve;
    RelativeLayout drawing_view_container;
    GPUImageView MainGPUImageView;
    GPUImageContrastFilter contrastFilter;
    TextDialogClass textDialogClass;
    GPUImageVignetteFilter vignetteFilter;
    GPUImageSaturationFilter saturationFilter;
    GPUImageSharpenFilter sharpnessFilter;
    GPUImageBrightnessFilter brightnessFilter;
    GPUImageToneCurveFilter curveFilter;
    GPUImageFilterGroup filterGroup;
    GPUImageTwoInputFilter blendFilter;
    ArrayList<String> FontsArrayList;
    ArrayList<String> ColorArrayList;
    public AppPrefs appPrefs;
    /**
     * Incremented once for every click that reaches onClick, whichever view was clicked.
     */
    public static int AddCounter;
    Advertisement_class1 ads1;
     ProgressDialog dia;
    /**
     * Set only by saveImageToSD after the bytes are written; SaveImage.onPostExecute treats null
     * as a failed save and keeps the editor open.
     */
    private String FinalURI;
    /**
     * The sticker added most recently through either tap method; SaveImage calls disableAll on it
     * before capturing.
     */
    public static ImageSticker mCurrentView;
    /**
     * The sticker the flip, opacity and delete buttons act on; changed when a sticker is added and
     * when one is tapped.
     */
    ImageSticker imageSticker;
    /**
     * Assigned only in the FIlterAdapter constructor; onActivityResult passes it back into new
     * adapters when the store returns.
     */
    StickerMainCatBean stickerMainCatBean;
    private ImageView img_sticker_store,stick_h_flip,stick_v_flip,stick_opacity,delete_sticker;

    public static RecyclerView Sticker_Category_recycler_view;
    public static RecyclerView Sticker_item_recycler_view;
    private HorizontalScrollView HScroll_Sticker_Category_recycler_view;

    LinearLayoutManager layoutManager;
    /**
     * Request codes for the store screen; onActivityResult compares them to decide which list to
     * rebuild.
     */
    private static final int REQ_CODE_Filter_STORE = 5;
    TextView txtProgressValue, txtMarginProgressValue;
    SeekBar seekbar, seekBarMargin;
    public static LottieAnimationView imgButtonImage,imgReset;
    private Bitmap smallImageBackgroud;

    public static final int REQ_CODE_STICKER_STORE = 3, REQ_CODE_TEXR_STORE = 4;
    public static LinearLayout bottomLayout;
    public static RelativeLayout stickerOperationLayout;

    public static LinearLayout opacitySeekbarLayout;

    /**
     * Panel state read by the check button and onBackPressed: 0 is the main menu, 2 the adjustment
     * bar, 3 a sticker, smiley or filter category list, 9 the sticker items of one pack and 12 the
     * typography category list.
     */
    public static int Counter;
    private int REQUEST_PLAY_STORE;
    private FrameLayout backgroundlayout;

    /**
     * Names the filter the shared seekbar drives: "Brightness", "Contrast", "Saturation",
     * "Vignette", "Sharpness" or "Opacity". Empty means progress changes reach no filter.
     */
    String flag = "";
    /**
     * PrevCurvePosition is reset with the others. The five values after it are the last progress
     * of each filter, restored when a panel reopens. Vignette starts at 75, which is also its bar
     * maximum.
     */
    int PrevCurvePosition = 0;
    int PrevBrightness = 50;
    int PrevContrast = 50;
    int PrevSaturation = 50;
    int PrevVignette = 75;
    int PrevSharpness = 50;
    /**
     * Next view id for a new sticker, starting at 1000 and rising by one per sticker.
     */
    int count = 1000;
    /**
     * Font file names under assets/fonts, filled by a background task started in onCreate; null
     * until that task finishes, or for good if listing fails.
     */
    List<String> staticFonts;
    /**
     * Absolute paths of the .ttf and .otf files found under the downloaded Fonts folder; passed to
     * the text dialog.
     */
    ArrayList<String> downLoadedFonts = new ArrayList<>();


    //sticker Data
    ArrayList<String> stickerCategory = new ArrayList<>();
    /**
     * Preview image paths of the sticker packs for the category last opened: stickerCategory from
     * the store folder and stickerCategory_d from the download folder. StickerCatAdapter refills
     * both in its constructor.
     */
    ArrayList<String> stickerCategory_d = new ArrayList<>();
    //filter
    ArrayList<String> filterPreview = new ArrayList<>();
    /**
     * Paths of .acv curve files, read together with filterPreview by index. Position i of
     * filterPreview uses curvesFilter[i], so the two lists line up only when each filter folder
     * holds one preview and one .acv file.
     */
    ArrayList<String> curvesFilter = new ArrayList<>();

    ArrayList<String> filterPreview_d = new ArrayList<>();
    ArrayList<String> curvesFilter_d = new ArrayList<>();
    LottieAnimationView ic_clear_margin;
    /**
     * The margin panel. onClick hides it on every click, and only the ic_clear_margin case shows
     * it again.
     */
    public static LinearLayout fragment_padding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate order matters: the views must be found before the container is sized, the menu
        // must be inflated before the seekbar is used, and setFilters must run before the vignette
        // adjuster is called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        ads1 = new Advertisement_class1();
        appPrefs = new AppPrefs(getActivity());
        try
        {
            // Set before anything can call flyOut, which loads its animation from this static
            // context.
            mContext = getActivity();
            FindControls();
            HeaderControl();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();
            // The container is sized to the bitmap's pixel width and height and centred, so
            // stickers lie over the image one pixel for one pixel. loadBitmapFromView later reads
            // these layout params as the size of the captured overlay.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtilities.FinalBitmap
                    .getWidth(), CommonUtilities.FinalBitmap.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            drawing_view_container.setLayoutParams(layoutParams);

            // The image is set first; setFilters then attaches the filter group that renders it.
            MainGPUImageView.setImage(CommonUtilities.FinalBitmap);

            InflateBottomMenuLayout();

            CurveImage();

            setFilters();

            // Touching the background deselects every sticker, hides the sticker tools and opacity
            // bar and shows the bottom menu again. Returning false leaves the event unconsumed, so
            // the layout's own touch handling still runs.
            backgroundlayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableall();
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
            // Only the vignette is pushed to its stored value here, to 75; the other filters start
            // at their neutral constructor values (contrast 1, brightness 0, saturation 1,
            // sharpness 0).
            mVignetteFilterAdjuster.adjust(PrevVignette);
        }
        catch (Exception Ex)
        {
            // Any exception during setup, including a null FinalBitmap, is only logged, and the
            // rest of onCreate still runs.
            Ex.printStackTrace();
        }

        // The store filter previews are scanned only here. The downloaded filters are scanned here
        // and again in every onResume, so the first start scans them twice.
        getFiltersPreviewData();
        getFiltersDownloadedData();

        // Asset fonts are listed on a background task, while downloaded fonts are read on the main
        // thread right away.
        listAssetFiles();
        getDownloadedFonts();

        RelativeLayout stickView_BannerAds = (RelativeLayout) findViewById(R.id.BannerAds);
        ads1.Fb_Banner_Ads(this, stickView_BannerAds);

    }


    /**
     * Wires the header's check button (imgButtonImage) and reset button (imgReset) to onClick and
     * sets their icons; the check button is tinted black.
     */
    public void HeaderControl() {
        imgButtonImage = (LottieAnimationView) findViewById(R.id.imgButtonImage);
        imgReset = (LottieAnimationView) findViewById(R.id.imgReset);
        imgReset.setVisibility(View.VISIBLE);
        imgButtonImage.setOnClickListener(this);
        imgReset.setOnClickListener(this);
        TextView txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
        imgReset.setImageResource(R.drawable.ic_rotate_new);

        imgButtonImage.setImageResource(R.drawable.ic_true);
        imgButtonImage.setColorFilter(Color.BLACK);


    }

    //region FindControls
    public void FindControls()
    {

        // Finds the views that come from activity_editor and sets up the margin bar. The sticker
        // tool views found here are shared by every sticker.
        bottomLayout = (LinearLayout) findViewById(R.id.buttom_layout);
        backgroundlayout = (FrameLayout) findViewById(R.id.backgroundlayout);
        stickerOperationLayout = (RelativeLayout) findViewById(R.id.stickerOperationLayout);
        opacitySeekbarLayout = (LinearLayout) findViewById(R.id.opacity_seekbar_layout);
        stick_h_flip = (ImageView) findViewById(R.id.flipHorizontal);
        stick_v_flip = (ImageView) findViewById(R.id.flipVertical);
        stick_opacity = (ImageView) findViewById(R.id.stickOpacity);
        delete_sticker = (ImageView) findViewById(R.id.stickDelete);
        MainGPUImageView = (GPUImageView) findViewById(R.id.MainGPUImageView);
        MainMenuContainer = (LinearLayout) findViewById(R.id.toolbar_area);
        drawing_view_container = (RelativeLayout) findViewById(R.id.drawing_view_container);
        MainContainer = (RelativeLayout) findViewById(R.id.MainContainer);

        fragment_padding =  (LinearLayout)findViewById(R.id.fragment_padding);
        ic_clear_margin = (LottieAnimationView)findViewById(R.id.ic_clear_margin);
        ic_clear_margin.setOnClickListener(this);
        seekBarMargin=(SeekBar)findViewById(R.id.seekBarMargin);
        seekBarMargin.setOnSeekBarChangeListener(this);
        txtMarginProgressValue = (TextView)findViewById(R.id.txtMarginProgressValue);

        ic_clear_margin.setImageResource(R.drawable.ic_rotate_new);
        ic_clear_margin.setColorFilter(Color.WHITE);
        seekBarMargin.setMax(255);
        // The listener is already attached, so this reports to onProgressChanged. seekbar is still
        // null at this point, so bar == seekbar is false and the default branch returns.
        seekBarMargin.setProgress(255);
        txtMarginProgressValue.setText("255");

    }

    public void CurveImage()
    {
        // smallImageBackgroud only keeps a reference to the same bitmap object, not a copy.
        smallImageBackgroud = CommonUtilities.FinalBitmap;
    }
    //endregion

    private void setFilters()
    {
        // Builds fresh filter objects and adjusters each time it is called, which is how reset
        // returns every filter to neutral. Filters run in the order they are added to the group:
        // curve, contrast, brightness, saturation, vignette, then sharpen.
        curveFilter = new GPUImageToneCurveFilter();
        contrastFilter = new GPUImageContrastFilter(1.0f);
        mContrastFilterAdjuster = new ImageFilter.FilterAdjuster(contrastFilter);
        brightnessFilter = new GPUImageBrightnessFilter(0.0f);
        mBrightnessFilterAdjuster = new ImageFilter.FilterAdjuster(brightnessFilter);
        saturationFilter = new GPUImageSaturationFilter(1.0f);
        mSaturationFilterAdjuster = new ImageFilter.FilterAdjuster(saturationFilter);
        PointF centerPoint = new PointF();

        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        // Vignette centred at the middle of the image (0.5, 0.5) with a black colour, start 0 and
        // end 1.
        vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0f, 1f);
        mVignetteFilterAdjuster = new ImageFilter.FilterAdjuster(vignetteFilter);
        sharpnessFilter = new GPUImageSharpenFilter(0.0f);
        mSharpnessFilterAdjuster = new ImageFilter.FilterAdjuster(sharpnessFilter);

        filterGroup = new GPUImageFilterGroup();

        filterGroup.addFilter(curveFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(vignetteFilter);
        filterGroup.addFilter(sharpnessFilter);
        filterGroup.addFilter(blendFilter);

        // Replaces whatever group the view had, so filters set on an older group stop rendering.
        MainGPUImageView.setFilter(filterGroup);
    }

    //region Initialize_MenuHave_ToolsMenu
    public  void InflateBottomMenuLayout()
    {
        try
        {
            // The menu is inflated with attachToRoot false and then added to MainMenuContainer by
            // hand. Every view below is looked up inside MainMenu, not in the activity layout.
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MainMenu = vi.inflate(R.layout.xpro_editor_menu, MainMenuContainer, false);
            MainMenuContainer.addView(MainMenu);
            ic_clear = (LottieAnimationView)MainMenu.findViewById(R.id.ic_clear);
            ic_clear.setImageResource(R.drawable.ic_rotate_new);


            LL_MainMenu = (LinearLayout)MainMenu.findViewById(R.id.LL_MainMenu);
            fragment_Blur = (LinearLayout)MainMenu.findViewById(R.id.fragment_Blur);
            LL_Sharpness = (LinearLayout)MainMenu.findViewById(R.id.LL_Sharpness);
            LL_Brightness = (LinearLayout)MainMenu.findViewById(R.id.LL_Brightness);
            LL_Contrast = (LinearLayout)MainMenu.findViewById(R.id.LL_Contrast);
            LL_Saturation = (LinearLayout)MainMenu.findViewById(R.id.LL_Saturation);
            LL_Vignette = (LinearLayout)MainMenu.findViewById(R.id.LL_Vignette);
            LL_Curve = (LinearLayout)MainMenu.findViewById(R.id.LL_Curve);
            LL_Sticker = (LinearLayout)MainMenu.findViewById(R.id.LL_Sticker);
            LL_Smileys = (LinearLayout)MainMenu.findViewById(R.id.LL_Smileys);
            LL_Abc = (LinearLayout)MainMenu.findViewById(R.id.LL_Abc);
            // The typography button is made visible here, so it shows whatever the layout sets as
            // its default visibility.
            LL_Abc.setVisibility(View.VISIBLE);
            LL_Text = (LinearLayout)MainMenu.findViewById(R.id.LL_Text);

            img_sticker_store = (ImageView)MainMenu.findViewById(R.id.img_sticker_store);

            HScroll_Sticker_Category_recycler_view = (HorizontalScrollView) MainMenu.findViewById(R.id.HScroll_Sticker_Category_recycler_view);
            Sticker_item_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.Sticker_recycler_view);
            Sticker_Category_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.Sticker_Category_recycler_view);

            seekbar = (SeekBar)MainMenu.findViewById(R.id.seekbar);
            txtProgressValue = (TextView)MainMenu.findViewById(R.id.txtProgressValue);

            LL_Curve.setOnClickListener(this);
            LL_Brightness.setOnClickListener(this);
            LL_Contrast.setOnClickListener(this);
            LL_Saturation.setOnClickListener(this);
            LL_Vignette.setOnClickListener(this);
            LL_Sharpness.setOnClickListener(this);
            LL_Text.setOnClickListener(this);
            ic_clear.setOnClickListener(this);
            LL_Sticker.setOnClickListener(this);
            LL_Smileys.setOnClickListener(this);
            LL_Abc.setOnClickListener(this);
            // This one seekbar serves all five adjustments; flag decides which filter its progress
            // reaches.
            seekbar.setOnSeekBarChangeListener(this);
            img_sticker_store.setOnClickListener(this);
      }
        catch (Exception E)
        {
            E.printStackTrace();
        }
    }
    //endregion

    /**
     * Opens the adjustment bar for one filter at its stored value. The flag must be set before
     * the progress is restored: setProgress calls onProgressChanged, and the flag decides which
     * filter receives the value. setMax reports the current progress too, so no filter is chosen
     * while it runs.
     */
    private void openAdjustment(String name, int max, int progress) {
        flyOut(LL_MainMenu, fragment_Blur);
        flag = "";
        seekbar.setMax(max);
        flag = name;
        seekbar.setProgress(progress);
        // When the bar already holds this value, setProgress reports nothing, so the label is set
        // here as well. For example, reopening Vignette at 75 on a 75-step bar leaves the progress
        // unchanged, and only this line shows "75%".
        txtProgressValue.setText(progress + "%");
        // Counter 2 makes the check button and back press slide fragment_Blur out and LL_MainMenu
        // back in.
        Counter = 2;
    }

    @Override
    public void onClick(View v)
    {
        AddCounter++;
        // The margin panel closes on any click; the ic_clear_margin case below reopens it.
        fragment_padding.setVisibility(View.GONE);
        switch (v.getId()) {

            case R.id.LL_Smileys:
                // The tag records the open category. The store button sends it as the "cat" extra,
                // and onActivityResult reuses it to rebuild the list.
                img_sticker_store.setTag("Smileys");
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                Sticker_Category_recycler_view.setLayoutManager(layoutManager);
                // The adapter constructor rescans the store and download folders for "Smileys", so
                // the shared preview lists now hold smiley packs.
                StickerCatAdapter stickerAdapter = new StickerCatAdapter(getActivity(), StickerMainCatList.getSmileys(), "Smileys");
                Sticker_Category_recycler_view.setAdapter(stickerAdapter);
                flyOut(LL_MainMenu, HScroll_Sticker_Category_recycler_view);
                Counter = 3;
                break;
            case R.id.LL_Sticker:
                img_sticker_store.setTag("Stickers");
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                Sticker_Category_recycler_view.setLayoutManager(layoutManager);
                StickerCatAdapter stickerAdapter1 = new StickerCatAdapter(getActivity(), StickerMainCatList.getStickers(), "Stickers");
                Sticker_Category_recycler_view.setAdapter(stickerAdapter1);
                flyOut(LL_MainMenu, HScroll_Sticker_Category_recycler_view);
                Counter = 3;
                break;
            case R.id.LL_Abc:
                img_sticker_store.setTag("Typography");
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                Sticker_Category_recycler_view.setLayoutManager(layoutManager);
                StickerCatAdapter stickerAdapter2 = new StickerCatAdapter(getActivity(), StickerMainCatList.getTypography(), "Typography");
                Sticker_Category_recycler_view.setAdapter(stickerAdapter2);
                flyOut(LL_MainMenu, HScroll_Sticker_Category_recycler_view);
                // Typography uses Counter 12 instead of 3; both slide the category list back to
                // the main menu.
                Counter = 12;
                break;

            case R.id.LL_Text:
                // staticFonts can still be null here if the asset listing task has not finished.
                // The rendered text comes back as a bitmap through finish and becomes a sticker
                // through tap(Bitmap).
                textDialogClass = new TextDialogClass(getActivity(), staticFonts, downLoadedFonts);
                textDialogClass.setDialogResult(new TextDialogClass.OnMyDialogResult() {
                    @Override
                    public void finish(Bitmap bitmap) {
                        tap(bitmap);
                    }
                });
                textDialogClass.show();
                break;

            case R.id.LL_Brightness:
                openAdjustment("Brightness", 100, PrevBrightness);
                break;

            case R.id.LL_Contrast:
                openAdjustment("Contrast", 100, PrevContrast);
                break;

            case R.id.LL_Saturation:
                openAdjustment("Saturation", 100, PrevSaturation);
                break;

            case R.id.LL_Vignette:
                openAdjustment("Vignette", 75, PrevVignette);
                break;

            case R.id.LL_Sharpness:
                openAdjustment("Sharpness", 50, PrevSharpness);
                break;

            case R.id.LL_Curve:
                img_sticker_store.setTag("Filters");
                layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                Sticker_Category_recycler_view.setLayoutManager(layoutManager);
                // The filter list reads the shared filterPreview and curvesFilter lists; picking
                // an entry loads that curve into curveFilter.
                FIlterAdapter curveAdapter = new FIlterAdapter(getActivity(), StickerMainCatList.getFilters());
                Sticker_Category_recycler_view.setAdapter(curveAdapter);
                flyOut(LL_MainMenu, HScroll_Sticker_Category_recycler_view);
                // Every stored adjustment is pushed into its filter again before the list shows,
                // so the image keeps the user's values while curves change.
                if (mContrastFilterAdjuster != null)
                    mContrastFilterAdjuster.adjust(PrevContrast);
                if (mSaturationFilterAdjuster != null)
                    mSaturationFilterAdjuster.adjust(PrevSaturation);
                if (mVignetteFilterAdjuster != null)
                    mVignetteFilterAdjuster.adjust(PrevVignette);
                if (mBrightnessFilterAdjuster != null)
                    mBrightnessFilterAdjuster.adjust(PrevBrightness);
                if (mSharpnessFilterAdjuster != null)
                    mSharpnessFilterAdjuster.adjust(PrevSharpness);

                MainGPUImageView.requestRender();
                Counter = 3;
                break;


            case R.id.ic_clear_margin:

                // Reopens the margin panel, which this method hid at its start, and puts the
                // margin bar back to 255.
                fragment_padding.setVisibility(View.VISIBLE);

                try {
                    // The margin bar also reports to onProgressChanged, but its default branch
                    // returns, so only the label changes.
                    seekBarMargin.setProgress(255);
                    txtMarginProgressValue.setText("255");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.ic_clear:
                // Sets the shared bar back to the default for the open filter, and
                // onProgressChanged then applies it. For example, with flag "Vignette" and the bar
                // at 30, setProgress(75) stores PrevVignette = 75, adjusts the vignette and
                // re-renders. With an empty flag no case matches and nothing changes.
                switch (flag) {
                    case "Brightness":
                        seekbar.setProgress(50);
                        txtProgressValue.setText("50%");
                        break;
                    case "Contrast":
                        seekbar.setProgress(50);
                        txtProgressValue.setText("50%");
                        break;
                    case "Saturation":
                        seekbar.setProgress(50);
                        txtProgressValue.setText("50%");
                        break;
                    case "Vignette":
                        seekbar.setProgress(75);
                        txtProgressValue.setText("75%");
                        break;
                    case "Sharpness":
                        seekbar.setProgress(50);
                        txtProgressValue.setText("50%");
                        break;
                    case "Opacity":
                        seekbar.setProgress(100);
                        txtProgressValue.setText("100%");
                        break;
                }
                break;

            case R.id.imgButtonImage:
                fragment_padding.setVisibility(View.GONE);
                // The check button either saves (Counter 0) or closes the open panel and moves
                // Counter one level back toward 0.
                switch (Counter) {
                    case 0:
                        // SaveImage shows the progress dialog, then merges and writes the image
                        // off the main thread.
                        new SaveImage().execute();
                        break;

                    case 1:
                        Counter = 0;
                        break;
                    case 2:
                        flyOut(fragment_Blur, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 3:
                        flyOut(HScroll_Sticker_Category_recycler_view, LL_MainMenu);
                        Counter = 0;
                        break;

                    case 5:
                        Counter = 0;
                        break;

                    case 7:
                        Counter = 5;
                        break;

                    case 8:
                        Counter = 5;
                        break;

                    case 9:
                        // From a pack's sticker items (9) back to the category list (3).
                        flyOut(Sticker_item_recycler_view, HScroll_Sticker_Category_recycler_view);
                        Counter = 3;
                        break;

                    case 10:
                        Counter = 3;
                        break;
                    case 11:
                        Counter = 3;
                        break;

                    case 12:
                        flyOut(HScroll_Sticker_Category_recycler_view, LL_MainMenu);
                        Counter = 0;
                        break;

                    case 13:
                        flyOut(HScroll_Sticker_Category_recycler_view, HScroll_Sticker_Category_recycler_view);
                        Counter = 12;
                        break;
                }
                break;

            case R.id.imgReset:
                // After confirmation the original FinalBitmap is shown again and every filter is
                // rebuilt at its default. The stickers already on backgroundlayout stay where they
                // are.
                sureResetDilog(getActivity(), new OnResetListner() {
                    @Override
                    public void onReset() {
                        MainGPUImageView.setImage(CommonUtilities.FinalBitmap);

                        PrevCurvePosition = 0;
                        PrevBrightness = 50;
                        PrevContrast = 50;
                        PrevSaturation = 50;
                        PrevVignette = 75;
                        PrevSharpness = 50;
                        setFilters();


                        // As in onCreate, only the vignette needs an explicit value after
                        // setFilters; the others already start neutral.
                        mVignetteFilterAdjuster.adjust(PrevVignette);
                    }
                });

                break;

            case R.id.img_sticker_store:
                Intent intent = new Intent(getActivity(), NewStoreActivity.class);
                // The tag set by the category buttons is both the store's "cat" extra and the key
                // that picks the request code: the Filters name uses REQ_CODE_Filter_STORE, and
                // every other category uses REQ_CODE_STICKER_STORE.
                intent.putExtra("cat", (String) v.getTag());
                if (v.getTag().equals(StickerMainCatList.getFilters().getName())) {
                    startActivityForResult(intent, REQ_CODE_Filter_STORE);
                } else {
                    startActivityForResult(intent, REQ_CODE_STICKER_STORE);
                }
                ActivityTransition.swipeLeft(getActivity());
                break;
        }
    }



    /**
     * Both the adjustment bar and the margin bar report here. Only the adjustment bar reaches the
     * filters, and the branch it takes depends on flag. Each filter case stores the value, updates
     * the label and re-renders.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

        // Progress from any other bar, such as the margin bar, maps to "" and falls through to the
        // default return.
        switch (bar == seekbar ? flag : "") {
            case "Brightness":
                PrevBrightness = progress;
                txtProgressValue.setText(PrevBrightness + "%");
                if (mBrightnessFilterAdjuster != null)
                    mBrightnessFilterAdjuster.adjust(PrevBrightness);
                MainGPUImageView.requestRender();
                return;
            case "Contrast":
                PrevContrast = progress;
                txtProgressValue.setText(progress + "%");
                if (mContrastFilterAdjuster != null)
                    mContrastFilterAdjuster.adjust(PrevContrast);
                MainGPUImageView.requestRender();
                return;
            case "Saturation":
                PrevSaturation = progress;
                txtProgressValue.setText(PrevSaturation + "%");
                if (mSaturationFilterAdjuster != null)
                    mSaturationFilterAdjuster.adjust(PrevSaturation);
                MainGPUImageView.requestRender();
                return;
            case "Sharpness":
                PrevSharpness = progress;
                txtProgressValue.setText(PrevSharpness + "%");
                if (mSharpnessFilterAdjuster != null)
                    mSharpnessFilterAdjuster.adjust(PrevSharpness);
                MainGPUImageView.requestRender();
                // break, not return: the label set just above is replaced below, so progress 25 on
                // the 50-step sharpness bar reads "50%".
                break;
            case "Vignette":
                PrevVignette = progress;
                txtProgressValue.setText(PrevVignette + "%");
                if (mVignetteFilterAdjuster != null)
                    mVignetteFilterAdjuster.adjust(PrevVignette);
                MainGPUImageView.requestRender();
                // Vignette shows the raw progress, so 75 on its 75-step bar reads "75%".
                return;
            case "Opacity":
                break;
            default:
                return;
        }
        // Sharpness and Opacity show the progress as a share of the bar's maximum
        txtProgressValue.setText(progress * 100 / bar.getMax() + "%");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            // Runs when either bar is released and always reads the margin bar, so the margin
            // label becomes, for example, "255%", while FindControls and ic_clear_margin write
            // "255" with no percent sign.
            int Value = seekBarMargin.getProgress();
            txtMarginProgressValue.setText(Value + "%");
        } catch (Exception e) {
        }
    }

    //region Clear Data
    public static void clearData() {
        // Called just before the activity finishes and returns to MainActivity.
        SecondView = null;
    }
    //endregion

    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        // An immutable bitmap is copied as ARGB_8888 so the canvas can draw into it; a mutable one
        // is changed in place and returned.
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        // Only the low 8 bits of opacity are used, as the alpha of a black colour. DST_IN keeps
        // each pixel scaled by that alpha: opacity 128 gives 0x80000000 and leaves each pixel at
        // about half its alpha, while 256 masks to 0 and clears the bitmap.
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Slides view out, and when that animation ends hides it, then slides ViewFlyIn in and makes
     * it visible. Both views are usually panels of the bottom menu, and Counter tracks which one
     * is showing.
     */
    public static void flyOut(final View view, final View ViewFlyIn) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The listener is cleared on the animation that has just ended; the static field
                // may already hold a newer one from flyIn or a later tap.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(ViewFlyIn);
                ViewFlyIn.setVisibility(View.VISIBLE);
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Plays the entry animation on a view that flyOut is about to make visible, then clears the
     * animation from the view when it ends.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public static Bitmap merge(Bitmap overlayBitmap, Bitmap bgBitmap) {
        // The result takes the size of bgBitmap. Both bitmaps are drawn at the origin without
        // scaling, so any part of the overlay beyond the background's size is cut off.
        Bitmap bmOverlay = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bgBitmap, new Matrix(), null);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
        Log.i("TAG", "Image Created");
        return bmOverlay;
    }

    public Bitmap loadBitmapFromView(View view) {
        // The size comes from the view's layout params, not its measured size, so they must be
        // positive pixel values. MATCH_PARENT (-1) or WRAP_CONTENT (-2) would make createBitmap
        // throw. drawing_view_container gets pixel sizes in onCreate.
        Bitmap b = Bitmap.createBitmap(view.getLayoutParams().width, view
                        .getLayoutParams()
                        .height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Lays the view out again at its current bounds before drawing it into the canvas.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        return b;
    }

    /**
     * Runs from SaveImage.doInBackground. The sticker layer is captured first, the filtered image
     * second, and the stickers are then drawn over the image at its size.
     */
    public void mergeAndSave() {
        Bitmap childBitmap = loadBitmapFromView(drawing_view_container);
        try {
            // capture blocks until the GL view has rendered a frame; a null result falls back to
            // drawing the view like any other view.
            Bitmap rootBitmap = MainGPUImageView.capture();
            if (rootBitmap == null) {
                rootBitmap = loadBitmapFromView(MainGPUImageView);
            }
            childBitmap = merge(childBitmap, rootBitmap);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The file name is "photox_" plus a number from 1000000 to 5000000 and ".jpg".
        saveImageToSD(childBitmap, "photox_" + generateRandomName(1000000, 5000000) + ".jpg",
                Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    private int generateRandomName(int low, int high) {
        Random r = new Random();
        // nextInt(high - low + 1) gives 0 to high - low, so adding low makes both ends inclusive.
        // For 1000000 and 5000000, nextInt(4000001) plus 1000000 gives 1000000 to 5000000.
        return r.nextInt(high - low + 1) + low;
    }

    public void showProgress() {
        // Created on the main thread in SaveImage.onPreExecute. It cannot be cancelled, so it
        // stays until saveImageToSD or onPostExecute dismisses it.
        dia = new ProgressDialog(getActivity());
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Writes the bitmap to the gallery folder, registers it with MediaStore and returns its path.
     * The result is "" when the write fails or a NullPointerException or ParseException ends the
     * method early; FinalURI is then left unset. dia must already exist from showProgress, since
     * it is dismissed here.
     */
    public String saveImageToSD(Bitmap mBitmap, String fileName, Bitmap.CompressFormat extension) {
        String mPath = "";
        try {
            String storagePath = Environment.getExternalStorageDirectory().toString();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            // The whole image is compressed in memory at quality 100 before any file is opened.
            mBitmap.compress(extension, 100, bytes);
            // The folder is the external storage root joined to the gallery path from
            // CommonUtilities.
            String Store_Path = (storagePath + CommonUtilities.getSaveImagePathGallery(getActivity()));


            File mFolder = new File(Store_Path);
            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }

            File mFile = new File(mFolder, fileName);
            try {
                // A failure to create the file is only logged; opening the stream below creates it
                // if it can.
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If the stream cannot be opened, fo stays null and the write below throws a
            // NullPointerException, which the outer catch turns into an empty result.
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(mFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                fo.write(bytes.toByteArray());
                fo.close();
                Log.e("Success", "Final Image Saved - " + fileName);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fo.close();
                } catch (IOException ignored) {
                }
                // A file that was not fully written gets no gallery record and no FinalURI.
                return mPath;
            }
            if (dia.isShowing())
                dia.dismiss();
            // FinalBitmap now holds the merged image, so later screens that read it see stickers
            // and filters baked in.
            CommonUtilities.FinalBitmap = mBitmap;
            // The folder and name are joined with no separator, so FinalURI equals mFile's path
            // only when getSaveImagePathGallery ends with one.
            FinalURI = storagePath + CommonUtilities.getSaveImagePathGallery(getActivity())+fileName;
            ContentValues values = new ContentValues();

            // DATE_ADDED is a fixed date string reformatted as month name, day and year, not the
            // save time. A ParseException here would skip the MediaStore insert and return "".
            SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
            java.util.Date date = null;
            date = fmt.parse("04/05/2010");

            SimpleDateFormat fmtOut = new SimpleDateFormat("MMMM dd, yyyy");
            String date2 = fmtOut.format(date);

            values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, date2);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, "");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File f = mFile.getParentFile();
            String path = f.toString();

            String name = f.getName();
            // BUCKET_ID is the hash of the folder path and BUCKET_DISPLAY_NAME the folder name,
            // which groups saved images by folder. "_size" and "_data" are the MediaStore column
            // names for byte size and file path.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            values.put("_size", mFile.length());
            values.put("_data", mFile.getAbsolutePath());

            ContentResolver cr = getActivity().getContentResolver();
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // mPath is set only after the insert call, so it is non-empty only when the whole
            // method ran.
            mPath = mFile.getPath();
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mPath;
    }


    /**
     * Creates a sticker from a pack file and puts it on the canvas as the selected sticker.
     * isImportedPathFile true decodes the path with BitmapFactory, which the store packs use;
     * false reads it through CommonUtilities.getImage, which the downloaded packs use.
     */
    public void tap(String filePath, boolean isImportedPathFile) {

        ImageSticker mCurrentlyEditingView;
        if (isImportedPathFile) {
            mCurrentlyEditingView = new ImageSticker(getActivity(), BitmapFactory.decodeFile(filePath));
        } else {
            mCurrentlyEditingView = new ImageSticker(getActivity(), CommonUtilities.getImage(getActivity(), filePath));
        }

        backgroundlayout.addView(mCurrentlyEditingView);

        // Raises the sticker layer above its siblings so new stickers are not drawn behind them.
        backgroundlayout.bringToFront();

        // Ids run 1000, 1001 and so on across both tap methods, since both share count.
        mCurrentlyEditingView.setId(count++);

        // mCurrentView tracks only the newest sticker, while imageSticker below tracks the
        // selected one.
        setCurrentEdit(mCurrentlyEditingView);
        backgroundlayout.invalidate();
        backgroundlayout.requestLayout();
        backgroundlayout.postInvalidate();

        imageSticker = mCurrentlyEditingView;
        stickerOperationLayout.setVisibility(View.VISIBLE);
        stickerOperations();

        // Each sticker's click listener captures its own reference, so tapping an older sticker
        // makes it the target of the shared tool buttons again.
        final ImageSticker localImageSticker = mCurrentlyEditingView;

        mCurrentlyEditingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
                stickerOperationLayout.bringToFront();
                if (stickerOperationLayout.getVisibility() == View.GONE) {
                    stickerOperationLayout.setVisibility(View.VISIBLE);
                }
                // The opacity row is rebuilt on demand, so any row made for the previous selection
                // is removed and hidden.
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.setVisibility(View.GONE);
                imageSticker = localImageSticker;
                stickerOperations();
            }
        });

        // When the sticker's own delete control fires, the tool bars close and the bottom menu
        // returns, matching the delete button in stickerOperations.
        mCurrentlyEditingView.setOperationListener(new ImageSticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                opacitySeekbarLayout.setVisibility(View.GONE);
                stickerOperationLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same steps as the path version, but for a bitmap that is already built, such as the text
     * rendered by TextDialogClass.
     */
    public void tap(Bitmap fileBitmap)
    {

        ImageSticker mCurrentlyEditingView;
        mCurrentlyEditingView = new ImageSticker(getActivity(), fileBitmap);

        backgroundlayout.addView(mCurrentlyEditingView);

        backgroundlayout.bringToFront();

        mCurrentlyEditingView.setId(count++);

        setCurrentEdit(mCurrentlyEditingView);
        backgroundlayout.invalidate();
        backgroundlayout.requestLayout();
        backgroundlayout.postInvalidate();

        imageSticker = mCurrentlyEditingView;
        stickerOperationLayout.setVisibility(View.VISIBLE);
        stickerOperations();

        final ImageSticker localImageSticker = mCurrentlyEditingView;

        mCurrentlyEditingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableall();
                stickerOperationLayout.bringToFront();
                if (stickerOperationLayout.getVisibility() == View.GONE) {
                    stickerOperationLayout.setVisibility(View.VISIBLE);
                }
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.setVisibility(View.GONE);
                imageSticker = localImageSticker;
                stickerOperations();
            }
        });

        mCurrentlyEditingView.setOperationListener(new ImageSticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                opacitySeekbarLayout.setVisibility(View.GONE);
                stickerOperationLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setCurrentEdit(ImageSticker mCurrentView) {
        EditorActivity.mCurrentView = mCurrentView;
    }

    /**
     * Registers the four shared tool buttons again on every selection. Each handler reads
     * imageSticker when clicked, so it acts on whichever sticker is selected at that moment.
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

                // Each tap rebuilds the opacity row from scratch: an icon and a seek bar in a
                // centred horizontal layout with 25 dp side margins.
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.invalidate();
                opacitySeekbarLayout.bringToFront();
                opacitySeekbarLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.background_color));
                LinearLayout alignLayout = new LinearLayout(getActivity());
                alignLayout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                alignLayout.setLayoutParams(layoutParams2);
                alignLayout.setGravity(Gravity.CENTER);

                layoutParams2.setMargins(CommonUtilities.dpToPx(25), 0, CommonUtilities.dpToPx(25), 0);

                // The margins were set after the params were first applied, so the params are
                // applied again.
                alignLayout.setLayoutParams(layoutParams2);

                ImageView alpha = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                alpha.setImageResource(R.drawable.st_opacity);
                alpha.setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_IN);

                layoutParams3.rightMargin = CommonUtilities.dpToPx(20);
                alpha.setLayoutParams(layoutParams3);

                alignLayout.addView(alpha);

                SeekBar alphaSeek = new SeekBar(getActivity());
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                layoutParams2.gravity = Gravity.CENTER;
                float currentOpacity = imageSticker.getOpacity();
                Log.d("stickerOpacity", "op: " + currentOpacity);

                alphaSeek.setLayoutParams(layoutParams4);
                alphaSeek.setMax(255);
                alphaSeek.getProgressDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.MULTIPLY);
                alphaSeek.getThumb().setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_IN);

                // Opacity in 0..1 maps to 0..255 with truncation, so 0.5 starts the bar at 127.
                // Moving it sets progress / 255f, so 127 gives about 0.498.
                int value = (int) (currentOpacity * 255);
                alphaSeek.setProgress(value);

                alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // This row has its own listener, so changing it never reaches the
                        // activity's onProgressChanged or the filter flag.
                        imageSticker.setOpacity(progress / 255f);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                alignLayout.addView(alphaSeek);

                opacitySeekbarLayout.addView(alignLayout);
                opacitySeekbarLayout.setVisibility(View.VISIBLE);
                opacitySeekbarLayout.invalidate();
            }
        });

        delete_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerOperationLayout.setVisibility(View.GONE);
                // The sticker is deleted by its own delete method; the tool bar is hidden first
                // and the bottom menu shown afterward.
                imageSticker.delete();
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    public void clearOtherMenu() {

    }

    public void disableall() {

        // Every ImageSticker child of the canvas gets disableAll; other children are skipped.
        for (int i = 0; i < backgroundlayout.getChildCount(); i++) {
            View v = backgroundlayout.getChildAt(i);
            if (v instanceof ImageSticker) {
                ((ImageSticker) v).disableAll();
            }
        }

    }

    @Override
    public void onBackPressed() {

        // Back first closes the sticker tools and any opacity row. Only when they are already
        // hidden does it step back through the Counter panels.
        if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                opacitySeekbarLayout.setVisibility(View.GONE);
            }
            if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
                stickerOperationLayout.setVisibility(View.GONE);
            }
        } else {
            if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                opacitySeekbarLayout.setVisibility(View.GONE);
            }
            // Mostly mirrors the check button, with two differences: Counter 10 goes straight to 0
            // instead of 3, and 13 slides the sticker items back to the category list.
            if (Counter != 0)
            {
                fragment_padding.setVisibility(View.GONE);
                switch (Counter) {
                    case 1:
                        Counter = 0;
                        break;
                    case 2:
                        flyOut(fragment_Blur, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 3:
                        flyOut(HScroll_Sticker_Category_recycler_view, LL_MainMenu);
                        Counter = 0;
                        break;
                    case 5:
                        Counter = 0;
                        break;

                    case 7:
                        Counter = 5;
                        break;

                    case 8:
                        Counter = 5;
                        break;

                    case 9:
                        flyOut(Sticker_item_recycler_view, HScroll_Sticker_Category_recycler_view);
                        Counter = 3;
                        break;

                    case 10:
                        Counter = 0;
                        break;
                    case 11:
                        Counter = 3;
                        break;

                    case 12:
                        flyOut(HScroll_Sticker_Category_recycler_view, LL_MainMenu);
                        Counter = 0;
                        break;

                    case 13:
                        flyOut(Sticker_item_recycler_view, HScroll_Sticker_Category_recycler_view);
                        Counter = 12;
                        break;
                }
            } else {
                // At the main menu, back asks for confirmation and then leaves for MainActivity
                // instead of saving.
                showResetDialog(getActivity(), new OnResetListner() {
                    @Override
                    public void onReset() {
                        clearData();
                        finish();
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        ActivityTransition.swipeLeft(getActivity());
                    }
                });

            }
        }


    }

    private void getDownloadedFonts() {

        downLoadedFonts.clear();
        try {
            // Expects one folder per font pack under the download path's "Fonts/". A missing
            // folder makes listFiles return null, so .length throws; the catch leaves the list
            // empty. A plain file at the top level aborts the scan in the same way, keeping the
            // fonts found so far.
            String path = CommonUtilities.getSDCardDownloadPath() + "Fonts/";
            Log.d("downLoadedFonts", "Path: " + path);
            File fullPath = new File(path);
            File[] subFiles = null;
            subFiles = fullPath.listFiles();
            Log.d("downLoadedFonts", "Size: " + subFiles.length);
            for (File subFile : subFiles) {
                Log.d("downLoadedFonts", "subFile: " + subFile.getAbsolutePath());
                File subFileDir = new File(subFile.getAbsolutePath());
                File[] finalFile = subFileDir.listFiles();
                for (File fFile : finalFile) {
                    // Only the all-lower and all-upper extensions match, so a file ending in
                    // ".Ttf" is skipped.
                    if (fFile.getName().endsWith(".ttf") || fFile.getName().endsWith(".otf") ||
                            fFile.getName().endsWith(".TTF") || fFile.getName().endsWith(".OTF")) {
                        downLoadedFonts.add(fFile.getAbsolutePath());
                        Log.d("downLoadedFonts", "final: " + fFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The anonymous task holds a reference to the activity until it finishes; the annotation
     * silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private void listAssetFiles() {


        new AsyncTask<Void, List<String>, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {

                // Listing runs on a worker thread, and staticFonts is set only in onPostExecute on
                // the main thread.
                List<String> li = listAssetFiles("fonts");
                if (li != null) {
                    for (int i = 0; i < li.size(); i++) {
                        Log.d("ooooooooo", i + ">> " + li.get(i));
                    }
                }

                return li;
            }

            @Override
            protected void onPostExecute(List<String> strings) {
                super.onPostExecute(strings);
                staticFonts = strings;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();

    }

    private List<String> listAssetFiles(String path) {

        String[] list;
        List<String> returnList = new ArrayList<>();
        try {
            // Returns bare file names relative to the asset folder, not full paths. The result is
            // an empty list when the folder has none and null when listing throws.
            list = getAssets().list(path);
            if (list.length > 0) {
                returnList.addAll(Arrays.asList(list));
            }
        } catch (IOException e) {
            return null;
        }
        return returnList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store's resultCode is not checked; each return rebuilds the list for the category
        // that was open.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_STICKER_STORE) {
            // The new adapter rescans the folders for the category in the store button's tag, so
            // packs just downloaded show up.
            StickerCatAdapter stickerAdapter = new StickerCatAdapter(getActivity(), stickerMainCatBean, img_sticker_store.getTag().toString());
            Sticker_Category_recycler_view.setAdapter(stickerAdapter);
        } else if (requestCode == REQ_CODE_TEXR_STORE) {
            // Fonts are rescanned and the dialog's font list replaced only while the text dialog
            // is still showing.
            if (textDialogClass.isShowing()) {
                getDownloadedFonts();
                TextDialogClass.FontAdapter fontAdapter = new TextDialogClass.FontAdapter(getActivity(), downLoadedFonts);
                TextDialogClass.recycler_text.setAdapter(fontAdapter);
            }
        } else if (requestCode == REQ_CODE_Filter_STORE) {
            // Builds the list from the shared filter lists; the store previews in filterPreview
            // were scanned only in onCreate.
            FIlterAdapter filterAdapter = new FIlterAdapter(getActivity(), stickerMainCatBean);
            Sticker_Category_recycler_view.setAdapter(filterAdapter);
        }

    }

    private void getStickerCategoryData(String catName) {

        stickerCategory.clear();
        try {
            // Store packs sit under the download path plus CommonUtilities.Store plus the category
            // name; each subfolder holds one pack and its preview image.
            String path = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + catName + "/";
            Log.d("FilterPreviewss", "Path: " + path);
            File fullPath = new File(path);
            File[] subFiles = null;
            subFiles = fullPath.listFiles();
            Log.d("FilterPreviewss", "Size: " + subFiles.length);
            for (File subFile : subFiles) {
                Log.d("FilterPreviewss", "subFile: " + subFile.getAbsolutePath());
                File subFileDir = new File(subFile.getAbsolutePath());
                File[] finalFile = subFileDir.listFiles();
                for (File fFile : finalFile) {
                    if (fFile.getName().equalsIgnoreCase("preview.png") ||
                            fFile.getName().equalsIgnoreCase("preview.jpg") ||
                            fFile.getName().equalsIgnoreCase("preview.jpeg")) {
                        stickerCategory.add(fFile.getAbsolutePath());
                        Log.d("FilterPreviewss", "final: " + fFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getStickerDownloadedData(String catName) {
        stickerCategory_d.clear();
        try {
            // Downloaded packs sit directly under the download path plus the category name,
            // without the Store segment.
            String path = CommonUtilities.getSDCardDownloadPath() + catName + "/";
            Log.d("stickerCategory_d", "Path: " + path);
            File fullPath = new File(path);
            File[] subFiles = null;
            subFiles = fullPath.listFiles();
            Log.d("stickerCategory_d", "Size: " + subFiles.length);
            for (File subFile : subFiles) {
                Log.d("stickerCategory_d", "subFile: " + subFile.getAbsolutePath());
                File subFileDir = new File(subFile.getAbsolutePath());
                File[] finalFile = subFileDir.listFiles();
                for (File fFile : finalFile) {
                    if (fFile.getName().equalsIgnoreCase("preview.png") ||
                            fFile.getName().equalsIgnoreCase("preview.jpg") ||
                            fFile.getName().equalsIgnoreCase("preview.jpeg")) {
                        stickerCategory_d.add(fFile.getAbsolutePath());
                        Log.d("stickerCategory_d", "final: " + fFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getFiltersPreviewData() {
        filterPreview.clear();
        curvesFilter.clear();
        try {
            String path = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + "Filters/";
            Log.d("FilterPreviewss", "Path: " + path);
            File fullPath = new File(path);
            File[] subFiles = null;
            subFiles = fullPath.listFiles();
            Log.d("FilterPreviewss", "Size: " + subFiles.length);
            for (File subFile : subFiles) {
                Log.d("FilterPreviewss", "subFile: " + subFile.getAbsolutePath());
                File subFileDir = new File(subFile.getAbsolutePath());
                File[] finalFile = subFileDir.listFiles();
                // Each filter folder contributes its preview to filterPreview and its .acv files
                // to curvesFilter. The .acv check is case-sensitive, and any other file is
                // ignored.
                for (File fFile : finalFile) {
                    if (fFile.getName().equalsIgnoreCase("preview.png") ||
                            fFile.getName().equalsIgnoreCase("preview.jpg") ||
                            fFile.getName().equalsIgnoreCase("preview.jpeg")) {
                        filterPreview.add(fFile.getAbsolutePath());
                        Log.d("FilterPreviewss", "final: " + fFile.getAbsolutePath());
                    } else {
                        if (fFile.getName().endsWith(".acv")) {
                            curvesFilter.add(fFile.getAbsolutePath());
                            Log.d("FilterPreviewss", "Curves: " + fFile.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans downloaded filters each time the editor returns to the foreground, for example
        // after the store closes.
        getFiltersDownloadedData();
    }

    private void getFiltersDownloadedData() {
        filterPreview_d.clear();
        curvesFilter_d.clear();
        try {
            // Same layout as the store filters, but under the download path's "Filters/" without
            // the Store segment, filling the _d lists.
            String path = CommonUtilities.getSDCardDownloadPath() + "Filters/";
            Log.d("FilterPreviewssdd", "Path: " + path);
            File fullPath = new File(path);
            File[] subFiles = null;
            subFiles = fullPath.listFiles();
            Log.d("FilterPreviewssdd", "Size: " + subFiles.length);
            for (File subFile : subFiles) {
                Log.d("FilterPreviewssdd", "subFile: " + subFile.getAbsolutePath());
                File subFileDir = new File(subFile.getAbsolutePath());
                File[] finalFile = subFileDir.listFiles();
                for (File fFile : finalFile) {
                    if (fFile.getName().equalsIgnoreCase("preview.png") ||
                            fFile.getName().equalsIgnoreCase("preview.jpg") ||
                            fFile.getName().equalsIgnoreCase("preview.jpeg")) {
                        filterPreview_d.add(fFile.getAbsolutePath());
                        Log.d("FilterPreviewssdd", "final: " + fFile.getAbsolutePath());
                    } else {
                        if (fFile.getName().endsWith(".acv")) {
                            curvesFilter_d.add(fFile.getAbsolutePath());
                            Log.d("FilterPreviewssdd", "Curves: " + fFile.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Adapters
     * */
    public class StickerCatAdapter extends RecyclerView.Adapter<StickerCatAdapter.ViewHolder> {

        private Context mContext;

        Display display;
        private Activity activity;
        int height, width;

        int w;

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected FrameLayout download_icon;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) view.findViewById(R.id.download_icon);
            }
        }


        public StickerCatAdapter(Context context, StickerMainCatBean scn, String categoryName) {
            mContext = context;
            // Rescanning fills the activity's shared lists, so every adapter of this type reads
            // the category opened most recently.
            getStickerCategoryData(categoryName);
            getStickerDownloadedData(categoryName);
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // w is 28 percent of the screen width with integer division: 1080 pixels gives 302.
            w = width * 28 / 100;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            final ViewHolder viewHolder;
            // mContext is replaced by the RecyclerView's context for the rest of the adapter's
            // life.
            mContext = parent.getContext();

            viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            //Download Icon
            holder.download_icon.setVisibility(View.GONE);
            // The first positions come from the store list. Later positions come from the
            // downloaded list shifted by its size, so with two store packs position 3 reads
            // stickerCategory_d[1].
            if (position < stickerCategory.size()) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeFile(stickerCategory.get(position)));
            } else {
                Bitmap myBitmap = CommonUtilities.getImage(getActivity(),
                        stickerCategory_d.get(position - stickerCategory.size()));
                holder.imageView.setImageBitmap(myBitmap);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a pack lists the files beside its preview image, skips the preview
                    // files, shows them as sticker items and sets Counter 9 for back navigation.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                            false);
                    Sticker_item_recycler_view.setLayoutManager(layoutManager);

                    ArrayList arrayList = new ArrayList();
                    File parent = null;
                    if (position < stickerCategory.size()) {
                        parent = new File(stickerCategory.get(position));
                    } else {
                        parent = new File(stickerCategory_d.get(position - stickerCategory.size()));
                    }

                    Log.d("ParentPathhhh", parent.getParent());
                    parent = new File(parent.getParent());
                    if (parent.exists()) {
                        File[] files = parent.listFiles();
                        for (File file : files) {
                            if (!file.getName().equalsIgnoreCase("preview.png") &&
                                    !file.getName().equalsIgnoreCase("preview.jpg") &&
                                    !file.getName().equalsIgnoreCase("preview.jpeg")) {
                                arrayList.add(file.getAbsolutePath());
                            }
                        }
                    }

                    StickerItemAdapter sadapter;
                    if (position < stickerCategory.size()) {
                        // true marks a store pack, whose items are decoded with BitmapFactory;
                        // false marks a downloaded pack, read through CommonUtilities.getImage.
                        sadapter = new StickerItemAdapter(getActivity(), arrayList, true);
                    } else {
                        sadapter = new StickerItemAdapter(getActivity(), arrayList, false);
                    }
                    Sticker_item_recycler_view.setAdapter(sadapter);
                    flyOut(HScroll_Sticker_Category_recycler_view, Sticker_item_recycler_view);
                    Counter = 9;

                }
            });

        }

        /**
         * Store items come first and downloaded items after them; for example, 2 store packs and 3
         * downloaded packs give 5 rows.
         */
        @Override
        public int getItemCount() {
            // The sum of both lists, matching the offset lookup in onBindViewHolder.
            return stickerCategory.size() + stickerCategory_d.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position gives every row its own view type, so a holder is reused only at
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.ViewHolder> {

        private Context mContext;
        private Activity activity;
        Display display;
        int height, width;

        int w;

        boolean fromFile;

        ArrayList<String> arrayList;

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected FrameLayout download_icon;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) view.findViewById(R.id.download_icon);
            }
        }


        /**
         * strings is kept as given and read on every bind and click.
         */
        public StickerItemAdapter(Context context, ArrayList<String> strings, boolean fromFile) {
            mContext = context;
            arrayList = strings;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            this.fromFile = fromFile;
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            final ViewHolder viewHolder;
            mContext = parent.getContext();

            viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            //Download Icon
            holder.download_icon.setVisibility(View.GONE);

            // fromFile true means store files decoded with BitmapFactory. false means downloaded
            // files read through CommonUtilities.getImage.
            if (fromFile) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeFile(arrayList.get(position)));
            } else {
                Bitmap myBitmap = CommonUtilities.getImage(getActivity(),
                        arrayList.get(position));
                holder.imageView.setImageBitmap(myBitmap);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The item's path goes to tap with the same fromFile flag that chose how
                        // it was decoded for the preview. Any exception while building the sticker
                        // is logged, and no sticker is added.
                        tap(arrayList.get(position), fromFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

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
    }

    public class FIlterAdapter extends RecyclerView.Adapter<FIlterAdapter.ViewHolder> {

        private Context mContext;

        Display display;
        GPUImageToneCurveFilter curveFilter1;
        private Activity activity;
        int height, width;

        int w;

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView small_filter;
            protected FrameLayout download_icon;

            protected LottieAnimationView ic_download;

            public ViewHolder(View view) {
                super(view);
                small_filter = (ImageView)view.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout)view.findViewById(R.id.download_icon);
                ic_download = (LottieAnimationView)view.findViewById(R.id.ic_download);
            }
        }


        /**
         * Stores scn in the activity's stickerMainCatBean, the value onActivityResult later passes
         * to rebuilt adapters. curveFilter1 is created here, but clicks load curves into the
         * activity's curveFilter.
         */
        public FIlterAdapter(Context context, StickerMainCatBean scn) {
            mContext = context;
            stickerMainCatBean = scn;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
            curveFilter1 = new GPUImageToneCurveFilter();

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            final ViewHolder viewHolder;
            mContext = parent.getContext();

            viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            //Download Icon
                holder.download_icon.setVisibility(View.GONE);
            // Same split as the sticker categories: the first positions use filterPreview and
            // curvesFilter, and later positions use the downloaded lists shifted by its size.
            if (position < filterPreview.size()) {
                holder.small_filter.setImageBitmap(BitmapFactory.decodeFile(filterPreview.get(position)));
            } else {
                Bitmap myBitmap = CommonUtilities.getImage(getActivity(),
                        filterPreview_d.get(position - filterPreview.size()));
                holder.small_filter.setImageBitmap(myBitmap);
            }

            holder.small_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Position chooses the list: with 4 store filters, position 2 reads
                    // curvesFilter[2], and position 5 reads curvesFilter_d[1] through
                    // CommonUtilities.getFilterFile.
                    if (position < filterPreview.size())
                    {
                            ByteArrayInputStream curveStream = null;
                            try {
                                String filepath = curvesFilter.get(position);
                                curveStream = new ByteArrayInputStream(CommonUtilities.getFile(filepath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The curve is loaded into the one curveFilter inside filterGroup.
                            // Setting the group again makes the view render with the new curve,
                            // and the other filters keep their values.
                            curveFilter.setFromCurveFileInputStream(curveStream);
                            MainGPUImageView.setFilter(filterGroup);
                    } else {
                        String path = curvesFilter_d.get(position - filterPreview.size());
                        InputStream inputStream = null;
                        inputStream = CommonUtilities.getFilterFile(getActivity(), path);
                        curveFilter.setFromCurveFileInputStream(inputStream);
                        MainGPUImageView
                                .setFilter(filterGroup);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return filterPreview.size() + filterPreview_d.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    private class SaveImage extends AsyncTask<Object, Integer, String> {

        /**
         * Runs on the main thread before the save: the dialog appears and the newest sticker's
         * controls are turned off by disableAll.
         */
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress();
            if (mCurrentView != null)
                 mCurrentView.disableAll();
        }

        protected String doInBackground(Object... params)
        {
            try
            {
                // Any exception from merging or saving is logged; the result is returned as null
                // either way and not read, so FinalURI alone signals success.
                mergeAndSave();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dia.dismiss();
            // Without a saved file there is nothing for the final screen, so the editor stays.
            if (FinalURI == null) {
                Toast.makeText(getActivity(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }

            // After a successful save, the first interstitial is tried; if it fails to load, a
            // second ad call is tried. FinalImageActivity opens with the saved path when either ad
            // is dismissed or when both fail, and a load alone does not navigate.
            ads1.Fb_Interstitial(EditorActivity.this, new Advertisement_class1.OnAdsListner() {
                @Override
                public void onAdsLoaded(Ad ad) {

                }

                @Override
                public void onAdsFailedToLoad(int errorCode) {
                    ads1.Admob_interstitial(EditorActivity.this, new Advertisement_class1.OnAdsListner() {
                        @Override
                        public void onAdsLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdsFailedToLoad(int errorCode) {
                            Intent intent = new Intent(getActivity(), FinalImageActivity.class);
                            intent.putExtra("FinalURI", FinalURI);
                            startActivity(intent);
                            getActivity().finish();
                            ActivityTransition.swipeLeft(getActivity());
                        }

                        @Override
                        public void onAdsDismissed() {
                            Intent intent = new Intent(getActivity(), FinalImageActivity.class);
                            intent.putExtra("FinalURI", FinalURI);
                            startActivity(intent);
                            getActivity().finish();
                            ActivityTransition.swipeLeft(getActivity());
                        }

                        @Override
                        public void onAM_Native_AdsLoaded() {

                        }
                    });
                }

                @Override
                public void onAdsDismissed() {
                    Intent intent = new Intent(getActivity(), FinalImageActivity.class);
                    intent.putExtra("FinalURI", FinalURI);
                    startActivity(intent);
                    getActivity().finish();
                    ActivityTransition.swipeLeft(getActivity());
                }

                @Override
                public void onAM_Native_AdsLoaded() {

                }
            });
        }
    }

}
