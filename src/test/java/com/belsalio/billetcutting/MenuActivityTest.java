/*
 * Checks under Robolectric that each tile on the launcher screen starts the right activity. The
 * planning and manpower tiles open their screens directly. The other five tiles open
 * BatchList_Activity with a "LaunchActivity" extra that holds the simple class name of the target
 * screen.
 */
package com.belsalio.billetcutting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belsalio.billetcutting.billetcutting.Assign_Manpower;
import com.belsalio.billetcutting.billetcutting.BatchEndActivity;
import com.belsalio.billetcutting.billetcutting.BatchList_Activity;
import com.belsalio.billetcutting.billetcutting.BtachStartActivity;
import com.belsalio.billetcutting.billetcutting.CuttingHourlyActivity;
import com.belsalio.billetcutting.billetcutting.CuttingSectionActivity;
import com.belsalio.billetcutting.billetcutting.LossesActivity;
import com.belsalio.billetcutting.billetcutting.PreviousActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    @Before
    public void setUp() throws Exception {
        // Puts the service back to its seed data and makes AsyncTasks run inline before each test,
        // so every test starts the menu from the same state.
        Screens.service();
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // Starts whichever activity the manifest marks as the launcher, so the test follows the
        // manifest rather than a fixed class.
        Activity menu = Screens.launch();

        assertOpens(menu, R.id.lyt_Planning, CuttingSectionActivity.class, null);
        assertOpens(menu, R.id.lyt_start, BatchList_Activity.class, BtachStartActivity.class.getSimpleName());
        assertOpens(menu, R.id.lyt_hourly, BatchList_Activity.class, CuttingHourlyActivity.class.getSimpleName());
        assertOpens(menu, R.id.lyt_losses, BatchList_Activity.class, LossesActivity.class.getSimpleName());
        assertOpens(menu, R.id.lyt_end, BatchList_Activity.class, BatchEndActivity.class.getSimpleName());
        assertOpens(menu, R.id.lyt_meeting_sheet, Assign_Manpower.class, null);
        assertOpens(menu, R.id.lyt_view_sheet, BatchList_Activity.class, PreviousActivity.class.getSimpleName());
    }

    /**
     * Clicks the tile, then takes the next intent from the shadow's queue of started activities.
     * Each click's intent is consumed before the next click, so the order of the calls above does
     * not matter. A null launchActivity means the intent must carry no "LaunchActivity" extra,
     * because getStringExtra gives null when the extra is absent. If the click starts nothing,
     * started is null and the test fails with a NullPointerException.
     */
    private static void assertOpens(Activity menu, int tile, Class<?> screen, String launchActivity) {
        menu.findViewById(tile).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(launchActivity, started.getStringExtra("LaunchActivity"));
    }
}
