/*
 * Reports whether the app is on its first run. The IsFirstUsage row is read only when the first
 * instance in the process is built. If it holds "Y", it is written back as "N" at once, so only
 * this run of the process sees true.
 */
package com.galtedor.colorcapture.model.settings;

import com.galtedor.colorcapture.database.Setting;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class FirstUsageSetting extends SettingBase {

    // Shared by all instances: the setting is read and reset only once per process.
    private static boolean isFirstUsage;
    private static boolean alreadyRead;

    public FirstUsageSetting(RuntimeExceptionDao<Setting, String> settingsDao) {

        super(settingsDao, "IsFirstUsage");
        readAndUpdateValue();
    }

    public boolean isFirstUsage() {

        return isFirstUsage;
    }

    private synchronized void readAndUpdateValue() {

        // Later instances skip the database and keep the static answer from the first read, even
        // if the row changes afterwards.
        if (alreadyRead)
            return;

        alreadyRead = true;

        String settingValue = getSettingValue();
        isFirstUsage = dbTrue.equals(settingValue);

        if (isFirstUsage)
            updateSetting(dbFalse);
    }
}
