/*
 * Opens TempActivity against the seed data. It checks that two entries were loaded with item code
 * 40011 first, and that the typed text comes back as a toast after submitting.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;


import com.belsalio.billetcutting.billetcutting.TempActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TempActivityTest {
    @Before
    public void setUp() throws Exception {
        service();
    }

    @Test
    public void loadsTheStoreAndEchoesTheText() throws Exception {
        TempActivity screen = open(TempActivity.class);
        // Both expected values come from the seed data that service() restores, so changing the
        // seed changes them.
        assertEquals(2, screen.ListHashMap.size());
        assertEquals("40011", screen.ListHashMap.get(0).get("ItemCode"));

        type(screen, R.id.edt_items, "Saw Blade x2");
        click(screen, R.id.btn_Submit);
        assertEquals("Saw Blade x2", toast());
    }
}
