/*
 * Robolectric checks of the Assign_Manpower screen, each run on a fresh screen opened in setUp
 * after service(). They cover picking or typing a machine and an operator and submitting, picking
 * a date to fill the operator list, and refusing a missing machine. Results are read from the
 * toast, field errors and adapters.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.belsalio.billetcutting.billetcutting.Assign_Manpower;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        // Both fields are expected to open with two suggestions each.
        assertEquals(2, machine.getAdapter().getCount());
        assertEquals(2, operator.getAdapter().getCount());

        machine.setText("Cutting Saw 2");
        // setText does not fire the item click, so the listener is called by hand with position 1,
        // as if the second suggestion were tapped.
        machine.getOnItemClickListener().onItemClick(null, null, 1, 1);
        operator.setText("Anil Sharma");
        operator.getOnItemClickListener().onItemClick(null, null, 1, 1);
        click(screen, R.id.btn_Submit);

        assertEquals("1 operator(s) assigned to CU-02", toast());
    }

    @Test
    public void aTypedMachineIsTheOneAssigned() throws Exception {
        // Here the machine is only typed, never clicked, and the submit is still expected to
        // resolve its code from the text.
        type(screen, R.id.autotxt_MachineName, "Cutting Saw 1");
        AutoCompleteTextView operator = screen.findViewById(R.id.autotxt_operator);
        operator.setText("Anil Sharma");
        operator.getOnItemClickListener().onItemClick(null, null, 1, 1);
        click(screen, R.id.btn_Submit);

        assertEquals("1 operator(s) assigned to CU-01", toast());
    }

    @Test
    public void operatorsPresentOnThePickedDateAreListed() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(screen, R.id.img_SelectDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper by 50 seconds so that work posted after the date pick runs
        // before the operator list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));

        AutoCompleteTextView operator = screen.findViewById(R.id.autotxt_operator);
        // The operator expected last in the list is the one present on the picked day.
        assertEquals("Suresh Patil", operator.getAdapter().getItem(operator.getAdapter().getCount() - 1));
    }

    @Test
    public void noMachineIsRefused() throws Exception {
        type(screen, R.id.autotxt_operator, "Anil Sharma");
        click(screen, R.id.btn_Submit);

        // With only an operator given, the refusal shows as an error on the machine field rather
        // than as a toast.
        assertEquals("Please Select Machine", error(screen, R.id.autotxt_MachineName).toString());
    }
}
