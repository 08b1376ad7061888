package com.belsalio.billetcutting.baselibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.belsalio.billetcutting.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * AutoCompleteTextView whose layout can name a method (View, int, long) of its screen for a picked
 * suggestion (app:onItemClick), mark it mandatory (app:mandatory), and name the WSPSAPI method and
 * column its suggestions load from (app:sourceMethod, app:sourceColumn).
 */
public class cCtrlAutoTextView extends AutoCompleteTextView {
	public boolean mBlMandatory;
	private String mStrSourceMethod, mStrSourceColumn;

	public cCtrlAutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray lAttrs = context.obtainStyledAttributes(attrs, R.styleable.cCtrlAutoTextView);
		mBlMandatory = lAttrs.getBoolean(R.styleable.cCtrlAutoTextView_mandatory, false);
		// Used only by setAdapter(Context, int). Null when the layout leaves them out.
		mStrSourceMethod = lAttrs.getString(R.styleable.cCtrlAutoTextView_sourceMethod);
		mStrSourceColumn = lAttrs.getString(R.styleable.cCtrlAutoTextView_sourceColumn);
		final String lStrHandler = lAttrs.getString(R.styleable.cCtrlAutoTextView_onItemClick);
		lAttrs.recycle();
		if (lStrHandler != null) {
			setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The handler receives this field, not the clicked row, so one public
						// (View, int, long) method can tell fields apart.
						getContext().getClass().getMethod(lStrHandler, View.class, int.class, long.class).invoke(getContext(), cCtrlAutoTextView.this, position, id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// A single suggestion is shown in the field straight away
	public void setAdapter(Context context, int layoutId, List<String> items) {
		setAdapter(new ArrayAdapter<String>(context, layoutId, items));
		if (items.size() == 1) {
			// Passing false keeps the filter from reopening the dropdown for the filled-in value.
			setText(items.get(0), false);
		}
	}

	// Loads the suggestions from the sourceColumn of each row of the sourceMethod's reply
	public void setAdapter(Context context, int layoutId) {
		List<String> items = new ArrayList<String>();
		try {
			// Any failure, such as no reply, no Data, or a missing column, is printed. Rows read
			// before it are kept, and the adapter is set even when the list is empty.
			JSONArray rows = WSPSAPI.Instance().GetData(mStrSourceMethod).getJSONArray("Data");
			for (int i = 0; i < rows.length(); i++) {
				items.add(rows.getJSONObject(i).getString(mStrSourceColumn));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setAdapter(context, layoutId, items);
	}
}
