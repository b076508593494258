/*
 * A tutorial screen whose layout is bound to a TutorialViewModel.
 */
package com.galtedor.colorcapture.ui;

import android.os.Bundle;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.TutorialViewModel;
import com.galtedor.colorcapture3.R;

public class TutorialActivity extends BindingFragmentActivity {

    private TutorialViewModel _model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _model = new TutorialViewModel(this);
        setAndBindRootView(R.layout.activity_tutorial, _model);
        // Called after binding, so the model can work with the views that were just inflated.
        _model.postViewInflated();
    }
}
