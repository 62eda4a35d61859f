/*
 * Drives the buy button of both purchase screens, with the billing answer switched by PaidBilling
 * between OK and ITEM_UNAVAILABLE. With the unavailable answer, the status shows purchase_not_done
 * and nothing is stored. With OK, AppPrefs records "Purchased" and CommonUtilities.purchase is
 * set. Both the answer and the purchase flag are static, so reset puts them back after each test
 * to keep them out of later tests.
 */
package com.brivarix.camera.InAppPerchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.PaidBilling;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivity;
import com.brivarix.camera.InAppPerchase.Activity.InAppPurchaseActivityNew;
import com.brivarix.camera.R;
import com.brivarix.camera.Utils.AppPrefs;
import com.brivarix.camera.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseActivityTest {

    @After
    public void reset() {
        PaidBilling.setPaid(false);
        CommonUtilities.purchase = false;
    }

    /**
     * Idles the main looper after the click, so any work the click posted there runs before the
     * assertions.
     */
    private Activity buy(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void buyingAnswersUnpaidAndUnlocksNothing() {
        Activity activity = buy(InAppPurchaseActivity.class);

        assertEquals(activity.getString(R.string.purchase_not_done), ((TextView) activity.findViewById(R.id.txt_status)).getText().toString());
        // An unpaid answer leaves the in-app preference empty.
        assertEquals("", new AppPrefs(activity).getInapp());
        assertFalse(CommonUtilities.purchase);
    }

    @Test
    public void paidAnswerMarksTheAppPurchased() {
        PaidBilling.setPaid(true);
        Activity activity = buy(InAppPurchaseActivityNew.class);

        assertEquals("Purchased", new AppPrefs(activity).getInapp());
        assertTrue(CommonUtilities.purchase);
    }
}
