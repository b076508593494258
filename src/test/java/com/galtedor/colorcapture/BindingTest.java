/*
 * Drives the app's activities, layouts, custom views and view models under Robolectric to check
 * how the binding library links them: two-way attributes notify once per change, bound lists
 * follow their observable sources, commands receive their arguments, and dependent observables,
 * property paths and resource literals reach their views. Each test loads the test data, starts an
 * activity to act as the context, then binds a view model it builds itself to a layout inflated
 * through Binder, so assertions run against the view model the test holds. The bound root is laid
 * out at a fixed 480 by 800, so touch points computed from view sizes land on real positions.
 */
package com.galtedor.colorcapture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.*;
import android.widget.*;

import com.galtedor.colorcapture.model.*;
import com.galtedor.colorcapture.ui.*;
import com.galtedor.colorcapture.ui.view.*;
import com.galtedor.colorcapture.ui.viewmodel.*;
import com.galtedor.colorcapture3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import gueei.binding.Binder;
import gueei.binding.IObservable;
import gueei.binding.Observer;

/** The binding library's rules, through the app's own layouts, views and view models. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    /** Counts the notifications of an observable. */
    private static class Count implements Observer {
        /**
         * Notifications received since subscribing; assertions compare it with the number of
         * changes made, so a value echoed back from view to model would push it one higher.
         */
        int n;
        /**
         * Subscribes in the constructor, so only changes made after construction are counted.
         */
        Count(IObservable<?> observable) { observable.subscribe(this); }
        @Override
        public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) { n++; }
    }

    /**
     * Inflates and binds the layout as setAndBindRootView does, but without making it the content
     * view, then measures and lays it out so child widths and heights are real before touch points
     * are derived from them.
     */
    private static View bind(Activity activity, int layout, Object viewModel) {
        View root = Binder.bindView(activity, Binder.inflateView(activity, layout, null, false), viewModel);
        // OR-ing the size with EXACTLY builds the measure spec by hand; this works because the
        // mode sits in the top bits and 480 or 800 fits below them.
        root.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        root.layout(0, 0, 480, 800);
        return root;
    }

    /**
     * setup runs the activity through create, start, resume and visible, so it is a live context
     * for inflating and binding.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sends a single event with zero down and event times and no meta state; callers pass DOWN
     * alone where the view acts on it.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void viewsAndViewModelsFollowEachOtherBothWaysOnce() throws Exception {
        // Fills the repositories with the test data before any activity or view model reads them.
        TestApp.loadData();
        // DotPicker: a tapped dot sets SelectedIndex once; SelectedIndex moves the dot
        TutorialActivity tutorial = start(TutorialActivity.class, null);
        TutorialViewModel pages = new TutorialViewModel(tutorial);
        ViewGroup root = (ViewGroup) bind(tutorial, R.layout.activity_tutorial, pages);
        // Child 1 of the tutorial root is cast to the DotPicker; reordering the layout breaks this
        // cast.
        DotPicker dots = (DotPicker) root.getChildAt(1);
        Count selected = new Count(pages.SelectedIndex);
        // Touches at mid-height, one view height right of the horizontal centre; the next
        // assertion expects that point to select index 2.
        touch(dots, MotionEvent.ACTION_DOWN, dots.getWidth() / 2f + dots.getHeight(), dots.getHeight() / 2f);
        assertEquals(Integer.valueOf(2), pages.SelectedIndex.get());
        // Exactly one notification shows the touch reached the model once, with no echo from the
        // view raising a second.
        assertEquals(1, selected.n);
        pages.SelectedIndex.set(1);
        // createViewAttribute reads the view's bound attribute, showing the model-side set reached
        // the view.
        assertEquals(1, dots.createViewAttribute("selectedIndex").get());
        // The count rises by exactly one for the model-side set, so the view did not write the
        // same value back.
        assertEquals(2, selected.n);

        // EditText: typing sets Query once; Query shows in the field without coming back
        SearchActivity search = start(SearchActivity.class, null);
        SearchViewModel results = new SearchViewModel(search, null);
        // The search query field is found by id inside the freshly bound root.
        EditText query = (EditText) bind(search, R.layout.activity_search, results).findViewById(R.id.searchQuery);
        Count queries = new Count(results.Query);
        // setText fires the field's text change, which the binding turns into one Query update.
        query.setText("blue");
        assertEquals("blue", results.Query.get());
        assertEquals(1, queries.n);
        results.Query.set("red");
        // The model value shows in the field while the count below stays at 2, so the field's own
        // text change did not set Query again.
        assertEquals("red", text(query));
        assertEquals(2, queries.n);

        // ActionBar tabs: a tab click sets CurrentTabIndex once, which drives the visibilities
        CollectionsActivity collections = start(CollectionsActivity.class, null);
        CollectionsViewModel tabs = new CollectionsViewModel(collections, null);
        root = (ViewGroup) bind(collections, R.layout.activity_collections, tabs);
        // Child 0 of the collections root is the ActionBar; the click below hits the second child
        // of the bar's second child, the second tab.
        ActionBar bar = (ActionBar) root.getChildAt(0);
        Count tabIndex = new Count(tabs.CurrentTabIndex);
        ((ViewGroup) bar.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Integer.valueOf(1), tabs.CurrentTabIndex.get());
        assertEquals(1, tabIndex.n);
        // Tab 1 hides the collections list and shows the families view, both driven through
        // CurrentTabIndex.
        assertEquals(View.GONE, root.findViewById(R.id.collectionsList).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.collectionsFamilies).getVisibility());
        tabs.CurrentTabIndex.set(0);
        // Setting the index from the model moves the bar's active tab back to 0.
        assertEquals(0, bar.createViewAttribute("activeTabIndex").get());
        assertEquals(2, tabIndex.n);

        // CardLayout: its own choice reaches ActiveCard as the card (its get() is the view);
        // a clicked card becomes active through the view model; the bar follows
        ColorPickerActivity picker = start(ColorPickerActivity.class, null);
        ColorPickerViewModel deck = new ColorPickerViewModel(picker, null);
        // The first five repository colours are given to the deck's card view models before
        // binding, so each card has a colour to show.
        Iterator<PaintColorModel> colors = Locator.getInstance().getPaintColorRepository().getAllColors(null).iterator();
        for (int i = 0; i < 5; i++) {
            ((ColorDeckItemViewModel) deck.Adapter.get().getCardViewModel(i)).setPaintColor(colors.next());
        }
        root = (ViewGroup) bind(picker, R.layout.activity_color_picker, deck);
        // The CardLayout is taken as the last child of the picker root.
        CardLayout cards = (CardLayout) root.getChildAt(root.getChildCount() - 1);
        Count active = new Count(deck.ActiveCard);
        // notifyDataSetChanged makes the CardLayout build its cards and choose an active one,
        // reported as exactly one ActiveCard change.
        deck.Adapter.get().notifyDataSetChanged();
        assertEquals(1, active.n);
        DeckItemViewModel first = deck.Adapter.get().getCardViewModel(0);
        // ActiveCard holds the card's view model, while the view attribute holds the card's view,
        // which the loop below compares against.
        assertSame(first, deck.ActiveCard.get());
        View card = cards.getChildAt(0);
        // Walks the children from the first until one contains a colour deck item and is not the
        // active card; getChildAt returns null past the end, so the loop throws if no such card
        // exists.
        for (int i = 1; card.findViewById(R.id.colorDeckItem) == null || card == cards.createViewAttribute("activeCard").get(); i++) {
            card = cards.getChildAt(i);
        }
        // The click makes the card active through the view model, and the binding pushes that back
        // to the layout's activeCard attribute.
        card.performClick();
        assertSame(card, cards.createViewAttribute("activeCard").get());
        assertEquals(2, active.n);
        ColorDeckItemViewModel clicked = (ColorDeckItemViewModel) deck.ActiveCard.get();
        // Only the clicked card's IsActive holds; the first card's flag has been cleared.
        assertTrue(clicked.IsActive.get() && !first.IsActive.get());
        // The bar's name label shows the clicked card's colour name.
        assertEquals(clicked.PaintColor.getColorName(), text(root.findViewById(R.id.cardlayoutName)));
    }

    @Test
    public void listsShowTheirSourcesInOrderAndFollowTheirChanges() throws Exception {
        TestApp.loadData();
        SearchActivity search = start(SearchActivity.class, null);
        SearchViewModel results = new SearchViewModel(search, null);
        // The search layout binds Colors and Products to one ListView whose adapter lists all
        // colours first, then all products.
        ListView list = (ListView) bind(search, R.layout.activity_search, results).findViewById(R.id.resultListView);
        Adapter adapter = list.getAdapter();
        int colors = results.Colors.size();
        int products = results.Products.size();
        assertEquals(colors + products, adapter.getCount());
        assertSame(results.Colors.get(0), adapter.getItem(0));
        // The first product sits right after the last colour, at the index equal to the colour
        // count.
        assertSame(results.Products.get(0), adapter.getItem(colors));
        // each source through its own template
        assertNotNull(adapter.getView(0, null, list).findViewById(R.id.colorThumbnail));
        // Product rows come from a layout without the colour thumbnail.
        assertNull(adapter.getView(colors, null, list).findViewById(R.id.colorThumbnail));

        // Removing one colour shrinks the count by one and shifts every product down one position.
        results.Colors.remove(0);
        assertEquals(colors - 1 + products, adapter.getCount());
        assertSame(results.Products.get(0), adapter.getItem(colors - 1));
        // an item click reaches the command with its position as args[1]
        list.performItemClick(adapter.getView(colors - 1, null, list), colors - 1, colors - 1);
        // The started intent carries the Id of the first product, so the shifted position was
        // mapped into the product source after the removal.
        assertEquals(results.Products.get(0).Id,
                shadowOf(search).getNextStartedActivity().getStringExtra(ProductActivity.EXTRA_PRODUCT_ID));

        // Clearing one source removes only its rows.
        results.Products.clear();
        assertEquals(colors - 1, adapter.getCount());
        // setAll replaces Colors with a one-item list holding what was the second colour, so a
        // single row remains.
        results.Colors.setAll(Arrays.asList(results.Colors.get(1)));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void commandsGetTheirArguments() throws Exception {
        TestApp.loadData();
        // ActionBar's iconAction: the icon index (0 search, 1 calculator)
        ProductsActivity products = start(ProductsActivity.class, null);
        // Child 0 of the products root is the ActionBar, and its child 0 is the row holding the
        // icons.
        ViewGroup icons = (ViewGroup) ((ViewGroup) bind(products, R.layout.activity_products,
                new ProductsViewModel(products, null))).getChildAt(0);
        icons = (ViewGroup) icons.getChildAt(0);
        // Children 3 and 2 of that row carry icon indices 1 and 0, as the activities they start
        // show.
        icons.getChildAt(3).performClick();
        assertEquals(PaintCalculatorActivity.class.getName(),
                shadowOf(products).getNextStartedActivity().getComponent().getClassName());
        icons.getChildAt(2).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(products).getNextStartedActivity().getComponent().getClassName());

        // ColorFamilyPicker's selected: the family's name (the first family's card is straight up)
        CollectionsActivity collections = start(CollectionsActivity.class, null);
        CollectionsViewModel model = new CollectionsViewModel(collections, null);
        // Tab 1 is set before binding, so the families view and its picker are visible and get a
        // real size from layout.
        model.CurrentTabIndex.set(1);
        View picker = bind(collections, R.layout.activity_collections, model).findViewById(R.id.collectionsPicker);
        // Draws the picker once into an offscreen bitmap, so any state its drawing sets up exists
        // before the touches.
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        float density = picker.getResources().getDisplayMetrics().density;
        int cardHeight = picker.getResources().getDrawable(R.drawable.color_white).getIntrinsicHeight();
        // Repeats the picker's radius: half the smaller side less half of a quarter of a card's
        // height; with a smaller side of 480 and a 100-pixel card, 240 - (int) 12.5 = 228.
        int radius = Math.min(picker.getWidth(), picker.getHeight()) / 2 - (int) (cardHeight * .25f / 2);
        // y lies midway between the wheel's top edge and a point 49 density-scaled pixels above
        // the centre; with radius 228 and density 1 that is 138.5 above the centre.
        float y = picker.getHeight() / 2f - radius + (radius - (int) (49 * density)) / 2f;
        // A DOWN and UP at one point form the tap the picker reports through its selected command.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, y);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() / 2f, y);
        Iterator<PaintColorFamilyModel> families = Locator.getInstance().getPaintColorRepository().getAllFamilies().iterator();
        // The expected name is the first family that has colours; families with none are passed
        // over.
        PaintColorFamilyModel family = families.next();
        while (family.getColors().isEmpty()) family = families.next();
        assertEquals(family.getName(), shadowOf(collections).getNextStartedActivity().getStringExtra(ColorsActivity.EXTRA_FAMILY_NAME));
    }

    @Test
    public void dependentObservablesPathsAndResourceLiteralsReachTheirViews() throws Exception {
        TestApp.loadData();
        // Two different products are needed: the activity opens on the first and the view model
        // later switches to the second.
        Iterator<ProductModel> all = Locator.getInstance().getProductRepository().getAllProducts(null).iterator();
        ProductModel product = all.next();
        ProductModel other = all.next();
        Intent intent = new Intent().putExtra(ProductDetailsActivity.EXTRA_PRODUCT_ID, product.getProductId());
        ProductDetailsActivity activity = start(ProductDetailsActivity.class, intent);
        // The view model is built for the started activity and bound to a fresh copy of the
        // layout.
        ProductDetailsViewModel details = new ProductDetailsViewModel(activity);
        ViewGroup root = (ViewGroup) bind(activity, R.layout.activity_product_details, details);
        // The name label is the first child of the root's second child; the text is the first
        // child of the scroll view.
        TextView name = (TextView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        TextView text = (TextView) ((ViewGroup) root.findViewById(R.id.scrollView1)).getChildAt(0);

        // Text depends on ShowFeatures and Product
        assertEquals(product.getProductDescription(), text(text));
        // Setting ShowFeatures recomputes the dependent Text, switching it from description to
        // features.
        details.ShowFeatures.set(true);
        assertEquals(product.getProductFeatures(), text(text));
        ProductViewModel replaced = details.Product.get();
        // Replacing Product recomputes Text from the new product.
        details.Product.set(new ProductViewModel(other));
        assertEquals(other.getProductFeatures(), text(text));

        // Product.Name follows the new product, and no longer the replaced one
        assertEquals(other.getProductName(), text(name));
        // A change to the replaced product's Name leaves the label as it was, so the path no
        // longer follows the old product.
        replaced.Name.set("replaced");
        assertEquals(other.getProductName(), text(name));
        // The Product.Name path follows the new product's Name.
        details.Product.get().Name.set("renamed");
        assertEquals("renamed", text(name));

        // @string/... gives the text, @drawable/... the id
        ActionBar bar = (ActionBar) root.getChildAt(0);
        // The title came from a @string literal, so it holds the resolved text rather than the id.
        assertEquals(activity.getString(R.string.title_activity_product_details), bar.createViewAttribute("title").get().toString());
        // Child 2 of the bar's first child is the share button; its drawable was created from the
        // resource id of the @drawable literal.
        ImageButton share = (ImageButton) ((ViewGroup) bar.getChildAt(0)).getChildAt(2);
        assertEquals(R.drawable.icon_share_sel, shadowOf(share.getDrawable()).getCreatedFromResId());
    }
}
