/*
 * Backs the favorites screen: it loads favorite groups from the database into an observable list
 * of item models, and exposes commands the layout binds to for toggling delete mode, opening a
 * group and adding a new group. When the launching intent carries a product number or paint
 * numbers, the screen runs in insert mode, where tapping a group stores that item in it and
 * finishes the activity on success. refresh fills the list and, when insert mode finds no groups,
 * opens the add-group dialog at once, whose save or cancel then ends the activity. destroy
 * releases the database helper.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.dao.FavoriteDao;
import com.galtedor.colorcapture.database.dao.FavoriteProductDao;
import com.galtedor.colorcapture.database.dao.FavoriteSwatchDao;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.ui.FavoriteActivity;
import com.galtedor.colorcapture.ui.FavoritesActivity;
import com.galtedor.colorcapture.ui.GenericDialog;
import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture.util.FavoritesUtil;
import com.galtedor.colorcapture3.R;

import gueei.binding.Command;
import gueei.binding.Observable;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FavoritesViewModel {
  
  private static final String TAG = FavoritesViewModel.class.getName();
  
  private final BindingFragmentActivity activity;
  private ApplicationDatabaseHelper db;
  /**
   * Set by the constructor when the intent carries insert extras; then selecting a group adds the
   * pending item instead of opening the group.
   */
  private boolean insertMode = false;
  /**
   * Recomputed by each refresh; true only when inserting with no groups and no add-group dialog
   * showing, so that saving or cancelling that dialog ends the activity.
   */
  private boolean quickAddMode = false;
  /**
   * Pending product number in insert mode; when non-null it takes precedence over the paint
   * numbers in insertToFavorite.
   */
  private String insertProductNumber;
  private String insertPaintNumberFirst;
  private String insertPaintNumberSecond;
  private String insertPaintNumberThird;
  /**
   * Kept so refresh can tell whether an add-group dialog is already visible and avoid opening a
   * second one.
   */
  private GenericDialog _addNewGroupDialog;
  
  /**
   * Shared by every item model as its DeleteVisible, so toggling it shows or hides all delete
   * buttons at once.
   */
  private final BooleanObservable EditMode;
  public final ArrayListObservable<FavoriteItemViewModel> Favorites;
  public final IntegerObservable DeleteIcon;
  public final Command DeleteSelected;
  public final Command ItemSelected;
  public final Command AddCollectionSelected;
  
  public FavoritesViewModel(BindingFragmentActivity activity) {
    this.activity = activity;
    db = ApplicationDatabaseHelper.getHelper(activity);
    Intent intent = activity.getIntent();
    // The product extra is checked first; paint numbers are read only when it is absent, and with
    // neither extra insertMode stays false.
    if (intent.hasExtra(FavoritesActivity.EXTRA_INSERT_PRODUCT_ID)) {
      insertProductNumber = intent.getStringExtra(FavoritesActivity.EXTRA_INSERT_PRODUCT_ID);
      insertMode = true;
    } else if (intent.hasExtra(FavoritesActivity.EXTRA_INSERT_PAINT_NUMBER_FIRST)) {
      insertPaintNumberFirst = intent.getStringExtra(FavoritesActivity.EXTRA_INSERT_PAINT_NUMBER_FIRST);
      insertPaintNumberSecond = intent.getStringExtra(FavoritesActivity.EXTRA_INSERT_PAINT_NUMBER_SECOND);
      insertPaintNumberThird = intent.getStringExtra(FavoritesActivity.EXTRA_INSERT_PAINT_NUMBER_THIRD);
      insertMode = true;
    }
    EditMode = new BooleanObservable(false);
    Favorites = new ArrayListObservable<FavoriteItemViewModel>(FavoriteItemViewModel.class);
    DeleteIcon = new IntegerObservable(R.drawable.icon_delete_sel);
    DeleteSelected = new Command() {
      @Override
      public void Invoke(View view, Object... args) {
        onDeleteModeSelected();
      }
    };
    ItemSelected = new Command() {
      @Override
      public void Invoke(View view, Object... args) {
        // The item position arrives as the second command argument and indexes Favorites directly.
        Integer index = (Integer) args[1];
        onItemSelected(index);
      }
    };
    AddCollectionSelected = new Command() {
      @Override
      public void Invoke(View view, Object... args) {
        onAddCollectionSelected();
      }
    };
  }
  
  /**
   * Closes the helper and clears it, so methods that reach db must not run afterwards.
   */
  public void destroy() {
    if (db != null) {
      db.close();
      db = null;
    }
  }
  
  /**
   * Flips edit mode: while it is on, the accept icon is shown and list taps are disabled; the icon
   * and list are updated before EditMode itself changes.
   */
  private void onDeleteModeSelected() {
    Boolean newEditMode = !EditMode.get();
    
    DeleteIcon.set(newEditMode ? R.drawable.icon_accept_sel : R.drawable.icon_delete_sel);
    
    ListView list = (ListView)activity.findViewById(R.id.favoritesList);
    if (list != null) {
      list.setChoiceMode(newEditMode ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_SINGLE);
      list.setClickable(!newEditMode);
    }
    
    EditMode.set(newEditMode);
  }
  
  private void onAddCollectionSelected() {
    FavoritesAddGroupDialogViewModel model = new FavoritesAddGroupDialogViewModel();
    _addNewGroupDialog = new GenericDialog(model);
    _addNewGroupDialog.show(activity.getSupportFragmentManager(), TAG);
  }
  
  /**
   * Asks for confirmation in a dialog; only its positive button reaches onItemDelete.
   */
  private void onItemDeleteSelected(final FavoriteItemViewModel favorite) {
    String text = activity.getResources().getString(R.string.favorite_delete_prompt, favorite.Name.get());
    
    GenericDialogViewModel model = new SimpleDialogViewModel(text, R.string.favorite_delete, R.string.favorite_cancel) {
      @Override
      public void onPositiveButton(int id) {
        onItemDelete(favorite);
      }
    };
    GenericDialog dialog = new GenericDialog(model);
    dialog.show(activity.getSupportFragmentManager(), TAG);
  }
  
  private void onItemDelete(FavoriteItemViewModel favorite) {
    int textId;
    try {
      FavoriteDao dao = db.getFavoritesDao();
      FavoriteProductDao productDao = db.getFavoriteProductsDao();
      FavoriteSwatchDao swatchDao = db.getFavoriteSwatchesDao();
      
      // Removes the group together with its products and swatches; the list entry is dropped only
      // after this succeeds, so on failure it stays visible.
      dao.deleteCascadeById(favorite.Id, productDao, swatchDao);
      Favorites.remove(favorite);
      textId = R.string.favorite_deleted;
    } catch (SQLException e) {
      textId = R.string.favorite_could_not_delete;
      Log.e(TAG, "Could not load favorites from db.", e);
    }
    
    Toast.makeText(activity, textId, Toast.LENGTH_SHORT).show();
  }
  
  private void onItemSelected(Integer index) {
    // Taps are ignored while edit mode is on.
    if (!EditMode.get()) {
      FavoriteItemViewModel favorite = Favorites.get(index);
      
      if (insertMode) {
        // The activity closes only when the insert succeeded; on a full group or a duplicate it
        // stays open so another group can be chosen.
        if (insertToFavorite(favorite.Id, favorite.Name.get())) {
          activity.finish();
        }
      } else {
        FavoriteActivity.openFavorite(activity, favorite.Id);
      }
    }
  }
  
  /**
   * Adds the pending product or swatch to the group and reports the outcome, returning true only
   * on success. msgId stays 0 until an outcome is known, and the finally block shows the message
   * even on the success return, so each path that sets msgId yields one toast or dialog.
   */
  private boolean insertToFavorite(Integer favoriteId, String favoriteName) {
    int msgId = 0;
    boolean showAsDialog = false;
    try {
      FavoriteDao dao = db.getFavoritesDao();
      FavoriteProductDao productDao = db.getFavoriteProductsDao();
      FavoriteSwatchDao swatchDao = db.getFavoriteSwatchesDao();
      
      Favorite favorite = dao.findFavoriteFetchSwatchesAndProducts(favoriteId, productDao, swatchDao);
      
      // A group whose products plus swatches total 5 is full; for example 3 products and 2
      // swatches give the max-items dialog and nothing is added.
      if ((favorite.FavoriteProducts.size() + favorite.FavoriteSwatches.size()) != 5) {
        // A null product number means the constructor took the paint-number branch, so the swatch
        // path runs.
        if (insertProductNumber != null) {
          if (!FavoritesUtil.productAlreadyAddedToFavorites(activity, insertProductNumber)) {
            productDao.createProduct(favorite, insertProductNumber);
            msgId = R.string.favorite_product_added_to_group;
            return true;
          } else {
            msgId = R.string.favorite_product_exists_in_group;
          }
        } else {
          if (!FavoritesUtil.paintColorAlreadyAddedToFavorites(activity,
              insertPaintNumberFirst,
              insertPaintNumberSecond,
              insertPaintNumberThird)) {
            swatchDao.createSwatch(favorite, insertPaintNumberFirst, insertPaintNumberSecond, insertPaintNumberThird);
            msgId = R.string.favorite_swatch_added_to_group; 
            return true;
          } else {
            msgId = R.string.favorite_swatch_exists_in_group;
          }
        }
      } else {
        msgId = R.string.favorite_group_max_items_reached;
        showAsDialog = true;
      }
    } catch (Exception e) {
      Log.e(TAG, "Could not add to favorite group.", e);
      msgId = R.string.favorite_could_not_add_to_group;
    } finally {
      if (msgId != 0) {
        // Each result string is formatted with the group name as its argument.
        String msg = activity.getResources().getString(msgId, favoriteName);
        // Only the full-group case is shown as a dialog; every other outcome is a short toast.
        if (showAsDialog) {
          String title = activity.getResources().getString(R.string.app_name);
          showMessageInDialog(msg, title);
        } else {
          showMessageInToast(msg);
        }
      }
    }
    
    return false;
  }
  
  private void showMessageInToast(String msg) {
    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
  }
  
  private void showMessageInDialog(String msg, String title) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(msg)
        .setTitle(title);
    
    AlertDialog dialog = builder.create();
    dialog.show();
  }
  
  /**
   * Reloads first, then decides on quick add, because the empty check reads the freshly loaded
   * list.
   */
  public void refresh() {
    populateData();
    openAddNewCollectionDialogIfNeeded();
  }
  
  private void openAddNewCollectionDialogIfNeeded() {
    boolean noFavorites = (Favorites.get().size() == 0);
    boolean addGroupDialogAlreadyOpen = (_addNewGroupDialog != null && _addNewGroupDialog.isVisible());
    
    // When inserting into favorites and no group exists yet, open the add-group dialog right away.
    quickAddMode = insertMode && noFavorites && !addGroupDialogAlreadyOpen? true : false;
    if (quickAddMode) {
      onAddCollectionSelected();
    }    
  }
  
  private void populateData() {
    try {
      FavoriteDao dao = db.getFavoritesDao();
      // On failure the list keeps its previous contents and only a log line is written.
      List<Favorite> favorites = dao.findAllFetchProductsAndSwatchesAndThumbnailOrdered();
      populateData(favorites);
    } catch (SQLException e) {
      Log.e(TAG, "Could not load favorites from db.", e);
    }
  }
  
  /**
   * Handles the add-group dialog's save. A null or empty name closes a quick-add session and shows
   * no message; an existing name shows a message and creates nothing.
   */
  public void onAddFavorite(String name) {
    Integer msgId;
    if (name != null && !name.isEmpty()) {
      try {
        FavoriteDao dao = db.getFavoritesDao();
        Favorite favorite = dao.findByNameFetchNoImages(name);
        
        if (favorite != null) {
          msgId = R.string.favorite_already_exists;
        } else {
          Favorite newGroup = dao.addFavorite(name);
          
          // In quick add the pending item goes straight into the new group and the activity
          // finishes on success, so the list is not reloaded; otherwise the list is reloaded to
          // show the new group.
          if (quickAddMode) {
            if (insertToFavorite(newGroup.Id, newGroup.Name)) {
              activity.finish();
            }
            msgId = R.string.favorite_saved;
          } else {
            populateData();
            msgId = R.string.favorite_collection_saved;
          }
        }
      } catch (SQLException e) {
        Log.e(TAG, "Could not load favorites from db.", e);
        msgId = R.string.favorite_could_not_save;
      }
    } else {
      if (quickAddMode) {
        activity.finish();
      }
      msgId = null;
    }
    
    if (msgId != null) {
      Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * Cancelling the dialog leaves the activity only when the dialog was opened automatically for
   * quick add.
   */
  public void onCancelFavorite() {
    if (quickAddMode) {
      activity.finish();
    }
  }
  
  /**
   * Rebuilds a model for every group and replaces the whole observable list in one setAll call.
   */
  private void populateData(List<Favorite> favorites) {
    List<FavoriteItemViewModel> favoritesModel = new ArrayList<FavoriteItemViewModel>();
    for (Favorite favorite : favorites) {
      FavoriteItemViewModel model = new FavoriteItemViewModel(favorite);
      favoritesModel.add(model);
    }
    
    Favorites.setAll(favoritesModel);
  }
  
  /**
   * Row model for one group; as an inner class its delete command and DeleteVisible reach the
   * screen's edit state and confirmation dialog.
   */
  public class FavoriteItemViewModel {
    
    public final Integer Id;
    public final StringObservable Name;
    public final StringObservable Count;
    public final Observable<Bitmap> Thumbnail;
    public final BooleanObservable DeleteVisible;
    public final Command DeleteSelected;
    
    public FavoriteItemViewModel(Favorite favorite) {
      int productCount = favorite.FavoriteProducts.size();
      int swatchCount = favorite.FavoriteSwatches.size();
      // A null thumbnail yields a null bitmap without a decode call.
      Bitmap bitmap = favorite.Thumbnail != null ? BitmapFactory.decodeByteArray(favorite.Thumbnail, 0, favorite.Thumbnail.length) : null;
      
      this.Id = favorite.Id;
      this.Name = new StringObservable(favorite.Name);
      // Shows products plus swatches in parentheses, for example 2 products and 1 swatch give (3).
      this.Count = new StringObservable(String.format("(%d)", productCount + swatchCount));
      this.Thumbnail = new Observable<Bitmap>(Bitmap.class, bitmap);
      this.DeleteVisible = EditMode;
      this.DeleteSelected = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
          onItemDeleteSelected(FavoriteItemViewModel.this);
        }  
      };
    }
  }
  
  /**
   * Content of the add-group dialog; Name is bound through the fragment_favorites_add layout and
   * read on save.
   */
  public class FavoritesAddGroupDialogViewModel implements GenericDialogViewModel {
    
    public final StringObservable Name;
    
    public FavoritesAddGroupDialogViewModel() {
      Name = new StringObservable();
    }
    
    @Override
    public int getTitleTextId() {
      return R.string.favorite_add_title;
    }
    
    @Override
    public String getText() {
      // No message text; the dialog body comes from the view template instead.
      return null;
    }
    
    @Override
    public int getViewTemplateId() {
      return R.layout.fragment_favorites_add;
    }
    
    @Override
    public int getPositiveButtonTextId() {
      return R.string.favorite_save;
    }

    @Override
    public void onPositiveButton(int id) {
      onAddFavorite(Name.get());
    }
    
    @Override
    public int getNagativeButtonTextId() {
      return R.string.favorite_cancel;
    }
    
    @Override
    public void onNagativeButton(int id) {
      onCancelFavorite();
    }
  }
}
