/*
 * Screen that shows a product's details through a bound ProductDetailsViewModel. openDetails
 * starts it with the product id and a flag for whether features are shown, both as intent extras.
 * The view model is refreshed on every resume, so the data is reloaded each time the screen
 * returns to the foreground.
 */
package com.galtedor.colorcapture.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.ProductDetailsViewModel;
import com.galtedor.colorcapture3.R;

public class ProductDetailsActivity extends BindingFragmentActivity {

    public static final String EXTRA_PRODUCT_ID = ProductDetailsActivity.class.getName() + ".ProductId";
    public static final String EXTRA_SHOW_FEATURES = ProductDetailsActivity.class.getName() + ".ShowFeatures";

    private ProductDetailsViewModel _model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _model = new ProductDetailsViewModel(this);
        setAndBindRootView(R.layout.activity_product_details, _model);
    }

    /**
     * The context must be able to start activities; showFeatures is stored as a boolean extra
     * under EXTRA_SHOW_FEATURES.
     */
    public static void openDetails(Context context, String id, boolean showFeatures) {
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, id);
        intent.putExtra(EXTRA_SHOW_FEATURES, showFeatures);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        _model.refresh();
    }


}
