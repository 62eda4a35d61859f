/*
 * Supplies a fixed set of ViewPager pages, each showing one bundled banner drawable in the slider
 * item layout with its Lottie view hidden. Each page is keyed by its own view, compared by
 * identity in isViewFromObject and removed in destroyItem, and nothing is loaded over the network.
 */
package com.brivarix.Store.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.ConnectionDetector;

public class SliderImageAdapterMain extends PagerAdapter {


    /**
     * Page order follows this array, and getCount returns its length, so adding a drawable here
     * adds a page.
     */
    int[] bannerIds = {R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3};

    LayoutInflater layoutInflater;
    ImageView imageView;
    private Context mContext;
    private Activity activity;
    ConnectionDetector connectionDetector;
    private RelativeLayout NativeAds;

    public SliderImageAdapterMain(Context mContext, Activity activity) {

        this.mContext = mContext;
        this.activity = activity;

        connectionDetector = new ConnectionDetector(activity);

    }

    @Override
    public int getCount() {
        return bannerIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.item_slider, container, false);
        try {

            LottieAnimationView native_123 = (LottieAnimationView) itemView.findViewById(R.id.native_123);
            native_123.setVisibility(View.GONE);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);

            // Position is always below bannerIds.length because the pager asks only for positions
            // below getCount.
            imageView.setImageResource(bannerIds[position]);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Outside the try, so the page is added to the container even if a lookup above failed.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
