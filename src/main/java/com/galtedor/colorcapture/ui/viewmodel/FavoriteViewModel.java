/*
 * Backs the favorite detail screen: it loads one saved favorite by the id in the launching intent,
 * shows its name and image, and presents its swatches and products as a deck of cards through a
 * CardLayoutAdapter. As the deck's parent it owns the active-card, edit-mode and bar observables
 * the cards bind to, and it routes card deletions to the matching DAO. Leaving edit mode saves the
 * name, the image and a thumbnail, and gallery and camera results replace the image, with the
 * picked file kept across instance-state saves. destroy closes the database helper obtained in the
 * constructor.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.FavoriteProduct;
import com.galtedor.colorcapture.database.FavoriteSwatch;
import com.galtedor.colorcapture.database.dao.FavoriteDao;
import com.galtedor.colorcapture.database.dao.FavoriteProductDao;
import com.galtedor.colorcapture.database.dao.FavoriteSwatchDao;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.model.PaintColorRepository;
import com.galtedor.colorcapture.model.ProductModel;
import com.galtedor.colorcapture.model.ProductRepository;
import com.galtedor.colorcapture.service.ShareService;
import com.galtedor.colorcapture.ui.FavoriteActivity;
import com.galtedor.colorcapture.ui.TakePictureActivity;
import com.galtedor.colorcapture.ui.view.CardLayoutAdapter;
import com.galtedor.colorcapture.util.BitmapUtil;
import com.galtedor.colorcapture3.R;

import gueei.binding.Command;
import gueei.binding.Observable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteViewModel implements ICardDeckParentViewModel {

    private static final String TAG = FavoriteViewModel.class.getName();

    /**
     * Order matters: handleResult reads the file path from index 0 and the orientation from index
     * 1.
     */
    private static final String[] FILEPATH_COLUMNS = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };

    // Request codes for activity results
    private static final int REQUEST_GALLERY = 12345;

    /**
     * handleResult compares against this code and REQUEST_GALLERY to tell a camera result from a
     * gallery pick.
     */
    private final static int REQUEST_PICTURE = 12346;

    // States
    private final static String KEY_EDIT_MODE = FavoriteViewModel.class.getName() + ".EditMode";

    /**
     * Each key carries the class name as a prefix, keeping it apart from other entries in the same
     * Bundle.
     */
    private final static String KEY_NAME = FavoriteViewModel.class.getName() + ".Name";

    private final static String KEY_IMAGE_FILE = FavoriteViewModel.class.getName() + ".ImageFile";

    private final static String KEY_IMAGE_ORIENTATION = FavoriteViewModel.class.getName() + ".ImageOrientation";

    /**
     * Path of the last picked or captured image. It stays null until one is chosen, and
     * saveInstanceState writes the image keys only when it is set.
     */
    private String imageFile;

    private Integer imageOrientation = 0;

    // Views
    public final BooleanObservable IsImageProcessed;

    public final BooleanObservable EditMode;

    public final IntegerObservable EditIcon;

    public final StringObservable Name;

    public final Observable<Bitmap> Image;

    public final Observable<CardLayoutAdapter> Adapter;

    public final Observable<Object> ActiveCard;

    public final StringObservable BarName;

    public final StringObservable BarNumber;

    public final Command EditSelected;

    public final Command GallerySelected;

    public final Command PictureSelected;

    public final Command ShareSelected;

    public final Command ItemSelected;

    /**
     * Replaced as a whole by populateData and shrunk by the delete methods. The adapter reads it
     * on every call, so each change is followed by notifyDataSetChanged.
     */
    private List<DeckItemViewModel> cards = new ArrayList<DeckItemViewModel>();

    private final Integer favoriteId;

    private final FavoriteActivity activity;

    private ApplicationDatabaseHelper db;

    private final CardLayoutAdapter cardsAdapter = new CardLayoutAdapter() {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public int getCardLayoutId(int index) {
            // A product card always uses the product layout. A color card gets the vertical layout
            // only when it is the only card in the deck, so deleting down to one card changes the
            // layout of the card that is left.
            DeckItemViewModel viewModel = cards.get(index);
            if (viewModel instanceof ProductDeckItemViewModel) {
                return R.layout.fragment_favorite_card_product;
            } else if (cards.size() == 1) {
                return R.layout.fragment_favorite_card_color_vertical;
            } else {
                return R.layout.fragment_favorite_card_color;
            }
        }

        @Override
        public DeckItemViewModel getCardViewModel(int index) {
            return cards.get(index);
        }

        @Override
        public Object getBarViewModel() {
            // The bar above the cards binds to this view model itself, which holds BarName and
            // BarNumber.
            return FavoriteViewModel.this;
        }
    };

    public FavoriteViewModel (final FavoriteActivity activity, Bundle instanceState) {

        this.activity = activity;

        this.favoriteId = activity.getIntent().getIntExtra(FavoriteActivity.EXTRA_FAVORITE_ID, 0);

        // Held until destroy sets it to null, so DAO work must happen before destroy is called.
        this.db = ApplicationDatabaseHelper.getHelper(activity);

        // All observables are created before populateData runs. That method writes Name and Image,
        // activating the first card writes ActiveCard, and each card's constructor reads EditMode
        // and ActiveCard.
        this.IsImageProcessed = new BooleanObservable(true);
        this.EditMode = new BooleanObservable(false);
        this.EditIcon = new IntegerObservable(R.drawable.icon_edit_sel);
        this.Name = new StringObservable();
        this.Image = new Observable<Bitmap>(Bitmap.class);
        this.Adapter = new Observable<CardLayoutAdapter>(CardLayoutAdapter.class, cardsAdapter);
        this.ActiveCard = new Observable<Object>(Object.class);
        this.BarName = new StringObservable();
        this.BarNumber = new StringObservable();

        this.shareService = new ShareService(activity);

        this.EditSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onEditSelected();
            }
        };

        this.GallerySelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onGallerySelected();
            }
        };

        this.PictureSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onPictureSelected();
            }
        };

        this.ShareSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onShareSelected();
            }
        };

        this.ItemSelected = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onItemSelected(view);
            }
        };

        // On failure a toast is shown and the activity is asked to finish; construction still
        // continues to the state restore below.
        if (!populateData()) {
            // Show toast and finish view
            Toast.makeText(activity, R.string.favorite_not_found, Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        // Restoring after loading lets a saved name, edit mode and picked image override the
        // values that came from the database.
        if (instanceState != null) {
            restoreInstanceState(instanceState);
        }
    }

    public void destroy() {
        // The null check and the reset make a second call do nothing.
        if (db != null) {
            db.close();
            db = null;
        }
    }

    private boolean populateData() {
        try {
            FavoriteDao favoritesDao = db.getFavoritesDao();
            FavoriteProductDao favoriteProductsDao = db.getFavoriteProductsDao();
            FavoriteSwatchDao favoriteSwatchesDao = db.getFavoriteSwatchesDao();

            // One lookup fetches the favorite together with its swatches, products and image
            // bytes, using the other two DAOs for the child rows.
            Favorite favorite = favoritesDao.findFavoriteFetchSwatchesAndProductsAndImage(favoriteId, favoriteProductsDao, favoriteSwatchesDao);

            if (favorite != null) {

                Bitmap bitmap = null;
                if (favorite.Image != null) {
                    // The stored image is a compressed byte array; a favorite without one shows a
                    // null bitmap.
                    bitmap = BitmapFactory.decodeByteArray(favorite.Image, 0, favorite.Image.length);
                }

                Name.set(favorite.Name);
                Image.set(bitmap);

                ProductRepository productRepository = Locator.getInstance().getProductRepository();
                PaintColorRepository paintColorRepository = Locator.getInstance().getPaintColorRepository();
                List<DeckItemViewModel> newCards = new ArrayList<DeckItemViewModel>();

                // Swatch cards are added before product cards, so the deck lists every swatch
                // first. Each swatch resolves its three color numbers through the paint color
                // repository.
                for (FavoriteSwatch favoriteSwatch : favorite.FavoriteSwatches) {

                    PaintColorModel colorPrimary = paintColorRepository.getColorByNumber(favoriteSwatch.PrimaryColor);
                    PaintColorModel colorSecondary = paintColorRepository.getColorByNumber(favoriteSwatch.SecondaryColor);
                    PaintColorModel colorTertiary = paintColorRepository.getColorByNumber(favoriteSwatch.TertiaryColor);

                    SwatchDeckItemViewModel colorCard = new SwatchDeckItemViewModel(activity, this, favoriteSwatch.Id, colorPrimary, colorSecondary, colorTertiary);

                    newCards.add(colorCard);
                }

                for (FavoriteProduct favoriteProduct : favorite.FavoriteProducts) {

                    ProductModel product = productRepository.getProductById(favoriteProduct.ProductNumber);

                    ProductDeckItemViewModel productCard = new ProductDeckItemViewModel(activity, this, favoriteProduct.Id, product);

                    newCards.add(productCard);
                }

                // The first card is activated before the list is published, so the deck opens with
                // a card already marked active. A favorite with no cards leaves ActiveCard unset.
                if (newCards.size() > 0) {
                    newCards.get(0).activate();
                }

                this.cards = newCards;
                cardsAdapter.notifyDataSetChanged();

                return true;

            } else {
                Log.e(TAG, "Could not load favorite. Null returned.");
                return false;
            }

        } catch (SQLException e) {
            Log.e(TAG, "Could not load dao.", e);
            return false;
        }
    }

    /**
     * Function used to switch between edit mode and not edit mode.
     */
    private void onEditSelected() {

        // Holds the current mode until it is toggled below. Entering edit mode never saves;
        // leaving it happens only when onSave succeeds, and otherwise the screen stays in edit
        // mode with the error toast shown.
        boolean newEditMode = EditMode.get();

        // Leaving edit mode requires a successful save
        if (!newEditMode || onSave()) {

            // Toggle edit mode
            newEditMode = !newEditMode;
            EditIcon.set((newEditMode) ? R.drawable.icon_accept_sel : R.drawable.icon_edit_sel);
            EditMode.set(newEditMode);

            activity.hideKeyboard();
        }
    }

    private boolean onSave() {
        Integer msgId = null;

        String title = Name.get();
        Bitmap image = Image.get();

        Bitmap thumbnail = null;
        if (image != null) {
            // The thumbnail is a square whose side is the FavoriteThumbnailSize dimension, rounded
            // to whole pixels.
            int size = Math.round(activity.getResources().getDimension(R.dimen.FavoriteThumbnailSize));
            thumbnail = BitmapUtil.scaleBitmapToCropFromInside(image, size, size, true, false);
        }

        try {
            // A null name throws here inside the try and ends in the could-not-save message.
            if (title.isEmpty()) {
                msgId = R.string.favorite_title_empty;
            } else {
                FavoriteDao favoriteDao = db.getFavoritesDao();

                Favorite favorite = favoriteDao.findByNameFetchNoImages(title);
                // Another favorite already using this name blocks the save. Finding this same
                // favorite by name reuses that loaded row instead of looking it up again by id.
                if (favorite != null && !favorite.Id.equals(favoriteId)) {
                    msgId = R.string.favorite_already_exists;
                } else {
                    if (favorite == null) {
                        favorite = favoriteDao.findByIdFetchNoImages(favoriteId);
                    }

                    favorite.Name = Name.get();
                    // The full image is stored as JPEG at quality 75.
                    favorite.Image = BitmapUtil.save(image, Bitmap.CompressFormat.JPEG, 75);
                    favorite.Thumbnail = BitmapUtil.save(thumbnail, Bitmap.CompressFormat.PNG, 75);

                    favoriteDao.update(favorite);

                    msgId = R.string.favorite_saved;

                    // The finally block still runs on this return, so the saved toast is shown on
                    // success as well.
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not save favorite.", e);
            msgId = R.string.favorite_could_not_save;
        } finally {
            // Every path sets msgId before reaching here, so each save attempt shows exactly one
            // toast.
            Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    private void onGallerySelected() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Filter to show only images, using the image MIME data type.
        intent.setType("image/*");

        // Start the Intent
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    private void onPictureSelected() {
        Intent intent = new Intent(activity, TakePictureActivity.class);
        activity.startActivityForResult(intent, REQUEST_PICTURE);
    }

    ShareService shareService;

    private void onShareSelected() {
        // Shares the current deck through the adapter together with the favorite's image, which
        // may be null.
        shareService.shareFavorites(cardsAdapter, Image.get());
    }

    private void onItemSelected(View view) {
    }

    /**
     * Handler for results calls.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only successful gallery results that carry data are handled; a cancelled pick leaves the
        // current image in place.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri imageUri = data.getData();

                // Looks up the picked item's file path and orientation in the media store, and
                // keeps both in fields so saveInstanceState can carry them.
                Cursor cursor = activity.getContentResolver().query(imageUri, FILEPATH_COLUMNS, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        int columnDataIndex = cursor.getColumnIndex(FILEPATH_COLUMNS[0]);
                        int columnOrientationIndex = cursor.getColumnIndex(FILEPATH_COLUMNS[1]);

                        imageFile = cursor.getString(columnDataIndex);
                        imageOrientation = cursor.getInt(columnOrientationIndex);

                        setImage(imageFile, imageOrientation);
                    }
                } finally {
                    // Closed in finally, so the cursor is released even when reading a column
                    // throws.
                    cursor.close();
                }
            }
        }

        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri imagePath = data.getData();
                // The returned URI's path is used directly as the image file. Orientation is
                // passed as 0, and the stored imageOrientation is left as it was.
                imageFile = data.getData().getPath();

                setImage(imageFile, 0);
            }
        }
    }

    private void setImage(String filePath, Integer orientation) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The screen width and height bound the size that BitmapUtil decodes the file to.
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // Release the reference to the current bitmap
        Bitmap tmpBitmap = Image.get();
        // Clearing the observable first drops the view's reference to the old bitmap, so it can be
        // collected before the new one is decoded.
        Image.set(null);

        // Hint the garbage collector to free memory
        System.gc();

        // Set the new bitmap
        tmpBitmap = BitmapUtil.decodeFileWithSampleSize(imageFile, screenWidth, screenHeight);

        Image.set(tmpBitmap);
    }

    /**
     * Only edit mode, the name and a picked image path are saved. The image is decoded again from
     * its file on restore, and the cards are reloaded from the database.
     */
    public void saveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_EDIT_MODE, EditMode.get());
        outState.putString(KEY_NAME, Name.get());

        if (imageFile != null) {
            outState.putString(KEY_IMAGE_FILE, imageFile);
            outState.putInt(KEY_IMAGE_ORIENTATION, imageOrientation);
        }
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        EditMode.set(savedInstanceState.getBoolean(KEY_EDIT_MODE));
        // The icon is derived from the restored mode, so it matches what onEditSelected would have
        // set.
        EditIcon.set(EditMode.get() ? R.drawable.icon_accept_sel : R.drawable.icon_edit_sel);
        Name.set(savedInstanceState.getString(KEY_NAME));

        if (savedInstanceState.containsKey(KEY_IMAGE_FILE)) {
            imageFile = savedInstanceState.getString(KEY_IMAGE_FILE);
            imageOrientation = savedInstanceState.getInt(KEY_IMAGE_ORIENTATION);
            setImage(imageFile, imageOrientation);
        }
    }

    public void deleteColor(SwatchDeckItemViewModel colorCardViewModel, Integer favoriteSwatchId) {
        int msgId = R.string.favorite_swatch_deleted;
        try {
            FavoriteSwatchDao favoriteSwatchDao = db.getFavoriteSwatchesDao();

            // The row is deleted first; if that throws, the card stays in the deck and the failure
            // toast is shown instead.
            favoriteSwatchDao.deleteById(favoriteSwatchId);

            cards.remove(colorCardViewModel);
            cardsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            msgId = R.string.favorite_could_not_delete_swatch;
        }

        Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
    }

    public void deleteProduct(ProductDeckItemViewModel colorCardViewModel, Integer favoriteProductId) {
        int msgId = R.string.favorite_product_deleted;
        try {
            FavoriteProductDao favoriteProductDao = db.getFavoriteProductsDao();

            favoriteProductDao.deleteById(favoriteProductId);

            cards.remove(colorCardViewModel);
            cardsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            msgId = R.string.favorite_could_not_delete_product;
        }

        Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Observable<Object> getActiveCard() {
        return ActiveCard;
    }

    @Override
    public StringObservable getBarName() {
        return BarName;
    }

    @Override
    public StringObservable getBarNumber() {
        return BarNumber;
    }

    @Override
    public BooleanObservable getEditMode() {
        return EditMode;
    }

    @Override
    public void deleteItem(DeckItemViewModel itemViewModel, Integer itemId) {
        // Dispatch compares exact classes, so only these two card types are deleted, and any other
        // DeckItemViewModel is ignored without a toast.
        if (itemViewModel.getClass().equals(SwatchDeckItemViewModel.class)) {
            deleteColor((SwatchDeckItemViewModel) itemViewModel, itemId);
        } else if (itemViewModel.getClass().equals(ProductDeckItemViewModel.class)) {
            deleteProduct((ProductDeckItemViewModel) itemViewModel, itemId);
        }
    }
}
