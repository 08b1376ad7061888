/*
 * Records a production-loss period against a batch, or in edit mode changes one already stored.
 * The batch JSON passed in the intent fills the header, and server lookups supply the latest
 * recorded loss start time and the loss minutes summed so far. In edit mode the batch's stored
 * losses are loaded into parallel lists and a map keyed by item serial number, and picking one
 * copies its reason, times and remarks into the form. The start and end buttons hold date-time
 * text; CalTime or RemarksOnGotFocus turns that text into minutes and sets mIntTimeCalculated,
 * which Submit needs before LossesNewEntry posts the entry. After a successful post, intent extras
 * decide whether MenuActivity opens or the screen just closes.
 */
package com.belsalio.billetcutting.billetcutting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.Commons;
import com.belsalio.billetcutting.baselibrary.CustomButton;
import com.belsalio.billetcutting.baselibrary.CustomEditText;
import com.belsalio.billetcutting.baselibrary.CustomText;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;
import com.belsalio.billetcutting.baselibrary.LoginInfo;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;
import com.belsalio.billetcutting.baselibrary.cCtrlAutoTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls inherited helpers such as setHeader, DateTimePickerShow, CheckMandatory, showAlertDialog
 * and the progress dialog methods without defining them here.
 */
public class LossesActivity extends DashBoardActivity
{
	private CustomText txt_BatchNo, txt_ScheduleNo, txt_SchdDate, txt_PartNo, txt_PartDesc, txt_Operation, txt_calculatetime, txt_TotalTime, txt_lossesreason, txt_IMEI, txt_EmpCode, txt_PlanQty, txt_BatchHourCreatedOn;
	private cCtrlAutoTextView spn_lossesreason, edt_Loss_Time_Selection;
	private CustomEditText txt_Remarks;
	private CustomButton btn_Time, btn_End, btn_Submit, btn_ShowAllLosses;
	
	/**
	 * Keys read from it are BatchNo, SchdBatchNo, BatchDate, PartNo, PartName, Operation and
	 * BatchId.
	 */
	private JSONObject mJsnBatchDet;
	private String StrStartTime, StrEndTime;
	
	private Commons common;
	/**
	 * Set once in onCreate from the server sum and only shown in txt_TotalTime.
	 */
	private long mLngTotalLossMin = 0;
	/**
	 * Stays "0" when no navigation extra is present, which sends both back and a successful submit
	 * to MenuActivity.
	 */
	private String mStrFstr = "0";
	/**
	 * Chooses the header text, loads the existing entries, skips the earliest-start check on
	 * submit, and switches the post to the update method.
	 */
	private boolean mBlIsEditMode;
	/**
	 * Stays null when the server returns blank text, and then the earliest-start check on submit
	 * is skipped.
	 */
	private Date mDtMaxLossTime;
	/**
	 * Serial of the entry last picked from the edit list, sent as ItemSrNo on update; it stays 0
	 * until an entry is picked.
	 */
	private int mIntItemSrNo = 0;
	/**
	 * Index i of both lists refers to the same server entry; the map is keyed by ItemSrNo text, so
	 * a repeated serial keeps only the later entry in the map but both in the lists.
	 */
	private HashMap<String, JSONObject> mDctLossDet;
	private ArrayList<String> mArrLossTime, mArrLossSrNo;
	/**
	 * Set to 1 by a minute calculation that is not negative; no code in this class sets it back to
	 * 0.
	 */
	private int mIntTimeCalculated = 0;
	String VlaLosReason = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_losses);
		
		Intent lIntent = getIntent();
		try
		{
			// A malformed "JsnBatchDetails" extra throws JSONException. The catch at the end of
			// the try then skips every later view lookup and listener inside it, so the buttons do
			// nothing, and onCreate ends there when the views were not looked up.
			mJsnBatchDet = new JSONObject(lIntent.getStringExtra("JsnBatchDetails"));
			
			common = new Commons(this);
		    
		    if(lIntent.hasExtra("InEditMode"))
		    {
		    	mBlIsEditMode = lIntent.getBooleanExtra("InEditMode", false);
		    }
		    
		    setHeader(mBlIsEditMode ? "Losses Entry (Edit)" : "Losses Entry", true, true);
		    
			txt_BatchNo = (CustomText) findViewById(R.id.txt_BatchNo);
			txt_ScheduleNo = (CustomText) findViewById(R.id.txt_ScheduleNo);
			txt_SchdDate = (CustomText) findViewById(R.id.txt_SchdDate);
			txt_PartNo = (CustomText) findViewById(R.id.txt_PartNo);
			txt_PartDesc = (CustomText) findViewById(R.id.txt_PartDesc);
			txt_Operation = (CustomText) findViewById(R.id.txt_Operation);
			txt_calculatetime = (CustomText) findViewById(R.id.txt_calculatetime);
			txt_TotalTime = (CustomText) findViewById(R.id.txt_TotalTime);
			txt_lossesreason = (CustomText) findViewById(R.id.txt_lossesreason);
			txt_Remarks = (CustomEditText) findViewById(R.id.txt_Remarks);
		    
			LinearLayout lyt_Loss_Entry_Selection = (LinearLayout) findViewById(R.id.lyt_Loss_Entry_Selection);
			edt_Loss_Time_Selection = (cCtrlAutoTextView) findViewById(R.id.edt_loss_time_selection);
			btn_Time = (CustomButton) findViewById(R.id.btn_Time);
			btn_End = (CustomButton) findViewById(R.id.btn_End);
			btn_Submit	= (CustomButton) findViewById(R.id.btn_Submit);
			btn_ShowAllLosses = (CustomButton) findViewById(R.id.btn_ShowAllLosses);
		    
		    spn_lossesreason = (cCtrlAutoTextView) findViewById(R.id.spn_lossesreason);
		    spn_lossesreason.setAdapter(this, android.R.layout.simple_spinner_dropdown_item);
			
			// An empty batch object skips the header fill and the lookups, leaving the total at 0
			// and mDtMaxLossTime null, but the listeners below are still attached.
			if(mJsnBatchDet != null && mJsnBatchDet.length() > 0 )
			{
				txt_BatchNo.setText(mJsnBatchDet.getString("BatchNo"));
				txt_ScheduleNo.setText(mJsnBatchDet.getString("SchdBatchNo"));
				txt_SchdDate.setText(mJsnBatchDet.getString("BatchDate"));
				txt_PartNo.setText(mJsnBatchDet.getString("PartNo"));
				txt_PartDesc.setText(mJsnBatchDet.getString("PartName"));
				txt_Operation.setText(mJsnBatchDet.getString("Operation"));
				
				int mIntBatchId = mJsnBatchDet.getInt("BatchId");
				
				String lStrMaxLossFrmTime = String.valueOf(common.GetData("GetBatchMaxLossTime", "pIntBatchId", mIntBatchId));
				
				if(lStrMaxLossFrmTime.trim().length() > 0)
				{
					// Expects the server text in the same day-first pattern with seconds that the
					// buttons use.
					mDtMaxLossTime = common.ConvertStringToDate(lStrMaxLossFrmTime, "dd/MM/yyyy HH:mm:ss");
				}
				
				mLngTotalLossMin = Long.valueOf(String.valueOf(common.GetData("GetBatchLossMinuteSum", "pIntBatchId", mIntBatchId)));
				
				txt_TotalTime.setText(String.valueOf(mLngTotalLossMin) + " Minutes");
				
				if(mBlIsEditMode)
				{
					// The entry picker appears only in edit mode.
					lyt_Loss_Entry_Selection.setVisibility(LinearLayout.VISIBLE);
					edt_Loss_Time_Selection.setVisibility(CustomEditText.VISIBLE);
					
					try
					{
						mDctLossDet = new HashMap<String, JSONObject>();
						mArrLossTime = new ArrayList<String>();
						mArrLossSrNo = new ArrayList<String>();
						
						// Each entry in Data must carry LossTimeDesc, ItemSrNo, LossReason,
						// LossFromTime, LossToTime and Remarks for the loading loop and a later
						// pick to work.
						JSONObject lJsonResponse = WSPSAPI.Instance().GetData("GetBatchLossesEntries" , "pIntBatchId" , mIntBatchId);
						
						if("Success".equalsIgnoreCase(lJsonResponse.getString("Status")))
						{
							JSONObject lJsnObject;
							JSONArray arPara;
							
							arPara = lJsonResponse.getJSONArray("Data");
							
							if(arPara != null && arPara.length() > 0)
							{
								for (int i =0; i< arPara.length(); i++)
								{
									lJsnObject = arPara.getJSONObject(i);
									
									mArrLossTime.add(lJsnObject.getString("LossTimeDesc"));
									mArrLossSrNo.add(lJsnObject.getString("ItemSrNo"));
									
									mDctLossDet.put(lJsnObject.getString("ItemSrNo"), lJsnObject);
								}
							}
							
							// Rows appear in server order, so a row position is also the index
							// into mArrLossSrNo.
							edt_Loss_Time_Selection.setAdapter(this, android.R.layout.simple_spinner_dropdown_item, mArrLossTime);
							
							// The form is filled at once only when exactly one entry exists and
							// the picker already shows text.
							if(edt_Loss_Time_Selection.getText().length() > 0 && mArrLossTime.size() == 1)
							{
								LossTimeSelectionOnItemClick(edt_Loss_Time_Selection, 0, R.id.edt_loss_time_selection);
							}
						}
					}
					catch (Exception ex)
					{
						// A failure here leaves edit mode on with whatever entries were added
						// before it.
						ex.printStackTrace();
					}
				}
			}
			
			// The picker gets this button's id and current text, and the chosen time is written
			// back as the button's text.
			btn_Time.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					btn_Time.setError(null);
					DateTimePickerShow(3, "dd/MM/yyyy HH:mm:ss", R.layout.activity_losses, R.id.btn_Time, btn_Time.getText().toString());
					
					// CalTime runs once, five seconds after the click, using whatever text the
					// buttons hold then; Submit and a tap on remarks run it again, so a slower
					// pick is still counted.
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							CalTime();
						}
					}, 5000);
				}
			});
			
			// Unlike the start button, this does not schedule a minute calculation.
			btn_End.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					btn_End.setError(null);
					DateTimePickerShow(3, "dd/MM/yyyy HH:mm:ss", R.layout.activity_losses, R.id.btn_End, btn_End.getText().toString());
				}
			});
			
			btn_Submit.setOnClickListener(new View.OnClickListener() 
			{
		        @Override
				public void onClick(View arg0) 
		        {
		          	// Runs first so the minute label follows the button text as it now stands.
		          	CalTime();
		          	
		          	// The pattern has no seconds and parse reads only the leading part of the
		          	// text, so 10:15:00 and 10:15:40 compare equal and count as an end that is not
		          	// after the start.
		          	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		          	try
		          	{
		          		// These checks only flag a field and do not stop the flow; when a button
		          		// still shows its placeholder, the parse below throws ParseException and
		          		// the catch ends the click.
		          		if (spn_lossesreason.getText().toString().trim().equalsIgnoreCase(""))
		        		{
		        			spn_lossesreason.setError("Select Losses Reason");
		        		}
		          		else if (btn_Time.getText().toString().equalsIgnoreCase("Start Time")) 
		          		{
		          			btn_Time.setError("Select Start Time");
						}
		          		else if (btn_End.getText().toString().equalsIgnoreCase("End Time")) 
		          		{
		          			btn_End.setError("Select End Time");
						}
		          		
		          		Date date1 = dateFormat.parse(btn_Time.getText().toString().trim());
		          		long mLongToTime = Math.abs(dateFormat.parse(btn_End.getText().toString().trim()).getTime());
		                long mLongFromTime = Math.abs(date1.getTime());
		                // The condition is true when end is not after start, for example an end of
		                // 10:15 against a start of 10:15.
		                if(mLongToTime <= mLongFromTime)
		                {
		                	Toast.makeText(getApplicationContext(), "End Time Should Be Greater Than Start Time", Toast.LENGTH_SHORT).show();
		                	// Both buttons go back to the placeholder text that the checks above
		                	// look for.
		                	btn_End.setText("End Time");
		                	btn_Time.setText("Start Time");
		                }
		                
		                if(CheckMandatory(R.layout.activity_losses, R.id.svLossesEntry) && mLongToTime > mLongFromTime)
		                {
		                	// The full start time with seconds is used for the earliest-start
		                	// check.
		                	Date lDtLossStartDate = common.ConvertStringToDate(btn_Time.getText().toString(), "dd/MM/yyyy HH:mm:ss");
		                	
		                	// New entries must start no earlier than the latest recorded loss, for
		                	// example a latest loss of 10:30:00 rejects a start of 10:20:00; edits
		                	// skip this check.
		                	if(!mBlIsEditMode && mDtMaxLossTime != null && lDtLossStartDate != null && mDtMaxLossTime.after(lDtLossStartDate))
		                	{
		                		String lStrMsg = "Loss Start Time Should be Greater Than Or Equal To " + common.ConvertDateToString(mDtMaxLossTime, "dd/MM/yyyy HH:mm:ss");
		                		
		                		showAlertDialog(LossesActivity.this, "Wrong Loss Start Time", lStrMsg, false);
		                		
		                		return;
		                	}
		                	
		                	if(mIntTimeCalculated == 1)
		                	{
		                    	
		                    	if (spn_lossesreason.getText().toString().trim().equalsIgnoreCase(""))
			          			{
			          				spn_lossesreason.setError("Select Losses Reason");
			          			}
		                    	else
		                    	{
		              				spn_lossesreason.setError(null);
		              	        	
		              				// Values are read from the views in onPreExecute, before the
		              				// background post starts.
		              				new LossesNewEntry().execute();
		                    	}
		                	}
		                	else 
		                	{
								Toast.makeText(LossesActivity.this, "Losses End -Time should be greater Losses Start -Time ", Toast.LENGTH_LONG).show();
							}
		                }
			        }
		          	catch (Exception e)
		          	{
						e.printStackTrace();
					}
		        	
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// When the views were already found, the two listeners below are still attached.
			if (txt_Remarks == null)
				return;
		}
		
		txt_Remarks.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CalTime();
			}
		});
		// Returning false lets normal touch handling, such as focus and the cursor, carry on after
		// the dropdown opens.
		spn_lossesreason.setOnTouchListener(new View.OnTouchListener() 
		{
		
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				spn_lossesreason.showDropDown();
				return false;
			}
		});
	}
	
	/**
	 * Acts only when both button texts convert to dates. Minutes are truncated toward zero:
	 * 10:00:00 to 10:45:30 is 2,730,000 ms, which gives 45, while 10:00:00 to 09:59:30 is -30,000
	 * ms, which gives 0 and so still sets the flag and shows 0 Minutes.
	 */
	void CalTime() 
	{
		try
		{
			txt_Remarks.setError(null);

			Date date1 = common.ConvertStringToDate(btn_Time.getText().toString(), "dd/MM/yyyy HH:mm:ss");
			Date date2 = common.ConvertStringToDate(btn_End.getText().toString(), "dd/MM/yyyy HH:mm:ss");

			if (date1 != null && date2 != null)
			{
				long lossBetweenDate = date2.getTime() - date1.getTime();

				long lossMinutes = TimeUnit.MILLISECONDS.toMinutes(lossBetweenDate);

				if (lossMinutes < 0)
				{
					Toast.makeText(this, "Losses End -Time should be greater Losses Start -Time ", Toast.LENGTH_LONG).show();
				}
				else
				{
					txt_calculatetime.setText(String.valueOf(lossMinutes) + " Minutes");
					mIntTimeCalculated = 1;
				}
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() 
	{
    	// A "Variable" extra overrides mStrFstr, which may already hold a "FrstVar" value from an
    	// earlier submit; "0" opens MenuActivity and closes this screen, and any other value only
    	// closes it.
    	if(getIntent().hasExtra("Variable")){
    		mStrFstr = getIntent().getStringExtra("Variable");
    	}
    	if (mStrFstr.equals("0")) 
    	{
    		Intent lIntent = new Intent(LossesActivity.this, MenuActivity.class);
			startActivity(lIntent);
			finish();
		}else {
			finish();
		} 
	}
	
	/**
	 * Snapshots the form on the UI thread in onPreExecute, posts it in the background, then
	 * reports the server's ErrorMessage in onPostExecute. On any exception status stays null, so
	 * only a toast with the failure appears.
	 */
	private class LossesNewEntry extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * status holds the server's Status text and msg the text shown in the toast.
		 */
		String status ,msg;
		
		int lIntBatchId = 0;
		String lStrStatus = "";
		String lStrFromTime = "";
		String lStrResonCode = "";
		String lStrToTime = "";
		String lStrRemarks = "";
		double lStrRejQty = 0;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			showProgressDialog(LossesActivity.this, "Sending Data To Server....", ProgressDialog.STYLE_SPINNER, false);
			
			try 
			{
				// BatchId is read as text and parsed; if that fails, the id stays 0 and is posted
				// as 0.
				lIntBatchId = Integer.valueOf(mJsnBatchDet.getString("BatchId"));
				lStrResonCode = spn_lossesreason.getText().toString();
				lStrFromTime = btn_Time.getText().toString();
				lStrToTime = btn_End.getText().toString();
				lStrRemarks= txt_Remarks.getText().toString();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			try
			{
				JSONObject lJsnCommand;
				JSONArray arrCommand = new JSONArray();
				lJsnCommand = new JSONObject();
				
				lJsnCommand.put("BatchId", lIntBatchId);
				lJsnCommand.put("LossCode", lStrResonCode);
				lJsnCommand.put("FromTime", lStrFromTime);
				lJsnCommand.put("ToTime", lStrToTime);
				lJsnCommand.put("Remarks", lStrRemarks);
				lJsnCommand.put("UserCode", LoginInfo.gStrUserCode);
				lJsnCommand.put("DeviceId", LoginInfo.gStrDeviceID);
				// CreatedOn is the device's clock, not the chosen times.
				lJsnCommand.put("CreatedOn", common.GetDeviceDateTimeString());
				
				String lStrDataSetMeth = "LossesNewEntry";
				
				// Updates target the serial of the entry last picked in the edit list.
				if(mBlIsEditMode)
				{
					lStrDataSetMeth = "LossesUpdateEntry";
					lJsnCommand.put("ItemSrNo", mIntItemSrNo);
				}
				
				// The server takes a one-element array sent as JSON text.
				arrCommand.put(lJsnCommand);
	
				// msg is the response's ErrorMessage whether or not Status is Success.
				JSONObject JsonResObj = WSPSAPI.Instance().InsertData(lStrDataSetMeth, arrCommand.toString());
				status = JsonResObj.getString("Status");
				
				if (status.equalsIgnoreCase("Success"))
				{
					msg = JsonResObj.getString("ErrorMessage");
				}
				else
				{
					msg = JsonResObj.getString("ErrorMessage");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				msg = "Loss Not Saved: " + e.getMessage();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// The dialog closes before the toast so the result is not hidden behind it.
			closeProgressDialog();
			
			Toast.makeText(LossesActivity.this, msg, Toast.LENGTH_LONG).show();
			if (status != null && !status.equals("")) 
			{
				// After a submit the "FrstVar" extra decides navigation, not "Variable". For "0"
				// MenuActivity opens in place of this screen. Any value other than "0" or "1"
				// leaves the screen open.
				if(getIntent().hasExtra("FrstVar")){
		    		mStrFstr = getIntent().getStringExtra("FrstVar");
		    	}
				if(status.equalsIgnoreCase("Success"))
				{
					if (mStrFstr.equals("0")) 
					{
						Intent lIntent = new Intent(LossesActivity.this, MenuActivity.class);
						startActivity(lIntent);
						finish();
					}else if (mStrFstr.equals("1")) {
						finish();
					} 
				}
			}
		}
	}
	
	/**
	 * position indexes the lists built in onCreate, which exist only in edit mode; arg2 is not
	 * read.
	 */
	public void LossTimeSelectionOnItemClick(View arg0, int position, long arg2)
	{
		try 
		{
			String lStrLossTimeSrNo = mArrLossSrNo.get(position);
			
			if(mDctLossDet != null && mDctLossDet.containsKey(lStrLossTimeSrNo))
			{
				JSONObject mJsnLosTimeDet = mDctLossDet.get(lStrLossTimeSrNo);
				
				VlaLosReason = mJsnLosTimeDet.getString("LossReason");
            	spn_lossesreason.setText(mJsnLosTimeDet.getString("LossReason"));
            	
            	// Later updates go to this serial, so the pick must happen before Submit.
            	mIntItemSrNo = mJsnLosTimeDet.getInt("ItemSrNo");
				btn_Time.setText(mJsnLosTimeDet.getString("LossFromTime"));
				btn_End.setText(mJsnLosTimeDet.getString("LossToTime"));
				// Runs after both times are set so the minute label and flag match the picked
				// entry.
				RemarksOnGotFocus(txt_Remarks, false);
				txt_Remarks.setText(mJsnLosTimeDet.getString("Remarks"));
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Repeats CalTime's calculation; view and hasFocus are not read.
	 */
	public void RemarksOnGotFocus(View view, boolean hasFocus)
	{
		try
		{
			txt_Remarks.setError(null);

			Date date1 = common.ConvertStringToDate(btn_Time.getText().toString(), "dd/MM/yyyy HH:mm:ss");
			Date date2 = common.ConvertStringToDate(btn_End.getText().toString(), "dd/MM/yyyy HH:mm:ss");

			if (date1 != null && date2 != null)
			{
				long lossBetweenDate = date2.getTime() - date1.getTime();

				long lossMinutes = TimeUnit.MILLISECONDS.toMinutes(lossBetweenDate);

				if (lossMinutes < 0)
				{
					Toast.makeText(this, "Losses End -Time should be greater Losses Start -Time ", Toast.LENGTH_LONG).show();
				}
				else
				{
					txt_calculatetime.setText(String.valueOf(lossMinutes) + " Minutes");
					mIntTimeCalculated = 1;
				}
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
