/*
 * Records one hour of billet cutting for a batch and posts it to a web service. onCreate fills the
 * read-only fields from the "JsnBatchDetails" intent extra and loads lot suggestions. Picking a
 * lot sets the GRN number, and entering a rod number fetches the bar's dimensions through RodNo().
 * BarCut, BillWei and ScrapWeight then derive the end-piece length and weight, each reading text
 * fields the one before it wrote. Submit checks the fields, asks the server whether this lot and
 * rod are already entered, recomputes, and lets HourlyBatchData send two JSON arrays off the UI
 * thread. The int fields i, j, pos and lintRodNo carry state between these steps.
 */
package com.belsalio.billetcutting.billetcutting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchBilletCuttingHourlyActivity extends DashBoardActivity 
{
/**
 * edt_NoOfBarsCut is a CustomText despite its prefix; BarCut writes only "1", "0" or "" into it.
 */
public CustomText txt_BatchNo, txt_ScheduleNo, txt_SchdDate, txt_PartNo, txt_PartDesc, txt_start_date_time, txt_end_date_time, txt_ShiftNo,  
txt_BilletItemCode,txt_InputItemCode, txt_InputItemName, txt_Operation, txt_MachineFamily, txt_Machine, txt_GRNNo, 
txt_InputItemDiameter,txt_InputItemLength, txt_InputItemWeight, edt_NoOfBarsCut,
txt_EndPieceLength, txt_EndPieceWeight;
public CustomText txt_date;

public ImageView btn_date;	
public ImageView btn_start_date_time,btn_end_date_time;	

public CustomEditText edt_HeatNo, edt_RodNo, edt_NoofBilletsProduced, edt_ActualBilletWeight, edt_ScrapWeight;
public CustomButton btn_BatchHourly_Submit;
public cCtrlAutoTextView spn_Machine,spn_MachineFamily , spn_InputItemCode , spn_Operation, spn_PartCode;
public cCtrlAutoTextView edt_LotNo;

private Commons common;

/**
 * Holds the lot-list reply from onCreate; Submit and RodNo use local variables of the same name
 * instead.
 */
public JSONObject jsonOutput;
/**
 * jsonDataStatusInfo3 keeps the lot records in server order; ItemList is filled in the same loop,
 * so an index into one matches the other.
 */
public JSONArray jsonDataStatusInfo3, jsonDataStatusInfo1;

/**
 * msg carries the result text from doInBackground to onPostExecute.
 */
public String trnDate, msg, lStrHeatNo, lStrLotNo, lStrGRNNo; 
String EndDate, StrItemCode;

public ArrayList<String> ItemList;

public ArrayList<String> InputItemList;
/**
 * Rows returned by the last dimension lookup in RodNo().
 */
public JSONArray jsonDataStatusInfo;
/**
 * Batch record from the intent; BatchId, PartCode, SchdBatchId and the item codes are read again
 * at submit. It stays null if the extra fails to parse, so the duplicate check throws, sets j and
 * nothing is posted.
 */
public JSONObject mJsnBatchDet;
public String status, lStrValidHeatNo, lStrValidLotNo;
/**
 * Length of one billet, which BarCut multiplies by the billet count.
 */
public double lDbOutputItemLength;

int lIntInputItemId;

/**
 * i is 1 when a Submit field check fails, and RodNo also uses it as its loop counter. j is 1 when
 * the duplicate check fails or finds a record. pos is 1 once dimensions are loaded. lintRodNo is
 * the rod last passed to RodNo, and lIntbars is the count parsed by BarCut.
 */
int i=0, pos =0, lintRodNo, first =0, lintValidRodNo, lIntbars=0, len, j=0;

@Override
public void onCreate(Bundle savedInstanceState)
{		
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_batch_billet_cutting_hourly);
	setHeader("Hourly Billet Cutting", true, true);
	ItemList = new ArrayList<String>();
	InputItemList = new ArrayList<String>();
	common = new Commons(this);
	btn_BatchHourly_Submit  = (CustomButton)findViewById(R.id.btn_BatchHourly_Submit);
	txt_BatchNo = (CustomText)findViewById(R.id.txt_BatchNo);
	txt_ScheduleNo = (CustomText)findViewById(R.id.txt_ScheduleNo);
	txt_SchdDate = (CustomText)findViewById(R.id.txt_SchdDate);
	txt_PartNo = (CustomText)findViewById(R.id.txt_PartNo);
	txt_PartDesc = (CustomText)findViewById(R.id.txt_PartDesc);
	txt_start_date_time= (CustomText)findViewById(R.id.txt_start_date_time);
	txt_end_date_time= (CustomText)findViewById(R.id.txt_end_date_time);
	txt_ShiftNo = (CustomText)findViewById(R.id.txt_ShiftNo);
	txt_BilletItemCode = (CustomText)findViewById(R.id.txt_BilletItemCode);
	txt_InputItemCode = (CustomText)findViewById(R.id.txt_InputItemCode);
	txt_InputItemName = (CustomText)findViewById(R.id.txt_InputItemName);
	txt_Operation = (CustomText)findViewById(R.id.txt_Operation);
	txt_MachineFamily = (CustomText)findViewById(R.id.txt_MachineFamily);
	txt_Machine = (CustomText)findViewById(R.id.txt_Machine);
	txt_GRNNo = (CustomText)findViewById(R.id.txt_GRNNo);
	txt_InputItemDiameter = (CustomText)findViewById(R.id.txt_InputItemDiameter);
	txt_InputItemLength = (CustomText)findViewById(R.id.txt_InputItemLength);
	txt_InputItemWeight = (CustomText)findViewById(R.id.txt_InputItemWeight);
	edt_NoOfBarsCut = (CustomText)findViewById(R.id.edt_NoOfBarsCut);
	txt_EndPieceLength = (CustomText)findViewById(R.id.txt_EndPieceLength);
	txt_EndPieceWeight = (CustomText)findViewById(R.id.txt_EndPieceWeight);
	edt_LotNo = (cCtrlAutoTextView)findViewById(R.id.edt_LotNo);
	edt_HeatNo =(CustomEditText)findViewById(R.id.edt_HeatNo);
	edt_RodNo =(CustomEditText)findViewById(R.id.edt_RodNo);
	edt_NoofBilletsProduced = (CustomEditText)findViewById(R.id.edt_NoofBilletsProduced);
	edt_ActualBilletWeight = (CustomEditText)findViewById(R.id.edt_ActualBilletWeight);
	edt_ScrapWeight = (CustomEditText)findViewById(R.id.edt_ScrapWeight);

	btn_BatchHourly_Submit.setOnClickListener(new View.OnClickListener() 
	{				
		@Override
		public void onClick(View v) {
			// Cleared on each click so that an earlier failed attempt does not block this one.
			i = 0;
			// Rod number must match the one last checked by RodNo(); if it changed, RodNo()
			// re-fetches dimensions and this submit is blocked. An empty rod field is left to the
			// empty-field checks below.
			if(edt_RodNo.getText().length() > 0 && lintRodNo != Integer.parseInt(edt_RodNo.getText().toString().trim()))
			{
				Toast.makeText(BatchBilletCuttingHourlyActivity.this, "Check Road No", Toast.LENGTH_LONG).show();
				RodNo();
				i=1;
			}
			else if(txt_start_date_time.getText().length() <=0)
			{
				i=1;
				txt_start_date_time.setError("Enter Start Time");
				txt_start_date_time.requestFocus();
			}
			
			else if(txt_end_date_time.getText().length() <=0)
			{
				i=1;
				txt_end_date_time.setError("Enter End Time");
				txt_end_date_time.requestFocus();
			}
			
			else if(edt_LotNo.getText().length() <= 0)
			{
				i=1;
				edt_LotNo.setError("Enter Lot No");
				edt_LotNo.requestFocus();
			}
			
			else if(edt_RodNo.getText().length() <=0)
			{
				i=1;
				edt_RodNo.setError("Enter Rod No");
				edt_RodNo.requestFocus();
			}
			
			else if(edt_ActualBilletWeight.getText().length() <=0)
			{
				i=1;
				edt_ActualBilletWeight.setError("Enter Actual Billet Weight No");
				edt_ActualBilletWeight.requestFocus();
			}
			
			else if(edt_NoofBilletsProduced.getText().length() <= 0)
			{
				i=1;
				edt_NoofBilletsProduced.setError("Enter No of Billets Produced");
				edt_NoofBilletsProduced.requestFocus();
			}
			
			else if(edt_ScrapWeight.getText().length() <=0)
			{
				i=1;
				edt_ScrapWeight.setError("Enter Scrap Weight");
				edt_ScrapWeight.requestFocus();
			}
			
			// The duplicate check runs even when a field check above failed; only i==0 and j==0
			// together allow posting. A check that fails or throws sets j, so nothing is posted
			// unchecked.
			try 
			{
				// Parameter names are paired by position with the values in Getobj.
				String[] Getparam = new String[] { "pintBatchId", "pstrLotNo","pintRodNo"};
				Object[] Getobj = new Object[] { mJsnBatchDet.getInt("BatchId"),edt_LotNo.getText().toString().trim(), edt_RodNo.getText().toString().trim()};
				JSONObject  jsonOutput = WSPSAPI.Instance().GetData("EMKNValidateBilletEntry", Getparam, Getobj);
				status = jsonOutput.getString("Status");
				// j is cleared only after the server has replied; any exception before this point
				// reaches the catch, which sets j to 1.
				j=0;
				if(!status.equalsIgnoreCase("Success"))
					throw new Exception(jsonOutput.getString("ErrorMessage"));
				// A Data value of "true" means an entry already exists for this batch, lot and
				// rod.
				if(jsonOutput.getString("Data").equalsIgnoreCase("true"))
				{
					j=1;
					Toast.makeText(getBaseContext(), "Record Already Present !!!", Toast.LENGTH_LONG).show();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				j=1;
				// The toast shows only when the fields passed, so it does not cover the field
				// error set above.
				if(i==0)
					Toast.makeText(getBaseContext(), "Entry Not Checked: " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
			if(i==0 && j ==0)
			{
				// BarCut runs first because it may clear the billet count that BillWei reads.
				// BillWei then rewrites the end-piece weight before ScrapWeight subtracts scrap
				// from it, so scrap is never taken off twice.
				BarCut();
				// BarCut clears the billet count when the billets do not fit in the bar
				if(edt_NoofBilletsProduced.getText().length() <= 0)
				{
					edt_NoofBilletsProduced.setError("Enter No of Billets Produced");
					edt_NoofBilletsProduced.requestFocus();
					return;
				}
				BillWei();
				ScrapWeight();
				new HourlyBatchData().execute();
			}	
		}					
	});
	
	btn_start_date_time = (ImageView) findViewById(R.id.btn_start_date_time);
	btn_end_date_time = (ImageView) findViewById(R.id.btn_end_date_time);
	Intent lIntent = getIntent();
	try 
	{
		// A JSONException here leaves the batch fields blank and mJsnBatchDet null.
		mJsnBatchDet = new JSONObject(lIntent.getStringExtra("JsnBatchDetails"));
		if (mJsnBatchDet != null) 
		{
			if (mJsnBatchDet.length() > 0) 
			{
				txt_BatchNo.setText(mJsnBatchDet.getString("BatchNo"));
				txt_ScheduleNo.setText(mJsnBatchDet.getString("SchdBatchNo"));
				txt_SchdDate.setText(mJsnBatchDet.getString("BatchDate"));
				txt_PartNo.setText(mJsnBatchDet.getString("PartNo"));
				txt_PartDesc.setText(mJsnBatchDet.getString("PartName"));
				txt_BilletItemCode.setText(mJsnBatchDet.getString("OutputItemCode"));
				
				txt_InputItemCode.setText(mJsnBatchDet.getString("InputItemCode"));
				
				txt_InputItemName.setText(mJsnBatchDet.getString("InputItemDesc"));
				txt_Operation.setText(mJsnBatchDet.getString("Operation"));
				txt_MachineFamily.setText(mJsnBatchDet.getString("MachineFamily"));	
				txt_Machine.setText(mJsnBatchDet.getString("MachineName"));
				
				// InputItemId is sent by RodNo() and OutputItemLength is used by BarCut.
				lIntInputItemId = mJsnBatchDet.getInt("InputItemId");
				lDbOutputItemLength = mJsnBatchDet.getDouble("OutputItemLength");
			}
		}
	}
	catch (JSONException e)
	{
	   e.printStackTrace();
	}
	
	try 
	{												
		// Takes no parameters. A failed call leaves ItemList empty, so no suggestions appear, but
		// a lot can still be typed.
		jsonOutput = WSPSAPI.Instance().GetData("EMKNGetLotNos");
		status = jsonOutput.getString("Status");
		if(status.equalsIgnoreCase("Success")){
					
			JSONArray jsonArray = jsonOutput.getJSONArray("Data");
		
			try {													
				if (status != null && !status.equals("")) {					
					if (status.equalsIgnoreCase("Success")) {
						
						jsonDataStatusInfo3 = jsonArray;
						if (jsonDataStatusInfo3 != null && jsonDataStatusInfo3.length() > 0) 
						{
								len = jsonDataStatusInfo3.length();
								// This local i shadows the field i used by Submit.
								for (int i = 0; i < len; i++)
								{
									JSONObject jsnObject = jsonDataStatusInfo3.getJSONObject(i);	
									StrItemCode =jsnObject.getString("LotNo");
									ItemList.add(StrItemCode);		
								}
						}															
					}		
					else
					{
						Toast.makeText(BatchBilletCuttingHourlyActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}									
		}
	}catch (Exception e) {
		e.printStackTrace();
	}
	
	// The adapter is built over ItemList itself. A threshold of 1 shows suggestions after one
	// typed character.
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			R.layout.textview, R.id.text1,ItemList);
	edt_LotNo.setThreshold(1);
	edt_LotNo.setAdapter(adapter);
	edt_LotNo.setTextColor(Color.RED);
	
	btn_start_date_time.setOnClickListener(new View.OnClickListener()	{
		
		@Override
		public void onClick(View v)
		{
			// Opens the inherited picker for txt_start_date_time, seeded with its current text, in
			// the same pattern GetShiftNo parses.
			DateTimePickerShow(3, "dd/MM/yyyy HH:mm",R.layout.activity_batch_billet_cutting_hourly, R.id.txt_start_date_time, txt_start_date_time.getText().toString());
			
		}
	});
	
	btn_end_date_time.setOnClickListener(new View.OnClickListener()	{				
		@Override
		public void onClick(View v)
		{									
			DateTimePickerShow(3, "dd/MM/yyyy HH:mm",R.layout.activity_batch_billet_cutting_hourly, R.id.txt_end_date_time, txt_end_date_time.getText().toString());			
		}
	});
}

@Override
public void OnDtpickerPositiveButtonClick() 
{
	// The shift lookup runs only when both times are set, so picking only one of them does nothing
	// here.
	if(txt_start_date_time.getText().length() > 0 && txt_end_date_time.getText().length() > 0)
	{
		GetShiftNo();
	}
}

/**
 * Ignores both arguments. An empty or non-numeric rod field makes RodNo throw.
 */
public void ValidateRodNo(View v , boolean hasfocus)
{
	RodNo();
}

/**
 * Ignores both arguments and recomputes the bars cut and end-piece length.
 */
public void SetBarsCut(View v,boolean has)
{
	BarCut();
}

/**
 * Ignores both arguments and recomputes the end-piece weight.
 */
public void CalBilLenWei(View v,boolean has)
{
	BillWei();
}

/**
 * BillWei runs first so the scrap is taken from a fresh end-piece weight. With weight 10 and scrap
 * 2 the result is 8; running ScrapWeight alone a second time would give 6.
 */
public void ValidateScrapWeight(View v, boolean has)
{
	BillWei();
	ScrapWeight();
}

public void GetShiftNo()
{
	// This pattern must match the one the pickers write. A parse failure is caught below and only
	// printed.
	SimpleDateFormat Formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	Date CurrentDate=null,BatchDate=null;
	String[] Getparam = new String[]{"pStrDate"};
	
	// The end time is sent with seconds added, so "dd/MM/yyyy 14:30" becomes "dd/MM/yyyy
	// 14:30:00".
	Object[] Getobj = new Object[] {txt_end_date_time.getText().toString()+":00"};
	
	try 
	{
		CurrentDate=Formatter.parse(txt_end_date_time.getText().toString().trim());
		BatchDate=Formatter.parse(txt_start_date_time.getText().toString().trim());
		
		// The end must be strictly later than the start. Equal times take the else branch and
		// clear both fields.
		if(Math.abs(CurrentDate.getTime())>Math.abs(BatchDate.getTime())){
		
		Toast.makeText(getApplicationContext(), "Correct Format", Toast.LENGTH_SHORT).show();
		JSONObject jsonobj=WSPSAPI.Instance().GetData("EMKNGetShiftNo", Getparam, Getobj);
		status=jsonobj.getString("Status");
		if(status.equalsIgnoreCase("Success"))
		{
			// The shift number is shown as returned; HourlyBatchData later parses it with
			// Integer.parseInt.
			txt_ShiftNo.setText(jsonobj.getString("Data"));
		}
		}else{
			Toast.makeText(getApplicationContext(), "InCorrect Format", Toast.LENGTH_SHORT).show();
			txt_end_date_time.setText("");
			txt_start_date_time.setText("");
		}
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
	}
}

/**
 * Fetches input bar diameter, length and weight for the entered rod of the lot in the lot field,
 * and records the rod number that Submit compares against. A non-numeric rod field throws before
 * the call, uncaught.
 */
public void RodNo()
{		
	int pintInputItemId = lIntInputItemId;
	int pintRodNo = Integer.parseInt(edt_RodNo.getText().toString().trim());
	// Recorded before the call, so Submit treats this rod as checked even if the lookup fails. A
	// failure clears the rod field, so Submit then stops at the empty-rod check.
	lintRodNo = pintRodNo;
	
	String pstrLotNo = edt_LotNo.getText().toString().trim();
	// The GRN number is set only by picking a lot from the list; a typed lot leaves it as it was.
	String pstrGRNNo = txt_GRNNo.getText().toString().trim();
	
	String[] Getparam = new String[]{"pintInputItemId", "pstrLotNo", "pstrGRNNo", "pintRodNo"};
	Object[] Getobj = new Object[] {pintInputItemId, pstrLotNo, pstrGRNNo, pintRodNo};
	
	try		{															
		JSONObject jsonOutput = WSPSAPI.Instance().GetData("EMKNGetInputItemDimension", Getparam, Getobj);
		status = jsonOutput.getString("Status");
		if(status.equalsIgnoreCase("Success")){
					
			JSONArray jsonArray = jsonOutput.getJSONArray("Data");
		
			try {													
				if (status != null && !status.equals("")) {																					
					if (status.equalsIgnoreCase("Success"))
					{
						
						jsonDataStatusInfo = jsonArray;
						if (jsonDataStatusInfo != null && jsonDataStatusInfo.length() > 0) 
						{
								len = jsonDataStatusInfo.length();
								
								// With several rows, the fields keep the last row's values. The
								// loop uses the field i.
								for (i = 0; i < len; i++)
								{
									JSONObject jsnObject = jsonDataStatusInfo.getJSONObject(i);
							
									  txt_InputItemDiameter.setText(Double.toString(jsnObject.getDouble("Diameter")));
									  txt_InputItemLength.setText(Double.toString(jsnObject.getDouble("Length")));
								      txt_InputItemWeight.setText(Double.toString(jsnObject.getDouble("Weight")));
								      // pos=1 marks that dimensions were loaded for this rod;
								      // picking a lot sets it back to 0.
								      lintValidRodNo = lintRodNo;
								      pos =1; 
								}															
						}
					}																			
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}										
		}
		else
		{
			 // A non-Success status clears the rod and every derived value and resets pos, so
			 // nothing stale is left for BarCut or BillWei.
			 edt_RodNo.setText("");
			  txt_InputItemDiameter.setText("");
			  txt_InputItemLength.setText("");
		      txt_InputItemWeight.setText("");
		      txt_EndPieceLength.setText("");
		      txt_EndPieceWeight.setText("");
		      pos =0;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Recomputes only if the bars-cut field is already filled, a billet weight is given and
		// dimensions loaded for this rod.
		if(edt_NoOfBarsCut.getText().length() > 0 && edt_ActualBilletWeight.getText().length() > 0 && pos == 1)
	    {
		  BarCut();
		  if(edt_NoofBilletsProduced.getText().length() > 0)
	      BillWei();
	    }
}

public void BarCut()
{
	// An empty or non-numeric billet count throws NumberFormatException here, which this method
	// does not catch.
	lIntbars = Integer.parseInt(edt_NoofBilletsProduced.getText().toString().trim());
	
	if(lIntbars > 0)
	{
		// Each entry covers one bar, so the field is "1" whenever billets were produced.
		edt_NoOfBarsCut.setText("1");
		
		// With bar length 1000, billet length 120 and 8 billets, the result is 1000 − 960 = 40.
		// With 9 billets it is −80, so the next branch clears the count, the end-piece length and
		// the bars cut.
		double length = (Double.parseDouble(txt_InputItemLength.getText().toString().trim())) - ((lDbOutputItemLength)*(Double.parseDouble(edt_NoofBilletsProduced.getText().toString().trim())));
		
		// With no lot, the end-piece length is blanked, but the bars cut stays "1".
		if(edt_LotNo.getText().toString().isEmpty())
		{
			txt_EndPieceLength.setText("");
		}
		else if(length < 0)
		{
			edt_NoofBilletsProduced.setText("");
			txt_EndPieceLength.setText("");
			edt_NoOfBarsCut.setText("");
		}
		else
		{
			txt_EndPieceLength.setText(Double.toString(length));
		}
	}
	else
	{
		edt_NoOfBarsCut.setText("0");
	}
	
}

public void BillWei()
{
	
	// End-piece weight is the bar weight minus billet weight times count, e.g. 50 − 5.5 × 8 = 6.0.
	// It is computed before the lot check, so any empty field here throws.
	double lEndPieceWeight = (Double.parseDouble(txt_InputItemWeight.getText().toString().trim()))-((Double.parseDouble(edt_ActualBilletWeight.getText().toString().trim()))*(Double.parseDouble(edt_NoofBilletsProduced.getText().toString().trim())));
	
	if(edt_LotNo.getText().toString().isEmpty())
	{
		txt_EndPieceWeight.setText("");
	}
	else
	{
		txt_EndPieceWeight.setText(Double.toString(lEndPieceWeight));
	}
}

public void ScrapWeight()
{
	double lWeight = Double.parseDouble(edt_ScrapWeight.getText().toString().trim());
	// Scrap may equal the end-piece weight, leaving 0. With an end-piece weight of 6.0, scrap 1.5
	// gives 4.5, while scrap 7 clears the scrap field and keeps 6.0. An empty end-piece weight
	// throws.
	if(lWeight <= Double.parseDouble(txt_EndPieceWeight.getText().toString().trim()))
	{
		double lEndPieceWeight = (Double.parseDouble(txt_EndPieceWeight.getText().toString().trim()))-(lWeight);
		txt_EndPieceWeight.setText(Double.toString(lEndPieceWeight));
	}
	else
	{
		edt_ScrapWeight.setText("");
	}		
}

/**
 * Back always returns to the running batches' list and closes this screen.
 */
@Override
public void onBackPressed() {
startActivity(new Intent(this, BatchList_Activity.class).putExtra("LaunchActivity", CuttingHourlyActivity.class.getSimpleName()));
	finish();
}

/**
 * Position refers to the suggestions shown, which typing may have filtered; the picked lot's
 * record in jsonDataStatusInfo3 sets the GRN number that RodNo() sends.
 */
public void LotNoOnItemClick(View v, int position, long id) {

	// The lot's rod dimensions are not loaded yet
	pos = 0;

	JSONObject jsnObject;
	try {
		// Maps the shown suggestion back to its index in ItemList; with duplicate lot names,
		// indexOf picks the first. Text not in the list gives −1, so getJSONObject throws a
		// JSONException, which is caught and leaves the GRN number unchanged.
		jsnObject = jsonDataStatusInfo3.getJSONObject(ItemList.indexOf(((cCtrlAutoTextView) v).getAdapter().getItem(position)));
		
		txt_GRNNo.setText(jsnObject.getString("GRNNo"));
		// StrItemCode is reused here to hold the picked lot number.
		StrItemCode = jsnObject.getString("LotNo");
		
	} catch (JSONException e) {
		e.printStackTrace();
	}   
}

// POST DATA
private class HourlyBatchData extends AsyncTask<Void, Void, Void> 
{
		
		/**
		 * Shows the spinner before the background work; onPostExecute closes it.
		 */
		@Override
		protected void onPreExecute() 
		{

			super.onPreExecute();
			showProgressDialog(BatchBilletCuttingHourlyActivity.this,
					"Sending Data To Server....", ProgressDialog.STYLE_SPINNER, false);

		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{
				JSONArray jsonArray, jsonArray2;

				jsonArray = new JSONArray();
				jsonArray2 = new JSONArray();

				JSONObject jsonObject, jsonObject2;

				jsonObject = new JSONObject();
				jsonObject2 = new JSONObject();

				// Keeps the first 13 characters, "dd/MM/yyyy HH", so "dd/MM/yyyy 14:37" becomes
				// "dd/MM/yyyy 14:00:00". A shorter text throws, which the catch turns into msg.
				trnDate = txt_end_date_time.getText().toString().trim();
				trnDate = trnDate.substring(0, 13) + ":00:00";
			
				jsonObject.put("BatchId", mJsnBatchDet.getInt("BatchId"));
				jsonObject.put("TrnDate", trnDate);
				// An empty shift field throws NumberFormatException here, which becomes "Entry Not
				// Saved" in msg.
				jsonObject.put("ShiftNo", Integer.parseInt(txt_ShiftNo.getText().toString().trim()));
				jsonObject.put("PartCode", mJsnBatchDet.getString("PartCode"));
				jsonObject.put("OprCode", txt_Operation.getText().toString().trim());
				jsonObject.put("MFCode", txt_MachineFamily.getText().toString().trim());
				jsonObject.put("MachineCode", txt_Machine.getText().toString().trim());
				// The logged-in user is sent as operator, supervisor and user.
				jsonObject.put("OperatorCode", LoginInfo.gStrUserCode);
				jsonObject.put("SupervisorCode", LoginInfo.gStrUserCode);
				jsonObject.put("StartDate", txt_start_date_time.getText().toString().trim()+":00");
				jsonObject.put("EndDate", txt_end_date_time.getText().toString().trim()+":00");
				jsonObject.put("OPItemCode", mJsnBatchDet.getString("OutputItemCode"));
				jsonObject.put("IPItemCode", mJsnBatchDet.getString("InputItemCode"));
				jsonObject.put("LotNo", edt_LotNo.getText().toString().trim());
				jsonObject.put("HeatNo", edt_HeatNo.getText().toString().trim());
				jsonObject.put("RodNo", edt_RodNo.getText().toString().trim());
				jsonObject.put("NoOfBillets", edt_NoofBilletsProduced.getText().toString().trim());
				jsonObject.put("BilletWeight", edt_ActualBilletWeight.getText().toString().trim());
				jsonObject.put("NoOfEndPieces", 0);
				jsonObject.put("EndPieceLength", txt_EndPieceLength.getText().toString().trim());
				jsonObject.put("EndPieceWeight", txt_EndPieceWeight.getText().toString().trim());
				jsonObject.put("ScrapWeight", edt_ScrapWeight.getText().toString().trim());
				jsonObject.put("UserCode", LoginInfo.gStrUserCode);
				jsonObject.put("DeviceId", String.valueOf(LoginInfo.gStrDeviceID));
				jsonObject.put("CreatedOn", common.GetDeviceDateTimeString());

				// The first array holds the billet-cutting detail row. The second holds the hourly
				// production summary, whose AchievedQty is the billet count.
				jsonArray.put(jsonObject);

				jsonObject2.put("BatchId", mJsnBatchDet.getInt("BatchId"));
				jsonObject2.put("SchdBatchId",
						mJsnBatchDet.getString("SchdBatchId"));
				jsonObject2.put("HourProdTime", trnDate);
				jsonObject2.put("OPItemCode",
						mJsnBatchDet.getString("OutputItemCode"));
				jsonObject2.put("IPItemCode",
						mJsnBatchDet.getString("InputItemCode"));
				jsonObject2.put("PlannedQty", 0);
				jsonObject2.put("AchievedQty",
						edt_NoofBilletsProduced.getText().toString().trim());
				jsonObject2.put("RejectionQty", 0);
				jsonObject2.put("AddnlInputQty", 0);
				jsonObject2.put("InputRejQty", 0);
				jsonObject2.put("UserCode", LoginInfo.gStrUserCode);
				jsonObject2.put("DeviceId", String.valueOf(LoginInfo.gStrDeviceID));
				jsonObject2.put("CreatedOn", common.GetDeviceDateTimeString());

				jsonArray2.put(jsonObject2);
				String[] Methodparam = new String[] { "pStrJSON","pStrJSONBillet" };
				// pStrJSON receives the summary array and pStrJSONBillet receives the detail
				// array, matched by position with Methodparam.
				Object[] Methodobj = new Object[] { jsonArray2.toString(),jsonArray.toString() };
				JSONObject	jsonOutput = WSPSAPI.Instance().InsertData("EMKNBatchHourlyProductionNewEntry", Methodparam, Methodobj);
				status = jsonOutput.getString("Status");
				// Both outcomes show the server's ErrorMessage; a failure before the reply shows
				// itself.
				if (status.equalsIgnoreCase("Success")) 
				{
					msg = jsonOutput.getString("ErrorMessage");
				} else {
					msg = jsonOutput.getString("ErrorMessage");
				}

			} catch (Exception e) {
				e.printStackTrace();
				msg = "Entry Not Saved: " + e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The toast shows whatever msg holds: the server's message or the local exception
			// text.
			closeProgressDialog();
			Toast.makeText(BatchBilletCuttingHourlyActivity.this, msg,
					Toast.LENGTH_LONG).show();

		}
	}
}
