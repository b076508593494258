package com.galtedor.colorcapture;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.galtedor.colorcapture.database.copier.DatabaseCopier;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/** Copies the bundled databases and loads the repositories as MainActivity does at start. */
public final class TestApp {
    public static Context loadData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a fresh process: drop the helper singleton an earlier test left open on its own database
        Field helper = ApplicationDatabaseHelper.class.getDeclaredField("helper");
        Field usageCounter = ApplicationDatabaseHelper.class.getDeclaredField("usageCounter");
        helper.setAccessible(true);
        usageCounter.setAccessible(true);
        helper.set(null, null);
        ((AtomicInteger) usageCounter.get(null)).set(0);
        // The databases are copied before loadRepositories reads them.
        for (String name : new String[] {"colors.sqlite", "products.sqlite", "application.sqlite"}) {
            new DatabaseCopier(context, name).createDatabase();
        }
        Locator.getInstance().loadRepositories(context);
        return context;
    }

    /** An app that answers ACTION_SEND, so the share chooser has a target. */
    public static void addShareTarget(Context context) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "com.example.mail.Send";
        info.activityInfo.packageName = "com.example.mail";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), info);
    }
}
