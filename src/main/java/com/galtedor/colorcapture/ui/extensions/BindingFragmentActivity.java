package com.galtedor.colorcapture.ui.extensions;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galtedor.colorcapture.util.AnalyticsUtil;

import gueei.binding.Binder;

/**
 * Base activity of the application: a support library FragmentActivity that
 * binds its content view to a view model and reports the screen to analytics.
 */
public class BindingFragmentActivity extends FragmentActivity {

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtil.start(this);
        AnalyticsUtil.trackActivityTransition(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsUtil.stop(this);
    }

    /**
     * Inflates the layout, binds it to the view model and sets it as the content view.
     *
     * @return the root view of the bound layout
     */
    public View setAndBindRootView(int layoutId, Object viewModel) {
        Binder.InflateResult result = Binder.inflateView(this, layoutId, null, false);
        View rootView = Binder.bindView(this, result, viewModel);
        setContentView(rootView);
        return rootView;
    }
}
