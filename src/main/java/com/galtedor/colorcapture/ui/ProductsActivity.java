/*
 * A screen bound to a ProductsViewModel. The model is built from any saved state, and it writes
 * its own state back whenever the activity saves.
 */
package com.galtedor.colorcapture.ui;

import android.os.Bundle;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.ProductsViewModel;
import com.galtedor.colorcapture3.R;

public class ProductsActivity extends BindingFragmentActivity {

    private ProductsViewModel _model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is built before binding so the layout has it. savedInstanceState is null on a
        // first launch.
        _model = new ProductsViewModel(this, savedInstanceState);
        setAndBindRootView(R.layout.activity_products, _model);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        _model.onSaveInstanceState(outState);
    }
}
