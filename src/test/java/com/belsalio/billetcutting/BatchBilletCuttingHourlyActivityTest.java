/*
 * Robolectric checks of the hourly billet entry screen opened on a running batch. Each test
 * chooses a lot, leaves the rod and count fields so their focus handlers fill the derived values,
 * picks start and end times, and submits. Assertions cover the shown values, the toast and field
 * errors. EMKNValidateBilletEntry is read back to see whether an entry for the batch, lot and rod
 * was stored.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ExpandableListView;

import com.belsalio.billetcutting.baselibrary.cCtrlAutoTextView;
import com.belsalio.billetcutting.billetcutting.BatchBilletCuttingHourlyActivity;
import com.belsalio.billetcutting.billetcutting.BatchList_Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatchBilletCuttingHourlyActivityTest {
    private JSONObject batch;
    private BatchBilletCuttingHourlyActivity screen;

    @Before
    public void setUp() throws Exception {
        service();
        batch = runningBatch();
        screen = open(BatchBilletCuttingHourlyActivity.class, batch);
    }

    @Test
    public void storesABilletEntryOnce() throws Exception {
        lot();
        assertEquals("GRN-9001", text(screen, R.id.txt_GRNNo));
        leave(R.id.edt_RodNo, "11");
        // Leaving the rod field is what fills the input length and weight for that lot and rod.
        assertEquals("6.0", text(screen, R.id.txt_InputItemLength));
        assertEquals("369.7", text(screen, R.id.txt_InputItemWeight));
        pick(screen, R.id.btn_start_date_time, 14, 0);
        pick(screen, R.id.btn_end_date_time, 15, 0);
        // Picking 14:00 to 15:00 is expected to give shift 2.
        assertEquals("2", text(screen, R.id.txt_ShiftNo));
        leave(R.id.edt_NoofBilletsProduced, "20");
        leave(R.id.edt_ActualBilletWeight, "15");
        leave(R.id.edt_ScrapWeight, "2");
        assertEquals("1", text(screen, R.id.edt_NoOfBarsCut));
        assertEquals("1.0", text(screen, R.id.txt_EndPieceLength));
        // Compared as a parsed double with a tolerance, since the shown text may carry extra
        // floating-point digits.
        assertEquals(67.7, Double.parseDouble(text(screen, R.id.txt_EndPieceWeight)), 1e-9);

        click(screen, R.id.btn_BatchHourly_Submit);
        assertEquals("Hourly billet entry saved", toast());
        // "true" here and "false" in the refused case show that the service holds an entry only
        // after a successful save.
        assertEquals("true", call("EMKNValidateBilletEntry", new String[]{"pintBatchId", "pstrLotNo", "pintRodNo"},
                new Object[]{batch.getInt("BatchId"), "L-2401", 11}).getString("Data"));

        // A second submit of the same batch, lot and rod is refused.
        click(screen, R.id.btn_BatchHourly_Submit);
        assertEquals("Record Already Present !!!", toast());
    }

    @Test
    public void refusesAMissingRodAndMoreBilletsThanTheBarHolds() throws Exception {
        lot();
        pick(screen, R.id.btn_start_date_time, 14, 0);
        pick(screen, R.id.btn_end_date_time, 15, 0);
        click(screen, R.id.btn_BatchHourly_Submit);
        assertEquals("Enter Rod No", error(screen, R.id.edt_RodNo).toString());

        leave(R.id.edt_RodNo, "11");
        // type sets text without running the focus handler; 30 billets is expected to be refused
        // with no entry stored.
        type(screen, R.id.edt_NoofBilletsProduced, "30");
        type(screen, R.id.edt_ActualBilletWeight, "12");
        type(screen, R.id.edt_ScrapWeight, "0");
        click(screen, R.id.btn_BatchHourly_Submit);
        assertEquals("Enter No of Billets Produced", error(screen, R.id.edt_NoofBilletsProduced).toString());
        assertEquals("false", call("EMKNValidateBilletEntry", new String[]{"pintBatchId", "pstrLotNo", "pintRodNo"},
                new Object[]{batch.getInt("BatchId"), "L-2401", 11}).getString("Data"));
    }

    @Test
    public void dimensionsAreOfTheTypedOrFilteredLot() throws Exception {
        // A lot that is only typed, not picked, still gives the rod its dimensions.
        type(screen, R.id.edt_LotNo, "L-2401");
        leave(R.id.edt_RodNo, "11");
        assertEquals("6.0", text(screen, R.id.txt_InputItemLength));

        cCtrlAutoTextView lot = screen.findViewById(R.id.edt_LotNo);
        // Narrowing the suggestions first makes position 0 the second lot.
        filter(lot, "L-2402");
        lot.setText("L-2402");
        lot.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("GRN-9002", text(screen, R.id.txt_GRNNo));
    }

    @Test
    public void aFailedSaveIsShown() throws Exception {
        lot();
        leave(R.id.edt_RodNo, "11");
        pick(screen, R.id.btn_start_date_time, 14, 0);
        // Only the end-time pick runs offline; the later save is expected to fail with the text of
        // a NumberFormatException on an empty string.
        offline();
        pick(screen, R.id.btn_end_date_time, 15, 0);
        online();
        leave(R.id.edt_NoofBilletsProduced, "20");
        leave(R.id.edt_ActualBilletWeight, "15");
        leave(R.id.edt_ScrapWeight, "2");
        click(screen, R.id.btn_BatchHourly_Submit);

        assertEquals("Entry Not Saved: For input string: \"\"", toast());
    }

    @Test
    public void backListsTheRunningBatches() throws Exception {
        screen.onBackPressed();
        // Back starts BatchList_Activity, whose first group is expected to hold this batch as its
        // first child.
        BatchList_Activity list = open(BatchList_Activity.class, shadowOf(screen).getNextStartedActivity());

        ExpandableListView batches = list.findViewById(R.id.lvBatches);
        assertEquals(batch.getString("BatchNo"), batches.getExpandableListAdapter().getChild(0, 0));
    }

    /**
     * Chooses the first lot as if its suggestion were tapped; the item click is fired by hand
     * because setText alone does not fire it.
     */
    private void lot() {
        cCtrlAutoTextView lot = screen.findViewById(R.id.edt_LotNo);
        lot.setText("L-2401");
        lot.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    // Types into the field and moves focus away, which calls the handler its layout names
    private void leave(int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText(text);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }
}
