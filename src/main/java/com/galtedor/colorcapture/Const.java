/*
 * Holds app-wide static constants: an API key string and a store Uri parsed once when the class
 * loads. The class has no instances.
 */
package com.galtedor.colorcapture;

import android.net.Uri;

public final class Const {

	public static final String FLURRY_API_KEY = "COLORCAPTURE_FLURRY_API_KEY";

	public static final Uri PLAY_STORE_URL = Uri.parse("market://details?id=com.galtedor.colorcapture3");

	private Const() {
	}
}
