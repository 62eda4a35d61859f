/*
 * Rebuilds a row of plain rounded views whenever a page is selected or the adapter reports a
 * change. Unlike the library, it ignores the XML dot attributes and draws no worm sliding across
 * while pages scroll.
 */
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the dots indicator (its served builds need AndroidX): one dot per page of a
 * support ViewPager, the current page's dot filled and wider.
 */
public class WormDotsIndicator extends LinearLayout {
    private ViewPager pager;

    public WormDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshDots();
            }
        });
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshDots();
                }
            });
        }
        refreshDots();
    }

    private void refreshDots() {
        removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            boolean current = i == pager.getCurrentItem();
            GradientDrawable dot = new GradientDrawable();
            dot.setCornerRadius(8 * density);
            dot.setColor(current ? Color.rgb(0xE5, 0x39, 0x35) : Color.LTGRAY);
            View view = new View(getContext());
            view.setBackground(dot);
            view.setSelected(current);
            LayoutParams params = new LayoutParams((int) ((current ? 24 : 10) * density), (int) (10 * density));
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            addView(view, params);
        }
    }
}
