/*
 * Implements the product-link DAO on ORMLite's BaseDaoImpl, with the usual three constructors and
 * a helper that inserts one FavoriteProduct row.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.FavoriteProduct;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class FavoriteProductDaoImpl
	extends BaseDaoImpl<FavoriteProduct, Integer> implements FavoriteProductDao {
	
	public FavoriteProductDaoImpl() throws SQLException {
		super(FavoriteProduct.class);
	}

	public FavoriteProductDaoImpl(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, FavoriteProduct.class);
	}

	public FavoriteProductDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<FavoriteProduct> tableConfig) throws SQLException  {
		super(connectionSource, tableConfig);
	}

	/**
	 * Builds a new FavoriteProduct that points at the given favorite and stores it with create. No
	 * existing row is looked up first, so each call adds one more row.
	 */
	@Override
	public void createProduct(Favorite favorite, String productNumber) throws SQLException {
		FavoriteProduct product = new FavoriteProduct();
        product.Favorite = favorite;
        product.ProductNumber = productNumber;
        this.create(product);
	}

}
