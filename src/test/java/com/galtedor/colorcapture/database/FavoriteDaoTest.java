/*
 * Exercises the favourites DAOs against the application database that TestApp.loadData copies in.
 * It creates three groups, gives two of them swatches and a product, and checks the ordered fetch,
 * lookups by id and name with and without images, the duplicate checks in FavoritesUtil, and the
 * cascading delete. All three DAOs come from one helper, which is closed at the end.
 */
package com.galtedor.colorcapture.database;

import static org.junit.Assert.*;

import android.content.Context;

import com.galtedor.colorcapture.TestApp;
import com.galtedor.colorcapture.database.dao.FavoriteDao;
import com.galtedor.colorcapture.database.dao.FavoriteProductDao;
import com.galtedor.colorcapture.database.dao.FavoriteSwatchDao;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.util.FavoritesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDaoTest {

    @Test
    public void favoritesWithSwatchesAndProducts() throws Exception {
        // loadData has to come first: it clears the helper singleton and copies the bundled
        // databases, and the empty-table assertion below relies on the copied database holding no
        // favourites.
        Context context = TestApp.loadData();
        ApplicationDatabaseHelper db = ApplicationDatabaseHelper.getHelper(context);
        FavoriteDao favorites = db.getFavoritesDao();
        FavoriteSwatchDao swatches = db.getFavoriteSwatchesDao();
        FavoriteProductDao products = db.getFavoriteProductsDao();
        assertTrue(favorites.queryForAll().isEmpty());

        Favorite kitchen = favorites.addFavorite("Kitchen");
        Favorite attic = favorites.addFavorite("Attic");
        Favorite bedroom = favorites.addFavorite("Bedroom");
        // Only Attic gets position 2, and the others keep what addFavorite gave them; the ordered
        // fetch expects Attic last, so that default must sort before 2.
        attic.Position = 2;
        // A two-byte image lets the image-fetching lookup be told apart from the lookups that
        // leave the image out.
        attic.Image = new byte[] {1, 2};
        favorites.update(attic);
        // The three colour numbers go in as primary, second and third, in that order; the
        // PrimaryColor check and the FavoritesUtil checks below depend on that order.
        swatches.createSwatch(kitchen, "C101", "C102", "C103");
        swatches.createSwatch(kitchen, "C104", "C105", "C106");
        products.createProduct(kitchen, "P101");
        swatches.createSwatch(bedroom, "C110", "C111", "C112");

        // ordered by position, then name, with their items
        List<Favorite> all = favorites.findAllFetchProductsAndSwatchesAndThumbnailOrdered();
        // Expected order: Bedroom before Kitchen by name, then Attic with position 2.
        assertEquals(3, all.size());
        assertEquals("Bedroom", all.get(0).Name);
        assertEquals("Kitchen", all.get(1).Name);
        assertEquals("Attic", all.get(2).Name);
        assertEquals(2, all.get(1).FavoriteSwatches.size());
        assertEquals("P101", all.get(1).FavoriteProducts.iterator().next().ProductNumber);

        // This lookup takes the product and swatch DAOs as arguments; Kitchen has two swatches and
        // one product, hence 2 + 1 = 3.
        Favorite found = favorites.findFavoriteFetchSwatchesAndProducts(kitchen.Id, products, swatches);
        assertEquals("Kitchen", found.Name);
        assertEquals(3, found.FavoriteSwatches.size() + found.FavoriteProducts.size());
        assertArrayEquals(new byte[] {1, 2},
                favorites.findFavoriteFetchSwatchesAndProductsAndImage(attic.Id, products, swatches).Image);
        // Lookups by name and by id skip the image, so Attic's bytes read back as null; an unknown
        // name gives null rather than an exception.
        assertNull(favorites.findByNameFetchNoImages("Attic").Image);
        assertEquals(attic.Id, favorites.findByNameFetchNoImages("Attic").Id);
        assertNull(favorites.findByNameFetchNoImages("Garage"));
        assertEquals("Bedroom", favorites.findByIdFetchNoImages(bedroom.Id).Name);

        // The swatch check compares all three numbers in order: C104, C105, C106 matches Kitchen's
        // second swatch, and the same numbers with the last two swapped do not.
        assertTrue(FavoritesUtil.paintColorAlreadyAddedToFavorites(context, "C104", "C105", "C106"));
        assertFalse(FavoritesUtil.paintColorAlreadyAddedToFavorites(context, "C104", "C106", "C105"));
        assertTrue(FavoritesUtil.productAlreadyAddedToFavorites(context, "P101"));
        assertFalse(FavoritesUtil.productAlreadyAddedToFavorites(context, "P102"));

        // deleting a group deletes its items only
        assertEquals(1, favorites.deleteCascadeById(kitchen.Id, products, swatches));
        assertTrue(products.queryForAll().isEmpty());
        assertEquals("C110", swatches.queryForAll().get(0).PrimaryColor);
        db.close();
    }
}
