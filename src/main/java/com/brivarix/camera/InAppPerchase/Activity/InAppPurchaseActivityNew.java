package com.brivarix.camera.InAppPerchase.Activity;

import com.brivarix.camera.R;

/**
 * The no-ads purchase: the same screen and billing flow as the subscription, for removing ads.
 */
public class InAppPurchaseActivityNew extends InAppPurchaseActivity {

    @Override
    protected String getSku() {
        return "remove_ads";
    }

    @Override
    protected int getTitleText() {
        return R.string.no_ads_title;
    }

    @Override
    protected int getDetailText() {
        return R.string.no_ads_detail;
    }

    @Override
    protected int getProductImage() {
        return R.drawable.ic_ad;
    }
}
