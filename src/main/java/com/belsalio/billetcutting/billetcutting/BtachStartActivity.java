/*
 * Shows a scheduled batch received as JSON in the intent extra "JsnBatchDetails" and lets the
 * operator pick a start date and time. On submit it checks that this time falls after midnight of
 * the scheduled date, then posts the batch to the web service. onCreate fills the views and wires
 * two click listeners. The submit listener starts StartBatchData: onPreExecute copies values from
 * the JSON and the views into its fields, doInBackground builds the request and calls WSPSAPI, and
 * onPostExecute reports the outcome and returns to MenuActivity on success. In edit mode the start
 * time is prefilled but submit sends nothing.
 */
package com.belsalio.billetcutting.billetcutting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.Commons;
import com.belsalio.billetcutting.baselibrary.CustomButton;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;
import com.belsalio.billetcutting.baselibrary.GlVars;
import com.belsalio.billetcutting.baselibrary.LoginInfo;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BtachStartActivity extends DashBoardActivity {


    private TextView txt_CreatedOn, txt_BatchStartTime, txt_EmpCode, txt_IMEI,
            txt_BatchNo, txt_ScheduleNo, txt_SchdDate, txt_PartNo, txt_PartDesc, txt_Operation;

    private CustomButton btn_BatchStartTime, btn_BatchStart_Submit, btn_BatchStart_Edit;

    /**
     * Batch details parsed from the intent in onCreate and read again by StartBatchData, so they
     * must be set before submit can work.
     */
    private JSONObject mJsnBatchDet;
    /**
     * Set to the web service method name just before the call in doInBackground.
     */
    String lStrMethodName = "";
    private Commons common;
    private EditText edt_MSEBReading;
    int pressed = 0;
    /**
     * True only when the intent carries "InEditMode" as true. It changes the header title,
     * prefills the start time and turns submit into a no-op.
     */
    private boolean mBlIsEditMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btach_start);

        Intent lIntent = getIntent();

        try {
            // The parse comes first in the try, so a JSONException here skips all the view lookups
            // and text setup that follow inside the block.
            mJsnBatchDet = new JSONObject(lIntent.getStringExtra("JsnBatchDetails"));

            // Without the extra the flag keeps its default of false.
            if (lIntent.hasExtra("InEditMode")) {
                mBlIsEditMode = lIntent.getBooleanExtra("InEditMode", false);
            }

            setHeader((mBlIsEditMode ? "Batch Start (Edit)" : "Batch Start"), true, true);

            common = new Commons(this);


            txt_CreatedOn = (TextView) findViewById(R.id.txt_CreatedOn);
            txt_BatchStartTime = (TextView) findViewById(R.id.txt_BatchStartTime);
            txt_EmpCode = (TextView) findViewById(R.id.txt_EmpCode);
            txt_IMEI = (TextView) findViewById(R.id.txt_IMEI);

            txt_BatchNo = (TextView) findViewById(R.id.txt_BatchNo);
            txt_ScheduleNo = (TextView) findViewById(R.id.txt_ScheduleNo);
            txt_SchdDate = (TextView) findViewById(R.id.txt_SchdDate);
            txt_PartNo = (TextView) findViewById(R.id.txt_PartNo);
            txt_PartDesc = (TextView) findViewById(R.id.txt_PartDesc);
            txt_Operation = (TextView) findViewById(R.id.txt_Operation);

            // getString throws JSONException for a missing key, which skips the rest of the try,
            // including the button lookups below.
            if (mJsnBatchDet != null && mJsnBatchDet.length() > 0) {
                txt_BatchNo.setText(mJsnBatchDet.getString("BatchNo"));
                txt_SchdDate.setText(mJsnBatchDet.getString("BatchDate"));
                txt_PartNo.setText(mJsnBatchDet.getString("PartNo"));
                txt_PartDesc.setText(mJsnBatchDet.getString("PartName"));
                txt_Operation.setText(mJsnBatchDet.getString("Operation"));
            }

            btn_BatchStartTime = (CustomButton) findViewById(R.id.btn_BatchStartTime);
            btn_BatchStart_Submit = (CustomButton) findViewById(R.id.btn_BatchStart_Submit);
            btn_BatchStart_Edit = (CustomButton) findViewById(R.id.btn_BatchStart_Edit);


            // In edit mode the button shows the stored start time instead of its "Start Time"
            // placeholder.
            if (mBlIsEditMode) {
                btn_BatchStartTime.setText(mJsnBatchDet.getString("BatchStartTime"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The created-on label always shows the device's current date and time in the default
        // locale format, taken when the activity is created.
        String lStrDate = DateFormat.getDateTimeInstance().format(new Date());

        txt_CreatedOn.setText(lStrDate);


        btn_BatchStartTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears any "Select Date" error left by an earlier submit before the picker
                // opens.
                btn_BatchStartTime.setError(null);
                // Passes the pattern dd/MM/yyyy HH:mm, the same pattern the submit handler parses
                // after appending ":00" for seconds.
                DateTimePickerShow(3, "dd/MM/yyyy HH:mm", R.layout.activity_btach_start, R.id.btn_BatchStartTime, btn_BatchStartTime.getText().toString());
            }
        });

        btn_BatchStart_Submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                boolean lBlChkMand = false;

                // Nothing is validated or sent unless CheckMandatory returns true.
                lBlChkMand = CheckMandatory(R.layout.activity_btach_start, 0);

                if (lBlChkMand) {
                    if (mBlIsEditMode) {
                        // nothing is submitted in edit mode
                    } else {
                        // The placeholder label means no time has been picked yet; the comparison
                        // ignores case.
                        if ((btn_BatchStartTime.getText().toString()).equalsIgnoreCase("Start Time")) {
                            btn_BatchStartTime.setError("Select Date");
                        } else {
                            String mLstrFStartTime = "", mLstrTStartTime = "";

                            // Both strings are padded to full dd/MM/yyyy HH:mm:ss. For example,
                            // schedule date D becomes "D 00:00:00", and a picked start of D 08:15
                            // becomes "D 08:15:00".
                            mLstrFStartTime = txt_SchdDate.getText().toString() + " 00:00:00";
                            mLstrTStartTime = btn_BatchStartTime.getText().toString() + ":00";

                            SimpleDateFormat formatter;
                            Date lDtBatchScheduleddt = new Date();
                            Date lDtBatchStartdt = new Date();

                            // One formatter parses both strings, so both use the same default time
                            // zone and the comparison is not shifted.
                            formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            try {
                                try {
                                    lDtBatchScheduleddt = formatter.parse(mLstrFStartTime);
                                    lDtBatchStartdt = formatter.parse(mLstrTStartTime);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The test is strictly after: a start of exactly D 00:00 equals
                                // the scheduled midnight and is rejected, while D 08:15 passes.
                                if (lDtBatchStartdt.after(lDtBatchScheduleddt)) {
                                    new StartBatchData().execute();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Batch Start Date Should Be Greater Than Batch Scheduled Date Time", Toast.LENGTH_SHORT).show();
                                }
                            } catch (android.net.ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


            }
        });


    }

    /**
     * Back always opens MenuActivity and finishes this screen, instead of returning to whatever
     * activity lay beneath it.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(BtachStartActivity.this, MenuActivity.class);
        startActivity(myIntent);
        finish();
    }


    /**
     * AsyncTask runs onPreExecute on the UI thread, then doInBackground, then onPostExecute, in
     * that order. So fields filled from views first are ready for the background step, and status
     * and msg are set before the result is shown.
     */
    private class StartBatchData extends AsyncTask<Void, Void, Void> {

        String status, msg;

        String lStrBatchStartTime, lStrStatus;
        String lStrNewBatchNo = "";
        /**
         * Never changed in the shown code, so BatchId is always sent as 0.
         */
        int lIntBatchId = 0;
        String lStrStoreCode = "", lStrDeviceDateTime = "", lStrOPItemCode = "", lStrOPRefItemCode = "", lStrOprCode = "", lStrMFCode = "", lStrMachineCode = "";
        String lStrIPItemCode = "", lStrToolCode = "", lStrToolRemovalTime = "";
        String lStrFinalItemCode = "", lStrFinalStationCode = "", lStrToolSettingStartTime = "", lStrToolSettingEndTime = "";
        int lIntSchdQty = 0, lIntInputQtyRecd = 0, lIntSchdBatchId = 0;
        double lDbNoOfOpr = 0, lDbElecStartReading = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is closed in onPostExecute.
            showProgressDialog(BtachStartActivity.this, "Sending Data To Server....", ProgressDialog.STYLE_SPINNER, false);

            // A missing key or a non-numeric value throws and is caught below. Fields after the
            // failing line keep their initial values ("" or 0, or null for the two uninitialised
            // strings).
            try {
                lIntSchdBatchId = Integer.valueOf(mJsnBatchDet.getString("SchdBatchId"));

                lStrBatchStartTime = btn_BatchStartTime.getText().toString();
                lStrStatus = GlVars.BATCH_STATUS_RUNNING;
                lStrNewBatchNo = txt_BatchNo.getText().toString();
                lStrDeviceDateTime = common.GetDeviceDateString();
                lStrStoreCode = mJsnBatchDet.getString("WorkStation");
                lStrOPItemCode = mJsnBatchDet.getString("OutputItemCode");
                lStrOPRefItemCode = mJsnBatchDet.getString("OutputRefItemCode");
                lStrFinalItemCode = mJsnBatchDet.getString("PartCode");
                lStrFinalStationCode = mJsnBatchDet.getString("FinalStationCode");
                lStrOprCode = txt_Operation.getText().toString();
                lStrMFCode = mJsnBatchDet.getString("MFCode");
                lStrMachineCode = mJsnBatchDet.getString("MachineName");
                // Integer.valueOf needs a whole-number string: "12" gives 12, but "12.0" throws
                // NumberFormatException.
                lIntSchdQty = Integer.valueOf(mJsnBatchDet.getString("SchdQty"));
                lDbNoOfOpr = Double.valueOf(mJsnBatchDet.getString("NoOfStrokes"));
                lStrIPItemCode = mJsnBatchDet.getString("InputItemCode");
                // For a new batch start, received input quantity and the electricity start reading
                // are always sent as 0.
                lIntInputQtyRecd = 0;
                lStrToolCode = mJsnBatchDet.getString("ToolCode");
                lDbElecStartReading = 0;
                lIntSchdBatchId = Integer.valueOf(mJsnBatchDet.getString("SchdBatchId"));


                // The tool timings are sent as separate, empty service parameters rather than
                // inside the batch JSON.
                lStrToolRemovalTime = "";
                lStrToolSettingStartTime = "";
                lStrToolSettingEndTime = "";
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The service receives a one-element array holding the batch object, serialised as
                // the pStrJSON string.
                JSONArray lJsnArrBatchMaster = new JSONArray();

                JSONObject lJsnBatchObj = new JSONObject();


                lJsnBatchObj.put("BatchId", lIntBatchId);
                lJsnBatchObj.put("BatchNo", lStrNewBatchNo);
                lJsnBatchObj.put("BatchDate", lStrDeviceDateTime);
                lJsnBatchObj.put("StoreCode", lStrStoreCode);
                lJsnBatchObj.put("OPItemCode", lStrOPItemCode);
                lJsnBatchObj.put("OPRefItemCode", lStrOPRefItemCode);
                lJsnBatchObj.put("OprCode", lStrOprCode);
                lJsnBatchObj.put("MFCode", lStrMFCode);
                lJsnBatchObj.put("MachineCode", lStrMachineCode);
                lJsnBatchObj.put("SchdQty", lIntSchdQty);
                lJsnBatchObj.put("NoOfOpr", lDbNoOfOpr);
                lJsnBatchObj.put("IPItemCode", lStrIPItemCode);
                lJsnBatchObj.put("InputQtyRecd", lIntInputQtyRecd);
                lJsnBatchObj.put("InputRecdOn", null);
                lJsnBatchObj.put("ToolCode", lStrToolCode);
                lJsnBatchObj.put("PrepStartTime", null);
                lJsnBatchObj.put("ElecStartReading", lDbElecStartReading);
                lJsnBatchObj.put("Status", GlVars.BATCH_STATUS_RUNNING);
                lJsnBatchObj.put("BatchStartTime", btn_BatchStartTime.getText().toString());
                lJsnBatchObj.put("SchdBatchId", lIntSchdBatchId);
                lJsnBatchObj.put("UserCode", LoginInfo.gStrUserCode);
                lJsnBatchObj.put("DeviceID", LoginInfo.gStrDeviceID);
                lJsnBatchObj.put("CreatedOn", common.GetDeviceDateTimeString());
                lJsnBatchObj.put("FinalItemCode", lStrFinalItemCode);

                lJsnBatchObj.put("FinalStationCode", lStrFinalStationCode);

                lJsnArrBatchMaster.put(lJsnBatchObj);

                JSONObject loutMsg = new JSONObject();
                JSONArray loutArray = new JSONArray();
                // Keys and values are matched by position, so both arrays must keep the same order
                // and length.
                String keys[] = {"pStrJSON", "pStrJSONMP", "pStrToolRemovalTime", "pStrToolSettingStartTime", "pStrToolSettingEndTime"};
                Object values[] = {lJsnArrBatchMaster.toString(), "", lStrToolRemovalTime, lStrToolSettingStartTime, lStrToolSettingEndTime};
                lStrMethodName = "EMKNBatchDataNewEntry";


                // Runs off the UI thread. If the call or the reply parsing throws, status stays null
                // and msg tells the failure.
                loutMsg = WSPSAPI.Instance().InsertData(lStrMethodName, keys, values);

                // Both branches read ErrorMessage, so msg holds the server's message whether or
                // not the call succeeded. If ErrorMessage is missing, Status is already set and
                // the catch replaces msg.
                status = loutMsg.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    msg = loutMsg.getString("ErrorMessage");
                } else {
                    msg = loutMsg.getString("ErrorMessage");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Status stays null if the failure came before it was read, and onPostExecute then
                // keeps the screen open.
                msg = "Batch Not Started: " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeProgressDialog();
            // msg is always shown, whether it is the server's message or the exception text.
            Toast.makeText(BtachStartActivity.this, msg, Toast.LENGTH_LONG).show();

            // A null or empty status means no server status was read, so the screen stays open and
            // the operator can retry.
            if (status != null && !status.equals("")) {
                if (status.equalsIgnoreCase("Success")) {
                    // On success it returns to the menu and finishes, so Back does not come back
                    // to this screen.
                    Intent myIntent = new Intent(BtachStartActivity.this, MenuActivity.class);
                    startActivity(myIntent);
                    finish();
                } else {
                    Toast.makeText(BtachStartActivity.this, msg, Toast.LENGTH_LONG).show();
                }

            }
        }
    }

}
