/*
 * Contract for FavoriteProduct rows keyed by Integer, with one helper that links a product number
 * to a favorite.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.FavoriteProduct;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface FavoriteProductDao extends Dao<FavoriteProduct, Integer> {
	
	public void createProduct(Favorite favorite, String productNumber) throws SQLException;
	
}
