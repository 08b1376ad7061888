/*
 * Screen for ending a production batch. onCreate reads the batch JSON from the launching intent,
 * fills the header fields and wires the date-time pickers, the reason spinner and the submit
 * button. In edit mode it also loads stored tool timings through WSPSAPI and shows the batch's
 * earlier end values. On submit the end time must parse as later than the start time; an AsyncTask
 * then copies the form values on the UI thread, sends them through WSPSAPI.Instance().InsertData,
 * and goes back to MenuActivity on success. mJsnBatchDet and mDctResultStatus are shared by every
 * step. edt_BatchEndResons is assigned only when a spinner selection fires, so a selection must
 * come before a submit.
 */
package com.belsalio.billetcutting.billetcutting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.CustomButton;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;
import com.belsalio.billetcutting.baselibrary.GlVars;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the click listeners, the activity is the spinner's selection listener, so onItemSelected
 * tracks the chosen end reason and shows or hides the remark row.
 */
public class BatchEndActivity extends DashBoardActivity
        implements AdapterView.OnItemSelectedListener {

    private CustomButton btn_ToolUnloadTimeStart, btn_ToolUnloadTimeEnd, btn_ToolReceivedTime,
    btn_BatchEnd_Submit,btn_BatchEndTime,btn_BatchHourly_Losses,btn_start_displaytime, btn_BatchEnd_Edit;
    private TextView edt_BatchEndResons,txt_BatchNo ,txt_ToolUnloadTimeEnd,txt_ToolUnloadTimeStart,txt_BatchEndTime,txt_SchdDate,txt_ScheduleNo, txt_PartNo, txt_PartDesc, txt_BatchEndCreatedOn, txt_EmpCode, txt_IMEI;
    private Spinner spn_batchresons;
    /**
     * Batch details parsed from the "JsnBatchDetails" intent extra. Header fields, the ids sent on
     * submit and the JSON passed on to LossesActivity all come from it.
     */
    private JSONObject mJsnBatchDet;
    private EditText edt_MSEBEndReading, edt_Remark;
    private String btchrsn;
    /**
     * Maps each reason label shown in the spinner to the GlVars status code that is sent.
     * onItemSelected and submit go from label to code, and GetBatchStatusIndex goes from code to
     * label.
     */
    private Map<String,String> mDctResultStatus;
    public ArrayList<HashMap<String, String>> arrtL_creatbatch_details;
    int pressed=0;
    private String mStrBatchCompleted = "Batch Completed SucessFully";
    private String mStrBatchCancelled = "Batch Cancelled";
    private String mStrBatchRescheduled = "Batch Re-Scheduled";
    /**
     * Stays false unless the intent carries "InEditMode". It picks the header title and whether
     * stored values are loaded into the form.
     */
    private boolean mBlIsEditMode = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_end);

        try {

            // Any exception from here on goes to the outer catch. setContentView has already run,
            // so the layout still shows, but with whatever setup was finished before the throw.
            Intent lintBatchEnd = getIntent();

            mJsnBatchDet = new JSONObject(lintBatchEnd.getStringExtra("JsnBatchDetails"));

            // getBooleanExtra already defaults to false. The hasExtra check only skips the lookup
            // when the extra is absent.
            if (lintBatchEnd.hasExtra("InEditMode")) {
                mBlIsEditMode = lintBatchEnd.getBooleanExtra("InEditMode", false);
            }

            setHeader((mBlIsEditMode ? "Batch End (Edit)" : "Batch End"), true, true);

            //set the output of batch end reasons
            mDctResultStatus = new HashMap<String, String>();
            // These three entries are the only reasons the spinner offers. Their keys are the
            // labels the user sees, and their values are what is submitted as pStrStatus.
            mDctResultStatus.put(mStrBatchCompleted,GlVars.BATCH_STATUS_COMPLETED);
            mDctResultStatus.put(mStrBatchCancelled,GlVars.BATCH_STATUS_CANCELLED);
            mDctResultStatus.put(mStrBatchRescheduled,GlVars.BATCH_STATUS_RESCHEDULED);

            btn_ToolUnloadTimeStart=(CustomButton) findViewById(R.id.btn_ToolUnloadTimeStart);

            btn_ToolUnloadTimeEnd=(CustomButton) findViewById(R.id.btn_ToolUnloadTimeEnd);

            btn_ToolReceivedTime=(CustomButton) findViewById(R.id.btn_ToolReceivedTime);

            btn_BatchEndTime=(CustomButton) findViewById(R.id.btn_BatchEndTime);

            btn_BatchEnd_Submit=(CustomButton) findViewById(R.id.btn_BatchEnd_Submit);

            btn_BatchHourly_Losses=(CustomButton) findViewById(R.id.btn_BatchHourly_Losses);

            btn_start_displaytime=(CustomButton) findViewById(R.id.btn_start_displaytime);

            // Submit sends through EndBatchDataOnEdit in and outside edit mode, so it reaches
            // "GetBatchEndTimeUpdate"; EndBatchData is never started from this class.
            btn_BatchEnd_Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CheckMandatory(R.layout.activity_batch_end, R.id.lyt_BatchEnd)) {
                        // "End Time" is taken as the button's untouched caption. Until a picker
                        // writes a value over it, submit stops with a prompt.
                        if (!btn_BatchEndTime.getText().toString().equalsIgnoreCase("End Time")) {
                            // Both texts are parsed with "dd/MM/yyyy HH:mm:ss", the pickers'
                            // "dd/MM/yyyy HH:mm" with seconds: the end text gets ":00" appended
                            // so it has the seconds field the pattern expects.
                            String pattern = "dd/MM/yyyy HH:mm:ss";
                            String mStrBatchStartDateTime = btn_start_displaytime.getText().toString();
                            String mStrBatchEndDateTime = btn_BatchEndTime.getText().toString() + ":00";
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                            // Both dates start as the current time. If a parse throws, nothing is
                            // sent.
                            Date date = new Date();
                            Date date2 = new Date();
                            try {
                                date = simpleDateFormat.parse(mStrBatchStartDateTime);
                                date2 = simpleDateFormat.parse(mStrBatchEndDateTime);
                            } catch (ParseException e) {

                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                // after() is strict, so equal times are rejected. For example, a
                                // start of 08:30:00 and an end picked as 08:30 on the same day
                                // both parse to 08:30:00, and the toast shows. The start text
                                // comes from BatchStartTime and must already carry seconds, or the
                                // parse above throws and its message is shown instead.
                                if (date2.after(date)) {
                                    new EndBatchDataOnEdit().execute();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Batch End Date Time Should Be Greater Than Batch Start Date Time", Toast.LENGTH_SHORT).show();
                                }
                            } catch (android.net.ParseException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Please Select Date & Time", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });

            btn_BatchEnd_Edit=(CustomButton) findViewById(R.id.btn_BatchEnd_Edit);

            txt_BatchNo = (TextView) findViewById(R.id.txt_BatchNo);
            txt_ScheduleNo = (TextView) findViewById(R.id.txt_ScheduleNo);
            txt_SchdDate = (TextView) findViewById(R.id.txt_SchdDate);
            txt_PartNo = (TextView) findViewById(R.id.txt_PartNo);
            txt_PartDesc = (TextView) findViewById(R.id.txt_PartDesc);
            txt_ToolUnloadTimeStart = (TextView) findViewById(R.id.txt_ToolUnloadTimeStart);
            txt_ToolUnloadTimeEnd = (TextView) findViewById(R.id.txt_ToolUnloadTimeEnd);
            txt_BatchEndTime = (TextView) findViewById(R.id.txt_BatchEndTime);

            spn_batchresons = (Spinner) findViewById(R.id.spn_batchresons);

            // The labels are copied in HashMap iteration order, not in the order they were put.
            // Index 0 is therefore not bound to any particular reason, and GetBatchStatusIndex
            // finds positions by matching text.
            final String[] reasonsArray = new String[mDctResultStatus.keySet().size()];
            int lintRslt = 0;
            for (Map.Entry<String, String> entry : mDctResultStatus.entrySet()) {
                reasonsArray[lintRslt] = entry.getKey();
                lintRslt++;
            }

            ArrayAdapter spnaType = new ArrayAdapter(BatchEndActivity.this, android.R.layout.simple_spinner_item, reasonsArray);
            spnaType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spn_batchresons.setAdapter(spnaType);

            spn_batchresons.setOnItemSelectedListener(this);

            // Selects whichever label iteration placed first. Because this activity is the
            // listener, onItemSelected then sets edt_BatchEndResons, which submit later reads.
            spn_batchresons.setSelection(0);

            txt_BatchEndCreatedOn = (TextView) findViewById(R.id.txt_BatchEndCreatedOn);
            txt_EmpCode = (TextView) findViewById(R.id.txt_EmpCode);
            txt_IMEI = (TextView) findViewById(R.id.txt_IMEI);
            edt_MSEBEndReading = (EditText) findViewById(R.id.edt_MSEBEndReading);
            edt_Remark = (EditText) findViewById(R.id.edt_Remark);

            btn_BatchEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the picker for the end-time button, pre-filled with its current text.
                    // The format matches the "dd/MM/yyyy HH:mm" that submit extends with ":00".
                    DateTimePickerShow(3, "dd/MM/yyyy HH:mm",
                            R.layout.activity_batch_end, R.id.btn_BatchEndTime, btn_BatchEndTime.getText().toString());
                    // The unload-start button is enabled as soon as the end-time picker opens,
                    // even before a value is confirmed.
                    btn_ToolUnloadTimeStart.setEnabled(true);
                }
            });

            btn_ToolUnloadTimeStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DateTimePickerShow(3, "dd/MM/yyyy HH:mm",
                            R.layout.activity_batch_end, R.id.btn_ToolUnloadTimeStart, btn_ToolUnloadTimeStart.getText().toString());
                    // Same chaining as above: opening the unload-start picker enables the
                    // unload-end button. The pickers are unlocked in the order end time, unload
                    // start, unload end.
                    btn_ToolUnloadTimeEnd.setEnabled(true);
                }
            });

            btn_ToolUnloadTimeEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DateTimePickerShow(3, "dd/MM/yyyy HH:mm",
                            R.layout.activity_batch_end, R.id.btn_ToolUnloadTimeEnd, btn_ToolUnloadTimeEnd.getText().toString());
                }
            });

            btn_ToolReceivedTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DateTimePickerShow(3, "dd/MM/yyyy HH:mm",
                            R.layout.activity_batch_end, R.id.btn_ToolReceivedTime, btn_ToolReceivedTime.getText().toString());
                }
            });

            btn_BatchHourly_Losses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the losses screen for the same batch. It passes the whole batch JSON
                    // as text and "FrstVar" as "1".
                    Intent lintLosses = new Intent(BatchEndActivity.this, LossesActivity.class);

                    lintLosses.putExtra("JsnBatchDetails",mJsnBatchDet.toString());  // batch details

                    lintLosses.putExtra("FrstVar","1");

                    // GlVars.RESULT_OK is used here as the request code.
                    startActivityForResult(lintLosses, GlVars.RESULT_OK);
                }
            });

            // Header fields are filled only when the batch JSON has content. getString throws on a
            // missing key, and the outer catch then tells the user that the rest of setup,
            // including the Edit button listener, is undone.
            if (mJsnBatchDet != null && mJsnBatchDet.length() > 0) {

                txt_BatchNo.setText(mJsnBatchDet.getString("BatchNo"));
                txt_ScheduleNo.setText(mJsnBatchDet.getString("SchdBatchNo"));
                txt_SchdDate.setText(mJsnBatchDet.getString("BatchDate"));
                txt_PartNo.setText(mJsnBatchDet.getString("PartNo"));
                txt_PartDesc.setText(mJsnBatchDet.getString("PartName"));
                // Also the text that submit parses as the batch start, so this key must hold a
                // "dd/MM/yyyy HH:mm:ss" value.
                btn_start_displaytime.setText(mJsnBatchDet.getString("BatchStartTime"));

                if (mBlIsEditMode){
                    JSONObject json = null ;

                    // In edit mode this call runs directly inside onCreate. The request is keyed
                    // by the batch's BatchId.
                    json = WSPSAPI.Instance().GetData("GetDiesetterAndToolTiminigsOfBatchPreparation", "pStrBatchId",mJsnBatchDet.getString("BatchId")) ;

                    if(json !=null && json.has("Status") && json.getString("Status").equalsIgnoreCase("Success")){


                        JSONArray jsnToolTimings = json.getJSONArray("Data");

                        if (jsnToolTimings !=null && jsnToolTimings.length() > 0) {

                            JSONObject jsnToolTiming = null;
                            // Only the first row of "Data" is read, and any further rows are
                            // ignored.
                            jsnToolTiming = jsnToolTimings.getJSONObject(0);

                            String ToolReceivedTime = jsnToolTiming.getString("ToolReceivedTime");
                            // A blank or whitespace-only timing leaves the button on its layout
                            // caption, so the user still has to pick a time. A missing key makes
                            // getString throw, which ends setup through the outer catch.
                            if(ToolReceivedTime.trim().length() >  0){
                                btn_ToolReceivedTime.setText(ToolReceivedTime);
                            }

                            String ToolUnloadStartTime = jsnToolTiming.getString("ToolUnloadStartTime");
                            if(ToolUnloadStartTime.trim().length() >  0){
                                btn_ToolUnloadTimeStart.setText(ToolUnloadStartTime);
                            }

                            String ToolUnloadEndTime = jsnToolTiming.getString("ToolUnloadEndTime");
                            if(ToolUnloadEndTime.trim().length() >  0){
                                btn_ToolUnloadTimeEnd.setText(ToolUnloadEndTime);
                            }
                        }

                    }

                    // Earlier end values are restored as plain text. The end time must still be in
                    // "dd/MM/yyyy HH:mm" form for the submit check to parse it with ":00" added.
                    edt_MSEBEndReading.setText(mJsnBatchDet.getString("ElecEndReading"));

                    btn_BatchEndTime.setText(mJsnBatchDet.getString("BatchEndTime"));
                    edt_Remark.setText(mJsnBatchDet.getString("BatchEndRemarks"));

                    // The stored status sets the losses section's visibility. Completed hides it,
                    // while Cancelled or Rescheduled shows it and changes the remark hint; any
                    // other status leaves the layout's own visibility.
                    String lstrBatchStatus = mJsnBatchDet.getString("Status");
                    LinearLayout linearLayout = (LinearLayout)findViewById(R.id.lyt_BatchEndLosses);

                    if(lstrBatchStatus.equalsIgnoreCase(GlVars.BATCH_STATUS_COMPLETED)) {
                        linearLayout.setVisibility(View.GONE);
                        btn_BatchHourly_Losses.setVisibility(View.GONE);
                    }else if(lstrBatchStatus.equalsIgnoreCase(GlVars.BATCH_STATUS_CANCELLED)) {
                        linearLayout.setVisibility(View.VISIBLE);
                        btn_BatchHourly_Losses.setVisibility(View.VISIBLE);
                        edt_Remark.setHint("Enter Reason For Cancel / Reschedule Batch");
                    }else if(lstrBatchStatus.equalsIgnoreCase(GlVars.BATCH_STATUS_RESCHEDULED)) {
                        linearLayout.setVisibility(View.VISIBLE);
                        btn_BatchHourly_Losses.setVisibility(View.VISIBLE);
                        edt_Remark.setHint("Enter Reason For Cancel / Reschedule Batch");
                    }

                    // Moves the spinner to the label of the stored status. For example, a status
                    // equal to GlVars.BATCH_STATUS_CANCELLED becomes "Batch Cancelled" at that
                    // label's position. If nothing matches, the index passed is -1.
                    spn_batchresons.setSelection(GetBatchStatusIndex(lstrBatchStatus));

                }
            }

            btn_BatchEnd_Edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Batch Details Not Loaded: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void OnDtpickerPositiveButtonClick() {
        // Counts confirmations of the date-time picker. The base activity calls this override.
        pressed = pressed+1;
    }

    /**
     * Works in two steps: first the status code is matched case-insensitively to its label in
     * mDctResultStatus, then that label is matched to a spinner position. It returns -1 when
     * either step finds nothing or an exception is caught.
     */
    private int GetBatchStatusIndex(String lstrBatchStatus) {
        int lintRetIndex = -1;
        try{
            String lstrStatus = "";

            // Iteration stops at the first map entry whose code matches. The three codes come from
            // separate GlVars constants.
            for (String status : mDctResultStatus.keySet()){
                if (mDctResultStatus.get(status).equalsIgnoreCase(lstrBatchStatus)){
                    lstrStatus = status;
                    break;
                }
            }

            // This compares references to the "" literal assigned above. It is false only while
            // lstrStatus still holds that initial value, that is, when no code matched.
            if (lstrStatus != ""){
                int lintCount = spn_batchresons.getAdapter().getCount();

                for (int i = 0; i < lintCount; i++){
                    if (lstrStatus.equalsIgnoreCase(spn_batchresons.getAdapter().getItem(i).toString())){
                        lintRetIndex = i;
                        break;
                    }
                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }

        return lintRetIndex;
    }

    private boolean isValid(String str) {
        // Requires at least two characters: null, "" and any one-character string give false.
        return str != null && str.length() > 1;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView == spn_batchresons) {
            // Sets the position the spinner already reports, so the selection is unchanged.
            spn_batchresons.setSelection(i);
            // This local hides the btchrsn field, the reason last applied. The remark is cleared
            // only when the reason changes from it, so an edit keeps the remark it loaded.
            String btchrsn = (String) spn_batchresons.getSelectedItem();
            boolean lBlChanged = this.btchrsn != null && !btchrsn.equals(this.btchrsn);
            this.btchrsn = btchrsn;

            // The view is looked up again on every selection. This is the only place
            // edt_BatchEndResons is assigned, and both AsyncTasks read its text to look up the
            // status code.
            edt_BatchEndResons = (TextView) findViewById(R.id.edt_BatchEndResons);
            edt_BatchEndResons.setText(btchrsn);

            // Changing the reason to cancel or reschedule clears any remark and shows the remark
            // row. Changing it to completed clears the remark and hides the row.
            if (btchrsn.equalsIgnoreCase(mStrBatchCancelled) || btchrsn.equalsIgnoreCase(mStrBatchRescheduled)) {
                LinearLayout lyt_remark=(LinearLayout)findViewById(R.id.Lyt_remark);
                if (lBlChanged) edt_Remark.setText("");
                lyt_remark.setVisibility(View.VISIBLE);
            }

            if (btchrsn.equalsIgnoreCase(mStrBatchCompleted)) {
                LinearLayout lyt_remark=(LinearLayout)findViewById(R.id.Lyt_remark);
                if (lBlChanged) edt_Remark.setText("");
                lyt_remark.setVisibility(View.GONE);
            }
        }
        }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Does the same work as EndBatchDataOnEdit but sends under the name "GetBatchEndTime". Its
     * fields are a snapshot of the form taken in onPreExecute.
     */
    private class EndBatchData extends AsyncTask<Void, Void, Void> {

        String status;
        String msg;

        /**
         * The defaults below are what gets sent for any value whose read throws in onPreExecute.
         */
        int lIntBatchId = 0;
        int lIntSchdBatchId = 0;
        String lStrStatus = "";
        String lDtBatchEndTime = "";
        String lDtToolUnloadStartTime = "";
        String lDtToolUnloadEndTime = "";
        String lDtToolReceivedTime = "";
        String lStrRemarks = "";
        double lDecEleEndReading = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(BatchEndActivity.this, "Sending Data To Server....", ProgressDialog.STYLE_SPINNER, false);

            // Views are read here on the UI thread, so doInBackground works only on these copies.
            // Reads run in order: a throw, such as a blank MSEB reading failing Double.valueOf,
            // leaves every later field at its default, and the request is still sent.
            try{
                lIntBatchId = Integer.valueOf(mJsnBatchDet.getString("BatchId"));
                lDtBatchEndTime = btn_BatchEndTime.getText().toString();
                lDecEleEndReading = Double.valueOf(edt_MSEBEndReading.getText().toString());
                lIntSchdBatchId = Integer.valueOf(mJsnBatchDet.getString("SchdBatchId"));
                lDtToolUnloadStartTime = btn_ToolUnloadTimeStart.getText().toString();
                lDtToolUnloadEndTime = btn_ToolUnloadTimeEnd.getText().toString();
                lDtToolReceivedTime = btn_ToolReceivedTime.getText().toString();

                // The status code is looked up from the reason text that onItemSelected wrote. If
                // the text is not a known label, lStrStatus stays "".
                if (mDctResultStatus != null && mDctResultStatus.containsKey( edt_BatchEndResons.getText().toString())){
                    lStrStatus = mDctResultStatus.get(edt_BatchEndResons.getText().toString());
                }

                lStrRemarks = edt_Remark.getText().toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Keys and values are parallel arrays, and the i-th key names the i-th value. Both
                // hold nine entries, so a change to one must keep the other in the same order.
                String[] lStrKeys = {"pIntBatchId", "pStrBatchEndTime", "pDecElecEndReading",
                        "pStrStatus", "pIntSchdBatchId", "pDtToolUnloadStartTime",
                        "pDtToolUnloadEndTime", "pDtToolReceivedTime", "pStrRemarks"};

                Object[] lObjParms = {lIntBatchId, lDtBatchEndTime, lDecEleEndReading,
                        lStrStatus, lIntSchdBatchId, lDtToolUnloadStartTime,
                        lDtToolUnloadEndTime, lDtToolReceivedTime, lStrRemarks};

                JSONObject lJsnMsg = WSPSAPI.Instance().InsertData("GetBatchEndTime", lStrKeys, lObjParms);

                // If the call throws or returns null, status stays null and msg tells the failure.
                // onPostExecute then shows it and stays on this screen.
                status = lJsnMsg.getString("Status");

                // msg takes the server's ErrorMessage whether the status is "Success" or not, and
                // that text is what the user sees.
                if (status.equalsIgnoreCase("Success")) {
                    msg = lJsnMsg.getString("ErrorMessage");
                } else {
                    msg = lJsnMsg.getString("ErrorMessage");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                msg = "Batch Not Ended: " + ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread after the request. The progress dialog opened in onPreExecute
            // is closed first, on every outcome.
            closeProgressDialog();

            Toast.makeText(BatchEndActivity.this, msg, Toast.LENGTH_LONG).show();

            // A null or empty status means no usable reply. The user gets only the message toast
            // and stays on this screen to retry.
            if (status != null && !status.equals("")) {

                if (status.equalsIgnoreCase("Success")) {

                    Intent intMenu = new Intent(BatchEndActivity.this, MenuActivity.class);

                    // On success, FLAG_ACTIVITY_CLEAR_TOP returns to an existing MenuActivity in
                    // the task and clears the activities above it. finish then closes this screen
                    // as well.
                    intMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intMenu.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intMenu);
                    finish();
                } else {
                    Toast.makeText(BatchEndActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Submit starts this task. It sends the form under the name "GetBatchEndTimeUpdate", and on
     * "Success" returns to the menu.
     */
    private class EndBatchDataOnEdit extends AsyncTask<Void, Void, Void> {

        String status;
        String msg;

        int lIntBatchId = 0;
        int lIntSchdBatchId = 0;
        String lStrStatus = "";
        String lDtBatchEndTime = "";
        String lDtToolUnloadStartTime = "";
        String lDtToolUnloadEndTime = "";
        String lDtToolReceivedTime = "";
        String lStrRemarks = "";
        double lDecEleEndReading = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(BatchEndActivity.this, "Sending Data To Server....", ProgressDialog.STYLE_SPINNER, false);

            // Runs on the UI thread before the request. A blank MSEB reading or a non-numeric
            // BatchId or SchdBatchId throws partway through, and the fields after it keep their
            // defaults.
            try {
                lIntBatchId = Integer.valueOf(mJsnBatchDet.getString("BatchId"));
                lDtBatchEndTime = btn_BatchEndTime.getText().toString();
                lDecEleEndReading = Double.valueOf(edt_MSEBEndReading.getText().toString());
                lIntSchdBatchId = Integer.valueOf(mJsnBatchDet.getString("SchdBatchId"));
                lDtToolUnloadStartTime = btn_ToolUnloadTimeStart.getText().toString();
                lDtToolUnloadEndTime = btn_ToolUnloadTimeEnd.getText().toString();
                lDtToolReceivedTime = btn_ToolReceivedTime.getText().toString();

                // edt_BatchEndResons is set by onItemSelected. If no selection has fired yet, this
                // line throws, and the status and remarks keep their defaults.
                if (mDctResultStatus != null && mDctResultStatus.containsKey(edt_BatchEndResons.getText().toString())) {
                    lStrStatus = mDctResultStatus.get(edt_BatchEndResons.getText().toString());
                }

                lStrRemarks = edt_Remark.getText().toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String[] lStrKeys = {"pIntBatchId", "pStrBatchEndTime", "pDecElecEndReading",
                        "pStrStatus", "pIntSchdBatchId", "pDtToolUnloadStartTime",
                        "pDtToolUnloadEndTime", "pDtToolReceivedTime", "pStrRemarks"};

                // Values stay in the same order as lStrKeys. The ids are sent as ints, the reading
                // as a double and the times as the button texts.
                Object[] lObjParms = {lIntBatchId, lDtBatchEndTime, lDecEleEndReading,
                        lStrStatus, lIntSchdBatchId, lDtToolUnloadStartTime,
                        lDtToolUnloadEndTime, lDtToolReceivedTime, lStrRemarks};

                JSONObject lJsnMsg = WSPSAPI.Instance().InsertData("GetBatchEndTimeUpdate", lStrKeys, lObjParms);

                // A null reply or a missing "Status" key throws here. status then stays null and
                // the catch sets msg to "Batch Not Ended: " plus the exception message.
                status = lJsnMsg.getString("Status");

                if (status.equalsIgnoreCase("Success")) {
                    msg = lJsnMsg.getString("ErrorMessage");
                } else {
                    msg = lJsnMsg.getString("ErrorMessage");
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                msg = "Batch Not Ended: " + ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            closeProgressDialog();

            Toast.makeText(BatchEndActivity.this, msg, Toast.LENGTH_LONG).show();

            // Without a status, only the message toast above is shown, and the form stays filled
            // for another submit.
            if (status != null && !status.equals("")) {

                // The server's status is compared case-insensitively, so "success" also leaves the
                // screen.
                if (status.equalsIgnoreCase("Success")) {

                    Intent intMenu = new Intent(BatchEndActivity.this, MenuActivity.class);

                    intMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intMenu.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intMenu);
                    finish();
                } else {
                    Toast.makeText(BatchEndActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }

        }

    }

   @Override
   public void onBackPressed() {
        // Back goes to MenuActivity instead of the previous screen. This intent carries no flags,
        // and finish closes this screen.
        Intent intent = new Intent(BatchEndActivity.this, MenuActivity.class);
        startActivity(intent);
        finish();
    }
}
