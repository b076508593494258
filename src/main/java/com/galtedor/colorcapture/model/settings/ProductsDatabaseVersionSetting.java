/*
 * Stores the products database version as decimal text in the ProductsDbVersion row and converts
 * it to and from Integer.
 */
package com.galtedor.colorcapture.model.settings;

import com.galtedor.colorcapture.database.Setting;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class ProductsDatabaseVersionSetting extends SettingBase {
    public ProductsDatabaseVersionSetting(RuntimeExceptionDao<Setting, String> settingsDao) {

        super(settingsDao, "ProductsDbVersion");
    }

    public Integer getVersion() {

        // Integer.parseInt throws NumberFormatException when the stored text is not a whole
        // number.
        return Integer.parseInt(getSettingValue());
    }

    public void setVersion(Integer newValue)
            throws IllegalArgumentException {

        // Zero is rejected as well, so only versions of 1 or more ever reach the row.
        if (newValue <= 0)
            throw new IllegalArgumentException("Database version can't be negative");

        updateSetting(newValue.toString());
    }
}
