/*
 * Tests the EPG tab against the separate STB process. Each test picks the box through the base
 * class, then drives the guide buttons and list rows. It checks both the views and the lines the
 * box prints. StbBox.expect skips earlier lines until it finds a match, so each expect must follow
 * the action that makes the box print it. Helpers build adapter rows to read their texts and reach
 * the UIController by reflection.
 */
package com.wellevel.cmbmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.wellevel.cmbmobile.asianet.R;
import com.wellevel.cmbmobile.epg.RTMController;
import com.wellevel.cmbmobile.ui.UIController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import tv.danmaku.ijk.media.demo.VideoPlayerActivity;

public class ChannelGuideTest extends AppTestBase {

	private ListView list() {
		return main.findViewById(R.id.epgList);
	}

	private UIController ui() {
		// The field is read by name, so renaming it in MainActivity breaks these tests only at run
		// time.
		return ReflectionHelpers.getField(main, "mUIController");
	}

	/** Picks the STB, opens the EPG tab and waits for the box's five channels. */
	private void openGuide() throws Exception {
		pickStb();
		press(main.findViewById(R.id.epgBtn));
		// The box prints "service type 1" when the guide request arrives; the wait that follows
		// then allows up to 20 s for all five channels to fill the adapter.
		StbBox.expect("service type 1");
		waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 5);
	}

	private String numbers() {
		StringBuilder s = new StringBuilder();
		ListAdapter a = list().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// A null convertView builds a fresh row for each position, so every number is read
			// from a bound row; the full list gives "7,9,12,21,33".
			s.append(i > 0 ? "," : "").append(text(a.getView(i, null, list()), R.id.chnlNumber));
		}
		return s.toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void tapChannel(int position) {
		// No row view is passed; the position also serves as the item id.
		list().performItemClick(null, position, position);
	}

	/** Opens the guide's mobile list and taps a channel there, which the box starts segmenting. */
	private void streamFromMobileList(int position, String name) throws Exception {
		openGuide();
		// The mobile list holds only 7 and 12, so position 0 is News 24 and position 1 is Kids
		// Club.
		press(main.findViewById(R.id.TV_epg));
		tapChannel(position);
		StbBox.expect("segmenting " + name);
		// Idling lets the main looper show the overlay that the callers check.
		idle();
	}

	@Test
	public void guideShowsTheBoxChannelsSwitchesListsAndChangesChannel() throws Exception {
		openGuide();
		assertEquals(View.VISIBLE, main.findViewById(R.id.epgLayer).getVisibility());
		assertEquals("7,9,12,21,33", numbers());
		View hd = list().getAdapter().getView(1, null, list());
		assertEquals("Movie Max HD", text(hd, R.id.chnlName));
		assertEquals("Evening Feature", text(hd, R.id.programName));
		assertEquals("On air", text(hd, R.id.programStatus));
		assertEquals(View.VISIBLE, hd.findViewById(R.id.hdImg).getVisibility());
		// Only the HD channel's row shows the HD badge; row 0 keeps it gone.
		assertEquals(View.GONE, list().getAdapter().getView(0, null, list()).findViewById(R.id.hdImg).getVisibility());

		press(main.findViewById(R.id.TV_epg));
		assertEquals("7,12", numbers());
		assertEquals("Mobile channels", ((TextView) main.findViewById(R.id.epgTitle)).getText().toString());
		press(main.findViewById(R.id.HLS_epg));
		assertEquals("7,9,12,21,33", numbers());

		// Back on the full list, position 2 is channel 12.
		tapChannel(2);
		StbBox.expect("channel changed to 12 : Kids Club");
		assertEquals("Set channel < 12 : Kids Club >", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mobileListTapStreamsTheChannelToThePlayerAndReturnStops() throws Exception {
		streamFromMobileList(0, "News 24");
		assertTrue(text(main.getWindow().getDecorView(), R.id.progressBar_Text).startsWith("Making Media files..."));

		// Advancing the looper 8 s moves past the overlay; the segmenting dialog then waits for
		// the player to start.
		idleFor(8000);
		assertEquals(View.GONE, overlay());
		Dialog segmenting = ShadowDialog.getLatestDialog();
		assertTrue(segmenting.isShowing());
		assertEquals("Preparing the stream. Please wait...", text(segmenting.getWindow().getDecorView(), R.id.addr_search_text));

		Intent play = waitFor(() -> started(main, VideoPlayerActivity.class));
		// The stream URL is built from the box address and a service id of 1001.
		assertEquals("http://127.0.0.1/hls/1001/index.m3u8", play.getDataString());
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		assertEquals(play.getDataString(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

		controller.pause().stop();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Coming back to the remote screen makes the app tell the box to stop segmenting and close
		// its dialog.
		controller.restart().resume();
		StbBox.expect("stop segmenting");
		assertFalse(segmenting.isShowing());
	}

	private int overlay() {
		return ((View) main.findViewById(R.id.progressBar1).getParent()).getVisibility();
	}

	@Test
	public void backDuringTheOverlayCancelsTheStream() throws Exception {
		streamFromMobileList(1, "Kids Club");
		assertEquals(View.VISIBLE, overlay());

		main.onBackPressed();
		idle();
		StbBox.expect("stop segmenting");
		assertEquals(View.GONE, overlay());
		idleFor(8000);
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest == null || !latest.isShowing());
		// A real sleep is needed because the app's background threads do not follow the looper's
		// fake clock.
		Thread.sleep(2500);
		idle();
		assertNull(started(main, VideoPlayerActivity.class));
	}

	@Test
	public void myTvStreamsTheChannelTheBoxShows() throws Exception {
		pickStb();
		press(main.findViewById(R.id.myTVBtn));
		StbBox.expect("service type 3");
		StbBox.expect("My TV: channel");
		idleFor(8000);
		Intent play = waitFor(() -> started(main, VideoPlayerActivity.class));
		// The channel the box is on can vary, so only the URL's shape is checked.
		assertTrue(play.getDataString().matches("http://127\\.0\\.0\\.1/hls/\\d+/index\\.m3u8"));
	}

	@Test
	public void myTvOnAChannelThatCantBeStreamedSaysSo() throws Exception {
		openGuide();
		// Position 3 is channel 21, which the box does not retransmit. The finally block returns
		// to channel 7 because one box process serves the whole run.
		tapChannel(3);
		StbBox.expect("channel changed to 21");
		try {
			press(main.findViewById(R.id.myTVBtn));
			StbBox.expect("service type 3");
			AlertDialog info = waitFor(() -> dialog("Info"));
			assertEquals("Current channel does not support Retransmission", message(info));
		} finally {
			tapChannel(0);
			StbBox.expect("channel changed to 7");
		}
	}

	@Test
	public void boxErrorsShowTheirInfoDialogs() throws Exception {
		openGuide();
		Object[][] errors = { { RTMController.FAIL_GET_EPG, "Failed to get channel data" },
				{ RTMController.SOC_ERR_DISCON, "Socket Error. Please try to reconnect" },
				{ RTMController.FAIL_STORAGE, "Storage Failed" },
				{ RTMController.PVR_STOP_HLS_START_CANCLE, "Retransmission Canceled by PVR" },
				{ RTMController.TS_STOP_HLS_START_CANCLE, "Retransmission Canceled by Timeshift" },
				{ RTMController.SOCTIMEOUT, "Socket Time out. Please try to reconnect" },
				{ RTMController.MYTV_UNABLE, "Current channel does not support Retransmission" },
				{ RTMController.TIMEOUT_DISCONNECTED, "Watching time exceeded the time limit. \nPlease try again" },
				{ RTMController.FAIL_SEGMENT, "Failed to start service ! \nPlease try again" },
				{ RTMController.HLS_DISABLED, "HLS is disabled. Please contact the operator." },
				{ RTMController.ANOTHERDEVCON, RTMController.ANOTHERDEVSTRING } };
		for (Object[] error : errors) {
			// RTMError is static and called directly, so no box traffic is needed; each dialog is
			// dismissed before the next one so dialog("Info") reads the newest.
			RTMController.RTMError((Integer) error[0]);
			idle();
			AlertDialog info = dialog("Info");
			assertEquals(error[1], message(info));
			info.dismiss();
		}
		// Together these errors leave the box told to stop segmenting and the UI disconnected.
		StbBox.expect("stop segmenting");
		assertFalse(ui().isConnected());

		tapChannel(0);
		idle();
		// A channel tap while disconnected asks the user to connect again instead of sending
		// anything.
		assertEquals("Please Connect Again", message(dialog("Info")));
	}

	@Test
	public void endOfSessionReconnectsForAPendingRefreshOnly() throws Exception {
		openGuide();
		// Leaving the guide and coming back closes the box session and opens a new one for the
		// channel list.
		press(main.findViewById(R.id.homeBtn));
		press(main.findViewById(R.id.epgBtn));
		StbBox.expect("session closed");
		StbBox.expect("service type 1");
		waitFor(() -> list().getAdapter().getCount() == 5);

		ui().RTMCtrl.refreshEPG(2);
		StbBox.expect("service type 2");
		// refreshEPG(2) is done only once the UI is connected and conTryResult turns true.
		waitFor(() -> ui().isConnected() && (Boolean) ReflectionHelpers.getField(main, "conTryResult"));

		ui().RTMCtrl.disconnect();
		StbBox.expect("session closed");
		waitFor(() -> !ui().isConnected());
		// After a plain disconnect no further key line may appear within 500 ms.
		assertNull(StbBox.nextKey(500));
	}

	@Test
	public void boxThatCantBeReachedAsksToReconnect() throws Exception {
		pickStb();
		// Changing findIP after picking points the next connection at an address other than the
		// box's, so the connection fails.
		MainActivity.findIP = "127.0.0.2";
		press(main.findViewById(R.id.epgBtn));
		AlertDialog info = waitFor(() -> dialog("Info"));
		assertEquals("Connection fail. Please try to reconnect", message(info));
		assertFalse(ui().isConnected());
	}
}
