/*
 * Lets a user record the quantities of consumable items received for a batch and send each one to
 * the server. onCreate reads the batch ids from a JSON extra on the launching intent, wires the
 * date and submit buttons, and starts EMKNGetConusmables to load the item list. When that load
 * finishes, it reveals up to ten fixed item rows, each showing a description, a unit and a
 * quantity of 0. It also sets len, which every row loop in both tasks uses as its bound. On
 * submit, the rows and the date are checked, and SubmitConsumables parses the quantities by row
 * index and posts one insert per positive quantity. Row n, quantity slot n-1 and JSON item n-1 all
 * refer to the same item.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.Commons;
import com.belsalio.billetcutting.baselibrary.CustomEditText;
import com.belsalio.billetcutting.baselibrary.CustomText;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;
import com.belsalio.billetcutting.baselibrary.LoginInfo;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumablesListviewActivity extends DashBoardActivity {
    Button btn__Date, btn_Submit;
    CustomText txt_selected_date, text_itemsdynamically;
    String[] mArrItemDesc;
    ListAdapter adapter;
    ListView list;
    /**
     * Gets one map per loaded item, holding ItemCode, ItemDesc and Unit, in the order the server
     * returned them. The list is only added to and never cleared.
     */
    public  ArrayList<HashMap<String, String>> ListHashMap;
    /**
     * Row containers, where row n holds item n-1. Each is looked up only when the load reveals it,
     * so the rows at or past len stay null.
     */
    public LinearLayout itm1,itm2,itm3,itm4,itm5,itm6,itm7,itm8,itm9,itm10;
    public CustomText txt_scale1,txt_scale2,txt_scale3,txt_scale4,txt_scale5,txt_scale6,txt_scale7,
    txt_scale8,txt_scale9,txt_scale10;

    public CustomText txt_item1,txt_item2,txt_item3,txt_item4,txt_item5,txt_item6,txt_item7,txt_item8,txt_item9,txt_item10;

    /**
     * len is the number of items loaded, and it bounds every row check and loop. itemCount counts
     * the items parsed. Record and Record1 are outcome flags set by the submit task. Error marks a
     * failed validation during one click.
     */
    int itemCount=0,Record=0,Record1=0,Error=0,len=0;

    String  lStrLeaveApproval = "",msg;


    List<String> stringList;
    /**
     * Each quantity field is looked up only when its row is revealed. Code that reads one must
     * first check that its row index is below len.
     */
    public  CustomEditText edt_item1,edt_item2,edt_item3,edt_item4, edt_item5, edt_item6,edt_item7,
    edt_item8, edt_item9,edt_item10;


    JSONArray jsonArray;
    /**
     * The server's Data array. The item at index i fills row i+1 and its quantity goes in ll[i]
     * when submitting.
     */
    public JSONArray  jsonConsumeableStatusInfo;

    private JSONObject mJsnBatchDet;
    /**
     * Both ids stay 0 when the extra is absent or empty, and those zeros are then sent with every
     * insert.
     */
    int lIntSchdBatchId,lIntBatchId;

    String my_sel_items="";
    private Commons common;
    String lstrPassdate,lstrCurrentClass;
    CustomEditText edt_items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumables_listview);
        setHeader("Consumable Received Entry", true, true);
        common = new Commons(this);
        btn__Date=         (Button)   findViewById(R.id.btn__Date);
        txt_selected_date= (CustomText) findViewById(R.id.txt_selected_date);
        text_itemsdynamically= (CustomText) findViewById(R.id.text_itemsdynamically);
        edt_items= (CustomEditText) findViewById(R.id.edt_items);
        ListHashMap = new ArrayList<HashMap<String, String>>();
        btn_Submit = (Button) findViewById(R.id.btn_Submit);
        Intent lObjIntent = getIntent();
        try {
            // getStringExtra returns null when the extra is missing (the Cutting Section screen
            // passes none), and new JSONObject(null) then throws; that is caught below.
            mJsnBatchDet = new JSONObject(lObjIntent.getStringExtra("JsnBatchDetails"));
            // A successful constructor never yields null, so only the length test matters here. An
            // empty object skips both reads.
            if (mJsnBatchDet != null && mJsnBatchDet.length() > 0) {
                // getInt throws when a key is missing or not numeric. If BatchId parses but
                // SchdBatchId fails, lIntBatchId is kept and lIntSchdBatchId stays 0.
                lIntBatchId = mJsnBatchDet.getInt("BatchId");
                lIntSchdBatchId = mJsnBatchDet.getInt("SchdBatchId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn_Submit.setOnClickListener (new View.OnClickListener (){
            @Override
            public void onClick (View v) {
                // The flag is cleared on every click, so a blank field from an earlier attempt
                // does not block a corrected one.
                Error = 0;

                // The index test comes first and short-circuits, because the field of a hidden row
                // was never looked up and is null. With len 3, only rows 1 to 3 are checked.
                if (len > 0 &&edt_item1.getText ().toString ().trim ().equalsIgnoreCase ("")) {
                    edt_item1.setError ("Enter Value");
                    Error = 1;
                }
                if (1 < len &&edt_item2.getText ().toString ().trim ().equalsIgnoreCase ("")) {
                    edt_item2.setError ("Enter Value");
                    Error = 1;
                }
                if (2 < len && edt_item3.getText ().toString ().trim ().equalsIgnoreCase ("")) {
                    edt_item3.setError ("Enter Value");
                    Error = 1;
                }
                if (3 < len && edt_item4.getText ().toString ().trim ().equalsIgnoreCase ("")) {
                    edt_item4.setError ("Enter Value");
                    Error = 1;
                }
                if (4< len &&edt_item5.getText ().toString ().trim ().equalsIgnoreCase ("")) {
                    edt_item5.setError ("Enter Value");
                    Error = 1;
                }
                // While the button still shows its placeholder label, only the date error is shown
                // and nothing is sent. Filled quantities do not change that.
                if (btn__Date.getText ().toString ().trim ().equalsIgnoreCase ("Select Date &Time")) {
                    btn__Date.setError ("Select date");
                }
                else if (Error == 0) {
                    // The task's onPostExecute tells this submit's outcome from the flags and msg
                    Record = 0;
                    Record1 = 0;
                    msg = "";
                    // An AsyncTask can run only once, so each submit creates a new one.
                    new SubmitConsumables ().execute ();
                }
            }
        });
        // Clearing the old error first means the date warning disappears as soon as a new pick
        // begins.
        btn__Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                btn__Date.setError(null);
                // The button's current text is passed along. Whatever text the button holds at
                // submit time is sent, trimmed, as the transaction date.
                DateTimePickerShow(3, "dd/MM/yyyy HH:mm",R.layout.activity_cutting_section,R.id.btn__Date,btn__Date.getText ().toString ());
            }
        });

        // The load starts last, after both listeners exist. Until it finishes, len is 0, so a
        // submit finds no rows, sends nothing and shows no toast.
        EMKNGetConusmables lObjEMKNGetConusmables = new EMKNGetConusmables ();
        lObjEMKNGetConusmables.execute ();

    }
    /**
     * Back always returns to MenuActivity and finishes this screen, so it does not stay on the
     * back stack.
     */
    public void onBackPressed () {
        Intent lIntent = new Intent (ConsumablesListviewActivity.this, MenuActivity.class);
        ConsumablesListviewActivity.this.startActivity (lIntent);
        ConsumablesListviewActivity.this.finish ();
    }
    /**
     * Shows the same toast that the submit task shows when nothing was sent.
     */
    public void Record () {
        Toast.makeText (this, "No record To Insert", Toast.LENGTH_LONG).show ();
    }
    /**
     * The status picks the icon: true gives the success drawable and false gives the fail one. The
     * OK button only closes the dialog.
     */
    public void showAlertDialog (Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder (context).create ();
        //Setting Dialog Title
        alertDialog.setTitle (title);
        //Setting Dialog Message
        alertDialog.setMessage (message);
        //Setting alert dialog icon
        alertDialog.setIcon ((status) ? R.drawable.success : R.drawable.fail);
        //On Pressing OK button
        alertDialog.setButton ("OK", new DialogInterface.OnClickListener () {
            public void onClick (DialogInterface dialog, int which) {
            }
        });
        //Showing Alert Message
        alertDialog.show ();
    }
    /**
     * Shows a spinner, parses the quantities, posts them one item at a time, then closes the
     * spinner and reports through a toast. It reads len, the ids and the item array that the load
     * task set.
     */
    public class SubmitConsumables extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute () {
            showProgressDialog (ConsumablesListviewActivity.this, "Sending Data To Server .........", ProgressDialog.STYLE_SPINNER, false);
            super.onPreExecute ();
        }

        @Override
        protected Void doInBackground (Void... params) {
            // Holds up to ten quantities, one per row, with the same index as
            // jsonConsumeableStatusInfo; only ten rows and ten slots exist.
            double[] ll={0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
            // Collect the quantities of the visible item rows in order
            int k = 0;

                   try {
                   if (len > 0) {
                       // parseDouble throws NumberFormatException on blank or non-numeric text.
                       // Submit checks for blanks only in rows 1 to 5, so a blank row 6 or later,
                       // or text such as "." in any row, ends the task below with nothing sent.
                       ll[k] = Double.parseDouble (edt_item1.getText ().toString ());
                       k = 1;
                   }

                   // k equals the number of rows parsed so far, so row n is read only while n-1 <
                   // len. With len 3, rows 1 to 3 are read and k ends at 3.
                   if (k < len) {
                       ll[k] = Double.parseDouble (edt_item2.getText ().toString ());
                       k = k + 1;
                   }
                   if (k < len) {
                       ll[k] = Double.parseDouble (edt_item3.getText ().toString ());
                       k = k + 1;
                   }
                   if (k < len) {
                       ll[k] = Double.parseDouble (edt_item4.getText ().toString ());
                       k = k + 1;
                   }
                   if (k < len) {
                       ll[k] = Double.parseDouble (edt_item5.getText ().toString ());
                       k = k + 1;
                   }
                   if (k < len) {
                       ll[k] = Double.parseDouble (edt_item6.getText ().toString ());
                       k = k + 1;
                   }
                   if (k < len) {
                       ll[k] = Double.parseDouble (edt_item7.getText ().toString ());
                       k = k + 1;
                   }
                   if (k < len) {
                       ll[k] = Double.parseDouble (edt_item8.getText ().toString ());
                       k = k + 1;
                   }
                   if (k < len) {
                       ll[k] = Double.parseDouble (edt_item9.getText ().toString ());
                       k = k + 1;
                   }
                   // The tenth row does not advance k, because no row follows it.
                   if (k < len)

                       ll[k] = Double.parseDouble (edt_item10.getText ().toString ());
                   } catch (NumberFormatException e) {
                       e.printStackTrace ();
                       // Record is 1 and Record1 is still 0, so a parse failure ends with the "No
                       // record To Insert" toast.
                       Record = 1;
                       return null;
                   }


            int i;
            // Each item with a positive quantity becomes one InsertData call, so a batch of 4
            // items with quantities 2, 0, 5, 0 sends two requests, for indexes 0 and 2. Items past
            // the ten rows have no quantity and are not sent.
            for (i = 0; i <len && i < ll.length; i++) {

                   // A zero or negative quantity, or a placeholder date, sets Record in place of
                   // sending. With every quantity 0, Record is 1 and Record1 is 0, so the
                   // no-record toast is shown.
                   if (ll[i] > 0 && ! (btn__Date.getText ().toString ().trim ().equalsIgnoreCase ("Select Date &Time"))) {
                        // Record1 and Record are set on the background thread and read in
                        // onPostExecute; each submit resets them first.
                        Record1 = 1;
                        try {
                            // Keys and values are matched by position, so both arrays must keep
                            // the same order and length.
                            String paramKeys[] = {"pStrSiteCode", "pIntBatchId", "pIntSchdBatchId", "pDtmTrnDate", "pStrItemCode", "pDecQuantity"};
                            String lStrTrnDate = btn__Date.getText ().toString ().trim ();
                            // If item i is missing or has no ItemCode, the JSONException is caught
                            // below and the item adds no line to msg, even though Record1 is
                            // already 1.
                            String lStrItemCode = jsonConsumeableStatusInfo.getJSONObject (i).getString ("ItemCode").trim ();
                            // The site code comes from the shared login info. The quantity is
                            // boxed from ll[i].
                            Object paramVals[] = {LoginInfo.gStrSiteCode, lIntBatchId, lIntSchdBatchId, lStrTrnDate, lStrItemCode, ll[i]};
                            try {
                                // Each request is wrapped on its own, so one failed insert is
                                // noted and the loop goes on to the next item.
                                JSONObject result = WSPSAPI.Instance ().InsertData ("EMKNConsumableBatchInventoryNewEntry", paramKeys, paramVals);
                                String Status = result.getString ("Status");
                                // Each item's ErrorMessage, success or not, gets its own line in
                                // msg, so a failure shows beside the others.
                                if (Status.equalsIgnoreCase ("Success")) {
                                    msg += result.getString ("ErrorMessage") + "\n";

                                } else
                                    msg += result.getString ("ErrorMessage") + "\n";
                            } catch (Exception e) {
                                e.printStackTrace ();
                                // The item code is used as the label, so a failed item can be
                                // identified in the combined toast.
                                msg += lStrItemCode + " Not Saved: " + e.getMessage () + "\n";
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace ();
                        }
                    } else {
                        Record = 1;
                    }
            }
                return null;
        }

        @Override
        protected void onPostExecute (Void result) {
            closeProgressDialog ();
            // Any sent item (Record1) takes priority. Record on its own means nothing qualified.
            // When neither is set, as with len 0, no toast appears.
            if (Record == 1&&Record1==0) {
                Toast.makeText (ConsumablesListviewActivity.this, "No record To Insert", Toast.LENGTH_LONG).show ();
            }
            if (Record1==1) {
                // Trimming drops the newline that follows the last message.
                Toast.makeText (ConsumablesListviewActivity.this, msg.trim (), Toast.LENGTH_LONG).show ();
            }

                    super.onPostExecute (result);



        }
    }
    /**
     * Requests the consumable list for one fixed store code, fills len, the item array and the
     * maps in the background, then builds the rows on the UI thread.
     */
    private class EMKNGetConusmables extends AsyncTask<Void, Void, Void> {
        String status;
        /**
         * This field shadows the activity's msg, so the failure text stays within this task. It is
         * null unless the load failed.
         */
        String msg;
        @Override
        protected void onPreExecute () {
            super.onPreExecute ();
            showProgressDialog (ConsumablesListviewActivity.this, "Loading....", ProgressDialog.STYLE_SPINNER, false);
        }

        @Override
        protected Void doInBackground (Void... arg0) {
            try {
                String paramKeys[] = {"pstrStoreCode"};
                Object paramVals[] = {"ST08",};
                WSPSAPI apiInstance = WSPSAPI.Instance ();
                JSONObject result = apiInstance.GetData ("EMKNGetConusmables", paramKeys, paramVals);
                status = result.getString ("Status");
                if (status.equalsIgnoreCase ("Success")) {
                    // getJSONArray throws when Data is missing or is not an array. The outer catch
                    // then stores the exception text in msg.
                    jsonArray = result.getJSONArray ("Data");

                    if (status != null && !status.equals ("")) {
                        if (status.equalsIgnoreCase ("Success")) {
                            try {
                                jsonConsumeableStatusInfo = jsonArray;
                                if (jsonConsumeableStatusInfo != null &&
                                        jsonConsumeableStatusInfo.length () > 0) {
                                    // len is set only for a non-empty array. An empty one leaves
                                    // len and itemCount at 0, which leads to the custom toast.
                                    len=jsonConsumeableStatusInfo.length ();
                                    mArrItemDesc=new String[len];
                                    // If any key is missing, getString or getInt throws and the
                                    // catch below ends the loop. itemCount then counts only the
                                    // items before it, while len already holds the full length.
                                    for (int i =0; i <len; i++) {

                                        JSONObject c = jsonConsumeableStatusInfo.getJSONObject (i);
                                        // itemCount counts the parsed items and is checked after loading.
                                        // If it is still 0, no rows came back and the custom toast
                                        // is shown.
                                        itemCount++;
                                        mArrItemDesc[i]=c.getString ("ItemDesc");
                                        // Storing each json item in variable
                                        String ItemCode = c.getString ("ItemCode");
                                        String ItemDesc = c.getString ("ItemDesc");
                                        // These values are read and discarded. A missing or
                                        // non-numeric PkId or StoreId still throws and stops the
                                        // loop.
                                        c.getInt ("PkId");
                                        c.getInt ("StoreId");
                                        String unit = c.getString ("Unit");
                                        // A new list is made on each pass, so it ends up holding
                                        // only the last item's description.
                                        stringList = new ArrayList<String> (
                                                Arrays.asList (ItemDesc));
                                        // creating new HashMap
                                        HashMap<String, String> map = new HashMap<String, String> ();
                                        map.put ("ItemCode", ItemCode);
                                        map.put ("ItemDesc", ItemDesc);
                                        map.put ("Unit", unit);
                                        ListHashMap.add (map);

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace ();
                            }
                        } else {
                            Toast.makeText (ConsumablesListviewActivity.this, msg, Toast.LENGTH_LONG).show ();
                        }
                    }
                    jsonConsumeableStatusInfo = jsonArray;
                } else
                    msg = result.getString ("ErrorMessage");

            } catch (Exception e) {
                e.printStackTrace ();
                // getMessage can return null. msg then stays null, and the post-execute step falls
                // through to the itemCount check.
                msg = e.getMessage ();
            }
            return null;
        }

        @Override
        protected void onPostExecute (Void result) {
            // Show one row per item, up to ten rows
            int k = 0;

                   // Rows are filled in order with the same k counting used by the submit task.
                   // Row n shows layout lut_itm n, and its quantity starts at "0" so an untouched
                   // row parses.
                   try {

                       if (len > 0) {
                           itm1 = (LinearLayout) findViewById (R.id.lut_itm1);
                           itm1.setVisibility (View.VISIBLE);
                           txt_item1= (CustomText) findViewById (R.id.txt_item1);
                           // Row 1 reads index 0 directly, because k is still 0 here.
                           txt_item1.setText (jsonConsumeableStatusInfo.getJSONObject (0).getString ("ItemDesc"));
                           edt_item1= (CustomEditText) findViewById (R.id.edt_items1);
                           edt_item1.setText ("0");
                           txt_scale1= (CustomText) findViewById (R.id.txt_Scale1);
                           txt_scale1.setText (jsonConsumeableStatusInfo.getJSONObject (0).getString ("Unit"));
                           k = 1;
                       }

                       if (k < len) {
                           itm2 = (LinearLayout) findViewById (R.id.lut_itm2);
                           itm2.setVisibility (View.VISIBLE);
                           txt_item2= (CustomText) findViewById (R.id.txt_item2);
                           txt_item2.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("ItemDesc"));
                           edt_item2= (CustomEditText) findViewById (R.id.edt_items2);
                           edt_item2.setText ("0");
                           txt_scale2= (CustomText) findViewById (R.id.txt_Scale2);
                           txt_scale2.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("Unit"));
                           k = k + 1;
                       }


                       if (k < len) {
                           itm3 = (LinearLayout) findViewById (R.id.lut_itm3);
                           itm3.setVisibility (View.VISIBLE);
                           txt_item3= (CustomText) findViewById (R.id.txt_item3);
                           txt_item3.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("ItemDesc"));
                           edt_item3= (CustomEditText) findViewById (R.id.edt_items3);
                           edt_item3.setText ("0");
                           txt_scale3= (CustomText) findViewById (R.id.txt_Scale3);
                           txt_scale3.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("Unit"));
                           k = k + 1;
                       }

                       if (k < len) {
                           itm4 = (LinearLayout) findViewById (R.id.lut_itm4);
                           itm4.setVisibility (View.VISIBLE);
                           txt_item4= (CustomText) findViewById (R.id.txt_item4);
                           txt_item4.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("ItemDesc"));
                           edt_item4= (CustomEditText) findViewById (R.id.edt_items4);
                           edt_item4.setText ("0");
                           txt_scale4= (CustomText) findViewById (R.id.txt_Scale4);
                           txt_scale4.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("Unit"));
                           k = k + 1;
                       }
                       if (k < len) {
                           itm5 = (LinearLayout) findViewById (R.id.lut_itm5);
                           itm5.setVisibility (View.VISIBLE);
                           txt_item5= (CustomText) findViewById (R.id.txt_item5);
                           txt_item5.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("ItemDesc"));
                           edt_item5= (CustomEditText) findViewById (R.id.edt_items5);
                           edt_item5.setText ("0");
                           txt_scale5= (CustomText) findViewById (R.id.txt_Scale5);
                           txt_scale5.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("Unit"));
                           k = k + 1;
                       }
                       if (k < len) {
                           itm6 = (LinearLayout) findViewById (R.id.lut_itm6);
                           itm6.setVisibility (View.VISIBLE);
                           txt_item6= (CustomText) findViewById (R.id.txt_item6);
                           txt_item6.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("ItemDesc"));
                           edt_item6= (CustomEditText) findViewById (R.id.edt_items6);
                           edt_item6.setText ("0");
                           txt_scale6= (CustomText) findViewById (R.id.txt_Scale6);
                           txt_scale6.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("Unit"));
                           k = k + 1;
                       }
                       if (k < len) {
                           itm7 = (LinearLayout) findViewById (R.id.lut_itm7);
                           itm7.setVisibility (View.VISIBLE);
                           txt_item7= (CustomText) findViewById (R.id.txt_item7);
                           txt_item7.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("ItemDesc"));
                           edt_item7= (CustomEditText) findViewById (R.id.edt_items7);
                           edt_item7.setText ("0");
                           txt_scale7= (CustomText) findViewById (R.id.txt_Scale7);
                           txt_scale7.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("Unit"));
                           k = k + 1;
                       }
                       if (k < len) {
                           itm8 = (LinearLayout) findViewById (R.id.lut_itm8);
                           itm8.setVisibility (View.VISIBLE);
                           txt_item8= (CustomText) findViewById (R.id.txt_item8);
                           txt_item8.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("ItemDesc"));
                           edt_item8= (CustomEditText) findViewById (R.id.edt_items8);
                           edt_item8.setText ("0");
                           txt_scale8= (CustomText) findViewById (R.id.txt_Scale8);
                           txt_scale8.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("Unit"));
                           k = k + 1;
                       }
                       if (k < len) {
                           itm9 = (LinearLayout) findViewById (R.id.lut_itm9);
                           itm9.setVisibility (View.VISIBLE);
                           txt_item9= (CustomText) findViewById (R.id.txt_item9);
                           txt_item9.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("ItemDesc"));
                           edt_item9= (CustomEditText) findViewById (R.id.edt_items9);
                           edt_item9.setText ("0");
                           txt_scale9= (CustomText) findViewById (R.id.txt_Scale9);
                           txt_scale9.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("Unit"));
                           k = k + 1;
                       }
                       // Only ten rows exist. With len 12, rows 1 to 10 are shown, and items 11
                       // and 12 get no row.
                       if (k < len) {
                           itm10 = (LinearLayout) findViewById (R.id.lut_itm10);
                           itm10.setVisibility (View.VISIBLE);
                           txt_item10= (CustomText) findViewById (R.id.txt_item10);
                           txt_item10.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("ItemDesc"));
                           edt_item10= (CustomEditText) findViewById (R.id.edt_items10);
                           edt_item10.setText ("0");
                           txt_scale10= (CustomText) findViewById (R.id.txt_Scale10);
                           txt_scale10.setText (jsonConsumeableStatusInfo.getJSONObject (k).getString ("Unit"));
                       }


        } catch (JSONException e) {
                    // Filling stops at the failing row. Earlier rows stay visible, and that row
                    // and the ones after it keep their fields null.
                    e.printStackTrace ();
        }
                // The spinner is closed only after every row has been built, so the user cannot
                // type into a partly built list.
                closeProgressDialog ();
                // A load that failed shows why, in place of the no-records toast
                if (msg != null) {
                    Toast.makeText (ConsumablesListviewActivity.this, msg, Toast.LENGTH_LONG).show ();
                }
                else if(itemCount==0) {
                    // The empty-list notice is a custom toast inflated from R.layout.toast with no
                    // parent, built on the application context and centred on screen.
                    Context mContext =ConsumablesListviewActivity.this.getApplicationContext ();
                    LayoutInflater inflater = getLayoutInflater ();
                    View layout = inflater.inflate (R.layout.toast, null);

                    Toast toast = new Toast (mContext);
                    toast.setView (layout);
                    toast.setGravity (Gravity.CENTER, 0, 0);
                    toast.setDuration (Toast.LENGTH_SHORT);

                    toast.show ();
                }
        }
    }
}
