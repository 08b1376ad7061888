/*
 * Offers Component suggestions to an auto-complete field by their ItemCodeDesc. allObjects keeps
 * the full list and objects holds the current filter result. getCount, getItem and getView all
 * read objects instead of ArrayAdapter's own list.
 */
package com.belsalio.billetcutting.billetcutting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.belsalio.billetcutting.R;

import java.util.ArrayList;

/**
 * Component suggestions by ItemCodeDesc; the filter keeps the components whose ItemCodeDesc
 * contains the typed text in any case, and getItem reads the filtered list.
 */
public class NewAssemblyLineAdapter extends ArrayAdapter<Component>
{
	private ArrayList<Component> allObjects;
	private ArrayList<Component> objects;

	public NewAssemblyLineAdapter(Context context, ArrayList<Component> objects)
	{
		// No list goes to ArrayAdapter, so its add, remove and clear act on an empty list that
		// these overrides never read.
		super(context, R.layout.textview);
		this.allObjects = objects;
		this.objects = objects;
	}

	@Override
	public int getCount()
	{
		return objects.size();
	}

	@Override
	public Component getItem(int position)
	{
		return objects.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.textview, parent, false);
		((TextView) convertView.findViewById(R.id.text1)).setText(objects.get(position).getItemCodeDesc());
		return convertView;
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				// A null or empty constraint becomes "", which every ItemCodeDesc contains, so the
				// full list comes back; typing "rod" also keeps "ROD-12 Bar", since both sides are
				// lowercased.
				String typed = constraint == null ? "" : constraint.toString().toLowerCase();
				ArrayList<Component> found = new ArrayList<Component>();
				for (Component component : allObjects)
				{
					if (component.getItemCodeDesc().toLowerCase().contains(typed))
						found.add(component);
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Filtering runs off the UI thread and builds a new list, so objects is replaced
				// only here, on the UI thread.
				objects = (ArrayList<Component>) results.values;
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue)
			{
				// Puts a picked component's ItemCodeDesc into the field as its text.
				return ((Component) resultValue).getItemCodeDesc();
			}
		};
	}
}
