/*
 * Each test borrows a real screen as the host for a shared control. The cutting section hosts the
 * date and time pickers and the losses screen hosts the mandatory check. The billet cutting hourly
 * screen hosts a focus handler that throws, and the losses screen in edit mode hosts the
 * suggestion fields. All the tests reuse one running batch.
 */
package com.belsalio.billetcutting;

import static com.belsalio.billetcutting.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belsalio.billetcutting.billetcutting.BatchBilletCuttingHourlyActivity;
import com.belsalio.billetcutting.billetcutting.CuttingSectionActivity;
import com.belsalio.billetcutting.billetcutting.LossesActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The base library's rules that the screens rest on: the picker, the mandatory check, and the
 * layout attributes of the custom controls.
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    private JSONObject batch;

    @Before
    public void setUp() throws Exception {
        service();
        batch = runningBatch();
    }

    @Test
    public void pickerStartsFromTheTextAndWritesItsFormat() {
        CuttingSectionActivity screen = open(CuttingSectionActivity.class);
        // The picker opens at the typed date. DatePicker months are zero-based, so 05/02/2025
        // opens at month 1 and the chosen 7 February is written back as dd/MM/yyyy.
        type(screen, R.id.txt_start_date, "05/02/2025");
        click(screen, R.id.btn_start_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2025, date.getDatePicker().getYear());
        assertEquals(1, date.getDatePicker().getMonth());
        date.updateDate(2025, 1, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07/02/2025", text(screen, R.id.txt_start_date));

        click(screen, R.id.btn_start_time);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        // On the cutting section the time is written as HH:mm. The losses button below writes
        // today's date with HH:mm:ss.
        pick(screen, R.id.btn_start_time, 14, 5);
        assertEquals("14:05", text(screen, R.id.txt_start_time));

        LossesActivity losses = open(LossesActivity.class, batch);
        pick(losses, R.id.btn_Time, 9, 5);
        assertEquals(TODAY + " 09:05:00", text(losses, R.id.btn_Time));
    }

    @Test
    public void mandatoryCheckFlagsOnlyShownBlankFields() {
        LossesActivity screen = open(LossesActivity.class, batch);
        View reason = screen.findViewById(R.id.spn_lossesreason);

        // A blank reason fails the check and gets an error. Hiding it makes the check pass, so
        // GONE fields are skipped.
        assertFalse(screen.CheckMandatory(R.layout.activity_losses, R.id.svLossesEntry));
        assertNotNull(error(screen, R.id.spn_lossesreason));
        reason.setVisibility(View.GONE);
        assertTrue(screen.CheckMandatory(R.layout.activity_losses, R.id.svLossesEntry));
        reason.setVisibility(View.VISIBLE);
        type(screen, R.id.spn_lossesreason, "Power Failure");
        // Once the reason is filled, the check passes even with 0 in place of the scroll view id.
        assertTrue(screen.CheckMandatory(R.layout.activity_losses, 0));
    }

    @Test
    public void namedHandlerThatThrowsIsOnlyPrinted() {
        BatchBilletCuttingHourlyActivity screen = open(BatchBilletCuttingHourlyActivity.class, batch);
        EditText rod = screen.findViewById(R.id.edt_RodNo);

        // Gaining focus on an empty rod number makes the handler throw. The test passes because
        // the exception is only printed, and the diameter stays empty.
        rod.getOnFocusChangeListener().onFocusChange(rod, true);
        assertEquals("", text(screen, R.id.txt_InputItemDiameter));
    }

    @Test
    public void twoSuggestionsLeaveTheFieldEmpty() throws Exception {
        loss(batch, "09:00:00", "09:30:00");
        loss(batch, "11:00:00", "11:30:00");
        // With two stored losses, edit mode loads neither into the entry fields, but the total
        // still shows 30 + 30 = 60 minutes.
        LossesActivity screen = open(LossesActivity.class, new Intent(RuntimeEnvironment.getApplication(), LossesActivity.class)
                .putExtra("JsnBatchDetails", batch.toString()).putExtra("InEditMode", true));

        assertEquals("", text(screen, R.id.edt_loss_time_selection));
        assertEquals("", text(screen, R.id.spn_lossesreason));
        assertEquals("60 Minutes", text(screen, R.id.txt_TotalTime));
    }
}
