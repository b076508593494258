/*
 * Checks whether a paint color or a product is already among the user's favorites. Both methods
 * load every favorite together with its products and swatches through the favorites DAO and scan
 * them in memory. Each stops at the first match through a flag that breaks both loop levels. Any
 * exception, including failure to reach the database, leaves the result false.
 */
package com.galtedor.colorcapture.util;

import android.content.Context;
import android.text.TextUtils;

import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.FavoriteProduct;
import com.galtedor.colorcapture.database.FavoriteSwatch;
import com.galtedor.colorcapture.database.dao.FavoriteDao;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;

import java.util.List;

public class FavoritesUtil {
	
	public static boolean paintColorAlreadyAddedToFavorites(Context context,
			String primaryColor, String secondaryColor, String tertiaryColor) {

		boolean alreadyAdded = false;
		
		try {
			// Load database objects
			ApplicationDatabaseHelper databaseHelper = ApplicationDatabaseHelper.getHelper(context);
			FavoriteDao favoritesDao = databaseHelper.getFavoritesDao();

			// Get all favorite entities
			List<Favorite> favorites = favoritesDao.findAllFetchProductsAndSwatchesAndThumbnailOrdered();

			// Iterate over swatches in favorites
			for (Favorite favorite : favorites) {
				for (FavoriteSwatch favoriteSwatch : favorite.FavoriteSwatches) {
					// TextUtils.equals treats two nulls as equal, so a swatch with no tertiary
					// color matches a null tertiaryColor argument.
					if (TextUtils.equals(favoriteSwatch.PrimaryColor, primaryColor) && TextUtils.equals(favoriteSwatch.SecondaryColor, secondaryColor) && TextUtils.equals(favoriteSwatch.TertiaryColor, tertiaryColor)) {
						alreadyAdded = true;
						break;
					}
				}		
				
				// The inner break leaves only the swatch loop; this check also stops the outer
				// loop.
				if (alreadyAdded)
				{
					break;
				}
			}		
									
		} catch (Exception e) {
		}

		return alreadyAdded;		
	}
	
	/**
	 * Returns a boxed Boolean that starts as false and so is never null.
	 */
	public static Boolean productAlreadyAddedToFavorites(Context context, String productNumber)
	{
		Boolean alreadyAdded = false;
		
		try {
			// Load database objects
			ApplicationDatabaseHelper databaseHelper = ApplicationDatabaseHelper.getHelper(context);
			FavoriteDao favoritesDao = databaseHelper.getFavoritesDao();

			// Get all favorite entities
			List<Favorite> favorites = favoritesDao.findAllFetchProductsAndSwatchesAndThumbnailOrdered();

			// Iterate over products in favorites
			for (Favorite favorite : favorites) {				
				for (FavoriteProduct favoriteProduct: favorite.FavoriteProducts)
				{
					// The match is exact and case-sensitive, and a null productNumber matches only
					// a product with a null number.
					if (TextUtils.equals(favoriteProduct.ProductNumber, productNumber))
					{
						alreadyAdded = true; 
						break;
					}
				} 
				
				if (alreadyAdded)
				{
					break;
				}
			}
									
		} catch (Exception e) {
		}

		return alreadyAdded;
	}

}
