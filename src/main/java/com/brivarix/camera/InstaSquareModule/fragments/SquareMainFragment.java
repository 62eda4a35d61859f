/*
 * Builds a square photo-editing screen: a blurred copy of the shared photo fills the background,
 * and the sharp photo sits on top inside a padded frame. The photo comes from the static fields in
 * CommonUtilities. Flips, rotations and a border are applied by building new bitmaps from
 * frontBitmap, and four seek bars set the margin, border, drop-shadow and blur values. Panels
 * slide in and out through the fly methods, and the static viewCounter records which one is open
 * so manageBackPressed can undo the last step. The two inner adapters list background packs found
 * on storage, and tapping a pack item replaces the background image. On done, the frame is
 * rendered into CommonUtilities.FinalBitmap and the editor activity starts.
 */
package com.brivarix.camera.InstaSquareModule.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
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
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.brivarix.Store.ArrayLists.StickerMainCatList;
import com.brivarix.Store.Bean.StickerMainCatBean;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class1;
import com.brivarix.camera.InstaSquareModule.activities.FragmentParentActivity;
import com.brivarix.camera.NewStoreData.NewStoreActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.activities.EditorActivity;
import com.brivarix.camera.activities.LocalBaseActivity;
import com.brivarix.camera.activities.MainActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the click listener for every menu button and clear icon and as the listener for all
 * four seek bars, dispatching on the view id in onClick and onProgressChanged.
 */
public class SquareMainFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Which panel is open, as read by manageBackPressed: 0 main menu, 1 background categories, 2
     * items of one background pack, 3 margin, 4 border, 5 drop shadow. It is static, so it is
     * shared by every instance; onCreateView sets it back to 0.
     */
    public static int viewCounter = 0;
    /**
     * Blur radius passed to CommonUtilities.fastblur. It is static and is not reset in
     * onCreateView, so a new screen first blurs with the value left from earlier;
     * onProgressChanged updates it whenever the blur bar moves.
     */
    public static int BlurProgress = 40;
    /**
     * The view most recently flown in by flyOutAndIn.
     */
    public View SecondView = null;
    /**
     * The view flown in by flyOutAndInThirdView; SingleflyOutThirdView sets it back to null.
     */
    public View ThirdView = null;
    /**
     * Margin in pixels applied on all four sides of LL_ImageCrop. It is always twice the margin
     * bar's progress, so bar 20 gives 40 px.
     */
    public int Padding = 10;
    /**
     * Border width in pixels, equal to the border bar's progress and passed to addBorderToBitmap.
     */
    public int Border = 2;
    /**
     * The photo on the front with its flips and rotation but without a border, so a border is
     * always drawn around the photo as the user has turned it.
     */
    Bitmap frontBitmap;
    /**
     * Drop-shadow bar value; in this class it is only written to the label next to the bar.
     */
    public int DropShadow = 26;
    public TextView txtMarginProgressValue, txtBorderProgressValue, txtDropShadowProgressValue, txtBlurProgressValue;
    public RelativeLayout MainContainer;
    public FrameLayout layoutmain;
    public ImageView imageViewBlur, imageViewFront;
    public SeekBar seekBarMargin, seekBarBorder, seekBarDropShadow, seekBarBlur;
    public LinearLayout LL_Main_Menu, LL_ImageCrop, LL_FLIP_HORIZONTAL, LL_FLIP_VERTICAL,
            LL_Padding, LL_Border, LL_Rotate, LL_Drop_Shadow, LL_Background;
    /**
     * The margin, border and drop-shadow panels that replace MainLayout when their menu item is
     * tapped.
     */
    public LinearLayout LL_View_Border, LL_View_Padding, LL_View_Drop_Shadow;
    public LinearLayout LL_Background_Blur_Fragment;
    /**
     * The main menu panel; every panel returns here on back, except the pack item list, which
     * returns to the category list.
     */
    public View MainLayout;
    StickerMainCatBean stickerMainCatBean;
    /**
     * Absolute paths of the preview images found under the store folder for the open category,
     * filled by getStickerCategoryData.
     */
    ArrayList<String> stickerCategory = new ArrayList<>();
    /**
     * Absolute paths of the preview images found directly under the download folder for the
     * category, filled by getStickerDownloadedData; the category adapter lists them after
     * stickerCategory.
     */
    ArrayList<String> stickerCategory_d = new ArrayList<>();
    RelativeLayout adViewContainer;
    Advertisement_class1 ads1;
    /**
     * Colours from R.array.BackColor written as decimal strings of their int value, for example
     * opaque white 0xFFFFFFFF becomes "-1".
     */
    ArrayList<String> arrayList;
    AppPrefs appPrefs;
    private HorizontalScrollView HScroll_Back_Category_recycler_view;
    private RecyclerView Back_Category_recycler_view, Back_item_recycler_view;
    private Context mContext;
    private Activity mActivity;

    /**
     * Shared by every fly method; each call replaces it. Each listener detaches itself from the
     * animation that has just ended, not from whatever animation this field holds by then.
     */
    private static Animation animation;

    /**
     * Incremented on every click that reaches onClick, including ids with no case.
     */
    public static int adsCounter = 1;
    public static int counter = 0;
    /**
     * Chooses what the background shows when blur is 0: true shows CommonUtilities.bitmap, false
     * decodes the resource held in CommonUtilities.imageBlurResourse.
     */
    public static boolean imageBackFlag = true;
    public static int txtCounter = 0;

    /**
     * Slides viewFlyOut away, and only when that animation ends hides it and slides viewFlyIn in,
     * so the two panels never show at the same time. viewFlyIn becomes SecondView and is made
     * visible in the same callback that starts its animation.
     */
    public void flyOutAndIn(final View viewFlyOut, final View viewFlyIn) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);

        viewFlyOut.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The parameter shadows the static field, so this detaches the listener from the
                // animation that ended even if a later fly call has replaced the field.
                animation.setAnimationListener(null);
                viewFlyOut.clearAnimation();
                viewFlyOut.setVisibility(View.GONE);
                // flyIn loads a new animation into the shared field, replacing the one that just
                // ended.
                flyIn(viewFlyIn);
                SecondView = viewFlyIn;
                SecondView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Works like flyOutAndIn, but records the incoming view in ThirdView instead of SecondView.
     */
    public void flyOutAndInThirdView(final View viewFlyOut, final View viewFlyIn) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);

        viewFlyOut.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                viewFlyOut.clearAnimation();
                viewFlyOut.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                ThirdView = viewFlyIn;
                ThirdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays the enter animation only and does not change visibility, so the caller must make the
     * view visible; flyOutAndIn does so right after calling this.
     */
    public void flyIn(final View viewToFlyIn) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);

        viewToFlyIn.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                viewToFlyIn.clearAnimation();
            }
        });
    }

    /**
     * Slides a view out and hides it when the animation ends, without showing anything in its
     * place.
     */
    public void SingleflyOut(final View viewFlyOut) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);

        viewFlyOut.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                viewFlyOut.clearAnimation();
                viewFlyOut.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same as SingleflyOut, and also clears ThirdView once the view is hidden.
     */
    public void SingleflyOutThirdView(final View viewFlyOut) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);

        viewFlyOut.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                viewFlyOut.clearAnimation();
                viewFlyOut.setVisibility(View.GONE);
                ThirdView = null;
            }
        });
    }

    /**
     * Unlike flyIn, this makes the view visible before starting the animation, so the caller does
     * not have to.
     */
    private void SingleflyIn(final View viewToFlyIn) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);

        viewToFlyIn.setVisibility(View.VISIBLE);
        viewToFlyIn.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                viewToFlyIn.clearAnimation();
            }
        });
    }

    /**
     * Reverses the step recorded in viewCounter and stores the state it returns to; for example,
     * from the pack item list (2) it slides back to the category list and sets 1. At 0 it leaves
     * for MainActivity. Values outside 0..5 do nothing.
     */
    public void manageBackPressed() {
        switch (viewCounter) {
            case 0: {
                mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                mActivity.finish();
                ActivityTransition.swipeRight(mActivity);
                break;
            }

            case 1:
                flyOutAndIn(HScroll_Back_Category_recycler_view, MainLayout);
                viewCounter = 0;
                break;

            case 2:
                flyOutAndIn(Back_item_recycler_view, HScroll_Back_Category_recycler_view);
                viewCounter = 1;
                break;

            case 3:
                flyOutAndIn(LL_View_Padding, MainLayout);
                viewCounter = 0;
                break;

            case 4:
                flyOutAndIn(LL_View_Border, MainLayout);
                viewCounter = 0;
                break;

            case 5:
                flyOutAndIn(LL_View_Drop_Shadow, MainLayout);
                viewCounter = 0;
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are filled and listeners attached in order, and the final block resets
        // margin, border and shadow to their start values, overriding the earlier setup.
        View view = inflater.inflate(R.layout.square_fragment_main, container, false);

        mContext = getActivity();
        mActivity = getActivity();
        // A new screen always starts at the main menu, whatever the static counter held before.
        viewCounter = 0;

        ads1 = new Advertisement_class1();
        // Loads a banner ad into the BannerAds container of this layout.
        ads1.Fb_Banner_Ads(mContext, (RelativeLayout) view.findViewById(R.id.BannerAds));

        imageViewBlur = (ImageView) view.findViewById(R.id.blurImage);
        imageViewFront = (ImageView) view.findViewById(R.id.CropImage);
        MainLayout = view.findViewById(R.id.mainMenu);
        layoutmain = (FrameLayout) view.findViewById(R.id.LL_Main);
        // Makes the edit area a square whose side is FragmentParentActivity.width, centred, with a
        // 30 dp gap below it. loadBitmapFromView later captures it at this size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FragmentParentActivity.width, FragmentParentActivity.width);
        params.setMargins(0, 0, 0, CommonUtilities.dpToPx(30));
        params.gravity = Gravity.CENTER;
        layoutmain.setLayoutParams(params);
        LL_ImageCrop = (LinearLayout) view.findViewById(R.id.LL_ImageCrop);
        LL_FLIP_HORIZONTAL = (LinearLayout) view.findViewById(R.id.LL_FLIP_HORIZONTAL);
        LL_FLIP_VERTICAL = (LinearLayout) view.findViewById(R.id.LL_FLIP_VERTICAL);
        LL_Padding = (LinearLayout) view.findViewById(R.id.LL_Padding);
        LL_Border = (LinearLayout) view.findViewById(R.id.LL_Border);
        LL_Rotate = (LinearLayout) view.findViewById(R.id.LL_Rotate);
        LL_Drop_Shadow = (LinearLayout) view.findViewById(R.id.LL_Drop_Shadow);
        LL_Background = (LinearLayout) view.findViewById(R.id.LL_BackGround);
        LinearLayout LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LottieAnimationView imgReset = (LottieAnimationView) view.findViewById(R.id.imgReset);
        LottieAnimationView imgButtonImage = (LottieAnimationView) view.findViewById(R.id.imgButtonImage);
        LL_Main_Menu = (LinearLayout) view.findViewById(R.id.LL_Main_Menu);
        LL_View_Border = (LinearLayout) view.findViewById(R.id.fragment_border);
        LL_View_Padding = (LinearLayout) view.findViewById(R.id.fragment_padding);
        LL_View_Drop_Shadow = (LinearLayout) view.findViewById(R.id.fragment_drop_shadow);

        LL_Done.setVisibility(View.VISIBLE);

        imgReset.setImageResource(R.drawable.ic_rotate_new);
        imgButtonImage.setImageResource(R.drawable.ic_true);
        imgButtonImage.setColorFilter(Color.BLACK);

        // The background is blurred only when CommonUtilities.bitmap is set, but it is built from
        // CommonUtilities.BlurBitmap. Any exception is printed and setup carries on, though
        // flyIn(MainLayout) is skipped if an earlier step throws.
        try {
            if (CommonUtilities.bitmap != null)
                imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, BlurProgress));

            // frontBitmap starts as the shared photo itself; every flip, rotation and border later
            // builds a new bitmap from it.
            frontBitmap = CommonUtilities.bitmap;
            imageViewFront.setImageBitmap(CommonUtilities.bitmap);

            flyIn(MainLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LL_Background.setOnClickListener(this);
        imgButtonImage.setOnClickListener(this);
        LL_FLIP_HORIZONTAL.setOnClickListener(this);
        LL_FLIP_VERTICAL.setOnClickListener(this);
        LL_Padding.setOnClickListener(this);
        LL_Border.setOnClickListener(this);
        LL_Rotate.setOnClickListener(this);
        LL_Drop_Shadow.setOnClickListener(this);
        imgReset.setOnClickListener(this);
        LL_View_Padding.setOnClickListener(this);
        LL_View_Border.setOnClickListener(this);

        seekBarMargin = (SeekBar) view.findViewById(R.id.seekBarMargin);
        txtMarginProgressValue = (TextView) view.findViewById(R.id.txtMarginProgressValue);
        ic_clear_margin = (ImageView) view.findViewById(R.id.ic_clear_margin);
        ic_clear_margin.setOnClickListener(this);
        // The listener is attached before setProgress, so if the bar moves here onProgressChanged
        // also runs and sets Padding to 40.
        seekBarMargin.setOnSeekBarChangeListener(this);
        seekBarMargin.setProgress(20);
        txtMarginProgressValue.setText("20 %");

        LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);

        seekBarBorder = (SeekBar) view.findViewById(R.id.seekBarBorder);
        txtBorderProgressValue = (TextView) view.findViewById(R.id.txtBorderProgressValue);
        ic_clear_border = (ImageView) view.findViewById(R.id.ic_clear_border);

        view_border_color = view.findViewById(R.id.view_border_color);
        view_border_color.setOnClickListener(this);

        ic_clear_border.setOnClickListener(this);
        seekBarBorder.setOnSeekBarChangeListener(this);
        seekBarBorder.setProgress(0);
        txtBorderProgressValue.setText("0%");
        // Border still holds its initial value of 2 at this point; it is set to 0 near the end of
        // this method.
        imageViewFront.setPadding(Border, Border, Border, Border);

        seekBarDropShadow = (SeekBar) view.findViewById(R.id.seekBarDropShadow);
        txtDropShadowProgressValue = (TextView) view.findViewById(R.id.txtDropShadowProgressValue);
        ic_clear_drop_shadow = (ImageView) view.findViewById(R.id.ic_clear_drop_shadow);
        ic_clear_drop_shadow.setOnClickListener(this);
        seekBarDropShadow.setOnSeekBarChangeListener(this);
        seekBarDropShadow.setProgress(0);
        txtDropShadowProgressValue.setText("0%");

        seekBarBlur = (SeekBar) view.findViewById(R.id.seekBarBlur);
        txtBlurProgressValue = (TextView) view.findViewById(R.id.txtBlurProgressValue);
        ic_clear_blur = (ImageView) view.findViewById(R.id.ic_clear_blur);
        ic_clear_blur.setOnClickListener(this);
        seekBarBlur.setOnSeekBarChangeListener(this);
        // If this moves the bar, onProgressChanged stores 40 in BlurProgress, re-blurs the
        // background and fills the blur label.
        seekBarBlur.setProgress(40);
        // The drop-shadow label is written here, and then again with DropShadow's value near the
        // end of this method.
        txtDropShadowProgressValue.setText("40 %");

        LL_Background_Blur_Fragment = (LinearLayout) view.findViewById(R.id.fragment_Blur);
        LL_Background_Blur_Fragment.setOnClickListener(this);

        MainContainer = (RelativeLayout) view.findViewById(R.id.MainContainer);

        // Opens the store for the category whose name onClick stored in this view's tag.
        img_back_store = (ImageView) view.findViewById(R.id.img_back_store);
        HScroll_Back_Category_recycler_view = (HorizontalScrollView) view.findViewById(R.id.HScroll_Back_Category_recycler_view);
        Back_Category_recycler_view = (RecyclerView) view.findViewById(R.id.Back_Category_recycler_view);
        Back_item_recycler_view = (RecyclerView) view.findViewById(R.id.Back_recycler_view);

        img_back_store.setOnClickListener(this);

        arrayList = new ArrayList<>();

        // Reads the colour array once per view creation.
        int[] mMaterialColors = (getResources().getIntArray(R.array.BackColor));
        for (int i = 0; i < mMaterialColors.length; i++) {
            arrayList.add(String.valueOf(mMaterialColors[i]));
        }

        appPrefs = new AppPrefs(getActivity());
        LL_Done.setOnClickListener(this);

        // The same start state that the clear buttons and reset use: border 0, margin 40 px (bar
        // 20), shadow 0. setProgress only calls back when a bar moves, so the padding and labels
        // are also set directly.
        Border = 0;
        imageViewFront.setPadding(Border, Border, Border, Border);
        txtBorderProgressValue.setText("0%");
        seekBarBorder.setProgress(Border);
        Padding = 40;
        LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
        txtMarginProgressValue.setText("20 %");
        // The bar holds half the margin in pixels, so 40 px is bar 20, matching "20 %".
        seekBarMargin.setProgress(Padding / 2);
        DropShadow = 0;
        txtDropShadowProgressValue.setText(DropShadow + " %");
        seekBarDropShadow.setProgress(DropShadow);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Counts every click, whether or not a case below handles it.
        adsCounter++;
        switch (v.getId()) {

            case R.id.LL_BackGround:
                // img_back_store reads this tag later as the category name it passes to the store.
                img_back_store.setTag("Backgrounds");
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                Back_Category_recycler_view.setLayoutManager(layoutManager);
                // Creating the adapter rescans both background folders, refilling the fragment's
                // shared path lists.
                StickerCatAdapter stickerCatAdapter = new StickerCatAdapter(getActivity(), StickerMainCatList.getBackgrounds(), "Backgrounds");
                Back_Category_recycler_view.setAdapter(stickerCatAdapter);
                flyOutAndIn(MainLayout, HScroll_Back_Category_recycler_view);
                // Set as soon as the animation starts, not when it ends.
                viewCounter = 1;
                break;
            // Renders the square frame, with its margin, border and background, into
            // CommonUtilities.FinalBitmap at its laid-out size, then opens EditorActivity and
            // finishes this activity.
            case R.id.imgButtonImage: {
                CommonUtilities.FinalBitmap = null;
                CommonUtilities.FinalBitmap = loadBitmapFromView(layoutmain, layoutmain.getWidth(), layoutmain.getHeight());
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                startActivity(intent);
                getActivity().finish();
                ActivityTransition.swipeLeft(getActivity());
            }
            break;
            // Restores blur 40 and re-blurs directly, because setProgress does not call back when
            // the bar is already at 40. Exceptions here are silently dropped.
            case R.id.ic_clear_blur: {

                try {
                    BlurProgress = 40;
                    txtBlurProgressValue.setText(BlurProgress + " %");
                    seekBarBlur.setProgress(BlurProgress);
                    imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, BlurProgress));
                } catch (Exception e) {

                }

            }
            break;

            case R.id.ic_clear_margin: {
                // The start-up margin, bar 20 and 40 px, set here in full: setProgress only calls
                // onProgressChanged when the bar moves.
                Padding = 40;
                LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
                txtMarginProgressValue.setText("20 %");
                seekBarMargin.setProgress(Padding / 2);
            }
            break;
            // If the bar was above 0, setProgress(0) also runs onProgressChanged, which redraws
            // frontBitmap with a 0 px border. If it was already 0, only the padding and label
            // change.
            case R.id.ic_clear_border: {
                Border = 0;
                imageViewFront.setPadding(Border, Border, Border, Border);
                txtBorderProgressValue.setText("0%");
                seekBarBorder.setProgress(Border);
            }
            break;
            // Only the value and label are reset; the shown code draws no shadow from this value.
            case R.id.ic_clear_drop_shadow: {
                DropShadow = 0;
                txtDropShadowProgressValue.setText(DropShadow + " %");
                seekBarDropShadow.setProgress(0);

            }
            break;
            // After confirmation the photo goes back to CommonUtilities.bitmap, which drops all
            // flips and rotations, and margin, border and shadow return to their start values. The
            // background is re-blurred with the current BlurProgress, which also replaces any pack
            // image chosen from the item list.
            case R.id.imgReset:

                ((FragmentParentActivity) getActivity()).sureResetDilog(getActivity(), new LocalBaseActivity.OnResetListner() {
                    @Override
                    public void onReset() {
                        try {
                            if (CommonUtilities.bitmap != null)
                                imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, BlurProgress));

                            // frontBitmap must be reset before setProgress below, because a
                            // border-bar callback redraws from frontBitmap; in the other order the
                            // rotated photo would come back.
                            frontBitmap = CommonUtilities.bitmap;
                            imageViewFront.setImageBitmap(CommonUtilities.bitmap);
                            Border = 0;
                            imageViewFront.setPadding(Border, Border, Border, Border);
                            txtBorderProgressValue.setText("0%");
                            seekBarBorder.setProgress(Border);
                            Padding = 40;
                            LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
                            txtMarginProgressValue.setText("20 %");
                            seekBarMargin.setProgress(Padding / 2);
                            DropShadow = 0;
                            txtDropShadowProgressValue.setText(DropShadow + " %");
                            seekBarDropShadow.setProgress(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            // The store result comes back to onActivityResult under REQ_CODE_BACKGROUND_STORE.
            case R.id.img_back_store: {
                Intent intent = new Intent(getActivity(), NewStoreActivity.class);
                intent.putExtra("cat", (String) v.getTag());
                startActivityForResult(intent, REQ_CODE_BACKGROUND_STORE);
                ActivityTransition.swipeLeft(mActivity);
            }
            break;
            // Panel numbers 4, 3 and 5 match the cases in manageBackPressed that slide each panel
            // back to the main menu.
            case R.id.LL_Border:
                flyOutAndIn(MainLayout, LL_View_Border);
                viewCounter = 4;
                break;
            case R.id.LL_Padding:
                flyOutAndIn(MainLayout, LL_View_Padding);
                viewCounter = 3;
                break;
            case R.id.LL_Drop_Shadow:
                flyOutAndIn(MainLayout, LL_View_Drop_Shadow);
                viewCounter = 5;
                break;
            case R.id.LL_FLIP_HORIZONTAL: {
                // Flips and rotation work on frontBitmap, so they stack, and the border is drawn
                // again around the result.
                Bitmap originalBitmap = frontBitmap;
                Matrix matrix = new Matrix();
                // Mirrors left to right; the result replaces frontBitmap, so flipping twice
                // restores the photo.
                matrix.preScale(-1, 1);
                frontBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                addBorderToBitmap(frontBitmap, Border);
            }
            break;
            case R.id.LL_FLIP_VERTICAL: {
                Bitmap originalBitmap = frontBitmap;
                Matrix matrix = new Matrix();
                // Mirrors top to bottom, stacking with earlier flips and rotations in the same
                // way.
                matrix.preScale(1, -1);
                frontBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                addBorderToBitmap(frontBitmap, Border);
            }

            break;
            case R.id.LL_Rotate: {
                Bitmap originalBitmap = frontBitmap;
                Matrix matrix = new Matrix();
                // A positive angle turns clockwise on screen, and createBitmap sizes the result to
                // fit, so a 200×100 photo becomes 100×200; four taps return to the start.
                matrix.setRotate(90);
                frontBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                addBorderToBitmap(frontBitmap, Border);
            }

            break;

            case R.id.view_border_color:
                viewBorderColorPicker();
                break;
        }
    }


    /**
     * Draws v into a new ARGB_8888 bitmap of width×height. width and height must be positive, or
     * createBitmap throws, so the view must already be laid out. Without a background, white is
     * filled first so transparent areas come out white.
     */
    public Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Sets the view's bounds so it starts at the canvas origin and fills exactly width×height.
        v.layout(0, 0, width, height);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        // View.draw paints the view's own background as well as its children, over whatever was
        // drawn above.
        v.draw(c);
        return b;
    }

    /**
     * Request code for the background store, matched in onActivityResult.
     */
    private static final int REQ_CODE_BACKGROUND_STORE = 57;
    /**
     * Colour swatch whose ColorDrawable background supplies the border colour in
     * addBorderToBitmap; the cast there needs a ColorDrawable, which setBackgroundColor provides.
     */
    View view_border_color;
    ImageView ic_clear_border, ic_clear_margin, ic_clear_drop_shadow, ic_clear_blur;
    private ImageView img_back_store;


    /**
     * Both the live selection and OK paint the swatch and the front image's background; OK also
     * redraws a border that is set in the new colour. Cancel does nothing, so a colour already
     * picked live stays.
     */
    private void viewBorderColorPicker() {
        // The wheel opens on white with density 12, and the typed colour field is shown in black.
        ColorPickerDialogBuilder
                .with(getActivity())
                .setTitle("Border Color")
                .initialColor(Color.parseColor("#ffffff"))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                        view_border_color.setBackgroundColor(selectedColor);
                        imageViewFront.setBackgroundColor(selectedColor);
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        view_border_color.setBackgroundColor(selectedColor);
                        imageViewFront.setBackgroundColor(selectedColor);
                        // With no border there is nothing to recolour, so the image is left as it
                        // is.
                        if (Border > 0)
                            addBorderToBitmap(frontBitmap, Border);

                        // Lists every non-null colour as "#" plus its upper-case hex, with alpha;
                        // for example 0xFFFF0000 gives "#FFFF0000". The builder is created at the
                        // first non-null entry, so it stays null if all entries are null.
                        StringBuilder stringBuilder = null;
                        if (allColors != null) {
                            stringBuilder = null;
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (stringBuilder == null) {
                                        stringBuilder = new StringBuilder("Color List:");
                                    }
                                    stringBuilder.append("\r\n" + "#" + Integer.toHexString(color).toUpperCase());
                                }
                            }
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(ContextCompat.getColor(getActivity(), R.color.black))
                .build()
                .show();
    }

    /**
     * Draws the photo on a canvas grown by borderSize on every side, with a stroke in the border
     * swatch's colour around it. Example: a 100×100 photo with borderSize 10 gives a 120×120
     * bitmap; the rect runs 5..115 with a 10 px stroke, covering 0..10 and 110..120, and the photo
     * sits at (10, 10). With borderSize 0 the photo is copied unchanged.
     */
    private void addBorderToBitmap(Bitmap bitmap, int borderSize) {

        // The new bitmap is larger than the photo by borderSize on each side, so the photo keeps
        // its full size inside the border.
        Bitmap bmpWithBorder = Bitmap.createBitmap(bitmap.getWidth() + borderSize * 2, bitmap.getHeight() + borderSize * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWithBorder);

        // Draw Border
        Paint paint = new Paint();
        // The colour is read from the swatch each time, so a border drawn after a new colour is
        // picked uses that colour.
        paint.setColor(((ColorDrawable) view_border_color.getBackground()).getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSize);
        paint.setAntiAlias(true);
        // A stroke is centred on the rect's edge, so insetting by half the width keeps it on the
        // canvas. For odd sizes the integer halving lets the stroke run half a pixel past the
        // photo's edge; the photo is drawn after it and covers that strip.
        canvas.drawRect(new Rect(borderSize / 2, borderSize / 2, canvas.getWidth() - borderSize / 2, canvas.getHeight() - borderSize / 2), paint);

        //Draw original Bitmap
        canvas.drawBitmap(bitmap, borderSize, borderSize, null);
        // Only the view gets the bordered copy; frontBitmap keeps the plain photo, so borders
        // never stack on one another.
        imageViewFront.setImageBitmap(bmpWithBorder);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic setProgress calls as well as touches, since fromUser is not
        // checked.
        switch (seekBar.getId()) {
            case R.id.seekBarMargin: {
                // For example, bar 25 gives 50 px of margin on every side and the label "25 %".
                Padding = progress * 2;
                LL_ImageCrop.setPadding(Padding, Padding, Padding, Padding);
                txtMarginProgressValue.setText(progress + " %");
            }
            break;
            case R.id.seekBarBorder: {
                Border = progress;
                // The border is rebuilt around frontBitmap, so flips and rotations made before are
                // kept.
                addBorderToBitmap(frontBitmap, Border);
                txtBorderProgressValue.setText(Border + "%");
                // Setting the bar to its own value does not call back again, so this does not
                // recurse.
                seekBarBorder.setProgress(Border);
            }
            break;
            case R.id.seekBarDropShadow: {
                DropShadow = progress;
                txtDropShadowProgressValue.setText(DropShadow + " %");
            }
            break;
            // Every move above 0 re-blurs BlurBitmap from scratch at the new radius, replacing any
            // pack image chosen from the item list.
            case R.id.seekBarBlur:
                BlurProgress = progress;
                txtBlurProgressValue.setText(BlurProgress + " %");
                try {
                    // Both branches of imageBackFlag produce the same blurred image.
                    if (BlurProgress > 0) {
                        if (!imageBackFlag) {
                            imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, BlurProgress));
                        } else {
                            imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, BlurProgress));
                        }
                    } else if (BlurProgress == 0) {

                        // At 0 the background is unblurred: the shared photo when imageBackFlag is
                        // true, otherwise the resource in CommonUtilities.imageBlurResourse.
                        if (imageBackFlag) {
                            imageViewBlur.setImageBitmap(CommonUtilities.bitmap);

                        } else {
                            imageViewBlur.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), CommonUtilities.imageBlurResourse));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Every case is empty, so releasing a bar does nothing beyond what onProgressChanged
        // already did.
        switch (seekBar.getId()) {
            case R.id.seekBarMargin:
                break;
            case R.id.seekBarBorder:
                break;
            case R.id.seekBarDropShadow:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever resultCode the store returns, the category list is rebuilt by rescanning the
        // folders, so packs added while in the store appear.
        switch (requestCode) {
            case REQ_CODE_BACKGROUND_STORE:
                StickerCatAdapter stickerCatAdapter = new StickerCatAdapter(getActivity(), stickerMainCatBean, "Backgrounds");
                Back_Category_recycler_view.setAdapter(stickerCatAdapter);
                break;
        }
    }

    /**
     * Lists pack previews: store-folder previews first, then downloaded ones. The constructor
     * refills the fragment's shared path lists, so building a new adapter also changes what any
     * older one reads. Tapping a preview opens that pack's items.
     */
    public class StickerCatAdapter extends RecyclerView.Adapter<StickerCatAdapter.ViewHolder> {
        private Context mContext;
        private Activity activity;
        int w, width, height;
        Display display;

        public StickerCatAdapter(Context context, StickerMainCatBean stickerMainCatBeen, String categoryName) {
            mContext = context;
            getStickerCategoryData(categoryName);
            getStickerDownloadedData(categoryName);
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // 28 % of the display width, for example 302 for a 1080 px wide screen.
            w = width * 28 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Previews here are already on storage, so the download marker stays hidden.
            holder.download_icon.setVisibility(View.GONE);
            // The first positions are read from stickerCategory, and later ones from
            // stickerCategory_d shifted by the size of stickerCategory.
            if (position < stickerCategory.size())
                holder.imageView.setImageBitmap(BitmapFactory.decodeFile(stickerCategory.get(position)));
            else
                holder.imageView.setImageBitmap(CommonUtilities.getImage(getActivity(), stickerCategory_d.get(position - stickerCategory.size())));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pack folder is the preview's parent; every file in it except
                    // preview.png, .jpg or .jpeg (in any case) becomes an item, in the order
                    // File.listFiles returns them, which is not guaranteed.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    Back_item_recycler_view.setLayoutManager(layoutManager);
                    ArrayList<String> StickerPath = new ArrayList<>();
                    String selected = "";
                    if (position < stickerCategory.size())
                        selected = stickerCategory.get(position);
                    else
                        selected = stickerCategory_d.get(position - stickerCategory.size());

                    File file = new File(selected);
                    String parentPath = file.getParent();
                    Log.d("ParentPathhhh", parentPath);
                    file = new File(parentPath);
                    if (file.exists())
                        for (File a : file.listFiles())
                            if (!a.getName().equalsIgnoreCase("preview.png")
                                    && !a.getName().equalsIgnoreCase("preview.jpg")
                                    && !a.getName().equalsIgnoreCase("preview.jpeg"))
                                StickerPath.add(a.getAbsolutePath());

                    StickerItemAdapter stickerItemAdapter;
                    // Entries from the store folder are decoded straight from disk; the rest go
                    // through CommonUtilities.getImage.
                    if (position < stickerCategory.size())
                        stickerItemAdapter = new StickerItemAdapter(getActivity(), StickerPath, true);
                    else
                        stickerItemAdapter = new StickerItemAdapter(getActivity(), StickerPath, false);
                    Back_item_recycler_view.setAdapter(stickerItemAdapter);
                    // The category list slides away and the pack's items slide in; state 2 lets
                    // back return to the categories.
                    flyOutAndIn(HScroll_Back_Category_recycler_view, Back_item_recycler_view);

                    viewCounter = 2;
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Giving each position its own view type means RecyclerView never reuses a holder from
            // one position for another.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getItemCount() {

            // The total of both lists, matching the index split in onBindViewHolder.
            return stickerCategory.size() + stickerCategory_d.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected FrameLayout download_icon;

            public ViewHolder(View v) {
                super(v);
                imageView = (ImageView) v.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) v.findViewById(R.id.download_icon);
            }
        }
    }

    /**
     * Scans download path + CommonUtilities.Store + name + "/": each pack folder inside it adds
     * its preview files to stickerCategory. A missing folder makes listFiles return null, and the
     * resulting exception is caught, leaving the cleared list empty. Any exception ends the scan
     * and keeps the entries found so far.
     */
    private void getStickerCategoryData(String StickerCatName) {
        stickerCategory.clear();
        try {
            String path = CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Store + StickerCatName + "/";
            Log.d("FilterPreviewss", "Path: " + path);
            File f = new File(path);
            File file[] = f.listFiles();
            Log.d("FilterPreviewss", "Size: " + file.length);
            for (File myFile : file) {
                Log.d("FilterPreviewss", "subFile: " + myFile.getAbsolutePath());
                File packFolder = new File(myFile.getAbsolutePath());
                File file_sub[] = packFolder.listFiles();
                for (File mySubFile : file_sub) {
                    // A pack holding both preview.png and preview.jpg adds two entries, and so
                    // shows twice.
                    if (mySubFile.getName().equalsIgnoreCase("preview.png")
                            || mySubFile.getName().equalsIgnoreCase("preview.jpg")
                            || mySubFile.getName().equalsIgnoreCase("preview.jpeg")) {
                        stickerCategory.add(mySubFile.getAbsolutePath());
                        Log.d("FilterPreviewss", "final: " + mySubFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scan as getStickerCategoryData, but over download path + name + "/" without the Store
     * segment, filling stickerCategory_d.
     */
    private void getStickerDownloadedData(String StickerCatName) {
        stickerCategory_d.clear();
        try {
            String path = CommonUtilities.getSDCardDownloadPath() + StickerCatName + "/";
            Log.d("stickerCategory_d", "Path: " + path);
            File f = new File(path);
            File file[] = f.listFiles();
            Log.d("stickerCategory_d", "Size: " + file.length);
            for (File myFile : file) {
                Log.d("stickerCategory_d", "subFile: " + myFile.getAbsolutePath());
                File packFolder = new File(myFile.getAbsolutePath());
                File file_sub[] = packFolder.listFiles();
                for (File mySubFile : file_sub) {
                    if (mySubFile.getName().equalsIgnoreCase("preview.png")
                            || mySubFile.getName().equalsIgnoreCase("preview.jpg")
                            || mySubFile.getName().equalsIgnoreCase("preview.jpeg")) {
                        stickerCategory_d.add(mySubFile.getAbsolutePath());
                        Log.d("stickerCategory_d", "final: " + mySubFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists one pack's item images. fromFile chooses between decoding the path from disk and going
     * through CommonUtilities.getImage, both for the thumbnail and the chosen image. Tapping an
     * item shows it as the background in place of the blurred photo.
     */
    public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.ViewHolder> {
        private Context mContext;
        ArrayList<String> arrayList;
        private Activity activity;
        int w, width, height;
        boolean fromFile;
        Display display;

        public StickerItemAdapter(Context context, ArrayList<String> StickerPath, boolean fromFile) {
            mContext = context;
            this.arrayList = StickerPath;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            this.fromFile = fromFile;

            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Items are already on storage, so the download marker stays hidden.
            holder.download_icon.setVisibility(View.GONE);
            if (fromFile)
                holder.imageView.setImageBitmap(BitmapFactory.decodeFile(arrayList.get(position)));
            else
                holder.imageView.setImageBitmap(CommonUtilities.getImage(getActivity(), arrayList.get(position)));

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failed decode is printed and the current background stays.
                    try {
                        if (fromFile)
                            imageViewBlur.setImageBitmap(BitmapFactory.decodeFile(arrayList.get(position)));
                        else
                            imageViewBlur.setImageBitmap(CommonUtilities.getImage(getActivity(), arrayList.get(position)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // One view type per position, so holders are not reused across positions.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getItemCount() {

            // The list is the pack listing built when the category was tapped; it is not rescanned
            // later.
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected FrameLayout download_icon;

            public ViewHolder(View v) {
                super(v);
                imageView = (ImageView) v.findViewById(R.id.ThemePreviewImage);
                download_icon = (FrameLayout) v.findViewById(R.id.download_icon);
            }
        }
    }

}
