/*
 * Checks the app's start. Back on the splash stops MainActivity from opening, and otherwise it
 * opens after two seconds of looper time. The remote then starts on Home with the other layers
 * gone and the buttons disabled. The help menu opens the help picture without the process being
 * killed. An executable su file on PATH makes the screen show a stop notice and finish.
 */
package com.wellevel.cmbmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import com.wellevel.cmbmobile.asianet.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

public class StartupTest extends AppTestBase {

	@Test
	public void splashOpensRemoteScreenOnHomeWithButtonsOff() {
		ActivityController<ClientLogo> left = Robolectric.buildActivity(ClientLogo.class).setup();
		idleFor(1000);
		// After back and destroy, letting the 2 s delay pass must still start no MainActivity.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		idleFor(2000);
		assertNull(started(left.get(), MainActivity.class));

		ClientLogo logo = Robolectric.buildActivity(ClientLogo.class).setup().get();
		// At 1900 ms nothing has started yet; the extra 100 ms reaches 2000 ms, when the remote
		// screen is started and the splash finishes.
		idleFor(1900);
		assertNull(shadowOf(logo).getNextStartedActivity());
		idleFor(100);
		Intent next = started(logo, MainActivity.class);
		assertNotNull(next);
		assertTrue(logo.isFinishing());

		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = controller.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.controlLayer).getVisibility());
		assertTrue(main.findViewById(R.id.homeBtn).isSelected());
		for (int layer : new int[] { R.id.epgLayer, R.id.touchLayer, R.id.apLayer }) {
			assertEquals(View.GONE, main.findViewById(layer).getVisibility());
		}
		// These buttons stay disabled until a box is picked.
		for (int button : new int[] { R.id.power_Btn, R.id.conOkBtn, R.id.redBtn, R.id.epgBtn, R.id.exitBtn }) {
			assertFalse(main.findViewById(button).isEnabled());
		}
	}

	@Test
	public void helpMenuOpensHelpAndKeepsTheAppAlive() {
		startMain();
		shadowOf(main).clickMenuItem(R.id.menu_help);
		Intent help = started(main, HelpActivity.class);
		assertNotNull(help);
		controller.pause().stop();
		// Stopping the remote screen to show help must not kill the process.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		HelpActivity shown = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		ImageView picture = shown.findViewById(R.id.helpView);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertNotNull(picture.getDrawable());
	}

	@Test
	public void rootedPhoneIsToldToStopAndCloses() throws Exception {
		// Only create runs here, so su can be put in place before start, when the dialog appears.
		controller = Robolectric.buildActivity(MainActivity.class).create();
		main = controller.get();
		File su = new File(System.getenv("PATH"), "su");
		su.getParentFile().mkdirs();
		Files.write(su.toPath(), "#!/bin/sh\n".getBytes());
		// The file must be executable; the finally block deletes it so later tests run on an
		// unrooted phone.
		assertTrue(su.setExecutable(true));
		try {
			controller.start().postCreate(null).resume().visible();
			AlertDialog d = dialog("Rooted Device");
			assertNotNull(d);
			assertEquals("Stop Application!", message(d));
			// The neutral button is the one that closes the app.
			d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			idle();
			assertTrue(main.isFinishing());
		} finally {
			su.delete();
		}
	}
}
