/*
 * Backs the product info screen: it loads the product named by the intent's id, and its image,
 * into observables. It offers commands to share, to add to favourites, and to open the details
 * screen showing either the description or the features. IsOn reflects whether the product is
 * already a favourite and is re-read by refresh. If no product is found, a message is shown and
 * the activity finishes.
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
import com.galtedor.colorcapture.ui.ProductActivity;
import com.galtedor.colorcapture.ui.ProductDetailsActivity;
import com.galtedor.colorcapture.util.FavoritesUtil;
import com.galtedor.colorcapture3.R;

import gueei.binding.Command;
import gueei.binding.Observable;
import gueei.binding.observables.BooleanObservable;

import java.sql.SQLException;

public class ProductInfoViewModel {

    private final ProductRepository productRepository;
    private final Activity activity;
    private final String id;

    private static final String TAG = ProductInfoViewModel.class.getName();

    public final Observable<ProductViewModel> Product;
    public final Observable<Bitmap> Image;
    public final Command ShareSelected;
    public final Command AddFavorite;
    public final Command DetailsSelected;
    public final Command FeaturesSelected;
    /**
     * Unlike the other observables it is not final, and it is assigned only after the product load
     * in the constructor.
     */
    public BooleanObservable IsOn;

    public ProductInfoViewModel(Activity activity) {
        this.activity = activity;
        productRepository = Locator.getInstance().getProductRepository();
        this.id = activity.getIntent().getStringExtra(ProductActivity.EXTRA_PRODUCT_ID);

        Product = new Observable<ProductViewModel>(ProductViewModel.class);
        Image = new Observable<Bitmap>(Bitmap.class);

        // UI Events
        ShareSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                shareProduct();
                // The confirmation toast is shown after shareProduct returns, with a fixed English
                // message rather than a string resource.
                Toast.makeText(activity, "Share selected", Toast.LENGTH_SHORT).show();
            }
        };
        AddFavorite = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                addFavorite();
            }
        };
        DetailsSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                // Passing false opens details with the description; FeaturesSelected passes true
                // for the features text.
                openDetails(false);
            }
        };
        FeaturesSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                openDetails(true);
            }
        };

        // Populate view model from database
        if (!populateFromDatabase()) {
            // Product was not found, show an error and finish activity
            Toast.makeText(activity, R.string.product_not_found, Toast.LENGTH_SHORT).show();
            // Construction continues after finish, so IsOn is still created and checked.
            activity.finish();
        }
        IsOn = new BooleanObservable();
        refreshFavoritesIcon();
    }

    private void refreshFavoritesIcon() {
        IsOn.set(FavoritesUtil.productAlreadyAddedToFavorites(activity, this.id));
    }
    
    private void shareProduct() {
        String productId = Product.get().ProductId.get();
        Bitmap productBitmap = Image.get();
        ShareService shareService = new ShareService(activity);
        shareService.shareProduct(productId, productBitmap);
    }
    
    private void addFavorite() {
        String productId = Product.get().ProductId.get();
        FavoritesActivity.addProduct(activity, productId);
    }
    
    /**
     * Passes on the intent id, so the details screen loads the same product itself rather than
     * receiving the loaded data.
     */
    private void openDetails(boolean showFeatures) {
        ProductDetailsActivity.openDetails(activity, id, showFeatures);
    }
    
    /**
     * Same lookup as the details screen, except that the image query gets the application context.
     * Returns false only when no product matches; a failed image load is logged and leaves Image
     * null.
     */
    private boolean populateFromDatabase() {

        ProductModel model = productRepository.getProductById(id);
        
        if (model == null) {
            return false;
        } else {
            Product.set(new ProductViewModel(model));
            
            try {
                Bitmap image = productRepository.getProductImageById(model.getId(), this.activity.getApplicationContext());
                Image.set(image);
            } catch (SQLException exc) {
                Log.e(TAG, "Could not retrieve product image with id " + id);
            }

            return true;
        }
    }

    /**
     * Re-reads only the favourite flag.
     */
    public void refresh() {
        refreshFavoritesIcon();
    }
}
