/*
 * Lists favorites through a FavoritesViewModel that is refreshed on every resume and destroyed
 * with the activity. Two static helpers start the activity with insert extras. One carries a
 * product id, the other three paint numbers for a swatch, and each helper sets only its own
 * extras.
 */
package com.galtedor.colorcapture.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.ui.viewmodel.FavoritesViewModel;
import com.galtedor.colorcapture3.R;

public class FavoritesActivity extends BindingFragmentActivity {

    public static final String EXTRA_INSERT_PRODUCT_ID = FavoritesActivity.class.getName() + ".InsertProductId";
    public static final String EXTRA_INSERT_PAINT_NUMBER_FIRST = FavoritesActivity.class.getName() + ".InsertPaintNumberFirst";
    public static final String EXTRA_INSERT_PAINT_NUMBER_SECOND = FavoritesActivity.class.getName() + ".InsertPaintNumberSecond";
    public static final String EXTRA_INSERT_PAINT_NUMBER_THIRD = FavoritesActivity.class.getName() + ".InsertPaintNumberThird";

    private FavoritesViewModel _model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _model = new FavoritesViewModel(this);
        setAndBindRootView(R.layout.activity_favorites, _model);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume shows changes made on screens opened from here once the user
        // returns.
        _model.refresh();
    }

    @Override
    protected void onDestroy() {
        // The model is torn down before the activity's own destruction, while the activity is
        // still intact.
        _model.destroy();
        super.onDestroy();
    }

    /**
     * Puts the three swatch keys only. None of the strings is checked, so a null is stored as a
     * null extra.
     */
    public static void addSwatch(Context context, String first, String second, String third) {
        Intent intent = new Intent(context, FavoritesActivity.class);
        intent.putExtra(EXTRA_INSERT_PAINT_NUMBER_FIRST, first);
        intent.putExtra(EXTRA_INSERT_PAINT_NUMBER_SECOND, second);
        intent.putExtra(EXTRA_INSERT_PAINT_NUMBER_THIRD, third);
        context.startActivity(intent);
    }

    public static void addProduct(Context context, String productId) {
        Intent intent = new Intent(context, FavoritesActivity.class);
        // Only the product key is set, so the three swatch keys are absent from this intent.
        intent.putExtra(EXTRA_INSERT_PRODUCT_ID, productId);
        context.startActivity(intent);
    }
}
