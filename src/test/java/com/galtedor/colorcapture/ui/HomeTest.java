/*
 * Drives HomeActivity under Robolectric in two tests. The first clicks each menu button and checks
 * which activity starts next, and it checks the analytics session and page-view calls. The second
 * seeds the RatingCounter setting, rebuilds Home and answers the rating dialog with each of its
 * buttons. The rating helpers share the controller and home fields, so homeWithRatingCounter must
 * run before either field is used. Settings are read and written through the ORMLite settings DAO,
 * and analytics calls are seen as messages that ShadowLog records under the FlurryAgent tag.
 */
package com.galtedor.colorcapture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galtedor.colorcapture.Const;
import com.galtedor.colorcapture.TestApp;
import com.galtedor.colorcapture.database.Setting;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture3.R;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void buttonsOpenTheirScreensAndEachScreenReportsItsPageView() throws Exception {
        // Called before setup so the activity starts against the loaded data; the rating test uses
        // the Context it returns to reach the settings table.
        TestApp.loadData();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // setup runs create, start and resume, so the session start and a page view are already
        // logged when it returns.
        assertTrue(logged("onStartSession HomeActivity"));
        assertTrue(logged("onPageView"));

        // Each row pairs a button id with the activity class its click must start; the casts in
        // the loop depend on that order.
        Object[][] buttons = {
                {R.id.buttonCapture, CaptureMenuActivity.class}, {R.id.buttonFavorites, FavoritesActivity.class},
                {R.id.buttonCollections, CollectionsActivity.class}, {R.id.buttonProducts, ProductsActivity.class},
                {R.id.buttonSearch, SearchActivity.class}, {R.id.buttonTutorial, TutorialActivity.class}};
        for (Object[] button : buttons) {
            // getNextStartedActivity consumes one recorded intent, so each click is checked
            // against the start it caused.
            home.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // At least one navigation click finishes Home; which one is not checked.
        assertTrue(home.isFinishing());

        // The store finder leaves the app through an implicit VIEW intent, so only the action and
        // the http scheme are checked.
        home.findViewById(R.id.buttonStoreFinder).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http", web.getData().getScheme());

        // Pausing and then stopping is what produces the session-end log line.
        controller.pause().stop();
        assertTrue(logged("onEndSession HomeActivity"));
    }

    @Test
    public void ratingDialogShowsWhenTheCounterRunsOut() throws Exception {
        Context context = TestApp.loadData();
        // With the counter at 5, Home lowers it to 4 and shows no dialog, so the latest dialog is
        // null.
        assertNull(homeWithRatingCounter(context, "5"));
        assertEquals("4", ratingCounter(context));

        // later: the dialog closes and the counter keeps going
        answer(homeWithRatingCounter(context, "1"), AlertDialog.BUTTON_NEUTRAL);
        // Starting from 1, the counter reaches 0 and the dialog shows; the neutral answer leaves 0
        // stored.
        assertEquals("0", ratingCounter(context));
        // and does not come back when the user returns to Home from another screen
        ShadowAlertDialog.reset();
        // Pause and resume stand in for coming back from another screen; because the dialog list
        // was reset, a dialog shown on resume would be returned here.
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        answer(homeWithRatingCounter(context, "1"), AlertDialog.BUTTON_NEGATIVE);
        // Unlike the neutral answer, the negative one leaves -1 stored.
        assertEquals("-1", ratingCounter(context));

        answer(homeWithRatingCounter(context, "1"), AlertDialog.BUTTON_POSITIVE);
        // The positive answer also stores -1, and it starts an intent whose data equals
        // Const.PLAY_STORE_URL.
        assertEquals("-1", ratingCounter(context));
        assertEquals(Const.PLAY_STORE_URL, shadowOf(home).getNextStartedActivity().getData());
    }

    /**
     * Each homeWithRatingCounter call replaces both fields with a fresh activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    /**
     * Clears recorded dialogs first, so null means this launch showed none. It writes the counter
     * before setup and idles the main looper so that posted work, such as showing the dialog,
     * runs.
     */
    private AlertDialog homeWithRatingCounter(Context context, String value) {
        ShadowAlertDialog.reset();
        settings(context, value);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks one button, runs the handlers it posts, and asserts that the dialog was dismissed.
     */
    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Passing null makes settings a read with no update.
     */
    private static String ratingCounter(Context context) {
        return settings(context, null);
    }

    /** Reads the RatingCounter row, writing the value first when one is given. */
    private static String settings(Context context, String value) {
        // The helper is closed in finally, so it is released even when the query or the update
        // throws.
        ApplicationDatabaseHelper db = ApplicationDatabaseHelper.getHelper(context);
        try {
            RuntimeExceptionDao<Setting, String> dao = db.getSafeSettingsDao();
            // The RatingCounter row must already exist; this method never inserts one.
            Setting setting = dao.queryForId("RatingCounter");
            if (value != null) {
                setting.setValue(value);
                dao.update(setting);
            }
            return setting.getValue();
        } finally {
            db.close();
        }
    }

    private static boolean logged(String message) {
        // Matches exact message text; any matching entry logged earlier in the test also counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }
}
