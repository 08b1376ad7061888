/*
 * Lets a user assign an operator who is present on a chosen date to a machine, and posts that
 * assignment to a web service through WSPSAPI. onCreate fetches the machine list for manufacturing
 * code CU, and GetOperators fetches the operators present on the displayed date; each response
 * fills parallel name and code lists that back the two autocomplete fields. Picking an operator
 * builds jsonArrayEmpOperator from that operator's record and the machine code current at that
 * moment, so a machine picked later is sent only in the separate MachineCode parameter. Submit
 * validates the fields, resolves the machine code from the description in the field, and runs
 * SubmitDate, which sends both values and toasts the server's message.
 */
package com.belsalio.billetcutting.billetcutting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.Commons;
import com.belsalio.billetcutting.baselibrary.CustomText;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;
import com.belsalio.billetcutting.baselibrary.GlVars;
import com.belsalio.billetcutting.baselibrary.LoginInfo;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;
import com.belsalio.billetcutting.baselibrary.cCtrlAutoTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity built on DashBoardActivity, whose header, progress dialog and date picker
 * helpers it calls; the GetData calls in onCreate and GetOperators run on whatever thread calls
 * them.
 */
public class Assign_Manpower extends DashBoardActivity {
    ImageView img_SelectDate;
    public CustomText txt_DisplayDate;
    public Commons common;
    /**
     * Raw Data arrays from the last machine and operator responses, which the item click handlers
     * search by display name; jsonArrayEmpOperator holds the records built for sending.
     */
    JSONArray jsonOperatorArr,jsonMachineArr, jsonArrayEmpOperator;
    /**
     * Parallel lists: machineDescList[i] names machinecodelist[i], and operatorlist, operatorCode
     * and InTimeList share one index per employee.
     */
    ArrayList<String> operatorlist,operatorCode,machinecodelist,machineDescList,ItemCodeList, InTimeList, Shift_No;
    /**
     * lStrOutTime stays null; lStrMachineCode is set by the machine loop, by the machine click and
     * finally by submit, and an operator pick and SubmitDate each read whichever value is current.
     */
    String lStrSlectedOprator, lStrstatus = "", lStrSlectedMachine, lStrMachineCode,lStrMachineDesc, lStrEmpCode, lStrEmpName,lStrOutTime = null;
    public cCtrlAutoTextView autotxt_MachineName, autotxt_operator;
    Button btn_Submit;
    /**
     * status and msg are written in SubmitDate's background step and msg is read in onPostExecute;
     * lStrIntime is the chosen operator's InTime.
     */
    String status,msg,lStrIntime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign__manpower);
        setHeader("Assign Machine Wise Manpower", true,true);
        common=new Commons(Assign_Manpower.this);
        autotxt_MachineName= (cCtrlAutoTextView) findViewById(R.id.autotxt_MachineName);
        autotxt_operator=(cCtrlAutoTextView) findViewById(R.id.autotxt_operator);
        img_SelectDate=(ImageView)findViewById(R.id.img_SelectDate);
       txt_DisplayDate = (CustomText) findViewById(R.id.txt_DisplayDate);
        btn_Submit = (Button) findViewById(R.id.btn_Submit);
        machinecodelist = new ArrayList<>();
        machineDescList = new ArrayList<>();
        InTimeList = new ArrayList<>();
        operatorlist = new ArrayList<String>();
        operatorCode = new ArrayList<String>();
         txt_DisplayDate.setText(common.GetDeviceDateTimeString());
        GetOperators();
        img_SelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the date format, the layout, the target view id and the field's
                // current text as its starting value.
                DateTimePickerShow(1, "dd/MM/yyyy", R.layout.activity_assign__manpower, R.id.txt_DisplayDate,txt_DisplayDate.getText().toString());
                txt_DisplayDate.setError(null);
                // reload the operator list after a delay
                android.os.Handler handler = new android.os.Handler();
                // 50000 ms is 50 seconds; the reload then queries with whatever date the field
                // shows at that time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetOperators();
                    }
                }, 50000);
            }
        });
        // Parameter names and values are parallel arrays matched by position, so pstrMFCode is
        // sent as CU.
        String[] lStrParamID = new String[]{"pstrMFCode"};
        Object[] lStrParamValues = new Object[]{"CU"};
        try {
            JSONObject jsonObject = WSPSAPI.Instance().GetData("EMKNGetMachines", lStrParamID, lStrParamValues);
            lStrstatus = jsonObject.getString("Status");
            if (lStrstatus.equalsIgnoreCase("Success")) {
                jsonMachineArr = jsonObject.getJSONArray("Data");
                if(jsonMachineArr != null && jsonMachineArr.length() > 0) {
                    for (int k = 0; k < jsonMachineArr.length(); k++) {
                        JSONObject oJsonObject = jsonMachineArr.getJSONObject(k);
                        lStrMachineCode = oJsonObject.getString("MachineCode");
                        lStrMachineDesc=oJsonObject.getString("MachineDesc");
                        // Skipping known codes while adding description and code together keeps
                        // both lists index-aligned, which the lookup at submit relies on.
                        if(!machinecodelist.contains(lStrMachineCode))
                        { machineDescList.add(lStrMachineDesc);
                            machinecodelist.add(lStrMachineCode); }

                    }
                    autotxt_MachineName.setAdapter(Assign_Manpower.this, android.R.layout.simple_spinner_dropdown_item, machineDescList);
                }

            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
        autotxt_MachineName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                autotxt_MachineName.setError(null);
                lStrSlectedMachine = autotxt_MachineName.getText().toString().trim();
                // There is no break: every entry is compared case-insensitively with the field
                // text, and the last matching description sets lStrMachineCode; with no match the
                // previous code stays.
                for (int k = 0; k < jsonMachineArr.length(); k++) {
                    try {
                        JSONObject oJsonObject = jsonMachineArr.getJSONObject(k);
                        lStrMachineDesc = oJsonObject.getString("MachineDesc");
                        if (lStrMachineDesc.equalsIgnoreCase(lStrSlectedMachine)) {
                            lStrMachineCode = oJsonObject.getString("MachineCode");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        autotxt_operator.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh array on each pick means only the latest chosen operator is sent; if
                // several entries share that FullName, each of them adds an object.
                jsonArrayEmpOperator = new JSONArray();
                autotxt_operator.setError(null);
                lStrSlectedOprator = autotxt_operator.getText().toString().trim();
                for (int k = 0; k < jsonOperatorArr.length(); k++) {
                    try {
                        JSONObject oJsonObject = jsonOperatorArr.getJSONObject(k);
                        lStrEmpName = oJsonObject.getString("FullName");
                        if (lStrEmpName.equalsIgnoreCase(lStrSlectedOprator)) {
                            lStrIntime = oJsonObject.getString("InTime");
                            lStrEmpCode = oJsonObject.getString("EmpCode");

                            JSONObject oJSonObj = new JSONObject();
                            JSONArray oJArr = new JSONArray();
                            try {
                                oJSonObj.put("EmpCode", lStrEmpCode);
                                oJSonObj.put("InTime", lStrIntime);
                                // JSONObject.put with a null value stores nothing, so OutTime, and
                                // MachineCode when no machine has been chosen yet, are left out of
                                // the object.
                                oJSonObj.put("OutTime", lStrOutTime);
                                oJSonObj.put("MachineCode", lStrMachineCode);
                                jsonArrayEmpOperator.put(oJSonObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one error is shown at a time: the machine field is checked before the
                // operator field, then whether the machine is one of the list.
                if (autotxt_MachineName.getText().toString().length() <= 0) {
                    autotxt_MachineName.setError("Please Select Machine");
                }
                else if (autotxt_operator.getText().toString().length() <= 0)
                {
                    autotxt_operator.setError("Please Select Operator");
                }
                else if (!machineDescList.contains(autotxt_MachineName.getText().toString().trim()))
                {
                    autotxt_MachineName.setError("Please Select Machine");
                }
                else
                {
                    // The machine sent is the one named in the field, picked or typed
                    lStrMachineCode = machinecodelist.get(machineDescList.indexOf(autotxt_MachineName.getText().toString().trim()));
                    // The background send reads jsonArrayEmpOperator as built by the last operator
                    // pick, together with the lStrMachineCode just set.
                    new SubmitDate().execute();
                }
            }
        });
    }
    public void GetOperators() {
        // Names and values are matched by position, so the two arrays must keep the same order.
        String[] lStrParamID = new String[]{"pStrSiteCode", "pDtmDutyDate","pIntParentDept","pIntDesgId"};
        // The duty date is the day part ("dd/MM/yyyy") of the date shown in txt_DisplayDate.
        Object[] lStrParamValues = new Object[]{LoginInfo.gStrSiteCode, txt_DisplayDate.getText().toString().substring(0, 10),String.valueOf(GlVars.gIntPressShopDeptId),String.valueOf(GlVars.gIntPressShopOperatorDesgId)};
        try {
            JSONObject jsonObject = WSPSAPI.Instance().GetData("GetPresentDieSetters", lStrParamID, lStrParamValues);
            lStrstatus = jsonObject.getString("Status");
            if (lStrstatus.equalsIgnoreCase("Success")) {
                jsonOperatorArr = jsonObject.getJSONArray("Data");
                // An empty or failed response leaves the earlier lists and adapter as they were.
                if(jsonOperatorArr != null && jsonOperatorArr.length() > 0 ) {
                    for (int k = 0; k < jsonOperatorArr.length(); k++) {
                        JSONObject oJsonObject = jsonOperatorArr.getJSONObject(k);
                        lStrEmpCode = oJsonObject.getString("EmpCode");
                        lStrEmpName = oJsonObject.getString("FullName");
                        lStrIntime = oJsonObject.getString("InTime");
                        // Operators already listed are skipped by EmpCode, so repeated calls from
                        // the date reload add only new employees and the lists only grow.
                        if (!operatorCode.contains(lStrEmpCode))
                        {
                            operatorlist.add(lStrEmpName);
                            operatorCode.add(lStrEmpCode);
                            InTimeList.add(lStrIntime);
                        }
                    }
                    // The adapter is rebuilt from the whole accumulated list, not just from this
                    // response.
                    autotxt_operator.setAdapter(Assign_Manpower.this, android.R.layout.simple_spinner_dropdown_item, operatorlist);
                }
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }
    /**
     * Runs in AsyncTask order: onPreExecute shows a spinner on the UI thread, doInBackground posts
     * the assignment, and onPostExecute closes the spinner and shows msg.
     */
    public class SubmitDate extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressDialog(Assign_Manpower.this, "Sending Data To Server....", ProgressDialog.STYLE_SPINNER, false);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] lStrParamName = new String[]{"pStrJSON","MachineCode"};
                // The whole operator array is sent as one JSON string, with the machine code
                // resolved at submit as a separate parameter.
                Object[] lObjParamVal = new Object[]{jsonArrayEmpOperator.toString(),lStrMachineCode};
                JSONObject oJObject = WSPSAPI.Instance().InsertData("ManPowerNewEntryInternal", lStrParamName, lObjParamVal);
                status=oJObject.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    msg = oJObject.getString("ErrorMessage");
                    // The menu opens from the background thread in place of this screen. The
                    // toast below is still shown from onPostExecute.
                    Intent in = new Intent(Assign_Manpower.this, MenuActivity.class);
                    startActivity(in);
                    finish();

                }
                else {
                    msg = oJObject.getString("ErrorMessage");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure ends here with the exception text appended, including a response
                // that lacks the Status or ErrorMessage key, since getString throws on a missing
                // key.
                msg = "Manpower Not Assigned: " + ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            closeProgressDialog();
            // msg holds the server's ErrorMessage on success and on failure, or the failure when
            // the call throws.
            Toast.makeText(Assign_Manpower.this, msg, Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed() {
        // Back opens the menu and finishes this screen, so this screen does not stay on the back
        // stack.
        Intent intnt = new Intent(Assign_Manpower.this, MenuActivity.class);
        startActivity(intnt);
        finish();
    }
}
