/*
 * An ORMLite row of PaintColorCollections: an id supplied by the data, a name, an int order value
 * and a thumbnail image stored as bytes.
 */
package com.galtedor.colorcapture.database;

import com.galtedor.colorcapture.database.dao.PaintColorCollectionDaoImpl;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PaintColorCollections", daoClass = PaintColorCollectionDaoImpl.class)
public class PaintColorCollection {

	@DatabaseField(columnName = "Id", id = true)
	public Integer Id;

	@DatabaseField(columnName = "CollectionName")
	public String CollectionName;

	@DatabaseField(columnName = "CollectionOrder")
	public int CollectionOrder;

	/**
	 * BYTE_ARRAY keeps the image as raw bytes in a blob column, and nothing is decoded at load
	 * time.
	 */
	@DatabaseField(columnName = "ImageThumbnail2x", dataType = DataType.BYTE_ARRAY)
	public byte[] ImageThumbnail2x;

}
