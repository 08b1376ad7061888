/*
 * Gives every button inflated from a layout the semi-bold face loaded from the app's assets.
 */
package com.belsalio.billetcutting.baselibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.belsalio.billetcutting.billetcutting.Constants;

/**
 * Button in the app's bundled bold face.
 */
public class CustomButton extends Button {
	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A fresh Typeface is loaded from the assets for each button made.
		setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.Dosis_SemiBold));
	}
}
