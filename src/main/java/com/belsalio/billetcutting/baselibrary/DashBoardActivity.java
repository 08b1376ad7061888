package com.belsalio.billetcutting.baselibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belsalio.billetcutting.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Base of every screen: the header, progress and alert dialogs, the date and time picker and
 * the mandatory-field check.
 */
public class DashBoardActivity extends Activity {
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screens call WSPSAPI on the UI thread, which a device refuses otherwise
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	// Fills the layout's header stub with the title and the Home and Back buttons
	public void setHeader(String title, boolean btnHomeVisible, boolean btnBackVisible) {
		// inflate replaces the stub, so a second call finds no vsHeader and throws. Call this
		// once, after setContentView.
		View header = ((ViewStub) findViewById(R.id.vsHeader)).inflate();
		((TextView) header.findViewById(R.id.txtHeading)).setText(title);
		View btnHome = header.findViewById(R.id.btnHome);
		View btnBack = header.findViewById(R.id.btnBack);
		// INVISIBLE rather than GONE, so a hidden button still takes its space in the header.
		btnHome.setVisibility(btnHomeVisible ? View.VISIBLE : View.INVISIBLE);
		btnBack.setVisibility(btnBackVisible ? View.VISIBLE : View.INVISIBLE);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens this package's launch activity.
				startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void showProgressDialog(Context context, String message, int style, boolean cancelable) {
		// Only the latest dialog is kept, so closeProgressDialog can dismiss only the most
		// recently shown one.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(message);
		mProgressDialog.setProgressStyle(style);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	public void closeProgressDialog() {
		// May be called when none was shown or the dialog is already gone.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	// A task still running when the screen goes takes its progress dialog down with it
	@Override
	protected void onDestroy() {
		closeProgressDialog();
		super.onDestroy();
	}

	/**
	 * A null status throws on unboxing. True shows the success icon and false the fail icon.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		// OK does nothing beyond closing the dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Mode 1 picks a date, 2 a time (24 h), 3 a date then a time, starting from current read with
	 * format (now when it does not parse). OK writes the value in format into the TextView viewId
	 * of this screen, seconds 00, then calls OnDtpickerPositiveButtonClick.
	 */
	public void DateTimePickerShow(final int mode, final String format, int layoutId, final int viewId, String current) {
		final Calendar lCal = Calendar.getInstance();
		Date lDtCurrent = new Commons(this).ConvertStringToDate(current, format);
		if (lDtCurrent != null) {
			lCal.setTime(lDtCurrent);
		}
		lCal.set(Calendar.SECOND, 0);
		// Shared by mode 2 and mode 3, so both write the value through the same calendar.
		final TimePickerDialog.OnTimeSetListener lTimeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				lCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				lCal.set(Calendar.MINUTE, minute);
				SetPickedValue(lCal, format, viewId);
			}
		};
		// Any mode other than 2 opens the date picker, and only 3 follows it with a time, so 0 or
		// 5 act like 1.
		if (mode == 2) {
			new TimePickerDialog(this, lTimeListener, lCal.get(Calendar.HOUR_OF_DAY), lCal.get(Calendar.MINUTE), true).show();
			return;
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// The month is zero-based, as Calendar expects, so it is passed on unchanged.
				lCal.set(year, month, dayOfMonth);
				if (mode == 3) {
					// The time picker starts from the hour and minute of current, or of now, and
					// keeps the date just picked.
					new TimePickerDialog(DashBoardActivity.this, lTimeListener, lCal.get(Calendar.HOUR_OF_DAY), lCal.get(Calendar.MINUTE), true).show();
				} else {
					SetPickedValue(lCal, format, viewId);
				}
			}
		}, lCal.get(Calendar.YEAR), lCal.get(Calendar.MONTH), lCal.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * viewId must be a TextView in this screen's layout, or the cast or the null lookup throws.
	 */
	private void SetPickedValue(Calendar cal, String format, int viewId) {
		((TextView) findViewById(viewId)).setText(new Commons(this).ConvertDateToString(cal.getTime(), format));
		OnDtpickerPositiveButtonClick();
	}

	/**
	 * Empty hook. Screens override it to react once a picked value has been written.
	 */
	public void OnDtpickerPositiveButtonClick() {
	}

	// False when a shown mandatory field under containerId (0: the whole screen) is blank
	public boolean CheckMandatory(int layoutId, int containerId) {
		return CheckMandatory(containerId == 0 ? getWindow().getDecorView() : findViewById(containerId));
	}

	private boolean CheckMandatory(View view) {
		boolean lBlValid = true;
		// A hidden or gone view and everything below it are skipped, so fields on a hidden panel
		// never block.
		if (view.getVisibility() != View.VISIBLE) {
			return true;
		}
		if (view instanceof ViewGroup) {
			// Does not stop at the first blank field, so every blank field gets its error mark.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (!CheckMandatory(((ViewGroup) view).getChildAt(i))) {
					lBlValid = false;
				}
			}
		}
		boolean lBlMandatory = (view instanceof CustomEditText && ((CustomEditText) view).mBlMandatory)
				|| (view instanceof cCtrlAutoTextView && ((cCtrlAutoTextView) view).mBlMandatory);
		// Spaces alone count as blank.
		if (lBlMandatory && ((TextView) view).getText().toString().trim().length() == 0) {
			((TextView) view).setError("Mandatory");
			lBlValid = false;
		}
		return lBlValid;
	}
}
