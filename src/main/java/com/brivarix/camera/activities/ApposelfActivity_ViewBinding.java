/*
 * Connects ApposelfActivity.webview to the R.id.webView view, found under the window's decor view
 * or a given root. unbind() clears the field and may be called only once per binding.
 */
package com.brivarix.camera.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivarix.camera.R;

public class ApposelfActivity_ViewBinding implements Unbinder {
  private ApposelfActivity target;

  @UiThread
  public ApposelfActivity_ViewBinding(ApposelfActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApposelfActivity_ViewBinding(ApposelfActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApposelfActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
