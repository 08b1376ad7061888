/*
 * Lets an operator record hourly billet-cutting measurements for one batch and send them to a web
 * service. On creation it reads batch details from the launching intent, then asks the service for
 * the next hourly slot, the specified billet dimensions and the count already cut, and shows them.
 * Each Add works out the actual length from the typed weight and diameter, packs it with the
 * specified values into a row and appends it to the list view. Submit turns the rows into a JSON
 * array, asks for confirmation and posts it in the background. Values parsed from the form live in
 * member fields shared by the handlers and calweight, so each handler reads whatever the last
 * parse left there.
 */
package com.belsalio.billetcutting.billetcutting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.Commons;
import com.belsalio.billetcutting.baselibrary.CustomButton;
import com.belsalio.billetcutting.baselibrary.CustomEditText;
import com.belsalio.billetcutting.baselibrary.CustomText;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setHeader, showProgressDialog and closeProgressDialog are not defined here and are inherited
 * through DashBoardActivity.
 */
public class CuttingHourlyActivity extends DashBoardActivity {

    public CheckBox cb_Cotton, cb_Gloves, cb_Oil, cb_Brush, cb_Blade, cb_Color;
    public Button btn_CuttingHourly_Submit;
    public int lint_Cotton = 1, lint_Gloves = 1, lint_Oil = 1, lint_Brush = 1, lint_Blade = 1, lint_Color = 1;
    public CustomEditText edt_Cotton, edt_Gloves, edt_Oil, edt_Brush, edt_Blade, edt_Color;
    public CustomEditText edt_Trim_length, edt_ActualDiameter, edt_NoofBilletCut;
    public int lintNoBileetCut;
    public Commons common = new Commons(this);
    public CustomEditText txt_ActualWeight;
    public ImageView btn_time;
    public CustomText txt_Billetcut, txt_MachineNo, txt_time, txt_SpecifiedLength, txt_SpecifiedDiameter, txt_SpecifiedWeight;
    TextView edt_ActualLength;
    public CustomButton btn_RodHourly, btn_LossHourly, btn_ConsumableHourly, btn_Add_item;
    HourlyAdapter hourlyAdapter;
    List<HourlyListData> listhourlyData;
    ListView listview;
    /**
     * Last values parsed from the form or derived by calweight. The Add handler copies them into a
     * row, so calweight must run before the row is built.
     */
    double ldble_ActualLength = 0.0, ldbl_ActualDiameter = 0.0, ldbl_ActualWeight = 0.0, ldl_TrimLength = 0.0;
    String status, msg, lStrstatus, lStrTrnDate, lStrOPItemCode, lStrFinalItemCode;
    /**
     * jsonArrayHourlyEntry is rebuilt on each Submit and read by SubmitDataHourly. jsonBilletArr
     * is reused for both the dimensions response and the count response.
     */
    JSONArray jsonArrayHourlyEntry, jsonProductionTimeArr, jsonBilletArr;
    /**
     * Specified diameter, length and derived weight from the dimensions service. Every added row
     * carries these same spec values.
     */
    double lDiameter, lLength, lIntCalWeight;
    private JSONObject mJsnBatchDet;
    /**
     * Batch ids parsed from the intent's JSON. They stay 0 if parsing fails, and 0 is then what
     * the service calls send.
     */
    private int lIntBatchId, lIntSchdBatchId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planning);
        setHeader("Hourly Entry", true, true);
        jsonArrayHourlyEntry = new JSONArray();
        listhourlyData = new ArrayList<>();
        // setdatas must run before the listeners below because it looks up every view they attach
        // to. It also replaces the list and array created just above.
        setdatas();

        txt_ActualWeight.requestFocus();

        // Leaving the diameter field fills in the actual length at once. A typed "0" counts as
        // non-empty, so calweight divides by zero; for doubles this gives Infinity (or NaN with a
        // zero weight) rather than an exception.
        edt_ActualDiameter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (edt_ActualDiameter.length() > 0 && txt_ActualWeight.length() > 0) calweight();
                    else Toast.makeText(CuttingHourlyActivity.this, "Check Weight or Diameter", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Leaving the weight field moves the diameter field's cursor to the end of its text.
        txt_ActualWeight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    edt_ActualDiameter.setSelection(edt_ActualDiameter.getText().length());
            }
        });

        btn_Add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lIsError records any empty required field. The range checks below report only
                // the first failing value, so each press shows at most one range error.
                boolean lIsError = false;
                // An empty field leaves the member from an earlier press unchanged, so the range
                // checks may test an old value. lIsError still keeps such a row out of the list.
                if (!txt_ActualWeight.getText().toString().trim().equalsIgnoreCase(""))
                    ldbl_ActualWeight = Double.parseDouble(txt_ActualWeight.getText().toString());
                else {
                    lIsError = true;
                    txt_ActualWeight.setError("Enter Weight");
                }

                if (!edt_ActualDiameter.getText().toString().trim().equalsIgnoreCase(""))
                    ldbl_ActualDiameter = Double.parseDouble(edt_ActualDiameter.getText().toString());
                else {
                    lIsError = true;
                    edt_ActualDiameter.setError("Enter values");
                }

                if (!edt_NoofBilletCut.getText().toString().trim().equalsIgnoreCase(""))
                    lintNoBileetCut = Integer.parseInt(edt_NoofBilletCut.getText().toString());
                else {
                    lIsError = true;
                    edt_NoofBilletCut.setError("Enter values");
                }

                // Because the chain uses else-if, a press with weight 0 and diameter 0 flags only
                // the weight field. Once the first three checks pass, diameter and count are
                // already positive, so the last branch depends on lIsError and the stored length.
                if (ldbl_ActualWeight <= 0) {
                    txt_ActualWeight.setError("Weight Values Should Be Greater Than Zero");
                } else if (ldbl_ActualDiameter <= 0) {
                    edt_ActualDiameter.setError("Diameter Values Should Be Greater Than Zero");
                } else if (lintNoBileetCut <= 0) {
                    edt_NoofBilletCut.setError("Billet Values Should Be Greater Than Zero");
                } else if (ldbl_ActualDiameter >= 0 && ldble_ActualLength >= 0 && lintNoBileetCut >= 0 && !lIsError) {
                    // The length is worked out from this row's weight and diameter, whether or
                    // not the diameter field has lost focus since they were typed.
                    calweight();
                    // Trim length is optional and becomes 0.0 when blank.
                    if (edt_Trim_length.getText().toString().equalsIgnoreCase(""))
                        ldl_TrimLength = 0.0;
                    else ldl_TrimLength = Double.parseDouble(edt_Trim_length.getText().toString());

                    if (!edt_NoofBilletCut.getText().toString().trim().equalsIgnoreCase(""))
                        lintNoBileetCut = Integer.parseInt(edt_NoofBilletCut.getText().toString());
                    else lintNoBileetCut = 0;
                    // Each row pairs the batch's specified values, fixed when the screen loaded,
                    // with this press's measured values and the slot time fetched in setdatas.
                    HourlyListData data = new HourlyListData();
                    data.setNoOfBillets(lintNoBileetCut);
                    data.setTrnDate(lStrTrnDate);
                    data.setItemCode(lStrOPItemCode);
                    data.setSpecLength(lLength);
                    data.setActualLength(ldble_ActualLength);
                    data.setTrimLength(ldl_TrimLength);
                    data.setSpecDim(lDiameter);
                    data.setActualDim(ldbl_ActualDiameter);
                    data.setSpecWeight(lIntCalWeight);
                    data.setActualWeight(ldbl_ActualWeight);
                    data.setBatchId(lIntBatchId);
                    data.setSchdBatchId(lIntSchdBatchId);

                    listhourlyData.add(data);
                    // A new adapter is built over the same list on every add. The cast holds
                    // because setdatas created listhourlyData as an ArrayList.
                    hourlyAdapter = new HourlyAdapter(CuttingHourlyActivity.this, (ArrayList<HourlyListData>) listhourlyData);
                    listview.setAdapter(hourlyAdapter);
                    // Weight and trim length are kept for the next billet. Only count, diameter
                    // and derived length are cleared, and focus returns to diameter.
                    edt_NoofBilletCut.setText("");
                    edt_ActualDiameter.setText("");
                    edt_ActualLength.setText("");
                    edt_ActualDiameter.requestFocus();

                } else {
                    Toast.makeText(getApplicationContext(), "Check The Inputs Again", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_CuttingHourly_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from an empty array on every press, so pressing Submit again does not
                // send the same rows twice.
                if (jsonArrayHourlyEntry.length() > 0) {
                    jsonArrayHourlyEntry = new JSONArray();
                }
                // Rows are read back through the adapter. With no adapter yet, because nothing was
                // added, the array stays empty and the toast below is shown.
                if (hourlyAdapter != null && hourlyAdapter.getallrecords() != null && hourlyAdapter.getallrecords().size() > 0) {
                    List<HourlyListData> ltTransferinfo = hourlyAdapter.getallrecords();
                    if (ltTransferinfo.size() > 0) {
                        for (int i = 0; i < ltTransferinfo.size(); i++) {
                            JSONObject lJsnObj = new JSONObject();
                            try {
                                lJsnObj.put("TrimLength", ltTransferinfo.get(i).getTrimLength());
                                lJsnObj.put("BatchId", ltTransferinfo.get(i).getBatchId());
                                lJsnObj.put("TrnDate", ltTransferinfo.get(i).getTrnDate());
                                lJsnObj.put("SpecLength", ltTransferinfo.get(i).getSpecLength());
                                lJsnObj.put("ActualLength", ltTransferinfo.get(i).getActualLength());
                                lJsnObj.put("SpecDim", ltTransferinfo.get(i).getSpecDim());
                                lJsnObj.put("ActualDim", ltTransferinfo.get(i).getActualDim());
                                lJsnObj.put("SpecWeight", ltTransferinfo.get(i).getSpecWeight());
                                lJsnObj.put("ActualWeight", ltTransferinfo.get(i).getActualWeight());
                                lJsnObj.put("NoOfBillets", ltTransferinfo.get(i).getNoOfBillets());
                                lJsnObj.put("ItemCode", ltTransferinfo.get(i).getItemCode());
                                lJsnObj.put("SchdBatchId", ltTransferinfo.get(i).getSchdBatchId());

                                jsonArrayHourlyEntry.put(lJsnObj);
                            } catch (JSONException e) {
                                // JSONObject.put rejects NaN and infinite doubles with
                                // JSONException. Such a row is left out, and the remaining rows
                                // are still added.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (jsonArrayHourlyEntry.length() > 0) {
                    // The confirmation shows the raw JSON text. It cannot be cancelled and Ok is
                    // its only button, so closing it always starts the upload.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CuttingHourlyActivity.this);
                    builder.setTitle(" Please Confirm ");

                    builder.setMessage(jsonArrayHourlyEntry.toString()).
                            setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            (new SubmitDataHourly()).execute();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else
                    Toast.makeText(getApplicationContext(), "Empty Items Not Allowed", Toast.LENGTH_SHORT).show();

            }
        });

        // The three navigation buttons forward the batch JSON this screen received and then finish
        // this screen. Coming back therefore needs a fresh launch with that extra.
        btn_RodHourly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lIntConsumable = new Intent(CuttingHourlyActivity.this, ConsumeRodActivity.class);
                lIntConsumable.putExtra("JsnBatchDetails", mJsnBatchDet.toString());
                lIntConsumable.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                lIntConsumable.addCategory(Intent.CATEGORY_HOME);
                startActivity(lIntConsumable);
                finish();
            }
        });

        btn_LossHourly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lIntLosses = new Intent(CuttingHourlyActivity.this, LossesActivity.class);
                lIntLosses.putExtra("JsnBatchDetails", mJsnBatchDet.toString());
                lIntLosses.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                lIntLosses.addCategory(Intent.CATEGORY_HOME);
                startActivity(lIntLosses);
                finish();
            }
        });

        btn_ConsumableHourly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lIntConsumable = new Intent(CuttingHourlyActivity.this, ConsumablesListviewActivity.class);
                lIntConsumable.putExtra("JsnBatchDetails", mJsnBatchDet.toString());
                lIntConsumable.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                lIntConsumable.addCategory(Intent.CATEGORY_HOME);
                startActivity(lIntConsumable);
                finish();
            }
        });

    }

    /**
     * Binds the views, reads the batch JSON, then makes three service calls keyed by lIntBatchId.
     * The JSON must be parsed first because every call sends the id taken from it. Each call
     * returns its response directly and sits in its own try, so a failure in one still lets the
     * next run.
     */
    void setdatas() {
        jsonArrayHourlyEntry = new JSONArray();
        listhourlyData = new ArrayList<>();
        txt_Billetcut = (CustomText) findViewById(R.id.txt_Billetcut);
        txt_MachineNo = (CustomText) findViewById(R.id.txt_MachineNo);
        txt_time = (CustomText) findViewById(R.id.txt_time);
        txt_SpecifiedLength = (CustomText) findViewById(R.id.txt_SpecifiedLength);
        txt_SpecifiedDiameter = (CustomText) findViewById(R.id.txt_SpecifiedDiameter);
        txt_SpecifiedWeight = (CustomText) findViewById(R.id.txt_SpecifiedWeight);
        txt_ActualWeight = (CustomEditText) findViewById(R.id.txt_ActualWeight);
        listview = (ListView) findViewById(R.id.listview);

        edt_Cotton = (CustomEditText) findViewById(R.id.edt_CottonH);
        edt_Gloves = (CustomEditText) findViewById(R.id.edt_GlovesH);
        edt_Oil = (CustomEditText) findViewById(R.id.edt_OilH);
        edt_Brush = (CustomEditText) findViewById(R.id.edt_BrushH);
        edt_Blade = (CustomEditText) findViewById(R.id.edt_BladeH);
        edt_Color = (CustomEditText) findViewById(R.id.edt_ColorH);

        edt_Trim_length = (CustomEditText) findViewById(R.id.edt_Trim_length);
        edt_ActualLength = (TextView) findViewById(R.id.edt_ActualLength);
        edt_ActualDiameter = (CustomEditText) findViewById(R.id.edt_ActualDiameter);
        edt_NoofBilletCut = (CustomEditText) findViewById(R.id.edt_NoofBilletCut);

        btn_CuttingHourly_Submit = (Button) findViewById(R.id.btn_CuttingHourly_Submit);
        btn_RodHourly = (CustomButton) findViewById(R.id.btn_RodHourly);
        btn_LossHourly = (CustomButton) findViewById(R.id.btn_LossHourly);
        btn_ConsumableHourly = (CustomButton) findViewById(R.id.btn_ConsumableHourly);
        btn_Add_item = (CustomButton) findViewById(R.id.btn_Add_item);
        btn_time = (ImageView) findViewById(R.id.btn_time);

        Intent lIntArgu = getIntent();
        try {
            // A JSONException leaves the batch ids at 0, the item code null and the machine label
            // unset. The service calls below still run.
            mJsnBatchDet = new JSONObject(lIntArgu.getStringExtra("JsnBatchDetails"));

            if (mJsnBatchDet != null && mJsnBatchDet.length() > 0)
            {
                txt_MachineNo.setText(mJsnBatchDet.getString("MachineName") + " ( " + mJsnBatchDet.getString("PartName") + " ) ");
                lIntBatchId = mJsnBatchDet.getInt("BatchId");
                lIntSchdBatchId = mJsnBatchDet.getInt("SchdBatchId");
                lStrOPItemCode = mJsnBatchDet.getString("OutputItemCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Object lObjData1[] = {lIntBatchId};
        try {
            JSONObject lJsonResponse = WSPSAPI.Instance().GetData("GetNextHourProductionTime",
                    new String[]{"pIntBatchId"}, lObjData1);
            lStrstatus = lJsonResponse.getString("Status");
            if (lStrstatus.equalsIgnoreCase("Success")) {
                jsonProductionTimeArr = lJsonResponse.getJSONArray("Data");
                if (jsonProductionTimeArr != null && jsonProductionTimeArr.length() > 0) {
                    // If several slots come back, each overwrites the one before. The final
                    // element supplies both the displayed hour and the TrnDate put on every row.
                    for (int i = 0; i < jsonProductionTimeArr.length(); i++) {
                        JSONObject lJsnTime = jsonProductionTimeArr.getJSONObject(i);
                        txt_time.setText(lJsnTime.getString("HPEntry"));
                        lStrTrnDate = lJsnTime.getString("HPEntryTime");
                    }
                }
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
        Object lObjData[] = {lIntBatchId};
        try {
            JSONObject lJsonResponse = WSPSAPI.Instance().GetData("EMKNGetBilletDimensions",
                    new String[]{"pintBatchId"}, lObjData);
            lStrstatus = lJsonResponse.getString("Status");
            if (lStrstatus.equalsIgnoreCase("Success")) {
                jsonBilletArr = lJsonResponse.getJSONArray("Data");
                if (jsonBilletArr != null && jsonBilletArr.length() > 0) {
                    // As with the slot, the last element's dimensions are the ones kept for the
                    // spec fields of new rows.
                    for (int i = 0; i < jsonBilletArr.length(); i++) {
                        JSONObject lJsnModel = jsonBilletArr.getJSONObject(i);
                        lDiameter = lJsnModel.getDouble("Dim");
                        txt_SpecifiedDiameter.setText(String.valueOf(lDiameter));
                        lLength = lJsnModel.getDouble("Length");
                        txt_SpecifiedLength.setText(String.valueOf(lLength));

                        // Round bar weight: d^2 * L * (pi/4) * steel density 7.85
                        lIntCalWeight = lDiameter * lDiameter * (lLength * 1000) * 0.785 * 7.85 / 1000000;
                        // Example: Dim 100 and Length 1 give 100*100*1000*0.785*7.85/1000000 =
                        // 61.6225. String.valueOf shows the value without rounding.
                        txt_SpecifiedWeight.setText(String.valueOf(lIntCalWeight));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reuses lObjData from the dimensions call. jsonBilletArr is overwritten with the
            // count data.
            JSONObject lJsonResponse = WSPSAPI.Instance().GetData("EMKNGetBilletCount",
                    new String[]{"pintBatchId"}, lObjData);
            lStrstatus = lJsonResponse.getString("Status");
            if (lStrstatus.equalsIgnoreCase("Success")) {
                jsonBilletArr = lJsonResponse.getJSONArray("Data");
                // An empty Data array in a successful response shows a toast. A failed status
                // shows nothing. With several rows, the last Column1 ends up in txt_Billetcut.
                if (jsonBilletArr != null && jsonBilletArr.length() > 0) {
                    for (int i = 0; i < jsonBilletArr.length(); i++) {
                        JSONObject lJsnModel = jsonBilletArr.getJSONObject(i);
                        txt_Billetcut.setText(String.valueOf(lJsnModel.getInt("Column1")));
                    }
                } else Toast.makeText(getApplicationContext(),"No Record For Bileet Cutting", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses the specified-weight formula from setdatas to get a length from measured weight and
     * diameter, re-reading both fields itself. Example: weight 61.6225 and diameter 100 give
     * 61622500 / (10000*0.785*7.85 = 61622.5) = 1000, then 1000/1000 = 1.0, the Length that
     * produced that weight. Blank fields count as 0.0.
     */
    void calweight() {
        if (edt_ActualDiameter.getText().toString().equalsIgnoreCase("")) ldbl_ActualDiameter = 0.0;
        else ldbl_ActualDiameter = Double.parseDouble(edt_ActualDiameter.getText().toString());

        if (txt_ActualWeight.getText().toString().equalsIgnoreCase("")) ldbl_ActualWeight = 0.0;
        else ldbl_ActualWeight = Double.parseDouble(txt_ActualWeight.getText().toString());

        // Length derived back from the weight formula of a round steel bar
        double ldbl_ScaledWeight = ldbl_ActualWeight * 1000000;
        double ldbl_LengthMm = ldbl_ScaledWeight / (ldbl_ActualDiameter * ldbl_ActualDiameter * 0.785 * 7.85);
        // Dividing by 1000 undoes the length*1000 in the spec formula, so actual and specified
        // lengths share one scale.
        ldble_ActualLength = ldbl_LengthMm / 1000;
        edt_ActualLength.setText(String.valueOf(ldble_ActualLength));
    }

    /**
     * Posts jsonArrayHourlyEntry and reports the result. status and msg are outer fields written
     * in doInBackground and read in onPostExecute, which runs on the UI thread after the
     * background work returns.
     */
    public class SubmitDataHourly extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Clears msg so a message from an earlier run is not shown if this run fails before
            // reading the response.
            msg = "";
            showProgressDialog(CuttingHourlyActivity.this, "Sending Data To Server .........", ProgressDialog.STYLE_SPINNER, false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The array is read when the task runs, after Ok is pressed, so it holds what the last
            // Submit built.
            Object[] lObjArgValue = {jsonArrayHourlyEntry.toString()};
            Log.d("SendArray",jsonArrayHourlyEntry.toString());
            String[] lStrArgName = {"pStrJSON"};

            try {
                JSONObject lJsonHourly = WSPSAPI.Instance().InsertData("EMKNBilletHourlyProductionNewEntry",
                        lStrArgName, lObjArgValue);
                status = lJsonHourly.getString("Status");
                // Both branches read ErrorMessage, so the server's text is what either dialog
                // shows.
                if (status.equalsIgnoreCase("Success")) msg = lJsonHourly.getString("ErrorMessage");
                else msg = lJsonHourly.getString("ErrorMessage");
            } catch (Exception e) {
                // On an exception, status keeps its earlier value. If it was never set, it is
                // null, and the check in onPostExecute is false, which leads to the error dialog.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeProgressDialog();
            // The literal comes first, so a null status compares false instead of throwing.
            if ("Success".equalsIgnoreCase(status)) {
                SucessMessage();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(CuttingHourlyActivity.this);
                builder.setTitle("Error Messsage");
                builder.setMessage(msg).
                        setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(CuttingHourlyActivity.this, MenuActivity.class));
        finish();
    }

    /**
     * Yes relaunches this activity with the same batch JSON and finishes the current one, so
     * setdatas runs again. The next hourly slot and the billet count are fetched afresh, and the
     * row list starts empty. The dialog cannot be cancelled and has no other button.
     */
    public void SucessMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CuttingHourlyActivity.this);
        builder.setTitle("Sucessfully Submited");
        builder.setMessage(msg).
                setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent lIntHourly = new Intent(CuttingHourlyActivity.this, CuttingHourlyActivity.class);
                lIntHourly.putExtra("JsnBatchDetails", mJsnBatchDet.toString());
                lIntHourly.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                lIntHourly.addCategory(Intent.CATEGORY_HOME);
                startActivity(lIntHourly);
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }


}
