/*
 * Screen that shows one product's information through a bound ProductInfoViewModel. Callers open
 * it with openProduct, which passes the product id under EXTRA_PRODUCT_ID. The view model is
 * refreshed on every resume, so the bound data is reloaded each time the screen comes back to the
 * foreground.
 */
package com.galtedor.colorcapture.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.ProductInfoViewModel;
import com.galtedor.colorcapture3.R;

public class ProductActivity extends BindingFragmentActivity {

    /**
     * Extra keys are prefixed with this class's name so they cannot collide with keys from other
     * screens.
     */
    public static final String EXTRA_PRODUCT_ID = ProductActivity.class.getName() + ".ProductId";
    public static final String EXTRA_PRODUCT_VM = ProductActivity.class.getName() + ".ProductVM";

    public ProductInfoViewModel _model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _model = new ProductInfoViewModel(this);
        setAndBindRootView(R.layout.activity_product, _model);
    }

    @Override
    protected void onResume() {
        super.onResume();
        _model.refresh();
    }

    /**
     * The context must be able to start activities.
     */
    public static void openProduct(Context context, String id) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(ProductActivity.EXTRA_PRODUCT_ID, id);
        context.startActivity(intent);
    }
}
