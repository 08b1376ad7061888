/*
 * Screen for entering received consumables that loads the item list for one store from a web
 * service. onCreate inflates the layout, sets the header, wires a submit button that toasts the
 * edit box text and a date button that opens the inherited date-time picker, then starts the
 * EMKNGetConusmables task. The task shows a progress dialog, calls the service off the UI thread
 * and turns the returned "Data" array into mArrItemDesc, ListHashMap entries and a running
 * itemCount. When it finishes, the dialog is closed and a centred custom toast appears if no item
 * was counted. Pressing back opens CuttingSectionActivity and finishes this screen.
 */
package com.belsalio.billetcutting.billetcutting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.Commons;
import com.belsalio.billetcutting.baselibrary.CustomEditText;
import com.belsalio.billetcutting.baselibrary.CustomText;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempActivity extends DashBoardActivity {
    CustomText text_itemsdynamically;

    CustomEditText edt_items;
    ListView list;
    List<String> stringList;
    ListAdapter adapter;
    /**
     * Incremented once per parsed JSON element in doInBackground and read in onPostExecute to
     * decide whether to show the empty-result toast.
     */
    int itemCount =0;
    Button btn_Submit;
    Button btn__Date;
    private Commons common;

    /**
     * One map per consumable, keyed "ItemCode", "ItemDesc" and "Unit".
     */
    public ArrayList<HashMap<String, String>> ListHashMap;

    public JSONArray jsonConsumeableStatusInfo;
    String[] mArrItemDesc;
    String lStrLeaveApproval = "";
    String my_sel_items = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumables_listview);

        setHeader("Consumable Recived Entry", true, true);
        common = new Commons(TempActivity.this);

      text_itemsdynamically = (CustomText) findViewById(R.id.text_itemsdynamically);
        edt_items=(CustomEditText)findViewById(R.id.edt_items);

        ListHashMap = new ArrayList<HashMap<String, String>>();
        list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        LinearLayout layout = new LinearLayout(TempActivity.this);
        TextView text = new TextView(TempActivity.this);
        text.setText("hallo hallo");
        text.setId(5);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(layoutParams);

        // These LinearLayout.LayoutParams replace the ViewGroup.LayoutParams set above, so the
        // TextView ends up MATCH_PARENT in both directions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        text.setLayoutParams(lp);
        layout.addView(text);

        btn_Submit = (Button)findViewById(R.id.btn_Submit);
        btn_Submit.setOnClickListener(new View.OnClickListener() {

           @Override
            public void onClick(View arg0) {


                if((edt_items.getText().toString() != null))
                {
                    // An empty edit box gives an empty string, so the toast then shows no text.
                    String value = edt_items.getText().toString();
                    Toast.makeText(TempActivity.this,value, Toast.LENGTH_LONG).show();

                }
            }


        });

       btn__Date = (Button)findViewById(R.id.btn__Date);
        btn__Date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimePickerShow(3, "dd/MM/yyyy HH:mm", R.layout.activity_cutting_section, R.id.btn__Date, btn__Date.getText().toString());

            }
        });
        // Runs each time onCreate runs; the fields it fills are read by onPostExecute on the UI
        // thread.
        EMKNGetConusmables mGetConusmables = new EMKNGetConusmables();
        mGetConusmables.execute();


    }

    /**
     * The ternary unboxes status, so a null Boolean throws; true picks the success icon, false the
     * fail icon, and the OK button only closes the dialog.
     */
    @Override
    public void showAlertDialog(Context context, String title, String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting Icon to Dialog
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);


        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Fetches the consumables for one store off the UI thread and fills jsonConsumeableStatusInfo,
     * mArrItemDesc, ListHashMap and itemCount.
     */
    private class EMKNGetConusmables extends AsyncTask<Void, Void, Void> {
        /**
         * status comes from the response's "Status" key; msg is set only from "ErrorMessage" when
         * status is not Success.
         */
        String status = null;
        String msg = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with closeProgressDialog in onPostExecute.
            showProgressDialog(TempActivity.this, "Loading....", ProgressDialog.STYLE_SPINNER, false);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {


                // The service method name is followed by parallel arrays of parameter names and
                // values, with the store code fixed here.
                JSONObject jsonObject = WSPSAPI.Instance().GetData(
                        "EMKNGetConusmables",
                        new String[]{"pstrStoreCode"},
                        new Object[]{"ST07"}
                );

                // A missing "Status" key or a null response throws, lands in the outer catch and
                // leaves itemCount at 0, so the empty-result toast is shown.
                status = jsonObject.getString("Status");
                if (status.equalsIgnoreCase("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    if (status != null && !status.equals("")) {
                        if (status.equalsIgnoreCase("Success")) {
                            try {
                                jsonConsumeableStatusInfo = jsonArray;

                                // For an empty array mArrItemDesc stays null and itemCount stays
                                // 0.
                                if (jsonConsumeableStatusInfo != null && jsonConsumeableStatusInfo.length() > 0){

                                    final int arraylenght = jsonConsumeableStatusInfo.length();
                                    mArrItemDesc = new String[arraylenght];
                                    for (int i = 0; i < arraylenght; i++) {
                                        JSONObject jsonObject1 = jsonConsumeableStatusInfo.getJSONObject(i);

                                        // Counted before the fields are read, so if element index
                                        // 1 lacks "Unit", itemCount ends at 2 while ListHashMap
                                        // holds only 1 map.
                                        itemCount++;


                                        mArrItemDesc[i] = jsonObject1.getString("ItemDesc");


                                        final  String ItemCode = jsonObject1.getString("ItemCode");
                                        final String ItemDesc =  jsonObject1.getString("ItemDesc");
                                        // The values are discarded, but a missing or non-numeric
                                        // "PkId" or "StoreId" still throws and ends the loop at
                                        // that element.
                                        jsonObject1.getInt("PkId");
                                        jsonObject1.getInt("StoreId");


                                        final String Unit=   jsonObject1.getString("Unit");

                                        // Rebuilt on every pass, so after the loop it holds only
                                        // the last element's ItemDesc.
                                        stringList = new ArrayList<String>(Arrays.asList(ItemDesc));
                                        HashMap<String, String> map = new HashMap<String, String>();

                                        map.put("ItemCode", ItemCode);
                                        map.put("ItemDesc", ItemDesc);
                                        map.put("Unit", Unit);

                                        ListHashMap.add(map);

                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(TempActivity.this, msg,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    // Assigns the same array again, since the inner block already did so on
                    // success.
                    jsonConsumeableStatusInfo = jsonArray;
                } else {
                    msg = jsonObject.getString("ErrorMessage");

                }
            } catch (Exception e) {
                // Any failure is only printed; whatever was parsed before it is kept.
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
           closeProgressDialog();
            // Zero covers an error status, a thrown exception and an empty "Data" array alike,
            // since each leaves the counter untouched.
            if ( itemCount ==0){
                Context context = getApplicationContext();

                LayoutInflater inflater = getLayoutInflater();
                // The toast's view is inflated from R.layout.toast with no parent and is shown
                // centred for the short duration.
                View customToastroot = inflater.inflate(R.layout.toast, null);
                Toast customtoast = new Toast(context);
                customtoast.setView(customToastroot);
                customtoast.setGravity(Gravity.CENTER, 0, 0);
                customtoast.setDuration(Toast.LENGTH_SHORT);
                customtoast.show();
            }
        }

    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, CuttingSectionActivity.class);

        startActivity(intent);
        // finish closes this screen so it is not on the back stack behind the newly started
        // CuttingSectionActivity.
        finish();
    }
}
