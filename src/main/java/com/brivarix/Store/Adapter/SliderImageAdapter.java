/*
 * Supplies ViewPager pages for a list of sticker promos, one page per StickersBean in the list.
 * Each page inflates the slider item layout, hides its Lottie view, and has Picasso load the promo
 * image from the server base URL joined with the bean's promo image path. The inflated view itself
 * is the page key, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.brivarix.Store.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.beans.StickersBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SliderImageAdapter extends PagerAdapter {

    private Context mContext;
    private Activity activity;

    public ArrayList<StickersBean> sliderBeanArrayList;

    LayoutInflater layoutInflater;
    ImageView imageView;
    RelativeLayout NativeAds;


    public SliderImageAdapter(ArrayList<StickersBean> sliderBeanArrayList, Context mContext
            , Activity activity) {

        this.sliderBeanArrayList = sliderBeanArrayList;
        this.mContext = mContext;
        this.activity = activity;
        // Reads the list size at once, so a null list fails here in the constructor.
        Log.d("aaaaaaaaaa", sliderBeanArrayList.size() + "");
    }

    @Override
    public int getCount() {
        return sliderBeanArrayList.size();

    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, because the pager expects instantiateItem to add the view to
        // the container itself.
        View itemView = layoutInflater.inflate(R.layout.item_slider, container, false);

        try {

            LottieAnimationView native_123 = (LottieAnimationView) itemView.findViewById(R.id.native_123);
            native_123.setVisibility(View.GONE);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            NativeAds = (RelativeLayout) itemView.findViewById(R.id.NativeAds);

            Picasso.with(mContext).load(CommonUtilities.getServerDefaultURL(mContext) + sliderBeanArrayList.get(position).getPromo_image()).into(imageView);

            // Added only if every step above succeeded; the view is returned either way.
            container.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
