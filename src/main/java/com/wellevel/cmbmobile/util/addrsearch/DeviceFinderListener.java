/*
 * Callbacks for a search: onFound receives each accepted reply, and onTimeOut fires after all
 * rounds fail.
 */
package com.wellevel.cmbmobile.util.addrsearch;

public interface DeviceFinderListener {
	void onTimeOut();

	void onFound(String plugIp);
}
