/*
 * Backs the products screen: it loads the category names once, and each change of
 * CurrentCategoryIndex reloads the Products list for that category through an observer. The
 * selected index is saved to and restored from the activity's bundle under one key. Commands open
 * a product by its list position, or open search or the paint calculator from the icon bar.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.model.ProductModel;
import com.galtedor.colorcapture.model.ProductRepository;
import com.galtedor.colorcapture.ui.PaintCalculatorActivity;
import com.galtedor.colorcapture.ui.ProductActivity;
import com.galtedor.colorcapture.ui.SearchActivity;

import gueei.binding.Command;
import gueei.binding.IObservable;
import gueei.binding.Observer;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProductsViewModel {
    private final Activity activity;
    private final ProductRepository productRepository;

    public final ArrayListObservable<String> Categories;
    public final IntegerObservable CurrentCategoryIndex;
    public final ArrayListObservable<ProductListItemViewModel> Products;
    public final Command ItemSelected;
    public final Command IconSelected;

    /**
     * The same key is used by onSaveInstanceState and restoreState; it is prefixed with the class
     * name.
     */
    private static final String KEY_CURRENT_CATEGORY = ProductsViewModel.class.getName()
            + ".CurrentCategory";

    public ProductsViewModel(Activity activity, Bundle bundle) {
        this.activity = activity;

        this.Categories = new ArrayListObservable<String>(String.class);
        this.CurrentCategoryIndex = new IntegerObservable();
        this.Products = new ArrayListObservable<ProductListItemViewModel>(ProductListItemViewModel.class);
        // Subscribed before restoreState sets the index, so the restored index drives the first
        // product load.
        this.CurrentCategoryIndex.subscribe(categoryIndexChanged);

        this.ItemSelected = new Command() {
            public void Invoke(View view, Object... args) {
                // Takes the clicked position from args[1]; it indexes the current Products list.
                onItemSelected((Integer) args[1]);
            }
        };

        this.IconSelected = new Command() {
            public void Invoke(View view, Object... args) {
                // Icon index 0 opens search, any other opens the calculator
                if(((Integer)args[0]) == 0){
                    onSearchSelected();
                } else {
                    onCalculatorSelected();
                }
            }
        };

        // The repository is fetched before the category load and the restore, which both need it.
        this.productRepository = Locator.getInstance().getProductRepository();
        populateCategoriesData();
        // Runs after populateCategoriesData, so Categories is filled before the index is used to
        // look up a category name.
        restoreState(bundle);
    }

    private void onSearchSelected(){
        // Open Search Activity
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    private void restoreState(Bundle bundle) {
        // Defaults to the first category when there is no saved state or the saved key is absent.
        int categoryIndex = 0;

        if (bundle != null && bundle.containsKey(KEY_CURRENT_CATEGORY)) {
            categoryIndex = bundle.getInt(KEY_CURRENT_CATEGORY);
        }
        
        CurrentCategoryIndex.set(categoryIndex);
    }

    private void onItemSelected(int position) {
        ProductListItemViewModel vmodel = Products.get(position);
        // Opens the product by its string product id, not by its list position.
        ProductActivity.openProduct(this.activity, vmodel.Id);
    }

    private void onCalculatorSelected() {
        // Start Paint Calculator Activity
        Intent intent = new Intent(activity, PaintCalculatorActivity.class);
        activity.startActivity(intent);
    }

    private void populateCategoriesData() {
        if (productRepository != null) {
            Collection<String> categories = productRepository.getAllCategories();
            if (categories != null) {
                // A null repository or a null collection leaves Categories empty.
                Categories.setAll(categories);
            }
        }
    }

    /**
     * Builds the whole list first and replaces Products in a single setAll. For example, index 2
     * loads the products of Categories.get(2).
     */
    private void populateProductsData() {
        List<ProductListItemViewModel> list = new ArrayList<ProductListItemViewModel>();
        String currentCategory = Categories.get(CurrentCategoryIndex.get());
        for (ProductModel model : productRepository.getProductsByCategory(currentCategory)) {
            ProductListItemViewModel vmodel = new ProductListItemViewModel(model);
            list.add(vmodel);
        }
        Products.setAll(list);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CURRENT_CATEGORY, CurrentCategoryIndex.get());
    }

    /**
     * Although it is declared after the constructor, this is a field initializer, so it is already
     * assigned when the constructor subscribes it.
     */
    private Observer categoryIndexChanged = new Observer() {
        public void onPropertyChanged(IObservable<?> prop,
                                      Collection<Object> initiators) {
            populateProductsData();
        }
    };
}
