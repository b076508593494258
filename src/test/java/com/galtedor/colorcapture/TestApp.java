package com.galtedor.colorcapture;

import android.content.Context;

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
        for (String name : new String[] {"colors.sqlite", "products.sqlite", "application.sqlite"}) {
            new DatabaseCopier(context, name).createDatabase();
        }
        Locator.getInstance().loadRepositories(context);
        return context;
    }
}
