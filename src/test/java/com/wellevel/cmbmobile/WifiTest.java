/*
 * Robolectric tests of the access-point tab and of the prompts shown when Wi-Fi is off or lost.
 * Scan results are set on the shadowed WifiManager before the tab opens. Rows are then built
 * straight from the list adapter to read names, icons and colours. Networks are joined through
 * item clicks, WifiDialog and the connectivity broadcasts the activity reacts to.
 */
package com.wellevel.cmbmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevel.cmbmobile.accesspoint.AccessPoint;
import com.wellevel.cmbmobile.accesspoint.WifiDialog;
import com.wellevel.cmbmobile.asianet.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

public class WifiTest extends AppTestBase {

	/**
	 * The BSSID ends in the SSID's length, so both "Cafe" results get "02:00:00:00:00:04"; level
	 * is in dBm and 2412 is the frequency in MHz.
	 */
	private static ScanResult ap(String ssid, String capabilities, int level) {
		return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + ssid.length(), capabilities, level, 2412);
	}

	private WifiManager wifi() {
		return (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private ListView list() {
		return main.findViewById(R.id.apList);
	}

	/**
	 * Builds a fresh row with no view to reuse, so it shows the adapter's data at call time rather
	 * than what is on screen.
	 */
	private View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	private String name(int position) {
		return ((TextView) row(position).findViewById(R.id.apName)).getText().toString();
	}

	/** Opens the AP tab, whose scan finds these networks. */
	private void scan() {
		startMain();
		// These are set after startMain() but before the tab opens, so the tab's scan sees them:
		// five results, with Cafe listed twice, open at -60 and secured at -30.
		shadowOf(wifi()).setScanResults(Arrays.asList(ap("Cafe", "[ESS]", -60), ap("HomeAP", "[WPA2-PSK-CCMP][ESS]", -40),
				ap("Cafe", "[WPA2-PSK-CCMP][ESS]", -30), ap("Office", "[WEP][ESS]", -80), ap("Lab", "[ESS]", -80)));
		press(main.findViewById(R.id.settingBtn));
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.apLayer).getVisibility());
	}

	/**
	 * WifiConfiguration keeps SSIDs in double quotes, hence the quoting; the method returns null
	 * when no configured network matches.
	 */
	private WifiConfiguration configured(String ssid) {
		for (WifiConfiguration c : wifi().getConfiguredNetworks()) {
			if (c.SSID.equals("\"" + ssid + "\"")) {
				return c;
			}
		}
		return null;
	}

	private static String dialogText(Dialog d) {
		return ((TextView) d.findViewById(R.id.addr_search_text)).getText().toString();
	}

	@Test
	public void apTabListsTheScanAndJoinsAnOpenNetworkThenSearchesForTheStb() throws Exception {
		scan();
		// The duplicate Cafe is shown once, as the open one (its lock is hidden). Rows run from
		// the strongest signal: HomeAP -40, Cafe -60, then Lab and Office at -80.
		assertEquals(4, list().getAdapter().getCount());
		assertEquals("HomeAP Cafe Lab Office", name(0) + " " + name(1) + " " + name(2) + " " + name(3));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.lockImg).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.lockImg).getVisibility());
		assertEquals(R.drawable.setting_icon_wifi_01,
				shadowOf(((ImageView) row(0).findViewById(R.id.strengthImg)).getDrawable()).getCreatedFromResId());

		shadowOf(wifi()).setScanResults(Arrays.asList(ap("Lab", "[ESS]", -90), ap("Cafe", "[ESS]", -50)));
		// A touch-down on the refresh view rescans; Cafe at -50 now comes before Lab at -90.
		touch(main.findViewById(R.id.apRefresh), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals("Cafe Lab", name(0) + " " + name(1));

		// Cafe is open, so clicking it adds a configuration with key management NONE and enables
		// that network without asking for a key.
		list().performItemClick(null, 0, 0);
		WifiConfiguration cafe = configured("Cafe");
		assertNotNull(cafe);
		assertTrue(cafe.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertEquals(cafe.networkId, (int) shadowOf(wifi()).getLastEnabledNetwork().first);
		assertEquals("Connecting to the access point...", dialogText(ShadowDialog.getLatestDialog()));

		// After the connectivity broadcast, the joined network's row takes the highlight colour
		// and the others keep the default; the app then goes on to look for the box.
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(Color.parseColor("#5CD1E5"), ((TextView) row(0).findViewById(R.id.apName)).getCurrentTextColor());
		assertEquals(Color.parseColor("#F6F6F6"), ((TextView) row(1).findViewById(R.id.apName)).getCurrentTextColor());
		waitFor(() -> dialog("Device Finder") != null
				|| dialogText(ShadowDialog.getLatestDialog()).startsWith("Searching for the server address"));
	}

	@Test
	public void securedNetworksAskForTheKeyAndJoinWithIt() throws Exception {
		scan();
		// HomeAP is secured, so the click opens a WifiDialog titled with its SSID and showing the
		// security fields.
		list().performItemClick(null, 0, 0);
		WifiDialog dialog = (WifiDialog) ShadowDialog.getLatestDialog();
		assertEquals("HomeAP", shadowOf(dialog).getTitle());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.security_fields).getVisibility());
		TextView password = dialog.findViewById(R.id.password);
		CheckBox show = dialog.findViewById(R.id.show_password);
		show.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		show.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

		password.setText("secret");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		WifiConfiguration home = configured("HomeAP");
		// Keys are stored in double quotes: the WPA2 key goes to preSharedKey with WPA_PSK, and
		// the WEP key (Office, row 3) goes to wepKeys[0].
		assertEquals("\"secret\"", home.preSharedKey);
		assertTrue(home.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

		list().performItemClick(null, 3, 3);
		dialog = (WifiDialog) ShadowDialog.getLatestDialog();
		assertEquals("Office", shadowOf(dialog).getTitle());
		((TextView) dialog.findViewById(R.id.password)).setText("wepkey");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("\"wepkey\"", configured("Office").wepKeys[0]);

		int before = wifi().getConfiguredNetworks().size();
		list().performItemClick(null, 0, 0);
		dialog = (WifiDialog) ShadowDialog.getLatestDialog();
		// Cancelling the dialog adds no configured network.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(before, wifi().getConfiguredNetworks().size());
	}

	@Test
	public void wifiOffOrLostIsPrompted() {
		startMain();
		// Wi-Fi off asks to turn it on, and confirming opens the AP tab; a disconnected Wi-Fi
		// network asks the user to select one instead.
		shadowOf(wifi()).setWifiState(WifiManager.WIFI_STATE_DISABLED);
		main.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		idle();
		AlertDialog off = dialog("Wifi not available");
		assertEquals("Would you turn Wifi on?", message(off));
		off.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.apLayer).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		AlertDialog lost = dialog("Wifi not available");
		assertEquals("Select Wifi to connect", message(lost));
		lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// When connectedSSID equals PhoneApplication.SSID, the same broadcast shows "Wifi
		// Disconnected", and its neutral button finishes the activity.
		MainActivity.connectedSSID = PhoneApplication.SSID;
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		AlertDialog stop = dialog("Wifi Disconnected");
		assertEquals("Stop Application!", message(stop));
		stop.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void accessPointTakesSecurityFromCapabilities() {
		// PSK wins over WEP, and WEP over EAP, even though EAP is listed first; "[ESS]" alone is
		// NONE and not locked.
		assertEquals(AccessPoint.SECURITY_PSK, new AccessPoint(ap("a", "[WPA2-EAP][WEP][WPA2-PSK]", -50)).getSecure_flag());
		assertEquals(AccessPoint.SECURITY_WEP, new AccessPoint(ap("b", "[WPA2-EAP][WEP]", -50)).getSecure_flag());
		assertEquals(AccessPoint.SECURITY_EAP, new AccessPoint(ap("c", "[WPA2-EAP-CCMP]", -50)).getSecure_flag());
		AccessPoint open = new AccessPoint(ap("d", "[ESS]", -50));
		assertEquals(AccessPoint.SECURITY_NONE, open.getSecure_flag());
		assertFalse(open.isLock());
	}
}
