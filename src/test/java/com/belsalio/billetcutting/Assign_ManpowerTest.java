package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;

import com.belsalio.billetcutting.billetcutting.Assign_Manpower;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Assign_ManpowerTest {
    private Assign_Manpower screen;

    @Before
    public void setUp() throws Exception {
        service();
        screen = open(Assign_Manpower.class);
    }

    @Test
    public void assignsThePickedOperatorToTheMachine() throws Exception {
        AutoCompleteTextView machine = screen.findViewById(R.id.autotxt_MachineName);
        AutoCompleteTextView operator = screen.findViewById(R.id.autotxt_operator);
        assertEquals(2, machine.getAdapter().getCount());
        assertEquals(2, operator.getAdapter().getCount());

        machine.setText("Cutting Saw 2");
        machine.getOnItemClickListener().onItemClick(null, null, 1, 1);
        operator.setText("Anil Sharma");
        operator.getOnItemClickListener().onItemClick(null, null, 1, 1);
        click(screen, R.id.btn_Submit);

        assertEquals("1 operator(s) assigned to CU-02", toast());
    }

    @Test
    public void noMachineIsRefused() throws Exception {
        type(screen, R.id.autotxt_operator, "Anil Sharma");
        click(screen, R.id.btn_Submit);

        assertEquals("Please Select Machine", error(screen, R.id.autotxt_MachineName).toString());
    }
}
