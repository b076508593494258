package com.galtedor.colorcapture.ui.viewmodel;

import com.galtedor.colorcapture.model.ProductModel;

/**
 * Thin view model for the individual products in the products list on the Products screen
 */
public class ProductListItemViewModel extends ProductViewModel {

    /**
     * Adds nothing to ProductViewModel. It is the element type declared for the Products list.
     */
    public ProductListItemViewModel(ProductModel model) {
        super(model);
    }
}
