/*
 * Gives every TextView inflated from a layout the medium face loaded from the app's assets.
 */
package com.belsalio.billetcutting.baselibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belsalio.billetcutting.billetcutting.Constants;

/**
 * TextView in the app's bundled text face.
 */
public class CustomText extends TextView {
	/**
	 * Only the layout-inflation constructor exists, so code cannot build this view from a context
	 * alone.
	 */
	public CustomText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.Dosis_Medium));
	}
}
