package com.galtedor.colorcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.dao.FavoriteDao;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.model.ProductModel;
import com.galtedor.colorcapture.ui.FavoriteActivity;
import com.galtedor.colorcapture.ui.FavoritesActivity;
import com.galtedor.colorcapture.ui.HomeActivity;
import com.galtedor.colorcapture3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private Context context;

    @Test
    public void groupsAreAddedCountedAndDeletedFromHome() throws Exception {
        context = TestApp.loadData();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttonFavorites).performClick();
        ActivityController<FavoritesActivity> controller =
                Robolectric.buildActivity(FavoritesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        FavoritesActivity favorites = controller.get();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ListView list = (ListView) favorites.findViewById(R.id.favoritesList);
        View add = ((ViewGroup) list.getParent()).getChildAt(1);

        assertNull(addGroup(add, ""));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(text(R.string.favorite_collection_saved), addGroup(add, "Kitchen"));
        assertEquals(text(R.string.favorite_collection_saved), addGroup(add, "Bedroom"));
        assertEquals(text(R.string.favorite_already_exists), addGroup(add, "Kitchen"));

        // the list shows each group's name and count
        fill("Kitchen", 2, product(0));
        controller.pause().resume();
        assertEquals("Bedroom (0)", item(list, 0));
        assertEquals("Kitchen (3)", item(list, 1));

        // delete mode shows the delete buttons and asks before deleting a group and its items
        View kitchen = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, kitchen.findViewById(R.id.favorite_delete_id).getVisibility());
        ViewGroup bar = (ViewGroup) ((ViewGroup) list.getParent()).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(2).performClick();
        kitchen = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, kitchen.findViewById(R.id.favorite_delete_id).getVisibility());
        kitchen.findViewById(R.id.favorite_delete_id).performClick();
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.favorite_delete_prompt, "Kitchen"), shadowOf(prompt).getMessage());
        assertEquals(2, list.getAdapter().getCount());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(text(R.string.favorite_deleted), ShadowToast.getTextOfLatestToast());
        ApplicationDatabaseHelper db = ApplicationDatabaseHelper.getHelper(context);
        try {
            assertEquals(0, db.getFavoriteSwatchesDao().countOf() + db.getFavoriteProductsDao().countOf());
        } finally {
            db.close();
        }
    }

    @Test
    public void aGroupShowsItsDeckAndIsRenamedPicturedTrimmedAndShared() throws Exception {
        context = TestApp.loadData();
        List<PaintColorModel> colors = fill("Hall", 2, product(0));
        fill("Porch", 0, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttonFavorites).performClick();
        FavoritesActivity favorites = open(home, FavoritesActivity.class);
        ListView list = (ListView) favorites.findViewById(R.id.favoritesList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        FavoriteActivity group = open(favorites, FavoriteActivity.class);

        // the deck's bar names the active card
        TextView barName = (TextView) group.findViewById(R.id.cardlayoutName);
        assertEquals(colors.get(0).getColorName(), barName.getText().toString());
        View productCard = (View) group.findViewById(R.id.favoriteDelete).getParent().getParent();
        ViewGroup deck = (ViewGroup) productCard.getParent();
        assertEquals(2 + 3, deck.getChildCount());
        productCard.performClick();
        assertEquals(Locator.getInstance().getProductRepository().getProductById(product(0)).getProductName(),
                barName.getText().toString());

        // edit mode: delete a card, refuse an empty or taken name
        ViewGroup actions = (ViewGroup) group.findViewById(R.id.favoriteActions);
        EditText name = (EditText) group.findViewById(R.id.favoriteName);
        assertEquals("Hall", name.getText().toString());
        assertFalse(name.isEnabled());
        actions.getChildAt(3).performClick();
        assertTrue(name.isEnabled());
        group.findViewById(R.id.favoriteDelete).performClick();
        assertEquals(2 + 2, deck.getChildCount());
        assertNull(group.findViewById(R.id.favoriteDelete));
        name.setText("");
        actions.getChildAt(3).performClick();
        assertEquals(text(R.string.favorite_title_empty), ShadowToast.getTextOfLatestToast());
        name.setText("Porch");
        actions.getChildAt(3).performClick();
        assertEquals(text(R.string.favorite_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isEnabled());

        // the picture comes from the photo library or the camera
        File file = new File(context.getCacheDir(), "picture.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Gallery.path = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        ImageView image = (ImageView) group.findViewById(R.id.favoriteImageView);
        actions.getChildAt(0).performClick();
        Intent pick = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(group).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        image.setImageDrawable(null);
        actions.getChildAt(1).performClick();
        Intent camera = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals(com.galtedor.colorcapture.ui.TakePictureActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(group).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        // saving leaves edit mode and stores the name, the picture and its thumbnail
        name.setText("Hallway");
        actions.getChildAt(3).performClick();
        assertEquals(text(R.string.favorite_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isEnabled());
        ApplicationDatabaseHelper db = ApplicationDatabaseHelper.getHelper(context);
        try {
            FavoriteDao dao = db.getFavoritesDao();
            Favorite saved = dao.findFavoriteFetchSwatchesAndProductsAndImage(
                    dao.findByNameFetchNoImages("Hallway").Id, db.getFavoriteProductsDao(), db.getFavoriteSwatchesDao());
            assertNotNull(saved.Image);
            assertEquals(2, saved.FavoriteSwatches.size() + saved.FavoriteProducts.size());
            saved = dao.findAllFetchProductsAndSwatchesAndThumbnailOrdered().get(0);
            int size = Math.round(context.getResources().getDimension(R.dimen.FavoriteThumbnailSize));
            assertEquals(size, BitmapFactory.decodeByteArray(saved.Thumbnail, 0, saved.Thumbnail.length).getWidth());
        } finally {
            db.close();
        }

        // share builds the mosaic of the cards and the picture and opens the chooser
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = target.activityInfo.name = "com.example.mail";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(group.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), target);
        actions.getChildAt(2).performClick();
        Intent chooser = shadowOf(group).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri mosaic = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(mosaic.getPath().endsWith("favorites.png"));
        assertTrue(new File(mosaic.getPath()).length() > 0);
    }

    @Test
    public void insertingFromOtherScreensFollowsTheGroupRules() throws Exception {
        context = TestApp.loadData();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<PaintColorModel> colors = colors();
        String[] swatch = {colors.get(0).getColorNumber(), colors.get(1).getColorNumber(), colors.get(2).getColorNumber()};

        // with no group yet the add-group dialog opens at once and the item goes into the new group
        FavoritesActivity.addSwatch(home, swatch[0], swatch[1], swatch[2]);
        FavoritesActivity favorites = open(home, FavoritesActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.favoritesName)).setText("Reds");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(favorites.isFinishing());
        assertEquals(1, items("Reds"));

        // a duplicate is refused; a product goes in
        FavoritesActivity.addSwatch(home, swatch[0], swatch[1], swatch[2]);
        assertFalse(chooseFirstGroup(home).isFinishing());
        assertEquals(context.getString(R.string.favorite_swatch_exists_in_group, "Reds"), ShadowToast.getTextOfLatestToast());
        FavoritesActivity.addProduct(home, product(0));
        assertTrue(chooseFirstGroup(home).isFinishing());
        assertEquals(2, items("Reds"));

        // a sixth item is refused with the dialog
        fill("Reds", 3, null);
        FavoritesActivity.addProduct(home, product(1));
        assertFalse(chooseFirstGroup(home).isFinishing());
        assertEquals(context.getString(R.string.favorite_group_max_items_reached, "Reds"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(5, items("Reds"));
    }

    /** A photo library answering MediaStore's DATA and ORIENTATION columns with one picture. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(
                    new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION});
            cursor.addRow(new Object[] {path, 0});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private FavoritesActivity chooseFirstGroup(Activity from) {
        ShadowAlertDialog.reset();
        FavoritesActivity favorites = open(from, FavoritesActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ListView list = (ListView) favorites.findViewById(R.id.favoritesList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        return favorites;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        T activity = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /** Opens the add-group dialog, types the name and saves; returns the toast shown, if any. */
    private static String addGroup(View add, String name) {
        ShadowToast.reset();
        add.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.favoritesName)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String item(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.favorite_name_id)).getText() + " "
                + ((TextView) view.findViewById(R.id.favorite_count_id)).getText();
    }

    /** Adds the group when missing, then the given number of swatches and the product; returns the colours used. */
    private List<PaintColorModel> fill(String name, int swatches, String product) throws Exception {
        List<PaintColorModel> colors = colors();
        ApplicationDatabaseHelper db = ApplicationDatabaseHelper.getHelper(context);
        try {
            Favorite group = db.getFavoritesDao().findByNameFetchNoImages(name);
            group = group != null ? group : db.getFavoritesDao().addFavorite(name);
            for (int i = 0; i < swatches; i++) {
                db.getFavoriteSwatchesDao().createSwatch(group, colors.get(3 + i).getColorNumber(),
                        colors.get(4 + i).getColorNumber(), colors.get(5 + i).getColorNumber());
            }
            if (product != null) {
                db.getFavoriteProductsDao().createProduct(group, product);
            }
        } finally {
            db.close();
        }
        return colors.subList(3, 3 + swatches);
    }

    private int items(String name) throws Exception {
        ApplicationDatabaseHelper db = ApplicationDatabaseHelper.getHelper(context);
        try {
            FavoriteDao dao = db.getFavoritesDao();
            Favorite group = dao.findFavoriteFetchSwatchesAndProducts(dao.findByNameFetchNoImages(name).Id,
                    db.getFavoriteProductsDao(), db.getFavoriteSwatchesDao());
            return group.FavoriteSwatches.size() + group.FavoriteProducts.size();
        } finally {
            db.close();
        }
    }

    private static List<PaintColorModel> colors() {
        return new ArrayList<PaintColorModel>(Locator.getInstance().getPaintColorRepository().getAllColors(null));
    }

    private static String product(int index) {
        List<ProductModel> products = new ArrayList<ProductModel>(Locator.getInstance().getProductRepository().getAllProducts(null));
        return products.get(index).getProductId();
    }

    private String text(int id) {
        return context.getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
