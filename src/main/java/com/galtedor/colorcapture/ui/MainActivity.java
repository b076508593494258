/*
 * Start-up screen that prepares data in the background and then hands off to the first real
 * screen. DatabaseLoadingTask copies three database files off the UI thread; its onPostExecute,
 * back on the UI thread, calls onDatabaseAvailable. That initializes the update manager and starts
 * RepositoriesLoadingTask, which loads repositories through Locator. On success
 * onRepositoriesLoaded opens the tutorial or the home screen and finishes this activity; on
 * failure the activity just finishes.
 */
package com.galtedor.colorcapture.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.galtedor.colorcapture.ColorCaptureApplication;
import com.galtedor.colorcapture.Locator;
import com.galtedor.colorcapture.database.copier.DatabaseCopier;
import com.galtedor.colorcapture.database.dao.SettingDao;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture3.R;

import java.sql.SQLException;

public class MainActivity extends BindingFragmentActivity {

    private static final String TAG = MainActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DatabaseLoadingTask task = new DatabaseLoadingTask();
        // The activity is passed as the task parameter so the copier can use it as a Context.
        task.execute(this);
    }

    protected void onDatabaseAvailable() {
        // Initialize the database update manager
        ColorCaptureApplication application = (ColorCaptureApplication) getApplication();
        // Runs only after all three database files have been copied, since it is reached from the
        // copy task's onPostExecute.
        application.getDatabaseUpdateManager().initialize();

        RepositoriesLoadingTask task = new RepositoriesLoadingTask();
        task.execute(this);
    }

    protected void onRepositoriesLoaded() {
        Intent intent;
        // Show the tutorial if the stored setting asks for it
        if (shouldShowTutorial()) {
            intent = new Intent(this, TutorialActivity.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        startActivity(intent);
        // Finishing removes this start-up screen from the back stack, so Back from the next screen
        // does not return here.
        finish();

    }

    /**
     * Reads the stored flag and immediately writes it back as false, so the tutorial is chosen
     * only on the first successful read. On a SQLException the default true is kept, or the value
     * already read if only the write failed.
     */
    private boolean shouldShowTutorial(){
        ApplicationDatabaseHelper appDb = null;
        boolean showTutorial = true;
        try {
            appDb = ApplicationDatabaseHelper.getHelper(this);
            SettingDao settingDao = appDb.getSettingsDao();
            showTutorial = settingDao.getShowTutorial();
            settingDao.setShowTutoral(false);
        } catch (SQLException e) {
            Log.e(TAG, "Could not retrieve settings.", e);
        } finally {
            if (appDb != null) appDb.close();
        }
        return showTutorial;
    }

    private class DatabaseLoadingTask extends AsyncTask<Activity, Void, Activity> {

        @Override
        protected Activity doInBackground(Activity... parents) {
            // Only the first parameter is used; execute is called with exactly one activity.
            Activity parent = parents[0];
            createDatabasesIfNotExist(parent);
            return parent;
        }

        @Override
        protected void onPostExecute(Activity parent) {
            super.onPostExecute(parent);
            // The returned parent is ignored; the outer activity's method is called directly.
            onDatabaseAvailable();
        }



        private void createDatabasesIfNotExist(Activity parent) {
            // Copy the Colors database
            DatabaseCopier colorsDatabaseCopier = new DatabaseCopier(parent, "colors.sqlite");
            // Copied in the order colors, products, then application data; each runs to completion
            // before the next begins.
            colorsDatabaseCopier.createDatabase();

            // Copy the Products database
            DatabaseCopier productsDatabaseCopier = new DatabaseCopier(parent, "products.sqlite");
            productsDatabaseCopier.createDatabase();

            // Copy the Application Database (user data)
            DatabaseCopier applicationDatabaseCopier = new DatabaseCopier(parent, "application.sqlite");
            applicationDatabaseCopier.createDatabase();
        }
    }

    private class RepositoriesLoadingTask extends AsyncTask<Activity, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Activity... parents) {
            Activity parent = parents[0];
            try {
                Locator.getInstance().loadRepositories(parent);
            } catch (SQLException e) {
                Log.e(TAG, "Could not load repositories", e);
                // A load failure makes onPostExecute finish the activity without opening another
                // screen.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                onRepositoriesLoaded();
            } else {
                finish();
            }
        }
    }
}
