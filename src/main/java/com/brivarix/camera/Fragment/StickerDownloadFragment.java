/*
 * Shows one downloadable sticker pack, with its preview and a download button, above a two-column
 * grid of the other packs in the same subcategory. Most state lives in static fields that
 * onCreateView fills from the inflated layout and the host activity. This lets the static
 * BindStickerDataByCategory and the static StickerAdapter reach that state, and tapping a grid
 * cell calls the binder again to select the tapped pack. The page button opens a dialog that
 * starts DownloadStickersFromServerAsync for the selected pack, and the task callbacks update both
 * the dialog button and the page button. The page button's text doubles as its state: Free,
 * Complete or Completed.
 */
package com.brivarix.camera.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.brivarix.camera.Advertisement_class;
import com.brivarix.camera.DownloadAsync.DownloadStickersFromServerAsync;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.Utils.ConnectionDetector;
import com.brivarix.camera.adapter.DatabaseAdapter;
import com.brivarix.camera.beans.StickersBean;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StickerDownloadFragment extends Fragment implements View.OnClickListener {
    /**
     * The pack the page currently offers; in this class only BindStickerDataByCategory assigns it,
     * and OpenDownloadDialog passes it to the download task.
     */
    public static StickersBean selectedBean;
    public static ActionProcessButton btnDownload;
    /**
     * Index of the selected pack in the full subcategory list; when an id has no match, it keeps
     * its previous value, starting from 0.
     */
    public static int pos;
    /**
     * These static references point at the views and activity of the most recently created page;
     * each onCreateView overwrites them for every instance.
     */
    static GridLayoutManager layoutManager;
    static RecyclerView Sticker_Detail_Recycler_View;
    static ArrayList<StickersBean> arStickerBean;
    static StickerAdapter stickerAdapter;
    static ImageView PreviewIcon;
    static FrameLayout PaletteContainer;
    static AppPrefs appPrefs;
    static Context context;
    static Activity activity;
    static LinearLayout mainlayout;
    Advertisement_class ads;
    LinearLayout LL_Done;

    Handler handler;
    Dialog downloadDialog;

    int Ads = -1;
    private ConnectionDetector cd;

    public StickerDownloadFragment() {
    }

    /**
     * Rebuilds the page for pack id: it loads every sticker of CommonUtilities.StickerSubCat,
     * finds the pack, shows its promo image and fills the grid with the other packs. It relies on
     * context, activity and the static views already being set, which onCreateView does before its
     * first call.
     */
    public static void BindStickerDataByCategory(final String id) {


        layoutManager = new GridLayoutManager(context, 2);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(DatabaseAdapter.getStickerdata(context, CommonUtilities.StickerSubCat));

        // Example: with ids a, b and c, id b gives pos 1, and the promo image then comes from
        // entry b.
        for (int i = 0; i < arStickerBean.size(); i++) {
            if (id.equals(arStickerBean.get(i).getId())) {
                pos = i;
                break;
            }
        }


        // The promo path is appended to the server base URL; the callback only logs whether the
        // load succeeded.
        Picasso.with(context).load(CommonUtilities.getServerDefaultURL(activity) + arStickerBean.get(pos).getPromo_image()).into(PreviewIcon, new Callback() {
            @Override
            public void onSuccess() {
                Log.d("wewewewewewewewe", "Success: " + CommonUtilities.getServerDefaultURL(activity) + arStickerBean.get(pos).getPromo_image());
            }

            @Override
            public void onError() {
                Log.d("wewewewewewewewe", "Error: " + CommonUtilities.getServerDefaultURL(activity) + arStickerBean.get(pos).getPromo_image());

            }
        });

        // The grid works on a copy with the selected pack removed, so with ids a, b and c and id b
        // it shows a and c. If no id matches, nothing is removed and selectedBean keeps its
        // earlier value.
        ArrayList<StickersBean> arStickerList = new ArrayList<StickersBean>();
        arStickerList.addAll(arStickerBean);

        for (int i = 0; i < arStickerList.size(); i++) {
            if (id.equals(arStickerList.get(i).getId())) {
                selectedBean = arStickerList.remove(i);
                break;
            }
        }

        // A local preview.png or preview.jpg in the pack folder marks the pack as already
        // downloaded, so the button reads Completed and the palette area is hidden.
        if (CommonUtilities.isStickersFileFound(false, selectedBean.getSub_category_name(), selectedBean.getItem_name() + "/preview.png") || CommonUtilities.isStickersFileFound(false, selectedBean.getSub_category_name(), selectedBean.getItem_name() + "/preview.jpg")) {
            btnDownload.setText("Completed");
            PaletteContainer.setVisibility(View.GONE);

        } else {
            btnDownload.setText("Free");
            PaletteContainer.setVisibility(View.VISIBLE);

        }

        // A new adapter is built on each call, so the grid always reflects the current copy.
        stickerAdapter = new StickerAdapter(arStickerList, activity);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.sticker_fragment_download, container, false);

        ads=new Advertisement_class();

        // Any failure here, such as a missing argument bundle, is caught and printed, and the view
        // is still returned with whatever was bound.
        try {
            Bundle bundle = this.getArguments();
            final String id = bundle.getString("SCID");
            getActivity().setTitle("Sticker Download");
            cd = new ConnectionDetector(getActivity());
            handler = new Handler();

            appPrefs = new AppPrefs(getActivity());

            // FindControls and the two context fields must be set before
            // BindStickerDataByCategory, which reads all of them.
            FindControls(view);


            context = getActivity();
            activity = getActivity();

            AddContainer(view);

            // Free is the default; the binder replaces it with Completed when the pack is found on
            // storage.
            btnDownload.setVisibility(View.VISIBLE);
            btnDownload.setText("Free");


            BindStickerDataByCategory(id);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    private void AddContainer(View view) {

        try {
            RelativeLayout adsContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void FindControls(View view) {
        PreviewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        btnDownload = (ActionProcessButton) view.findViewById(R.id.btnDownload);
        PaletteContainer = (FrameLayout) view.findViewById(R.id.PaletteContainer);

        Sticker_Detail_Recycler_View = (RecyclerView) view.findViewById(R.id.Sticker_Detail_Recycler_View);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);
        btnDownload.setOnClickListener(this);
    }

    /**
     * Opens a modal dialog with a medium banner ad and starts the download for selectedBean right
     * away; the dialog button shows progress and becomes Finish when the task completes.
     */
    private void OpenDownloadDialog() {

        downloadDialog = new Dialog(getActivity());
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
        downloadDialog.setContentView(R.layout.frame_download_dialog);

        RelativeLayout native_ads = (RelativeLayout) downloadDialog.findViewById(R.id.native_ads);

        ActionProcessButton btnDload = (ActionProcessButton) downloadDialog.findViewById(R.id.btnDownload);


        ads.Admob_medium_Banner(getActivity(),native_ads);

        // The callbacks drive two buttons: btnDload in the dialog and the page's static
        // btnDownload. CommonUtilities.downloading is true from the start until completion or
        // failure.
        DownloadStickersFromServerAsync downloadStickersFromServerAsync = new DownloadStickersFromServerAsync(getActivity(), selectedBean, new DownloadStickersFromServerAsync.OnTaskStateListner() {
            @Override
            public void onTaskStarted() {
                btnDload.setText("Downloading...");
                btnDload.setProgress(10);
                CommonUtilities.downloading = true;
            }

            @Override
            public void onTaskRunning() {

            }

            @Override
            public void onTaskFail() {
                // A failed download ends the downloading state and closes the dialog; the page
                // button stays "Free" for another try.
                CommonUtilities.downloading = false;
                downloadDialog.dismiss();
            }

            @Override
            public void onTaskCompleted() {


                // Setting Complete makes later page-button taps do nothing, and hiding
                // PaletteContainer matches the already-downloaded look that the binder sets.
                btnDownload.setProgress(100);
                btnDownload.setText("Complete");
                StickerDownloadFragment.PaletteContainer.setVisibility(View.GONE);


                CommonUtilities.downloading = false;


                // Finish is the text that the dialog button's click handler waits for.
                btnDload.setProgress(100);
                btnDload.setText("Finish");



                StickerDownloadFragment.PaletteContainer.setVisibility(View.GONE);

            }
        });
        downloadStickersFromServerAsync.execute();



        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


            }
        }, 3000);

        ImageView img_close = (ImageView) downloadDialog.findViewById(R.id.img_close);

        // Closing here only dismisses the dialog; nothing in this class cancels the running task,
        // and its callbacks still update the page button.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                downloadDialog.dismiss();
            }
        });

        // Progress 10 shows until onTaskStarted sets it again; taps on this button are ignored
        // until its text is Finish.
        btnDload.setProgress(10);
        btnDload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (btnDload.getText().toString().equalsIgnoreCase("Finish")) {
                    downloadDialog.dismiss();


                    CommonUtilities.downloading = false;
                    // With no download running, the host's back pops this page and refreshes the
                    // sticker strip of its own editor.
                    getActivity().onBackPressed();
                }
            }
        });


        // The dialog is not cancelable, so back presses and outside taps are ignored; the close
        // icon and Finish close it, and onTaskFail also dismisses it.
        downloadDialog.setCancelable(false);
        downloadDialog.show();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDownload:

                // Already downloaded stickers show "Completed", freshly downloaded ones "Complete"
                String state = btnDownload.getText().toString();
                // Any other text, normally Free, opens the download dialog.
                if (!state.equalsIgnoreCase("Complete") && !state.equalsIgnoreCase("Completed"))
                    OpenDownloadDialog();
                break;
        }
    }

    /**
     * Shows the other packs of the subcategory as square cells. Each cell shows a local preview
     * when the pack is on storage and the server preview otherwise, and a tap rebinds the page to
     * that pack.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
        public ArrayList<StickersBean> dataSet;

        Display display;
        int height, width;
        int w;
        private Activity mContext;


        public StickerAdapter(ArrayList<StickersBean> data, Activity context) {
            this.dataSet = data;
            this.mContext = context;
            display = mContext.getWindowManager().getDefaultDisplay();


            height = display.getHeight();  // deprecated
            width = display.getWidth();  // deprecated

            // Half the screen width per cell fits the two-column grid; on a display 1080 pixels
            // wide, each cell is 540 by 540.
            w = width / 2;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

            try {
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(w, w);
                holder.ll_root.setLayoutParams(cellParams);
                // With 30 pixels of padding on each side, a 540-pixel cell leaves 480 pixels for
                // the icon.
                holder.ll_root.setPadding(30, 30, 30, 30);

                final String subcategory = dataSet.get(listPosition).getSub_category_name();
                final String itemName = dataSet.get(listPosition).getItem_name();

                holder.imageViewIcon.setTag("" + listPosition);
                // The black filter is set before the branch below, so both local and server
                // previews are tinted; it uses the static activity rather than mContext.
                holder.imageViewIcon.setColorFilter(activity.getResources().getColor(R.color.black));
                // The download badge shows by default and is hidden only when a local preview
                // exists.
                holder.download_icon.setVisibility(View.VISIBLE);


                Bitmap previewBitmap = null;

                // A local preview.png or preview.jpg, as the page itself checks, means the preview
                // is read from storage; otherwise it is fetched from the server.
                if (CommonUtilities.isStickersFileFound(false, subcategory, itemName + "/preview.png") || CommonUtilities.isStickersFileFound(false, subcategory, itemName + "/preview.jpg")) {
                    holder.download_icon.setVisibility(View.GONE);

                    String previewPath = CommonUtilities.localPreview(CommonUtilities.getSDCardDownloadPath() + CommonUtilities.Stickers + subcategory + "/" + itemName, "preview.png", "preview.jpg");
                    previewBitmap = CommonUtilities.getImage(mContext, previewPath);

                    Log.d("wewewewewewewewe", "bfd " + previewPath);
                    holder.imageViewIcon.setImageBitmap(previewBitmap);
                    Log.d("wewewewewewewewe", "bfdFname: " + itemName);
                } else {

                    // After trimming, spaces are encoded for the URL, so a path such as "a b.png"
                    // becomes "a%20b.png".
                    String file = dataSet.get(listPosition).getPreview_image().trim().replaceAll(" ", "%20");

                    Log.d("tytytytytytytytytyt", CommonUtilities.getServerDefaultURL(activity) + file);
                    Picasso.with(mContext).load(CommonUtilities.getServerDefaultURL(activity) + file).into(holder.imageViewIcon);
                }

                holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is read from this adapter's dataSet; the call then replaces the
                        // adapter with a new one built around the tapped pack.
                        BindStickerDataByCategory(dataSet.get(listPosition).getId());
                    }
                });

            } catch (Exception e) {
                // A failure in one row is printed and leaves only that cell partly bound; the rest
                // of the list still binds.
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageViewIcon;
            protected FrameLayout download_icon;

            private final LinearLayout ll_root;
            private ImageView ic_download;


            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                this.download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);

                // ll_root is the cell that onBindViewHolder resizes to w by w.
                this.ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
                this.ic_download = (ImageView) itemView.findViewById(R.id.ic_download);
            }
        }
    }
}
