package com.belsalio.billetcutting.baselibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.billetcutting.Constants;

/**
 * EditText in the app's bundled text face. app:onFocusChange names a method (View, boolean) of
 * its screen that is called on each focus change; app:mandatory marks it for CheckMandatory.
 */
public class CustomEditText extends EditText {
	/**
	 * Public so that DashBoardActivity.CheckMandatory can read it.
	 */
	public boolean mBlMandatory;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.createFromAsset(context.getAssets(), Constants.Dosis_Medium));
		TypedArray lAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
		mBlMandatory = lAttrs.getBoolean(R.styleable.CustomEditText_mandatory, false);
		// Read into a final local before recycle, so the listener still holds it afterwards.
		final String lStrHandler = lAttrs.getString(R.styleable.CustomEditText_onFocusChange);
		lAttrs.recycle();
		if (lStrHandler != null) {
			setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					try {
						// The handler is found by name at every focus change. getMethod sees only
						// public methods, so a private or misspelt handler is printed and skipped.
						getContext().getClass().getMethod(lStrHandler, View.class, boolean.class).invoke(getContext(), v, hasFocus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
