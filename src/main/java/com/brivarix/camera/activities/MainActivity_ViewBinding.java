/*
 * Binds views from MainActivity's layout into its fields, and later clears them. The one-argument
 * constructor searches the window's decor view, so the content view must already be set. Each
 * lookup throws if the id is missing or the view has a different type. unbind drops every
 * reference and may run only once.
 */
package com.brivarix.camera.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.R;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The description string names the field, so a missing or mistyped view reports which field
    // failed.
    target.giftimg = Utils.findRequiredViewAsType(source, R.id.lottie_giftimg, "field 'giftimg'", LottieAnimationView.class);
    target.settingimg = Utils.findRequiredViewAsType(source, R.id.lottie_settingimg, "field 'settingimg'", ImageView.class);
    target.lottie_noadsimg = Utils.findRequiredViewAsType(source, R.id.lottie_noadsimg, "field 'lottie_noadsimg'", ImageView.class);
    target.nativeAds = Utils.findRequiredViewAsType(source, R.id.native_ads, "field 'nativeAds'", RelativeLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", WormDotsIndicator.class);
    target.BannerAds = Utils.findRequiredViewAsType(source, R.id.BannerAds, "field 'BannerAds'", RelativeLayout.class);
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'imgBg'", ImageView.class);
    target.imgBg_border = Utils.findRequiredViewAsType(source, R.id.imgBg_border, "field 'imgBg_border'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call to unbind ends here, because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binder no longer keeps the activity reachable.
    this.target = null;

    target.giftimg = null;
    target.settingimg = null;
    target.lottie_noadsimg = null;
    target.nativeAds = null;
    target.pager = null;
    target.indicator = null;
    target.BannerAds = null;
    target.imgBg = null;
    target.imgBg_border = null;
  }
}
