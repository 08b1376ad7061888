/*
 * Tests the batch start screen, which is opened with a planned batch's JSON. Picking a start time
 * and submitting moves the batch to running with that time and takes it out of the new schedules.
 * The tests also check that a start on a later day than the schedule is accepted, that a refused
 * connection shows in a toast, and that submitting without a time sets an error on the time
 * button.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;

import com.belsalio.billetcutting.baselibrary.GlVars;
import com.belsalio.billetcutting.billetcutting.BtachStartActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BtachStartActivityTest {
    private JSONObject planned;
    private BtachStartActivity screen;

    @Before
    public void setUp() throws Exception {
        service();
        planned = plannedBatch("CU-01");
        // Each test starts from a fresh CU-01 planned batch already on screen; a test that needs
        // other batch fields reopens it.
        screen = open(BtachStartActivity.class, planned);
    }

    @Test
    public void pickedStartTimeStartsTheBatch() throws Exception {
        pick(screen, R.id.btn_BatchStartTime, 8, 30);
        click(screen, R.id.btn_BatchStart_Submit);

        assertEquals("Batch " + planned.getString("BatchNo") + " Started", toast());
        JSONObject running = find(batches(GlVars.BATCH_STATUS_RUNNING), "BatchNo", planned.getString("BatchNo"));
        // A picked 8:30 is stored as today's date plus seconds, TODAY + " 08:30:00".
        assertEquals(TODAY + " 08:30:00", running.getString("BatchStartTime"));
        assertEquals(0, schedules(GlVars.BATCH_STATUS_NEW).length());
    }

    @Test
    public void startOnALaterDayThanTheScheduleIsTaken() throws Exception {
        // Only BatchDate changes on the copy, so planned keeps the BatchNo checked below. The
        // typed start, 01/01/2027, comes after the 13/12/2026 schedule date.
        screen = open(BtachStartActivity.class, new JSONObject(planned.toString()).put("BatchDate", "13/12/2026"));
        type(screen, R.id.btn_BatchStartTime, "01/01/2027 08:30");
        pick(screen, R.id.btn_BatchStartTime, 8, 30);
        click(screen, R.id.btn_BatchStart_Submit);

        assertEquals("Batch " + planned.getString("BatchNo") + " Started", toast());
    }

    @Test
    public void anUnreachableServiceIsShown() throws Exception {
        pick(screen, R.id.btn_BatchStartTime, 8, 30);
        offline();
        click(screen, R.id.btn_BatchStart_Submit);

        assertEquals("Batch Not Started: Connection refused", toast());
    }

    @Test
    public void noStartTimeAsksForIt() throws Exception {
        click(screen, R.id.btn_BatchStart_Submit);

        assertEquals("Select Date", error(screen, R.id.btn_BatchStartTime).toString());
        // No running batch shows that the missing time stops the submit before anything reaches
        // the service.
        assertEquals(0, batches(GlVars.BATCH_STATUS_RUNNING).length());
    }
}
