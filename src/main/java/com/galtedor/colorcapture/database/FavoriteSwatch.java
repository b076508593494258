/*
 * An ORMLite row of FavoriteSwatches that holds three color strings for one swatch belonging to a
 * parent Favorite.
 */
package com.galtedor.colorcapture.database;

import com.galtedor.colorcapture.database.dao.FavoriteSwatchDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FavoriteSwatches", daoClass = FavoriteSwatchDaoImpl.class)
public class FavoriteSwatch {

	@DatabaseField(columnName = "Id", generatedId = true)
	public Integer Id;

	/**
	 * Only the parent's Id is stored here. This is the column that Favorite.FavoriteSwatches loads
	 * by.
	 */
	@DatabaseField(columnName = "FavouriteId", foreign = true)
	public Favorite Favorite;

	@DatabaseField(columnName = "PrimaryColor")
	public String PrimaryColor;

	@DatabaseField(columnName = "SecondaryColor")
	public String SecondaryColor;

	@DatabaseField(columnName = "TertiaryColor")
	public String TertiaryColor;

}
