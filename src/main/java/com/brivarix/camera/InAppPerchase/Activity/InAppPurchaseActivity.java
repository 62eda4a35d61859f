/*
 * Shows one in-app product and starts a purchase for it through BillingClient, then shows the
 * result on screen. The sku, texts and image come from four protected methods that subclasses
 * override. onCreate reads them, so an override changes the whole screen. The result arrives in
 * onPurchasesUpdated; this activity is passed to the client and implements its
 * PurchasesUpdatedListener.
 */
package com.brivarix.camera.InAppPerchase.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;
import com.brivarix.camera.activities.LocalBaseActivity;

/**
 * The subscription: unlimited downloads. Buying asks the billing service; only a paid answer
 * marks the app purchased.
 */
public class InAppPurchaseActivity extends LocalBaseActivity implements BillingClient.PurchasesUpdatedListener {
    private TextView txtStatus;

    protected String getSku() {
        return "unlimited_downloads";
    }

    protected int getTitleText() {
        return R.string.subscription_title;
    }

    protected int getDetailText() {
        return R.string.subscription_detail;
    }

    protected int getProductImage() {
        return R.drawable.ic_diamond;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase);
        ((TextView) findViewById(R.id.txt_title)).setText(getTitleText());
        ((TextView) findViewById(R.id.txt_detail)).setText(getDetailText());
        ((ImageView) findViewById(R.id.img_product)).setImageResource(getProductImage());
        txtStatus = (TextView) findViewById(R.id.txt_status);

        // There is one client per screen, and the buy button captures it, so each tap starts a new
        // flow for getSku().
        final BillingClient billingClient = new BillingClient(this);
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingClient.launchBillingFlow(InAppPurchaseActivity.this, getSku());
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, String sku) {
        // Only BillingClient.OK counts; any other code leaves the stored value and the purchase
        // flag unchanged.
        if (responseCode == BillingClient.OK) {
            // Both the stored "Purchased" value and the static flag are set, the flag so that ad
            // calls in this process stop at once. Any success sets these same values, whichever
            // sku was bought.
            new AppPrefs(this).setInapp("Purchased");
            CommonUtilities.purchase = true;
            txtStatus.setText(R.string.purchase_done);
        } else {
            txtStatus.setText(R.string.purchase_not_done);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransition.swipeRight(this);
    }
}
