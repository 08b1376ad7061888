/*
 * Exercises the batch list screen under Robolectric. Planned batches are grouped by machine name
 * in an expandable list, and clicking a child starts the batch start screen with that batch's
 * JSON. An empty answer gives a toast, and tearing the activity down mid-fetch dismisses its
 * progress dialog. Each test opens the list through launching(), which puts the name of the screen
 * it came from in the "LaunchActivity" extra.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.belsalio.billetcutting.billetcutting.BatchList_Activity;
import com.belsalio.billetcutting.billetcutting.BtachStartActivity;
import com.belsalio.billetcutting.billetcutting.PreviousActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BatchListActivityTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each case starts from the same service state. The group and
        // child counts below rely only on the batches each test plans.
        service();
    }

    @Test
    public void groupsByMachineAndOpensTheChild() throws Exception {
        plannedBatch("CU-01");
        plannedBatch("CU-02");
        // CU-02 gets two batches, so its group holds two children. The last one is kept so its
        // JSON can be compared with the extra sent to the next screen.
        JSONObject second = plannedBatch("CU-02");

        BatchList_Activity list = open(BatchList_Activity.class, launching(BtachStartActivity.class));
        ExpandableListView batches = list.findViewById(R.id.lvBatches);
        ExpandableListAdapter adapter = batches.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group 1 is CU-02, so CU-01 sorts ahead of it.
        assertEquals("CU-02", adapter.getGroup(1));
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals(second.getString("BatchNo"), adapter.getChild(1, 1));

        // The group is expanded first because getFlatListPosition only maps a child to a flat row
        // while its group is open. Packed position (1, 1) is the second child of CU-02.
        batches.expandGroup(1);
        batches.performItemClick(new View(list), batches.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(BtachStartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(second.toString(), new JSONObject(started.getStringExtra("JsnBatchDetails")).toString());
    }

    @Test
    public void emptyAnswerSaysNoRecords() throws Exception {
        open(BatchList_Activity.class, launching(PreviousActivity.class));

        assertEquals("No Records Fetched From Server...", toast());
    }

    @Test
    public void closingWhileFetchingDismissesTheProgress() throws Exception {
        // The fetch is held rather than run, so the progress dialog is still showing when the
        // activity is destroyed.
        List<Runnable> fetches = held();
        ActivityController<BatchList_Activity> list = Robolectric.buildActivity(BatchList_Activity.class, launching(BtachStartActivity.class)).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        list.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // The held fetch finishes after destroy and idle() drains what it posts, so a late answer
        // reaching a destroyed screen must not throw.
        fetches.get(0).run();
        idle();
    }

    /**
     * The extra holds the simple class name, for example "BtachStartActivity", not the fully
     * qualified one.
     */
    static Intent launching(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), BatchList_Activity.class).putExtra("LaunchActivity", screen.getSimpleName());
    }
}
