/*
 * Contract for FavoriteSwatch rows keyed by Integer, with one helper that stores a three-color
 * swatch against a favorite.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.FavoriteSwatch;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface FavoriteSwatchDao extends Dao<FavoriteSwatch, Integer> {
	
	public void createSwatch(Favorite favorite, String primaryColor, String secondaryColor, String tertiaryColor) throws SQLException;
	
}
