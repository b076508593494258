/*
 * Tracks when the database version was last checked and says whether the configured number of days
 * has passed since then. The date lives as "yyyy-MM-dd kk:mm" text in the LastVersionCheckDate
 * row. The constructor parses it once into a field, shouldCheckForUpdates reads that field, and
 * each setUpdate method changes the field and writes it back together.
 */
package com.galtedor.colorcapture.model.settings;

import com.galtedor.colorcapture.database.Setting;
import com.galtedor.colorcapture.util.CalendarCalculator;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseVersionCheckSetting extends SettingBase {

    private final static String failedDate = "2012-01-01 00:00";
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");

    private final Integer _daysBetweenUpdates;
    private Date _lastDatabaseVersionCheckDate;

    public DatabaseVersionCheckSetting(RuntimeExceptionDao<Setting, String> settingsDao) {
        // Uses a one-day interval between checks.
        this(settingsDao, 1);
    }

    public DatabaseVersionCheckSetting(RuntimeExceptionDao<Setting, String> settingsDao, Integer daysBetweenUpdates) {

        super(settingsDao, "LastVersionCheckDate");

        _daysBetweenUpdates = daysBetweenUpdates;

        try {

            // On a ParseException the trace is printed and the date field keeps its default of
            // null.
            _lastDatabaseVersionCheckDate = dateFormat.parse(this.getSettingValue());
        }
        catch (ParseException e) {

            e.printStackTrace();
        }
    }

    public boolean shouldCheckForUpdates() {

        // With the default interval of 1, this turns true once CalendarCalculator counts at least
        // one whole day since the last recorded date.
        return CalendarCalculator.daysFromDateToNow(_lastDatabaseVersionCheckDate) >= _daysBetweenUpdates;
    }

    public void setUpdateSuccess() {

        _lastDatabaseVersionCheckDate = new Date();
        this.updateSetting(dateFormat.format(_lastDatabaseVersionCheckDate));
    }

    public void setUpdateFailed() {

        try {

            // A fixed early date is recorded instead of the current time, so a failed check does
            // not push the next one back the way setUpdateSuccess does.
            _lastDatabaseVersionCheckDate = dateFormat.parse(failedDate);
        }
        catch (ParseException e) {

            e.printStackTrace();
        }

        this.updateSetting(dateFormat.format(_lastDatabaseVersionCheckDate));
    }
}
