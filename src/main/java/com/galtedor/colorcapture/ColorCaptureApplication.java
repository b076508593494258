/*
 * Sets up process-wide state when the app starts. It wraps the default uncaught-exception handler,
 * initializes the binding library, and creates the one content update manager that the getter
 * hands out.
 */
package com.galtedor.colorcapture;

import android.app.Application;

import gueei.binding.Binder;

public class ColorCaptureApplication extends Application {

	private ContentUpdateManager mDatabaseUpdateManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		 
		Thread.setDefaultUncaughtExceptionHandler( new UnhandledExceptionHandler(defaultUEH));
		
		Binder.init(this);
		
		// The constructor only prepares paths and work items; its initialize() is not called here.
		mDatabaseUpdateManager = new ContentUpdateManager(getApplicationContext());
	}
	
	public ContentUpdateManager getDatabaseUpdateManager() {
		return mDatabaseUpdateManager;
	}
	
}
