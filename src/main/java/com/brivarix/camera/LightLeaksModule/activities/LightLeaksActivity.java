/*
 * Shows the picture held in CommonUtilities.bitmap in a GPUImageView and lets the user lay a
 * light-leak image over it with a GPUImage blend filter. Categories come from pack folders under
 * the download path: each pack's preview file becomes a tile, and tapping a tile lists the pack's
 * other files as items, sliding the category strip out and the item list in. Tapping an item loads
 * it into blendImage and applies a colour blend. Releasing the seek bar fades that overlay by
 * alpha on a background task and sets it on the filter chosen by Value. Saving captures the
 * rendered view, writes a JPEG, registers it with MediaStore and opens EditorActivity.
 */
package com.brivarix.camera.LightLeaksModule.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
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

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.Store.ArrayLists.StickerMainCatList;
import com.brivarix.Store.Bean.StickerMainCatBean;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class1;
import com.brivarix.camera.LightLeaksModule.adapter.ScreenAdapter;
import com.brivarix.camera.NewStoreData.NewStoreActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.activities.EditorActivity;
import com.brivarix.camera.activities.LocalBaseActivity;
import com.brivarix.camera.activities.MainActivity;
import com.brivarix.camera.beans.Data_Model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Acts as its own click and seek-bar listener, so onClick dispatches on the view id and
 * onStopTrackingTouch checks the seek bar id.
 */
public class LightLeaksActivity extends LocalBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    RelativeLayout drawing_view_container;
    GPUImageView MainGPUImageView;
    ImageView MainImageView;
    /**
     * Screen size in pixels from the default display, set in findControls and used to size the
     * drawing container and the image view.
     */
    int DisplayWidth;
    int DisplayHeight;
    RecyclerView recyclerView;
    /**
     * Shows the files of the pack whose category tile was tapped last; it stays hidden until a
     * category is opened.
     */
    public RecyclerView Sticker_item_recycler_view;
    /**
     * Shows one preview tile per pack found on storage; it sits inside
     * HScroll_Sticker_Category_recycler_view, which is the view that slides in and out.
     */
    public RecyclerView Sticker_Category_recycler_view;
    LottieAnimationView imgButtonImage;
    LottieAnimationView ll_imgReset;
    LinearLayout LL_Recycler;
    RecyclerView recyclerView2;
    SeekBar seekbar;
    public AppPrefs objPref;
    Advertisement_class1 ads1;
    /**
     * Dialog of the save flow: shown by showProgress and dismissed by saveImageToSD and
     * SaveImage.onPostExecute.
     */
    ProgressDialog dia;
    ScreenAdapter screenAdapter;
    private Animation animation;
    public ArrayList<Data_Model> arrayList;
    public ArrayList<Data_Model> arrayList1;
    ArrayList<Data_Model> arrayListprev1;
    GPUImageFilterGroup filterGroup;
    /**
     * Blend filters made by AllBlendFilters and reused for each blend or fade. Only ApplyFilter's
     * ColorBlend case replaces its instance, and it stores the new one here, so later fades update
     * the filter that is on screen.
     */
    GPUImageScreenBlendFilter screenBlendFilter;
    GPUImageLightenBlendFilter lightenBlendFilter;
    GPUImageSoftLightBlendFilter softLightBlendFilter;
    GPUImageColorBlendFilter colorBlendFilter;
    LinearLayoutManager linearLayoutManager, linearLayoutManager1;
    /**
     * Adapter position of the last applied item in the open item list; -1 until one is applied.
     */
    public int currentLens = -1;
    public int currentGradient = -1;
    /**
     * Light-leak bitmap last picked from the item list, at full opacity. It is null until an item
     * is tapped, and while it is null releasing the seek bar does nothing outside IES mode.
     */
    public Bitmap blendImage = null;
    ArrayList<Data_Model> arrayListprev = null;
    /**
     * View made visible by the last flyOut, that is the list now on screen; cleared before saving.
     */
    public View SecondView = null;
    /**
     * Cleared by SingleflyOutThirdView once the view it hides has gone.
     */
    public View ThirdView = null;

    /**
     * Blend mode name read when a fade finishes, to pick the filter that receives the faded
     * bitmap. It starts as ColorBlend, which matches the filter an item tap applies.
     */
    public String Value = "ColorBlend";
    /**
     * Dialog of the fade tasks: ShowProgress replaces it on each call and
     * BlendOpacityImage.onPostExecute dismisses the current one.
     */
    ProgressDialog progressDialog;
    int AddCounter = 1;
    /**
     * Absolute path of the saved JPEG, built by saveImageToSD and sent to EditorActivity as the
     * FinalURI extra.
     */
    private String FinalURI;
    private ImageView img_sticker_store;

    private HorizontalScrollView HScroll_Sticker_Category_recycler_view;
    private StickerMainCatBean stickerMainCatBean;
    /**
     * Request code of the store screen; any return carrying it rebuilds the category list.
     */
    private static final int REQ_CODE_STICKER_STORE = 7;
    private int REQUEST_PLAY_STORE;

    /**
     * Loads the layout, puts a banner ad into the BannerAds container, then wires the screen
     * through findControls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_leaks);
        objPref = new AppPrefs(getActivity());
        ads1 = new Advertisement_class1();

        ads1.Fb_Banner_Ads(this, (RelativeLayout) findViewById(R.id.BannerAds));


        // Any exception while wiring the views is printed and swallowed, leaving the screen with
        // whatever setup finished before it, for instance when CommonUtilities.bitmap is not set
        // and its width cannot be read.
        try {
            objPref = new AppPrefs(getActivity());
            findControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new LightLeaksActivity from the given context with uri as the intent data; it is an
     * instance method, so a caller needs an existing instance to call it.
     */
    public void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, LightLeaksActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Zero while the category strip is on screen; set to 9 when a category opens its item list.
     * ManageBackpraced tests only whether it is non-zero.
     */
    int Counter = 0;

    /**
     * Binds the views, sizes the drawing area to the screen and fits CommonUtilities.bitmap into
     * it, then builds the menus and filters. The bitmap must be set before this activity starts,
     * since its size is read before anything else is sized.
     */
    private void findControls() {
        drawing_view_container = (RelativeLayout) findViewById(R.id.drawing_view_container);
        MainGPUImageView = (GPUImageView) findViewById(R.id.MainGPUImageView);
        MainImageView = (ImageView) findViewById(R.id.MainImageView);
        img_sticker_store = findViewById(R.id.img_sticker_store);
        HScroll_Sticker_Category_recycler_view = findViewById(R.id.HScroll_Sticker_Category_recycler_view);
        Sticker_item_recycler_view = findViewById(R.id.Sticker_recycler_view);
        Sticker_Category_recycler_view = findViewById(R.id.Sticker_Category_recycler_view);

        imgButtonImage = (LottieAnimationView) findViewById(R.id.imgButtonImage);
        img_sticker_store.setOnClickListener(this);

        seekbar = (SeekBar) findViewById(R.id.seekbar);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        DisplayHeight = displayMetrics.heightPixels;
        DisplayWidth = displayMetrics.widthPixels;
        // The tag is sent to the store screen as its cat extra when the store button is tapped.
        img_sticker_store.setTag("Light Leaks");

        int imageFigPixelLength = CommonUtilities.bitmap.getWidth();
        int minimumPixelSpace = CommonUtilities.dpToPx(16);
        int calulatedDisplayWidth = DisplayWidth - minimumPixelSpace;
        int numberOfImageOnDisplayWidth = calulatedDisplayWidth / imageFigPixelLength;
        // The container spans the full screen width and the screen height less 136 dp, and is
        // centred in its parent.
        int containerHeight = DisplayHeight - CommonUtilities.dpToPx(136);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayWidth, containerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        drawing_view_container.setLayoutParams(layoutParams);


        // A portrait picture is scaled to the container height and its width follows the aspect
        // ratio: a 1000 x 2000 bitmap in a 1600-pixel-high container gives an 800 x 1600 view.
        // Multiplying before dividing keeps integer precision.
        if (CommonUtilities.bitmap.getHeight() > CommonUtilities.bitmap.getWidth()) {
            int imageWidthNew = CommonUtilities.bitmap.getWidth() * containerHeight / CommonUtilities.bitmap.getHeight();
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(imageWidthNew, containerHeight);
            Log.d("hhhhhhhhhhhwwwwwwwww", "1h: " + containerHeight + " w: " + imageWidthNew);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            MainGPUImageView.setLayoutParams(layoutParams1);
            MainGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
            MainGPUImageView.setImage(CommonUtilities.bitmap);
        } else {
            // A landscape or square picture is scaled to the screen width instead: a 2000 x 1000
            // bitmap on a 1080-pixel-wide screen gives 1000 * 1080 / 2000 = 540 pixels of height.
            int imageHeightNew = CommonUtilities.bitmap.getHeight() * DisplayWidth / CommonUtilities.bitmap.getWidth();
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DisplayWidth, imageHeightNew);
            Log.d("hhhhhhhhhhhwwwwwwwww", "2h: " + imageHeightNew + " w: " + DisplayWidth);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            MainGPUImageView.setLayoutParams(layoutParams1);
            MainGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
            MainGPUImageView.setImage(CommonUtilities.bitmap);
        }

        // Order matters: ButtomMenuControl configures the seek bar and lists found above, and
        // HeaderControl ends by creating the blend filters, which must exist before an item tap or
        // a fade can use them.
        ButtomMenuControl();
        HeaderControl();
        getAdapterListData();
    }

    private Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            float ratioBitmap = (float) image.getWidth() / (float) image.getHeight();
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    /**
     * Sets the seek bar range and fills the category strip; building StickerCatAdapter rescans
     * both pack folders.
     */
    public void ButtomMenuControl() {
        // 255 is the largest alpha byte, so the seek bar position maps straight to the opacity
        // used by adjustOpacity.
        seekbar.setMax(255);
        seekbar.setOnSeekBarChangeListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        Sticker_Category_recycler_view.setLayoutManager(linearLayoutManager);

        StickerCatAdapter stickerCatAdapter = new StickerCatAdapter(getActivity(), StickerMainCatList.getLightLeaks(), "Light Leaks");
        Sticker_Category_recycler_view.setAdapter(stickerCatAdapter);
    }


    /**
     * Wires the save tick and the reset button to onClick, then creates the blend filters.
     */
    public void HeaderControl() {
        imgButtonImage.setOnClickListener(this);
        imgButtonImage.setImageResource(R.drawable.ic_true);
        imgButtonImage.setColorFilter(Color.BLACK);

        ll_imgReset = (LottieAnimationView) findViewById(R.id.imgReset);
        ll_imgReset.setImageResource(R.drawable.ic_rotate_new);
        ll_imgReset.setVisibility(View.VISIBLE);

        ll_imgReset.setOnClickListener(this);
        TextView txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
        AllBlendFilters();
    }

    /**
     * Creates one filter of each blend kind; ApplyFilter and BlendOpacityImage only set their
     * second input bitmap and put them on MainGPUImageView.
     */
    public void AllBlendFilters() {
        lightenBlendFilter = new GPUImageLightenBlendFilter();
        softLightBlendFilter = new GPUImageSoftLightBlendFilter();
        colorBlendFilter = new GPUImageColorBlendFilter();
        screenBlendFilter = new GPUImageScreenBlendFilter();
        filterGroup = new GPUImageFilterGroup();
    }

    /**
     * Sets blendImage as the overlay input of the named filter and makes that filter the view's
     * filter; an unknown name changes nothing. Item taps call this with ColorBlend, not with
     * Value.
     */
    public void ApplyFilter(String value) {
        switch (value) {
            case "LightenBlend":
                lightenBlendFilter.setBitmap(blendImage);
                MainGPUImageView.setFilter(lightenBlendFilter);
                break;
            case "SoftLightBlend":
                softLightBlendFilter.setBitmap(blendImage);
                MainGPUImageView.setFilter(softLightBlendFilter);
                break;
            case "ScreenBlend":
                screenBlendFilter.setBitmap(blendImage);
                MainGPUImageView.setFilter(screenBlendFilter);
                break;
            case "ColorBlend":
                // A fresh colour blend filter is built on each call and stored in the field, so a
                // later fade updates this same instance.
                colorBlendFilter = new GPUImageColorBlendFilter();
                colorBlendFilter.setBitmap(blendImage);
                MainGPUImageView.setFilter(colorBlendFilter);
                break;
        }
    }

    /**
     * Shows a modal dialog for the fade tasks that neither back nor a touch outside it can close.
     */
    public void ShowProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Handles the three header and menu buttons: save, reset after confirmation, and opening the
     * store.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgButtonImage:
                // The save runs on a background task that shows its own dialog, captures the view
                // and then opens the editor.
                SecondView = null;
                new SaveImage().execute();
                break;

            case R.id.imgReset:
                // Reset happens only after the user confirms in the dialog.
                sureResetDilog(getActivity(), new OnResetListner() {
                    @Override
                    public void onReset() {
                        try {
                            // Reloads the original picture from CommonUtilities.ori_Uri and shows
                            // it both in MainImageView, on top, and as the GPU input; the next
                            // item tap hides MainImageView again. If loading fails the IOException
                            // is printed and the screen stays as it was.
                            Bitmap workingBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), CommonUtilities.ori_Uri);
                            MainImageView.setImageBitmap(workingBitmap);
                            MainImageView.setVisibility(View.VISIBLE);
                            MainGPUImageView.setImage(workingBitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.img_sticker_store:
                Intent i = new Intent(getActivity(), NewStoreActivity.class);
                // The button's tag, set to Light Leaks in findControls, tells the store which
                // category to open; the result arrives in onActivityResult.
                i.putExtra("cat", (String) view.getTag());
                startActivityForResult(i, REQ_CODE_STICKER_STORE);
                ActivityTransition.swipeLeft(getActivity());

                break;
        }
    }

    /**
     * Back steps down one level: from an open item list to the category strip, otherwise to a
     * confirmation that leaves for MainActivity.
     */
    public void ManageBackpraced() {
        // Counter is non-zero only after a category tap opened its items; it is reset first so the
        // next back press asks to leave.
        if (Counter != 0) {
            Counter = 0;
            flyOut(Sticker_item_recycler_view, HScroll_Sticker_Category_recycler_view);
        } else {
            try {
                // If the user confirms, this activity finishes and MainActivity starts with a
                // right swipe transition; an error while showing the dialog is printed.
                showResetDialog(getActivity(), new OnResetListner() {
                    @Override
                    public void onReset() {
                        finish();
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        ActivityTransition.swipeRight(getActivity());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Fades the overlay only when the thumb is released, so one background task runs per drag
     * instead of one per progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekbar) {
            // In "IES" mode the fade is applied to CommonUtilities.BlurBitmapTemp instead of the
            // chosen light-leak image. Before a light leak is chosen there is nothing to fade.
            if (Value.equals("IES")) {
                new BlendOpacityImage(seekBar.getProgress(), CommonUtilities.BlurBitmapTemp).execute();
            } else if (blendImage != null) {
                new BlendOpacityImage(seekBar.getProgress(), blendImage).execute();
            }
        }

    }

    /**
     * Fades a bitmap by the seek bar value off the main thread, then hands the result to the
     * filter that matches Value. Its modal dialog stays up until that filter has the new bitmap.
     */
    private class BlendOpacityImage extends AsyncTask<Object, Integer, String> {
        int progress;
        Bitmap bmp;
        Bitmap sourceBitmap;

        public BlendOpacityImage(int progress, Bitmap sourceBitmap) {
            this.progress = progress;
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgress();
        }

        @Override
        protected String doInBackground(Object[] objects) {
            try {
                // Any exception is printed; onPostExecute still runs afterwards.
                bmp = adjustOpacity(sourceBitmap, progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            int n;
            // Value picks the filter: LightenBlend 0, ScreenBlend 1, SoftLightBlend 2, ColorBlend
            // 3 and IES 4. For example, Value ScreenBlend sets the faded bitmap on
            // screenBlendFilter.
            switch (Value) {
                case "SoftLightBlend":
                    n = 2;
                    break;
                case "ScreenBlend":
                    n = 1;
                    break;
                case "LightenBlend":
                    n = 0;
                    break;
                case "ColorBlend":
                    n = 3;
                    break;
                case "IES":
                    n = 4;
                    break;
                default:
                    // An unknown Value leaves the current filter unchanged, but the dialog below
                    // is still dismissed.
                    n = -1;
                    break;
            }
            switch (n) {
                case 0:
                    lightenBlendFilter.setBitmap(bmp);
                    MainGPUImageView.setFilter(lightenBlendFilter);
                    break;
                case 1:
                    screenBlendFilter.setBitmap(bmp);
                    MainGPUImageView.setFilter(screenBlendFilter);
                    break;
                case 2:
                    softLightBlendFilter.setBitmap(bmp);
                    MainGPUImageView.setFilter(softLightBlendFilter);
                    break;
                case 3:
                    colorBlendFilter.setBitmap(bmp);
                    MainGPUImageView.setFilter(colorBlendFilter);
                    break;
                // IES reuses the colour blend filter, with the faded
                // CommonUtilities.BlurBitmapTemp as its overlay.
                case 4:
                    colorBlendFilter.setBitmap(bmp);
                    MainGPUImageView.setFilter(colorBlendFilter);
                    break;
            }
            // Dismisses the dialog held in progressDialog at this moment, which is the one
            // ShowProgress made for this task unless another fade started since.
            progressDialog.dismiss();
        }
    }

    private class BlendOpacityImage1 extends AsyncTask<Object, Integer, String> {
        int progress;
        Bitmap bmp;

        public BlendOpacityImage1(int progress) {
            this.progress = progress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgress();
        }

        @Override
        protected String doInBackground(Object[] objects) {
            try {
                bmp = adjustOpacity(CommonUtilities.BlurBitmapTemp, progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            int n;
            switch (Value) {
                case "IES":
                    n = 0;
                    break;
                default:
                    n = -1;
                    break;
            }
            switch (n) {
                case 0:
                    colorBlendFilter.setBitmap(bmp);
                    MainGPUImageView.setFilter(colorBlendFilter);
                    break;
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the bitmap with every pixel's alpha multiplied by opacity / 255.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        // An immutable source, such as one from BitmapFactory.decodeFile without options, is
        // copied as ARGB_8888 and left untouched, so each fade starts again from full opacity; a
        // mutable source is faded in place, so repeated fades compound.
        Bitmap mutableBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas mCanvas = new Canvas(mutableBitmap);

        // keep pixels masked by the given alpha
        int colour = (opacity & 0xFF) << 24;
        // DST_IN keeps the destination scaled by the source alpha: opacity 128 gives colour
        // 0x80000000, so an opaque pixel ends at alpha 128 of 255, about half. 255 leaves the
        // bitmap as it was and 0 makes it fully transparent.
        mCanvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Slides view out with the back animation, then on its end hides it, slides flyOut in and
     * records flyOut as SecondView. Used both ways: category strip to item list on a category tap,
     * and item list back to the strip on a back press.
     */
    public void flyOut(final View view, final View flyOut) {

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is cleared on the animation that has just ended; the field may
                // already hold a newer one from flyIn or a later tap.
                animation.setAnimationListener(null);

                view.clearAnimation();
                view.setVisibility(View.GONE);

                flyIn(flyOut);
                // flyIn does not change visibility, so the incoming view is made visible here.
                SecondView = flyOut;
                SecondView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Plays the slide-in animation on a view without touching its visibility; the caller must make
     * it visible, as flyOut does.
     */
    public void flyIn(View view) {
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Slides a view out and hides it without bringing another in.
     */
    public void SingleflyOut(final View view) {
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);

                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Like SingleflyOut, but also clears ThirdView once the view is hidden.
     */
    public void SingleflyOutThirdView(final View view) {
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);

                view.clearAnimation();
                view.setVisibility(View.GONE);
                ThirdView = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Unlike flyIn, makes the view visible itself before the slide-in starts.
     */
    private void SingleflyIn(final View view) {
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.holder_bottom_fast);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Runs on the SaveImage background task: captures what MainGPUImageView renders, filter
     * included, and saves it as a JPEG with a random name.
     */
    public void mergeAndSave() {
        // To merge view we have to find width and height of view
        Bitmap bitmap;
        // A blank bitmap of the container size is made first, so an interrupted capture still
        // passes an image of that size to saveImageToSD.
        bitmap = Bitmap.createBitmap(drawing_view_container.getWidth(), drawing_view_container.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            bitmap = MainGPUImageView.capture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Names look like photox_3141592.jpg; nothing checks whether a file of that name is
        // already present.
        saveImageToSD(bitmap, "photox_" + generateRandomName(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Returns a whole number from min to max, both included: for the range used, nextInt(max - min
     * + 1) gives 0 to 4000000, then min is added.
     */
    private int generateRandomName(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Shows the save dialog and keeps it in dia, separate from the fade dialog held in
     * progressDialog.
     */
    public void showProgress() {
        dia = new ProgressDialog(getActivity());
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Writes the bitmap into the gallery folder under external storage, registers it with
     * MediaStore, stores it in CommonUtilities.FinalBitmap and the path in FinalURI, and returns
     * the file path.
     */
    public String saveImageToSD(Bitmap bitmap, String filename, Bitmap.CompressFormat format) {
        try {
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            // Compresses into memory at quality 100 first, so the file is opened only once the
            // JPEG bytes are ready.
            bitmap.compress(format, 100, outstr);
            FileOutputStream fos = null;

            // The folder is the storage root plus the path from getSaveImagePathGallery, created
            // with any missing parents.
            File dest = new File(extStorageDirectory + CommonUtilities.getSaveImagePathGallery(getActivity()));
            if (!dest.exists())
                dest.mkdirs();
            File file = new File(dest, filename);

            try {
                // createNewFile returns false for a file that is already there; the
                // FileOutputStream below then replaces its contents.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The picture still goes on to the editor; without a file it gets no gallery
                // record and no path, and FinalURI is left unset.
                CommonUtilities.FinalBitmap = bitmap;
                return "";
            }

            try {
                fos.write(outstr.toByteArray());
                fos.close();
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                // The picture still goes on to the editor, but a file that was not fully written
                // gets no gallery record and no path.
                CommonUtilities.FinalBitmap = bitmap;
                return "";
            }

            {
                if (dia.isShowing())
                    dia.dismiss();
                // FinalBitmap is set on this success path just as on the write failures above.
                CommonUtilities.FinalBitmap = bitmap;
                FinalURI = extStorageDirectory + CommonUtilities.getSaveImagePathGallery(getActivity()) + filename;
                ContentValues values = new ContentValues();

                Date date = new SimpleDateFormat("dd/MM/yyyy").parse("04/05/2010");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
                String formattedDate = simpleDateFormat.format(date);

                values.put(MediaStore.Images.Media.TITLE, filename);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.DESCRIPTION, filename);
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, formattedDate);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, "");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);

                File f = new File(file.toString());
                File parent = f.getParentFile();
                // The bucket fields group the image by its folder: BUCKET_ID is the hash of the
                // lowercased folder path and the display name is the lowercased folder name, so a
                // file in /sdcard/Photos/Leaks lands in bucket leaks.
                String path = parent.toString().toLowerCase();
                String name = parent.getName().toLowerCase();
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
                // The size is read after the stream is closed, so it counts every written byte;
                // _data points the record at the file's absolute path.
                values.put(MediaStore.Images.ImageColumns.SIZE, f.length());
                values.put("_data", file.getAbsolutePath());
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return file.getPath();
            }

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "" means failure. It is reached after a NullPointerException or ParseException, and
        // returned above when the file cannot be opened or written.
        return "";
    }

    /**
     * Back goes through ManageBackpraced, which closes an open item list before offering to leave.
     */
    @Override
    public void onBackPressed() {
        ManageBackpraced();
    }

    /*------------------------------------------ Getting and Setting data/ Category-wise-------------------------------------*/

    @SuppressLint("StaticFieldLeak")
    private void getAdapterListData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String mainPath = CommonUtilities.getSDCardDownloadPath() + "2093/" + "Light Leaks" + "/";
                    Log.d("Filesssshhh", "Path: " + mainPath);
                    File f = new File(mainPath);
                    File file[] = f.listFiles();
                    Log.d("Filesssshhh", "Size: " + file.length);
                    for (File subFile : file) {
                        Log.d("Filesssshhh", "subFile: " + subFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();

    }

    ArrayList<String> catPreView = new ArrayList<>();
    /**
     * Absolute paths of pack previews under the store folder, refilled by getStickerCategoryData;
     * StickerCatAdapter maps its first positions to them.
     */
    ArrayList<String> stickerCategory = new ArrayList<>();

    /**
     * Lists the pack folders of catName under the store path and keeps each file named
     * preview.png, preview.jpg or preview.jpeg in any letter case; a pack with several such files
     * adds each one.
     */
    private void getStickerCategoryData(String catName) {
        // The list is cleared first, so a failed scan leaves it empty or holding only the packs
        // read before the failure.
        stickerCategory.clear();
        try {
            String mainPath = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + "" + catName + "/";
            Log.d("FilterPreviewss", "Path: " + mainPath);
            File f = new File(mainPath);
            // listFiles returns null for a missing folder or a plain file, and the resulting
            // NullPointerException is caught below and ends the scan. Its order is not specified,
            // so tile order follows the file system.
            File file[] = f.listFiles();
            Log.d("FilterPreviewss", "Size: " + file.length);

            for (File subFile : file) {
                Log.d("FilterPreviewss", "subFile: " + subFile.getAbsolutePath());
                File packFolder = new File(subFile.getAbsolutePath());
                File[] packFiles = packFolder.listFiles();
                for (File packFile : packFiles) {
                    if (packFile.getName().equalsIgnoreCase("preview.png") || packFile.getName().equalsIgnoreCase("preview.jpg") || packFile.getName().equalsIgnoreCase("preview.jpeg")) {
                        stickerCategory.add(packFile.getAbsolutePath());
                        Log.d("FilterPreviewss", "final: " + packFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Preview paths of downloaded packs, refilled by getStickerDownloadedData.
     */
    ArrayList<String> stickerCategory_d = new ArrayList<>();

    /**
     * Same scan as getStickerCategoryData, but on the download folder without the Store segment.
     * Its entries fill the category positions after those of stickerCategory.
     */
    private void getStickerDownloadedData(String catName) {
        stickerCategory_d.clear();
        try {
            String mainPath = CommonUtilities.getSDCardDownloadPath() + "" + catName + "/";
            Log.d("stickerCategory_d", "Path: " + mainPath);
            File f = new File(mainPath);
            File file[] = f.listFiles();
            Log.d("stickerCategory_d", "Size: " + file.length);

            for (File subFile : file) {
                Log.d("stickerCategory_d", "subFile: " + subFile.getAbsolutePath());
                File packFolder = new File(subFile.getAbsolutePath());
                File[] packFiles = packFolder.listFiles();
                for (File packFile : packFiles) {
                    if (packFile.getName().equalsIgnoreCase("preview.png") || packFile.getName().equalsIgnoreCase("preview.jpg") || packFile.getName().equalsIgnoreCase("preview.jpeg")) {
                        stickerCategory_d.add(packFile.getAbsolutePath());
                        Log.d("stickerCategory_d", "final: " + packFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*------------------------------------------ Getting and Setting data/ Category-wise-------------------------------------*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the store, whatever its result code, rebuilds the category adapter, so
        // both folders are scanned again and newly added packs appear.
        if (requestCode == REQ_CODE_STICKER_STORE) {
            StickerCatAdapter stickerCatAdapter = new StickerCatAdapter(getActivity(), stickerMainCatBean, "Light Leaks");
            Sticker_Category_recycler_view.setAdapter(stickerCatAdapter);
        }
    }

    /*------------------------------------------ Sticker Item Adapter---------------------------------------------*/

    public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.ViewHolder> {
        private Context mContext;
        private Activity activity;
        ArrayList<String> arrayList;
        Display display;
        int w;
        int height;
        int width;
        /**
         * True for packs from the store folder, whose files are decoded with
         * BitmapFactory.decodeFile; false for downloaded ones, read through
         * CommonUtilities.getImage.
         */
        boolean fromFile;

        /**
         * arrayList holds one absolute file path per item; mContext must be an Activity, since it
         * is cast to one.
         */
        public StickerItemAdapter(Context mContext, ArrayList<String> arrayList, boolean fromFile) {
            this.mContext = mContext;
            this.arrayList = arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            this.fromFile = fromFile;
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position makes each row its own view type, so RecyclerView never reuses a
         * holder for another position.
         */
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected FrameLayout download_icon;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);
            }
        }

        /**
         * The second argument is the view type, which here equals the position.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.download_icon.setVisibility(View.GONE);

            if (fromFile) {
                Bitmap bm = BitmapFactory.decodeFile(arrayList.get(position));
                holder.imageView.setImageBitmap(bm);
            } else {
                holder.imageView.setImageBitmap(CommonUtilities.getImage(getActivity(), arrayList.get(position)));
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hides the picture shown by reset so the GPU view with the blend is seen,
                    // even when the tap changes nothing else.
                    MainImageView.setVisibility(View.GONE);
                    // Positions are never negative, so this holds exactly when the tapped item
                    // differs from the one applied last: tapping item 2 twice applies it once, and
                    // tapping item 3 next applies again.
                    if (currentLens < 0 || currentLens != position) {
                        // The tapped file is loaded again at full size and becomes the overlay
                        // that later fades start from.
                        blendImage = fromFile ? BitmapFactory.decodeFile(arrayList.get(position)) : CommonUtilities.getImage(getActivity(), arrayList.get(position));
                        Log.d("ererewrwerwerwer", "" + blendImage);
                        ApplyFilter("ColorBlend");
                        currentLens = position;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }
    /*------------------------------------------ Sticker Item Adapter End---------------------------------------------*/

    public class StickerCatAdapter extends RecyclerView.Adapter<StickerCatAdapter.ViewHolder> {
        private Context mContext;
        private Activity activity;
        Display display;
        int w;
        int height;
        int width;


        /**
         * Scans the store and download folders for catName into the activity's shared lists before
         * any row is bound; mContext must be an Activity, since it is cast to one.
         */
        public StickerCatAdapter(Context mContext, StickerMainCatBean stickerMainCatBean, String catName) {
            this.mContext = mContext;
            getStickerCategoryData(catName);
            getStickerDownloadedData(catName);
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type, so holders are not reused across positions.
         */
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected FrameLayout download_icon;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.download_icon.setVisibility(View.GONE);

            // the categories in the store folder are bundled, the rest are downloaded
            if (position < stickerCategory.size()) {
                Bitmap bm = BitmapFactory.decodeFile(stickerCategory.get(position));
                holder.imageView.setImageBitmap(bm);
            } else {
                // Positions past the store previews index the downloaded list by offset: with 3
                // store and 2 downloaded previews, position 4 reads stickerCategory_d.get(1).
                holder.imageView.setImageBitmap(CommonUtilities.getImage(getActivity(), stickerCategory_d.get(position - stickerCategory.size())));
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap gives the item list a fresh horizontal layout manager and a fresh
                    // adapter.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                    Sticker_item_recycler_view.setLayoutManager(linearLayoutManager);
                    String filePath;
                    ArrayList<String> stickerItem = new ArrayList<>();
                    File stickerFile;
                    if (position < stickerCategory.size()) {
                        stickerFile = new File(stickerCategory.get(position));
                    } else {
                        stickerFile = new File(stickerCategory_d.get(position - stickerCategory.size()));
                    }
                    // The pack folder is the parent of the tapped preview; every other file in it
                    // becomes an item, with previews left out by the same three names.
                    String parentPath = stickerFile.getParent();
                    Log.d("ParentPathhhh", parentPath);
                    File packFolder = new File(parentPath);
                    if (packFolder.exists()) {
                        File[] packFiles = packFolder.listFiles();
                        for (File packFile : packFiles) {
                            filePath = packFile.getAbsolutePath();
                            if (!packFile.getName().equalsIgnoreCase("preview.png") && !packFile.getName().equalsIgnoreCase("preview.jpg") && !packFile.getName().equalsIgnoreCase("preview.jpeg")) {
                                stickerItem.add(filePath);
                            }
                        }
                    }

                    StickerItemAdapter stickerItemAdapter;
                    // Store packs load items from file paths and downloaded ones through
                    // CommonUtilities.getImage, matching how their previews were loaded.
                    if (position < stickerCategory.size()) {
                        stickerItemAdapter = new StickerItemAdapter(getActivity(), stickerItem, true);
                    } else {
                        stickerItemAdapter = new StickerItemAdapter(getActivity(), stickerItem, false);
                    }
                    Sticker_item_recycler_view.setAdapter(stickerItemAdapter);
                    // Positions start again in the new item list, so none counts as applied.
                    currentLens = -1;
                    // Slides the category strip out and the item list in; Counter then tells the
                    // back button that an item list is open.
                    flyOut(HScroll_Sticker_Category_recycler_view, Sticker_item_recycler_view);
                    Counter = 9;
                }
            });
        }

        /**
         * Store previews first, then downloaded ones; the constructor fills both lists.
         */
        @Override
        public int getItemCount() {
            return stickerCategory.size() + stickerCategory_d.size();
        }
    }

    public class StickerCatAdapterNew extends RecyclerView.Adapter<StickerCatAdapterNew.ViewHolder> {

        @Override
        public int getItemCount() {
            return 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Shows the save dialog, saves the rendered picture off the main thread, then opens
     * EditorActivity and closes this screen.
     */
    private class SaveImage extends AsyncTask<Object, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                // Any exception from capture or saving is printed, and the editor still opens
                // afterwards.
                mergeAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dia.dismiss();
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            // FinalURI holds the path of this save, or null when saving stopped before it was set.
            intent.putExtra("FinalURI", FinalURI);
            startActivity(intent);
            // This screen finishes, so going back from the editor does not return to it.
            finish();
            ActivityTransition.swipeLeft(getActivity());
        }
    }
}
