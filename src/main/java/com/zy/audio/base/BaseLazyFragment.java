/*
 * A fragment base whose first data load waits until the page is both resumed and visible. onResume
 * and onHiddenChanged both call lazyLoad. A fragment added hidden and shown later through a
 * show/hide transaction therefore still loads once, when it first appears, and the isLoaded flag
 * turns every later call into a no-op.
 */
package com.zy.audio.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldelor.admodule.apiprocessor.OutNativeApi;

/** Inflates setLayoutId() and hands it to init; loadData runs the first time the page shows. */
public abstract class BaseLazyFragment extends Fragment {
    private static final String SCENE_NATIVE = "nat";
    /**
     * Passed as the parent of the default native ad when useDefaultNativeAd returns true, so a
     * subclass using that ad should assign it in init.
     */
    protected FrameLayout adContainer;
    private boolean isLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    private void lazyLoad() {
        if (isLoaded || isHidden() || !isResumed()) {
            return;
        }
        // The flag is set before loadData runs, so any later resume or show, including one
        // triggered during loadData, returns at the guard above.
        isLoaded = true;
        loadData();
        if (useDefaultNativeAd()) {
            OutNativeApi.showNativeAd(getActivity(), adContainer, SCENE_NATIVE);
        }
    }

    protected abstract int setLayoutId();

    protected abstract void init(View view);

    protected abstract void loadData();

    protected abstract boolean useDefaultNativeAd();
}
