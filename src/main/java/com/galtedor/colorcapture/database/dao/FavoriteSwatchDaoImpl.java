/*
 * Implements the swatch DAO on ORMLite's BaseDaoImpl, with the usual three constructors and a
 * helper that inserts a single FavoriteSwatch row.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.FavoriteSwatch;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class FavoriteSwatchDaoImpl
	extends BaseDaoImpl<FavoriteSwatch, Integer> implements FavoriteSwatchDao {
	
	public FavoriteSwatchDaoImpl() throws SQLException {
		super(FavoriteSwatch.class);
	}

	public FavoriteSwatchDaoImpl(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, FavoriteSwatch.class);
	}

	public FavoriteSwatchDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<FavoriteSwatch> tableConfig) throws SQLException  {
		super(connectionSource,tableConfig);
	}

	/**
	 * Copies the favorite and the three color strings onto a new FavoriteSwatch and inserts it.
	 * The strings are stored exactly as given, with no parsing here, and each call adds a separate
	 * row.
	 */
	@Override
	public void createSwatch(Favorite favorite, String primaryColor,
			String secondaryColor, String tertiaryColor) throws SQLException {
		FavoriteSwatch swatch = new FavoriteSwatch();
        swatch.Favorite = favorite;
        swatch.PrimaryColor = primaryColor;
        swatch.SecondaryColor = secondaryColor;
        swatch.TertiaryColor = tertiaryColor;
        this.create(swatch);
	}

}
