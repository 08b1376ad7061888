/*
 * Shows a list of GetMachines as plain text rows, each showing the item's machine description, in
 * both the closed spinner view and its dropdown.
 */
package com.belsalio.billetcutting.billetcutting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MachinesAdapter extends ArrayAdapter<GetMachines> 
{
	private List<GetMachines> objects;
	private Context context;

	public MachinesAdapter(Context context, int textViewResourceId,List<GetMachines> objects) 
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
	}

	@Override
	public void add(GetMachines object) 
	{
		// Appends to the list given to the constructor without notifying observers, so a list on
		// screen changes only after notifyDataSetChanged is called.
		objects.add(object);
	}

	@Override
	public int getCount() 
	{
		return this.objects.size();
	}

	@Override
	public GetMachines getItem(int position) 
	{
		return this.objects.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	     // A new TextView is built on every call and convertView is ignored; padding is in pixels
	     // and text size in sp.
	     TextView text = new TextView(context);
		 text.setText(objects.get(position).getMachineDesc());
		 text.setPadding(10, 10, 10, 10);
	     text.setTextSize(20f);
		
		 return text;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		TextView text = new TextView(context);
		text.setText(objects.get(position).getMachineDesc());
		text.setPadding(10, 10, 10, 10);
		text.setTextSize(20f);
		
		return text;
	}
}
