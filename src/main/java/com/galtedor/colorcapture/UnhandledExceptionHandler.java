package com.galtedor.colorcapture;

import com.galtedor.colorcapture.util.AnalyticsUtil;

/**
 * Reports uncaught exceptions to analytics and hands them on to the handler it wraps.
 */
public class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public UnhandledExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
		mDefaultHandler = defaultHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		AnalyticsUtil.trackException(ex);

		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
