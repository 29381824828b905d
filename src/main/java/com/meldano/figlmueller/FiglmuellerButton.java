/*
 * A Button that applies the app's shared asset font: the shorter constructors delegate to the
 * three-argument one, which skips the font while the layout editor renders it in edit mode.
 */
package com.meldano.figlmueller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class FiglmuellerButton extends Button {

	public FiglmuellerButton(Context context)
	{
		this(context,null);
	}
	
	public FiglmuellerButton(Context context, AttributeSet attrs)
	{
		this(context, attrs,0);
	}
	
	public FiglmuellerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			setTypeface(FiglmuellerFont.typeface(context), Typeface.NORMAL);
		}
	}
	
	
}
