package com.belsalio.billetcutting.baselibrary;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Date helpers and single-value reads from WSPSAPI. The context is only kept, so an instance may
 * be made before the activity is created.
 */
public class Commons {
	private Context mContext;

	public Commons(Context context) {
		mContext = context;
	}

	/**
	 * The day comes first, then the month, then a four-digit year, in the device's default time
	 * zone.
	 */
	public String GetDeviceDateString() {
		return ConvertDateToString(new Date(), "dd/MM/yyyy");
	}

	public String GetDeviceDateTimeString() {
		return ConvertDateToString(new Date(), "dd/MM/yyyy HH:mm:ss");
	}

	// The reply's "Data" when Status is Success, else null
	public Object GetData(String methodName, String parmName, Object parmValue) {
		try {
			// Any failure, such as no reply or no Status key, is printed and ends in null, so
			// callers only need to test for null.
			JSONObject rObj = WSPSAPI.Instance().GetData(methodName, parmName, parmValue);
			if (rObj.getString("Status").equalsIgnoreCase("Success")) {
				return rObj.get("Data");
			}
			// optString gives an empty string when the reply has no ErrorMessage.
			System.out.println(methodName + ": " + rObj.optString("ErrorMessage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// null when the text does not parse, e.g. a placeholder such as "Start Time"
	public Date ConvertStringToDate(String text, String format) {
		try {
			// SimpleDateFormat is not thread-safe, so each call builds its own.
			return new SimpleDateFormat(format).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	public String ConvertDateToString(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}
}
