/*
 * Fixed build settings read through static getters: the customer name selects ClientLogo's splash
 * image, and the stream type is one of the four FOR_ codes.
 */
package com.wellevel.cmbmobile;

public class CustConfig {
	public static final String custName = "ASIANET";
	public static final int FOR_REAL_SD = 0;
	public static final int FOR_REAL_ALL = 1;
	public static final int FOR_SD = 2;
	public static final int FOR_ALL = 3;
	
	public static final boolean KEYBOARD_ENABLED = false;
	public static final boolean VOICE_ENABLED = false;
	public static final int StreamType = FOR_REAL_SD;
	
	public static String getCustName() {
		return custName;
	}

	public static int getStreamType() {
		return StreamType;
	}
}
