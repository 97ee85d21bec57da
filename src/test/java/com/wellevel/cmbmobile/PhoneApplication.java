package com.wellevel.cmbmobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's part: the phone's Wi-Fi is up on 127.0.0.1 before the app's onCreate reads it.
 * Named in robolectric.properties, so every run and test uses it.
 */
public class PhoneApplication extends MobileApplication {
	public static final String SSID = "HomeAP";

	@Override
	public void onCreate() {
		// The order matters: super.onCreate reads the network, so the shadows must be set first.
		wifiUp(this);
		super.onCreate();
	}

	static void wifiUp(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);

		WifiInfo info = ShadowWifiInfo.newInstance();
		try {
			// getByName on an IP literal needs no lookup, but its checked exception must still be
			// wrapped.
			shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		shadowOf(info).setSSID(SSID);
		shadowOf(info).setMacAddress("02:00:00:00:00:01");
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
	}
}
