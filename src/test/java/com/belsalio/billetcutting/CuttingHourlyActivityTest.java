/*
 * Tests hourly cutting entry. The screen shows the hour slot, the specified diameter, length and
 * weight, and the batch's billet count. Actual length is derived from actual weight and diameter,
 * and Add appends a row to the list. Submit saves every row after a confirmation, then the screen
 * starts itself again for the next hour with the billets summed. A blank weight is refused per
 * row, and an empty list cannot be submitted.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belsalio.billetcutting.billetcutting.CuttingHourlyActivity;
import com.belsalio.billetcutting.billetcutting.HourlyListData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CuttingHourlyActivityTest {
    private JSONObject batch;
    private CuttingHourlyActivity screen;

    @Before
    public void setUp() throws Exception {
        service();
        batch = runningBatch();
        screen = open(CuttingHourlyActivity.class, batch);
    }

    @Test
    public void storesTheHoursEntries() throws Exception {
        assertEquals("08:00 - 09:00", text(screen, R.id.txt_time));
        assertEquals("100.0", text(screen, R.id.txt_SpecifiedDiameter));
        assertEquals("0.25", text(screen, R.id.txt_SpecifiedLength));
        // The specified weight is a computed double, so it is compared within a tolerance rather
        // than as text.
        assertEquals(15.405625, Double.parseDouble(text(screen, R.id.txt_SpecifiedWeight)), 1e-9);
        assertEquals("0", text(screen, R.id.txt_Billetcut));

        type(screen, R.id.txt_ActualWeight, "15.405625");
        EditText diameter = screen.findViewById(R.id.edt_ActualDiameter);
        diameter.setText("100");
        // Setting the text does not compute the length; firing the focus-lost listener does,
        // giving back the specified 0.25 for this weight and diameter 100.
        diameter.getOnFocusChangeListener().onFocusChange(diameter, false);
        assertEquals(0.25, Double.parseDouble(text(screen, R.id.edt_ActualLength)), 1e-9);
        type(screen, R.id.edt_NoofBilletCut, "20");
        click(screen, R.id.btn_Add_item);
        // No focus event fires here, yet the stored row carries a recomputed length. With the same
        // weight, length scales by the inverse square of the diameter: 0.25 × 100² / 99² ≈ 0.2551.
        diameter.setText("99");
        type(screen, R.id.edt_NoofBilletCut, "4");
        click(screen, R.id.btn_Add_item);
        assertEquals(2, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
        HourlyListData second = (HourlyListData) ((ListView) screen.findViewById(R.id.listview)).getAdapter().getItem(1);
        assertEquals(0.25 * 100 * 100 / (99 * 99), second.getActualLength(), 1e-9);

        click(screen, R.id.btn_CuttingHourly_Submit);
        // The first confirm accepts the submit question and the second closes the result dialog,
        // after which the screen restarts itself.
        confirm();
        assertEquals("2 hourly entries saved", dialogMessage());
        confirm();
        Intent again = shadowOf(screen).getNextStartedActivity();
        CuttingHourlyActivity next = open(CuttingHourlyActivity.class, again);
        // 20 + 4 = 24 billets, and the slot moves on one hour.
        assertEquals("24", text(next, R.id.txt_Billetcut));
        assertEquals("09:00 - 10:00", text(next, R.id.txt_time));
    }

    @Test
    public void refusesABlankWeightAndAnEmptySubmit() throws Exception {
        click(screen, R.id.btn_CuttingHourly_Submit);
        // The list is still empty here.
        assertEquals("Empty Items Not Allowed", toast());

        type(screen, R.id.txt_ActualWeight, "15");
        type(screen, R.id.edt_ActualDiameter, "100");
        type(screen, R.id.edt_NoofBilletCut, "20");
        click(screen, R.id.btn_Add_item);
        type(screen, R.id.txt_ActualWeight, "");
        type(screen, R.id.edt_ActualDiameter, "100");
        type(screen, R.id.edt_NoofBilletCut, "20");
        click(screen, R.id.btn_Add_item);
        // The second Add is refused, leaving one row. The billet count stays "0" because Add only
        // fills the list and nothing is saved until submit.
        assertEquals("Enter Weight", error(screen, R.id.txt_ActualWeight).toString());
        assertEquals(1, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("0", rows("EMKNGetBilletCount", new String[]{"pintBatchId"}, new Object[]{batch.getInt("BatchId")}).getJSONObject(0).getString("Column1"));
    }
}
