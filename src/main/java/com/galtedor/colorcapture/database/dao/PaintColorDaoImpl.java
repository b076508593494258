/*
 * Implements the paint color DAO on ORMLite's BaseDaoImpl. Its only custom query lists the whole
 * table.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.PaintColor;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

public class PaintColorDaoImpl extends BaseDaoImpl<PaintColor, Integer> implements PaintColorDao {

	public PaintColorDaoImpl() throws SQLException {
		super(PaintColor.class);
	}

	public PaintColorDaoImpl(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, PaintColor.class);
	}

	public PaintColorDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<PaintColor> tableConfig) throws SQLException  {
		super(connectionSource,tableConfig);
	}

	/**
	 * No selectColumns call is made, so every mapped column is loaded. Rows come back by ascending
	 * Id, so ids 7, 2 and 5 return as 2, 5, 7. An empty table yields an empty list.
	 */
	@Override
	public List<PaintColor> findAllOrdered() throws SQLException {
        QueryBuilder<PaintColor, Integer> queryBuilder = queryBuilder();
        queryBuilder.orderBy("Id", true);
        PreparedQuery<PaintColor> preparedQuery = queryBuilder.prepare();
        List<PaintColor> targetList = query(preparedQuery);
        return targetList;	
	}

}
