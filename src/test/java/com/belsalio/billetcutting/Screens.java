/*
 * Shared helpers for the Robolectric tests, which call them statically. service() must run before
 * any screen work that needs data. open, launch, click, pick and confirm drive activities and
 * dialogs, and each ends by draining the main looper so that results posted back by AsyncTasks
 * reach the screen before the test asserts. call, rows, schedules and batches read from the server
 * through the app's own WSPSAPI singleton. loss, plannedBatch and runningBatch write rows through
 * it to build a known starting state.
 */
package com.belsalio.billetcutting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.TextView;

import com.belsalio.billetcutting.baselibrary.GlVars;
import com.belsalio.billetcutting.baselibrary.WSPSAPI;
import com.belsalio.billetcutting.wsps.WspsStandIn;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: the WSPS stand-in from its seed data, screens started the way the app starts them,
 * pickers answered, and the service read back through WSPSAPI.
 */
public class Screens {
    /**
     * Set once when the class loads, in the default locale and time zone. Every helper in a run
     * therefore uses the same day string, written as two-digit day, two-digit month and four-digit
     * year separated by slashes.
     */
    public static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    // The stand-in back at its seed data and in reach; AsyncTasks run inline, their results on idle()
    public static void service() throws Exception {
        // StartOnce starts the server only while the wsps.url property is unset. Reset then drops
        // everything and reruns the schema and seed scripts.
        WspsStandIn.StartOnce();
        WspsStandIn.Reset();
        // Undoes any offline() left behind by an earlier test.
        online();
        // The background work runs on the calling thread. onPostExecute is still posted to the
        // main looper, which is why the other helpers call idle().
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    // Every request refused on the way, as when the network is down, until online()
    public static void offline() {
        // Sends every connection through a proxy on the loopback interface. This affects only HTTP
        // clients that consult ProxySelector.getDefault, as HttpURLConnection does.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
    }

    public static void online() {
        // A null address gives a selector that always answers NO_PROXY, which means direct
        // connections.
        ProxySelector.setDefault(ProxySelector.of(null));
    }

    // AsyncTasks wait, as on a device, until the test runs what the returned list holds
    public static List<Runnable> held() {
        List<Runnable> tasks = new ArrayList<>();
        // Each submitted task is added to the list instead of running. The test must run the tasks
        // itself and then call idle() to deliver their results. This lasts until the next call to
        // service().
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        return tasks;
    }

    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity declared in the manifest. If there is none, intent
        // is null and the next line throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible. The
        // idle() that follows delivers anything those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, JSONObject batch) {
        // The batch is passed as its JSON text under "JsnBatchDetails".
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("JsnBatchDetails", batch.toString()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Filters the field's suggestions as typing does, waiting until one is left
    public static void filter(AutoCompleteTextView field, String text) throws InterruptedException {
        ((Filterable) field.getAdapter()).getFilter().filter(text);
        // The filter runs off the main thread, so the loop polls up to 250 times at 20 ms each,
        // about five seconds in total. It stops as soon as exactly one suggestion is left. If that
        // never happens, the method returns without failing, and the test's own assertions have to
        // catch it.
        for (int i = 0; i < 250 && field.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public static void click(Activity activity, int id) {
        // performClick runs the listener synchronously. The idle() afterwards delivers whatever
        // the listener posted.
        activity.findViewById(id).performClick();
        idle();
    }

    // Opens the picker behind the button and answers it with its date and the given time
    public static void pick(Activity activity, int button, int hour, int minute) {
        // A date picker is accepted with its preset date. Its OK button may then open a time
        // picker, which is why the latest dialog is fetched again. A button that opens a time
        // picker directly skips the first branch. If the latest dialog is neither kind, nothing is
        // answered.
        click(activity, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        if (dialog instanceof TimePickerDialog) {
            ((TimePickerDialog) dialog).updateTime(hour, minute);
            ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    public static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static CharSequence error(Activity activity, int id) {
        // Null when no error is set on the view.
        return ((TextView) activity.findViewById(id)).getError();
    }

    public static String dialogTitle() {
        return shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    public static String dialogMessage() {
        return shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    public static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    public static JSONObject call(String method, String[] names, Object[] values) throws Exception {
        // Goes through the app's WSPSAPI, so each request is encoded exactly as the app encodes
        // it.
        return WSPSAPI.Instance().GetData(method, names, values);
    }

    public static JSONArray rows(String method, String[] names, Object[] values) throws Exception {
        // Works only for methods whose "Data" is an array. A call that answers a single value or
        // "" makes getJSONArray throw.
        return call(method, names, values).getJSONArray("Data");
    }

    public static JSONArray schedules(String status) throws Exception {
        // The status is wrapped in single quotes because the server puts pStrScheduleFilter into
        // an SQL IN (...) list as given. The second filter keeps only rows whose operation is CUO.
        return rows("EMKNGetScheduleDetails", new String[]{"pStrScheduleFilter", "pStrAddnFilter"}, new Object[]{"'" + status + "'", "sb.OprCode = 'CUO'"});
    }

    public static JSONArray batches(String status) throws Exception {
        return rows("EMKNGetBatchDetails", new String[]{"pStrBatchFilter", "pStrAddnFilter"}, new Object[]{"'" + status + "'", "sb.OprCode = 'CUO'"});
    }

    // The row whose key has the value, else null
    public static JSONObject find(JSONArray rows, String key, Object value) throws Exception {
        // Compares both sides by toString, so an int 7 in the row matches "7" or 7 passed in. The
        // first match wins. A row without the key makes get throw.
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).get(key).toString().equals(value.toString()))
                return rows.getJSONObject(i);
        return null;
    }

    // A loss of the batch today, "Blade Change" from one time ("HH:mm:ss") to the other
    public static void loss(JSONObject batch, String from, String to) throws Exception {
        // Each time is appended to TODAY, so "08:00:00" becomes a 19-character "dd/MM/yyyy
        // HH:mm:ss" value, which the server parses with seconds. The server numbers the loss one
        // above the batch's highest ItemSrNo.
        JSONObject row = new JSONObject().put("BatchId", batch.getInt("BatchId")).put("LossCode", "Blade Change")
                .put("FromTime", TODAY + " " + from).put("ToTime", TODAY + " " + to).put("Remarks", "");
        WSPSAPI.Instance().InsertData("LossesNewEntry", new JSONArray().put(row).toString());
    }

    // A new schedule of component 20101 on the machine, as its row in the Start list
    public static JSONObject plannedBatch(String machineCode) throws Exception {
        // The server counts the schedules already dated today and adds one. With two schedules
        // today, the number ends in "-003", after "CU" and the date without its slashes. The
        // number has to be fetched right before the insert: two calls with no insert between them
        // return the same number.
        String no = rows("GetSchdBatchNo", new String[]{"pStrOutputItemCode", "pDtmBatchDate"}, new Object[]{"20101", TODAY})
                .getJSONObject(0).getString("SchdBatchNo");
        JSONObject row = new JSONObject().put("SchdBatchNo", no).put("BatchDate", TODAY).put("BatchTime", "07:00").put("StoreCode", "ST17")
                .put("OPItemCode", "20101").put("OPRefItemCode", "P-20101").put("OprCode", "CUO").put("MFCode", "CU").put("MachineCode", machineCode)
                .put("SchdQty", "40").put("FinalStationCode", "").put("FinalItemCode", "30101").put("NoOfOpr", "1").put("IPItemCode", "10101")
                .put("ToolCode", "").put("Status", GlVars.BATCH_STATUS_NEW).put("CreatedOn", TODAY + " 07:00:00");
        // The server rejects a MachineCode that is not in its machines table.
        WSPSAPI.Instance().InsertData("EMKNSchdBatchesNewEntry", new JSONArray().put(row).toString());
        // In the schedule list the number comes back aliased as BatchNo. The result is null if the
        // row is not found.
        return find(schedules(GlVars.BATCH_STATUS_NEW), "BatchNo", no);
    }

    // A batch started at 08:00 today, as its row in the running lists
    public static JSONObject runningBatch() throws Exception {
        JSONObject planned = plannedBatch("CU-01");
        // "dd/MM/yyyy 08:00" is 16 characters, so the server parses it without seconds.
        JSONObject row = new JSONObject().put("BatchNo", planned.getString("BatchNo")).put("BatchDate", TODAY).put("MachineCode", "CU-01")
                .put("Status", GlVars.BATCH_STATUS_RUNNING).put("BatchStartTime", TODAY + " 08:00").put("SchdBatchId", planned.getInt("SchdBatchId"));
        // The server starts the batch only if its schedule still has status '01'. That status is
        // then replaced with the row's Status. The four extra parameters are sent empty.
        WSPSAPI.Instance().InsertData("EMKNBatchDataNewEntry", new String[]{"pStrJSON", "pStrJSONMP", "pStrToolRemovalTime", "pStrToolSettingStartTime",
                "pStrToolSettingEndTime"}, new Object[]{new JSONArray().put(row).toString(), "", "", "", ""});
        // The running-list row is returned because it carries the BatchId that the loss and hourly
        // helpers need.
        return find(batches(GlVars.BATCH_STATUS_RUNNING), "BatchNo", planned.getString("BatchNo"));
    }
}
