/*
 * Exposes the RatingCounterDefault row as an integer, which RatingCounterSetting uses as the value
 * its countdown restarts from; parsing throws NumberFormatException on non-numeric text.
 */
package com.galtedor.colorcapture.model.settings;

import com.galtedor.colorcapture.database.Setting;
import com.j256.ormlite.dao.RuntimeExceptionDao;

class RatingCounterDefaultSetting extends SettingBase {

    public RatingCounterDefaultSetting(RuntimeExceptionDao<Setting, String> settingsDao) {

        super(settingsDao, "RatingCounterDefault");
    }

    public Integer getRatingCounterDefaultValue() {

        return Integer.parseInt(getSettingValue());
    }
}
