/*
 * Connects MainMenuFragment's @BindView fields to the views of an inflated layout and releases
 * them again. The constructor looks up each of the nine ids in source and assigns each view to its
 * matching package-private field, which is why this class sits in the fragment's package. unbind
 * reverses this.
 */
package com.brivarix.camera.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.R;

public class MainMenuFragment_ViewBinding implements Unbinder {
    private MainMenuFragment target;

    @UiThread
    public MainMenuFragment_ViewBinding(MainMenuFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
        // absent or the view has another type, so a layout missing any of these views fails at
        // bind time.
        target.ic_lensflare = Utils.findRequiredViewAsType(source, R.id.ic_lensflare, "field 'ic_lensflare'", ImageView.class);
        target.ic_light_leaks = Utils.findRequiredViewAsType(source, R.id.ic_light_leaks, "field 'ic_light_leaks'", ImageView.class);
        target.ic_privacy = Utils.findRequiredViewAsType(source, R.id.ic_privacy, "field 'ic_privacy'", LottieAnimationView.class);
        target.ic_mywork = Utils.findRequiredViewAsType(source, R.id.ic_mywork, "field 'ic_mywork'", LottieAnimationView.class);
        target.ic_moreapps = Utils.findRequiredViewAsType(source, R.id.ic_moreapps, "field 'ic_moreapps'", LottieAnimationView.class);
        target.ic_photoeditor = Utils.findRequiredViewAsType(source, R.id.ic_photoeditor, "field 'ic_photoeditor'", ImageView.class);
        target.ic_rateme = Utils.findRequiredViewAsType(source, R.id.ic_rateme, "field 'ic_rateme'", LottieAnimationView.class);
        target.ic_photoframe = Utils.findRequiredViewAsType(source, R.id.ic_photoframe, "field 'ic_photoframe'", LottieAnimationView.class);
        target.new_tag = Utils.findRequiredViewAsType(source, R.id.new_tag, "field 'new_tag'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainMenuFragment target = this.target;
        // Clearing target first makes a second unbind call throw instead of running twice; the
        // view fields are nulled afterwards so the fragment stops holding the old layout.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ic_lensflare = null;
        target.ic_light_leaks = null;
        target.ic_privacy = null;
        target.ic_mywork = null;
        target.ic_moreapps = null;
        target.ic_photoeditor = null;
        target.ic_rateme = null;
        target.ic_photoframe = null;
        target.new_tag = null;
    }
}
