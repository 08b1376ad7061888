/*
 * Shows each HourlyListData of a list as one line of text built from five of its values.
 */
package com.belsalio.billetcutting.billetcutting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsalio.billetcutting.R;

import java.util.ArrayList;

/**
 * One row per hourly entry added on CuttingHourlyActivity, showing its values.
 */
public class HourlyAdapter extends ArrayAdapter<HourlyListData>
{
	private ArrayList<HourlyListData> objects;

	public HourlyAdapter(Context context, ArrayList<HourlyListData> objects)
	{
		// The same list goes to ArrayAdapter and to objects, so add, remove or clear on the
		// adapter change what getView and getallrecords see.
		super(context, R.layout.textview, objects);
		this.objects = objects;
	}

	public ArrayList<HourlyListData> getallrecords()
	{
		return objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.textview, parent, false);
		// For 20 billets, Dia 50.0, Length 1.0, Trim 0.1 and Weight 15.0 the line reads "Billets
		// 20  Dia 50.0  Length 1.0  Trim 0.1  Weight 15.0".
		HourlyListData data = objects.get(position);
		((TextView) convertView.findViewById(R.id.text1)).setText("Billets " + data.getNoOfBillets()
				+ "  Dia " + data.getActualDim() + "  Length " + data.getActualLength()
				+ "  Trim " + data.getTrimLength() + "  Weight " + data.getActualWeight());
		return convertView;
	}
}
