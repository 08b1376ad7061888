package com.belsalio.billetcutting.billetcutting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner of the rod screen's layout (R.id.my_spin).
 */
public class MultipleSelectionSpinner extends Spinner {
    /**
     * Only the two-argument constructor exists, the one layout inflation calls.
     */
    public MultipleSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
