/*
 * Reads products through ORMLite and keeps image data apart from the text columns. The listing
 * loads the text columns with a small thumbnail, while the full Image is fetched separately for a
 * single id.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.Product;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductDaoImpl extends BaseDaoImpl<Product, Integer> implements ProductDao {

	/**
	 * Descriptive columns shared by the product queries.
	 */
	private static final List<String> dataColumns = Arrays.asList(
			"Id", 
			"ProductId", 
			"ProductName", 
			"ProductDescription", 
			"ProductFeatures",
			"Sheen",
			"Category");
	
	/**
	 * Copied into an ArrayList because the Arrays.asList view cannot grow. Adding ImageThumbnail2x
	 * gives eight columns.
	 */
	private static final List<String> dataColumnsWithThumbnail = new ArrayList<String>(dataColumns);
	static {
		dataColumnsWithThumbnail.add("ImageThumbnail2x");
	}	
	
	/**
	 * The same pattern with the full Image column appended.
	 */
	private static final List<String> dataColumnsWithImage = new ArrayList<String>(dataColumns);
	static {
		dataColumnsWithImage.add("Image");
	}
	
	public ProductDaoImpl() throws SQLException {
		super(Product.class);
	}

	public ProductDaoImpl(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Product.class);
	}

	public ProductDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<Product> tableConfig) throws SQLException  {
		super(connectionSource,tableConfig);
	}

	/**
	 * Sorts by ascending ProductName, so products named "Matt" and "Gloss" come back as Gloss,
	 * then Matt. An empty table gives an empty list.
	 */
	@Override
	public List<Product> findAllFetchThumbnailOrdered() throws SQLException {
		QueryBuilder<Product, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns(dataColumnsWithThumbnail);
		queryBuilder.orderBy("ProductName", true);
		PreparedQuery<Product> preparedQuery = queryBuilder.prepare();
		List<Product> targetList = query(preparedQuery);
		return targetList;
	}

	/**
	 * Selects only the Image column for the given id and returns its bytes, or null when no
	 * product has that id. The Product object itself is not returned.
	 */
	@Override
	public byte[] findProductImageById(Integer id) throws SQLException {
		QueryBuilder<Product, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns("Image");
		queryBuilder.where().eq("Id", id);
		PreparedQuery<Product> preparedQuery = queryBuilder.prepare();
		Product product = queryForFirst(preparedQuery);
		return product != null ? product.Image : null;
	}

}
