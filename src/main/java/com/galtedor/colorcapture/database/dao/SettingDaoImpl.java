/*
 * Stores app settings as rows whose id is the setting name and whose value is a string, and turns
 * those strings into typed values. Each getter reads one row by name and parses its value. Each
 * setter reads the same row, replaces the value and writes it back with update, so every row must
 * already exist: nothing here inserts one. The two flags use different encodings: the tutorial
 * flag is "Y"/"N" and the metric flag is "true"/"false".
 */
package com.galtedor.colorcapture.database.dao;

import com.galtedor.colorcapture.database.Setting;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class SettingDaoImpl extends BaseDaoImpl<Setting, String> implements SettingDao {
    private static final String SETTING_NAME_SHOW_TUTORIAL = "ShowTutorial";
    private static final String SETTING_NAME_LAST_VERSION_CHECK_DATE = "LastVersionCheckDate";
    private static final String SETTING_NAME_COLORS_DB_VERSION = "ColorsDbVersion";
    private static final String SETTING_NAME_PRODUCTS_DB_VERSION = "ProductsDbVersion";
    /**
     * Key for the metric flag, whose value is written by Boolean.toString rather than with the Y/N
     * pair below.
     */
    private String SETTING_NAME_CALCULATOR_ISMETRICSELECTED = "IsMetricSelected";
    /**
     * The Y/N pair is used only by the show-tutorial flag.
     */
    private static final String VALUE_TRUE = "Y";
    private static final String VALUE_FALSE = "N";

    public SettingDaoImpl()
            throws SQLException {
        super(Setting.class);
    }

    public SettingDaoImpl(ConnectionSource connectionSource)
            throws SQLException {
        super(connectionSource, Setting.class);
    }

    public SettingDaoImpl(ConnectionSource connectionSource,
            DatabaseTableConfig<Setting> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Get a Setting object by setting name
     *
     * @param name Setting name used to query the database
     * @return The setting record
     * @throws SQLException
     */
    private Setting getSetting(String name) throws SQLException {
        // queryForId returns null when no row has this name, so the callers' getValue then throws
        // NullPointerException.
        Setting setting = queryForId(name);
        return setting;
    }

    /** {@inheritDoc} */
    @Override
    public boolean getShowTutorial() throws SQLException {
        // Any value other than exactly "Y", including lowercase "y" or null, reads as false.
        return VALUE_TRUE.equals(getSetting(SETTING_NAME_SHOW_TUTORIAL).getValue());
    }

    /** {@inheritDoc} */
    @Override
    public void setShowTutoral(boolean value) throws SQLException {
        Setting setting = getSetting(SETTING_NAME_SHOW_TUTORIAL);
        setting.setValue(value ? VALUE_TRUE : VALUE_FALSE);
        // update writes the row back by its id; a row that was never inserted makes getSetting
        // return null and fail above.
        this.update(setting);
    }

    /** {@inheritDoc} */
    @Override
    public Long getLastVersionCheckDate() throws SQLException {
        Setting setting = getSetting(SETTING_NAME_LAST_VERSION_CHECK_DATE);
        String strDateInMilliSec = setting.getValue();

        // The value holds decimal milliseconds, e.g. "1500" gives 1500L; a non-numeric value
        // throws NumberFormatException.
        return Long.parseLong(strDateInMilliSec);
    }

    /** {@inheritDoc} */
    @Override
    public void setLastVersionCheckDate(Long milliSec) throws SQLException {
        Setting setting = getSetting(SETTING_NAME_LAST_VERSION_CHECK_DATE);
        setting.setValue(milliSec.toString());
        this.update(setting);
    }

    @Override
    public float getColorsDbVersion() throws SQLException {
        Setting setting = getSetting(SETTING_NAME_COLORS_DB_VERSION);
        // For example "1.2" gives 1.2f; a null value throws NullPointerException and a non-numeric
        // one NumberFormatException.
        return Float.parseFloat(setting.getValue());
    }

    @Override
    public float getProductsDbVersion() throws SQLException {
        Setting setting = getSetting(SETTING_NAME_PRODUCTS_DB_VERSION);
        return Float.parseFloat(setting.getValue());
    }

    @Override
    public void setColorsDbVersion(Float version) throws SQLException {
        Setting setting = getSetting(SETTING_NAME_COLORS_DB_VERSION);
        // Float.toString writes 2.0f as "2.0", which getColorsDbVersion parses back.
        setting.setValue(version.toString());
        this.update(setting);
    }

    @Override
    public void setProductsDbVersion(Float version) throws SQLException {
        Setting setting = getSetting(SETTING_NAME_PRODUCTS_DB_VERSION);
        setting.setValue(version.toString());
        this.update(setting);
    }

    @Override
    public void setIsMetricSelected(boolean value) throws SQLException {
        Setting setting = getSetting(SETTING_NAME_CALCULATOR_ISMETRICSELECTED);
        setting.setValue(Boolean.toString(value));
        this.update(setting);
    }

    @Override
    public boolean getIsMetricSelected() throws SQLException {
        Setting setting = getSetting(SETTING_NAME_CALCULATOR_ISMETRICSELECTED);
        // parseBoolean ignores case, and any other value, null included, gives false.
        return Boolean.parseBoolean(setting.getValue());
    }
}
