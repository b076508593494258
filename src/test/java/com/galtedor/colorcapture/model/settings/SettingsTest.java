/*
 * Drives each setting wrapper over the Settings table of a freshly copied application database and
 * reads the raw row back to see what it stores. setUp gets the helper only after loadData has
 * reset it, and takes its RuntimeExceptionDao; tearDown closes the helper. The rows are expected
 * to hold Y or N for flags, a number for the rating counter and for the versions, and a formatted
 * date string for the last version check.
 */
package com.galtedor.colorcapture.model.settings;

import static org.junit.Assert.*;

import com.galtedor.colorcapture.TestApp;
import com.galtedor.colorcapture.database.Setting;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Each setting class over its row of the bundled Settings table. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ApplicationDatabaseHelper db;
    private RuntimeExceptionDao<Setting, String> dao;

    @Before
    public void setUp() throws Exception {
        // loadData must run before getHelper, since it clears the helper singleton and copies the
        // bundled databases.
        db = ApplicationDatabaseHelper.getHelper(TestApp.loadData());
        dao = db.getSafeSettingsDao();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Returns a row's raw stored value, looked up by its setting name, which is the DAO's String
     * id.
     */
    private String row(String name) {
        return dao.queryForId(name).getValue();
    }

    @Test
    public void flagsReadAndWriteTheirRows() throws Exception {
        new ShowTutorialSetting(dao).disableTutorial();
        assertEquals("N", row("ShowTutorial"));

        // read once per process: the row is reset, the answer stays
        ReflectionHelpers.setStaticField(FirstUsageSetting.class, "alreadyRead", false);
        assertTrue(new FirstUsageSetting(dao).isFirstUsage());
        assertEquals("N", row("IsFirstUsage"));
        assertTrue(new FirstUsageSetting(dao).isFirstUsage());

        // The bundled row starts on imperial units; after setMetricUnits, a new instance reports
        // metric and the row holds Y.
        assertTrue(new CalculatorUnitSetting(dao).imperialUnitsSelected());
        new CalculatorUnitSetting(dao).setMetricUnits();
        assertTrue(new CalculatorUnitSetting(dao).metricUnitsSelected());
        assertEquals("Y", row("IsMetricSelected"));
    }

    @Test
    public void ratingCounterCountsDownShowsAndCanBeDisabled() {
        // Four updates (i = 1 to 4), each on a new instance, show no prompt; the fifth update
        // shows it, and after one more update the row reads 5.
        for (int i = 1; i < 5; i++) {
            RatingCounterSetting counter = new RatingCounterSetting(dao);
            counter.updateRatingCounter();
            assertFalse(counter.shouldShowRating());
        }
        RatingCounterSetting counter = new RatingCounterSetting(dao);
        counter.updateRatingCounter();
        assertTrue(counter.shouldShowRating());
        counter.updateRatingCounter();
        assertEquals("5", row("RatingCounter"));

        // Disabling stores -1; a later update leaves the row at -1, and the prompt stays hidden.
        new RatingCounterSetting(dao).disableRatingCounter();
        counter = new RatingCounterSetting(dao);
        counter.updateRatingCounter();
        assertFalse(counter.shouldShowRating());
        assertEquals("-1", row("RatingCounter"));
    }

    @Test
    public void databaseVersionsAndLastCheck() throws Exception {
        // Both version rows start at 1; setVersion rejects 0 with IllegalArgumentException.
        assertEquals(1, (int) new ColorsDatabaseVersionSetting(dao).getVersion());
        new ColorsDatabaseVersionSetting(dao).setVersion(3);
        assertEquals("3", row("ColorsDbVersion"));
        assertEquals(1, (int) new ProductsDatabaseVersionSetting(dao).getVersion());
        try {
            new ProductsDatabaseVersionSetting(dao).setVersion(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // the row starts in the milliseconds the live update check reads
        assertEquals(1356998400000L, (long) db.getSettingsDao().getLastVersionCheckDate());
        // setUpdateFailed stores a formatted date string with a fixed day, after which
        // shouldCheckForUpdates answers true; after setUpdateSuccess it answers false.
        new DatabaseVersionCheckSetting(dao).setUpdateFailed();
        assertTrue(row("LastVersionCheckDate").startsWith("2012-01-01 "));
        assertTrue(new DatabaseVersionCheckSetting(dao).shouldCheckForUpdates());
        new DatabaseVersionCheckSetting(dao).setUpdateSuccess();
        assertFalse(new DatabaseVersionCheckSetting(dao).shouldCheckForUpdates());
    }
}
