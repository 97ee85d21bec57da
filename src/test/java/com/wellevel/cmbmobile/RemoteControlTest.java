/*
 * Tests the STB search and the remote's input paths. Searching sends a request on UDP port 9789,
 * and the app lists only valid 23-byte responses. Picking one stops the search, stores the address
 * and enables the buttons. Buttons, touch pad and hardware keys then each send datagrams that the
 * box prints as key lines. Those lines are compared field by field, and a final null read shows
 * nothing extra was sent.
 */
package com.wellevel.cmbmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wellevel.cmbmobile.asianet.R;
import com.wellevel.cmbmobile.util.addrsearch.Util;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

public class RemoteControlTest extends AppTestBase {

	@Test
	public void searchListsTheStbAndPickingItEnablesTheRemote() throws Exception {
		StbBox.start();
		startMain();
		AlertDialog finder = waitFor(() -> dialog("Device Finder"));
		assertArrayEquals(new CharSequence[] { "127.0.0.1 : STB" }, shadowOf(finder).getItems());

		shadowOf(finder).clickOnItem(0);
		idle();
		// Picking must end the search, so the test waits for every receiver thread to exit.
		waitFor(() -> receivers().isEmpty());
		assertEquals("127.0.0.1", MainActivity.findIP);
		assertTrue(main.findViewById(R.id.power_Btn).isEnabled());
		assertTrue(main.mApp.mUdpManager.checkServerIp());
		// The picked address is also written to plugip.txt in external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "plugip.txt");
		assertEquals("127.0.0.1", new String(Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void searchThatFindsNothingEndsInNotice() {
		startMain();
		// Calling onTimeOut directly skips the real search wait; with nothing found the Notice
		// dialog follows.
		main.onTimeOut();
		idle();
		AlertDialog notice = dialog("Notice");
		assertNotNull(notice);
		assertTrue(message(notice).startsWith("STB is not found"));
	}

	/**
	 * Responses that fail the checksum or aren't of the response type are not listed. The test
	 * is the box here: bound last, it gets the search request in place of the STB stand-in.
	 */
	@Test
	public void onlyValidResponsesAreListedAndEachOnce() throws Exception {
		byte[] bad = response(10, "BAD");
		// Flipping one bit of the checksum byte makes the packet fail its check.
		bad[22] ^= 1;
		byte[] request = response(11, "REQ");
		// Type 0 and type 2 get a recomputed checksum, so only their type byte keeps them off the
		// list.
		request[0] = 0;
		request[22] = Util.calcChecksum(request, (byte) 22);
		byte[] unknown = response(12, "ODD");
		unknown[0] = 2;
		unknown[22] = Util.calcChecksum(unknown, (byte) 22);
		try (DatagramSocket box = new DatagramSocket(null)) {
			box.setReuseAddress(true);
			box.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.255"), 9789));
			box.setSoTimeout(20000);
			startMain();
			// The app's 23-byte request must arrive, within 20 s, before any answer is sent.
			box.receive(new DatagramPacket(new byte[23], 23));
			// BOX2 is sent twice to check that a repeated response gives only one entry.
			for (byte[] p : new byte[][] { bad, request, unknown, response(13, "BOX2"), response(13, "BOX2") }) {
				box.send(new DatagramPacket(p, p.length, InetAddress.getByName("127.0.0.1"), 9789));
			}
		}
		waitFor(() -> dialog("Device Finder"));
		// The short sleep and idle let the later packets arrive after the dialog opens, so the
		// list is checked in its final state.
		Thread.sleep(300);
		idle();
		assertArrayEquals(new CharSequence[] { "127.0.0.13 : BOX2" }, shadowOf(dialog("Device Finder")).getItems());
	}

	private static byte[] response(int last, String name) {
		byte[] p = new byte[23];
		p[0] = 1;
		p[1] = 127;
		p[4] = (byte) last;
		p[5] = (byte) name.length();
		System.arraycopy(name.getBytes(), 0, p, 6, name.length());
		p[22] = Util.calcChecksum(p, (byte) 22);
		return p;
	}

	@Test
	public void eachRemoteButtonSendsItsKeyOncePerPress() throws Exception {
		pickStb();
		int[][] keys = { { R.id.power_Btn, KeyCode.KEY_POWER }, { R.id.menuBtn, KeyCode.KEY_MENU },
				{ R.id.conUpBtn, KeyCode.KEY_UP }, { R.id.conDownBtn, KeyCode.KEY_DOWN },
				{ R.id.conLeftBtn, KeyCode.KEY_LEFT }, { R.id.conRightBtn, KeyCode.KEY_RIGHT },
				{ R.id.conOkBtn, KeyCode.KEY_ENTER }, { R.id.chnlUpBtn, KeyCode.KEY_CHANNEL_UP },
				{ R.id.chnlDownBtn, KeyCode.KEY_CHANNEL_DOWN }, { R.id.volUpBtn, KeyCode.KEY_VOLUMEUP },
				{ R.id.volDownBtn, KeyCode.KEY_VOLUMEDOWN }, { R.id.muteBtn, KeyCode.KEY_MUTE },
				{ R.id.backBtn, KeyCode.KEY_BACK }, { R.id.exitBtn, KeyCode.KEY_HOME },
				{ R.id.redBtn, KeyCode.KEY_PROG_RED }, { R.id.greenBtn, KeyCode.KEY_PROG_GREEN },
				{ R.id.yellowBtn, KeyCode.KEY_PROG_YELLOW }, { R.id.blueBtn, KeyCode.KEY_PROG_BLUE } };
		for (int[] key : keys) {
			press(main.findViewById(key[0]));
			// Each press yields exactly one line of the form "device=1 drag=11 type=1 code=K
			// value=0".
			assertEquals("device=1 drag=11 type=1 code=" + key[1] + " value=0", StbBox.nextKey(3000));
		}
		assertNull(StbBox.nextKey(300));
	}

	@Test
	public void touchPadMovesTapsAndFlings() throws Exception {
		pickStb();
		touch(main.findViewById(R.id.toggleBtn), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.touchLayer).getVisibility());
		View pad = main.findViewById(R.id.touchPad);

		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10.6f, 10f, 0));
		// Moving 0.6 px sends nothing; at 1.3 px from the start, x (code 0) goes out with value 1,
		// and a 30 px drop in y goes out as code 1, value 30.
		assertNull("a move under one pixel waits", StbBox.nextKey(300));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 11.3f, 10f, 0));
		assertEquals("device=2 drag=0 type=2 code=0 value=1", StbBox.nextKey(3000));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 11.3f, 40f, 0));
		assertEquals("device=2 drag=0 type=2 code=1 value=30", StbBox.nextKey(3000));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 11.3f, 40f, 0));
		idleFor(1000);
		// Lines from the release are dropped so the tap below is read from a clean queue.
		StbBox.clear();

		t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50f, 50f, 0));
		// A short tap in place gives two pointer datagrams, drag=4 then drag=3.
		assertEquals("device=2 drag=4 type=0 code=0 value=0", StbBox.nextKey(3000));
		assertEquals("device=2 drag=3 type=0 code=0 value=0", StbBox.nextKey(3000));
		idleFor(1000);

		// An upward swipe (400 to 200) gives page up; downward swipes, short or long, give page
		// down.
		assertEquals(KeyCode.KEY_PAGEUP, fling(pad, 400f, 200f));
		assertEquals(KeyCode.KEY_PAGEDOWN, fling(pad, 200f, 400f));
		assertEquals(KeyCode.KEY_PAGEDOWN, fling(pad, 100f, 500f));
	}

	/** A vertical swipe from y0 to y1 in 100 ms; returns the key the box got. */
	private static int fling(View pad, float y0, float y1) throws Exception {
		StbBox.clear();
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, y0, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, (y0 + y1) / 2, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, y1, 0));
		idleFor(1000);
		// A swipe also produces pointer lines (device=2), which are skipped until the first
		// device=1 key.
		for (String key; (key = StbBox.nextKey(3000)) != null;) {
			if (key.startsWith("device=1")) {
				return Integer.parseInt(key.replaceAll(".*code=(\\d+).*", "$1"));
			}
		}
		return -1;
	}

	@Test
	public void keyboardSendsKeyCodesWithShiftAroundShiftedOnes() throws Exception {
		StbBox.start();
		startMain();
		// A key typed before a box is picked must send nothing, or the first code() below would
		// read it.
		type(KeyEvent.KEYCODE_A, 0);
		shadowOf(waitFor(() -> dialog("Device Finder"))).clickOnItem(0);
		idle();

		type(KeyEvent.KEYCODE_A, 0);
		assertEquals("code=30", code());
		type(KeyEvent.KEYCODE_A, KeyEvent.META_SHIFT_ON);
		// A shifted letter is wrapped in shift presses: 42, then 30, then 42.
		assertEquals("code=42", code());
		assertEquals("code=30", code());
		assertEquals("code=42", code());
		type(KeyEvent.KEYCODE_1, KeyEvent.META_SHIFT_ON);
		assertEquals("code=42", code());
		assertEquals("code=2", code());
		assertEquals("code=42", code());
		type(KeyEvent.KEYCODE_DEL, 0);
		assertEquals("code=14", code());
		type(KeyEvent.KEYCODE_VOLUME_UP, 0);
		// Volume up is not forwarded, and a key-down is ignored, so no line may appear.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		assertNull(StbBox.nextKey(300));
	}

	private void type(int keyCode, int meta) {
		// The app forwards key-up events, so the test sends only ACTION_UP with the given meta
		// state.
		main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, meta));
	}

	private static String code() throws InterruptedException {
		String key = StbBox.nextKey(3000);
		assertNotNull(key);
		return key.replaceAll(".*(code=\\d+).*", "$1");
	}
}
