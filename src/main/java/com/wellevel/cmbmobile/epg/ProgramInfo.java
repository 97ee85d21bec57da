/*
 * Logs a fixed debug message when its static callback is called.
 */
package com.wellevel.cmbmobile.epg;

import android.util.Log;

public class ProgramInfo {
	public static void TestCallback(){
		Log.d("Test", "Hello Venus this is callback method!! :)");
	}
}
