/*
 * Loads a properties resource once, in the constructor, and serves typed getters over its keys. A
 * failed read is only logged, and the getters then see whatever was loaded. A missing key returns
 * null from the two String getters. It makes getCheckNewVersionsMillis throw NumberFormatException
 * and makes getSaveDownloadsOnSDCard return false.
 */
package com.galtedor.colorcapture;

import android.content.Context;
import android.util.Log;

import com.galtedor.colorcapture3.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The content server settings, read from res/raw/downloadsettings
 * (a properties file).
 */
public class DownloadSettings {
	private final String TAG = DownloadSettings.class.getName();

	private Properties mSettings = new Properties();

	public DownloadSettings(Context context){
		InputStream input = context.getResources().openRawResource(R.raw.downloadsettings);
		try {
			mSettings.load(input);
		} catch (IOException e) {
			Log.e(TAG, "Error reading download settings", e);
		} finally {
			// The stream is closed even after a failed load, and a failure to close is ignored.
			try {
				input.close();
			} catch (IOException e) {
				// Ignore exception
			}
		}
	}

	public String getDownloadUrl(){
		return mSettings.getProperty("DownloadUrl");
	}

	public String getZipPassword(){
		return mSettings.getProperty("ZipPassword");
	}

	public long getCheckNewVersionsMillis(){
		// For example, a value of "60000" gives 60000L, while a missing or non-numeric value
		// throws NumberFormatException.
		return Long.parseLong(mSettings.getProperty("CheckNewVersionsMillis"));
	}

	public boolean getSaveDownloadsOnSDCard(){
		return Boolean.parseBoolean(mSettings.getProperty("SaveDownloadsOnSDCard"));
	}
}
