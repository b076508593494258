/*
 * Contract for PaintColor rows keyed by Integer, with one listing of every color in order.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.PaintColor;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface PaintColorDao extends Dao<PaintColor, Integer> {
	
	public List<PaintColor> findAllOrdered() throws SQLException;
	
}
