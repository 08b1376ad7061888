/*
 * Feeds an ExpandableListView with one group per machine name and, under it, one row per batch
 * number with that batch's status in brackets. Both maps are keyed by the names in machines. A
 * machine's batch and status lists are read at the same child index, so they must match in length
 * and order. The three collections are kept as passed, so later changes to them show only after
 * notifyDataSetChanged.
 */
package com.belsalio.billetcutting.billetcutting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belsalio.billetcutting.R;

import java.util.HashMap;
import java.util.List;

/**
 * Batches grouped by machine: a group per machine, its children the batch numbers with their
 * status, both lists of a machine at the same index.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter
{
	private Context context;
	private List<String> machines;
	private HashMap<String, List<String>> batchNos;
	private HashMap<String, List<String>> statuses;

	public ExpandableListViewAdapter(Context context, List<String> machines, HashMap<String, List<String>> batchNos, HashMap<String, List<String>> statuses)
	{
		this.context = context;
		this.machines = machines;
		this.batchNos = batchNos;
		this.statuses = statuses;
	}

	@Override
	public int getGroupCount()
	{
		return machines.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Every machine in machines must have a key in batchNos; an empty list gives a group with
		// no rows.
		return batchNos.get(machines.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return machines.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return batchNos.get(machines.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids are plain positions and hasStableIds is false, so the list view does not treat them
		// as lasting across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.expandablelistviewgroup, parent, false);
		((TextView) convertView.findViewById(R.id.txt_group)).setText(machines.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.textview, parent, false);
		// For machine M1 with batch B-10 at status 02 the row reads "B-10   (02)", with three
		// spaces before the bracket.
		String machine = machines.get(groupPosition);
		((TextView) convertView.findViewById(R.id.text1)).setText(batchNos.get(machine).get(childPosition) + "   (" + statuses.get(machine).get(childPosition) + ")");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
