/*
 * Tests rod consumption. The select box opens a multi-choice dialog of the lot's rods, the picked
 * rod numbers are written into the box separated by commas, and submitting loads them so that only
 * the unpicked rod is left in lot L-2401. Submitting with nothing picked is refused with a toast.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.belsalio.billetcutting.billetcutting.ConsumeRodActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsumeRodActivityTest {
    private JSONObject batch;
    private ConsumeRodActivity screen;

    @Before
    public void setUp() throws Exception {
        service();
        batch = runningBatch();
        screen = open(ConsumeRodActivity.class, batch);
    }

    @Test
    public void loadsThePickedRods() throws Exception {
        click(screen, R.id.SelectBox);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rods = dialog.getListView();
        // The lot has three rods; items 1 and 2 are ticked, leaving item 0.
        assertEquals(3, rods.getAdapter().getCount());
        rods.performItemClick(rods.getChildAt(1), 1, 1);
        rods.performItemClick(rods.getChildAt(2), 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The box text keeps a trailing comma, which the confirmation message below drops.
        assertEquals("12,15,", text(screen, R.id.SelectBox));

        click(screen, R.id.btn_ConsumedRod_Submit);
        assertEquals("Rods 12,15 loaded", dialogMessage());
        JSONArray left = rows("EMKNGetRodsFromLotNo", new String[]{"pstrLotNo"}, new Object[]{"L-2401"});
        assertEquals(1, left.length());
        // Rod 11, list item 0, was not picked and is the only rod left.
        assertEquals(11, left.getJSONObject(0).getInt("RodNo"));
    }

    @Test
    public void noRodPickedIsRefused() throws Exception {
        click(screen, R.id.btn_ConsumedRod_Submit);

        assertEquals("Please select Rod No", toast());
        // After the refusal, all three rods are still in the lot.
        assertEquals(3, rows("EMKNGetRodsFromLotNo", new String[]{"pstrLotNo"}, new Object[]{"L-2401"}).length());
    }
}
