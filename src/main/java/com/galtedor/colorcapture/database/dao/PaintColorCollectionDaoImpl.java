/*
 * Loads paint color collections through ORMLite. It selects the identifying and ordering columns
 * plus one thumbnail image, so callers get a list ready to show in collection order.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.PaintColorCollection;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaintColorCollectionDaoImpl
	extends BaseDaoImpl<PaintColorCollection, Integer> implements PaintColorCollectionDao {

	/**
	 * Base columns for the collection queries.
	 */
	private static final List<String> dataColumns = Arrays.asList(
			"Id", 
			"CollectionName", 
			"CollectionOrder");
	
	/**
	 * An ArrayList copy is needed because the Arrays.asList result cannot grow. Appending the
	 * thumbnail column gives four selected columns.
	 */
	private static final List<String> dataColumnsWithThumbnail = new ArrayList<String>(dataColumns);
	static {
		dataColumnsWithThumbnail.add("ImageThumbnail2x");
	}
	
	public PaintColorCollectionDaoImpl() throws SQLException {
		super(PaintColorCollection.class);
	}

	public PaintColorCollectionDaoImpl(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, PaintColorCollection.class);
	}

	public PaintColorCollectionDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<PaintColorCollection> tableConfig) throws SQLException  {
		super(connectionSource,tableConfig);
	}

	/**
	 * Sorts by ascending CollectionOrder, so collections with orders 3, 1 and 2 come back as 1, 2,
	 * 3. Rows with equal order have no defined relative order, and an empty table gives an empty
	 * list.
	 */
	@Override
	public List<PaintColorCollection> findAllFetchThumbnailOrdered() throws SQLException {
		QueryBuilder<PaintColorCollection, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns(dataColumnsWithThumbnail);
		queryBuilder.orderBy("CollectionOrder", true);
		PreparedQuery<PaintColorCollection> preparedQuery = queryBuilder.prepare();
		List<PaintColorCollection> targetList = query(preparedQuery);
		return targetList;
	}

}
