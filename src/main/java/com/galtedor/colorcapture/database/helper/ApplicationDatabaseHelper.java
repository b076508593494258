package com.galtedor.colorcapture.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galtedor.colorcapture.database.Favorite;
import com.galtedor.colorcapture.database.FavoriteProduct;
import com.galtedor.colorcapture.database.FavoriteSwatch;
import com.galtedor.colorcapture.database.Setting;
import com.galtedor.colorcapture.database.dao.FavoriteDao;
import com.galtedor.colorcapture.database.dao.FavoriteProductDao;
import com.galtedor.colorcapture.database.dao.FavoriteSwatchDao;
import com.galtedor.colorcapture.database.dao.SettingDao;
import com.galtedor.colorcapture3.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared helper per process for application.sqlite. Every getHelper call must be paired with
 * exactly one close. The connection closes only when the last user releases it.
 */
public final class ApplicationDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = ApplicationDatabaseHelper.class.getName();
    private static final String DATABASE_NAME = "application.sqlite";
    /**
     * Raising this makes Android call onUpgrade, which changes no tables here.
     */
    private static final int DATABASE_VERSION = 1;
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    private static ApplicationDatabaseHelper helper = null;

    private SettingDao _settingsDao = null;
    private RuntimeExceptionDao<Setting, String> _settingsRuntimeDao = null;

    private FavoriteDao _favoritesDao = null;
    private RuntimeExceptionDao<Favorite, String> _favoritesRuntimeDao = null;

    private FavoriteSwatchDao _favoritesSwatchesDao = null;
    private RuntimeExceptionDao<FavoriteSwatch, String> _favoritesSwatchesRuntimeDao = null;

    private FavoriteProductDao _favoritesProductsDao = null;
    private RuntimeExceptionDao<FavoriteProduct, String> _favoritesProductsRuntimeDao = null;

    /**
     * Constructor
     *
     * @param context The activity context
     */
    public ApplicationDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * Singleton method to get (and lazy-load) the database helper
     *
     * @param context The parent activity context
     * @return An instance of the database helper
     */
    public static synchronized ApplicationDatabaseHelper getHelper(Context context) {

        if (helper == null) {
            // Only the application context is kept, so the shared helper never holds on to the
            // activity that asked for it.
            helper = new ApplicationDatabaseHelper(context.getApplicationContext());
        }

        // Counted on every call, including calls that reuse the existing instance. Each one needs
        // its own close.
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
     * Returns the RuntimeExceptionDao for the SettingDao (bypasses some exception handling for
     * convenience).  Will create it if necessary.  Once retrieved, make the query against the
     * returned DAO, for instance:
     *
     * getSafeSettingsDao().queryForAll();
     *
     * @return Dao for Setting objects.
     */
    public RuntimeExceptionDao<Setting, String> getSafeSettingsDao() {
        // Checked and runtime DAOs are cached separately. Both are built against the current
        // connection source and both are dropped in close.
        if (_settingsRuntimeDao == null) {
            _settingsRuntimeDao = getRuntimeExceptionDao(Setting.class);
        }

        return _settingsRuntimeDao;
    }

    /**
     * @return SettingsDao used to access the Settings table.
     */
    public SettingDao getSettingsDao() throws SQLException {
        if (_settingsDao == null) {
            _settingsDao = getDao(Setting.class);
        }

        return _settingsDao;
    }

    /**
     * Returns the RuntimeExceptionDao for Favorite objects, bypasses some exception handling for
     * convenience.  Will create it if necessary.  Once retrieved, make the query against the
     * returned DAO, for instance:
     *
     * getSafeFavoritesDao().queryForAll();
     *
     * @return RuntimeExceptionDao for Favorite objects.
     */
    public RuntimeExceptionDao<Favorite, String> getSafeFavoritesDao() {
        if (_favoritesRuntimeDao == null) {
            _favoritesRuntimeDao = getRuntimeExceptionDao(Favorite.class);
        }

        return _favoritesRuntimeDao;
    }

    /**
     * @return FavoritesDao used to access the Favorites table.
     */
    public FavoriteDao getFavoritesDao() throws SQLException {
        if (_favoritesDao == null) {
            _favoritesDao = getDao(Favorite.class);
        }

       return _favoritesDao;
    }

    /**
     * Returns the RuntimeExceptionDao for FavoriteSwatch objects, bypasses some exception handling
     * for convenience.  Will create it if necessary.  Once retrieved, make the query against the
     * returned DAO, for instance:
     *
     * getSafeFavoriteSwatchesDao().queryForAll();
     *
     * @return RuntimeExceptionDao for FavoriteSwatch objects
     */
    public RuntimeExceptionDao<FavoriteSwatch, String> getSafeFavoriteSwatchesDao() {
        if (_favoritesSwatchesRuntimeDao == null) {
            _favoritesSwatchesRuntimeDao = getRuntimeExceptionDao(FavoriteSwatch.class);
        }

        return _favoritesSwatchesRuntimeDao;
    }

    /**
     * @return FavoriteSwatchDao used to access the FavoriteSwatches table.
     */
    public FavoriteSwatchDao getFavoriteSwatchesDao() throws SQLException {
        if (_favoritesSwatchesDao == null) {
            _favoritesSwatchesDao = getDao(FavoriteSwatch.class);
        }

        return _favoritesSwatchesDao;
    }

    /**
     * Returns the RuntimeExceptionDao for FavoriteProduct objects, bypasses some exception handling
     * for convenience.  Will create it if necessary.  Once retrieved, make the query against the
     * returned DAO, for instance:
     *
     * getSafeFavoriteProductsDao().queryForAll();
     *
     * @return RuntimeExceptionDao for FavoriteProduct objects.
     */
    public RuntimeExceptionDao<FavoriteProduct, String> getSafeFavoriteProductsDao() {
        if (_favoritesProductsRuntimeDao == null) {
            _favoritesProductsRuntimeDao = getRuntimeExceptionDao(FavoriteProduct.class);
        }

        return _favoritesProductsRuntimeDao;
    }

    /**
     * @return FavoriteProductDao used to access the FavoriteProducts table.
     */
    public FavoriteProductDao getFavoriteProductsDao() throws SQLException {
        if (_favoritesProductsDao == null) {
            _favoritesProductsDao = getDao(FavoriteProduct.class);
        }

        return _favoritesProductsDao;
    }

    /**
     * Closes the database connection and releases all DAO's once the last user has closed it.
     */
    @Override
    public void close() {
        // the same lock as getHelper: no helper is handed out while the last user closes it
        synchronized (ApplicationDatabaseHelper.class) {
            // Only the release that brings the count to zero closes the connection. Earlier
            // releases leave it open for the remaining users.
            if (usageCounter.decrementAndGet() == 0) {
                super.close();

                // The cached DAOs belong to the connection that was just closed. They are dropped
                // so they are rebuilt after the next open.
                _settingsDao = null;
                _settingsRuntimeDao = null;
                _favoritesDao = null;
                _favoritesRuntimeDao = null;
                _favoritesSwatchesDao = null;
                _favoritesSwatchesRuntimeDao = null;
                _favoritesProductsDao = null;
                _favoritesProductsRuntimeDao = null;
                // Clearing the static field makes the next getHelper build a fresh helper instead
                // of handing out the closed one.
                helper = null;

            }
        }
    }
}
