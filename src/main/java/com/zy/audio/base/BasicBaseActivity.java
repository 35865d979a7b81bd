/*
 * An activity base that fixes the setup order in onCreate: the layout first, so findViews can look
 * views up, then listeners, then data. Each resume and pause reports a page start and end to the
 * analytics manager under the concrete subclass's simple name. The click handler is empty, for
 * subclasses to override.
 */
package com.zy.audio.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.BarUtils;
import com.meldelor.admodule.control.manager.UMengManager;

/** Lays out getLayoutId(), then findViews, setListener and initData; reports the page to UMeng. */
public abstract class BasicBaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews();
        setListener();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void setListener();

    protected abstract void initData();

    /** Keeps the view below the status bar. */
    protected void setMarginTop(View view) {
        // The cast expects the parent to give margin-capable layout params, and the status bar
        // height is added to the existing top margin, so a second call shifts the view down twice.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += BarUtils.getStatusBarHeight();
        view.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengManager.reportPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengManager.reportPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onClick(View view) {
    }
}
