/*
 * Contract for PaintColorCollection rows keyed by Integer, adding one ordered listing that
 * includes thumbnails.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.PaintColorCollection;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface PaintColorCollectionDao extends Dao<PaintColorCollection, Integer> {
	
	public List<PaintColorCollection> findAllFetchThumbnailOrdered() throws SQLException;	
	
}
