package com.wellevel.cmbmobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.wellevel.cmbmobile.util.addrsearch.AddressFinder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared steps: the remote screen as the app starts it, the STB picked from its own search, and
 * waits that let the app's threads and the stand-ins answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	/**
	 * A search that a test leaves running goes on, as Robolectric keeps the process: its
	 * receivers are stopped and woken by a request (which the app ignores), so that none can take
	 * the next test's answers.
	 */
	@After
	public void endSearch() throws Exception {
		try (DatagramSocket s = new DatagramSocket()) {
			for (int i = 0; i < 100 && !receivers().isEmpty(); i++) {
				for (Thread t : receivers()) {
					((AddressFinder) ReflectionHelpers.getField(t, "this$0")).setStopSearching();
				}
				s.send(new DatagramPacket(new byte[23], 23, InetAddress.getByName("127.0.0.1"), 9789));
				Thread.sleep(10);
			}
		}
		MainActivity.findIP = null;
		MainActivity.connectedSSID = null;
		MainActivity.mac = null;
	}

	protected MainActivity startMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		return main;
	}

	static List<Thread> receivers() {
		List<Thread> found = new ArrayList<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getClass().getName().endsWith("AddressFinder$PacketReceiver")) {
				found.add(t);
			}
		}
		return found;
	}

	/** Starts the remote screen and picks the STB stand-in from "Device Finder". */
	protected MainActivity pickStb() throws Exception {
		StbBox.start();
		startMain();
		shadowOf(waitFor(() -> dialog("Device Finder"))).clickOnItem(0);
		idle();
		StbBox.clear();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the main looper run until value gives something other than null or false. */
	static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(20);
		}
		fail("timed out");
		return null;
	}

	/** The shown alert dialog with this title, or null. */
	static AlertDialog dialog(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** The next started activity of this class, skipping others (such as the TTS check). */
	static Intent started(Activity from, Class<?> cls) {
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void press(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
	}
}
