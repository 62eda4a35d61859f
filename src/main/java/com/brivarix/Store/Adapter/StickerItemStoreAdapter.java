/*
 * Fills a RecyclerView grid with the sticker packs of one subcategory and lets the user download a
 * pack that is not yet on the device. Each bind looks up the pack in the database list for that
 * subcategory, checks local storage to show or hide the download icon, sizes and pads the cell
 * from the screen width, and loads the preview with Picasso. Tapping a cell with the icon visible
 * starts a download task if a connection exists and unlimited downloads are allowed, opens the
 * purchase screen if they are not, or shows a no-internet dialog without a connection. The task's
 * callbacks open a progress dialog with a banner ad and turn its button into Finish when done.
 */
package com.brivarix.Store.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;
import com.brivarix.camera.Advertisement_class1;
import com.brivarix.camera.DownloadAsync.DownloadStoreStickersFromServerAsync;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.Utils.ConnectionDetector;
import com.brivarix.camera.adapter.DatabaseAdapter;
import com.brivarix.camera.beans.StickersBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StickerItemStoreAdapter extends RecyclerView.Adapter<StickerItemStoreAdapter.ViewHolder> {

    Dialog downloadDialog;

    private Activity activity;
    private Context mContext;
    String sub_id;
    ArrayList<StickersBean> arrayList;
    Display display;
    int width, height, cellWidth, columns;
    ConnectionDetector cd;
    ActionProcessButton btnDload;
    boolean finishAfterDownload;
    Handler handler;
    ProgressDialog progressBar;

    Advertisement_class1 ads1;

    /**
     * Columns_Size must be nonzero: cell width is integer screen width divided by it.
     * finishAfterDownload decides whether the host activity closes when the download dialog is
     * finished.
     */
    public StickerItemStoreAdapter(Activity activity, ArrayList<StickersBean> arrayList, String sub_category_id, int Columns_Size, boolean finishAfterDownload) {

        this.activity = activity;
        this.arrayList = arrayList;
        this.sub_id = sub_category_id;

        // Screen size is read once here, so every cell this adapter sizes uses the width at
        // construction time.
        display = this.activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        // Integer division drops the remainder: 1080 px over 3 columns gives 360, over 4 gives
        // 270.
        cellWidth = (width / Columns_Size);
        columns = Columns_Size;

        cd = new ConnectionDetector(activity);
        this.finishAfterDownload = finishAfterDownload;
        handler = new Handler();

        progressBar = new ProgressDialog(activity);
        progressBar.setCancelable(true);
        progressBar.setMessage("Downloading...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    /**
     * Called from onTaskStarted. It reassigns downloadDialog and btnDload; each download's
     * listener keeps its own dialog and button for onTaskFail and onTaskCompleted.
     */
    private void OpenDownloadDialog() {

        // Each call builds a new dialog and loads a banner ad into its native_ads container.
        downloadDialog = new Dialog(activity);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        downloadDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
        downloadDialog.setContentView(R.layout.frame_download_dialog);

        RelativeLayout native_ads = (RelativeLayout) downloadDialog.findViewById(R.id.native_ads);

        ads1 = new Advertisement_class1();
        ads1.Fb_Banner_AD_250(activity, native_ads);


        ImageView img_close = (ImageView) downloadDialog.findViewById(R.id.img_close);
        btnDload = (ActionProcessButton) downloadDialog.findViewById(R.id.btnDownload);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 3000);

        img_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
            }
        });

        // The button starts at 10 so the dialog shows progress before the task ends;
        // onTaskCompleted later sets 100.
        btnDload.setProgress(10);

        btnDload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until the label reads Finish, which onTaskCompleted sets; then
                // the dialog closes and, if finishAfterDownload is set, so does the host activity.
                if (btnDload.getText().toString().equalsIgnoreCase("Finish")) {
                    downloadDialog.dismiss();
                    if (finishAfterDownload) {
                        activity.finish();
                    }
                }
            }
        });

        // Not cancelable, so Back cannot close it; only the close icon or the Finish button
        // dismisses it.
        downloadDialog.setCancelable(false);

        downloadDialog.show();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item_adapter_layout, parent, false);

        // Kept for Picasso in onBindViewHolder, which always runs after a holder has been created.
        this.mContext = parent.getContext();

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        try {

            // The database is queried on every bind; the pack used for the file check and the
            // download comes from this list, while name, badge and preview come from arrayList at
            // the same position, so both lists need the same order and at least that many items.
            ArrayList<StickersBean> storedStickers = new ArrayList<StickersBean>();

            /*this code is for get sticker list of category*/
            storedStickers.addAll(DatabaseAdapter.getStickerdata(activity, sub_id));
            // If the database list has no item at this position, get throws, the catch below logs
            // it, and nothing further is bound for this cell.
            final StickersBean SelectedBean = storedStickers.get(position);

            if (CommonUtilities.isStickersFileFound(true, SelectedBean.getCategory_name(),
                    SelectedBean.getItem_name())) {
                /*file is exist in internal memory you dont need show Download button*/

                holder.download_icon.setVisibility(View.GONE);
            } else {
                holder.download_icon.setVisibility(View.VISIBLE);
            }


            // Square cell of cellWidth * (columns / 2) with integer division. At 1080 px and 2
            // columns, cellWidth = 540 and columns / 2 = 1, giving 540 x 540.
            holder.ll_root.setLayoutParams(new LinearLayout.LayoutParams(cellWidth * (columns / 2), (cellWidth * (columns / 2))));

            /*this will use only for 2 column*/
            if (columns == 2) {
                // (position + 1) % 2 is nonzero for even positions, the left column: position 0
                // gets 50 px left padding and position 1 gets 50 px right padding, keeping the
                // wider margins at the screen edges.
                if ((position + 1) % 2 != 0) {
                    holder.ll_root.setPadding(50, 30, 10, 30);
                } else {
                    holder.ll_root.setPadding(10, 30, 50, 30);
                }
            } else {
                holder.ll_root.setPadding(0, 0, 0, 0);
            }

            final StickersBean bean = arrayList.get(position);
            /* "0" shows the item as free, anything else as premium */
            if (bean.getFree_paid().equals("0")) {
                holder.img_premium.setVisibility(View.GONE);
            } else {
                holder.img_premium.setVisibility(View.VISIBLE);
            }

            // The preview comes from the server base URL plus the bean's path, scaled to 200 x
            // 200, with a placeholder shown until it arrives.
            Picasso.with(mContext)
                    .load(CommonUtilities.getServerDefaultURL(activity) + bean.getPreview_image())
                    .resize(200, 200)
                    .placeholder(R.drawable.ic_apposhelf)
                    .into(holder.img_icon);
            holder.txt_name.setText(bean.getItem_name());

            /*here we download the sticker pack if it is not stored yet*/
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon's visibility acts as the downloaded flag: it is set from storage at
                    // bind time and hidden by onTaskCompleted, so a finished pack shows the toast
                    // on the next tap without checking storage again.
                    if (holder.download_icon.getVisibility() == View.VISIBLE) {

                        if (cd.isConnectingToInternet()) {
                            // Without unlimited downloads, the tap opens the purchase screen
                            // instead of downloading.
                            if (CommonUtilities.isUnlimitedDownload(activity)) {

                                new DownloadStoreStickersFromServerAsync(activity, SelectedBean,
                                        new DownloadStoreStickersFromServerAsync.OnTaskStateListner() {
                                            // This download's own dialog and button, kept before
                                            // a newer download's dialog replaces the fields.
                                            Dialog dialog;
                                            ActionProcessButton button;

                                            @Override
                                            public void onTaskStarted() {
                                                OpenDownloadDialog();
                                                dialog = downloadDialog;
                                                button = btnDload;
                                            }

                                            @Override
                                            public void onTaskRunning() {

                                            }

                                            @Override
                                            public void onTaskCompleted() {
                                                holder.download_icon.setVisibility(View.GONE);
                                                // Full progress plus the Finish label is what
                                                // enables the dialog button's close action.
                                                button.setProgress(100);
                                                button.setText("Finish");
                                            }

                                            @Override
                                            public void onTaskFail() {
                                                // A failed download closes its dialog; the pack stays to download.
                                                dialog.dismiss();
                                            }
                                        }).execute();
                            } else {
                                activity.startActivity(new Intent(activity, InAppPurchaseActivity.class));

                            }
                        } else {
                            showNoInternetDialog(activity);
                        }
                    } else {
                        Toast.makeText(activity, "This Pack is Already Downloaded.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers one way out: the Yes button dismisses the dialog and finishes the host activity, and
     * setCancelable(false) blocks Back.
     */
    private void showNoInternetDialog(final Activity activity) {

        final Dialog noInternetDialog = new Dialog(activity);
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        noInternetDialog.setContentView(R.layout.no_internet_dialog);
        final TextView btnYes = (TextView) noInternetDialog.findViewById(R.id.btnYes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noInternetDialog.dismiss();
                activity.finish();
            }
        });
        noInternetDialog.setCancelable(false);
        noInternetDialog.show();

    }

    @Override
    public int getItemCount() {
        // The count follows arrayList, not the database list read during binding.
        return arrayList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every item its own view type, and RecyclerView reuses
        // holders only within a view type, so a holder from one position is never rebound to
        // another.
        return position;
    }

    /**
     * Looks up the cell's views once at creation so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_icon, img_premium, ic_download;
        private TextView txt_name;
        private FrameLayout download_icon;
        private LinearLayout ll_root;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            img_premium = (ImageView) itemView.findViewById(R.id.img_premium);
            download_icon = (FrameLayout) itemView.findViewById(R.id.download_icon);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
            ic_download = (ImageView) itemView.findViewById(R.id.ic_download);
        }
    }
}
