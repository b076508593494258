/*
 * Stores in the ShowTutorial row whether the tutorial should be shown, as "Y" or "N"; any other
 * stored text reads as not showing it.
 */
package com.galtedor.colorcapture.model.settings;

import com.galtedor.colorcapture.database.Setting;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class ShowTutorialSetting extends SettingBase {

    public ShowTutorialSetting(RuntimeExceptionDao<Setting, String> settingsDao) {

        super(settingsDao, "ShowTutorial");
    }

    public boolean shouldShowTutorial() {

        return dbTrue.equals(getSettingValue());
    }

    public void disableTutorial() {

        updateSetting(dbFalse);
    }

    public void enableTutorial() {
        updateSetting(dbTrue);
    }
}
