// Stand-in for a third-party badge view, not the library itself: see the class comment.
package com.belsalio.billetcutting.readystatesoftware.viewbadger;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the third-party badge view the app once bundled: BatchList_Activity only declares
 * a field of it. Not the library itself.
 */
public class BadgeView extends TextView {
	public BadgeView(Context context) {
		super(context);
	}
}
