package com.galtedor.colorcapture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.model.*;
import com.galtedor.colorcapture.ui.*;
import com.galtedor.colorcapture3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.*;

/**
 * Drives the favourites screens through their views. Buttons are found by child position, so
 * layout changes break these lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private Context context;

    @Test
    public void groupsAreAddedCountedAndDeletedFromHome() throws Exception {
        // Fresh copies of the bundled databases and a reset helper, so each test starts from the
        // same data.
        context = TestApp.loadData();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttonFavorites).performClick();
        ActivityController<FavoritesActivity> controller =
                Robolectric.buildActivity(FavoritesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.favoritesList);
        ViewGroup root = (ViewGroup) list.getParent();
        // The add button is the second child of the list's parent.
        View add = root.getChildAt(1);

        // An empty name shows no toast and adds no group.
        assertNull(addGroup(add, ""));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(text(R.string.favorite_collection_saved), addGroup(add, "Kitchen"));
        addGroup(add, "Bedroom");
        assertEquals(text(R.string.favorite_already_exists), addGroup(add, "Kitchen"));

        // Kitchen gets 2 swatches plus 1 product, which is 3 items.
        fill("Kitchen", 2, product(0));
        // Pause and resume reload the counts written straight to the database. Bedroom sorts first
        // because both groups share the default position.
        controller.pause().resume();
        assertEquals("Bedroom (0)", item(list, 0));
        assertEquals("Kitchen (3)", item(list, 1));

        // delete mode shows the delete buttons and asks before deleting a group and its items
        ((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        View delete = list.getAdapter().getView(1, null, list).findViewById(R.id.favorite_delete_id);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.favorite_delete_prompt, "Kitchen"), shadowOf(prompt).getMessage());
        // Nothing is removed until the prompt is confirmed.
        assertEquals(2, list.getAdapter().getCount());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        ApplicationDatabaseHelper db = ApplicationDatabaseHelper.getHelper(context);
        // Kitchen held every item, so both item tables end empty.
        assertEquals(0, db.getFavoriteSwatchesDao().countOf() + db.getFavoriteProductsDao().countOf());
        db.close();
    }

    @Test
    public void aGroupShowsItsDeckAndIsRenamedPicturedTrimmedAndShared() throws Exception {
        context = TestApp.loadData();
        fill("Hall", 2, product(0));
        fill("Porch", 0, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttonFavorites).performClick();
        FavoriteActivity group = open(chooseFirstGroup(home), FavoriteActivity.class);

        // a deck of three cards whose bar names the active card
        TextView barName = (TextView) group.findViewById(R.id.cardlayoutName);
        // The first card is the first swatch, whose first colour is color(3) because fill starts
        // at index 3.
        assertEquals(Locator.getInstance().getPaintColorRepository().getColorByNumber(color(3)).getColorName(), barName.getText().toString());
        View productCard = (View) group.findViewById(R.id.favoriteDelete).getParent().getParent();
        ViewGroup deck = (ViewGroup) productCard.getParent();
        // Three cards (2 swatches, 1 product) beside two other children of the deck.
        assertEquals(2 + 3, deck.getChildCount());
        productCard.performClick();
        assertEquals(Locator.getInstance().getProductRepository().getProductById(product(0)).getProductName(),
                barName.getText().toString());

        // edit mode: delete a card, refuse an empty or taken name
        ViewGroup actions = (ViewGroup) group.findViewById(R.id.favoriteActions);
        EditText name = (EditText) group.findViewById(R.id.favoriteName);
        assertFalse(name.isEnabled());
        // The fourth action enters edit mode; pressed again, it tries to save.
        actions.getChildAt(3).performClick();
        assertTrue(name.isEnabled());
        group.findViewById(R.id.favoriteDelete).performClick();
        assertEquals(2 + 2, deck.getChildCount());
        name.setText("");
        actions.getChildAt(3).performClick();
        // An empty name is refused, and edit mode stays on.
        assertEquals(text(R.string.favorite_title_empty), ShadowToast.getTextOfLatestToast());
        name.setText("Porch");
        actions.getChildAt(3).performClick();
        assertEquals(text(R.string.favorite_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isEnabled());

        // the picture comes from the camera
        File file = new File(context.getCacheDir(), "picture.jpg");
        OutputStream out = new FileOutputStream(file);
        // A 300x200 JPEG stands in as the camera picture.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        actions.getChildAt(1).performClick();
        // Feeds the camera request a result pointing at that file.
        shadowOf(group).receiveResult(shadowOf(group).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(((ImageView) group.findViewById(R.id.favoriteImageView)).getDrawable() instanceof BitmapDrawable);

        // saving leaves edit mode and stores the name, the picture and its thumbnail
        name.setText("Hallway");
        actions.getChildAt(3).performClick();
        assertEquals(text(R.string.favorite_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isEnabled());
        Favorite saved = group("Hallway");
        // Two items remain after one card was deleted in edit mode.
        assertTrue(saved.Image != null && items("Hallway") == 2);
        // The thumbnail width equals FavoriteThumbnailSize, rounded.
        assertEquals(Math.round(context.getResources().getDimension(R.dimen.FavoriteThumbnailSize)),
                BitmapFactory.decodeByteArray(saved.Thumbnail, 0, saved.Thumbnail.length).getWidth());

        // share builds the mosaic of the cards and the picture and opens the chooser
        TestApp.addShareTarget(group);
        actions.getChildAt(2).performClick();
        Intent chooser = shadowOf(group).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri mosaic = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(mosaic.getPath().endsWith("favorites.png") && new File(mosaic.getPath()).length() > 0);

        // one card left: the mosaic is that card beside the picture, saved at half size
        actions.getChildAt(3).performClick();
        ((ViewGroup) group.findViewById(R.id.favoriteCardSecond)).getChildAt(2).performClick();
        // Saving leaves a single card, after the one above was deleted from the second card.
        actions.getChildAt(3).performClick();
        actions.getChildAt(2).performClick();
        chooser = shadowOf(group).getNextStartedActivity();
        mosaic = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeFile(mosaic.getPath());
        // (600 + 50 + 600) / 2 by 750 / 2 gives 625x375.
        assertEquals((600 + 50 + 600) / 2 + "x" + 750 / 2, shared.getWidth() + "x" + shared.getHeight());
    }

    @Test
    public void insertingFromOtherScreensFollowsTheGroupRules() throws Exception {
        context = TestApp.loadData();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // with no group yet the add-group dialog opens at once, again after the phone is turned,
        // and the item goes into the new group
        FavoritesActivity.addSwatch(home, color(0), color(1), color(2));
        // recreate() turns the phone; the add-group dialog must open again.
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().recreate().get();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.favoritesName)).setText("Reds");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The list closes once the item is stored in the new group.
        assertTrue(favorites.isFinishing());
        assertEquals(1, items("Reds"));

        // a duplicate is refused; a product goes in
        FavoritesActivity.addSwatch(home, color(0), color(1), color(2));
        // A refused insert leaves the list open.
        assertFalse(chooseFirstGroup(home).isFinishing());
        assertEquals(text(R.string.favorite_swatch_exists_in_group, "Reds"), ShadowToast.getTextOfLatestToast());
        FavoritesActivity.addProduct(home, product(0));
        assertTrue(chooseFirstGroup(home).isFinishing());

        // a sixth item is refused with the dialog
        fill("Reds", 3, null);
        FavoritesActivity.addProduct(home, product(1));
        assertFalse(chooseFirstGroup(home).isFinishing());
        assertEquals(text(R.string.favorite_group_max_items_reached, "Reds"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(5, items("Reds"));
    }

    /** Opens the list (no dialog: a group exists) and picks the first group. */
    private FavoritesActivity chooseFirstGroup(Activity from) {
        // Reset so a dialog from an earlier step is not mistaken for a new one.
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
        // Reset so a null return means this save showed no toast.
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

    /** Adds the group if missing, then swatches and a product. */
    private void fill(String name, int swatches, String product) throws Exception {
        ApplicationDatabaseHelper db = ApplicationDatabaseHelper.getHelper(context);
        Favorite group = db.getFavoritesDao().findByNameFetchNoImages(name);
        group = group != null ? group : db.getFavoritesDao().addFavorite(name);
        // Swatch i uses colours i, i+1, i+2. For example, 2 swatches give (3,4,5) and (4,5,6),
        // distinct triples.
        for (int i = 3; i < 3 + swatches; i++) {
            db.getFavoriteSwatchesDao().createSwatch(group, color(i), color(i + 1), color(i + 2));
        }
        if (product != null) {
            db.getFavoriteProductsDao().createProduct(group, product);
        }
        db.close();
    }

    private Favorite group(String name) throws Exception {
        ApplicationDatabaseHelper db = ApplicationDatabaseHelper.getHelper(context);
        // get(0) throws if no group has that name.
        Favorite group = db.getFavoritesDao().queryForEq("Name", name).get(0);
        db.close();
        return group;
    }

    private int items(String name) throws Exception {
        return group(name).FavoriteSwatches.size() + group(name).FavoriteProducts.size();
    }

    private static String color(int index) {
        // Indexes follow the order getAllColors returns.
        return new ArrayList<PaintColorModel>(Locator.getInstance().getPaintColorRepository().getAllColors(null))
                .get(index).getColorNumber();
    }

    private static String product(int index) {
        return new ArrayList<ProductModel>(Locator.getInstance().getProductRepository().getAllProducts(null))
                .get(index).getProductId();
    }

    private String text(int id, Object... args) {
        return context.getString(id, args);
    }

    /**
     * Runs the tasks posted to the main looper, so dialogs, toasts and list updates appear.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
