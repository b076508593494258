/*
 * Contract for Setting rows keyed by a String, with typed getters and setters for the two database
 * versions, the tutorial flag, the last version check and the unit choice.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.Setting;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface SettingDao extends Dao<Setting, String> {
	
	public float getProductsDbVersion() throws SQLException;

	public void setProductsDbVersion(Float productsDbVer) throws SQLException;
	
	public float getColorsDbVersion() throws SQLException;

	public void setColorsDbVersion(Float colorsDbVer) throws SQLException;

	public boolean getShowTutorial() throws SQLException;
	
	public void setShowTutoral(boolean showTutorial) throws SQLException;
	
	/**
	 * The date is a boxed Long, unlike the primitive getters around it.
	 */
	public Long getLastVersionCheckDate() throws SQLException;

	public void setLastVersionCheckDate(Long date) throws SQLException;

	public boolean getIsMetricSelected() throws SQLException;

	public void setIsMetricSelected(boolean isMetricSelected) throws SQLException;

}
