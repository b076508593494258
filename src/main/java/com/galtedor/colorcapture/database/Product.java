/*
 * Maps a row of the Products table with ORMLite. It holds descriptive text (name, description,
 * features, sheen and category) and two images kept as byte arrays.
 */
package com.galtedor.colorcapture.database;

import com.galtedor.colorcapture.database.dao.ProductDaoImpl;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Products", daoClass = ProductDaoImpl.class)
public class Product {

	/**
	 * An Integer primary key taken from the data. ProductId is a separate String column with no
	 * key role in this mapping.
	 */
	@DatabaseField(columnName = "Id", id = true)
	public Integer Id;

	@DatabaseField(columnName = "ProductId")
	public String ProductId;

	@DatabaseField(columnName = "ProductName")
	public String ProductName;

	@DatabaseField(columnName = "ProductDescription")
	public String ProductDescription;

	@DatabaseField(columnName = "ProductFeatures")
	public String ProductFeatures;

	@DatabaseField(columnName = "Sheen")
	public String Sheen;

	@DatabaseField(columnName = "Category")
	public String Category;

	@DatabaseField(columnName = "ImageThumbnail2x", dataType = DataType.BYTE_ARRAY)
	public byte[] ImageThumbnail2x;

	/**
	 * Both image blobs are read into every loaded Product, since neither field is marked lazy.
	 */
	@DatabaseField(columnName = "Image", dataType = DataType.BYTE_ARRAY)
	public byte[] Image;

}
