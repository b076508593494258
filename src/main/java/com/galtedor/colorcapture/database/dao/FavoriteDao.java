/*
 * Contract for Favorite rows keyed by Integer. It adds an ordered listing, creation by name, a
 * cascading delete and lookups that select different sets of columns.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.Favorite;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface FavoriteDao extends Dao<Favorite, Integer> {

	public List<Favorite> findAllFetchProductsAndSwatchesAndThumbnailOrdered() throws SQLException;

	public Favorite addFavorite(String name) throws SQLException;
	
	/**
	 * The product and swatch DAOs are passed in so that their rows for this favorite can be
	 * removed along with it.
	 */
	public int deleteCascadeById(
			Integer favoriteId, 
			FavoriteProductDao favoriteProductDao, 
			FavoriteSwatchDao favoriteSwatchDao) throws SQLException;

	public Favorite findFavoriteFetchSwatchesAndProducts(
			Integer favoriteId, 
			FavoriteProductDao favoriteProductDao, 
			FavoriteSwatchDao favoriteSwatchDao) throws SQLException;

	public Favorite findFavoriteFetchSwatchesAndProductsAndImage(
			Integer favoriteId,
			FavoriteProductDao favoriteProductDao,
			FavoriteSwatchDao favoriteSwatchDao) throws SQLException;

	/**
	 * This lookup and the next one leave out the image columns.
	 */
	public Favorite findByNameFetchNoImages(String name) throws SQLException;

	public Favorite findByIdFetchNoImages(Integer favoriteId) throws SQLException;

}
