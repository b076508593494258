/*
 * Builds the search screen's results as two bindable lists, paint colors and products, both filled
 * from repositories obtained through Locator. The constructor fills both lists with null criteria,
 * and filterResults clears them and refills them with the current Query text. The UI treats the
 * results as one flat list with colors first and products after. A click position is therefore
 * split back into a color index or a product index, and it opens the matching swatch or product
 * screen.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.model.PaintColorRepository;
import com.galtedor.colorcapture.model.ProductModel;
import com.galtedor.colorcapture.model.ProductRepository;
import com.galtedor.colorcapture.ui.ProductActivity;
import com.galtedor.colorcapture.ui.SearchActivity;
import com.galtedor.colorcapture.ui.SwatchesActivity;

import gueei.binding.Command;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.Collection;

public class SearchViewModel {
    private final ProductRepository productRepository;
    private final PaintColorRepository paintColorRepository;
    public final ArrayListObservable<ProductListItemViewModel> Products;
    public final ArrayListObservable<ColorListItemViewModel> Colors;
    public final StringObservable Query;
    private final Activity activity;
    public SearchViewModel(SearchActivity newActivity, Bundle savedInstanceState) {
        activity = newActivity;
        Products = new ArrayListObservable<ProductListItemViewModel>(ProductListItemViewModel.class);
        Colors = new ArrayListObservable<ColorListItemViewModel>(ColorListItemViewModel.class);
        productRepository = Locator.getInstance().getProductRepository();
        paintColorRepository = Locator.getInstance().getPaintColorRepository();
        Query = new StringObservable();
        populateProductsData(null);
        populateColorData( null);
    }


    /**
     * Both lists are cleared before either is refilled, so the product list is rebuilt while the
     * color list is still empty.
     */
    public void filterResults() {
        clearResults();
        populateProductsData(Query.get());
        populateColorData(Query.get());
    }

    public final Command ItemSelected = new Command() {
        @Override
        public void Invoke(View view, Object... arguments) {
            // The second invocation argument is cast to Integer and used as the clicked position
            // in the combined list.
            onItemSelected((Integer) arguments[1]);
        }
    };
    /**
     * Positions below Colors.size() select a color, and larger positions are shifted down by that
     * size into Products. For example, with 3 colors, position 1 opens the swatch for the second
     * color and position 4 opens the product at index 1.
     */
    private void onItemSelected( Integer position){
        if(position<Colors.size()){
            ColorListItemViewModel colorListItemViewModel=Colors.get(position);
            SwatchesActivity.openSwatch(activity, colorListItemViewModel.Number.get());
        }else{
            position-=Colors.size();
            ProductListItemViewModel productListItemViewModel=Products.get(position);
            ProductActivity.openProduct(activity, productListItemViewModel.Id);
        }
    }

    /**
     * A null collection from the repository yields an empty product list instead of an error, and
     * setAll receives the whole batch at once.
     */
    private void populateProductsData(String searchCriteria) {
        ArrayList<ProductListItemViewModel> data = new ArrayList<ProductListItemViewModel>();
        Collection<ProductModel> products = productRepository.getAllProducts( searchCriteria);
        if (products != null) {
            for (ProductModel product : products) {
                ProductListItemViewModel vmodel = new ProductListItemViewModel(product);
                data.add(vmodel);
            }
        }
        Products.setAll(data);
    }private void clearResults() {
        Products.clear();
       Colors.clear();
    }


    private void populateColorData(String query) {
        ArrayList<ColorListItemViewModel> data = new ArrayList<ColorListItemViewModel>();
        // The result is iterated directly, so the repository must return a non-null collection
        // here.
        Collection<PaintColorModel> colors = paintColorRepository.getAllColors(query);
        for (PaintColorModel color : colors) {
            ColorListItemViewModel vmodel = new ColorListItemViewModel(activity,color);
            data.add(vmodel);
        }
        Colors.setAll(data);
    }
}
