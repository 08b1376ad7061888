/*
 * Tests the losses screen. A reason with start and end times is saved as a loss, showing that
 * entry's minutes and the batch's growing total. A start before the end of the latest stored loss
 * is refused with a dialog, and a refused connection shows in a toast. An unreadable batch extra
 * makes submit do nothing. In edit mode, a single stored loss is loaded and submitting updates it
 * instead of adding another.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.belsalio.billetcutting.billetcutting.LossesActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LossesActivityTest {
    private JSONObject batch;

    @Before
    public void setUp() throws Exception {
        service();
        batch = runningBatch();
    }

    @Test
    public void storesALossAndTheTotalGrows() throws Exception {
        LossesActivity screen = open(LossesActivity.class, batch);
        // Three reasons are offered, and a batch with no losses totals 0 minutes.
        assertEquals(3, ((AutoCompleteTextView) screen.findViewById(R.id.spn_lossesreason)).getAdapter().getCount());
        assertEquals("0 Minutes", text(screen, R.id.txt_TotalTime));

        type(screen, R.id.spn_lossesreason, "Blade Change");
        pick(screen, R.id.btn_Time, 9, 0);
        pick(screen, R.id.btn_End, 9, 30);
        click(screen, R.id.btn_Submit);

        // 09:00 to 09:30 is 30 minutes. Reopening the screen reads the new total back from the
        // service.
        assertEquals("30 Minutes", text(screen, R.id.txt_calculatetime));
        assertEquals("Loss 1 saved", toast());
        assertEquals("30 Minutes", text(open(LossesActivity.class, batch), R.id.txt_TotalTime));
    }

    @Test
    public void refusesAStartBeforeTheLatestLoss() throws Exception {
        // The stored loss ends at 10:00, so the new start of 09:30 falls inside it; after the
        // refusal the minute sum is still 60.
        loss(batch, "09:00:00", "10:00:00");
        LossesActivity screen = open(LossesActivity.class, batch);

        type(screen, R.id.spn_lossesreason, "Power Failure");
        pick(screen, R.id.btn_Time, 9, 30);
        pick(screen, R.id.btn_End, 9, 45);
        click(screen, R.id.btn_Submit);

        assertEquals("Wrong Loss Start Time", dialogTitle());
        assertEquals(60, call("GetBatchLossMinuteSum", new String[]{"pIntBatchId"}, new Object[]{batch.getInt("BatchId")}).getInt("Data"));
    }

    @Test
    public void anUnreachableServiceIsShown() throws Exception {
        LossesActivity screen = open(LossesActivity.class, batch);
        type(screen, R.id.spn_lossesreason, "Blade Change");
        pick(screen, R.id.btn_Time, 9, 0);
        pick(screen, R.id.btn_End, 9, 30);
        offline();
        click(screen, R.id.btn_Submit);

        assertEquals("Loss Not Saved: Connection refused", toast());
    }

    @Test
    public void unreadableBatchLeavesTheScreenInert() throws Exception {
        LossesActivity screen = open(LossesActivity.class, new Intent(RuntimeEnvironment.getApplication(), LossesActivity.class)
                .putExtra("JsnBatchDetails", "no batch"));
        // With no batch parsed, submit shows no toast at all.
        click(screen, R.id.btn_Submit);

        assertNull(toast());
    }

    @Test
    public void editModeLoadsASingleEntryAndReplacesIt() throws Exception {
        loss(batch, "09:00:00", "10:00:00");
        LossesActivity screen = open(LossesActivity.class, new Intent(RuntimeEnvironment.getApplication(), LossesActivity.class)
                .putExtra("JsnBatchDetails", batch.toString()).putExtra("InEditMode", true));

        assertEquals("Blade Change", text(screen, R.id.spn_lossesreason));
        assertEquals(TODAY + " 10:00:00", text(screen, R.id.btn_End));
        assertEquals("60 Minutes", text(screen, R.id.txt_calculatetime));
        // Moving the end to 09:20 and submitting leaves one entry with LossToTime 09:20:00, so the
        // loss was replaced rather than a second one added.
        pick(screen, R.id.btn_End, 9, 20);
        click(screen, R.id.btn_Submit);

        assertEquals("Loss 1 updated", toast());
        JSONArray entries = rows("GetBatchLossesEntries", new String[]{"pIntBatchId"}, new Object[]{batch.getInt("BatchId")});
        assertEquals(1, entries.length());
        assertEquals(TODAY + " 09:20:00", entries.getJSONObject(0).getString("LossToTime"));
    }
}
