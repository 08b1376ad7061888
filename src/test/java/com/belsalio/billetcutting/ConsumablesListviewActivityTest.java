package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.belsalio.billetcutting.billetcutting.ConsumablesListviewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsumablesListviewActivityTest {
    private JSONObject batch;
    private ConsumablesListviewActivity screen;

    @Before
    public void setUp() throws Exception {
        service();
        batch = runningBatch();
        screen = open(ConsumablesListviewActivity.class, batch);
    }

    @Test
    public void storesEachPositiveQuantity() throws Exception {
        assertEquals("Cotton Waste", text(screen, R.id.txt_item1));
        assertEquals("LTR", text(screen, R.id.txt_Scale3));
        assertEquals(View.GONE, screen.findViewById(R.id.lut_itm4).getVisibility());

        type(screen, R.id.edt_items1, "2");
        type(screen, R.id.edt_items3, "1.5");
        pick(screen, R.id.btn__Date, 10, 0);
        click(screen, R.id.btn_Submit);

        assertEquals("Consumption saved: 3 of 40001 for batch " + batch.getInt("BatchId"), consume("40001"));
        assertEquals("Consumption saved: 1 of 40002 for batch " + batch.getInt("BatchId"), consume("40002"));
        assertEquals("Consumption saved: 2.5 of 40003 for batch " + batch.getInt("BatchId"), consume("40003"));
    }

    @Test
    public void refusesABlankRow() throws Exception {
        type(screen, R.id.edt_items2, "");
        pick(screen, R.id.btn__Date, 10, 0);
        click(screen, R.id.btn_Submit);

        assertEquals("Enter Value", error(screen, R.id.edt_items2).toString());
        assertNull(error(screen, R.id.edt_items1));
        assertEquals("Consumption saved: 1 of 40001 for batch " + batch.getInt("BatchId"), consume("40001"));
    }

    // One more unit of the item, whose answer tells what the batch has consumed in all
    private String consume(String itemCode) throws Exception {
        return call("EMKNConsumableBatchInventoryNewEntry", new String[]{"pIntBatchId", "pIntSchdBatchId", "pDtmTrnDate", "pStrItemCode", "pDecQuantity"},
                new Object[]{batch.getInt("BatchId"), batch.getInt("SchdBatchId"), TODAY + " 11:00", itemCode, 1}).getString("ErrorMessage");
    }
}
