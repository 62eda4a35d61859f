/*
 * Shows the images saved in the app's gallery folder on external storage as a two-column grid,
 * with a banner ad and header buttons that lead home or to the purchase screens. onCreate builds
 * the views and an adapter that reads arListGallery directly. onResume then clears that list,
 * refills it through fillData from the folder listing, reverses it, sets the empty notice and
 * refreshes the grid. Tapping a cell passes the file name to GalleryFullView; the cell's position
 * travels in its view tag from onBindViewHolder to the click listener.
 */
package com.brivarix.camera.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.Advertisement_class1;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivityNew;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class GalleryView extends LocalBaseActivity implements View.OnClickListener {

    /**
     * Static, so it holds the dialog from the latest showProgress call on any instance, and
     * dismissProgress acts only on that one.
     */
    public static ProgressDialog dia;
    /**
     * Filled only by fillData, rebuilt on each onResume and read by index in the adapter, so every
     * change has to be followed by notifyDataSetChanged.
     */
    public ArrayList<ImageDetails> arListGallery;
    LinearLayout LL_NoDataFound;
    RelativeLayout RL_BannerAd;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    private GalleryViewAdapter mAdapter;
    Activity activity;
    Advertisement_class1 ads1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);


        ads1 = new Advertisement_class1();
        RelativeLayout admobLayout = (RelativeLayout) findViewById(R.id.BannerAds);
        ads1.Fb_Banner_Ads(this, admobLayout);

        LottieAnimationView img = findViewById(R.id.diamond);
        img.setImageResource(R.drawable.ic_diamond);
        LottieAnimationView img1 = findViewById(R.id.ic_ad);
        img1.setImageResource(R.drawable.ic_ad);


        findViewById(R.id.sub).setOnClickListener(this);
        findViewById(R.id.noads).setOnClickListener(this);

        LottieAnimationView imgButtonImage = findViewById(R.id.imgButtonImage);
        imgButtonImage.setImageResource(R.drawable.ic_home);
        imgButtonImage.setOnClickListener(this);

        ((TextView) findViewById(R.id.txtHeaderName)).setText("My Creation");

        activity = this;
        LL_NoDataFound = (LinearLayout) findViewById(R.id.LL_NoDataFound);
        LL_NoDataFound.setOnClickListener(this);

        // The dialog is shown and dismissed within this same call, around the grid setup; the
        // files themselves are loaded later in onResume.
        showProgress();
        arListGallery = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter reads arListGallery directly: onResume, which follows, fills it, sets the
        // empty notice and calls notifyDataSetChanged.
        mAdapter = new GalleryViewAdapter();
        recyclerView.setAdapter(mAdapter);

        dismissProgress();

    }

    /**
     * Creates a fresh non-cancelable dialog on each call and replaces whatever dia held, so an
     * earlier dialog can no longer be reached through dismissProgress.
     */
    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Needs showProgress to have run first, since dia starts null; the isShowing check lets a
     * repeated call pass with no effect.
     */
    public void dismissProgress() {
        if (dia.isShowing()) {
            dia.dismiss();
        }
    }

    /**
     * One grid entry: the bare file name, which is handed to GalleryFullView, and the file Uri
     * used to draw the cell.
     */
    class ImageDetails {
        String ImageName;
        Uri uri;
    }

    private void fillData() {
        try {
            File folder = null;
            // The external storage root has no trailing separator, so the relative gallery path
            // must begin with one for the folder to sit under the root.
            String path = Environment.getExternalStorageDirectory().toString() + CommonUtilities.getSaveImagePathGallery(getActivity());
            folder = new File(path);
            File[] arFile = folder.listFiles();
            String[] orderBy = {MediaStore.Images.Media.DATA};
            // With a null listing this length read throws and control goes to the
            // NullPointerException handler; an existing empty folder skips the loop and reaches
            // the size check below.
            if (arFile.length > 0) {
                // Entries are appended in listFiles order, which the platform does not sort, and
                // subfolders are added like files; onResume reverses whatever order results.
                for (int i = 0; i < arFile.length; i++) {
                    // A failure on one file is printed and that file skipped, so the remaining
                    // files still load.
                    try {
                        final String dateString = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date(arFile[i].lastModified()));
                        ImageDetails objImageDetails = new ImageDetails();
                        objImageDetails.ImageName = arFile[i].getName();
                        objImageDetails.uri = Uri.fromFile(arFile[i]);
                        arListGallery.add(objImageDetails);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            // listFiles() returns null when the folder is missing
            LL_NoDataFound.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

        }
        // Only ever shows the empty-state view; hiding it is left to onResume.
        if (arListGallery != null) {
            // Example: an existing but empty folder gives size 0 here and shows the notice.
            if (arListGallery.size() == 0) {
                LL_NoDataFound.setVisibility(View.VISIBLE);
            }

        } else {
            LL_NoDataFound.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            // Opens MainActivity but keeps this screen on the back stack, unlike the home button
            // below.
            case R.id.LL_NoDataFound:
                Intent obj = new Intent(GalleryView.this, MainActivity.class);
                startActivity(obj);
                ActivityTransition.swipeRight(getActivity());
                break;

            // finish runs before MainActivity starts, so going back from MainActivity does not
            // return to this gallery.
            case R.id.imgButtonImage:
                finish();
                Intent obj1 = new Intent(GalleryView.this, MainActivity.class);
                startActivity(obj1);
                ActivityTransition.swipeRight(getActivity());
                break;

            // Both purchase buttons open their screens with swipeLeft, while every route home uses
            // swipeRight.
            case R.id.sub:
                Intent intent = new Intent(this, InAppPurchaseActivity.class);
                startActivity(intent);
                ActivityTransition.swipeLeft(getActivity());
                break;

            case R.id.noads:
                Intent intent1 = new Intent(this, InAppPurchaseActivityNew.class);
                startActivity(intent1);
                ActivityTransition.swipeLeft(getActivity());
                break;
        }
    }

    /**
     * Finishes directly instead of calling super, then applies swipeRight to the exit.
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivityTransition.swipeRight(getActivity());
    }

    /**
     * Keeps no data of its own: count, images and click lookups all read the outer arListGallery.
     */
    class GalleryViewAdapter extends RecyclerView.Adapter<GalleryViewAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageViewIcon;

            public MyViewHolder(View view) {
                super(view);
                imageViewIcon = (ImageView) view.findViewById(R.id.ThemePreviewImage);
                // Attached once per holder, and since holders are reused for other positions, the
                // listener finds its item through the view tag instead of a captured index.
                imageViewIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent obj = new Intent(GalleryView.this, GalleryFullView.class);
                        // The tag is the string form of the bound position, so "3" is parsed back
                        // to index 3; the extra carries only the file name, not its folder.
                        obj.putExtra("FileName", "" + arListGallery.get(Integer.parseInt(v.getTag().toString())).ImageName);
                        startActivity(obj);
                        ActivityTransition.swipeLeft(getActivity());
                    }
                });
            }


        }

        public GalleryViewAdapter() {
        }

        @Override
        public GalleryViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_view_row, parent, false);
            return new GalleryViewAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GalleryViewAdapter.MyViewHolder holder, final int position) {
            holder.imageViewIcon.setImageURI(arListGallery.get(position).uri);
            // Stored as a string, so position 0 becomes "0", and read back by the click listener
            // above.
            holder.imageViewIcon.setTag(position + "");
        }

        @Override
        public int getItemCount() {
            return arListGallery.size();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps each resume from appending the folder contents a second time.
        arListGallery.clear();
        fillData();
        // Flips the order fillData appended in.
        Collections.reverse(arListGallery);
        // Unlike fillData, this also hides the notice once files exist, for example when an image
        // has been saved since the last resume.
        LL_NoDataFound.setVisibility(arListGallery.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
        // Asks the media scanner to scan the external storage root and only logs each result;
        // nothing here waits for the scan.
        MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
    }
}
