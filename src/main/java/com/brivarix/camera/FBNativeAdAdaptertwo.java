/*
 * Presents another adapter's items with Facebook native ad rows mixed in, and maps between its own
 * positions and the wrapped adapter's. Until the ad loads, the count, types and positions pass
 * straight through, so the list looks exactly like the wrapped one. Once the ad has loaded, it
 * takes every (interval + 1)th slot. Changes in the wrapped adapter are forwarded as a full
 * refresh, because positions shift around the ad rows. Build it with Builder.with, then the
 * optional adItemInterval and enableSpanRow, then build.
 */
package com.brivarix.camera;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brivarix.camera.Utils.CommonUtilities;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

/**
 * Wraps a grid adapter: shows its items and, once a Facebook native ad has loaded, an ad row
 * after every adItemInterval items, spanning the whole row of a grid.
 */
public class FBNativeAdAdaptertwo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for ad rows. The wrapped adapter's own view types must never equal this value, or
     * its items would be inflated as ads.
     */
    private static final int TYPE_AD = Integer.MIN_VALUE;

    private final RecyclerView.Adapter wrapped;
    private final int interval;
    private final String placementId;
    private NativeAd nativeAd;
    private boolean adRequested;

    private FBNativeAdAdaptertwo(final Builder builder) {
        wrapped = builder.adapter;
        interval = builder.interval;
        placementId = builder.placementId;
        // Every kind of change is forwarded as notifyDataSetChanged, because a single inserted or
        // removed item moves the ad slots and all later positions.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
        if (builder.gridLayoutManager != null) {
            builder.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // An ad slot spans every column while other items take one. With three columns
                    // and interval 6, the ad at position 6 fills a whole row.
                    return isAd(position) ? builder.gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /** The ad is asked for once, when the adapter first meets its list. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // adRequested keeps a later attach from loading a second ad. A failed load is not retried,
        // so the list then stays without ads.
        if (adRequested || CommonUtilities.purchase) {
            return;
        }
        adRequested = true;
        final NativeAd ad = new NativeAd(recyclerView.getContext(), placementId);
        ad.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad a, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad a) {
                // The ad is stored only on load, which switches all the position arithmetic from
                // pass-through to interleaved in one step.
                nativeAd = ad;
                notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(Ad a) {
            }

            @Override
            public void onLoggingImpression(Ad a) {
            }

            @Override
            public void onMediaDownloaded(Ad a) {
            }
        });
        ad.loadAd();
    }

    private boolean isAd(int position) {
        // With interval 6, positions 6, 13 and 20 are ads, because 7, 14 and 21 divide by 7.
        return nativeAd != null && (position + 1) % (interval + 1) == 0;
    }

    private int wrappedPosition(int position) {
        // Subtracts the number of ad slots at or before the position. At interval 6, position 7
        // maps to 7 - 8/7 = 6 and position 12 to 12 - 13/7 = 11.
        return nativeAd == null ? position : position - (position + 1) / (interval + 1);
    }

    @Override
    public int getItemCount() {
        int count = wrapped.getItemCount();
        // Adds one ad per full run of interval items. For example, 12 items at interval 6 give 12
        // + 2 = 14 rows, with ads at 6 and 13. Since an interval of zero would divide by zero, it
        // must be at least 1.
        return nativeAd == null ? count : count + count / interval;
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? TYPE_AD : wrapped.getItemViewType(wrappedPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // Ad rows keep no holder state of their own, so an anonymous holder wraps the inflated
            // row and onBindViewHolder fills it.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_row, parent, false)) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isAd(position)) {
            // Each bind registers the same NativeAd on whichever ad row view is being shown.
            Advertisement_class.bindNativeAd(holder.itemView, nativeAd);
        } else {
            wrapped.onBindViewHolder(holder, wrappedPosition(position));
        }
    }

    public static class Builder {
        private final String placementId;
        private final RecyclerView.Adapter adapter;
        /**
         * By default there are six items between ads unless adItemInterval sets another value.
         */
        private int interval = 6;
        private GridLayoutManager gridLayoutManager;

        private Builder(String placementId, RecyclerView.Adapter adapter) {
            this.placementId = placementId;
            this.adapter = adapter;
        }

        public static Builder with(String placementId, RecyclerView.Adapter adapter) {
            return new Builder(placementId, adapter);
        }

        public Builder adItemInterval(int interval) {
            this.interval = interval;
            return this;
        }

        /**
         * Without this call no span lookup is set, and ad rows take a single cell in a grid.
         */
        public Builder enableSpanRow(GridLayoutManager gridLayoutManager) {
            this.gridLayoutManager = gridLayoutManager;
            return this;
        }

        public FBNativeAdAdaptertwo build() {
            return new FBNativeAdAdaptertwo(this);
        }
    }
}
