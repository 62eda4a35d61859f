package com.android.billingclient.api;

/**
 * Test-only switch of the billing stand-in's answer.
 */
public class PaidBilling {

    public static void setPaid(boolean paid) {
        BillingClient.answer = paid ? BillingClient.OK : BillingClient.ITEM_UNAVAILABLE;
    }
}
