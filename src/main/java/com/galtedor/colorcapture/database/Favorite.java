/*
 * Maps a row of the Favorites table with ORMLite: a generated id, a list position, a name, and two
 * images stored as byte arrays. It also holds the product and swatch rows that point back to it
 * through their FavouriteId column.
 */
package com.galtedor.colorcapture.database;

import com.galtedor.colorcapture.database.dao.FavoriteDaoImpl;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Favorites", daoClass = FavoriteDaoImpl.class)
public class Favorite {

	/**
	 * With generatedId the database assigns Id on insert, so it stays null until the row is
	 * created.
	 */
	@DatabaseField(columnName = "Id", generatedId = true)
	public Integer Id;

	@DatabaseField(columnName = "Position")
	public int Position;

	@DatabaseField(columnName = "Name")
	public String Name;

	@DatabaseField(columnName = "Thumbnail", dataType = DataType.BYTE_ARRAY)
	public byte[] Thumbnail;

	@DatabaseField(columnName = "Image", dataType = DataType.BYTE_ARRAY)
	public byte[] Image;

	/**
	 * eager = true loads the child rows together with each Favorite that a query returns, for both
	 * collections.
	 */
	@ForeignCollectionField(columnName = "FavoriteProducts", eager = true)
	public ForeignCollection<FavoriteProduct> FavoriteProducts;

	@ForeignCollectionField(columnName = "FavoriteSwatches", eager = true)
	public ForeignCollection<FavoriteSwatch> FavoriteSwatches;

}
