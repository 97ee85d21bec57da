/*
 * Runs the real start path and prints what the screen shows. It builds ClientLogo, then advances
 * the looper 2 s. It opens MainActivity from the Intent the splash launched. For up to 30 s it
 * idles, reads the latest dialog every 100 ms and prints it whenever its description changes.
 */
package com.wellevel.cmbmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellevel.cmbmobile.asianet.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the phone would (README): launch ClientLogo, let time pass, and print what
 * the screen shows until the STB search ends. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity logo = Robolectric.buildActivity(ClientLogo.class).setup().get();
		System.out.println("[screen] ClientLogo: customer logo shown");
		AppTestBase.idleFor(2000);

		// Reusing the splash's own Intent starts MainActivity as the splash asked for it.
		Intent next = shadowOf(logo).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("[screen] MainActivity, layer shown: " + shownLayer(main)
				+ ", Power button enabled: " + main.findViewById(R.id.power_Btn).isEnabled());

		String last = "";
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			AppTestBase.idle();
			String now = describe(ShadowDialog.getLatestDialog());
			// Only changes are printed, so a dialog that stays up prints once.
			if (!now.equals(last)) {
				System.out.println("[screen] " + now);
				last = now;
			}
			// The finder list or the Notice means the search is over, so the loop stops.
			if (now.contains("Device Finder") || now.contains("Notice")) {
				break;
			}
			Thread.sleep(100);
		}
	}

	static String shownLayer(Activity a) {
		int[] layers = { R.id.controlLayer, R.id.epgLayer, R.id.touchLayer, R.id.apLayer };
		String[] names = { "Home (control)", "EPG", "Touch", "AP" };
		for (int i = 0; i < layers.length; i++) {
			// The first visible layer in this fixed order is reported.
			if (a.findViewById(layers[i]).getVisibility() == View.VISIBLE) return names[i];
		}
		return "none";
	}

	static String describe(Dialog d) {
		if (d == null || !d.isShowing()) return "no dialog";
		if (d instanceof AlertDialog) {
			ShadowAlertDialog s = shadowOf((AlertDialog) d);
			// The message is shown when present; otherwise the items are shown, as in the finder
			// list.
			return "dialog \"" + s.getTitle() + "\": "
					+ (s.getMessage() != null && s.getMessage().length() > 0 ? s.getMessage()
							: Arrays.toString(s.getItems()));
		}
		// Other dialogs are read through their progress text, which is empty when the view is
		// absent.
		TextView text = d.findViewById(R.id.addr_search_text);
		return "progress dialog: " + (text != null ? text.getText() : "");
	}
}
