/*
 * Copies a product model's fields into bindable observables once, at construction, so later
 * changes to the model are not reflected. Id is a plain string that holds the same product id as
 * ProductId, for lookups that need no binding.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.graphics.Bitmap;

import com.galtedor.colorcapture.model.ProductModel;

import gueei.binding.Observable;
import gueei.binding.observables.StringObservable;

public class ProductViewModel {
    public final String Id;
    public final StringObservable ProductId;
    public final StringObservable Name;
    public final StringObservable Description;
    public final StringObservable Features;
    public final StringObservable Sheen;
    public final StringObservable Category;
    public final Observable<Bitmap> Thumbnail;
    
    public ProductViewModel(ProductModel model) {
        this.Id = model.getProductId();
        // ProductId and Id both come from getProductId, not from the model's getId.
        this.ProductId = new StringObservable(model.getProductId());
        this.Name = new StringObservable(model.getProductName());
        this.Description = new StringObservable(model.getProductDescription());
        this.Features = new StringObservable(model.getProductFeatures());
        this.Sheen = new StringObservable(model.getSheen());
        this.Category = new StringObservable(model.getCategory());
        this.Thumbnail = new Observable<Bitmap>(Bitmap.class, model.getThumbnail());
    }
}
