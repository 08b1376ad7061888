/*
 * Robolectric checks of the batch end screen opened on a running batch. Each test chooses a reason
 * from the spinner, picks the end time, types the meter reading and submits. Stored results are
 * read back through batches() by status, and edit mode is reopened from the stored batch's JSON.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.belsalio.billetcutting.baselibrary.GlVars;
import com.belsalio.billetcutting.billetcutting.BatchEndActivity;
import com.belsalio.billetcutting.billetcutting.BatchList_Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatchEndActivityTest {
    private JSONObject batch;
    private BatchEndActivity screen;

    @Before
    public void setUp() throws Exception {
        service();
        batch = runningBatch();
        screen = open(BatchEndActivity.class, batch);
    }

    @Test
    public void endsTheBatchAsCompletedAndListsIt() throws Exception {
        reason("Batch Completed SucessFully");
        pick(screen, R.id.btn_BatchEndTime, 16, 0);
        type(screen, R.id.edt_MSEBEndReading, "1234.5");
        click(screen, R.id.btn_BatchEnd_Submit);

        assertEquals("Batch Ended", toast());
        // The completed batch is stored with today's date and the picked hour and minute as its
        // end time, without seconds.
        JSONObject ended = find(batches(GlVars.BATCH_STATUS_COMPLETED), "BatchNo", batch.getString("BatchNo"));
        assertEquals(TODAY + " 16:00", ended.getString("BatchEndTime"));
        assertEquals(1234.5, ended.getDouble("ElecEndReading"), 0);
        // No running batch is left, so ending moved this batch out of the running status.
        assertEquals(0, batches(GlVars.BATCH_STATUS_RUNNING).length());

        // From the launcher screen, the view-sheet tile leads to the completed batches, where this
        // batch is expected as the first child.
        Activity menu = launch();
        menu.findViewById(R.id.lyt_view_sheet).performClick();
        BatchList_Activity completed = open(BatchList_Activity.class, shadowOf(menu).getNextStartedActivity());
        ExpandableListAdapter list = ((ExpandableListView) completed.findViewById(R.id.lvBatches)).getExpandableListAdapter();
        assertEquals(batch.getString("BatchNo"), list.getChild(0, 0));
    }

    @Test
    public void endOnALaterDayThanTheStartIsTaken() throws Exception {
        // Uses a copy of the batch with a changed start, so the shared batch stays as setUp made
        // it.
        screen = open(BatchEndActivity.class, new JSONObject(batch.toString()).put("BatchStartTime", "13/12/2026 08:00:00"));
        reason("Batch Completed SucessFully");
        // The end is set on a later day than that start before the time is picked, and the submit
        // is expected to pass.
        type(screen, R.id.btn_BatchEndTime, "01/01/2027 10:00");
        pick(screen, R.id.btn_BatchEndTime, 10, 0);
        type(screen, R.id.edt_MSEBEndReading, "1234");
        click(screen, R.id.btn_BatchEnd_Submit);

        assertEquals("Batch Ended", toast());
    }

    @Test
    public void refusesAnEndBeforeTheStartAndABlankReading() throws Exception {
        reason("Batch Completed SucessFully");
        // A 07:00 end is expected to fall before the running batch's start and be refused with a
        // toast.
        pick(screen, R.id.btn_BatchEndTime, 7, 0);
        type(screen, R.id.edt_MSEBEndReading, "1234");
        click(screen, R.id.btn_BatchEnd_Submit);
        assertEquals("Batch End Date Time Should Be Greater Than Batch Start Date Time", toast());

        pick(screen, R.id.btn_BatchEndTime, 16, 0);
        // A blank reading after a valid end sets an error on that field instead.
        type(screen, R.id.edt_MSEBEndReading, "");
        click(screen, R.id.btn_BatchEnd_Submit);
        assertNotNull(error(screen, R.id.edt_MSEBEndReading));
        // The batch is still running after both refusals.
        assertEquals(1, batches(GlVars.BATCH_STATUS_RUNNING).length());
    }

    @Test
    public void cancelledTakesItsStatusAndAnEditSavesTheChangedEnd() throws Exception {
        // Cancelling stores the batch under the cancelled status, together with the typed remark.
        reason("Batch Cancelled");
        pick(screen, R.id.btn_BatchEndTime, 16, 0);
        type(screen, R.id.edt_MSEBEndReading, "10");
        type(screen, R.id.edt_Remark, "No material");
        click(screen, R.id.btn_BatchEnd_Submit);
        JSONObject ended = find(batches(GlVars.BATCH_STATUS_CANCELLED), "BatchNo", batch.getString("BatchNo"));
        assertEquals("No material", ended.getString("BatchEndRemarks"));

        // Edit mode takes the stored batch as JSON in JsnBatchDetails with InEditMode set, and
        // shows its saved end time.
        screen = open(BatchEndActivity.class, new Intent(RuntimeEnvironment.getApplication(), BatchEndActivity.class)
                .putExtra("JsnBatchDetails", ended.toString()).putExtra("InEditMode", true));
        assertEquals(TODAY + " 16:00", text(screen, R.id.btn_BatchEndTime));
        pick(screen, R.id.btn_BatchEndTime, 17, 0);
        type(screen, R.id.edt_MSEBEndReading, "12");
        click(screen, R.id.btn_BatchEnd_Submit);

        assertEquals("Batch Ended", toast());
        ended = find(batches(GlVars.BATCH_STATUS_CANCELLED), "BatchNo", batch.getString("BatchNo"));
        assertEquals(TODAY + " 17:00", ended.getString("BatchEndTime"));
        assertEquals(12, ended.getDouble("ElecEndReading"), 0);
        // The edit changes the end time and the reading and keeps the remark, which was not typed
        // again.
        assertEquals("No material", ended.getString("BatchEndRemarks"));

        // Opening edit mode offline is expected to toast the load failure with the connection
        // error text.
        offline();
        open(BatchEndActivity.class, new Intent(RuntimeEnvironment.getApplication(), BatchEndActivity.class)
                .putExtra("JsnBatchDetails", ended.toString()).putExtra("InEditMode", true));
        assertEquals("Batch Details Not Loaded: Connection refused", toast());
    }

    /**
     * Selects the spinner entry whose label matches, idles the main looper so the selection
     * listener runs, and checks that the label was copied into the reason text field.
     */
    private void reason(String label) {
        Spinner reasons = screen.findViewById(R.id.spn_batchresons);
        for (int i = 0; i < reasons.getCount(); i++)
            if (reasons.getItemAtPosition(i).equals(label))
                reasons.setSelection(i);
        idle();
        assertEquals(label, text(screen, R.id.edt_BatchEndResons));
    }
}
