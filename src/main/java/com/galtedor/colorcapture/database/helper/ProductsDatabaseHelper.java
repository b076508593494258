package com.galtedor.colorcapture.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galtedor.colorcapture.database.Product;
import com.galtedor.colorcapture.database.dao.ProductDao;
import com.galtedor.colorcapture3.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A counted shared helper for products.sqlite, holding Product rows with Integer ids. Every
 * getHelper call must be paired with exactly one close.
 */
public final class ProductsDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = ProductsDatabaseHelper.class.getName();
    private static final String DATABASE_NAME = "products.sqlite";
    private static final int DATABASE_VERSION = 1;
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    private static ProductsDatabaseHelper helper = null;

    private ProductDao _productsDao = null;
    private RuntimeExceptionDao<Product, Integer> _productsRuntimeDao = null;

    /**
     * Constructor
     *
     * @param context The activity context
     */
    public ProductsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * Singleton method to get (and lazy-load) the database helper
     *
     * @param context The parent activity context
     * @return An instance of the database helper
     */
    public static synchronized ProductsDatabaseHelper getHelper(Context context) {

        if (helper == null) {
            // Only the application context is kept, so no activity is held by the shared helper.
            helper = new ProductsDatabaseHelper(context.getApplicationContext());
        }

        // Counted on every call, including reuse of the existing instance.
        usageCounter.incrementAndGet();

        return helper;
    }

    /**
     * Called when the database is first created. Nothing is done here.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    /**
     * Called when the version number in the database is incremented. Nothing is done here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                            int oldVersion, int newVersion) {
    }

    /**
     * Returns the RuntimeExceptionDao for Product objects (bypasses some exception handling for
     * convenience).  Will create it if necessary.  Once retrieved, make the query against the
     * returned DAO, for instance:
     *
     * getSafeProductsDao().queryForAll();
     *
     * @return RuntimeExceptionDao for Product objects.
     */
    public RuntimeExceptionDao<Product, Integer> getSafeProductsDao() {
        if (_productsRuntimeDao == null) {
            _productsRuntimeDao = getRuntimeExceptionDao(Product.class);
        }

        return _productsRuntimeDao;
    }

    /**
     * @return ProductsDao used to access the Products table.
     */
    public ProductDao getProductsDao() throws SQLException {
        if (_productsDao == null) {
            _productsDao = getDao(Product.class);
        }

        return _productsDao;
    }

    /**
     * Closes the database connection and releases all DAO's once the last user has closed it.
     */
    @Override
    public void close() {
        // Only the release that brings the count to zero closes the connection.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();

            // Both DAOs belong to the closed connection and are rebuilt on the next open.
            _productsDao = null;
            _productsRuntimeDao = null;
            // The next getHelper then creates a new helper instead of returning this closed one.
            helper = null;

        }
    }
}
