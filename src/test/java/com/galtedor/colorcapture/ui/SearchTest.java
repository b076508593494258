/*
 * Checks SearchActivity's result list against the color and product repositories: for any query,
 * the row count must equal matching colors plus matching products. Colors come first, so the first
 * product row follows the last color. type sets the query text and idles the looper so filtering
 * runs, and open clicks a row and returns the intent it starts.
 */
package com.galtedor.colorcapture.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.TestApp;
import com.galtedor.colorcapture.model.PaintColorModel;
import com.galtedor.colorcapture.model.PaintColorRepository;
import com.galtedor.colorcapture.model.ProductModel;
import com.galtedor.colorcapture.model.ProductRepository;
import com.galtedor.colorcapture3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity search;

    @Test
    public void queryNarrowsTheListAndOpensAColourOrAProduct() throws Exception {
        TestApp.loadData();
        PaintColorRepository colors = Locator.getInstance().getPaintColorRepository();
        ProductRepository products = Locator.getInstance().getProductRepository();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With no query typed, every color and every product is listed; a query that matches
        // nothing lists 0.
        assertEquals(colors.getAllColors(null).size() + products.getAllProducts(null).size(), type(null));
        assertEquals(0, type("no such paint"));

        PaintColorModel color = colors.getAllColors(null).iterator().next();
        // Dropping the first character makes a partial color-name query.
        String query = color.getColorName().substring(1);
        assertEquals(colors.getAllColors(query).size() + products.getAllProducts(query).size(), type(query));
        PaintColorModel first = colors.getAllColors(query).iterator().next();
        // Row 0 is the first matching color, and it opens swatches with that color's number.
        assertEquals(first.getColorNumber(), open(0).getStringExtra(SwatchesActivity.EXTRA_COLOR_NUMBER));

        ProductModel product = products.getAllProducts(null).iterator().next();
        query = product.getProductName().toLowerCase();
        // Product rows follow all matching colors, so the first product sits at position
        // colorCount.
        int colorCount = colors.getAllColors(query).size();
        assertEquals(colorCount + products.getAllProducts(query).size(), type(query));
        assertEquals(products.getAllProducts(query).iterator().next().getProductId(),
                open(colorCount).getStringExtra(ProductActivity.EXTRA_PRODUCT_ID));
    }

    /** Types the query and returns the number of results listed. */
    private int type(String query) {
        // A null query leaves the field untouched, so the unfiltered list is counted.
        if (query != null) ((EditText) search.findViewById(R.id.searchQuery)).setText(query);
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) search.findViewById(R.id.resultListView)).getAdapter().getCount();
    }

    private Intent open(int position) {
        ListView list = (ListView) search.findViewById(R.id.resultListView);
        // The row view comes from the adapter, and position is passed as both the position and the
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(search).getNextStartedActivity();
    }
}
