/*
 * Backs the product details screen: it reads a product id and a show-features flag from the
 * launching intent, loads the product and its image from the repository, and exposes them as
 * observables. Text follows both Product and ShowFeatures and picks either the features or the
 * description. The share and favourite commands act on the loaded product, and IsOn mirrors
 * whether the intent id is already a favourite, re-read on refresh.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.model.ProductModel;
import com.galtedor.colorcapture.model.ProductRepository;
import com.galtedor.colorcapture.service.ShareService;
import com.galtedor.colorcapture.ui.FavoritesActivity;
import com.galtedor.colorcapture.ui.ProductDetailsActivity;
import com.galtedor.colorcapture.util.AnalyticsUtil;
import com.galtedor.colorcapture.util.FavoritesUtil;
import com.galtedor.colorcapture3.R;

import gueei.binding.Command;
import gueei.binding.DependentObservable;
import gueei.binding.Observable;
import gueei.binding.observables.BooleanObservable;

import java.sql.SQLException;

public class ProductDetailsViewModel {
    public final Observable<ProductViewModel> Product;
    public final Observable<Bitmap> Image;
    public final BooleanObservable ShowFeatures;
    public final DependentObservable<String> Text;
    public final Command ShareSelected;
    public final Command AddFavorite;
    public final BooleanObservable IsOn;

    private final ProductRepository productRepository;
    private final Activity activity;

    /**
     * Product id from the intent; it is used for the repository lookup and for the favourites
     * check.
     */
    private final String id;

    private static final String TAG = ProductDetailsViewModel.class.getName();

    public ProductDetailsViewModel(Activity activity) {

        this.activity = activity;
        productRepository = Locator.getInstance().getProductRepository();
        id = activity.getIntent().getStringExtra(ProductDetailsActivity.EXTRA_PRODUCT_ID);
        final boolean showFeatures = activity.getIntent()
                .getBooleanExtra(ProductDetailsActivity.EXTRA_SHOW_FEATURES, false);

        Product = new Observable<ProductViewModel>(ProductViewModel.class);
        Image = new Observable<Bitmap>(Bitmap.class);
        ShowFeatures = new BooleanObservable(showFeatures);

        // Depends on Product and ShowFeatures and is recalculated when either changes; it returns
        // an empty string while Product is null.
        Text = new DependentObservable<String>(String.class, Product, ShowFeatures) {
            @Override
            public String calculateValue(Object... args) throws Exception {
                if (Product.get() != null) {
                    return ShowFeatures.get() ? Product.get().Features.get() : Product.get().Description.get();
                } else {
                    return "";
                }
            }
        };
        ShareSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                shareProduct();
            }
        };
        AddFavorite = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                addFavorite();
            }
        };

        // Populate view model from database
        if (populateFromDatabase()) {
            // log that the product details were opened
            AnalyticsUtil.trackProductDetailsOpened(Product.get(), showFeatures);
        } else {
            // Product was not found, show an error and finish activity
            Toast.makeText(activity, R.string.product_not_found, Toast.LENGTH_SHORT).show();
            // finish does not end the constructor, so IsOn below is still created and checked even
            // when the product is missing.
            activity.finish();
        }

        this.IsOn = new BooleanObservable();
        refreshFavoritesIcon();
    }

    /**
     * Re-reads only the favourite flag; product data is not reloaded.
     */
    public void refresh() {
        refreshFavoritesIcon();
    }

    private void refreshFavoritesIcon() {
        this.IsOn.set(FavoritesUtil.productAlreadyAddedToFavorites(activity, this.id));
    }
    
    /**
     * Shares the loaded product id with whatever Image holds, which is null if the image lookup
     * failed.
     */
    private void shareProduct() {
        String productId = Product.get().ProductId.get();
        Bitmap productBitmap = Image.get();
        ShareService shareService = new ShareService(activity);
        shareService.shareProduct(productId, productBitmap);
    }
    
    /**
     * Adds the product by the displayed ProductId; IsOn is not updated here and changes only when
     * refresh is called.
     */
    private void addFavorite() {
        String productId = Product.get().ProductId.get();
        FavoritesActivity.addProduct(activity, productId);
    }
    
    /**
     * Returns false only when no product has that id. An image failure is logged and still counts
     * as success, leaving Image null. The image is looked up by the model's getId, not by the
     * intent id.
     */
    private boolean populateFromDatabase() {

        ProductModel model = productRepository.getProductById(id);
        
        if (model == null) {
            return false;
        } else {
            Product.set(new ProductViewModel(model));
            
            try {
                Bitmap image = productRepository.getProductImageById(model.getId(), this.activity);
                Image.set(image);
            } catch (SQLException exc) {
                Log.e(TAG, "Could not retrieve product image with id " + id);
            }

            return true;
        }
    }
}
