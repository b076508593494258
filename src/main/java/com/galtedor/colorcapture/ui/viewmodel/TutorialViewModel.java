/*
 * Runs a fixed three-page tutorial in a ViewPager, giving each page its own small model with an
 * image and a button shown only on the last page. Once postViewInflated has attached the pager,
 * SelectedIndex stays in step with it in both directions. Every page shares GetStartedClick, which
 * records that the tutorial should no longer be shown, opens HomeActivity and finishes this
 * activity.
 */
package com.galtedor.colorcapture.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.ui.HomeActivity;
import com.galtedor.colorcapture3.R;

import gueei.binding.Binder;
import gueei.binding.Command;
import gueei.binding.IObservable;
import gueei.binding.Observer;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

import java.sql.SQLException;
import java.util.Collection;

public class TutorialViewModel {
    private static final String TAG = TutorialViewModel.class.getName();
    /**
     * Page count read by the adapter, while TutorialPageViewModel treats index 2 as the last page.
     */
    public final IntegerObservable Count = new IntegerObservable(3);
    public final IntegerObservable SelectedIndex = new IntegerObservable(0);
    private final Activity activity;
    private ViewPager pager;
    private TutorialPagerAdapter pagerAdapter;
    public final Command GetStartedClick;

    public TutorialViewModel(Activity newActivity) {
        activity = newActivity;
        SelectedIndex.subscribe(onPageChanged);
        // Built in the constructor so it exists before the adapter creates any page that receives
        // it.
        GetStartedClick = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                onGetStartedClick();
            }
        };
    }

    /**
     * Navigation happens even when saving the setting fails, because markTutorialAsDone only logs
     * the SQLException.
     */
    private void onGetStartedClick() {
        markTutorialAsDone();
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The helper is closed in finally only when one was obtained, so if getHelper throws, appDb
     * stays null and nothing is closed.
     */
    private void markTutorialAsDone() {
        ApplicationDatabaseHelper appDb = null;
        try {
            appDb = ApplicationDatabaseHelper.getHelper(activity);
            appDb.getSettingsDao().setShowTutoral(false);
        } catch (SQLException e) {
            Log.e(TAG, "Could not set settings.", e);
        } finally {
            if (appDb != null) {
                appDb.close();
            }
        }
    }

    private Observer onPageChanged = new Observer() {
        @Override
        public void onPropertyChanged(IObservable<?> observable, Collection<Object> initiators) {
            if (pager != null) {
                // Animates to the new index, and before postViewInflated the pager is null so
                // changes are ignored.
                pager   .setCurrentItem(SelectedIndex.get(), true);
            }
        }
    };

    /**
     * Must run after the activity's layout is set so that tutorialPager can be found, and if it is
     * absent, no adapter or listener is attached. No initial setCurrentItem is needed because
     * SelectedIndex starts at 0, the pager's first page.
     */
    public void postViewInflated() {
        pager = (ViewPager) activity.findViewById(R.id.tutorialPager);
        if (pager != null) {
            pagerAdapter = new TutorialPagerAdapter();
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    SelectedIndex.set(position);
                }
            });
        }
    }

    private class TutorialPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Count.get();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh page model is created each time a page is instantiated, carrying the shared
            // command and the page index.
            TutorialPageViewModel viewModel = new TutorialPageViewModel(GetStartedClick, position);
            Binder.InflateResult result = Binder.inflateView(activity, R.layout.fragment_tutorial_page, container, false);
            View view = Binder.bindView(activity, result, viewModel);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
    }


    private class TutorialPageViewModel {
        public final Command ButtonClicked;
        public final BooleanObservable ButtonVisible;
        public final IntegerObservable ImageId;

        public TutorialPageViewModel(Command newButtonClicked, int pageIndex) {
            ButtonClicked = newButtonClicked;
            // Only index 2, the third page, shows the button.
            ButtonVisible = new BooleanObservable(pageIndex == 2);
            ImageId = new IntegerObservable();
            switch (pageIndex) {
                case 0:
                    ImageId.set(R.drawable.tutorial_1);
                    break;
                case 1:
                    ImageId.set(R.drawable.tutorial_2);
                    break;
                // Any index other than 0 or 1 falls through to the third image.
                default:
                    ImageId.set(R.drawable.tutorial_3);
            }
        }
    }


}
