/*
 * RecyclerView adapter that lists promoted apps from a list of AppDataBeans. Each row shows the
 * name, short description, rating and download count as text, loads the logo with Picasso from a
 * URL built by CommonUtilities, and opens the app's Play Store page when tapped. The list is held
 * by reference, so changes to it appear on screen only after the caller notifies the adapter.
 */
package com.brivarix.camera.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.beans.AppDataBeans;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {
    ArrayList<AppDataBeans> dataBeans;
    Activity activity;

    public MoreAppAdapter(Activity activity, ArrayList<AppDataBeans> dataBeans) {
        this.dataBeans = dataBeans;
        this.activity = activity;
    }

    @Override
    public MoreAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.more_app_item_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Sets the same fixed drawable on the animation view each time a row is bound.
        holder.img.setImageResource(R.drawable.ic_ad);
        holder.title.setText(dataBeans.get(position).getApp_name());
        holder.desc.setText(dataBeans.get(position).getShort_disc());
        holder.rate.setText(dataBeans.get(position).getRate());
        holder.download.setText(dataBeans.get(position).getDownload());

        // The placeholder shows until the logo loads; Picasso replaces an earlier request aimed at
        // the same recycled view.
        Picasso.with(activity)
                .load(CommonUtilities.getMoreAppImageURL(dataBeans.get(position)))
                .placeholder(R.drawable.ic_appotool)
                .into(holder.imageView);

        // The listener reads the item at the position captured when the row was bound, so after
        // inserts or removals rows need rebinding for a tap to open the matching app.
        holder.fl_main_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uri = "https://play.google.com/store/apps/details?id=" + dataBeans.get(position).getPackage_name();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Started for a result with request code 153, so the hosting activity can
                // recognise this return in onActivityResult.
                activity.startActivityForResult(intent, 153);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    /**
     * Looks up every child view once per inflated row so binding does not search the layout again;
     * desc comes from the view with id disc.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final LottieAnimationView img;
        private final ImageView img3;
        private final ImageView rating;
        public TextView title, desc, rate, download;
        ImageView imageView;
        FrameLayout fl_main_row;

        public ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            img3 = v.findViewById(R.id.img3);
            rating = v.findViewById(R.id.rating);
            title = v.findViewById(R.id.title);
            desc = v.findViewById(R.id.disc);
            rate = v.findViewById(R.id.rate);
            download = v.findViewById(R.id.download);
            imageView = v.findViewById(R.id.logo);
            fl_main_row = v.findViewById(R.id.fl_main_row);
        }
    }
}
