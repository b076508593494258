package com.galtedor.colorcapture.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galtedor.colorcapture.database.PaintColor;
import com.galtedor.colorcapture.database.PaintColorCollection;
import com.galtedor.colorcapture.database.dao.PaintColorCollectionDao;
import com.galtedor.colorcapture.database.dao.PaintColorDao;
import com.galtedor.colorcapture3.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A counted shared helper for colors.sqlite, holding PaintColor and PaintColorCollection rows with
 * Integer ids. Every getHelper call must be paired with exactly one close.
 */
public final class ColorsDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = ColorsDatabaseHelper.class.getName();
    private static final String DATABASE_NAME = "colors.sqlite";
    /**
     * Raising this makes Android call onUpgrade, which changes no tables here.
     */
    private static final int DATABASE_VERSION = 1;
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    private static ColorsDatabaseHelper helper = null;

    private PaintColorDao _paintColorsDao= null;
    private RuntimeExceptionDao<PaintColor, Integer> _paintColorsRuntimeDao = null;

    private PaintColorCollectionDao _paintColorCollectionsDao= null;
    private RuntimeExceptionDao<PaintColorCollection, Integer> _paintColorCollectionsRuntimeDao = null;

    /**
     * Constructor
     *
     * @param context The activity context
     */
    public ColorsDatabaseHelper(Context context) {
        // All three helpers load the same ormlite_config resource for their table configs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * Singleton method to get (and lazy-load) the database helper
     *
     * @param context The parent activity context
     * @return An instance of the database helper
     */
    public static synchronized ColorsDatabaseHelper getHelper(Context context) {

        if (helper == null) {
            // Only the application context is kept, so no activity is held by the shared helper.
            helper = new ColorsDatabaseHelper(context.getApplicationContext());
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
     * Returns the RuntimeExceptionDao for PaintColor objects (bypasses some exception handling for
     * convenience).  Will create it if necessary.  Once retrieved, make the query against the
     * returned DAO, for instance:
     *
     * getSafePaintColorsDao().queryForAll();
     *
     * @return Dao for PaintColor objects.
     */
    public RuntimeExceptionDao<PaintColor, Integer> getSafePaintColorsDao() {
        // The runtime DAO is cached apart from the checked DAO. Both are cleared when the last
        // user closes.
        if (_paintColorsRuntimeDao == null) {
            _paintColorsRuntimeDao = getRuntimeExceptionDao(PaintColor.class);
        }

        return _paintColorsRuntimeDao;
    }

    /**
     * @return PaintColorDao used to access the PaintColors table.
     */
    public PaintColorDao getPaintColorsDao() throws SQLException {
        if (_paintColorsDao == null) {
            _paintColorsDao = getDao(PaintColor.class);
        }

        return _paintColorsDao;
    }

    /**
     * Returns the RuntimeExceptionDao for PaintColorCollection objects (bypasses some exception
     * handling for convenience).  Will create it if necessary.  Once retrieved, make the query
     * against the returned DAO, for instance:
     *
     * getSafePaintColorCollectionsDao().queryForAll();
     *
     * @return Dao for PaintColorCollection objects.
     */
    public RuntimeExceptionDao<PaintColorCollection, Integer> getSafePaintColorCollectionsDao() {
        if (_paintColorCollectionsRuntimeDao == null) {
            _paintColorCollectionsRuntimeDao = getRuntimeExceptionDao(PaintColorCollection.class);
        }

        return _paintColorCollectionsRuntimeDao;
    }

    /**
     * @return PaintColorCollectionDao used to access the PaintColorCollections table.
     */
    public PaintColorCollectionDao getPaintColorCollectionsDao() throws SQLException {
        if (_paintColorCollectionsDao == null) {
            _paintColorCollectionsDao = getDao(PaintColorCollection.class);
        }

        return _paintColorCollectionsDao;
    }

    /**
     * Closes the database connection and releases all DAO's once the last user has closed it.
     */
    @Override
    public void close() {
        // Only the release that brings the count to zero closes the connection and clears the
        // caches.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();

            // These DAOs belong to the connection just closed and must be rebuilt after the next
            // open.
            _paintColorsDao = null;
            _paintColorsRuntimeDao = null;
            _paintColorCollectionsDao = null;
            _paintColorCollectionsRuntimeDao = null;
            // The next getHelper then creates a new helper rather than returning the closed one.
            helper = null;

        }
    }
}
