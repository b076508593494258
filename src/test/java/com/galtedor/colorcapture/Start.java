package com.galtedor.colorcapture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the app, with Robolectric as the host: launches the manifest's launcher activity as
 * the system would, runs its main looper until it opens the next screen, and prints that screen.
 * Run it with README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launched " + launch(intent));
        Intent next = null;
        // Stops once a screen has been started, or after 300 tries about 100 ms apart.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(100);
        }
        System.out.println("Showing " + launch(next));
    }

    private static String launch(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        // asSubclass throws ClassCastException if the component is not an Activity.
        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        return name;
    }
}
