/*
 * An ORMLite name/value row of the Settings table, keyed by the name column. Only the value is
 * exposed, through a getter and a setter.
 */
package com.galtedor.colorcapture.database;

import com.galtedor.colorcapture.database.dao.SettingDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Settings", daoClass = SettingDaoImpl.class)
public class Setting {

	@DatabaseField(columnName = "name", id = true)
	private String name;

	@DatabaseField(columnName = "value")
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
