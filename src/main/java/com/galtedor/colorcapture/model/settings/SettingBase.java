/*
 * Base for typed settings, each tied to one row of the Setting table and looked up by its name as
 * the id. Subclasses convert between their own types and the row's string value, using "Y" and "N"
 * for booleans. The row is fetched on first access, then reused for every read and write by the
 * same instance.
 */
package com.galtedor.colorcapture.model.settings;

import com.galtedor.colorcapture.database.Setting;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public abstract class SettingBase {

    protected static final String dbFalse = "N";
    protected static final String dbTrue = "Y";

    Setting _setting = null;

    private final RuntimeExceptionDao<Setting, String> _settingsDao;
    private final String _settingName;

    protected SettingBase(RuntimeExceptionDao<Setting, String> settingsDao, String settingName) {

        _settingsDao = settingsDao;
        _settingName = settingName;
    }

    protected String getSettingValue() {

        return this.getSetting().getValue();
    }

    protected void updateSetting(String newValue) {
        Setting setting = this.getSetting();
        setting.setValue(newValue);
        // The cached object is changed first and then the whole row is updated, so this instance
        // sees the new value without reloading it.
        _settingsDao.update(setting);
    }

    private Setting getSetting() {
        // The setting row is loaded once and cached.
        if (_setting == null)
            _setting = _settingsDao.queryForId(_settingName);

        return _setting;
    }
}
