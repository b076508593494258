/*
 * Contract for Product rows keyed by Integer: a thumbnail listing for browsing, and a lookup of
 * one product's image bytes.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.Product;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface ProductDao extends Dao<Product, Integer> {

	public List<Product> findAllFetchThumbnailOrdered() throws SQLException;

	public byte[] findProductImageById(Integer id) throws SQLException;
	
}
