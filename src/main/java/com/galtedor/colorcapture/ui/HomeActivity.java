/*
 * Home screen that sends each button tap to another screen and, at most once per creation, offers
 * a rating prompt. onCreate builds an AppRatingDialog, whose constructor reads and updates the
 * stored rating counter right away and keeps the answer. onResume then shows the dialog only if
 * that answer was true. Choosing to rate or declining turns the counter off in the settings
 * database, while "remind later" leaves it running so a later creation of this activity can ask
 * again.
 */
package com.galtedor.colorcapture.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.galtedor.colorcapture.Const;
import com.galtedor.colorcapture.database.Setting;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.model.settings.RatingCounterSetting;
import com.galtedor.colorcapture.ui.extensions.BindingFragmentActivity;
import com.galtedor.colorcapture3.R;
import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * Button handlers below are public, take a View and are named by layout click attributes, so
 * renaming one means changing the layout too.
 */
public class HomeActivity extends BindingFragmentActivity {

    private AppRatingDialog _appRatingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The rating decision is made here, once per creation, because the constructor updates the
        // counter; doing it in onResume would count every return to this screen.
        _appRatingDialog = new AppRatingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, but the flag is cleared on the first show, so coming back from the
        // store or another screen does not raise the dialog again.
        _appRatingDialog.showIfNecessary();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added to the menu here.
        return true;
    }

    public void onButtonCaptureMenu(View view){
        Intent intent = new Intent(this,CaptureMenuActivity.class);
        startActivity(intent);
    }

    public void onButtonFavorites(View view){
        Intent intent = new Intent(this,FavoritesActivity.class);
        startActivity(intent);
    }

    public void onButtonCollections(View view){
        Intent intent = new Intent(this,CollectionsActivity.class);
        startActivity(intent);
    }

    public void onButtonProducts(View view){
        Intent intent = new Intent(this,ProductsActivity.class);
        startActivity(intent);
    }

    public void onButtonTutorial(View view){
        // This activity finishes before the tutorial starts, so Back from the tutorial does not
        // return to this instance.
        finish();
        Intent intent = new Intent(this,TutorialActivity.class);
        startActivity(intent);
    }

    public void onStoreFinder(View view){
        // Opens an external web page with whatever app handles ACTION_VIEW for the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.store-finder.example/paint-stores"));
        startActivity(intent);
    }

    public void onSearch(View view){
        Intent intent = new Intent(this,SearchActivity.class);
        startActivity(intent);
    }


    /**
     * Decides whether the app rating dialog should be shown and displays it.
     */
    private class AppRatingDialog {
        /**
         * Set once by the constructor and cleared by showIfNecessary or disableRatingCounter, so
         * the dialog appears at most once per activity instance.
         */
        private boolean _shouldShowAppRatingDialog;
        private Context _context;


        public AppRatingDialog(Context context) {
            _context = context;
            this._shouldShowAppRatingDialog = shouldShowShowAppRatingDialog();
        }

        public void showIfNecessary() {
            if (_shouldShowAppRatingDialog) {
                // Cleared before showing so a second call cannot stack a second dialog.
                _shouldShowAppRatingDialog = false;
                showAppRatingDialog();
            }
        }


        /**
         * Updates the rating counter and asks it whether the dialog is due.
         *
         * @return true if required to show the app rating dialog, false otherwise
         */
        private boolean shouldShowShowAppRatingDialog() {
            // The helper is released in finally even if the DAO throws; RuntimeExceptionDao
            // reports database errors as unchecked exceptions, so there is no catch and such an
            // error propagates out of onCreate.
            ApplicationDatabaseHelper appDb = null;
            try {
                appDb = ApplicationDatabaseHelper.getHelper(_context);
                RuntimeExceptionDao<Setting, String> settingDao = appDb.getSafeSettingsDao();
                RatingCounterSetting ratingSetting = new RatingCounterSetting(settingDao);
                // The counter is updated before it is asked, so the count for this launch is
                // already included in the decision.
                ratingSetting.updateRatingCounter();
                return ratingSetting.shouldShowRating();
            } finally {
                if (appDb != null) appDb.close();
            }
        }

        private void disableRatingCounter() {
            // Clears the in-memory flag as well as the stored counter.
            _shouldShowAppRatingDialog = false;
            ApplicationDatabaseHelper appDb = null;
            try {
                appDb = ApplicationDatabaseHelper.getHelper(_context);
                RuntimeExceptionDao<Setting, String> settingDao = appDb.getSafeSettingsDao();
                RatingCounterSetting ratingSetting = new RatingCounterSetting(settingDao);
                ratingSetting.disableRatingCounter();
            } finally {
                if (appDb != null) appDb.close();
            }
        }

        /**
         * Displays the dialog asking if the user wants to rate the app, show a reminder later or not
         * to rate.
         * Listens to user input and acts accordingly
         */
        private void showAppRatingDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            // Add the buttons
            builder.setMessage(R.string.apprating_dialog_message)
                    .setTitle(R.string.apprating_dialog_title)
                    .setPositiveButton(R.string.apprating_dialog_ratenow, new DialogInterface.OnClickListener() {
                        // startActivity here is the enclosing HomeActivity's method, reached
                        // through the inner class's outer instance.
                        public void onClick(DialogInterface dialog, int id) {
                            // User chose to rate now
                            disableRatingCounter();
                            // Turns the counter off before leaving for the store, so the prompt
                            // stays off even if the user never rates.
                            Intent openPlayStoreIntent = new Intent(Intent.ACTION_VIEW);
                            openPlayStoreIntent.setData(Const.PLAY_STORE_URL);
                            startActivity(openPlayStoreIntent);
                        }
                    })
                    .setNeutralButton(R.string.apprating_dialog_remindLater, null)
                    .setNegativeButton(R.string.apprating_dialog_nothanks, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User declined to rate
                            disableRatingCounter();
                        }
                    });
            AlertDialog dialog = builder.create();
            // Set other dialog properties
            dialog.setCanceledOnTouchOutside(false);
            // Show the AlertDialog
            dialog.show();
        }

    }
}
