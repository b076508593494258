/*
 * A card-deck item that shows one product: it keeps the product model and its thumbnail, and when
 * activated it writes the product name and id into the parent's bar observables. Fullscreen opens
 * the product screen by product id, and delete asks the parent to remove this item by its deck id.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;

import com.galtedor.colorcapture.model.ProductModel;
import com.galtedor.colorcapture.ui.ProductActivity;

import gueei.binding.Observable;

public class ProductDeckItemViewModel extends DeckItemViewModel {

    public final ProductModel Product;
    public final Observable<Bitmap> Thumbnail;

    public ProductDeckItemViewModel(
            Context context,
            ICardDeckParentViewModel colorCardParentViewModel,
            Integer id,
            ProductModel product
    ) {
        super(context, colorCardParentViewModel, id);

        this.Product = product;
        // The thumbnail is read from the model once, here.
        this.Thumbnail = new Observable<Bitmap>(Bitmap.class, product.getThumbnail());
    }

    @Override
    protected void onActivate() {
        super.onActivate();

        super.colorCardParentViewModel.getBarName().set(this.Product.getProductName());
        super.colorCardParentViewModel.getBarNumber().set(this.Product.getProductId());
    }


    @Override
    protected void onFullscreenSelected() {
        ProductActivity.openProduct(this.context, this.Product.getProductId());
    }

    @Override
    protected void onDeleteSelected() {
        colorCardParentViewModel.deleteItem(this, this.id);
    }
}
