/*
 * The TextView counterpart of the custom button: every constructor funnels into the three-argument
 * one, which sets the cached asset font except in the layout editor's edit mode.
 */
package com.meldano.figlmueller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FiglmuellerText extends TextView {

	public FiglmuellerText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FiglmuellerText(Context context) {
		this(context,null);
	}

	public FiglmuellerText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			setTypeface(FiglmuellerFont.typeface(context), Typeface.NORMAL);
		}
	}

}
