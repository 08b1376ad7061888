package com.belsalio.billetcutting.baselibrary;

/**
 * The signed-in user's codes, sent with every write. Nothing in this app sets them.
 */
public class LoginInfo {
	/**
	 * Static, so there is one value per process, and null until assigned.
	 */
	public static String gStrUserCode;
	public static String gStrDeviceID;
	public static String gStrSiteCode;
}
