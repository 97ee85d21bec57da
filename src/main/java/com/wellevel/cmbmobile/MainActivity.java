/*
 * Drives the app's main screen: it finds a set-top box on the current Wi-Fi network, connects to
 * it through UIController and its RTMController, starts HLS playback in VideoPlayerActivity, and
 * forwards typed keys to the box as UDP key events. Four main-thread Handlers carry the traffic:
 * mHandler serves device search, mEPGHandler serves guide data, errors and streaming,
 * mProgressHandler serves connect requests from the UI, and mProgressBarHandler runs the
 * percentage overlay. A BroadcastReceiver tracks Wi-Fi scans and connectivity, rebuilds the access
 * point list and restarts device search after a new connection. The address the user picks is kept
 * in the static findIP, and every reconnect and stream URL is built from it. onCreate must build
 * UIController and register the handlers before onResume starts a search, and onDestroy ends the
 * whole process.
 */
package com.wellevel.cmbmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.cmbmobile.accesspoint.AccessPoint;
import com.wellevel.cmbmobile.accesspoint.WifiDialog;
import com.wellevel.cmbmobile.asianet.R;
import com.wellevel.cmbmobile.epg.RTMController;
import com.wellevel.cmbmobile.ui.UIController;
import com.wellevel.cmbmobile.util.addrsearch.DeviceFinderListener;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import tv.danmaku.ijk.media.demo.VideoPlayerActivity;

/**
 * The class implements DeviceFinderListener so device search results arrive in onFound and
 * onTimeOut. Every Handler field is created with the no-argument constructor while the activity is
 * constructed, so each one is bound to the main thread's Looper and its handleMessage may touch
 * views directly.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements DeviceFinderListener {
    protected static final String TAG = MainActivity.class.getSimpleName();
    private final String LOG_TAG = "MainActivity";

    /**
     * Request codes for startActivityForResult. onActivityResult uses the first to check for TTS
     * data and hands the second to mSpeechController.
     */
    private static final int TTS_DATA_CHECK_CODE = 1001;
    public static final int VOICE_PROMPT_CODE = 1002;

    /**
     * Private codes read only by mProgressBarHandler. They do not share a namespace with the
     * public codes below, which go to the other handlers.
     */
    private static final int DISSMISS_PROGRESSBAR = 71;
    private static final int SHOW_PROGRESSBAR = 72;
    private static final int SET_PB_TEXT = 73;
    private static final int SHOW_PROGRESS_DIALOG = 74;
    private static final int STOP_SEGMENTATION = 75;

    /**
     * Checked as files by checkRootingFiles when running "su" fails in checkIsRooted.
     */
    public static final String ROOTING_PATH_1 = "/system/bin/su";
    public static final String ROOTING_PATH_2 = "/system/xbin/su";
    public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
    public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

    /**
     * Matched with equals against the error text carried by SHOW_ERROR_TOAST, so the sender must
     * pass exactly this string.
     */
    public static final String ANOTHERDEVSTRING = "Another Device Connected. Close Connection";

    /**
     * A code means something only within the handler that reads it. mHandler treats 3 as an
     * address-search count update, while mEPGHandler treats the same 3 as FAIL_SEGMENT.
     * SHOW_CONNECTING_DIALOG (7) opens a connecting dialog in mHandler but starts the percentage
     * overlay in mProgressHandler.
     */
    public static final int DISMISS_SPLASH = 0;
    public static final int CONNECTION_REFUSED = 1;
    public static final int NOT_FOUND_PLUG_IP = 2;
    public static final int FAIL_SEGMENT = 3;
    public static final int SHOW_SEARCHING_DIALOG = 4;
    public static final int DISMISS_PROGRESS_DIALOG = 5;
    public static final int FOUND_PLUG_IP = 6;
    public static final int SHOW_CONNECTING_DIALOG = 7;
    public static final int NOT_CONNECTED_AP = 8;
    public static final int UPDATE_CONNECTING_DIALOG = 9;
    public static final int SHOW_EPG_DATA = 10;
    public static final int CONNECTION_ERROR = 15;
    public static final int START_SEGMENTING = 12;
    public static final int START_STREAMING = 13;
    public static final int INSTALL_MXVP = 14;
    public static final int CALLING_EPG_DIALOG = 17;
    public static final int DISMISS_CON_DIAG = 18;
    public static final int DISABLE_EPG_LIST = 19;
    public static final int CALL_APWAIT_DIALOG = 20;

    /**
     * Codes read by mEPGHandler. RESULT_CONNECTED and RESULT_DISCONNECTED set conTryResult, and
     * mProgressBarHandler checks that flag before it sends a media player stop.
     */
    public static final int SHOW_ERROR_TOAST = 91;
    public static final int STOP_TIMEOUT = 92;
    public static final int DISCONNECTED = 93;
    public static final int RESULT_CONNECTED = 94;
    public static final int RESULT_DISCONNECTED = 95;

    /**
     * Set from element 0 of the START_STREAMING array and passed to playStream along with the URL
     * path.
     */
    private String mVersioninstalled;
    /**
     * True once VideoPlayerActivity has started. onResume then sends a media player stop and
     * clears it, and onStop checks it so leaving for the player does not end the process.
     */
    private boolean isMPStarted;
    private boolean isHLSDisabled = false;
    /**
     * Device strings found by the current search, one entry per distinct string. Positions match
     * the items of the found-device dialog, and startDeviceSearch clears the list.
     */
    private ArrayList<String> mIpList = new ArrayList<String>();
    /**
     * Kept apart from mSegmentDialog so that dismissing the general progress dialog does not close
     * the segmenting one, and the reverse.
     */
    private Dialog mProgressDialog = null;
    private Dialog mSegmentDialog = null;
    MobileApplication mApp;
    private BroadcastReceiver mWifiStatusReceiver;
    /**
     * Points at the text view of whichever progress dialog was built last. updateAddrSearchText
     * writes the search count there.
     */
    private TextView mAddrSearchText = null;
    /**
     * Built in onCreateDialog for mApp.currentAp and released by removeDialog().
     */
    private WifiDialog mPasswdDialog = null;
    /**
     * Name of the access point that the receiver last saw as connected, or "" when no listed AP
     * matched.
     */
    private String mConnected = null;
    /**
     * Both timers run for EXPIRED_TIME (60000 ms, one minute). The tick interval equals the total,
     * so they act as single one-shot timeouts.
     */
    private CountDownTimer mCountdown = null;
    private CountDownTimer mSegCountdown = null;
    private final long EXPIRED_TIME = 60000L;
    /**
     * The builder is kept so the "Device Finder" title is set once. mAlertDialog is the
     * found-device list currently shown, so the next result can replace it.
     */
    private AlertDialog.Builder mDialogBuilder;
    private AlertDialog mAlertDialog;
    /**
     * The system paths that only a rooted device has.
     */
    public String[] RootFilesPath = { ROOTING_PATH_1,
            ROOTING_PATH_2, ROOTING_PATH_3,
            ROOTING_PATH_4 };
    /**
     * Owns the screen widgets, the access point list and RTMCtrl. Most handler branches act on the
     * UI through it.
     */
    private UIController mUIController;
    /**
     * True while this activity has opened one of its own screens (the TTS check or help). onStop
     * reads it together with isMPStarted to decide whether to end the process, and onStart clears
     * it.
     */
    private boolean isActivityStarted;
    /**
     * Keeps checkWifistate from stacking a second Wi-Fi alert. Only the alert's positive button
     * clears it, because Close finishes the activity.
     */
    private boolean isWifiAlert = false;
    /**
     * Set by STOP_TIMEOUT and cleared at the end of onResume. While it is set, onResume skips the
     * media player stop, because the timeout has already ended playback.
     */
    private boolean isTimeOut = false;
    /**
     * Set when the box reports that another device holds the connection. Closing the alert then
     * resets the screen with initScr.
     */
    private boolean isAnotherDEVConnected = false;
    /**
     * Static and set by mFoundDialogListener. findIP is the chosen box address, and null means no
     * box is chosen yet, which lets onResume start a search. onDestroy clears it before it ends
     * the process.
     */
    public static String findIP;
    public static String connectedSSID;
    public static String mac;

    private SpeechController mSpeechController;

    /**
     * Public and returned by getmEPGHandler so other classes can post guide data, errors,
     * streaming starts and connection results here.
     */
    public Handler mEPGHandler = new Handler() {
        public void handleMessage(Message msg) {
            // obj holds the guide as a JSON string, which is passed as-is to UIController.
            if (msg.what == SHOW_EPG_DATA) {
                String strJSON = (String) msg.obj;
                mUIController.setEPGData(strJSON);
            } else if (msg.what == SHOW_ERROR_TOAST) {
                // Any error stops a running segment request. Setting isbackKeyCalled makes the
                // inflatePbar loop break out, and removing SET_PB_TEXT stops the self-rescheduling
                // counter, so it never reaches 100 and opens the segment dialog.
                isSegmenting = false;
                mUIController.setSegRequested(isSegmenting);
                isbackKeyCalled = true;
                mProgressBarHandler.removeMessages(SET_PB_TEXT);
                pBarView.setVisibility(View.GONE);
                String errorType = (String) msg.obj;
                Log.d(LOG_TAG, "Error Type         >>    " + errorType);
                // The error text chooses the follow-up. Exact matches on "segment",
                // ANOTHERDEVSTRING and the connection-fail text get their own handling; any other
                // text is shown as it is after the progress dialog is closed.
                if (errorType.equals("segment")) {
                    SetAlertDialog("Failed to start service ! \nPlease try again");
                } else if (errorType.equals(ANOTHERDEVSTRING)) {
                    dismissProgressDialog();
                    // Disables the guide list and raises the flag so that closing the alert resets
                    // the screen.
                    mUIController.unableList();
                    isAnotherDEVConnected = true;
                    SetAlertDialog(errorType);
                } else if (errorType.equals("Connection fail. Please try to reconnect")) {
                	// Marks the link as down. SetAlertDialog also knows this text and starts a new
                	// device search when the alert is closed.
                	mUIController.setConnected(false);
                	dismissProgressDialog();
                	SetAlertDialog(errorType);
                } else {
                	dismissProgressDialog();
                	SetAlertDialog(errorType);
                }
                Log.d(LOG_TAG, "dismiss Progress Dialog Called at line 136");

                // Runs on every error branch, so the segment dialog and the segment-request flag
                // are always cleared after an error.
                dismissSegmentDialog("SHOW_ERROR_TOAST");
            } else if (msg.what == START_SEGMENTING) {
                // Starts the overlay counter at 1%. See inflatePbar2.
                isSegmenting = true;
                inflatePbar2();
            } else if (msg.what == START_STREAMING) {
                // obj is a String array of {installed version, URL path}. The path is appended to
                // findIP in playStream.
                String[] str = (String[]) msg.obj;
                mVersioninstalled = str[0];
                Log.d(LOG_TAG, "Installed MX Version Test       >>"
                        + mVersioninstalled);
                isSegmenting = false;
                String url = str[1];
                playStream(mVersioninstalled, url);
            } else if (msg.what == INSTALL_MXVP) {
                Log.e(TAG, "Should not reach this condition.");
            } else if (msg.what == CONNECTION_ERROR) {
                SetAlertDialog("Connection Error !");

            } else if (msg.what == DISCONNECTED) {
                // arg1 -1 only marks the link as down. Values 0, 1 and 2 reconnect to findIP for
                // the TV list, the HLS list or My TV. Any other value is ignored.
                if (msg.arg1 == -1) {
                	mUIController.setConnected(false);
                }else if (msg.arg1 == 0) {
                    try {
                        String find[] = InetAddress.getByName(findIP).toString()
                                .split("/");
						mUIController.RTMCtrl.ConnectSTB(find[1], mac, mUIController.TV_EPG);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
                } else if (msg.arg1 == 1) {
                    try {
                        // Same address lookup as above; this branch reconnects for the HLS list.
                        String find[] = InetAddress.getByName(findIP).toString()
                                .split("/");
						mUIController.RTMCtrl.ConnectSTB(find[1], mac, mUIController.HLS_EPG);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
                } else if (msg.arg1 == 2) {
                    try {
                        // Same address lookup again; this branch reconnects for My TV.
                        String find[] = InetAddress.getByName(findIP).toString()
                                .split("/");
						mUIController.RTMCtrl.ConnectSTB(find[1], mac, mUIController.MY_TV);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
                }
            } else if (msg.what == FAIL_SEGMENT) {
                // Unlike SHOW_ERROR_TOAST, this branch also tells RTMCtrl to stop segmentation
                // after it clears the dialog.
                isSegmenting = false;
                SetAlertDialog("Failed to start service ! \nPlease try again");

                Log.d(LOG_TAG, "dismiss Progress Dialog Called at line 136");
                dismissSegmentDialog("SHOW_ERROR_TOAST");

                mUIController.RTMCtrl.StopSegmentation();
            } else if (msg.what == STOP_TIMEOUT) {
                Log.d(LOG_TAG, "set isTimeOut true;");
                // Set before the alert is built, because SetAlertDialog reads isTimeOut at that
                // moment to decide whether closing the alert resets the screen.
                isTimeOut = true;
                SetAlertDialog("Watching time exceeded the time limit. \nPlease try again");
            } else if (msg.what == RESULT_CONNECTED) {
            	// Read by mProgressBarHandler before it sends a media player stop, so a stop is
            	// only sent while the last connection attempt succeeded.
            	conTryResult = true;
                Log.i(LOG_TAG, "Set connection Try Result    >>    "
                        + conTryResult);
            } else if (msg.what == RESULT_DISCONNECTED) {
            	conTryResult = false;
                Log.i(LOG_TAG, "Set connection Try Result    >>    "
                        + conTryResult);
            }else if (msg.what == RTMController.RESULT_DISCONNECTED_HLS){
            	// obj carries the message shown to the user when the HLS connection drops; the
            	// link is marked down first.
            	String errorType = (String) msg.obj;
            	mUIController.setConnected(false);
            	dismissProgressDialog();
            	SetAlertDialog(errorType);
            	
            }
        }

    };
    
    /**
     * Connection result from the last RESULT_CONNECTED or RESULT_DISCONNECTED message; false until
     * the first one arrives.
     */
    public boolean conTryResult = false;


    /**
     * Shows an "Info" alert with a single Close button. What closing it does depends on the
     * message text and on isAnotherDEVConnected as they are when Close is clicked.
     */
    public void SetAlertDialog(String message) {
        // Kept with the alert, since onResume clears isTimeOut before a timeout alert that was
        // shown behind the player is closed.
        final boolean isTimeOutAlert = isTimeOut;
        new AlertDialog.Builder(this)
                .setTitle("Info")
                .setMessage(message)
                .setNeutralButton("Close",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // After a timeout or a takeover by another device, closing the
                                // alert resets the screen and clears the takeover flag so later
                                // alerts do not reset it again.
                                if (isTimeOutAlert == true
                                        || isAnotherDEVConnected == true) {
                                    mUIController.initScr();
                                    isAnotherDEVConnected = false;
                                }
                                // Both texts mean the socket to the box is gone, so closing the
                                // alert starts a fresh device search.
                                if (message.equals("Connection fail. Please try to reconnect")||
                                		message.equals("Socket Error. Please try to reconnect")) {
                                	startDeviceSearch();
                                }
                            }
                        }).show();
    }

    /**
     * Used by the receiver when Wi-Fi drops after a box was chosen. The one button finishes the
     * activity, and that path ends in onStop and onDestroy.
     */
    public void SetFinishDialog() {
        new AlertDialog.Builder(this).setTitle("Wifi Disconnected")
                .setMessage("Stop Application!")
                .setNeutralButton("Close", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                }).show();

    }

    private void playStream(String string, String url) {
        Intent intent = new Intent(MainActivity.this,
                VideoPlayerActivity.class);

        String vString = "http://" + findIP + url;
        Log.d(LOG_TAG, "vString: " + vString);
        Uri videoUri = Uri.parse(vString);
        intent.setDataAndType(videoUri, "video/*");
        Log.i(TAG, vString);
        try {
            startActivity(intent);
            // Set only after startActivity returns without ActivityNotFoundException; if the
            // player is missing the error is only logged.
            isMPStarted = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.getMessage());
        }

    }

    public Handler getmEPGHandler() {
        return mEPGHandler;
    }

    /**
     * Returns null when pos is past the end of mIpList; otherwise the stored device string.
     */
    private String getDialogItem(int pos) {
        if (pos >= mIpList.size())
            return null;
        return mIpList.get(pos);
    }

    /**
     * While the progress overlay is up, Back cancels the segment request instead of leaving.
     * STOP_SEGMENTATION is handled later by mProgressBarHandler, but the overlay is hidden at
     * once.
     */
    public void onBackPressed() {
        if (pBarView.getVisibility() == View.VISIBLE) {
            Message msg = new Message();
            msg.what = STOP_SEGMENTATION;
            mProgressBarHandler.sendMessage(msg);
            pBarView.setVisibility(View.GONE);
            mUIController.setSegRequested(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * assignComponent runs before setHandler, so the widgets exist before the handlers that use
     * them are attached.
     */
    private void init() {
        mUIController.assignComponent();
        mUIController.setHandler();
    }

    /**
     * Full-screen progress overlay views. isPBcalled keeps inflatePbar from starting a second
     * worker thread; it is reset at the end of that thread and by dismissSegmentDialog.
     */
    private View pBarView;
    private ProgressBar pBar;
    private TextView pBarText;
    private boolean isPBcalled;

    /**
     * Adds the overlay on top of the activity layout with addContentView, so it must run after
     * setContentView. It starts hidden and is shown by SHOW_PROGRESSBAR or inflatePbar2.
     */
    private void initProgressBar() {
        pBarView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.progressbar, null);
        pBar = (ProgressBar) pBarView.findViewById(R.id.progressBar1);
        pBarText = (TextView) pBarView.findViewById(R.id.progressBar_Text);
        pBarText.setGravity(Gravity.CENTER);
        this.addContentView(pBarView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pBarView.setVisibility(View.GONE);

        // Swallow touches while the progress overlay is shown
        pBarView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "Touch   " + event.getX() + "  ,   " + event.getY());
                return true;
            }
        });

        isPBcalled = false;
    }

    /**
     * Clears any pending SET_PB_TEXT first so two counters never run at once, then shows the
     * overlay and starts at 1%. The handler then reschedules itself every 75 ms, so reaching 100
     * takes 99 steps, about 7.4 s.
     */
    private void inflatePbar2() {
        Log.d(TAG, "inflatePbar2()");
        mProgressBarHandler.removeMessages(SET_PB_TEXT);
        pBarView.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.what = SET_PB_TEXT;
        msg.obj = 1;
        mProgressBarHandler.sendMessage(msg);
    }

    /**
     * Worker-thread version of the overlay. It shows the overlay, posts 100 percentage steps 65 ms
     * apart (about 6.5 s) unless isbackKeyCalled is set, and then either stops segmentation or
     * asks for the segment dialog. Calls made while a run is active do nothing, because isPBcalled
     * stays true.
     */
    public void inflatePbar() {
        Log.d(TAG, "inflatePbar(" + isPBcalled + ")");
        if (isPBcalled == false) {
            new Thread(new Runnable() {
                // A new Message is created after every send, because a Message that is already
                // queued cannot be sent again.
                Message msg = new Message();

                @Override
                public void run() {
                    Log.d(TAG, "inflatePbar()-run");
                    try {
                        isbackKeyCalled = false;
                        isPBcalled = true;

                        msg.what = SHOW_PROGRESSBAR;
                        mProgressBarHandler.sendMessage(msg);
                        msg = new Message();
                        // Gives the handler time to show the overlay before the first step
                        // arrives.
                        Thread.sleep(100);

                        for (int i = 0; i < 100; i++) {
                            // isbackKeyCalled is set by the SHOW_ERROR_TOAST branch, which ends
                            // the loop early.
                            if (isbackKeyCalled == false) {
                                msg.what = SET_PB_TEXT;
                                msg.obj = i;
                                mProgressBarHandler.sendMessage(msg);
                                msg = new Message();
                                pBar.setProgress(i);
                                Thread.sleep(65);
                            } else {
                                break;
                            }
                        }
                        // After the loop: reset the bar and text to 0%, hide the overlay, and
                        // clear isPBcalled so a later call can start a new run.
                        Thread.sleep(100);
                        pBar.setProgress(0);
                        msg.what = SET_PB_TEXT;
                        msg.obj = 0;
                        mProgressBarHandler.sendMessage(msg);
                        msg = new Message();
                        msg.what = DISSMISS_PROGRESSBAR;
                        mProgressBarHandler.sendMessage(msg);

                        isPBcalled = false;
                        // A cancelled run asks mProgressBarHandler to stop segmentation; a
                        // completed run asks for the segmenting dialog. Either way the flag is
                        // cleared for the next run.
                        if (isbackKeyCalled == true) {
                            msg = new Message();
                            msg.what = STOP_SEGMENTATION;
                            mProgressBarHandler.sendMessage(msg);
                            isbackKeyCalled = false;
                        } else {
                            msg = new Message();
                            msg.what = SHOW_PROGRESS_DIALOG;
                            mProgressBarHandler.sendMessage(msg);
                            isbackKeyCalled = false;
                        }

                        msg = new Message();
                        pBar.setProgress(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
    }

    /**
     * Drives the overlay on the main thread. SET_PB_TEXT counts up by one percent per message, and
     * STOP_SEGMENTATION and SHOW_PROGRESS_DIALOG decide whether a media player stop is sent or the
     * segment dialog is shown.
     */
    Handler mProgressBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DISSMISS_PROGRESSBAR) {
                pBarView.setVisibility(View.GONE);
            } else if (msg.what == SHOW_PROGRESSBAR) {
                Log.d(TAG, "SHOW_PROGRESSBAR");
                pBarView.setVisibility(View.VISIBLE);
            } else if (msg.what == SET_PB_TEXT) {
                // obj is the percentage as an Integer. Each step below 100 posts the next value 75
                // ms later, so 98 leads to 99 and then 100. At 100 the overlay hides, and the
                // segment dialog is requested only if UIController still reports a connection.
                int intervals = (Integer) msg.obj;
                pBarText.setText("Making Media files...   " + intervals + " %");
                pBar.setProgress(intervals);
                if (intervals < 100) {
                    Message msg2 = new Message();
                    msg2.what = SET_PB_TEXT;
                    msg2.obj = (intervals + 1);
                    sendMessageDelayed(msg2, 75);
                } else {
                    pBarView.setVisibility(View.GONE);
                    if (mUIController.isConnected()) {
                        Message msg3 = new Message();
                        msg3.what = SHOW_PROGRESS_DIALOG;
                        mProgressBarHandler.sendMessage(msg3);
                    } else {
                        Log.e(LOG_TAG, "not connected !!");
                    }
                }
            } else if (msg.what == SHOW_PROGRESS_DIALOG) {
                // If a cancel happened while no connection was confirmed, isSegCancled holds it.
                // Once conTryResult is true, the deferred stop is sent here instead of showing the
                // dialog.
                isPBcalled = true;
                if (isSegCancled == true && conTryResult == true) {
                    Log.d(LOG_TAG, "Send MP Stop >> isSegCancled");

                    mUIController.sendMediaPlayerStop();
                    isSegCancled = false;
                } else {
                    showSegmentingProgressDialog(R.string.start_segmenting);
                }
            } else if (msg.what == STOP_SEGMENTATION) {
                // The stop is sent only while a segment is running and the last connection attempt
                // succeeded. Otherwise the cancel is kept in isSegCancled and sent when
                // SHOW_PROGRESS_DIALOG arrives.
                if (isSegmenting == true && conTryResult == true) {
                    mUIController.sendMediaPlayerStop();
                    isSegmenting = false;
                    // The stop is already sent, so the counter must not go on to the segment
                    // dialog.
                    removeMessages(SET_PB_TEXT);
                } else {
                    Log.e(LOG_TAG, "Cannot send MP Stop >> Not connected");
                    isSegCancled = true;

                }
            }
        }
    };
    /**
     * isSegCancled holds a cancel that could not be sent yet. isbackKeyCalled tells the
     * inflatePbar loop to stop early.
     */
    public boolean isSegCancled = false;
    boolean isbackKeyCalled = false;

    /**
     * Order matters here. UIController must exist before its handler is set and before
     * registerReceiver, whose receiver fills mUIController.apArray. The overlay is added last,
     * after the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        mApp = (MobileApplication) getApplication();
        mUIController = new UIController(this);
        Log.d(LOG_TAG, "\t\t---------------> Create mUIController");
        isMPStarted = false;
        isActivityStarted = false;
        mUIController.setwHander(mProgressHandler);

        mApp.setMainHandler(mHandler);

        // permitAll turns off the StrictMode thread checks on the main thread, so work such as the
        // InetAddress lookups in mEPGHandler can run there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Lets the application object reach this activity; mApp also receives mHandler for search
        // progress.
        mApp.mActivity = this;

        registerReceiver();

        init();
        mSpeechController = new SpeechController(this, mUIController);

        initProgressBar();

    }

    /**
     * Runs once after the first onStart, so the flag set here keeps onStop from ending the
     * process while the TTS check is shown; its result turns speech replies on.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        isActivityStarted = true;
        startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                TTS_DATA_CHECK_CODE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Clears the flag set for the help or TTS screens, so the next onStop ends the process unless
     * the player is running or onPostCreate sets the flag again.
     */
    @Override
    protected void onStart() {
        Log.d(LOG_TAG, "On Start!!!!!!!!!!!!!!");
        isActivityStarted = false;
        super.onStart();
    }

    /**
     * Both dialogs are closed first. On return from the player a stop is sent unless a timeout
     * already ended playback. A search starts only when Wi-Fi is connected, no box is chosen and
     * the root check passes; checkIsRooted runs only when the first two conditions hold and shows
     * its own alert.
     */
    @Override
    protected void onResume() {
        Log.d(LOG_TAG, "On Resume!!!!!!!!!!!!!!");
        dismissProgressDialog();
        dismissSegmentDialog("onStart");

        if (isMPStarted == true) {
            if (!isTimeOut) {
                mUIController.sendMediaPlayerStop();
            }
            isMPStarted = false;
        }

        if (mApp.isWifiConnected() && findIP == null
                && checkIsRooted() == false) {
            mUIController.disableButtons();

            startDeviceSearch();
        } else if (!mApp.isWifiConnected()) {
            mUIController.disableButtons();
            checkWifistate(1);
        }

        // Cleared after the checks above, so the isTimeOut test on return from the player still
        // sees the timeout.
        isSegmenting = false;
        isTimeOut = false;

        super.onResume();
    }

    /**
     * key 1 asks to turn Wi-Fi on and key 2 asks to pick a network. Any other key leaves the
     * message and button text null. The positive button opens the access point search, and Close
     * finishes the activity.
     */
    public void checkWifistate(int key) {
        String message = null;
        String positive = null;

        switch (key) {
        case 1:
            message = "Would you turn Wifi on?";
            positive = "Turn on Wifi";
            break;
        case 2:
            message = "Select Wifi to connect";
            positive = "Search Wifi";
            break;
        }

        Log.d(LOG_TAG, "WiFi is not available. Search AP");

        if (isWifiAlert == false) {
            new AlertDialog.Builder(this)
                    .setTitle("Wifi not available")
                    .setMessage(message)
                    .setPositiveButton(positive,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0,
                                        int arg1) {
                                    mUIController.searchAPonCreate();
                                    isWifiAlert = false;
                                }
                            })
                    .setNeutralButton("Close", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    }).show();
            // Set right after show, so calls made while the alert is up do nothing until its
            // positive button clears the flag.
            isWifiAlert = true;
        }
    }

    @Override
    protected void onPause() {
        Log.d(LOG_TAG, "onPause()");
        super.onPause();
    }

    /**
     * When neither the player nor one of this activity's own screens was started, onStop calls
     * onDestroy, which ends the process. The dialog clean-up below therefore runs only when the
     * activity is stopped for one of those screens.
     */
    @Override
    protected void onStop() {
        Log.d(LOG_TAG, "onStop()");

        if (isMPStarted == false && isActivityStarted == false) {
            Log.d(LOG_TAG, "Call OnDestoy !!!!!!!");
            onDestroy();
        }

        Log.d(LOG_TAG, "dismiss Progress Dialog Called at line 357");

        dismissProgressDialog();
        dismissSegmentDialog("onStop");

        super.onStop();
    }

    /**
     * Disconnects RTMCtrl when a box was chosen and Wi-Fi is still up, unregisters the receiver
     * and clears findIP, then kills its own process; super.onDestroy is called after the kill
     * request.
     */
    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "onDestroy()");
        if (findIP != null) {
            if (mApp.isWifiConnected()) {
                closeSocket();
            }
        }

        unregisterReceiver();

        findIP = null;
        android.os.Process.killProcess(android.os.Process.myPid());

        super.onDestroy();
    }

    /**
     * Any exception from the disconnect is printed and dropped, so onDestroy always goes on to
     * unregister and end the process.
     */
    public void closeSocket() {
        try {
        	mUIController.RTMCtrl.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "keycode" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * removeDialog drops the cached password dialog so the next request builds a new one for the
     * current AP.
     */
    public void removeDialog() {
        if (mPasswdDialog != null) {
            Log.d(LOG_TAG, "mPasswdDialog!!");
            mPasswdDialog.dismiss();
            removeDialog(mApp.WIFI_PW_DIALOG_ID);
            mPasswdDialog = null;
        } else {
            Log.d(LOG_TAG, "mPasswdDialog is null !!");
        }
    }

    /**
     * The positive button starts the 60 s pairing timer first, then saves the typed password on
     * mApp.currentAp. It marks a connect attempt in progress, which keeps the receiver from
     * reacting to disconnects, and asks mApp to join the network. Other ids return whatever
     * mPasswdDialog currently holds.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Log.i(LOG_TAG, "onCreateDialog()");

        // Handle the password for an existing secured wi-fi network.
        if (id == mApp.WIFI_PW_DIALOG_ID) {
            mPasswdDialog = new WifiDialog(this, mApp.currentAp,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                beginPairingTimer();
                                TextView passwd = (TextView) mPasswdDialog
                                        .findViewById(R.id.password);
                                mApp.currentAp.setPassword(passwd.getText()
                                        .toString());
                                Log.d(LOG_TAG,
                                        "try to connect   >>   "
                                                + mApp.currentAp.getrScan().SSID);
                                mUIController.setTryingConnect(true);
                                mApp.setWifiToClient(
                                        mApp.currentAp.getrScan().SSID,
                                        mApp.currentAp.getSecure_flag(),
                                        mApp.currentAp.getrScan().capabilities,
                                        mApp.currentAp.getPassword());
                            }
                        }
                    });
        }
        return mPasswdDialog;

    }

    /**
     * A device counts as rooted if "su" can be started, or else if any path in RootFilesPath is an
     * existing regular file. When rooted it shows an alert whose Close finishes the activity, and
     * it returns true before the user answers.
     */
    public boolean checkIsRooted() {
        boolean isRooted = false;
        try {
            Runtime.getRuntime().exec("su");
            isRooted = true;
            Log.d(LOG_TAG, "Device  Rooted !!");
        } catch (Exception e) {
            isRooted = false;
            Log.d(LOG_TAG, "Device  Not Rooted !!");
        }
        if (isRooted == false) {
            isRooted = checkRootingFiles(createFiles(RootFilesPath));
        }
        if (isRooted == true) {
            Log.d(LOG_TAG, "Device  Rooted !!  Stop application!!");

            new AlertDialog.Builder(this)
                    .setTitle("Rooted Device")
                    .setMessage("Stop Application!")
                    .setNeutralButton("Close",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0,
                                        int arg1) {
                                    finish();
                                }
                            }).show();
        }
        return isRooted;
    }

    /**
     * Makes one File per path, in the same order as the input array.
     */
    private File[] createFiles(String[] sfiles) {
        File[] rootingFiles = new File[sfiles.length];
        for (int i = 0; i < sfiles.length; i++) {
            rootingFiles[i] = new File(sfiles[i]);
        }
        return rootingFiles;
    }

    /**
     * Returns true at the first entry that exists and is a regular file. Null entries, missing
     * paths and directories do not count, and an empty array gives false.
     */
    private boolean checkRootingFiles(File... file) {
        boolean result = false;
        for (File f : file) {
            if (f == null || !f.exists() || !f.isFile()) {
                result = false;
            } else {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Given to UIController through setwHander so its connect and guide requests show the overlay
     * or the wait dialogs.
     */
    public Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == SHOW_CONNECTING_DIALOG) {
                // The segment request counts as running from here on, so cancelling a progress
                // dialog or pressing Back sends a media player stop.
                isSegmenting = true;
                // obj is an optional "true" or "false" string for HD. It is only logged, and the
                // overlay starts the same way either way.
                if (msg.obj != null) {
                    Log.d(LOG_TAG, "Message Object!!! >>>>  " + (String) msg.obj);
                    String strIsHD = (String) msg.obj;
                    if ("true".equals(strIsHD)) {
                        Log.d(LOG_TAG, "Set isHD true!!");
                    } else if ("false".equals(strIsHD)) {
                        Log.d(LOG_TAG, "Set isHD false!!");
                    }
                } else {
                    Log.d(LOG_TAG, "isHD Object is null!!");
                }
                inflatePbar2();
            } else if (msg.what == CALLING_EPG_DIALOG) {
                Log.d(LOG_TAG, "CALLING_EPG_DIALOG called!!!!");
                showProgressDialog(R.string.plz_wait);
            } else if (msg.what == DISMISS_CON_DIAG) {
                Log.d(LOG_TAG, "Dismiss EPG connecting diag");
                dismissProgressDialog();
            } else if (msg.what == DISABLE_EPG_LIST) {
                Log.d(LOG_TAG, "Disable EPG List");
                SetAlertDialog("Please Connect Again");
            } else if (msg.what == CALL_APWAIT_DIALOG) {
                Log.d(LOG_TAG, "CALL_APWAIT_DIALOG called!!!!");
                showProgressDialog(R.string.plz_wait_AP);
            }
        }
    };

    /**
     * The "Search Device" button is added only while Wi-Fi is connected. "Finish" only closes the
     * dialog, but cancelling it with Back finishes the activity. Any exception while building it
     * is ignored.
     */
    private void showConnectionRefuseDialog() {
        dismissProgressDialog();
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("Connectoin refused.\nCheck the wifi connection.");
            if (mApp.isWifiConnected()) {
                builder.setNeutralButton("Search Device",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                startDeviceSearch();
                            }
                        });
            }
            builder.setNegativeButton("Finish",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    Log.d(LOG_TAG, "showConnectionRefuseDialog() onCancel");
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Names the SSID reported by WifiManager in the message. "AP Setting" opens the access point
     * search, and both "Finish" and cancelling finish the activity.
     */
    private void showNotFoundPlugDialog() {
        try {
            WifiManager wifiManager = (WifiManager) this
                    .getSystemService(Context.WIFI_SERVICE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Notice");
            builder.setMessage("STB is not found. Please check the AP("
                    + wifiManager.getConnectionInfo().getSSID() + ")");
            builder.setPositiveButton("AP Setting",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mUIController.searchAPonCreate();
                        }
                    });
            if (mApp.isWifiConnected()) {
                builder.setNeutralButton("Search Device",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                startDeviceSearch();
                            }
                        });
            }
            builder.setNegativeButton("Finish",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    Log.d(LOG_TAG, "showNotFoundPlugDialog() onCancel");
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * count comes from arg1 of mHandler message 3. It does nothing when no progress dialog has
     * been built yet.
     */
    private void updateAddrSearchText(int count) {
        if (mAddrSearchText != null) {
            mAddrSearchText.setText("Searching for the server address.("
                    + count + ")");
        }
    }

    /**
     * Replaces any open progress dialog. Cancelling it sends a media player stop if a segment
     * request is running.
     */
    public void showProgressDialog(int resId) {
        dismissProgressDialog();
        Log.d(LOG_TAG, "showProgressDialog");
        mProgressDialog = new Dialog(this, R.style.ProgressDialog);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                Log.d(LOG_TAG, "showProgressDialog() onCancel");
                if (isSegmenting) {
                    mUIController.sendMediaPlayerStop();
                    isSegmenting = false;
                }
                dialog.dismiss();
            }
        });

        View v = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.progress, null);
        mAddrSearchText = (TextView) v.findViewById(R.id.addr_search_text);
        mAddrSearchText.setText(resId);
        mProgressDialog.setContentView(v);
        mProgressDialog.show();
    }

    /**
     * Same build as showProgressDialog but kept in mSegmentDialog. It also takes over
     * mAddrSearchText, so later search-count updates go to this dialog's text.
     */
    public void showSegmentingProgressDialog(int resId) {
        dismissSegmentDialog("showSegmentingProgressDialog");
        Log.d(LOG_TAG, "showSegmentingProgressDialog");
        mSegmentDialog = new Dialog(this, R.style.ProgressDialog);
        mSegmentDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        Log.d(LOG_TAG,
                                "showSegmentingProgressDialog() onCancel");

                        if (isSegmenting) {
                            mUIController.sendMediaPlayerStop();
                            isSegmenting = false;
                        }
                        dialog.dismiss();
                    }

                });

        View v = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.progress, null);
        mAddrSearchText = (TextView) v.findViewById(R.id.addr_search_text);
        mAddrSearchText.setText(resId);
        mSegmentDialog.setContentView(v);
        mSegmentDialog.show();
    }

	public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    DialogInterface.OnClickListener mFoundDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);

            mac = wifiMgr.getConnectionInfo().getMacAddress();
            connectedSSID = wifiMgr.getConnectionInfo().getSSID();
            String selectedIPTemp1[] = getDialogItem(which).split(" : ");
            String selectedIP = selectedIPTemp1[0];
            Log.d(LOG_TAG, "onClick: selectedIP length = "
                    + selectedIPTemp1.length);
            Log.d(LOG_TAG, "onClick: selectedIP = " + selectedIP);
            findIP = selectedIP;
            Log.d(LOG_TAG, "onClick:" + which + "," + selectedIP);
            mUIController.enableButtons();
            mApp.mUdpManager.setServerIp(selectedIP);
            Toast.makeText(MainActivity.this.getApplicationContext(),
                    selectedIP, Toast.LENGTH_SHORT).show();
            mApp.stopSearching();
            dismissProgressDialog();

            mApp.savePlugIp(selectedIP);
        }
    };

    /**
     * Called for each onFound, so the list is rebuilt with every address found so far and replaces
     * the one shown. Any exception is ignored.
     */
    private void showFoundPlugDialog() {
        try {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
            CharSequence[] cs = mIpList.toArray(new CharSequence[mIpList
                    .size()]);
            if (mDialogBuilder == null) {
                mDialogBuilder = new AlertDialog.Builder(this);
                mDialogBuilder.setTitle("Device Finder");
            }
            mDialogBuilder.setItems(cs, mFoundDialogListener);
            mAlertDialog = mDialogBuilder.show();
            mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    Log.d(LOG_TAG, "showFoundPlugDialog() onCancel");
                    mAlertDialog.cancel();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Clears results before asking mApp to search, so a new dialog never lists addresses from an
     * earlier search. This activity is then set as the listener for results.
     */
    private void startDeviceSearch() {
        Log.d(LOG_TAG, "startDeviceSearch");
        mIpList.clear();
        mApp.searchDevice();
        mApp.setDeviceFinderListener(this);
    }

    /**
     * Safe to call when no dialog is open; the field is nulled so a later call does nothing.
     */
    public void dismissProgressDialog() {
        Log.d(LOG_TAG, "dismissProgressDialog()");
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * where only labels the log. The overlay guard and the segment-request flag are reset even
     * when no segment dialog is open.
     */
    public void dismissSegmentDialog(String where) {
        Log.d(LOG_TAG, "dismissSegmentDialog called at  " + where);
        if (mSegmentDialog != null) {
            mSegmentDialog.dismiss();
            mSegmentDialog = null;
        }
        isPBcalled = false;
        mUIController.setSegRequested(false);
    }

    /**
     * Receives search events from mApp and from onFound and onTimeOut, so dialogs are created on
     * the main thread. Codes it does not list are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.d(LOG_TAG, "DK--handleMessage:" + msg.what);
            switch (msg.what) {
            case CONNECTION_REFUSED:
                showConnectionRefuseDialog();
                break;
            case NOT_FOUND_PLUG_IP:
                showNotFoundPlugDialog();
                break;
            // Literal 3 here is the address-search progress, with the count in arg1, not
            // FAIL_SEGMENT.
            case 3:
                updateAddrSearchText(msg.arg1);
                break;
            case SHOW_SEARCHING_DIALOG:
                showProgressDialog(R.string.addr_search_text);
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
            case FOUND_PLUG_IP:
                showFoundPlugDialog();
                break;
            case SHOW_CONNECTING_DIALOG:
                showProgressDialog(R.string.connecting_text);
                break;
            }
        };
    };

    /**
     * An address that is already listed is not added again, but the dialog is still redrawn.
     */
    public void onFound(String ip) {
        Log.d(LOG_TAG, "DeviceFinder onFound() ip:" + ip);
        if (mIpList.indexOf(ip) < 0) {
            mIpList.add(ip);
        }
        mHandler.sendEmptyMessage(FOUND_PLUG_IP);
    }

    @Override
    public void onTimeOut() {
        Log.d(LOG_TAG, "DeviceFinder onTimeOut");
        mHandler.sendEmptyMessage(NOT_FOUND_PLUG_IP);
    }

    /**
     * True from the start of a connect or segment request until it ends, fails or is cancelled. It
     * controls whether a cancel sends a media player stop.
     */
    private boolean isSegmenting = false;

    /**
     * Nulling the field makes a second call do nothing, since unregistering a receiver that is not
     * registered throws.
     */
    private void unregisterReceiver() {
        if (mWifiStatusReceiver != null) {
            unregisterReceiver(mWifiStatusReceiver);
            mWifiStatusReceiver = null;
        }
    }

    /**
     * Marks as connected each listed access point whose name equals mApp.getmConnectedAP(), and
     * clears the mark on all others. A null name clears every mark.
     */
    private void validateConnectedAP() {
        for (int j = 0; j < mUIController.apArray.size(); j++)
        {
            if (mApp.getmConnectedAP() != null
                    && mApp.getmConnectedAP().equals(mUIController.apArray.get(j)
                            .getApName())) {
                Log.d(TAG, " ROBIN 1Array count:"
                        + mUIController.apArray.size() + "mConnected = " + mConnected);
                Log.d(TAG, "hereherehererherherherherherherherherh");
                mUIController.apArray.get(j).setisConnected(true);
            } else {
                mUIController.apArray.get(j).setisConnected(false);
            }
        }
    }

    /**
     * Builds the Wi-Fi receiver, stores its filter on mApp and registers it. onCreate calls it,
     * and so does the pairing timer after it unregisters the old receiver.
     */
    private void registerReceiver() {
        mWifiStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("mWifiStatusReceiver", "action :  " + action);
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION
                        .equals(action)) {
                    // Rebuilds the access point list from the scan and keeps the first result for
                    // each SSID. The checker list starts with "test1212", so an SSID with exactly
                    // that name is never listed.
                    boolean isExst = false;
                    ArrayList<String> checker = new ArrayList<String>();
                    checker.add("test1212");

                    mUIController.apArray.clear();
                    for (ScanResult result : mApp.mWifiManager
                            .getScanResults()) {
                        Log.d(LOG_TAG, "ap: " + result.SSID + " /"
                                + result.capabilities);

                        // Skip SSIDs that were already listed
                        for (int j = 0; j < checker.size(); j++) {
                            if (checker.get(j).equals(result.SSID)) {
                                isExst = true;
                                Log.d(LOG_TAG, "AP name   <" + result.SSID
                                        + ">  is already exist!!");
                            }
                        }
                        if (isExst == false) {
                            mUIController.apArray.add(new AccessPoint(result));
                        }
                        checker.add(result.SSID);
                        isExst = false;
                    }

                    // Same marking as validateConnectedAP, applied to the newly built list.
                    for (int j = 0; j < mUIController.apArray.size(); j++)
                    {
                        if (mApp.getmConnectedAP() != null
                                && mApp.getmConnectedAP().equals(
                                		mUIController.apArray.get(j).getApName())) {
                            Log.d(TAG,
                                    " Array count:"
                                            + mUIController.apArray.size()
                                            + "mConnected = " + mConnected);
                            mUIController.apArray.get(j).setisConnected(true);

                        } else {
                            mUIController.apArray.get(j).setisConnected(false);
                        }
                    }

                    Log.d(LOG_TAG, "Array count:" + mUIController.apArray.size());
                    // The list is sorted with apComparator before the progress dialog closes and
                    // the UI redraws it.
                    Collections.sort(mUIController.apArray, mUIController.apComparator);
                    dismissProgressDialog();
                    mUIController.refreshAp();
                } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
                        .equals(action)
                        || WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION
                                .equals(action)) {
                    String cSSID = mApp.mWifiManager.getConnectionInfo()
                            .getSSID();
                    String state = mApp.mWifiManager.getConnectionInfo()
                            .getSupplicantState().toString();
                    Log.i(LOG_TAG, "1. Expected ssid : " + cSSID + ", State :"
                            + state);

                    // Any supplicant state other than COMPLETED clears apConneted, so the next
                    // CONNECTED broadcast is handled again.
                    if (!"COMPLETED".equals(state)) {
                        if (mApp.apConneted == true) {
                            mApp.apConneted = false;
                        }
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION
                        .equals(action)) {
                    // Only the Wi-Fi network state is read, whatever network caused the broadcast.
                    NetworkInfo networkInfo = mApp.mConnectManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    Log.i(LOG_TAG, "CONNECT State:"
                            + networkInfo.getDetailedState()
                                    .toString());

                    if (networkInfo != null && networkInfo.isAvailable()
                            == true) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            // apConneted keeps repeated CONNECTED broadcasts from running this
                            // block more than once. It sets the current AP by SSID, where the last
                            // match in the list wins, records its name, redraws the list and
                            // starts a device search.
                            if (networkInfo.isConnected()
                                    && mApp.apConneted == false) {
                                Log.i(LOG_TAG, "CONNECTED");
                                dismissProgressDialog();

                                mUIController.setTryingConnect(false);

                                String tempWifi = mApp.mWifiManager
                                        .getConnectionInfo().getSSID();

                                for (int connectAP = 0; connectAP < mUIController.apArray
                                        .size(); connectAP++) {
                                    if (mUIController.apArray.get(connectAP).getApName()
                                            .equals(tempWifi)) {
                                        mApp.currentAp = mUIController.apArray.get(connectAP);
                                    }
                                }

                                Log.i(LOG_TAG,
                                        "CONNECTED AP CHECK 1 : " + tempWifi);

                                {
                                    mApp.apConneted = true;
                                    if (mApp.currentAp == null) {
                                        mConnected = "";
                                    } else {
                                        mConnected = mApp.currentAp.getApName();
                                    }
                                    Log.i(LOG_TAG,
                                            "CONNECTED AP CHECK 2: "
                                                    + mConnected);
                                    mApp.setmConnectedAP(mConnected);
                                    validateConnectedAP();
                                    mUIController.refreshAp();
                                }
                                startDeviceSearch();
                            }
                        } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                            if (mApp.mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
                                if (connectedSSID != null
                                        && mUIController.isTryingConnect() == false) {
                                    SetFinishDialog();
                                } else if (mUIController.isTryingConnect() == false) {
                                    mUIController.initScr();
                                    mUIController.disableButtons();

                                    checkWifistate(2);

                                }
                            }
                        }
                    }
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION
                        .equals(action)) {
                    Log.d(LOG_TAG, "wifi status changed !!!         >> "
                            + action);

                    // Only the disabled state is acted on: the screen is reset and the user is
                    // asked to turn Wi-Fi on.
                    switch (mApp.mWifiManager.getWifiState()) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        mUIController.initScr();
                        mUIController.disableButtons();

                        checkWifistate(1);

                        break;

                    default:

                        break;
                    }
                }

            }
        };
        mApp.mWifiFilter = new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mApp.mWifiFilter
                .addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        mApp.mWifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mApp.mWifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mApp.mWifiFilter
                .addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(mWifiStatusReceiver, mApp.mWifiFilter);

    }

    /**
     * Back goes to the framework and returns false. Every other key returns true without calling
     * super, so onKeyDown is not reached for those keys. On key release, when mUdpManager has a
     * server address, the key is mapped and sent over UDP.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        short key_code = (short) event.getKeyCode();
        Log.d(TAG, "event.getKeyCode()" + event.getKeyCode());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            super.dispatchKeyEvent(event);
            return false;

        } else {
            // Each pair is {Android key code, code to send}. For example, Delete sends 14.
            short[][] keymap_others = { { KeyEvent.KEYCODE_DEL, 14 } };

            // Local holder for the code sent for one character. The whole map is rebuilt on every
            // key event.
            class key_map {
                key_map(short actual_key) {
                    this.Actual_keycode = actual_key;
                }

                short Actual_keycode;
            }
            HashMap<Character, key_map> mymap = new HashMap<Character, key_map>();
            mymap.put('0', new key_map((short) 11));
            mymap.put('1', new key_map((short) 2));
            mymap.put('2', new key_map((short) 3));
            mymap.put('3', new key_map((short) 4));
            mymap.put('4', new key_map((short) 5));
            mymap.put('5', new key_map((short) 6));
            mymap.put('6', new key_map((short) 7));
            mymap.put('7', new key_map((short) 8));
            mymap.put('8', new key_map((short) 9));
            mymap.put('9', new key_map((short) 10));
            mymap.put('a', new key_map((short) 30));
            mymap.put('b', new key_map((short) 48));
            mymap.put('c', new key_map((short) 46));
            mymap.put('d', new key_map((short) 32));
            mymap.put('e', new key_map((short) 18));
            mymap.put('f', new key_map((short) 33));
            mymap.put('g', new key_map((short) 34));
            mymap.put('h', new key_map((short) 35));
            mymap.put('i', new key_map((short) 23));
            mymap.put('j', new key_map((short) 36));
            mymap.put('k', new key_map((short) 37));
            mymap.put('l', new key_map((short) 38));
            mymap.put('m', new key_map((short) 50));
            mymap.put('n', new key_map((short) 49));
            mymap.put('o', new key_map((short) 24));
            mymap.put('p', new key_map((short) 25));
            mymap.put('q', new key_map((short) 16));
            mymap.put('r', new key_map((short) 19));
            mymap.put('s', new key_map((short) 31));
            mymap.put('t', new key_map((short) 20));
            mymap.put('u', new key_map((short) 22));
            mymap.put('v', new key_map((short) 47));
            mymap.put('w', new key_map((short) 17));
            mymap.put('x', new key_map((short) 45));
            mymap.put('y', new key_map((short) 21));
            mymap.put('z', new key_map((short) 44));
            mymap.put('A', new key_map((short) 30));
            mymap.put('B', new key_map((short) 48));
            mymap.put('C', new key_map((short) 46));
            mymap.put('D', new key_map((short) 32));
            mymap.put('E', new key_map((short) 18));
            mymap.put('F', new key_map((short) 33));
            mymap.put('G', new key_map((short) 34));
            mymap.put('H', new key_map((short) 35));
            mymap.put('I', new key_map((short) 23));
            mymap.put('J', new key_map((short) 36));
            mymap.put('K', new key_map((short) 37));
            mymap.put('L', new key_map((short) 38));
            mymap.put('M', new key_map((short) 50));
            mymap.put('N', new key_map((short) 49));
            mymap.put('O', new key_map((short) 24));
            mymap.put('P', new key_map((short) 25));
            mymap.put('Q', new key_map((short) 16));
            mymap.put('R', new key_map((short) 19));
            mymap.put('S', new key_map((short) 31));
            mymap.put('T', new key_map((short) 20));
            mymap.put('U', new key_map((short) 22));
            mymap.put('V', new key_map((short) 47));
            mymap.put('W', new key_map((short) 17));
            mymap.put('X', new key_map((short) 45));
            mymap.put('Y', new key_map((short) 21));
            mymap.put('Z', new key_map((short) 44));
            mymap.put(',', new key_map((short) 51));
            mymap.put('.', new key_map((short) 52));
            mymap.put('\t', new key_map((short) 15));
            mymap.put(' ', new key_map((short) 57));
            mymap.put('\n', new key_map(KeyCode.KEY_ENTER));
            mymap.put('`', new key_map((short) 41));
            mymap.put('-', new key_map((short) 12));
            mymap.put('=', new key_map((short) 13));
            mymap.put('[', new key_map((short) 26));
            mymap.put(']', new key_map((short) 27));
            mymap.put('\\', new key_map((short) 43));
            mymap.put(';', new key_map((short) 39));
            mymap.put('\'', new key_map((short) 40));
            mymap.put('/', new key_map((short) 53));

            /* shift */

            mymap.put('!', new key_map((short) 2));
            mymap.put('@', new key_map((short) 3));
            mymap.put('#', new key_map((short) 4));
            mymap.put('$', new key_map((short) 5));
            mymap.put('%', new key_map((short) 6));
            mymap.put('^', new key_map((short) 7));
            mymap.put('&', new key_map((short) 8));
            mymap.put('*', new key_map((short) 9));
            mymap.put('(', new key_map((short) 10));
            mymap.put(')', new key_map((short) 11));
            mymap.put('_', new key_map((short) 12));
            mymap.put('~', new key_map((short) 41));
            mymap.put('{', new key_map((short) 26));
            mymap.put('}', new key_map((short) 27));
            mymap.put('|', new key_map((short) 43));
            mymap.put('"', new key_map((short) 40));
            mymap.put(':', new key_map((short) 39));
            mymap.put('<', new key_map((short) 51));
            mymap.put('>', new key_map((short) 52));
            mymap.put('?', new key_map((short) 53));
            mymap.put('+', new key_map((short) 13));

            // Keys are sent on ACTION_UP only, so one press sends one code, and only after a
            // server address has been set.
            if (mApp.mUdpManager.checkServerIp()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // The lookup uses the key's Unicode character, so the same physical key maps
                    // by what it types. For example, 'a' sends 30 and 'A' sends 42, 30, 42.
                    char key = (char) event.getUnicodeChar();
                    key_map temp = mymap.get(key);
                    if (temp != null) {
                        // Shifted characters are sent wrapped in shift (42) events
                        if (key == '~' || key == '!' || key == '@' || key == '#'
                                || key == '$' || key == '%' || key == '^'
                                || key == '&' || key == '*' || key == '('
                                || key == ')' || key == '_' || key == '+'
                                || key == '|' || key == '{' || key == '}'
                                || key == ':' || key == '<' || key == '>'
                                || key == '?' || key == '"'
                                || (key >= 'A' && key <= 'Z')) {
                            mApp.mUdpManager
                                    .sendEventMessage((short) 42);
                            mApp.mUdpManager.sendEventMessage(temp.Actual_keycode);
                            mApp.mUdpManager
                                    .sendEventMessage((short) 42);
                        } else
                            mApp.mUdpManager
                                    .sendEventMessage(temp.Actual_keycode);

                    } else {
                        // Keys with no character in the map, such as Delete, are looked up by
                        // Android key code in keymap_others; keys found in neither table send
                        // nothing.
                        int i;
                        for (i = 0; i < keymap_others.length; i++) {
                            if (keymap_others[i][0] == key_code)
                                break;
                        }
                        if (i < keymap_others.length
                                && keymap_others[i][0] == key_code) {
                            short key_code_final = keymap_others[i][1];
                            mApp.mUdpManager
                                    .sendEventMessage(key_code_final);
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Cancels any earlier timer, then waits 60 s. When it ends, the wait dialog closes, the
     * connect attempt is marked over so disconnects are handled again, and the Wi-Fi receiver is
     * registered anew.
     */
    private void beginPairingTimer() {
        Log.d(TAG, "beginTimer");
        if (mCountdown != null) {
            mCountdown.cancel();
        }
        mCountdown = new CountDownTimer(EXPIRED_TIME, EXPIRED_TIME) {
            public void onFinish() {
                dismissProgressDialog();
                unregisterReceiver();
                mUIController.setTryingConnect(false);
                registerReceiver();
            }

            public void onTick(long millisUntilFinished) {
                // noop
            }
        };
        mCountdown.start();
    }

    /**
     * Cancels any earlier segment timer and builds a new 60 s one whose finish clears the segment
     * request and dismisses the segment dialog.
     */
    private void beginSegmentTimer() {
        Log.d(TAG, "begin Segment Timer");
        if (mSegCountdown != null) {
            mSegCountdown.cancel();
        }
        mSegCountdown = new CountDownTimer(EXPIRED_TIME, EXPIRED_TIME) {
            public void onFinish() {
                mUIController.setSegRequested(false);
                dismissSegmentDialog("Segment Timer");
            }

            public void onTick(long millisUntilFinished) {
                // noop
            }
        };
    }

    /**
     * Help sets isActivityStarted before it opens, so the following onStop does not end the
     * process.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.menu_help:
            isActivityStarted = true;
            Intent helpActivity = new Intent(this, HelpActivity.class);
            startActivity(helpActivity);
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When the TTS check passes, speech replies are turned on; any other result opens the system
     * screen to install TTS data. Results for VOICE_PROMPT_CODE are passed to mSpeechController
     * with their Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TTS_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // Data is already available, hook it up!
                mSpeechController.setTTSOn();
            } else {
                Intent installIntent = new Intent();
                installIntent
                        .setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }

        if (requestCode == VOICE_PROMPT_CODE) {
            mSpeechController.activityResultToG(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets other classes send a raw key code. It is sent only after a server address has been set
     * on mUdpManager.
     */
    public void sendEventMessage(short key) {
        if (mApp.mUdpManager.checkServerIp()) {
            mApp.mUdpManager.sendEventMessage(key);
        }
    }
}
