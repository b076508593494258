/*
 * Maps a row of the PaintColors table with ORMLite: a color's number, name, collection id and
 * family, its red, green and blue components as ints, and five pairs of combo strings.
 */
package com.galtedor.colorcapture.database;

import com.galtedor.colorcapture.database.dao.PaintColorDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PaintColors", daoClass = PaintColorDaoImpl.class)
public class PaintColor {

	/**
	 * id = true rather than generatedId: Id values come from the stored data and are not assigned
	 * on insert.
	 */
	@DatabaseField(columnName = "Id", id = true)
	public Integer Id;

	@DatabaseField(columnName = "ColorNumber")
	public String ColorNumber;

	@DatabaseField(columnName = "ColorName")
	public String ColorName;

	/**
	 * A plain Integer column, not declared foreign, so no PaintColorCollection object is loaded
	 * with the color.
	 */
	@DatabaseField(columnName = "CollectionId")
	public Integer CollectionId;

	@DatabaseField(columnName = "ColorFamily")
	public String ColorFamily;

	/**
	 * Plain ints with no range check here, so any stored value is taken as it is.
	 */
	@DatabaseField(columnName = "Red")
	public int Red;

	@DatabaseField(columnName = "Green")
	public int Green;

	@DatabaseField(columnName = "Blue")
	public int Blue;

	@DatabaseField(columnName = "Combo1a")
	public String Combo1a;

	@DatabaseField(columnName = "Combo1b")
	public String Combo1b;

	@DatabaseField(columnName = "Combo2a")
	public String Combo2a;

	@DatabaseField(columnName = "Combo2b")
	public String Combo2b;

	@DatabaseField(columnName = "Combo3a")
	public String Combo3a;

	@DatabaseField(columnName = "Combo3b")
	public String Combo3b;

	@DatabaseField(columnName = "Combo4a")
	public String Combo4a;

	@DatabaseField(columnName = "Combo4b")
	public String Combo4b;

	@DatabaseField(columnName = "Combo5a")
	public String Combo5a;

	@DatabaseField(columnName = "Combo5b")
	public String Combo5b;

}
