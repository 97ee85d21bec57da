/*
 * Bridges the native STB client and the UI. Instance methods call MobileClient to connect,
 * disconnect, request retransmission or stop segmentation. Static methods turn incoming EPG bytes,
 * stream URLs and error codes into Messages on a shared Handler. All state is static, so the
 * Context of the last constructed controller and the last Handler set are the ones used.
 * setHandler must be called before any result or static call arrives, since every path sends to
 * mHandler.
 */
package com.wellevel.cmbmobile.epg;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class RTMController {
	private static String TAG = "RTMController";

	// -----------------------------------------------------------------------------
	// class for interface to connect mobileclient native lib
	MobileClient mClient;
	/**
	 * Overwritten by each constructor. isVPlayerInstalled reads it, so a controller must exist
	 * first.
	 */
	private static Context mContext;
	/**
	 * Set by refreshEPG and consumed, one per call, by the CB_DISCONNECTED case of RTMError.
	 */
	private static boolean isEPG, isHLS, isMYTV;
	/**
	 * Null until setHandler is called, and every send dereferences it.
	 */
	public static Handler mHandler;

	// Handler Type
	public final int TV_EPG = 1;
	public final int HLS_EPG = 2;
	public final int MY_TV = 3;

	// RTM Type
	public static final int FAIL_MODEL_ID = 0;
	public static final int FAIL_GET_EPG = 1;
	public static final int FAIL_STORAGE = 2;
	public static final int FAIL_SEGMENT = 3;
	public static final int CB_DISCONNECTED = 4;
	public static final int ANOTHERDEVCON = 5;
	public static final int SOCTIMEOUT = 6;
	public static final int SOC_ERR_DISCON = 7;
	public static final int PVR_STOP_HLS_START_CANCLE = 8;
	public static final int TS_STOP_HLS_START_CANCLE = 9;
	public static final int TIMEOUT_DISCONNECTED = 10;
	public static final int PVR_TS_START_HLS_STOP = 11;
	public static final int MYTV_UNABLE = 12;
	public static final int HLS_DISABLED = 13;

	public static final int INSTALL_MXVP = 14;

	public static final int REQ_RTM_ERROR = 21;

	public static final int DISCONNECT_ERROR = 23;

	// Handler Message Type
	public static final int SHOW_ERROR_TOAST = 91;
	public static final int DISCONNECTED = 93;
	public static final int STOP_TIMEOUT = 92;
	public static final int RESULT_CONNECTED = 94;
	public static final int RESULT_DISCONNECTED = 95;
	public static final int RESULT_DISCONNECTED_HLS = 96;

	public static final String ANOTHERDEVSTRING = "Another Device Connected. Close Connection";

	/**
	 * These what values share numbers with RTM codes such as TIMEOUT_DISCONNECTED and
	 * PVR_STOP_HLS_START_CANCLE. RTM codes are only RTMError arguments, except FAIL_SEGMENT, which
	 * RTMError also sends as a what value of 3.
	 */
	public static final int SHOW_EPG_DATA = 10;
	public static final int START_STREAMING = 13;

	/**
	 * Resets all three refresh flags, which drops any refresh still waiting for CB_DISCONNECTED.
	 */
	public RTMController(Context context) {
		super();
		mContext = context;
		isEPG = false;
		isHLS = false;
		isMYTV = false;
		mClient = new MobileClient();
	}

	/**
	 * <FUNCTION> Set Handler <p>
	 * 
	 * @param handler
	 *            <p>
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * <FUNCTION> Connect to STB <p>
	 * 
	 * @param ipaddr
	 *            IP address of STB <p>
	 * @param mac
	 *            MAC address <p>
	 * @param type
	 *            service type <p>
	 */
	public void ConnectSTB(final String ipaddr, final String mac,
			final int type) {
		Log.d(TAG, "ConnectSTB(" + ipaddr + ")");
		// The native connect runs on a new thread so the caller does not block. The result arrives
		// on the Handler's thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int ret = mClient.Connect(ipaddr, mac, type);
				// Any nonzero code produces the same toast text; the code itself is not forwarded.
				if (ret == 0) {
					Message msg = new Message();
					msg.what = RESULT_CONNECTED;
					mHandler.sendMessage(msg);
				} else if (ret != 0) {
					Message msg = new Message();
					msg.what = SHOW_ERROR_TOAST;
					msg.obj = "Connection fail. Please try to reconnect";
					mHandler.sendMessage(msg);
				}
			}
		});

		thread.start();
	}
	
	/**
	 * Runs on the caller's thread, unlike connect and disconnect. Only failure sends a message,
	 * and success is silent.
	 */
	public void requestRetransmission(int segDur, int type)
	{
		int ret = mClient.RequestRetransmission(segDur, type);
		if( ret != 0)
		{
			Message msg = new Message();
			msg.what = REQ_RTM_ERROR;
			mHandler.sendMessage(msg);
		}
	}
	
	public void StopSegmentation()
	{
		int ret = mClient.StopSegmentation();
		if(ret != 0)
		{
            Message msg = new Message();
            msg.what = REQ_RTM_ERROR;
            mHandler.sendMessage(msg);			
		}
	}
	
	/**
	 * <FUNCTION> Disconnect from STB <p>
	 * The result is posted to the handler.
	 * <p>
	 */
	public void disconnect() {
		Log.d(TAG, "disconnect()");
		// Runs on its own thread like ConnectSTB. 0 posts RESULT_DISCONNECTED, and anything else
		// posts DISCONNECT_ERROR.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				int ret = mClient.Disconnect();

				if (ret == 0) {
					Message msg = new Message();
					msg.what = RESULT_DISCONNECTED;
					mHandler.sendMessage(msg);
				} else if (ret != 0) {
					Message msg = new Message();
					msg.what = DISCONNECT_ERROR;
					mHandler.sendMessage(msg);
				}
			}
		});
		thread.start();
	}

	/**
	 * The type is TV_EPG, HLS_EPG or MY_TV. The flag set here is reported and cleared
	 * when CB_DISCONNECTED arrives. Any other type disconnects without setting a flag. This method
	 * always returns 0.
	 */
	public int refreshEPG(int type) {

		if (type == TV_EPG) {
			isEPG = true;
		} else if (type == HLS_EPG) {
			isHLS = true;
		} else if (type == MY_TV) {
			isMYTV = true;
		}

		// The flag is set before the disconnect thread starts, so any CB_DISCONNECTED arriving
		// later already sees it.
		this.disconnect();

		return 0;
	}

	public static int setEPGData(byte[] epg) {
		// Concatenating a byte[] logs its type and identity hash, not its contents.
		Log.i(TAG, "SetEPGData called " + epg);

		// If decoding throws, the empty string is sent instead. Java platforms must support UTF-8,
		// so that branch does not occur in practice.
		String xml = "";
		try {
			xml = new String(epg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = SHOW_EPG_DATA;
		msg.obj = xml;
		mHandler.sendMessage(msg);

		return 0;
	}


	public static int RTMReady(String url) {
		Message msg = new Message();
		msg.what = START_STREAMING;
		Log.d(TAG, "url:" + url);
		// The receiver of START_STREAMING gets a two-element array: a null first entry and the URL
		// second.
		String[] vplayArg = new String[2];
		vplayArg[0] = null;
		
		vplayArg[1] = url;
		msg.obj = vplayArg;
		mHandler.sendMessage(msg);
		return 0;
	}

	public static int RTMError(int type) {
		Log.d(TAG, "RTMError type    >>   " + type);
		Message msg = new Message();
		// An unlisted type, such as INSTALL_MXVP or REQ_RTM_ERROR, leaves what at 0 and obj null,
		// but the message is still sent.
		switch (type) {
		case FAIL_MODEL_ID:
			msg.what = DISCONNECTED;
			msg.obj = "Model ID Failed";
			break;
		case ANOTHERDEVCON:
			msg.what = SHOW_ERROR_TOAST;
			msg.obj = ANOTHERDEVSTRING;
			break;
		case CB_DISCONNECTED:
			msg.what = DISCONNECTED;
			// If several flags are set, TV is reported first, then HLS, then MY TV. Only one flag
			// is cleared per callback. arg1 of -1 means no refresh was pending.
			if (isEPG) {
				msg.arg1 = 0; // TV:0, hls:1, mytv:2
				isEPG = false;
				Log.d(TAG, "Call back disconnect --> TV EPG refresh");
			} else if (isHLS) {
				msg.arg1 = 1;
				isHLS = false;
			} else if (isMYTV) {
				msg.arg1 = 2;
				isMYTV = false;
			} else {
				msg.arg1 = -1;
			}

			break;
		case HLS_DISABLED:
			msg.what = RESULT_DISCONNECTED_HLS;
			msg.obj = "HLS is disabled. Please contact the operator.";
			break;

		case FAIL_GET_EPG:
			msg.what = SHOW_ERROR_TOAST;
			msg.obj = "Failed to get channel data";
			break;
		case SOC_ERR_DISCON:
			msg.what = SHOW_ERROR_TOAST;
			msg.obj = "Socket Error. Please try to reconnect";
			break;
		case FAIL_STORAGE:
			msg.what = SHOW_ERROR_TOAST;
			msg.obj = "Storage Failed";
			break;
		case FAIL_SEGMENT:
			// The RTM code 3 is passed through as the what value itself.
			msg.what = FAIL_SEGMENT;
			msg.obj = "segment";
			break;
		case PVR_STOP_HLS_START_CANCLE:
			msg.what = SHOW_ERROR_TOAST;
			msg.obj = "Retransmission Canceled by PVR";
			break;
		case TS_STOP_HLS_START_CANCLE:
			msg.what = SHOW_ERROR_TOAST;
			msg.obj = "Retransmission Canceled by Timeshift";
			break;
		case TIMEOUT_DISCONNECTED:
			msg.what = STOP_TIMEOUT;
			msg.obj = "Stop";
			break;
		case SOCTIMEOUT:
			Log.d(TAG, "Socket Timeout !!!!!!!!");
			msg.what = SHOW_ERROR_TOAST;
			msg.obj = "Socket Time out. Please try to reconnect";
			break;
		case PVR_TS_START_HLS_STOP:
			msg.what = SHOW_ERROR_TOAST;
			msg.obj = "PVR ";
			break;
		case MYTV_UNABLE:
			msg.what = SHOW_ERROR_TOAST;
			msg.obj = "Current channel does not support Retransmission";
			break;
		}
		mHandler.sendMessage(msg);
		return 0;
	}

	private static final String VPLAYER_PACKAGE_NAME = "me.abitno.vplayer.t";
	
	public static boolean isVPlayerInstalled() {
		PackageManager pm = mContext.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which is the
			// only path returning false.
			pm.getPackageInfo(VPLAYER_PACKAGE_NAME.trim(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "isVPlayerInstalled() - Not Installed");
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
