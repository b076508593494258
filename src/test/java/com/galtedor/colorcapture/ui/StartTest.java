/*
 * Launches MainActivity twice with the package's launch intent. The first run must copy the three
 * database files into the app's databases folder and open the tutorial, and the second must open
 * Home. AsyncTasks run inline and Wi-Fi is reported as disconnected, so startup finishes within
 * the test. launch builds MainActivity, idles the looper and returns the class it started.
 */
package com.galtedor.colorcapture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galtedor.colorcapture.Locator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunCopiesDatabasesAndShowsTutorialNextRunOpensHome() {
        // MainActivity's AsyncTasks run in line; off Wi-Fi the update manager stays off the network
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The launcher entry resolves to MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        String[] databases = {"colors.sqlite", "products.sqlite", "application.sqlite"};
        // None of the databases exists before the first launch, so any copy must happen during it.
        for (String name : databases) assertFalse(database(name).exists());

        assertEquals(TutorialActivity.class.getName(), launch(launch));
        for (String name : databases) assertTrue(name, database(name).exists());
        // After the first run the repositories are loaded, with at least one color collection.
        assertFalse(Locator.getInstance().getPaintColorRepository().getAllCollections().isEmpty());
        assertNotNull(Locator.getInstance().getProductRepository());

        // The same intent, now with the databases in place, opens Home instead of the tutorial.
        assertEquals(HomeActivity.class.getName(), launch(launch));
    }

    private String launch(Intent intent) {
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity finishes itself after routing, on both runs.
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private File database(String name) {
        // Database files live under the app's data directory in databases/.
        return new File(app.getApplicationInfo().dataDir, "databases/" + name);
    }
}
