/*
 * Tests batch planning on the cutting section. Operators, machines, lots and components each load
 * with two options. Picking a component fills its code and description, cut length and section
 * diameter, and submitting a scheduled quantity creates one new schedule on the first machine. An
 * empty or oversized quantity stores nothing, and a refused connection is reported in a toast.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.belsalio.billetcutting.baselibrary.GlVars;
import com.belsalio.billetcutting.billetcutting.CuttingSectionActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CuttingSectionActivityTest {
    private CuttingSectionActivity screen;

    @Before
    public void setUp() throws Exception {
        service();
        screen = open(CuttingSectionActivity.class);
    }

    @Test
    public void plansABatch() throws Exception {
        assertEquals(2, ((AutoCompleteTextView) screen.findViewById(R.id.edt_Operator)).getAdapter().getCount());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.edt_MachineNo)).getCount());
        assertEquals(2, ((AutoCompleteTextView) screen.findViewById(R.id.edt_LotNo)).getAdapter().getCount());
        AutoCompleteTextView component = screen.findViewById(R.id.Auto_Component_new);
        assertEquals(2, component.getAdapter().getCount());

        // The filter runs first, then position 0 of what the adapter offers is clicked.
        filter(component, "80X");
        component.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("20102 - Billet 80x180 EN19", text(screen, R.id.Auto_Component_new));
        // Component 20102 gives cut length 0.18 and section diameter 80, and its input item 10102
        // is stored with the schedule below.
        assertEquals("0.18", text(screen, R.id.txt_CutLength));
        assertEquals("80", text(screen, R.id.txt_SectionDIA));
        type(screen, R.id.edt_ScheduledQty, "40");
        click(screen, R.id.btn_BatchHourly_Submit);

        assertEquals("New Batch Created Successfully...", toast());
        JSONObject planned = schedules(GlVars.BATCH_STATUS_NEW).getJSONObject(0);
        assertEquals("20102", planned.getString("OutputItemCode"));
        assertEquals("10102", planned.getString("InputItemCode"));
        assertEquals("CU-01", planned.getString("MachineName"));
        assertEquals(40, planned.getInt("SchdQty"));
    }

    @Test
    public void emptyOrTooLargeQuantityStoresNothing() throws Exception {
        ((AutoCompleteTextView) screen.findViewById(R.id.Auto_Component_new)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        click(screen, R.id.btn_BatchHourly_Submit);

        assertEquals("Enter Scheduled Quantity", toast());
        assertNotNull(error(screen, R.id.edt_ScheduledQty));
        // An 11-digit quantity, above the largest int 2147483647, gets the same error as an empty
        // one.
        type(screen, R.id.edt_ScheduledQty, "99999999999");
        click(screen, R.id.btn_BatchHourly_Submit);
        assertEquals("Enter Scheduled Quantity", error(screen, R.id.edt_ScheduledQty).toString());
        assertEquals(0, schedules(GlVars.BATCH_STATUS_NEW).length());
    }

    @Test
    public void anUnreachableServiceIsShown() throws Exception {
        ((AutoCompleteTextView) screen.findViewById(R.id.Auto_Component_new)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(screen, R.id.edt_ScheduledQty, "40");
        offline();
        click(screen, R.id.btn_BatchHourly_Submit);

        assertEquals("Batch Not Created: Connection refused", toast());
    }
}
