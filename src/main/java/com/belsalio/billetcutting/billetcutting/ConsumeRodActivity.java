/*
 * Lets an operator pick a lot number, load the rods of that lot from the web service, tick rods in
 * a multi-choice dialog and submit them as consumed for the current batch. The batch JSON comes in
 * as an intent extra and supplies BatchId, InputItemCode and the machine name. onCreate fetches
 * the lot list synchronously and feeds one adapter to both an auto-complete box and a spinner.
 * Picking a lot runs NewGetRodDetails, which fills the index-aligned sList, AlertDialogItems and
 * Selectedtruefalse that the SelectBox dialog reads. The dialog writes a comma-separated rod
 * string into SelectBox, and submit trims it and hands it to SubmitRodData through the shared
 * fields status and msg.
 */
package com.belsalio.billetcutting.billetcutting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.Commons;
import com.belsalio.billetcutting.baselibrary.CustomButton;
import com.belsalio.billetcutting.baselibrary.CustomEditText;
import com.belsalio.billetcutting.baselibrary.CustomText;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;
import com.belsalio.billetcutting.baselibrary.cCtrlAutoTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends DashBoardActivity, which supplies setHeader, showProgressDialog and closeProgressDialog
 * used below.
 */
public class ConsumeRodActivity extends DashBoardActivity {
    public CustomButton btn_ConsumedRod_Submit,btn_HourlyEntry_Submit,btn_LossRod,btn_ConsumableRod;
    public CustomText txt_MachineNoC,txt_ActualRodDiaC,txt_LengthinmeterC,txt_WeightinKgsC;
    public CustomEditText edt_RodNoC,edt_NoofBilletCut;
    /**
     * jsonDataStatusInfo holds the Data array of the latest rod lookup, and jsonDataStatusInfo3
     * holds the lot list loaded in onCreate.
     */
    public JSONArray jsonDataStatusInfo,jsonDataStatusInfo1,jsonDataStatusInfo3;
    int len;
    public int[] intRecCount;
    private Commons common;
    private JSONObject mJsnBatchDet;
    private PopupWindow pw;
    private boolean expanded;
    String status,msg;
    /**
     * Set to 1 once a rod lookup returns rows and reset to 0 when the service status is not
     * Success.
     */
    int pos=0;
    /**
     * lintRodNo is parsed from edt_RodNoC in GetRodDetails, and lintValidRodNo copies it after
     * each lookup that returned rows.
     */
    int lintRodNo,lintValidRodNo;
    int InputItemCode;
    /**
     * lIntBatchId comes from the incoming batch JSON and is the pintBatchId sent when consumption
     * is submitted.
     */
    int lIntInputItemId,lIntBatchId,lIntNoBillets;
    public String[] lStrDescription;
    public static boolean[] checkSelected;
    int first=0;
    int lIntbars=0;
    int j=0;
    /**
     * Comma-separated rod numbers with the trailing comma removed, for example "12,18", sent as
     * pstrRodNo.
     */
    String NewSelcetdBoxString ="";
    public Button btn_Done_Submit;

    /**
     * Set from the auto-complete text or the spinner item; because calls build the value with
     * ""+lStrLotNo, a lot that was never chosen is sent as the text "null".
     */
    String lStrLotNo;
    /**
     * Lot numbers from the lot-list call, in service order; the same list backs both lot pickers.
     */
    ArrayList<String>ItemList;
    public cCtrlAutoTextView aspn_LotNo;
    Spinner spn_LotNo;

    /* Tracks which rods the user has checked in the selection dialog */
    boolean[] Selectedtruefalse;
    /**
     * Rod numbers as strings, at the same index as their label in AlertDialogItems and their flag
     * in Selectedtruefalse.
     */
    ArrayList<String>sList;
    /**
     * Display labels for the rod dialog, rebuilt by NewGetRodDetails on every lookup.
     */
    String[] AlertDialogItems;

    /* Shows the rod numbers chosen by the user */
    TextView SelectBox;
    /**
     * Used as a scratch buffer while the OK handler builds the selection string, which is then
     * copied into SelectBox.
     */
    TextView txt_rodno;

    AlertDialog.Builder alertdialogbuilder;

    List<String> ItemsIntoList;
    MultipleSelectionSpinner mySpin;
    @Override
    public void onBackPressed() {
        Intent dashboard= new Intent(ConsumeRodActivity.this,MenuActivity.class);
        startActivity(dashboard);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_rod);
        setHeader("Rod Loading", true, true);
        ItemList = new ArrayList<String>();

        txt_MachineNoC = (CustomText) findViewById(R.id.txt_MachineNoC);
        txt_ActualRodDiaC = (CustomText) findViewById(R.id.txt_ActualRodDiaC);
        txt_LengthinmeterC = (CustomText) findViewById(R.id.txt_LengthinmeterC);
        txt_WeightinKgsC = (CustomText) findViewById(R.id.txt_WeightinKgsC);
        edt_RodNoC = (CustomEditText) findViewById(R.id.edt_RodNoC);
        edt_NoofBilletCut = (CustomEditText) findViewById(R.id.edt_NoofBilletCut);
        aspn_LotNo= (cCtrlAutoTextView) findViewById(R.id.aspn_LotNo);
       spn_LotNo= (Spinner) findViewById(R.id.spn_LotNo);
        btn_HourlyEntry_Submit = (CustomButton) findViewById(R.id.btn_HourlyRod);
        btn_LossRod= (CustomButton) findViewById(R.id.btn_LossRod);
        btn_ConsumableRod= (CustomButton) findViewById(R.id.btn_ConsumableRod);
        btn_ConsumedRod_Submit = (CustomButton) findViewById(R.id.btn_ConsumedRod_Submit);
        sList = new ArrayList<>();
        btn_Done_Submit = (Button)findViewById(R.id.btn_Done_Submit);
        SelectBox = (TextView)findViewById(R.id.SelectBox);
        txt_rodno = (TextView)findViewById(R.id.txt_rodno);

        mySpin = (MultipleSelectionSpinner) findViewById(R.id.my_spin);
        Intent intent = getIntent();
        try {
            // If the extra is missing or unparsable, the exception is only printed and
            // InputItemCode, lIntBatchId and the machine name keep their defaults.
            mJsnBatchDet = new JSONObject(intent.getStringExtra("JsnBatchDetails"));
            // An empty object is skipped, so its missing keys cannot throw.
            if (mJsnBatchDet != null && mJsnBatchDet.length() > 0) {
                InputItemCode=mJsnBatchDet.getInt("InputItemCode");
                lIntBatchId=mJsnBatchDet.getInt("BatchId");
                txt_MachineNoC.setText(mJsnBatchDet.getString("MachineName"));
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }

        // Each of the three navigation buttons passes the same batch JSON on, so the next screen
        // works on the same batch, and finishes this activity.
        btn_HourlyEntry_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent= new Intent(ConsumeRodActivity.this,CuttingHourlyActivity.class);
                mIntent.putExtra("JsnBatchDetails", mJsnBatchDet.toString());
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(mIntent);
                finish();

            }
        });
        btn_LossRod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent= new Intent(ConsumeRodActivity.this,LossesActivity.class);
                mIntent.putExtra("JsnBatchDetails", mJsnBatchDet.toString());
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(mIntent);
                finish();

            }
        });
        btn_ConsumableRod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent= new Intent(ConsumeRodActivity.this,ConsumablesListviewActivity.class);
                mIntent.putExtra("JsnBatchDetails", mJsnBatchDet.toString());
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(mIntent);
                finish();
            }
        });

        try{
            // The lot list is loaded once when the screen is created; only a Success status adds
            // lots, and any exception leaves ItemList empty and both pickers without entries.
            JSONObject jsn = WSPSAPI.Instance().GetData("EMKNGetLotNos");
            String input_status = jsn.getString("Status");
            if (input_status.equalsIgnoreCase("Success")) {
                JSONArray values=jsn.getJSONArray("Data");
                if(input_status!=null  && !input_status.equals("")) {
                    if (input_status.equalsIgnoreCase("Success")) {
                        jsonDataStatusInfo3=values;
                        if(values!=null && values.length()>0)
                        {
                            int length=jsonDataStatusInfo3.length();
                            for (int i=0;i<length;i++)
                            {
                                JSONObject initialValues = jsonDataStatusInfo3.getJSONObject(i);
                                String  strlotno=initialValues.getString("LotNo");
                                ItemList.add(strlotno);
                            }
                        }
                    }
                    else
                    {Toast.makeText(this,input_status,Toast.LENGTH_LONG).show();}
                }
                jsonDataStatusInfo3=values;
            }
        }catch (Exception ex){ex.printStackTrace();}

                // One adapter is shared by the auto-complete box and the spinner, so both always
                // offer the same lot numbers.
                ArrayAdapter adapter = new ArrayAdapter(this,R.layout.textview,R.id.text1,ItemList);
                aspn_LotNo.setThreshold(1);//will start working from first character
                aspn_LotNo.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        spn_LotNo.setAdapter(adapter);//setting the adapter data into the Spinner
        // Choosing a suggestion clears any error on the box, stores the trimmed lot text and
        // reloads that lot's rods.
        aspn_LotNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                aspn_LotNo.setError(null);
                lStrLotNo=aspn_LotNo.getText().toString().trim();

               NewGetRodDetails();
            }
        });
        // Android normally also reports the spinner's initial position-0 selection, so the first
        // lot's rods are loaded without user action when the list is not empty.
        spn_LotNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lStrLotNo=(String)parent.getItemAtPosition(position);
                NewGetRodDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Leaving the rod number field reloads the rod list for the current lot.
        edt_RodNoC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean has_focus) {

                if (!has_focus) {
                    NewGetRodDetails();
                }
            }

        });

        // Submit first reloads the lot's rods, which clears the ticks in Selectedtruefalse but
        // leaves the SelectBox text untouched, so the rods already shown there are what gets sent.
        btn_ConsumedRod_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(aspn_LotNo.getText().toString().trim().length()>0) {
                }
                    NewGetRodDetails();
                    String selected = SelectBox.getText().toString();
                    // A SelectBox text of "12,18," becomes "12,18" before it is stored.
                    if (selected.endsWith(",")) {
                        selected = removeLastChar(selected);
                    }
                    NewSelcetdBoxString=selected;

                // An empty selection only shows a toast, and nothing is sent.
                if (NewSelcetdBoxString.equalsIgnoreCase("")){
                    Toast.makeText(ConsumeRodActivity.this,"Please select Rod No",Toast.LENGTH_LONG).show();
                }
                else {
                    // A fresh task is created per click because an AsyncTask instance can execute
                    // only once.
                    SubmitRodData Obj = new SubmitRodData();
                    Obj.execute();
                }
            }
        });

        edt_RodNoC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_RodNoC.setError(null);
            }
        });

        // Opening the dialog first clears the shown selection; the dialog is only built when lots
        // exist and the current lot produced rod labels, otherwise a toast is shown.
        SelectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBox.setText("");
                if (ItemList != null&&ItemList.size()>0){
                alertdialogbuilder = new AlertDialog.Builder(ConsumeRodActivity.this);

                if (AlertDialogItems.length>0){

                ItemsIntoList = Arrays.asList(AlertDialogItems);
                // Selectedtruefalse is handed to the builder as the checked-state array, and the
                // platform dialog updates it as boxes are ticked, which is why the item listener
                // can stay empty and the OK handler reads the array.
                if (ItemsIntoList.size()>0){

                //  Set the ALertDialog items
                alertdialogbuilder.setMultiChoiceItems(AlertDialogItems, Selectedtruefalse, new DialogInterface.OnMultiChoiceClickListener() {

                    // indexSelected contains the index of item (of which checkbox checked)
                    public void onClick(DialogInterface dialog, int indexSelected,boolean isChecked) {



                    }
                });


                //  Set dialog title and behavior
                alertdialogbuilder.setCancelable(false);
                alertdialogbuilder.setTitle("PLEASE SELECT ROD NO :-");
                alertdialogbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()  {

                    public void onClick(DialogInterface dialog, int which) {

                         // Walks the flags in index order and appends each ticked rod number and a
                         // comma; with rods 12, 15, 18 and the first and third ticked, SelectBox
                         // ends as "12,18,".
                         for (int i=0;i<Selectedtruefalse.length;i++){
                            if(Selectedtruefalse[i]!=false){
                                txt_rodno.setText(SelectBox.getText()+ sList.get(i) + ",");

                                String selected = txt_rodno.getText().toString();
                                SelectBox.setText(selected);
                            }
                        }

                    }
                });
                // Cancel leaves SelectBox empty, since it was cleared when the dialog opened.
                alertdialogbuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                //  Create the alert dialog
                AlertDialog dialog = alertdialogbuilder.create();

                //  Show the Alert Dialog box
                dialog.show();
                }
                else {Toast.makeText(getApplicationContext(), "Rods Not Avilable For this Lot No", Toast.LENGTH_SHORT).show();}
            }
                else {Toast.makeText(getApplicationContext(), "Rods Not Avilable For this Lot No", Toast.LENGTH_SHORT).show();}
            }}
        });
    }
    /**
     * Drops the final character; the only caller invokes it after endsWith(","), so the string is
     * never empty here.
     */
    private static String removeLastChar(String str) {
        return str.substring(0, str.length() - 1);
    }

    /**
     * Looks up one rod's dimensions for the current lot and the number typed in edt_RodNoC, and
     * fills the diameter, length and weight texts.
     */
    void GetRodDetails(){
        if(edt_RodNoC.length()>0) {
            lintRodNo= Integer.parseInt(edt_RodNoC.getText().toString().trim());
            try {

                // Sends the lot number as text and the rod number as an int, under the parameter
                // names pstrLotNo and pintRodNo.
                JSONObject jsn = WSPSAPI.Instance().GetData("EMKNGetRodDimension", new String[]{"pstrLotNo","pintRodNo"}, new Object[]{""+lStrLotNo,lintRodNo});
                status = jsn.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray values=jsn.getJSONArray("Data");
                    if(status!=null  && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {

                            try {
                                jsonDataStatusInfo=values;
                                if( jsonDataStatusInfo!=null && jsonDataStatusInfo.length()>0){
                                    len = jsonDataStatusInfo.length();
                                    // Each row overwrites the same three texts, so with several
                                    // rows the last one is what is shown.
                                    for (int i=0;i<len;i++)
                                    {
                                        JSONObject initialValues = jsonDataStatusInfo.getJSONObject(i);
                                        txt_ActualRodDiaC.setText(Double.toString(initialValues.getDouble("Diameter")));
                                        txt_LengthinmeterC.setText(Double.toString(initialValues.getDouble("Length")));
                                        txt_WeightinKgsC.setText(Double.toString(initialValues.getDouble("Weight")));
                                        lintValidRodNo=lintRodNo;
                                        pos=1;
                                    }
                                }
                            }catch (Exception ex){ex.printStackTrace();}

                        }
                    }

                }else{
                    Toast.makeText(getApplicationContext(),"Inavlid Rod No ", Toast.LENGTH_SHORT).show();
                    edt_RodNoC.setText("");
                    txt_ActualRodDiaC.setText("");
                    txt_LengthinmeterC.setText("");
                    txt_WeightinKgsC.setText("");
                    pos=0;
                }

            } catch (Exception e) {
                e.printStackTrace();


            }
        }
        else
        {
            // Reached when the rod number field is empty; no call is made.
            Toast.makeText(getApplicationContext(),"Enter Rod No ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads every rod of lStrLotNo and rebuilds the dialog data; clearing sList and emptying
     * AlertDialogItems first means a failed or empty lookup leaves no rods of the previous lot
     * selectable.
     */
    void NewGetRodDetails(){

        sList.clear();//clearing the rod numbers of the previous lot
        AlertDialogItems = new String[0];//reset the dialog items

            try {

                JSONObject jsn = WSPSAPI.Instance().GetData("EMKNGetRodsFromLotNo", new String[]{"pstrLotNo"}, new Object[]{""+lStrLotNo});
                status = jsn.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray values=jsn.getJSONArray("Data");
                    if(status!=null  && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {

                            try {
                                jsonDataStatusInfo=values;
                                if( jsonDataStatusInfo!=null && jsonDataStatusInfo.length()>0){
                                    len = jsonDataStatusInfo.length();
                                    // Both arrays are sized to the row count, so AlertDialogItems,
                                    // Selectedtruefalse and sList stay index-aligned.
                                    AlertDialogItems = new String[len];
                                    Selectedtruefalse = new boolean[len];
                                    for (int i=0;i<len;i++)
                                    {
                                        JSONObject initialValues = jsonDataStatusInfo.getJSONObject(i);
                                        int  RodNo=initialValues.getInt("RodNo");
                                        sList.add(""+RodNo);
                                        // For RodNo 7 with Diameter 32.5 the label reads "ROD NO
                                        // :-   7    DIAMETER  :-   32.5".
                                        String rod_no="ROD NO "+" :-   "+initialValues.getInt("RodNo");
                                        String rod_dia="    DIAMETER"+"  :-   "+initialValues.getDouble("Diameter");
                                        String rod_both=rod_no+rod_dia;

                                        AlertDialogItems[i]=rod_both;
                                        // Every rod starts unticked, so a reload discards earlier
                                        // ticks.
                                        Selectedtruefalse[i] = false;
                                        lintValidRodNo=lintRodNo;
                                        pos=1;
                                    }

                                }
                            }catch (Exception ex){ex.printStackTrace();}

                        }
                    }

                }else{
                    // A non-Success status clears the rod field and the dimension texts, while the
                    // rod lists stay empty from the reset at the top.
                    Toast.makeText(getApplicationContext(),"Inavlid Rod No ", Toast.LENGTH_SHORT).show();
                    edt_RodNoC.setText("");
                    txt_ActualRodDiaC.setText("");
                    txt_LengthinmeterC.setText("");
                    txt_WeightinKgsC.setText("");
                    pos=0;
                }

            } catch (Exception e) {
                e.printStackTrace();


            }

    }

    /**
     * Sends the selected rods on a background thread; doInBackground stores the outcome in the
     * activity's status and msg fields, and onPostExecute reads them on the UI thread.
     */
    public class SubmitRodData  extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Non-cancelable spinner dialog that stays up until onPostExecute closes it.
            showProgressDialog(ConsumeRodActivity.this, "Sending Data To Server....", ProgressDialog.STYLE_SPINNER, false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Sends the batch id, the lot number as text and the comma-separated rod string
                // built at submit time.
                JSONObject jsn = WSPSAPI.Instance().GetData("EMKNUpdateRodConsumtion", new String[]{"pintBatchId", "pstrLotNo","pstrRodNo"}, new Object[]{lIntBatchId,""+lStrLotNo,NewSelcetdBoxString});


                status = jsn.getString("Status");
                if (status.equalsIgnoreCase("Success")){
                    // The ErrorMessage field is shown on both outcomes, so on success it carries
                    // the server's confirmation text.
                    msg=jsn.getString("ErrorMessage");}
                else{
                    msg=jsn.getString("ErrorMessage");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed upload must not show the rod lookup's "Success"
                status = "";
                // The exception message may be null, in which case the dialog shows no text.
                msg = e.getMessage();
            }


            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            closeProgressDialog();
            // Success shows msg as a toast and in a dialog whose Ok opens MenuActivity; this
            // activity is not finished there.
            if (status.equalsIgnoreCase("Success")) {

                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConsumeRodActivity.this);
                alertDialogBuilder.setTitle("Error Messsage");
                alertDialogBuilder
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i=new Intent(ConsumeRodActivity.this,MenuActivity.class);
                                startActivity(i);
                            }
                        });

                // create alert dialog
                android.app.AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();


            } else {

                // A failure shows msg in a dialog whose Ok only dismisses it, so the lot and rod
                // selection stay in place for another submit.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ConsumeRodActivity.this);
                alertDialogBuilder.setTitle("Error Messsage");
                alertDialogBuilder
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        }
        }
}
