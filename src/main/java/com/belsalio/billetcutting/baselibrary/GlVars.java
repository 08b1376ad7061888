package com.belsalio.billetcutting.baselibrary;

/**
 * Values shared by every screen: batch status codes as the server stores them, the press shop's
 * department and operator designation, and request codes.
 */
public class GlVars {
	/**
	 * Compared as text, so "1" never matches "01".
	 */
	public static final String BATCH_STATUS_NEW = "01";
	public static final String BATCH_STATUS_RUNNING = "02";
	public static final String BATCH_STATUS_COMPLETED = "03";
	public static final String BATCH_STATUS_CANCELLED = "04";
	public static final String BATCH_STATUS_RESCHEDULED = "05";

	/**
	 * Not final, so a change made by one screen is seen by all the others.
	 */
	public static int gIntPressShopDeptId = 12;
	public static int gIntPressShopOperatorDesgId = 7;

	/**
	 * 1, unlike Activity.RESULT_OK, which is -1.
	 */
	public static final int RESULT_OK = 1;
}
