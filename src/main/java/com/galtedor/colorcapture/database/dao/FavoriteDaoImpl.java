/*
 * Reads and writes Favorite rows through ORMLite, naming only the columns a caller needs so that
 * image data is loaded only where it is asked for. Single lookups return the first matching row,
 * or null. The detail lookups left-join the product and swatch tables through DAOs the caller
 * supplies. Deletion uses those same DAOs to clear child rows before it removes the favorite.
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.FavoriteProduct;
import com.galtedor.colorcapture.database.FavoriteSwatch;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FavoriteDaoImpl extends BaseDaoImpl<Favorite, Integer> implements FavoriteDao {

	/**
	 * Base columns that every Favorite query here selects.
	 */
	private static final List<String> dataColumns = Arrays.asList(
			"Id", 
			"Position", 
			"Name");

	/**
	 * Copied into an ArrayList because the Arrays.asList view has a fixed size, so add would throw
	 * UnsupportedOperationException. dataColumns is declared above, so it is already set when this
	 * copy runs.
	 */
	private static final List<String> dataColumnsWithThumbnail = new ArrayList<String>(dataColumns);
	static {
		dataColumnsWithThumbnail.add("Thumbnail");
	}	
	
	/**
	 * The same copy-then-append pattern, giving Id, Position, Name and Image.
	 */
	private static final List<String> dataColumnsWithImage = new ArrayList<String>(dataColumns);
	static {
		dataColumnsWithImage.add("Image");
	}
	
	public FavoriteDaoImpl() throws SQLException {
		super(Favorite.class);
	}

	public FavoriteDaoImpl(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Favorite.class);
	}

	public FavoriteDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<Favorite> tableConfig) throws SQLException  {
		super(connectionSource,tableConfig);
	}

	/**
	 * Each selectColumns call adds to the selection, so this loads the three data columns,
	 * Thumbnail and the two child collection fields. An empty table gives an empty list.
	 */
	@Override
	public List<Favorite> findAllFetchProductsAndSwatchesAndThumbnailOrdered() throws SQLException {
		QueryBuilder<Favorite, Integer> queryBuilder = queryBuilder();
		queryBuilder.selectColumns(dataColumns);
		queryBuilder.selectColumns("Thumbnail");
		queryBuilder.selectColumns("FavoriteProducts");
		queryBuilder.selectColumns("FavoriteSwatches");
		// Order first by position, then by name.
		queryBuilder.orderBy("Position", true);
		// Name only breaks ties: two favorites at Position 1 named "Blue" and "Aqua" come back as
		// Aqua, then Blue.
		queryBuilder.orderBy("Name", true);
		PreparedQuery<Favorite> preparedQuery = queryBuilder.prepare();
		List<Favorite> targetList = query(preparedQuery);
		return targetList;
	}
	
	/**
	 * Every new favorite gets Position 1, so in the listing above it sorts by name among the other
	 * Position 1 favorites. The object passed to create is the one returned.
	 */
	@Override
	public Favorite addFavorite(String name) throws SQLException {
		
		Favorite favorite = new Favorite();
		favorite.Name = name;
		favorite.Position = 1;
		this.create(favorite);
		
		return favorite;		
	}

	/**
	 * Child rows are deleted first: products, then swatches whose FavouriteId equals the id. Only
	 * the count from the final deleteById is returned, so an unknown id gives 0 even if orphaned
	 * child rows were removed.
	 */
	@Override
	public int deleteCascadeById(
		Integer favoriteId, 
		FavoriteProductDao favoriteProductDao, 
		FavoriteSwatchDao favoriteSwatchDao) throws SQLException {

		DeleteBuilder<FavoriteProduct, Integer> favoriteProductDeleteBuilder = favoriteProductDao.deleteBuilder();
		favoriteProductDeleteBuilder.where().eq("FavouriteId", favoriteId);
		PreparedDelete<FavoriteProduct> prepDelProduct = favoriteProductDeleteBuilder.prepare();
		favoriteProductDao.delete(prepDelProduct);

		DeleteBuilder<FavoriteSwatch, Integer> favoriteSwatchDeleteBuilder = favoriteSwatchDao.deleteBuilder();
		favoriteSwatchDeleteBuilder.where().eq("FavouriteId", favoriteId);
		PreparedDelete<FavoriteSwatch> prepDelSwatch = favoriteSwatchDeleteBuilder.prepare();
		favoriteSwatchDao.delete(prepDelSwatch);

		return this.deleteById(favoriteId);		
		
	}
	
	/**
	 * Finds a favorite with its products and swatches, selecting the given
	 * data columns.
	 */
	private Favorite findFavoriteFetchSwatchesAndProducts(
		Integer favoriteId,
		FavoriteProductDao favoriteProductDao, 
		FavoriteSwatchDao favoriteSwatchDao,
		Collection<String> dataColumns)	throws SQLException {

		QueryBuilder<Favorite, Integer> queryBuilder = this.queryBuilder();
		QueryBuilder<FavoriteProduct, Integer> productQueryBuilder = favoriteProductDao.queryBuilder();
		QueryBuilder<FavoriteSwatch, Integer> swatchQueryBuilder = favoriteSwatchDao.queryBuilder();
		// The parameter hides the static field, so the public wrappers below decide whether Image
		// is selected.
		queryBuilder.selectColumns(dataColumns);
		queryBuilder.selectColumns("FavoriteProducts");
		queryBuilder.selectColumns("FavoriteSwatches");
		queryBuilder.where().eq("Id", favoriteId);
		// The left joins keep a favorite that has no products or swatches. queryForFirst returns a
		// single object, or null when no favorite has this id.
		queryBuilder.leftJoin(productQueryBuilder);                    
		queryBuilder.leftJoin(swatchQueryBuilder);
		PreparedQuery<Favorite> preparedQuery = queryBuilder.prepare();
		Favorite favorite = queryForFirst(preparedQuery);
		return favorite;		

	}

	/**
	 * Detail lookup without the Image column.
	 */
	@Override
	public Favorite findFavoriteFetchSwatchesAndProducts(
		Integer favoriteId,
		FavoriteProductDao favoriteProductDao, 
		FavoriteSwatchDao favoriteSwatchDao) throws SQLException {

		return this.findFavoriteFetchSwatchesAndProducts(
				favoriteId,
				favoriteProductDao,
				favoriteSwatchDao,
				dataColumns);
	}


	/**
	 * The same lookup, with the stored Image column selected as well.
	 */
	@Override
	public Favorite findFavoriteFetchSwatchesAndProductsAndImage(
		Integer favoriteId,
		FavoriteProductDao favoriteProductDao, 
		FavoriteSwatchDao favoriteSwatchDao) throws SQLException {

		return this.findFavoriteFetchSwatchesAndProducts(
				favoriteId,
				favoriteProductDao,
				favoriteSwatchDao,
				dataColumnsWithImage);
	}

	/**
	 * A SelectArg binds the name as a statement parameter rather than writing it into the SQL
	 * text, so quotes in a name cannot break the query. Returns the first match, or null.
	 */
	@Override
	public Favorite findByNameFetchNoImages(String name) throws SQLException {
		QueryBuilder<Favorite, Integer> queryBuilder = this.queryBuilder();
		queryBuilder.selectColumns(dataColumns);
		queryBuilder.where().eq("Name", new SelectArg(name));
		PreparedQuery<Favorite> preparedQuery = queryBuilder.prepare();
		Favorite favorite = queryForFirst(preparedQuery);
		return favorite;	
	}

	/**
	 * Selects only Id, Position and Name, and returns null when no row has this id.
	 */
	@Override
	public Favorite findByIdFetchNoImages(Integer favoriteId) throws SQLException {
		QueryBuilder<Favorite, Integer> queryBuilder = this.queryBuilder();
		queryBuilder.selectColumns(dataColumns);
		queryBuilder.where().eq("Id", favoriteId);
		PreparedQuery<Favorite> preparedQuery = queryBuilder.prepare();
		Favorite favorite = queryForFirst(preparedQuery);
		return favorite;	
	}

}
