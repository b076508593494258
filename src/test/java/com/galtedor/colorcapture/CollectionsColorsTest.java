/*
 * Walks the colour browsing screens end to end over the loaded test data under Robolectric: from
 * home into collections and colour families, then strips of colours, a single colour card, its
 * swatches and favourites. Each next screen is started from the intent the previous activity
 * recorded, so every step checks the extras passed on as well as what the next screen shows. Touch
 * points on custom views are computed from their laid-out size and display density after one
 * offscreen draw, and the main looper is drained after starts so posted work such as pager and
 * list updates has run before assertions.
 */
package com.galtedor.colorcapture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.ui.CollectionsActivity;
import com.galtedor.colorcapture.ui.ColorActivity;
import com.galtedor.colorcapture.ui.ColorsActivity;
import com.galtedor.colorcapture.ui.FavoritesActivity;
import com.galtedor.colorcapture.ui.HomeActivity;
import com.galtedor.colorcapture.ui.SwatchesActivity;
import com.galtedor.colorcapture.ui.view.ColorStrip.ColorStripSource;
import com.galtedor.colorcapture.ui.view.DotPicker;
import com.galtedor.colorcapture3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CollectionsColorsTest {

    @Test
    public void homeCollectionsAndFamiliesOpenTheirColoursInStripsOfSeven() throws Exception {
        Context context = TestApp.loadData();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.buttonCollections).performClick();
        ActivityController<CollectionsActivity> controller = Robolectric.buildActivity(CollectionsActivity.class, next(home)).setup();
        CollectionsActivity collections = controller.get();
        // Runs posted work, so the list has created its rows before they are counted.
        idle();
        ListView list = collections.findViewById(R.id.collectionsList);
        View families = collections.findViewById(R.id.collectionsFamilies);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, families.getVisibility());
        // The test data holds three collections; the first is named and shows a count of twelve
        // colours.
        assertEquals(3, list.getChildCount());
        assertEquals("Timeless Classics", text(list.getChildAt(0), R.id.collectionName));
        assertEquals(context.getString(R.string.collections_color_number, 12), text(list.getChildAt(0), R.id.collectionCount));

        // Clicking the first collection records the ColorsActivity intent that the next line
        // starts.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ColorsActivity colors = start(ColorsActivity.class, next(collections));
        // Twelve colours cut every seven give one full strip and one of five.
        assertArrayEquals(new int[] {7, 5}, stripCounts(colors));
        // collection 1 holds every third colour: the second strip starts with its eighth, C122
        ViewGroup strips = colors.findViewById(R.id.colorsList);
        // Slot 0 of the second strip is the collection's eighth colour.
        touchStripColor(strips.getChildAt(1), 0);
        assertEquals("C122", next(colors).getStringExtra(ColorActivity.EXTRA_COLOR_NUMBER));

        ((ViewGroup) actionBar(collections).getChildAt(1)).getChildAt(1).performClick();
        // After the tab click the list is hidden and the families view shown.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, families.getVisibility());
        // recreate destroys and rebuilds the activity; the families view is still visible
        // afterwards, so the chosen tab outlives the restart.
        collections = controller.recreate().get();
        idle();
        assertEquals(View.VISIBLE, collections.findViewById(R.id.collectionsFamilies).getVisibility());
        View picker = collections.findViewById(R.id.collectionsPicker);
        // Draws the picker once offscreen before it is touched.
        draw(picker);
        // a gesture the parent takes over ends with a cancel: the card at the bottom is not picked
        long time = SystemClock.uptimeMillis();
        // A point 30 pixels inside the bottom of the wheel, whose radius is taken as half the
        // smaller side.
        float bottom = picker.getHeight() / 2f + Math.min(picker.getWidth(), picker.getHeight()) / 2f - 30;
        // DOWN followed by CANCEL, as sent when a parent intercepts the gesture; if this picked
        // the bottom card, its intent would be read first below and the Yellow check would fail.
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, bottom, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, picker.getWidth() / 2f, bottom, 0));
        // the first family's card stands upright at the top of the wheel
        touch(picker, picker.getWidth() / 2f, picker.getHeight() / 2f - Math.min(picker.getWidth(), picker.getHeight()) / 2f + 30);
        // Takes the first activity started since the collection list click, which must come from
        // the tap 30 pixels inside the top of the wheel.
        Intent intent = next(collections);
        assertEquals("Yellow", intent.getStringExtra(ColorsActivity.EXTRA_FAMILY_NAME));
        colors = start(ColorsActivity.class, intent);
        // The Yellow family holds three colours, so one short strip.
        assertArrayEquals(new int[] {3}, stripCounts(colors));
        // Slot 2 of that strip is its third colour.
        touchStripColor(((ViewGroup) colors.findViewById(R.id.colorsList)).getChildAt(0), 2);
        assertEquals("C103", next(colors).getStringExtra(ColorActivity.EXTRA_COLOR_NUMBER));
    }

    @Test
    public void colourCardSharesOpensSwatchesAndAddsToFavourites() throws Exception {
        Context context = TestApp.loadData();
        TestApp.addShareTarget(context);
        Intent intent = new Intent(context, ColorActivity.class).putExtra(ColorActivity.EXTRA_COLOR_NUMBER, "C117");
        ActivityController<ColorActivity> controller = Robolectric.buildActivity(ColorActivity.class, intent).setup();
        ColorActivity card = controller.get();
        TextView number = card.findViewById(R.id.colorNumber);
        TextView name = card.findViewById(R.id.colorName);
        assertEquals("C117", number.getText().toString());
        assertEquals("Navy", name.getText().toString());
        // Both texts use the bright colour variants for this colour.
        assertEquals(context.getColor(R.color.ColorNumberTextBright), number.getCurrentTextColor());
        assertEquals(context.getColor(R.color.ColorNameTextBright), name.getCurrentTextColor());

        card.findViewById(R.id.colorButtonShare).performClick();
        // The share opens a chooser whose image is named after the three colours of the shown
        // swatch.
        assertSharedSwatch(next(card), "swatch_Navy_Cornflower_Sage");

        card.findViewById(R.id.colorButtonFullscreen).performClick();
        intent = next(card);
        assertEquals(SwatchesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("C117", intent.getStringExtra(SwatchesActivity.EXTRA_COLOR_NUMBER));

        View favorite = card.findViewById(R.id.colorButtonFavorite);
        // The button shows the dark off state before the colour is a favourite.
        assertTrue(hasState(favorite, R.attr.state_dark_off));
        favorite.performClick();
        intent = next(card);
        assertEquals(FavoritesActivity.class.getName(), intent.getComponent().getClassName());
        // Creates a favourites group straight in the database, so the favourites list has a row to
        // pick.
        ApplicationDatabaseHelper.getHelper(context).getFavoritesDao().addFavorite("Kitchen");
        FavoritesActivity favorites = start(FavoritesActivity.class, intent);
        ListView groups = favorites.findViewById(R.id.favoritesList);
        // Picking a group finishes the favourites screen.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        assertTrue(favorites.isFinishing());
        // Pausing and resuming the card lets it read the favourite state again, which now shows
        // on.
        controller.pause().resume();
        assertTrue(hasState(favorite, R.attr.state_dark_on));
    }

    @Test
    public void swatchesPagerAndDotsFollowEachOtherFromTheAskedCombination() throws Exception {
        Context context = TestApp.loadData();
        TestApp.addShareTarget(context);
        // Asks for the combination C117, C127, C130; five pages exist and the pager opens on the
        // asked one at index 2.
        SwatchesActivity swatches = start(SwatchesActivity.class, swatchesIntent(context, "C117", "C127", "C130"));
        ViewPager pager = swatches.findViewById(R.id.swatchesPager);
        DotPicker dots = (DotPicker) ((ViewGroup) pager.getParent()).getChildAt(2);
        assertEquals(5, dots.createViewAttribute("count").get());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, dots.createViewAttribute("selectedIndex").get());

        pager.setCurrentItem(4);
        // The pager change reaches the dots only after the looper runs.
        idle();
        assertEquals(4, dots.createViewAttribute("selectedIndex").get());
        // For five dots 40 pixels wide, centred, x is the row's left edge plus one dot plus half a
        // dot, the middle of dot 1; in a 480-wide view (480 - 200) / 2 + 40 + 20 = 200.
        touch(dots, (dots.getWidth() - 5 * 40) / 2f + 40 + 20, 20);
        idle();
        assertEquals(1, pager.getCurrentItem());

        ((ViewGroup) actionBar(swatches).getChildAt(0)).getChildAt(2).performClick();
        // The share button is child 2 of the bar's first child; the shared swatch is the one on
        // page 1.
        assertSharedSwatch(next(swatches), "swatch_Navy_Mint_Tan");
        // Pager children are only the pages it currently holds, so the loop searches them for the
        // swatch whose second colour is C121 and presses its favourite button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.colorNumberSecond).equals("C121")) {
                pager.getChildAt(i).findViewById(R.id.colorButtonFavorite).performClick();
            }
        }
        // The favourites intent carries that swatch's third colour.
        assertEquals("C124", next(swatches).getStringExtra(FavoritesActivity.EXTRA_INSERT_PAINT_NUMBER_THIRD));
    }

    @Test
    public void stripsSplitEverySevenColoursAndSwatchesSkipMissingColours() throws Exception {
        Context context = TestApp.loadData();
        // Edits the test database directly: ids 2 and 3 join collection 1, and a combination
        // column of C117 points to X999, a number not in the data.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("colors.sqlite").getPath(), null, 0);
        db.execSQL("UPDATE PaintColors SET CollectionId = 1 WHERE Id IN (2, 3)");
        db.execSQL("UPDATE PaintColors SET Combo2a = 'X999' WHERE ColorNumber = 'C117'");
        db.close();
        // Reloads the repositories so the edited rows are read.
        Locator.getInstance().loadRepositories(context);

        ColorsActivity colors = start(ColorsActivity.class,
                new Intent(context, ColorsActivity.class).putExtra(ColorsActivity.EXTRA_COLLECTION_ID, 1));
        // Fourteen colours now give two full strips of seven.
        assertArrayEquals(new int[] {7, 7}, stripCounts(colors));

        SwatchesActivity swatches = start(SwatchesActivity.class, swatchesIntent(context, "C117", "C127", "C130"));
        DotPicker dots = (DotPicker) ((ViewGroup) swatches.findViewById(R.id.swatchesPager).getParent()).getChildAt(2);
        // The combination with the missing colour is dropped, leaving four pages, and the asked
        // one moves from index 2 to 1.
        assertEquals(4, dots.createViewAttribute("count").get());
        assertEquals(1, ((ViewPager) swatches.findViewById(R.id.swatchesPager)).getCurrentItem());

        // Only create is run; that is enough for the card to show the not-found toast and finish.
        ColorActivity card = Robolectric.buildActivity(ColorActivity.class,
                new Intent(context, ColorActivity.class).putExtra(ColorActivity.EXTRA_COLOR_NUMBER, "X999")).create().get();
        assertEquals(context.getString(R.string.color_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        // Clears the recorded toast so the next check cannot read the earlier one.
        ShadowToast.reset();
        // Null second and third extras stay null on the intent.
        swatches = Robolectric.buildActivity(SwatchesActivity.class, swatchesIntent(context, "X999", null, null)).create().get();
        assertEquals(context.getString(R.string.color_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(swatches.isFinishing());
    }

    /**
     * Starts the activity fully and drains the main looper so posted work has run.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns and removes the next intent the activity started, or null if none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ViewGroup actionBar(Activity activity) {
        // The action bar is the first child of the first child of the content frame.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static Intent swatchesIntent(Context context, String first, String second, String third) {
        return new Intent(context, SwatchesActivity.class)
                .putExtra(SwatchesActivity.EXTRA_COLOR_NUMBER, first)
                .putExtra(SwatchesActivity.EXTRA_COLOR_NUMBER_SECOND, second)
                .putExtra(SwatchesActivity.EXTRA_COLOR_NUMBER_THIRD, third);
    }

    private static int[] stripCounts(ColorsActivity colors) {
        ListView strips = colors.findViewById(R.id.colorsList);
        // One entry per strip in the list's adapter.
        int[] counts = new int[strips.getCount()];
        for (int i = 0; i < counts.length; i++) {
            ColorStripSource strip = (ColorStripSource) strips.getItemAtPosition(i);
            // Each strip must start at a multiple of seven, so strips are cut every seven colours.
            assertEquals(i * 7, strip.getColorIndex());
            counts[i] = strip.getColorCount();
        }
        return counts;
    }

    /**
     * Hits the centre of a slot: the width less a 5 dp margin is cut into seven spaces in whole
     * pixels, and x is the margin plus slot spaces plus half of a space less the margin; at
     * density 1 and width 480, space = 475 / 7 = 67 and slot 2 gives 5 + 134 + 31 = 170.
     */
    private static void touchStripColor(View strip, int slot) {
        draw(strip);
        float margin = 5 * strip.getResources().getDisplayMetrics().density;
        float space = (int) (strip.getWidth() - margin) / 7;
        touch(strip, margin + slot * space + (space - margin) / 2, strip.getHeight() / 2f);
    }

    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * DOWN and UP at the same point and time make a tap.
     */
    private static void touch(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * True when the view's drawable state set includes the attribute, such as the favourite on and
     * off states.
     */
    private static boolean hasState(View view, int state) {
        for (int s : view.getDrawableState()) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }


    /**
     * Unwraps the share intent from the chooser and checks its stream: the last path segment and
     * that the file has content.
     */
    private static void assertSharedSwatch(Intent chooser, String name) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(name + ".png.png", image.getLastPathSegment());
        assertTrue(new File(image.getPath()).length() > 0);
    }
}
