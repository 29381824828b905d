/*
 * Loads the bundled font asset on first request and caches it in a static field reused by every
 * later caller.
 */
package com.meldano.figlmueller;

import android.content.Context;
import android.graphics.Typeface;

public class FiglmuellerFont {

	private static Typeface typeface = null;

	public static Typeface typeface(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/TrajanPro-Regular.ttf");
		}
		return typeface;
	}
}
