/*
 * Tests the consumables screen, which lists items in numbered rows with a quantity box each and
 * saves each positive quantity against a batch. Stored amounts are read back through consume(),
 * which adds one more unit and returns the running total from the service's message. A total one
 * above the typed value therefore proves the typed amount was saved. Other tests cover a refused
 * connection (one error line per item), a blank row, a list longer than the ten rows, and opening
 * from the cutting section with no batch, where both ids are 0.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belsalio.billetcutting.billetcutting.ConsumablesListviewActivity;
import com.belsalio.billetcutting.billetcutting.CuttingSectionActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Properties;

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
        // Three items are listed, so the fourth row is hidden.
        assertEquals("Cotton Waste", text(screen, R.id.txt_item1));
        assertEquals("LTR", text(screen, R.id.txt_Scale3));
        assertEquals(View.GONE, screen.findViewById(R.id.lut_itm4).getVisibility());

        type(screen, R.id.edt_items1, "2");
        type(screen, R.id.edt_items3, "1.5");
        pick(screen, R.id.btn__Date, 10, 0);
        // Holding the submit lets the test run it and then drain its callbacks, so the toast holds
        // both result lines joined by a newline.
        List<Runnable> submit = held();
        click(screen, R.id.btn_Submit);
        submit.get(0).run();
        idle();

        // Item 2 keeps its prefilled value and is not sent, so it has no line here.
        assertEquals("Consumption saved: 2 of 40001 for batch " + batch.getInt("BatchId") + "\nConsumption saved: 1.5 of 40003 for batch "
                + batch.getInt("BatchId"), toast());
        // consume() adds 1 to each total: 2 + 1 = 3 for 40001, 0 + 1 = 1 for 40002, and 1.5 + 1 =
        // 2.5 for 40003.
        assertEquals("Consumption saved: 3 of 40001 for batch " + batch.getInt("BatchId"), consume("40001"));
        assertEquals("Consumption saved: 1 of 40002 for batch " + batch.getInt("BatchId"), consume("40002"));
        assertEquals("Consumption saved: 2.5 of 40003 for batch " + batch.getInt("BatchId"), consume("40003"));
    }

    @Test
    public void aFailedInsertIsShown() throws Exception {
        type(screen, R.id.edt_items1, "1");
        type(screen, R.id.edt_items2, "1");
        type(screen, R.id.edt_items3, "1");
        pick(screen, R.id.btn__Date, 10, 0);
        offline();
        click(screen, R.id.btn_Submit);

        // Offline, each of the three rows fails on its own, and the messages are joined in row
        // order.
        assertEquals("40001 Not Saved: Connection refused\n40002 Not Saved: Connection refused\n40003 Not Saved: Connection refused", toast());
    }

    @Test
    public void refusesABlankRow() throws Exception {
        type(screen, R.id.edt_items2, "");
        pick(screen, R.id.btn__Date, 10, 0);
        click(screen, R.id.btn_Submit);

        // A blank row stops the whole submit. Only that field gets an error, and 40001's total of
        // 1 shows that row 1 was not sent either.
        assertEquals("Enter Value", error(screen, R.id.edt_items2).toString());
        assertNull(error(screen, R.id.edt_items1));
        assertEquals("Consumption saved: 1 of 40001 for batch " + batch.getInt("BatchId"), consume("40001"));
    }

    @Test
    public void elevenItemsFillTenRowsAndABadQuantitySendsNothing() throws Exception {
        // Eight rows go straight into the in-memory H2 database the screen reads: ids 6 to 13,
        // codes "400" + (i + 14), so 40020 to 40027, bringing the list to eleven items.
        try (Connection db = new org.h2.Driver().connect("jdbc:h2:mem:wsps;DATABASE_TO_UPPER=FALSE", new Properties());
             PreparedStatement item = db.prepareStatement("INSERT INTO consumables VALUES (?, 8, 'ST08', ?, ?, 'NOS')")) {
            for (int i = 6; i <= 13; i++) {
                item.setInt(1, i);
                item.setString(2, "400" + (i + 14));
                item.setString(3, "Item " + i);
                item.executeUpdate();
            }
        }
        screen = open(ConsumablesListviewActivity.class, batch);
        // Row 4 is Item 6, so row 10 is Item 12 and the eleventh item, Item 13, gets no row.
        assertEquals("Item 12", text(screen, R.id.txt_item10));

        // Row 6 (Item 8) is left blank and row 2 holds a lone "." that is not a number; the submit
        // answers "No record To Insert".
        type(screen, R.id.edt_items6, "");
        type(screen, R.id.edt_items2, ".");
        pick(screen, R.id.btn__Date, 10, 0);
        click(screen, R.id.btn_Submit);
        assertEquals("No record To Insert", toast());

        // Row 6 is Item 8, code 40022 (6 + 14 = 20, plus 2 rows in). With 2 there and 0 in row 2,
        // the totals after consume() are 3 and 1, so only the positive quantity was stored.
        type(screen, R.id.edt_items6, "2");
        type(screen, R.id.edt_items2, "0");
        click(screen, R.id.btn_Submit);
        assertEquals("Consumption saved: 3 of 40022 for batch " + batch.getInt("BatchId"), consume("40022"));
        assertEquals("Consumption saved: 1 of 40002 for batch " + batch.getInt("BatchId"), consume("40002"));
    }

    @Test
    public void opensFromCuttingSectionWithoutABatch() throws Exception {
        CuttingSectionActivity cutting = open(CuttingSectionActivity.class);
        click(cutting, R.id.btn_Consumables);
        // The consumables screen is opened with the exact intent the cutting section started,
        // which carries no batch.
        ConsumablesListviewActivity received = open(ConsumablesListviewActivity.class, shadowOf(cutting).getNextStartedActivity());

        type(received, R.id.edt_items2, "4");
        pick(received, R.id.btn__Date, 10, 0);
        click(received, R.id.btn_Submit);
        // A direct call for batch 0 with quantity 0 returns the total of 4 that the screen saved
        // under batch 0.
        assertEquals("Consumption saved: 4 of 40002 for batch 0", call("EMKNConsumableBatchInventoryNewEntry",
                new String[]{"pIntBatchId", "pIntSchdBatchId", "pDtmTrnDate", "pStrItemCode", "pDecQuantity"},
                new Object[]{0, 0, TODAY + " 11:00", "40002", 0}).getString("ErrorMessage"));
    }

    // One more unit of the item, whose answer tells what the batch has consumed in all
    private String consume(String itemCode) throws Exception {
        // The fixed 11:00 time and both ids of the running batch are the same on every call, so
        // each call adds to that batch's total.
        return call("EMKNConsumableBatchInventoryNewEntry", new String[]{"pIntBatchId", "pIntSchdBatchId", "pDtmTrnDate", "pStrItemCode", "pDecQuantity"},
                new Object[]{batch.getInt("BatchId"), batch.getInt("SchdBatchId"), TODAY + " 11:00", itemCode, 1}).getString("ErrorMessage");
    }
}
