/*
 * Lets a user fill in and submit a new cutting-section batch. onCreate defaults the date and time
 * to now, then calls WSPSAPI to load present operators, cutting machines, cutting components and
 * lot numbers into the pickers, and wires the listeners. Picking a component fetches its detail
 * row into activity fields (input, output, final item codes, operation count) and into the
 * cut-length and section views. Submit checks the form and starts SubmitDateForCuttingSection,
 * which first fetches a batch number, then inserts one batch record built from those fields, and
 * on success replaces the screen with MenuActivity.
 */
package com.belsalio.billetcutting.billetcutting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.belsalio.billetcutting.R;
import com.belsalio.billetcutting.baselibrary.Commons;
import com.belsalio.billetcutting.baselibrary.CustomButton;
import com.belsalio.billetcutting.baselibrary.CustomEditText;
import com.belsalio.billetcutting.baselibrary.CustomText;
import com.belsalio.billetcutting.baselibrary.DashBoardActivity;
import com.belsalio.billetcutting.baselibrary.GlVars;
import com.belsalio.billetcutting.baselibrary.LoginInfo;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;
import com.belsalio.billetcutting.baselibrary.cCtrlAutoTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuttingSectionActivity extends DashBoardActivity {

    /**
     * Supplies the device date and date-time strings sent to the server.
     */
    public Commons common;

    //region Declarations
    JSONArray jsonArray;
    /**
     * Working array, set first to the component rows and then to the lot rows, so after onCreate
     * it holds the lot numbers.
     */
    public JSONArray jsonDataStatusInfo3;
    /**
     * Component rows kept for the aspn_Component picker, which looks up the chosen row again by
     * its ItemCodeDesc text.
     */
    public JSONArray jsonDataComponent;
    JSONArray jsonMachineArr;
    public CustomEditText edt_Cotton, edt_Gloves, edt_Oil, edt_Brush, edt_Blade, edt_Color;
    CustomEditText edt_ScheduledQty;
    public CheckBox cb_Cotton, cb_Gloves, cb_Oil, cb_Brush, cb_Blade, cb_Color;
    public int lint_Cotton = 1, lint_Gloves = 1, lint_Oil = 1, lint_Brush = 1, lint_Blade = 1, lint_Color = 1;
    public CustomText txt_start_time, txt_start_date;
    public cCtrlAutoTextView aspn_ShiftNo, aspn_Operator, spn_HeatNo, aspn_LotNo, aspn_Component;
    public CustomText txt_SectionDIA, txt_CutLength, txt_ShiftNo;
    public ImageView btn_start_date, btn_start_time;
    String lStrDateTime;
    public String lStrShiftNo, lStrOperator, lStrstatus, lStrComponent, lStrLotNo;
    public CustomButton btn_BatchHourly_Submit;
    AutoCompleteTextView Auto_Component_new;
    public HashMap<String, List<String>> mDctMachines;
    ArrayList<String> Shift_No, diesetterlist, dieSetterCode, machineDescList, machinecodelist, ItemList, ItemCodeList;
    public String lStrNewBatchNo, lStrStatus;
    String Passdate;
    /**
     * actualpos ends as the last index in ItemCodeList whose text matches the aspn_Component
     * choice; len is the row count of the last scan.
     */
    int len = 0, actualpos = 0;
    Button btn_Consumables;
    Spinner aspn_MachineNo;
    /**
     * Holds one entry per machine row, duplicate codes included, and backs the machine spinner.
     */
    List<GetMachines> getMachineslist;
    /**
     * Backs Auto_Component_new; each entry carries ItemCode, PartNo, ItemCodeDesc and ItemDesc
     * from the component list call.
     */
    List<Component> Componentlist;

    NewAssemblyLineAdapter getAssemblyLineAdapter;
    MachinesAdapter machinesAdapter;
    public String lStrMachineNo;

    /**
     * Empty means no component detail has loaded, and Submit then refuses with "Invalid
     * Component"; it is also the item code used to fetch the batch number.
     */
    public String lStrIPItemcode = "";
    /**
     * The Auto_Component_new path fills this from the detail's OutPutItemCode, while the
     * aspn_Component path sets it to the row's ItemCode; whichever ran last goes out as
     * OPItemCode.
     */
    String lStrOPItemCode = "";
    String lStrOPRefItemCode = "";
    /**
     * Both are overwritten on every machine row while loading, so they hold the last loaded row
     * until the spinner's selection listener sets them.
     */
    String lStrMachineCode = "", lStrMachineDesc = "";
    String lStrInputItemCode = "";
    String lStrFinalItemCode = "";
    /**
     * Filled from the component detail reply and sent as NoOfOpr, FinalItemCode and IPItemCode in
     * the insert.
     */
    String lStrNoOfOperations = "";
    /**
     * msg is written by doInBackground and read by onPostExecute, which shows it as the result
     * toast.
     */
    String status, msg;
    /**
     * Text of the last component picked from Auto_Component_new; Submit compares it with the
     * current text, so editing the field after picking is refused.
     */
    String ValItemCodeDesc = "";
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutting_section);
        setHeader("Cutting Section", true, true);
        Componentlist = new ArrayList<Component>();
        getMachineslist = new ArrayList<GetMachines>();
        common = new Commons(this);
        btn_Consumables = findViewById(R.id.btn_Consumables);
        Auto_Component_new = findViewById(R.id.Auto_Component_new);
        ItemList = new ArrayList<String>();
        ItemCodeList = new ArrayList<String>();
        machinecodelist = new ArrayList<String>();
        machineDescList = new ArrayList<String>();
        aspn_Operator = findViewById(R.id.edt_Operator);
        aspn_MachineNo = findViewById(R.id.edt_MachineNo);
        aspn_Component = findViewById(R.id.edt_Component);
        aspn_LotNo = findViewById(R.id.edt_LotNo);
        edt_ScheduledQty = findViewById(R.id.edt_ScheduledQty);
        txt_ShiftNo = findViewById(R.id.txt_ShiftNo);

        edt_Cotton = findViewById(R.id.edt_Cotton);
        edt_Gloves = findViewById(R.id.edt_Gloves);
        edt_Oil = findViewById(R.id.edt_Oil);
        edt_Brush = findViewById(R.id.edt_Brush);
        edt_Blade = findViewById(R.id.edt_Blade);
        edt_Color = findViewById(R.id.edt_Color);
        txt_start_date = findViewById(R.id.txt_start_date);
        txt_start_time = findViewById(R.id.txt_start_time);
        txt_SectionDIA = findViewById(R.id.txt_SectionDIA);
        spn_HeatNo = findViewById(R.id.spn_HeatNo);
        txt_CutLength = findViewById(R.id.txt_CutLength);
        btn_start_date = findViewById(R.id.btn_start_date);
        btn_start_time = findViewById(R.id.btn_start_time);
        btn_BatchHourly_Submit = findViewById(R.id.btn_BatchHourly_Submit);
        Calendar now = Calendar.getInstance();

        // Date and time default to the moment the screen opens, so the placeholder checks in
        // Submit and Consumables pass unless the views are set back to their placeholders.
        DateFormat df = new SimpleDateFormat("HH:mm");
        String CurrentTime = df.format(now.getTime());
        txt_start_time.setText(CurrentTime);


        DateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
        String Currentdate = df1.format(new Date());
        txt_start_date.setText(Currentdate);

        // Opens the suggestion list on every touch; returning false lets the view still handle the
        // touch itself, such as taking focus.
        Auto_Component_new.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Auto_Component_new.showDropDown();
                return false;
            }
        });


        Auto_Component_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Clears any earlier "Invalid Component" or "Please Select Component" error before
                // the new choice is handled.
                Auto_Component_new.setError(null);
                try {
                    if (arg0 != null) {
                        // Hides the soft keyboard once a suggestion is chosen.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                    }
                    Component Obj = getAssemblyLineAdapter.getItem(arg2);
                    getAssemblyLineAdapter.getPosition(Obj);
                    Log.d("Adapter", Obj.toString());
                    ValItemCodeDesc = Obj.getItemCodeDesc();

                    Auto_Component_new.setText(Obj.getItemCodeDesc());

                    Log.d("click", ValItemCodeDesc);
                    // Sends the Done editor action to the field, as if the keyboard's Done key
                    // were pressed.
                    Auto_Component_new.onEditorAction(EditorInfo.IME_ACTION_DONE);


                    // An item with an empty ItemCodeDesc skips the detail lookup, so
                    // lStrIPItemcode keeps its earlier value.
                    if (!ValItemCodeDesc.equalsIgnoreCase("")) {
                        lStrIPItemcode = Obj.getItemCode();
                        lStrOPRefItemCode = Obj.getPartNo();
                        Log.d("Deatils", lStrIPItemcode + " " + Obj.getPartNo());
                        Toast.makeText(getApplicationContext(), lStrIPItemcode, Toast.LENGTH_SHORT).show();
                        lStrComponent = aspn_Component.getText().toString().trim();
                        // Asks for this component's detail as of the device date for the fixed
                        // operation code CUO, the same code the insert later sends as OprCode.
                        String[] Parmname3 = {"pstrProductCode", "pstrAsOn", "pstrOprCode"};
                        Object[] ParmVal3 = {lStrIPItemcode, common.GetDeviceDateString(), "CUO"};
                        // The item code stands only once its details load, so Submit refuses a
                        // component whose lookup failed instead of sending the last one's details
                        lStrIPItemcode = "";
                        try {
                            // The reply comes back as the return value, so this handler waits for
                            // the server before the fields change.
                            JSONObject msg1 = WSPSAPI.Instance().GetData("EMKNGetComponentDetail", Parmname3, ParmVal3);
                            Log.d("EMKNGetComponentDetail", "" + msg1);
                            lStrStatus = msg1.getString("Status");
                            if (lStrStatus.equalsIgnoreCase("Success")) {
                                JSONArray jsonArray = msg1.getJSONArray("Data");

                                if (jsonArray != null && jsonArray.length() > 0) {
                                    lStrIPItemcode = Obj.getItemCode();

                                    // With several detail rows each one overwrites the same
                                    // fields, so the last row's values are the ones sent.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonComponentDetail = jsonArray.getJSONObject(i);

                                        lStrNoOfOperations = jsonComponentDetail.getString("NoOfOperations");
                                        lStrFinalItemCode = jsonComponentDetail.getString("PartCode");
                                        lStrInputItemCode = jsonComponentDetail.getString("InputItemCode");
                                        txt_CutLength.setText(jsonComponentDetail.getString("Length"));
                                        lStrOPItemCode = jsonComponentDetail.getString("OutPutItemCode");
                                        txt_SectionDIA.setText(jsonComponentDetail.getString("ODim"));

                                    }

                                    // Rebinds the operator picker to the list loaded in onCreate.
                                    aspn_Operator.setAdapter(CuttingSectionActivity.this, android.R.layout.simple_spinner_dropdown_item, diesetterlist);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

        });


        // The consumables screen gets the chosen date and a tag naming this activity as its
        // caller.
        btn_Consumables.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Passdate = txt_start_date.getText().toString().trim();
                if (Passdate.equalsIgnoreCase("Select Date")) {

                    txt_start_date.setError("Please Slecet Date");

                } else {
                    Intent a = new Intent(CuttingSectionActivity.this, ConsumablesListviewActivity.class);
                    a.putExtra("Passdate", txt_start_date.getText().toString());
                    a.putExtra("CuttingClass", "CuttingSectionActivity");
                    startActivity(a);
                }

            }
        });

        btn_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 with the date pattern and the date view's id; the time button below uses
                // mode 2 with "HH:mm".
                DateTimePickerShow(1, "dd/MM/yyyy", R.layout.activity_cutting_section, R.id.txt_start_date, txt_start_date.getText().toString());
                txt_start_date.setError(null);

            }
        });


        btn_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_start_time.setError(null);
                DateTimePickerShow(2, "HH:mm", R.layout.activity_cutting_section, R.id.txt_start_time, txt_start_time.getText().toString());
            }
        });


        // The quantity is parsed first, then the checks run in a fixed order and only the first
        // failing one shows its error. For example, a blank date still wins over a bad quantity,
        // though the quantity field may already carry its own error.
        btn_BatchHourly_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int TotalConsuQty = 0;
                String s = edt_ScheduledQty.getText().toString();
                String AutoText = Auto_Component_new.getText().toString();
                // An empty field leaves TotalConsuQty at 0, which the last check refuses.
                if (s.equalsIgnoreCase("")) {
                    edt_ScheduledQty.setError("Enter Scheduled Quantity");
                } else {
                    edt_ScheduledQty.setError(null);
                    // Non-numeric or overflowing input leaves the quantity at 0, which the checks
                    // below refuse.
                    try {
                        TotalConsuQty = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        edt_ScheduledQty.setError("Enter Scheduled Quantity");
                    }
                }

                // The views start with today's values, so this matches only when the date text
                // equals the placeholder.
                if (txt_start_date.getText().toString().equalsIgnoreCase("Select Date")) {

                    txt_start_date.setError("Please Slecet Date");

                } else if (txt_start_time.getText().toString().equalsIgnoreCase("Select Time")) {

                    txt_start_time.setError("Please Slecet Time");

                } else if (Auto_Component_new.getText().toString().length() <= 0) {

                    Auto_Component_new.setError("Please Select Component");

                } else if (lStrIPItemcode.equalsIgnoreCase("")) {

                    Auto_Component_new.setError("Invalid Component");

                } else if (!ValItemCodeDesc.equalsIgnoreCase(AutoText)) {

                    Auto_Component_new.setError("Invalid Component");

                } else if (TotalConsuQty <= 0) {
                    Auto_Component_new.setError(null);
                    edt_ScheduledQty.setError("Enter Scheduled Quantity");
                    Toast.makeText(getApplicationContext(), "Enter Scheduled Quantity", Toast.LENGTH_LONG).show();
                } else {
                    edt_ScheduledQty.setError(null);
                    if (TotalConsuQty > 0) {
                        if (TotalConsuQty == 0) {
                            edt_ScheduledQty.setError("Scheduled Quantity Should Be Greater Than Zero");
                            Toast.makeText(getApplicationContext(), "Enter Scheduled Quantity Should Be Greater Than Zero", Toast.LENGTH_LONG).show();
                        } else {
                            edt_ScheduledQty.setError(null);
                            // The task reads the activity's fields and views directly, so nothing
                            // is passed to execute().
                            new SubmitDateForCuttingSection().execute();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Scheduled Quantity Should Be Greater Than Zero", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // Operators present on the date shown, for the site, department and designation held in
        // LoginInfo and GlVars.
        String[] PDName = new String[]{"pStrSiteCode", "pDtmDutyDate", "pIntParentDept", "pIntDesgId"};
        Object[] POVlaue = new Object[]{LoginInfo.gStrSiteCode, txt_start_date.getText().toString(), String.valueOf(GlVars.gIntPressShopDeptId), String.valueOf(GlVars.gIntPressShopOperatorDesgId)};
        try {
            JSONObject msg = WSPSAPI.Instance().GetData("GetPresentDieSetters", PDName, POVlaue);

            // The lists are created only after the call returns, so a throwing call leaves
            // diesetterlist null for the later setAdapter calls.
            diesetterlist = new ArrayList<String>();
            dieSetterCode = new ArrayList<String>();
            lStrStatus = msg.getString("Status");
            if (lStrStatus.equalsIgnoreCase("Success")) {
                JSONArray jsonArray = msg.getJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonDieSetterNames = jsonArray.getJSONObject(i);
                        String lStrEmpCode = jsonDieSetterNames.getString("EmpCode");
                        String lStrFullName = jsonDieSetterNames.getString("FullName");
                        // Keeps the first row of each EmpCode and drops repeats, so diesetterlist
                        // and dieSetterCode stay index-aligned, one name per code.
                        if (!dieSetterCode.contains(lStrEmpCode)) {
                            diesetterlist.add(lStrFullName);
                            dieSetterCode.add(lStrEmpCode);
                        }
                    }
                    aspn_Operator.setAdapter(CuttingSectionActivity.this, android.R.layout.simple_spinner_dropdown_item, diesetterlist);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Lists the machines for the fixed code CU, the same value sent as MFCode in the insert.
        String[] Parmname4 = {"pstrMFCode"};
        Object[] ParmVal4 = {"CU"};
        JSONObject msg2 = null;
        try {
            msg2 = WSPSAPI.Instance().GetData("EMKNGetMachines", Parmname4, ParmVal4);
            lStrStatus = msg2.getString("Status");
            if (lStrStatus.equalsIgnoreCase("Success")) {
                jsonMachineArr = msg2.getJSONArray("Data");

                if (jsonMachineArr != null && jsonMachineArr.length() > 0) {

                    for (int i = 0; i < jsonMachineArr.length(); i++) {
                        JSONObject MachineCountInfo = jsonMachineArr.getJSONObject(i);

                        lStrMachineCode = MachineCountInfo.getString("MachineCode");
                        lStrMachineDesc = MachineCountInfo.getString("MachineDesc");

                        GetMachines data = new GetMachines();
                        data.setMachineCode(lStrMachineCode);
                        data.setMachineDesc(lStrMachineDesc);

                        // Every row is added, so a machine code returned twice shows twice in the
                        // spinner.
                        getMachineslist.add(data);

                        // Only the first row of each machine code joins the two lists. Only
                        // getMachineslist feeds the spinner.
                        if (!machinecodelist.contains(lStrMachineCode)) {
                            machineDescList.add(lStrMachineDesc);
                            machinecodelist.add(lStrMachineCode);
                        }
                    }

                    if (getMachineslist.size() > 0) {
                        // The spinner shows GetMachines objects, which its selection listener
                        // casts back to read the code and description.
                        machinesAdapter = new MachinesAdapter(CuttingSectionActivity.this, android.R.layout.simple_list_item_1, getMachineslist);
                        aspn_MachineNo.setAdapter(machinesAdapter);
                    } else {
                        Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Components are listed for the fixed store code S131.
        String[] Parmname5 = {"pstrStoreCode"};
        Object[] ParmVal5 = {"S131"};
        JSONObject msg3 = null;
        try {
            msg3 = WSPSAPI.Instance().GetData("EMKNGetComponentForCutting", Parmname5, ParmVal5);
            lStrStatus = msg3.getString("Status");
            if (lStrStatus.equalsIgnoreCase("Success")) {
                jsonDataComponent = msg3.getJSONArray("Data");
                if (lStrStatus != null && !lStrStatus.equals("")) {
                    if (lStrStatus.equalsIgnoreCase("Success")) {
                        jsonDataStatusInfo3 = jsonDataComponent;
                        if (jsonDataStatusInfo3 != null && jsonDataStatusInfo3.length() > 0) {

                            int lnLen = jsonDataStatusInfo3.length();
                            for (int i = 0; i < lnLen; i++) {
                                JSONObject jsonComponentNames = jsonDataStatusInfo3.getJSONObject(i);
                                String ItemCodeDesc = jsonComponentNames.getString("ItemCodeDesc");
                                String ItemCode = jsonComponentNames.getString("ItemCode");
                                // Overwritten on each row, so until a component is picked it holds
                                // the last row's PartNo.
                                lStrOPRefItemCode = jsonComponentNames.getString("PartNo");
                                String ItemDesc = jsonComponentNames.getString("ItemDesc");
                                // ItemCodeList gets the display text, which backs aspn_Component;
                                // the Component objects below back Auto_Component_new.
                                ItemCodeList.add(ItemCodeDesc);

                                Component component = new Component();
                                component.setItemCode(ItemCode);
                                component.setPartNo(lStrOPRefItemCode);
                                component.setItemCodeDesc(ItemCodeDesc);
                                component.setItemDesc(ItemDesc);
                                Componentlist.add(component);

                            }
                        }
                    } else {
                        Toast.makeText(CuttingSectionActivity.this, lStrStatus, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With no components, Auto_Component_new gets no adapter, so no suggestion can be picked
        // and Submit refuses every attempt.
        if (Componentlist.size() > 0) {
            getAssemblyLineAdapter = new NewAssemblyLineAdapter(CuttingSectionActivity.this, (ArrayList<Component>) Componentlist);
            Auto_Component_new.setAdapter(getAssemblyLineAdapter);
            Log.d("Arraylist", Componentlist.toString());
        } else {
            Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_SHORT).show();
        }


        ArrayAdapter<String> aComponent = new ArrayAdapter<String>(this, R.layout.textview, R.id.text1, ItemCodeList);
        // Suggestions appear after one typed character.
        aspn_Component.setThreshold(1);
        aspn_Component.setAdapter(aComponent);

        try {
            // The lot call takes no parameters.
            JSONObject msg = WSPSAPI.Instance().GetData("EMKNGetLotNos");
            // This local shadows the lStrStatus field, so this status is not kept after onCreate.
            String lStrStatus = msg.getString("Status");
            if (lStrStatus.equalsIgnoreCase("Success")) {
                JSONArray jsonArray = msg.getJSONArray("Data");
                if (lStrStatus != null && !lStrStatus.equals("")) {
                    if (lStrStatus.equalsIgnoreCase("Success")) {
                        jsonDataStatusInfo3 = jsonArray;
                        if (jsonDataStatusInfo3 != null && jsonDataStatusInfo3.length() > 0) {

                            int lnLen = jsonDataStatusInfo3.length();
                            for (int i = 0; i < lnLen; i++) {
                                JSONObject jsonPendinglotInfo = jsonDataStatusInfo3.getJSONObject(i);
                                String ItemName = jsonPendinglotInfo.getString("LotNo");
                                ItemList.add(ItemName);
                            }

                        }
                    } else {
                        Toast.makeText(CuttingSectionActivity.this, lStrStatus, Toast.LENGTH_LONG).show();
                    }
                }
                // Leaves the lot array in jsonDataStatusInfo3 even when it is empty.
                jsonDataStatusInfo3 = jsonArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> adapterItem = new ArrayAdapter<String>(this, R.layout.textview, R.id.text1, ItemList);
        aspn_LotNo.setThreshold(1);
        aspn_LotNo.setAdapter(adapterItem);


        aspn_Operator.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an operator only clears the field's error; nothing else is stored.
                aspn_Operator.setError(null);
            }
        });


        // The chosen text is matched back to the component rows, ignoring case, to find the item
        // code.
        aspn_Component.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                aspn_Component.setError(null);
                String s = parent.getItemAtPosition(position).toString();
                String select = Integer.toString(position);
                Toast.makeText(getApplicationContext(), select, Toast.LENGTH_SHORT).show();

                // Scans the whole list without stopping, so with duplicate texts actualpos is the
                // last match.
                for (int i = 0; i < ItemCodeList.size(); i++) {
                    if (ItemCodeList.get(i).equalsIgnoreCase(s)) {
                        actualpos = i;
                    }
                }

                try {
                    if (jsonDataComponent != null && jsonDataComponent.length() > 0) {

                        len = jsonDataComponent.length();
                        // Every row whose text matches triggers its own detail lookup, so with
                        // duplicates the last matching row's detail stands.
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonComponentNames = jsonDataComponent.getJSONObject(i);
                            String lStrItemCodeDesc = jsonComponentNames.getString("ItemCodeDesc");
                            if (lStrItemCodeDesc.equalsIgnoreCase(s)) {
                                // This path does not set ValItemCodeDesc, so Submit still checks
                                // the Auto_Component_new text against the last pick made there.
                                lStrIPItemcode = jsonComponentNames.getString("ItemCode");
                                lStrOPItemCode = jsonComponentNames.getString("ItemCode");
                                lStrOPRefItemCode = jsonComponentNames.getString("PartNo");

                                Toast.makeText(getApplicationContext(), lStrIPItemcode, Toast.LENGTH_SHORT).show();

                                lStrComponent = aspn_Component.getText().toString().trim();
                                String[] Parmname3 = {"pstrProductCode", "pstrAsOn", "pstrOprCode"};
                                Object[] ParmVal3 = {lStrIPItemcode, common.GetDeviceDateString(), "CUO"};
                                try {
                                    JSONObject msg1 = WSPSAPI.Instance().GetData("EMKNGetComponentDetail", Parmname3, ParmVal3);
                                    lStrStatus = msg1.getString("Status");
                                    if (lStrStatus.equalsIgnoreCase("Success")) {
                                        JSONArray jsonArray = msg1.getJSONArray("Data");

                                        if (jsonArray != null && jsonArray.length() > 0) {

                                            // As in the other picker, the last detail row
                                            // overwrites the fields, but OutPutItemCode is not
                                            // read here.
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                JSONObject jsonComponentDetail = jsonArray.getJSONObject(j);

                                                lStrNoOfOperations = jsonComponentDetail.getString("NoOfOperations");
                                                lStrFinalItemCode = jsonComponentDetail.getString("PartCode");
                                                lStrInputItemCode = jsonComponentDetail.getString("InputItemCode");
                                                txt_CutLength.setText(jsonComponentDetail.getString("Length"));
                                                txt_SectionDIA.setText(jsonComponentDetail.getString("ODim"));

                                            }
                                            aspn_Operator.setAdapter(CuttingSectionActivity.this, android.R.layout.simple_spinner_dropdown_item, diesetterlist);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        aspn_LotNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                aspn_LotNo.setError(null);
                // The trimmed lot text is kept in lStrLotNo.
                lStrLotNo = aspn_LotNo.getText().toString().trim();
            }
        });
        aspn_MachineNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int i, long l) {

                Log.i("Test", "onItemSelected i : " + i);
                // The adapter holds GetMachines objects, so the selected item is cast back to read
                // its fields.
                GetMachines item = (GetMachines) aspn_MachineNo
                        .getItemAtPosition(i);
                // A row with an empty description is ignored, so the earlier machine code and
                // description stay in place.
                if (!item.getMachineDesc().equalsIgnoreCase("")) {
                    lStrMachineDesc = item.getMachineDesc();
                    lStrMachineCode = item.getMachineCode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Log.i("Test", "onItemSelected  : " + arg0);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always opens MenuActivity and closes this screen rather than returning to the
        // previous one.
        Intent menu = new Intent(CuttingSectionActivity.this, MenuActivity.class);
        startActivity(menu);
        finish();
    }


    /**
     * Runs the two server calls off the UI thread behind a progress dialog and reports through msg
     * when done.
     */
    public class SubmitDateForCuttingSection extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(CuttingSectionActivity.this, "Sending Data To Server....", ProgressDialog.STYLE_SPINNER, false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            // The batch number is requested for the item code and the date text shown.
            String[] PDName = new String[]{"pStrOutputItemCode", "pDtmBatchDate"};
            Object[] POVlaue = new Object[]{lStrIPItemcode, txt_start_date.getText().toString()};
            try {
                // The batch number is fetched first because the insert below sends it as
                // SchdBatchNo. If this call fails or returns no rows, nothing is inserted.
                lStrNewBatchNo = null;
                JSONObject Data1 = WSPSAPI.Instance().GetData("GetSchdBatchNo", PDName, POVlaue);
                lStrStatus = Data1.getString("Status");
                // This comparison is case-sensitive, unlike the other status checks, so only the
                // exact text "Success" counts.
                if (lStrStatus.equals("Success")) {
                    JSONArray jsonArray = Data1.getJSONArray("Data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Only the first returned row is read.
                        lStrNewBatchNo = jsonArray.getJSONObject(0).getString("SchdBatchNo");
                    }
                }
                if (lStrNewBatchNo == null) {
                    // A success reply with no rows gets a fixed message; any other status shows
                    // the server's ErrorMessage.
                    msg = lStrStatus.equals("Success") ? "No Batch No Fetched From Server..." : Data1.getString("ErrorMessage");
                    return null;
                }

                // This inner try sits inside the outer one, so an exception from GetSchdBatchNo
                // skips the insert entirely; either catch puts the failure in msg.
                try {
                    JSONArray JSOinputdetailsarr = new JSONArray();
                    JSONObject jSOInputitem = new JSONObject();
                    // Both ids go as 0, and the server's batch number goes in SchdBatchNo.
                    jSOInputitem.put("SchdBatchId", 0);
                    jSOInputitem.put("SchdBatchNo", lStrNewBatchNo);
                    jSOInputitem.put("BatchDate", txt_start_date.getText().toString());
                    jSOInputitem.put("BatchTime", txt_start_time.getText().toString());
                    // The store code here is the fixed ST17, not the S131 used to list components.
                    jSOInputitem.put("StoreCode", "ST17");
                    jSOInputitem.put("OPItemCode", lStrOPItemCode);
                    jSOInputitem.put("OPRefItemCode", lStrOPRefItemCode);
                    jSOInputitem.put("OprCode", "CUO");
                    jSOInputitem.put("MFCode", "CU");
                    jSOInputitem.put("MachineCode", lStrMachineCode);
                    // The quantity goes as the raw field text, not the parsed number, so "0050"
                    // passes Submit as 50 but is sent as "0050".
                    jSOInputitem.put("SchdQty", edt_ScheduledQty.getText().toString());
                    // Sent as empty strings, and InputQtyReq as 0.
                    jSOInputitem.put("FinalStationCode", "");
                    jSOInputitem.put("FinalItemCode", lStrFinalItemCode);
                    jSOInputitem.put("NoOfOpr", lStrNoOfOperations);
                    jSOInputitem.put("IPItemCode", lStrInputItemCode);
                    jSOInputitem.put("InputQtyReq", 0);
                    jSOInputitem.put("ToolCode", "");
                    jSOInputitem.put("Status", GlVars.BATCH_STATUS_NEW);
                    jSOInputitem.put("BatchId", 0);
                    // Creation time is the device's clock, and the user and device come from
                    // LoginInfo.
                    jSOInputitem.put("CreatedOn", common.GetDeviceDateTimeString());
                    jSOInputitem.put("UserCode", LoginInfo.gStrUserCode);
                    jSOInputitem.put("DeviceID", LoginInfo.gStrDeviceID);
                    // The insert takes an array holding this single record, sent as its JSON text.
                    JSOinputdetailsarr.put(jSOInputitem);
                    Log.d("PrintJson", JSOinputdetailsarr.toString());
                    Log.d("PrintJson1", jSOInputitem.toString());

                    JSONObject result = WSPSAPI.Instance().InsertData("EMKNSchdBatchesNewEntry", JSOinputdetailsarr.toString());
                    status = result.getString("Status");

                    // Any status other than "Success", in any case, takes the server's
                    // ErrorMessage into msg.
                    if (status.equalsIgnoreCase("Success")) {
                        msg = "New Batch Created Successfully...";

                        // Starts the menu from the background thread once the insert succeeds, in
                        // place of this screen, so Back does not return to the sent form. The
                        // toast still shows in onPostExecute.
                        Intent menu = new Intent(CuttingSectionActivity.this, MenuActivity.class);
                        startActivity(menu);
                        finish();


                    } else {
                        msg = result.getString("ErrorMessage");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "Batch Not Created: " + e.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg = "Batch Not Created: " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after either outcome: closes the dialog and shows msg, the
            // success text or the reason the batch was not created.
            closeProgressDialog();
            Toast.makeText(CuttingSectionActivity.this, msg, Toast.LENGTH_LONG).show();

            super.onPostExecute(result);
        }
    }
}
