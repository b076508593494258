/*
 * An ORMLite row of FavoriteProducts that links one product number string to its parent Favorite.
 */
package com.galtedor.colorcapture.database;

import com.galtedor.colorcapture.database.dao.FavoriteProductDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FavoriteProducts", daoClass = FavoriteProductDaoImpl.class)
public class FavoriteProduct {

	@DatabaseField(columnName = "Id", generatedId = true)
	public Integer Id;

	/**
	 * foreign = true stores only the parent's Id in FavouriteId, and Favorite's collection joins
	 * on this column.
	 */
	@DatabaseField(columnName = "FavouriteId", foreign = true)
	public Favorite Favorite;

	@DatabaseField(columnName = "ProductNumber")
	public String ProductNumber;

}
