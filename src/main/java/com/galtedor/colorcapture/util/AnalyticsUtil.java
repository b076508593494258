/*
 * Static wrappers that turn app events into FlurryAgent calls. start opens a session for a context
 * and turns on the agent's own verbose logging, and stop ends the session for that context, so the
 * tracking calls belong between them. Each track method builds a string-to-string parameter map
 * and logs a named event. Single-parameter events go through the private logEvent helper, while
 * database and product events build their two-entry maps directly. Throwables go to the agent's
 * error reporting instead of its event log.
 */
package com.galtedor.colorcapture.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galtedor.colorcapture.Const;
import com.galtedor.colorcapture.ui.viewmodel.ProductViewModel;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Class used for calling corresponding methods on analytics service.
 * Currently the class delegates related calls to Flurry service.
 * 
 */

public class AnalyticsUtil {

	// Events
	private static final String QR_CODE_SCANNED = "QR Code scanned";
	private static final String DOMINANT_COLORS_CALCULATION_FAIL = "Dominant colors calculation fail";
	private static final String DOMINANT_COLORS_CALCULATION = "Dominant colors calculation";
	private static final String VIEW_TRANSITION = "View transition";	
	private static final String DATABASE_UPDATED = "Database updated";
	private static final String PRODUCT_DETAILS_OPENED = "Product details opened";
	private static final String PRODUCT_FEATURES_OPENED = "Product features opened";
	
	// Parameter keys
	private static final String PARAMETER_CODE = "Code";
	private static final String PARAMETER_VIEW = "View";
	private static final String PARAMETER_TIME = "Time";
	private static final String PARAMETER_ERROR_MESSAGE = "Error message";

	/**
	 * Starts the analytics session.
	 * 
	 * @param context
	 *            Current activity context.
	 */
	public static void start(Context context) {
		FlurryAgent.onStartSession(context, Const.FLURRY_API_KEY);
		// These three settings make the agent write its own log output, including each logged
		// event, at verbose level.
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
	}

	/**
	 * Ends the session that start opened for the same context.
	 */
	public static void stop(Context context) {
		FlurryAgent.onEndSession(context);
	}

	/**
	 * Tracks that QR code has been scanned. Event is
	 * reported to Flurry with a "Code" parameter that holds the scanned QR code
	 * value.
	 * 
	 * @param code
	 *            Scanned QR code value.
	 */
	public static void trackQRCodeScanning(String code) {
		// String.valueOf turns a null code into the text "null", so the map never holds a null
		// value here.
		logEvent(QR_CODE_SCANNED, PARAMETER_CODE, String.valueOf(code));
	}
	
	/**
	 * Public entry point that only forwards to the private trackError.
	 */
	public static void trackException(Throwable e)
	{
		trackError(e);
	}
	
	public static void trackActivityTransition(Activity activity)
	{
		PackageManager packageManager = activity.getPackageManager();
		String activityLabel;
		
		try
		{
			// Reads the activity's declared label through the package manager, using its component
			// name with no extra flags.
			ActivityInfo info = packageManager.getActivityInfo(activity.getComponentName(), 0);
			activityLabel = info.loadLabel(packageManager).toString();
		}
		catch (Exception e)
		{
			// If the lookup throws for any reason, the simple class name of the running activity
			// is used as the view name instead.
			activityLabel = activity.getClass().getSimpleName();
		}
		
		// Counts a page view in addition to logging the named transition event.
		FlurryAgent.onPageView();
		logEvent(VIEW_TRANSITION, PARAMETER_VIEW, activityLabel);
	}
	
	public static void trackDatabaseUpdated(String type, float version)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("Database", String.valueOf(type));
		// The float is sent as text, so a version of 2 arrives as "2.0".
		params.put("Version", String.valueOf(version));
		FlurryAgent.logEvent(DATABASE_UPDATED, params);
	}
	
	public static void trackDominantColorsCalculationTime(long time)
	{
		// The time is sent as decimal text in whatever unit the caller measured.
		logEvent(DOMINANT_COLORS_CALCULATION, PARAMETER_TIME, String.valueOf(time));		
	}
	
	public static void trackDominantColorsCalculationFail(String message)
	{
		// The message is stored as given, so a null message goes into the map as a null value.
		logEvent(DOMINANT_COLORS_CALCULATION_FAIL, PARAMETER_ERROR_MESSAGE, message);		
	}
	
	public static void trackProductDetailsOpened(ProductViewModel model, boolean onlyFeatures)
	{				
		Map<String, String> params = new HashMap<String, String>();
		// Both observable values pass through String.valueOf, so a missing name or id is sent as
		// "null"; the model itself must not be null.
		params.put("Name", String.valueOf(model.Name.get()));
		params.put("Code", String.valueOf(model.ProductId.get()));
		// onlyFeatures picks which of the two event names is logged with the same parameters.
		FlurryAgent.logEvent(onlyFeatures ? PRODUCT_FEATURES_OPENED : PRODUCT_DETAILS_OPENED, params);
	}
	
	private static void logEvent(String event, String parameterKey, String parameterValue) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(parameterKey, parameterValue);
		FlurryAgent.logEvent(event, params);
	}
	
	private static void trackError(Throwable e)
	{
		// The error id is the throwable's hash code as text, and the class field uses
		// Class.toString, which yields text such as "class java.io.IOException".
		FlurryAgent.onError(e.hashCode()+"", e.toString(), e.getClass().toString());
	}
}
