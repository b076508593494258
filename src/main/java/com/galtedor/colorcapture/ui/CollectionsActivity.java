/*
 * A screen whose layout is bound to a CollectionsViewModel. The model is built from any saved
 * state, and it writes its own state back whenever the activity saves.
 */
package com.galtedor.colorcapture.ui;

import android.os.Bundle;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.CollectionsViewModel;
import com.galtedor.colorcapture3.R;

public class CollectionsActivity extends BindingFragmentActivity {

    private CollectionsViewModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is built before binding so the layout has it. savedInstanceState is null on a
        // first launch.
        model = new CollectionsViewModel(this, savedInstanceState);
        setAndBindRootView(R.layout.activity_collections, model);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        model.onSaveInstanceState(outState);
    }
}
