/*
 * Reads and writes the unit choice kept in the IsMetricSelected row: "Y" means metric, and any
 * other stored text counts as imperial.
 */
package com.galtedor.colorcapture.model.settings;

import com.galtedor.colorcapture.database.Setting;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class CalculatorUnitSetting extends SettingBase {

    public CalculatorUnitSetting(RuntimeExceptionDao<Setting, String> settingsDao) {
        super(settingsDao, "IsMetricSelected");

        // A stored "?" is turned into imperial during construction, so every later read sees "N"
        // instead.
        if ("?".equals(getSettingValue()))
            setImperialUnits();
    }

    public boolean metricUnitsSelected() {
        return dbTrue.equals(getSettingValue());
    }

    public boolean imperialUnitsSelected() {
        return ! metricUnitsSelected();
    }

    public void setMetricUnits() {
        updateSetting(dbTrue);
    }

    public void setImperialUnits() {
        updateSetting(dbFalse);
    }
}
