/*
 * Drives the tutorial screen under Robolectric and checks that the pager and the dot picker beside
 * it follow each other both ways. It also checks that only the last page shows its button, and
 * that clicking it clears the stored tutorial flag, starts the home activity and finishes the
 * tutorial. After each action the main looper is flushed so posted work runs before the asserts.
 * The flag is read through a database helper opened and closed per read.
 */
package com.galtedor.colorcapture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galtedor.colorcapture.TestApp;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture.ui.view.DotPicker;
import com.galtedor.colorcapture3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gueei.binding.ViewAttribute;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void pagerAndDotsMoveTogetherAndGetStartedOpensHome() throws Exception {
        TestApp.loadData();
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorialPager);
        // The picker is found as the second child of the pager's parent, so this depends on the
        // layout placing it right after the pager.
        DotPicker dots = (DotPicker) ((ViewGroup) pager.getParent()).getChildAt(1);
        ViewAttribute<?, ?> selectedDot = dots.createViewAttribute("selectedIndex");
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        idle();
        assertEquals(1, selectedDot.get());

        // tap the third dot: the dots are centred, one dot size (the picker's height) apart
        float x = dots.getWidth() / 2f + dots.getHeight();
        dots.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, dots.getHeight() / 2f, 0));
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selectedDot.get());

        // only the last page shows "get started"
        List<View> shown = new ArrayList<View>();
        // Only page views the pager currently holds are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.tutorialButton);
            if (button.getVisibility() == View.VISIBLE) shown.add(button);
        }
        assertEquals(1, shown.size());
        // Checking the flag is still true here shows that the click is what clears it.
        assertTrue(showTutorial(activity));
        shown.get(0).performClick();
        idle();

        assertFalse(showTutorial(activity));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * The helper is closed in finally, so each read releases the database even when it throws.
     */
    private static boolean showTutorial(Context context) throws Exception {
        ApplicationDatabaseHelper db = ApplicationDatabaseHelper.getHelper(context);
        try {
            return db.getSettingsDao().getShowTutorial();
        } finally {
            db.close();
        }
    }

    private static void idle() {
        // Runs every task now queued on the main looper, so page-change and click callbacks have
        // taken effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
