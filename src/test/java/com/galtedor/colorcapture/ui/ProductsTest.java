/*
 * Follows ProductsActivity from its category tabs to a product page, its two text pages and its
 * share action. Views are found by position under android.R.id.content: the root's first child is
 * the bar, whose child 1 holds the tabs, and its second child is the product ListView. Expected
 * names and texts come from the ProductRepository reached through Locator after TestApp.loadData,
 * so screens are compared with repository data rather than fixed strings. Each intent taken from
 * the shadow is used to build the next activity.
 */
package com.galtedor.colorcapture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.TestApp;
import com.galtedor.colorcapture.model.ProductModel;
import com.galtedor.colorcapture.model.ProductRepository;
import com.galtedor.colorcapture3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    @Test
    public void tabsListTheirCategoryAndAProductOpensItsPageTextsAndShare() throws Exception {
        TestApp.loadData();
        ProductRepository repository = Locator.getInstance().getProductRepository();
        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        ViewGroup root = (ViewGroup) products.findViewById(android.R.id.content);
        // Assumes this layout order: the content root holds the bar at index 0 and the list at
        // index 1.
        ViewGroup bar = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        ListView list = (ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);

        String[] categories = {"Interior", "Exterior", "Stain"};
        // Tabs are clicked from last to first, so Interior, at index 0, is the one left showing
        // for the product steps below.
        for (int i = 2; i >= 0; i--) {
            ((ViewGroup) bar.getChildAt(1)).getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> expected = new ArrayList<String>();
            for (ProductModel model : repository.getProductsByCategory(categories[i])) {
                expected.add(model.getProductName());
            }
            List<String> shown = new ArrayList<String>();
            // Rows are built with the adapter's getView, so the check does not depend on which
            // rows the ListView has laid out; the product name is each row's second child.
            for (int position = 0; position < list.getAdapter().getCount(); position++) {
                View item = list.getAdapter().getView(position, null, list);
                shown.add(((TextView) ((ViewGroup) item).getChildAt(1)).getText().toString());
            }
            // List equality also checks order: rows must follow the repository's order for that
            // category.
            assertEquals(expected, shown);
        }

        // Interior is shown last: its first product opens its page
        ProductModel product = repository.getProductsByCategory("Interior").iterator().next();
        // Position 0 must be the first product the repository returns for Interior.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(products).getNextStartedActivity();
        assertEquals(product.getProductId(), intent.getStringExtra(ProductActivity.EXTRA_PRODUCT_ID));
        // The captured intent is handed to the product page, which reads the product id extra from
        // it.
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        assertEquals(product.getProductName(), ((TextView) page.findViewById(R.id.productName)).getText().toString());
        // The product image must be shown as a bitmap drawable.
        assertTrue(((ImageView) page.findViewById(R.id.productImage)).getDrawable() instanceof BitmapDrawable);

        // details and features open the text page with the matching text
        Object[][] buttons = {{R.id.productButtonDetails, product.getProductDescription()},
                {R.id.productButtonFeatures, product.getProductFeatures()}};
        // Each button must open ProductDetailsActivity showing the matching text as the first
        // child of its scroll view.
        for (Object[] button : buttons) {
            page.findViewById((Integer) button[0]).performClick();
            Activity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            ViewGroup scroller = (ViewGroup) details.findViewById(R.id.scrollView1);
            assertEquals(button[1], ((TextView) scroller.getChildAt(0)).getText().toString());
        }

        // share writes the product image and opens the chooser
        TestApp.addShareTarget(page);
        // The share icon is the third child inside the first child of the page's own bar.
        ViewGroup icons = (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        ((ViewGroup) icons.getChildAt(0)).getChildAt(2).performClick();
        // Sharing starts a chooser that wraps the share intent; the image uri is in that inner
        // intent's EXTRA_STREAM.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        // The shared file must be non-empty, and its path must contain the product id.
        assertTrue(new File(image.getPath()).length() > 0);
        assertTrue(image.getPath().contains(product.getProductId()));
    }
}
