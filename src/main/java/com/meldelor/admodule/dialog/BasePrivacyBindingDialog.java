/*
 * Base for dialogs built from a view binding. onCreate gets the binding from the subclass, makes
 * its root the content view, then calls initData, so dialogBinding is already set when initData
 * runs.
 */
package com.meldelor.admodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.viewbinding.ViewBinding;

/** A dialog whose content is a view binding's root; subclasses bind their views in initData. */
public abstract class BasePrivacyBindingDialog<T extends ViewBinding> extends Dialog {
    protected T dialogBinding;

    public BasePrivacyBindingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window refuses feature requests once its content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBinding = getViewBinding();
        setContentView(dialogBinding.getRoot());
        initData();
    }

    public abstract T getViewBinding();

    public abstract void initData();

    protected void hideBottomUIMenu() {
        // Hides the navigation bar. Sticky immersive mode lets a swipe bring it back only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
