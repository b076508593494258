package com.galtedor.colorcapture;

import android.content.Context;

import com.galtedor.colorcapture.database.copier.DatabaseCopier;

import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;

/** Copies the bundled databases and loads the repositories as MainActivity does at start. */
public final class TestApp {
    public static Context loadData() throws SQLException {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"colors.sqlite", "products.sqlite", "application.sqlite"}) {
            new DatabaseCopier(context, name).createDatabase();
        }
        Locator.getInstance().loadRepositories(context);
        return context;
    }
}
