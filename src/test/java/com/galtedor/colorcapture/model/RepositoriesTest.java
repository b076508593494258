/*
 * Loads the paint colour and product repositories through Locator after TestApp.loadData copies
 * the bundled databases, then checks them against the known contents: three collections of twelve
 * colours, twelve families of three, and nine products in three categories. It also checks that
 * every swatch's second and third numbers resolve to a colour, and how the text filters match
 * names, numbers and families regardless of case.
 */
package com.galtedor.colorcapture.model;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    @Test
    public void paintColorsLoadFromTheCopiedDatabase() throws Exception {
        TestApp.loadData();
        PaintColorRepository colors = Locator.getInstance().getPaintColorRepository();

        List<String> names = new ArrayList<String>();
        for (PaintColorCollectionModel collection : colors.getAllCollections()) {
            names.add(collection.getCollectionName());
            // Three collections of 12 colours each give the 36 colours that the empty filter
            // returns below.
            assertEquals(12, collection.getColors().size());
        }
        assertEquals("[Timeless Classics, Modern Living, Nature Inspired]", names.toString());
        assertEquals(12, colors.getAllFamilies().size());
        for (PaintColorFamilyModel family : colors.getAllFamilies()) {
            assertEquals(family.getName(), 3, family.getColors().size());
        }

        PaintColorModel brick = colors.getColorByNumber("C107");
        assertEquals("Brick Red", brick.getColorName());
        assertEquals(Color.rgb(203, 65, 84), brick.getColor());
        // assertSame: the colour's family must be the very object that the repository hands out by
        // name, not an equal copy.
        assertSame(colors.getFamilyByName("Red"), brick.getFamily());
        assertEquals(1, (int) brick.getCollection().getId());
        // A null filter returns every colour; the check fails if any swatch partner number
        // resolves to null.
        for (PaintColorModel color : colors.getAllColors(null)) {
            for (int i = 0; i < color.getSwatchCount(); i++) {
                assertNotNull(colors.getColorByNumber(color.getSwatchSecondColorNumber(i)));
                assertNotNull(colors.getColorByNumber(color.getSwatchThirdColorNumber(i)));
            }
        }

        // name, number and family, in any case
        assertEquals(36, colors.getAllColors("").size());
        // Filters ignore case: lower-case c107 finds the number C107, and lemon matches by name.
        assertEquals(1, colors.getAllColors("c107").size());
        assertEquals(1, colors.getAllColors("lemon").size());
        assertEquals(3, colors.getAllColors("blue").size()); // the Blue family: Sky Blue, Navy, Cornflower
    }

    @Test
    public void productsLoadByCategoryAndFilterByName() throws Exception {
        android.content.Context context = TestApp.loadData();
        ProductRepository products = Locator.getInstance().getProductRepository();

        assertEquals("[Interior, Exterior, Stain]", products.getAllCategories().toString());
        List<String> interior = new ArrayList<String>();
        for (ProductModel product : products.getProductsByCategory("Interior")) {
            interior.add(product.getProductName());
        }
        assertEquals("[Kitchen and Bath Satin, Pure Interior Flat, Silk Touch Eggshell]", interior.toString());

        ProductModel trim = products.getProductById("P203");
        assertEquals("Trim and Door Gloss", trim.getProductName());
        // The image lookup takes the product id together with a Context.
        assertNotNull(products.getProductImageById(trim.getId(), context));

        assertEquals(9, products.getAllProducts(null).size());
        // A null filter gives all 9 products; upper-case SATIN matches 2 of them, so this filter
        // ignores case too.
        assertEquals(2, products.getAllProducts("SATIN").size());
    }
}
