/*
 * Lists batches fetched from the server, grouped by machine, and forwards a tapped batch to the
 * screen that opened this list. The caller names itself in the "LaunchActivity" extra. That one
 * string picks the title in onCreate, the procedure and status filter in GetBatchesList, and the
 * target screen in the child-click handler, so the three if-chains must stay in step.
 * GetBatchesList fills mJsnArrBatches on a background thread. Its onPostExecute then builds the
 * header list and per-machine maps that back both the ExpandableListView and the click lookup,
 * while pDialog is shared between the task and onDestroy.
 */
package com.belsalio.billetcutting.billetcutting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;
import com.belsalio.billetcutting.baselibrary.GlVars;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;
import com.belsalio.billetcutting.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchList_Activity extends DashBoardActivity
{
	/**
	 * Simple class name of the calling screen, read from the "LaunchActivity" extra; every branch
	 * in this class compares against it case-insensitively, so a missing extra makes onCreate
	 * throw on its first comparison.
	 */
	private String mStrLaunchActivitiy;
	private boolean mBlIsEditMode = false;
	private ExpandableListView mLvBatches;	
	private ProgressDialog pDialog;
	/**
	 * Machine names in first-seen order; the index in this list is the group position shown in the
	 * list view.
	 */
	private ArrayList<String> mLstHeaderList;
	/**
	 * Per machine, the Status of each batch, kept at the same index as its batch number in
	 * mDctChildList.
	 */
	private HashMap<String, List<String>> mDctBatchStatuses;
	/**
	 * Per machine, batch numbers in row order; the index in each list is the child position within
	 * that group.
	 */
	private HashMap<String, List<String>> mDctChildList;
	/**
	 * Whole server row per batch number, handed on to the next screen as JSON text; a repeated
	 * batch number keeps only the last row.
	 */
	private HashMap<String, JSONObject> mDctBatchDetails;
	
	/**
	 * Stays null unless the server call answered "Success"; onPostExecute reads null as a failed
	 * fetch.
	 */
	private JSONArray mJsnArrBatches;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_batch_list_);
		
		mStrLaunchActivitiy = getIntent().getStringExtra("LaunchActivity");
		
		// Default title, kept when the caller matches none of the names below.
		String strTitle = "Sub Menu";
		if(mStrLaunchActivitiy.equalsIgnoreCase(BtachStartActivity.class.getSimpleName()))
			strTitle = "Batches To Start";
		else if(mStrLaunchActivitiy.equalsIgnoreCase(CuttingHourlyActivity.class.getSimpleName()) ||
				mStrLaunchActivitiy.equalsIgnoreCase(BatchEndActivity.class.getSimpleName()) ||
				mStrLaunchActivitiy.equalsIgnoreCase(ConsumeRodActivity.class.getSimpleName()) ||
				mStrLaunchActivitiy.equalsIgnoreCase(ConsumablesListviewActivity.class.getSimpleName()) ||
				mStrLaunchActivitiy.equalsIgnoreCase(LossesActivity.class.getSimpleName())) 
			strTitle = "Running Batches";
		else if(mStrLaunchActivitiy.equalsIgnoreCase(PreviousActivity.class.getSimpleName()))
			strTitle = "End Batches";
		setHeader(strTitle, true, true);
		
		mLvBatches = (ExpandableListView) findViewById(R.id.lvBatches);
		// Returning false leaves the click unconsumed, so the list still expands or collapses the
		// group itself.
		mLvBatches.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});
		
			   
	     mLvBatches.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	          @Override
	          public void onGroupExpand(int groupPosition) {            
	               LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	               convertView = inflater.inflate(R.layout.expandablelistviewgroup,null);
	               ImageView i = (ImageView) convertView.findViewById(R.id.imgvw);
	               i.setImageResource(R.drawable.ic_launcher);
	          }
	     });
	     mLvBatches.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
	          @Override
	          public void onGroupCollapse(int groupPosition) {
	               LayoutInflater inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	               convertView= inflater.inflate(R.layout.expandablelistviewgroup, null);
	               ImageView i = (ImageView) convertView.findViewById(R.id.imgvw);
	               i.setImageResource(R.drawable.ic_launcher);
	          }
	     });
		
		mLvBatches.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
		{	
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) 
			{
				try
				{
					// Group and child positions map back through the same lists the adapter was
					// built from, so a tap resolves to a batch number and then to its full row.
					String strMachineName = mLstHeaderList.get(groupPosition);
					String strBatchNo = mDctChildList.get(strMachineName).get(childPosition);
					
					JSONObject jsnObj = mDctBatchDetails.get(strBatchNo);
					// Each branch sends the full row as a JSON string under "JsnBatchDetails";
					// CLEAR_TOP reuses an instance of the target already in the task, and finish
					// drops this list so back does not return to it.
					if(mStrLaunchActivitiy.equalsIgnoreCase(BtachStartActivity.class.getSimpleName()))
					{
						Intent intent = new Intent(BatchList_Activity.this, BtachStartActivity.class);
						intent.putExtra("JsnBatchDetails", jsnObj.toString());
			
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
						finish();
					}
					else if(mStrLaunchActivitiy.equalsIgnoreCase(CuttingHourlyActivity.class.getSimpleName()))
					{
						Intent intent = new Intent(BatchList_Activity.this, CuttingHourlyActivity.class);						
						intent.putExtra("JsnBatchDetails", jsnObj.toString());

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
						finish();
					}
					else if(mStrLaunchActivitiy.equalsIgnoreCase(BatchEndActivity.class.getSimpleName()))
					{
						Intent intent = new Intent(BatchList_Activity.this, BatchEndActivity.class);
						intent.putExtra("JsnBatchDetails", jsnObj.toString());

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
						finish();
					}
					else if(mStrLaunchActivitiy.equalsIgnoreCase(ConsumeRodActivity.class.getSimpleName()))
					{
						Intent intent = new Intent(BatchList_Activity.this, ConsumeRodActivity.class);
						intent.putExtra("JsnBatchDetails", jsnObj.toString());

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
						finish();			
					}	
					else if(mStrLaunchActivitiy.equalsIgnoreCase(ConsumablesListviewActivity.class.getSimpleName()))
					{
						Intent intent = new Intent(BatchList_Activity.this, ConsumablesListviewActivity.class);
						intent.putExtra("JsnBatchDetails", jsnObj.toString());

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
						finish();			
					}
					else if(mStrLaunchActivitiy.equalsIgnoreCase(LossesActivity.class.getSimpleName()))
					{
						Intent intent = new Intent(BatchList_Activity.this, LossesActivity.class);
						// Losses also gets the group header, which is the machine name, under
						// "MachineCode", plus "FrstVar" set to "0".
						intent.putExtra("FrstVar", "0");
						intent.putExtra("JsnBatchDetails", jsnObj.toString());
						intent.putExtra("MachineCode", strMachineName);

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
						finish();			
					}
					else if(mStrLaunchActivitiy.equalsIgnoreCase(PreviousActivity.class.getSimpleName()))
					{
						
					}
				}
				catch(Exception ex)
				{
					// Any failure, such as a tap before the lists exist, is only logged, and the
					// tap still falls through to default handling.
					ex.printStackTrace();
				}
				
				return false;
			}
		});
		
		mLvBatches.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
	          @Override
	          public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	          {	        	      	        	
	          }
	      });
		
		// The fetch starts on every creation; the list stays empty until onPostExecute sets the
		// adapter.
		new GetBatchesList().execute();	
	}
	
	private class GetBatchesList extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Not cancelable, so the screen is blocked until onPostExecute dismisses it.
			pDialog = new ProgressDialog(BatchList_Activity.this);
			pDialog.setMessage("Fetching Batches List Please Wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				String strProcName = "";
				String [] arrProcParams = new String[]{};
				Object [] arrProcValues = new Object[]{};
				
				// Only the batch-start caller uses the schedule procedure with the new-status
				// filter; the running-batch callers share one query and the previous-batches
				// caller asks for completed ones. The status constant is wrapped in single quotes,
				// and the second value is a fixed condition, both sent as filter text.
				if(mStrLaunchActivitiy.equalsIgnoreCase(BtachStartActivity.class.getSimpleName()))
				{
					strProcName = "EMKNGetScheduleDetails";
					arrProcParams = new String[]{"pStrScheduleFilter","pStrAddnFilter"};
					arrProcValues = new Object[]{"'" + GlVars.BATCH_STATUS_NEW + "'", "sb.OprCode = 'CUO'"};
				}
				else if(mStrLaunchActivitiy.equalsIgnoreCase(CuttingHourlyActivity.class.getSimpleName()))
				{
					strProcName = "EMKNGetBatchDetails";
					arrProcParams = new String[]{"pStrBatchFilter","pStrAddnFilter"};
					arrProcValues = new Object[]{"'" + GlVars.BATCH_STATUS_RUNNING + "'", "sb.OprCode = 'CUO'"};
				}
				else if(mStrLaunchActivitiy.equalsIgnoreCase(BatchEndActivity.class.getSimpleName()))
				{
					strProcName = "EMKNGetBatchDetails";
					arrProcParams = new String[]{"pStrBatchFilter","pStrAddnFilter"};
					arrProcValues = new Object[]{"'" + GlVars.BATCH_STATUS_RUNNING + "'", "sb.OprCode = 'CUO'"};
				}
				else if(mStrLaunchActivitiy.equalsIgnoreCase(ConsumeRodActivity.class.getSimpleName()))
				{
					strProcName = "EMKNGetBatchDetails";
					arrProcParams = new String[]{"pStrBatchFilter","pStrAddnFilter"};
					arrProcValues = new Object[]{"'" + GlVars.BATCH_STATUS_RUNNING + "'", "sb.OprCode = 'CUO'"};
				}
				else if(mStrLaunchActivitiy.equalsIgnoreCase(ConsumablesListviewActivity.class.getSimpleName()))
				{
					strProcName = "EMKNGetBatchDetails";
					arrProcParams = new String[]{"pStrBatchFilter","pStrAddnFilter"};
					arrProcValues = new Object[]{"'" + GlVars.BATCH_STATUS_RUNNING + "'", "sb.OprCode = 'CUO'"};
				}
				else if(mStrLaunchActivitiy.equalsIgnoreCase(LossesActivity.class.getSimpleName()))
				{
					strProcName = "EMKNGetBatchDetails";
					arrProcParams = new String[]{"pStrBatchFilter","pStrAddnFilter"};
					arrProcValues = new Object[]{"'" + GlVars.BATCH_STATUS_RUNNING + "'", "sb.OprCode = 'CUO'"};
				}
				else if(mStrLaunchActivitiy.equalsIgnoreCase(PreviousActivity.class.getSimpleName()))
				{
					strProcName = "EMKNGetBatchDetails";
					arrProcParams = new String[]{"pStrBatchFilter","pStrAddnFilter"};
					arrProcValues = new Object[]{"'" + GlVars.BATCH_STATUS_COMPLETED + "'", "sb.OprCode = 'CUO'"};
				}			
				
				if(strProcName != "")
				{
					// A response whose Status is not "Success", or any exception here, leaves
					// mJsnArrBatches null.
					JSONObject jsnServerData = WSPSAPI.Instance().GetData(strProcName, arrProcParams, arrProcValues);
				
					if(jsnServerData.getString("Status").equalsIgnoreCase("Success"))
					{
							mJsnArrBatches  = jsnServerData.getJSONArray("Data");
					}
				}						
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// Dismissed before the try so every outcome below, including an exception, ends with
			// the dialog closed.
			if(pDialog.isShowing())
				pDialog.dismiss();
			
			try
			{
				// Three outcomes: rows build the list, an empty array shows the no-records
				// message, and null (failed or skipped call) shows the problem message.
				if(mJsnArrBatches != null && mJsnArrBatches.length() > 0)
				{
					mLstHeaderList = new ArrayList<String>();
					mDctChildList = new HashMap<String, List<String>>();
					mDctBatchStatuses = new HashMap<String, List<String>>();
					mDctBatchDetails = new HashMap<String, JSONObject>();
						
					// Group batches under their machine name
					String strHeaderName = "";
					// Example: rows for machines A, A, B, A with batches 1 to 4 give headers [A,
					// B] and children A: [1, 2, 4], B: [3]. Consecutive rows of one machine skip
					// the contains check, and that check keeps A from being listed twice when it
					// comes back.
					for(int lRowCnt = 0 ; lRowCnt < mJsnArrBatches.length();lRowCnt++)
					{					
						JSONObject jsnObjData = mJsnArrBatches.getJSONObject(lRowCnt);
						
						String strMachineName = jsnObjData.getString("MachineName");
						
						if(!strMachineName.equalsIgnoreCase(strHeaderName))
						{
							if(!mLstHeaderList.contains(strMachineName))
								mLstHeaderList.add(strMachineName);	
							strHeaderName = strMachineName;
						}		
						
						// Both lists are created together, so status index i always belongs to
						// batch index i for that machine.
						if(!mDctChildList.containsKey(strHeaderName)) 
						{
							mDctChildList.put(strHeaderName, new ArrayList<String>());
							mDctBatchStatuses.put(strHeaderName, new ArrayList<String>());
						}
						
						String strBatchNo = jsnObjData.getString("BatchNo");
						mDctChildList.get(strHeaderName).add(strBatchNo);
						mDctBatchStatuses.get(strHeaderName).add(jsnObjData.getString("Status"));
						mDctBatchDetails.put(strBatchNo, jsnObjData);
					}
					
					// The adapter gets the same list and map objects the click handler reads, so
					// the shown layout and the lookup agree.
					ExpandableListViewAdapter listAdapter = new ExpandableListViewAdapter(BatchList_Activity.this, mLstHeaderList, mDctChildList, mDctBatchStatuses);
					mLvBatches.setAdapter(listAdapter);
				}
				else if(mJsnArrBatches != null && mJsnArrBatches.length() <= 0)		
					Toast.makeText(BatchList_Activity.this, "No Records Fetched From Server...", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(BatchList_Activity.this, "Problem In Fetching Data From Server...", Toast.LENGTH_LONG).show();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}		
	}
	
	
	/**
	 * A fetch still running when the screen goes takes its progress dialog down with it;
	 * onPostExecute then finds it no longer showing.
	 */
	@Override
	protected void onDestroy()
	{
		if(pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()	
	{
		// Back always opens the menu screen and drops this list, rather than returning to the
		// caller.
		startActivity(new Intent(BatchList_Activity.this,MenuActivity.class));
		finish();
	}
	
	/**
	 * Asks before leaving; YES only finishes this activity, and NO just closes the dialog.
	 */
	public void backButtonHandler() 
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Acme Industrial Co");
		adb.setMessage("Are you sure you want to leave the application?");
		adb.setIcon(R.drawable.ic_launcher);
		adb.setPositiveButton("YES",new AlertDialog.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				finish();
			}
		});
		
		adb.setNegativeButton("NO",new AlertDialog.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int i)
			{
				dialog.cancel();
			}
		});

		adb.show();
	}

	 View target;
	 /**
	  * Reassigned by the group expand and collapse listeners set up in onCreate.
	  */
	 View convertView;
	 BadgeView badge;
}
