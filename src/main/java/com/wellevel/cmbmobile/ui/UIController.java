/*
 * Drives the remote-control screen: it binds the activity's buttons, lists and layers, turns
 * touches into UDP key and pointer packets, fills the EPG lists from JSON and lists nearby Wi-Fi
 * networks for joining. The constructor builds the adapters and gesture detector; assignComponent
 * must then look up the views, and setHandler attaches the listeners, ending by selecting the home
 * layer. Top-row buttons switch which layer is visible, tracked in the static topSelId, and the
 * EPG and My TV buttons open an RTMController connection whose channel list returns through
 * setEPGData. Dialog requests are posted as Message codes to the Handler given to setwHander,
 * which must be set before any of them run.
 */
package com.wellevel.cmbmobile.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.cmbmobile.CustConfig;
import com.wellevel.cmbmobile.MainActivity;
import com.wellevel.cmbmobile.MobileApplication;
import com.wellevel.cmbmobile.accesspoint.AccessPoint;
import com.wellevel.cmbmobile.accesspoint.ApAdapter;
import com.wellevel.cmbmobile.asianet.R;
import com.wellevel.cmbmobile.epg.Program;
import com.wellevel.cmbmobile.epg.ProgramAdapter;
import com.wellevel.cmbmobile.epg.RTMController;
import com.wellevel.cmbmobile.util.EventMapper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIController {

	final String LOG_TAG = "UIController";
	private ImageButton powerBtn, homeBtn, myTVBtn, menuBtn, epgBtn, touchBtn, settingBtn;
	private ImageButton upBtn, downBtn, leftBtn, rightBtn, okBtn;
	private ImageButton channelUpBtn, channelDownBtn, volUpBtn, volDownBtn;

	private ImageButton touchPad;
	private ImageButton TV_epg_btn, HLS_epg_btn ;
	private TextView epg_title;
	private ImageButton redBtn, greenBtn, yellowBtn, blueBtn;
	private ImageButton muteBtn, backBtn, exitBtn;

	private CircleButton voiceBtn;
	private ImageButton apRefreshBtn, myKeyBoard;

	/**
	 * Message.what codes posted to the handler passed to setwHander, one per dialog action below;
	 * they must stay distinct from each other and from SHOW_CONNECTING_DIALOG.
	 */
	public static final int CALLING_EPG_DIALOG = 17;
	public static final int DISMISS_CON_DIAG = 18;
	public static final int DISABLE_EPG_LIST = 19;
	public static final int CALL_APWAIT_DIALOG = 20;//apwaitdialog

	private LinearLayout controlLayer, epgLayer, apLayer, colorLayer;
	private ListView apList, epgList;
	private RelativeLayout touchLayer;

	public View layerView_vkeyboard;

	/**
	 * Drag state sent as the second argument of every touch-pad pointer packet; on ACTION_UP it
	 * goes back to MOUSE_MOVE_STATUS if it was MOUSE_ON_DRAG_STATUS.
	 */
	private final short MOUSE_MOVE_STATUS = 0;
	private final short MOUSE_ON_DRAG_STATUS = 1;
	private final short MOUSE_UP_EVENT = 3;
	private short mOnDragStatus = MOUSE_MOVE_STATUS;

	Context mContext;
	private Activity mActivity;
	public GestureDetector detector;

	private MobileApplication mApp;
	private TouchListener mTouchListener;

	public static final int SHOW_CONNECTING_DIALOG = 7;
	/**
	 * Id of the top-row button whose layer is showing, or -1 for none. It is static, so every
	 * instance shares it, and each constructor resets it to -1.
	 */
	private static int topSelId;
	public ArrayList<Program> programArray;
	public ArrayList<AccessPoint> apArray;

	// RTM-related
	public RTMController RTMCtrl;

	private boolean isConnected;
	private Handler wHander;

	private String MACAddr;

	// EPG-related
	public ProgramAdapter p_adapter;
	/**
	 * Static lists shared by all instances and replaced by each constructor. setEPGData fills
	 * them, and the EPG toggle copies one of them into p_adapter.
	 */
	public static ArrayList<Program> TV_programArray;
	public static ArrayList<Program> HLS_programArray;
	public final int TV_EPG = 1;
	public final int HLS_EPG = 2;
	public final int MY_TV =3;


	/**
	 * isTVE_requested is set by the EPG button and makes setEPGData copy rows into
	 * TV_programArray; isTVArrayset records that at least one row got there.
	 */
	private boolean isTVE_requested = false;
	private boolean isHLSE_requested = false;
	private boolean isTVArrayset = false;
	/**
	 * Set by the EPG button and the EPG toggle, one true and one false, to choose what a list
	 * click does. Both start false, so list clicks do nothing until one is set.
	 */
	private boolean isTVTap = false;
	private boolean isHLSTap = false;
	/**
	 * Set by unableList; while true, EPG list clicks only send DISABLE_EPG_LIST. Pressing the EPG
	 * button or the EPG toggle clears it.
	 */
	boolean anotherDevConnected = false;

	/**
	 * Set true when an open network is picked in the AP list; nothing in this class sets it back
	 * to false.
	 */
	private boolean isTryingConnect = false;

	public boolean isTryingConnect() {
		Log.d(LOG_TAG,"isTryingConnect() return    > "+isTryingConnect);
		return isTryingConnect;
	}

	public void setTryingConnect(boolean isTryingConnect) {
		Log.d(LOG_TAG,"set isTryingConnect    > "+isTryingConnect);
		this.isTryingConnect = isTryingConnect;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public ApAdapter a_adapter;
	
	/**
	 * Type tag of the next pointer packet: 2 for the first axis sent in a move event, -2 for a
	 * second axis in the same event.
	 */
	short dev_type;
	// constructor
	public UIController(Activity mainActivity) {
		this.mActivity = mainActivity;
		this.mContext = mActivity.getApplicationContext();
		topSelId = -1;


		// p_adapter is backed by programArray, so clearing or adding through the adapter changes
		// the list that epgListListener reads by click position.
		this.programArray = new ArrayList<Program>();
		TV_programArray = new ArrayList<Program>();
		HLS_programArray = new ArrayList<Program>();
		this.apArray = new ArrayList<AccessPoint>();

		this.p_adapter = new ProgramAdapter(mContext, R.layout.epg_row_layout, programArray);
		this.a_adapter = new ApAdapter(mContext, R.layout.ap_row_layout, apArray);

		this.mApp = (MobileApplication)mainActivity.getApplication();
		// The detector passes gestures to TouchListener; it is fed every touch-pad event and
		// events that controlBtnListner gets for the touch layer.
		this.mTouchListener = new TouchListener(mApp);
		this.detector = new GestureDetector(mActivity, mTouchListener);

	}

	/**
	 * Must run after the activity's layout is in place and before setHandler, disableButtons or
	 * enableButtons, which use these fields without null checks.
	 */
	public void assignComponent(){

		powerBtn = (ImageButton)mActivity.findViewById(R.id.power_Btn);
		homeBtn = (ImageButton)mActivity.findViewById(R.id.homeBtn);
		myTVBtn = (ImageButton)mActivity.findViewById(R.id.myTVBtn);
		menuBtn = (ImageButton)mActivity.findViewById(R.id.menuBtn);
		epgBtn = (ImageButton)mActivity.findViewById(R.id.epgBtn);
		touchBtn = (ImageButton)mActivity.findViewById(R.id.toggleBtn);
		settingBtn = (ImageButton)mActivity.findViewById(R.id.settingBtn);//apbtn

		controlLayer = (LinearLayout)mActivity.findViewById(R.id.controlLayer);
		upBtn = (ImageButton)controlLayer.findViewById(R.id.conUpBtn);
		downBtn = (ImageButton)controlLayer.findViewById(R.id.conDownBtn);
		leftBtn = (ImageButton)controlLayer.findViewById(R.id.conLeftBtn);
		rightBtn = (ImageButton)controlLayer.findViewById(R.id.conRightBtn);
		okBtn = (ImageButton)controlLayer.findViewById(R.id.conOkBtn);
		channelUpBtn = (ImageButton)controlLayer.findViewById(R.id.chnlUpBtn);
		channelDownBtn = (ImageButton)controlLayer.findViewById(R.id.chnlDownBtn);
		volUpBtn = (ImageButton)controlLayer.findViewById(R.id.volUpBtn);
		volDownBtn = (ImageButton)controlLayer.findViewById(R.id.volDownBtn);

		epgLayer = (LinearLayout)mActivity.findViewById(R.id.epgLayer);
		epgList = (ListView)epgLayer.findViewById(R.id.epgList);
		TV_epg_btn= (ImageButton) epgLayer.findViewById(R.id.TV_epg);
		HLS_epg_btn = (ImageButton) epgLayer.findViewById(R.id.HLS_epg);
		epg_title = (TextView)epgLayer.findViewById(R.id.epgTitle);

		touchLayer = (RelativeLayout)mActivity.findViewById(R.id.touchLayer);
		touchPad = (ImageButton)touchLayer.findViewById(R.id.touchPad);

		apLayer = (LinearLayout)mActivity.findViewById(R.id.apLayer);
		apList = (ListView)apLayer.findViewById(R.id.apList);
		apRefreshBtn = (ImageButton)apLayer.findViewById(R.id.apRefresh);


		colorLayer = (LinearLayout)mActivity.findViewById(R.id.btnPart);
		redBtn = (ImageButton)colorLayer.findViewById(R.id.redBtn);
		greenBtn = (ImageButton)colorLayer.findViewById(R.id.greenBtn);
		yellowBtn = (ImageButton)colorLayer.findViewById(R.id.yellowBtn);
		blueBtn = (ImageButton)colorLayer.findViewById(R.id.blueBtn);

		muteBtn = (ImageButton)mActivity.findViewById(R.id.muteBtn);
		backBtn = (ImageButton)mActivity.findViewById(R.id.backBtn);
		exitBtn = (ImageButton)mActivity.findViewById(R.id.exitBtn);
		voiceBtn = (CircleButton)mActivity.findViewById(R.id.voiceBtn);

		// Start state: the voice button is hidden, and only the HLS_epg toggle shows in the EPG
		// layer.
		voiceBtn.setVisibility(View.GONE);

		TV_epg_btn.setVisibility(View.GONE);
		HLS_epg_btn.setVisibility(View.VISIBLE);
	
	}
	/**
	 * settingBtn, apRefreshBtn and voiceBtn are left out, so the network list still works while
	 * the remote buttons are disabled.
	 */
	public void disableButtons(){
		powerBtn.setEnabled(false);
		homeBtn.setEnabled(false);
		myTVBtn.setEnabled(false);
		menuBtn.setEnabled(false);
		epgBtn.setEnabled(false);
		touchBtn.setEnabled(false);

		upBtn.setEnabled(false);
		downBtn.setEnabled(false);
		leftBtn.setEnabled(false);
		rightBtn.setEnabled(false);
		okBtn.setEnabled(false);
		channelUpBtn.setEnabled(false);
		channelDownBtn.setEnabled(false);
		volUpBtn.setEnabled(false);
		volDownBtn.setEnabled(false);

		TV_epg_btn.setEnabled(false);
		HLS_epg_btn.setEnabled(false);

		redBtn.setEnabled(false);
		greenBtn.setEnabled(false);
		yellowBtn.setEnabled(false);
		blueBtn.setEnabled(false);
		muteBtn.setEnabled(false);
		backBtn.setEnabled(false);
		exitBtn.setEnabled(false);
	}
	public void enableButtons(){

		powerBtn.setEnabled(true);
		homeBtn.setEnabled(true);
		myTVBtn.setEnabled(true);
		menuBtn.setEnabled(true);
		epgBtn.setEnabled(true);
		touchBtn.setEnabled(true);

		upBtn.setEnabled(true);
		downBtn.setEnabled(true);
		leftBtn.setEnabled(true);
		rightBtn.setEnabled(true);
		okBtn.setEnabled(true);
		channelUpBtn.setEnabled(true);
		channelDownBtn.setEnabled(true);
		volUpBtn.setEnabled(true);
		volDownBtn.setEnabled(true);

		TV_epg_btn.setEnabled(true);
		HLS_epg_btn.setEnabled(true);


		redBtn.setEnabled(true);
		greenBtn.setEnabled(true);
		yellowBtn.setEnabled(true);
		blueBtn.setEnabled(true);
		muteBtn.setEnabled(true);
		backBtn.setEnabled(true);
		exitBtn.setEnabled(true);
	}

	//For Mouse Event
	float pos_x = 0;
	float pos_y = 0;
	float pre_x = 0;
	float pre_y = 0;
	int down_pointX = 0;
	int down_pointY = 0;
	long ptime;

	/**
	 * Call after assignComponent. The final step fakes a home-button press, so the control layer
	 * shows and topSelId becomes homeBtn.
	 */
	public void setHandler(){

		homeBtn.setOnTouchListener(topRowListner);
		epgBtn.setOnTouchListener(topRowListner);
		touchBtn.setOnTouchListener(topRowListner);
		settingBtn.setOnTouchListener(topRowListner);

		apList.setOnItemClickListener(apListListener);
		epgList.setOnItemClickListener(epgListListener);

		TV_epg_btn.setOnTouchListener(epgRowListner);
		HLS_epg_btn.setOnTouchListener(epgRowListner);

		powerBtn.setOnTouchListener(controlBtnListner);
		menuBtn.setOnTouchListener(controlBtnListner);
		volUpBtn.setOnTouchListener(controlBtnListner);
		volDownBtn.setOnTouchListener(controlBtnListner);
		upBtn.setOnTouchListener(controlBtnListner);
		downBtn.setOnTouchListener(controlBtnListner);
		okBtn.setOnTouchListener(controlBtnListner);
		leftBtn.setOnTouchListener(controlBtnListner);
		rightBtn.setOnTouchListener(controlBtnListner);
		channelDownBtn.setOnTouchListener(controlBtnListner);
		channelUpBtn.setOnTouchListener(controlBtnListner);
		redBtn.setOnTouchListener(controlBtnListner);
		greenBtn.setOnTouchListener(controlBtnListner);
		yellowBtn.setOnTouchListener(controlBtnListner);
		blueBtn.setOnTouchListener(controlBtnListner);
		muteBtn.setOnTouchListener(controlBtnListner);
		backBtn.setOnTouchListener(controlBtnListner);
		exitBtn.setOnTouchListener(controlBtnListner);

		myTVBtn.setOnTouchListener(topRowListner);	
		apRefreshBtn.setOnTouchListener(apBtnListner);

		touchPad.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A new touch resets the reference point, so the first move sends only the
				// distance from where the finger landed.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					Log.d(LOG_TAG,"set position");
					pos_x = event.getX();
					pos_y = event.getY();
					pre_x = pos_x;
					pre_y = pos_y;

					down_pointX = (int)event.getX();
					down_pointY = (int)event.getY();

				}
				else if(event.getAction()==MotionEvent.ACTION_UP){

					ptime = System.currentTimeMillis();


					if(mOnDragStatus==MOUSE_ON_DRAG_STATUS){
						Log.d(LOG_TAG,"mouse up event!");
						mOnDragStatus = MOUSE_UP_EVENT;
						mOnDragStatus  = MOUSE_MOVE_STATUS;
					}

				}
				else if(event.getAction()==MotionEvent.ACTION_MOVE){
					// Only moves of pointer id 0 are sent, so a second finger does not move the
					// pointer.
					if(event.getPointerId(event.getActionIndex())==0){
						pos_x = event.getX(event.getActionIndex());
						pos_y = event.getY(event.getActionIndex());

						// Deltas are cut to whole pixels, and pre_x or pre_y is updated only when
						// a packet is sent. For example, with pre_x 100.0, a move to 100.6 gives 0
						// and sends nothing; a later move to 107.6 gives 7, sends 7 and sets pre_x
						// to 107.6, so small moves add up instead of being lost.
						int diff_x = (int)(pos_x-pre_x);
						int diff_y = (int)(pos_y-pre_y);

						dev_type = 2;


						// x
						if(diff_x!=0){
							// Arguments are type tag, drag state, a constant 2, axis (0 for x, 1
							// for y) and the pixel delta.
							mApp.mUdpManager.sendUDP(dev_type, mOnDragStatus, (short)2, (short)0, diff_x);
							dev_type = -2;
							pre_x = pos_x;
						}
						// y
						if(diff_y!=0){
							mApp.mUdpManager.sendUDP(dev_type, mOnDragStatus, (short)2, (short)1, diff_y);
							dev_type = -2;
							pre_y = pos_y;
						}						
					}
				}

				// Every touch-pad event also goes to the gesture detector, whose result decides
				// whether this view consumes the event.
				return detector.onTouchEvent(event);
			}
		});

		// MotionEvent.obtain builds a synthetic ACTION_DOWN at (0,0), which drives the same layer
		// switch as a real tap.
		topRowListner.onTouch(homeBtn, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	// Listener
	AdapterView.OnItemClickListener epgListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView <?> parent, View view, int position, long l_position) {
			// Another device holds the box connection, so the click only asks the handler to
			// disable the list.
			if (anotherDevConnected){
				disableEPGList();
			}

			else {
				// A stream list click parses the channel id as an int, so a non-numeric id throws
				// NumberFormatException from this handler.
				if  (isHLSTap){ 
					//tuning functions using segmentation
					Program mProgram = programArray.get(position);
					String channelId = mProgram.getChnlID();
					String isHD = ""+mProgram.isHD();

					Log.d(LOG_TAG, "showSegmentProgressDialog"+"   "+isHD);
					Log.d(LOG_TAG, "selected channel ID  >>>    "+channelId); 

					int serviceId = Integer.parseInt(channelId);

					//Hold multiple requests
					if (isSegRequested() == false) {
						RTMCtrl.requestRetransmission(serviceId, 1);
						showProgressDialog(isHD);
						setSegRequested(true);
					}

				}
				// using channel change for TV_EPG
				else if (isTVTap){ 
					Program mProgram = programArray.get(position);
					String channelNum = mProgram.getChnlNumber();
					String channelName = mProgram.getChnlName();
					int chNumber = Integer.parseInt(channelNum);

					RTMCtrl.requestRetransmission(chNumber, 0);
					Toast.makeText(mContext, "Set channel < "+channelNum+" : "+channelName+" >" , Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	AdapterView.OnItemClickListener apListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView <?> parent, View view, int position, long l_position) {

			// currentAp is set before the lock check so that the password dialog can read the
			// selected network.
			mApp.currentAp = apArray.get(position);
			Log.d(LOG_TAG,"click-"+mApp.currentAp.getApName());
			if(mApp.currentAp.isLock()){
				// removeDialog discards the cached managed dialog, so showDialog builds a new
				// password dialog for the newly chosen network.
				mActivity.removeDialog(mApp.WIFI_PW_DIALOG_ID);
				mActivity.showDialog(mApp.WIFI_PW_DIALOG_ID);
			}else{
				// An open network is joined at once, with null as the password argument.
				setTryingConnect(true);
				mApp.setWifiToClient(
						mApp.currentAp.getrScan().SSID,
						mApp.currentAp.getSecure_flag(),
						mApp.currentAp.getrScan().capabilities,
						null);	
			}

		}
	};


	/**
	 * Sets the adapter again and invalidates the list views so the rows show the rebuilt apArray.
	 */
	public void refreshAp(){
		Log.d(LOG_TAG,"refreshAp: "+apArray.size());
		apList.setAdapter(a_adapter);	
		apList.invalidateViews();
	}

	/**
	 * Rebuilds apArray from the last Wi-Fi scan: one entry per SSID, the connected network marked,
	 * then sorted and shown.
	 */
	public void refreshAPoint(){
		apArray.clear();
		boolean isExst = false;
		//set array for checking duplication
		ArrayList<String> checker=new ArrayList<String>();	
		// The checker list starts with one entry, so a scan result with that SSID is skipped like
		// a duplicate.
		checker.add("test1212");


		// Each scan result is checked against every SSID seen before. The first result for an SSID
		// is kept in scan order, and later ones with the same SSID are dropped.
		for (ScanResult result : mApp.mWifiManager.getScanResults()) {
			Log.d(LOG_TAG,"ap: "+result.SSID+" /"+result.capabilities);

			for(int i=0; i<checker.size(); i++){
				if(checker.get(i).equals(result.SSID)){
					isExst = true;
					Log.d(LOG_TAG, "AP name   <"+result.SSID+">  is already exist!!");
				}
			}
			if(!isExst)
				apArray.add(new AccessPoint(result));		
			checker.add(result.SSID);
			isExst = false;			
		}	//end AP scanning 

		// The connected network is matched by name against getmConnectedAP; a null connected AP
		// marks nothing.
		for(int i=0; i<apArray.size(); i++){
			if(mApp.getmConnectedAP()!= null && mApp.getmConnectedAP().equals(apArray.get(i).getApName())){
				Log.d(LOG_TAG, "setIsconnected     : "+ apArray.get(i).getApName());	
				apArray.get(i).setisConnected(true);
			}		
		}
		
		Log.d(LOG_TAG,"Array count:"+apArray.size());

		//sort by strength first and then by  ssid
		Collections.sort(apArray, apComparator);


		refreshAp();
	}


	/**
	 * Orders by signal level, strongest first, then by SSID with the locale Collator. For levels
	 * -40 and -70, object1 minus object2 is 30, not zero, so it returns -70 - -40 = -30 and the
	 * -40 network comes first. Equal levels fall back to the SSID comparison.
	 */
	public Comparator<AccessPoint> apComparator = new Comparator<AccessPoint>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(AccessPoint object1, AccessPoint object2) {

			return (object1.getrScan().level - object2.getrScan().level != 0) ? (object2.getrScan().level - object1.getrScan().level)
					: collator.compare(object1.getrScan().SSID, object2.getrScan().SSID);

		}

	};

	/**
	 * With Wi-Fi enabled it returns startScan's result. Otherwise it only turns Wi-Fi on and
	 * returns false, so no scan starts on that call.
	 */
	private boolean searchAp(){
		boolean retry =false;

		if(mApp.mWifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED){
			Log.d(LOG_TAG,"startScan");
			retry=  mApp.mWifiManager.startScan();
		}else{
			Log.d(LOG_TAG,"setWifiEnabled");
			mApp.mWifiManager.setWifiEnabled(true);
			retry =false;
		}
		return retry;
	}


	/**
	 * Opens the network layer through the same path as tapping the settings button, which also
	 * starts a scan and shows the wait dialog.
	 */
	public void searchAPonCreate(){
		topRowListner.onTouch(settingBtn, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * Pressing touch first and then home leaves home selected and the touch layer hidden.
	 */
	public void initScr(){
		topRowListner.onTouch(touchBtn, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		topRowListner.onTouch(homeBtn, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}
	/**
	 * Uses RTMCtrl without a null check, so an EPG or My TV connection must have been made first.
	 */
	public void sendMediaPlayerStop(){
		Log.d(LOG_TAG, "sendMediaPlayerStop()");
		RTMCtrl.StopSegmentation();

	}
	// Handler for Waiting dialog
	public void setwHander(Handler wHander) {
		this.wHander = wHander;
	}
	public void receiveCallback(){
		Log.d(LOG_TAG, "Received Callback!!!!!!");
	}
	/**
	 * The string goes out as msg.obj. The EPG list sends the row's HD flag as "true" or "false",
	 * and My TV sends "false".
	 */
	public void showProgressDialog(String Message1){
		Log.d(LOG_TAG, "showProgressDialog("+Message1+")");
		Message msg =new Message();
		msg.what = SHOW_CONNECTING_DIALOG ;
		msg.obj=Message1;
		wHander.sendMessage(msg);
	}

	public void showEPGconnectiongDialog(String Message1){
		Log.d(LOG_TAG, "showEPGconnectiongDialog("+Message1+")");
		Message msg =new Message();
		msg.what = CALLING_EPG_DIALOG ;
		msg.obj=Message1;
		wHander.sendMessage(msg);
	}
	public void showAPWaitingDialog(){
		Log.d(LOG_TAG, "Show APWait Dialog!!");
		Message msg =new Message();
		msg.what = CALL_APWAIT_DIALOG ;
		wHander.sendMessage(msg);

	}
	public void dismissConnectingDialog(){
		Message msg =new Message();
		msg.what = DISMISS_CON_DIAG;
		wHander.sendMessage(msg);
	}

	public void disableEPGList(){
		Message msg =new Message();
		msg.what = DISABLE_EPG_LIST;
		wHander.sendMessage(msg);
	}

	/**
	 * Marks the box as taken by another device and drops the connected flag, so the next EPG or My
	 * TV press builds a new RTMController.
	 */
	public void unableList(){
		Log.d(LOG_TAG, "unable EPG List !!");
		anotherDevConnected = true;
		isConnected = false;
	}


	OnTouchListener epgRowListner = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Id and list are crossed: the TV_epg button loads the stream list and the HLS_epg
			// button loads the TV list. On ACTION_UP the pressed toggle hides and the other one
			// shows, so the visible toggle always switches to the other list.
			if(event.getAction()==MotionEvent.ACTION_DOWN){

				switch(v.getId()) {

				case R.id.TV_epg:
					isTVTap = false;
					isHLSTap = true;
					Log.d(LOG_TAG, "ontouch : HLS EPG Button !!!");
					Log.d(LOG_TAG, "HLS EPG Size !!! "+ HLS_programArray.size());
					if (!v.isSelected()){
						Log.d(LOG_TAG, "set HLSE adapter");
						p_adapter.clear();
						p_adapter.addAll(HLS_programArray);
						anotherDevConnected = false;
					}
					break;
				case R.id.HLS_epg:
					isTVTap = true;
					isHLSTap = false;
					Log.d(LOG_TAG, "ontouch : TV EPG Button !!!");
					Log.d(LOG_TAG, "TV EPG Size !!! "+ TV_programArray.size());
					if (!v.isSelected()){
						// The TV list is copied back only if the EPG button asked for it and
						// setEPGData has stored at least one row; otherwise p_adapter keeps its
						// current rows.
						if (isTVE_requested == true && isTVArrayset == true)  {
							Log.d(LOG_TAG, "set TVE adapter");
							p_adapter.clear(); 
							p_adapter.addAll(TV_programArray);
						}


						anotherDevConnected = false;
					}
					break;
				}
			}else if(event.getAction()==MotionEvent.ACTION_UP){

				switch(v.getId()) {

				case R.id.TV_epg:
					TV_epg_btn.setVisibility(View.GONE);
					HLS_epg_btn.setVisibility(View.VISIBLE);
					epg_title.setText(R.string.mobile_epg_header);
					break;

				case R.id.HLS_epg:
					TV_epg_btn.setVisibility(View.VISIBLE);
					HLS_epg_btn.setVisibility(View.GONE);
					epg_title.setText(R.string.tv_epg_header);
					break;

				}

			}			

			// Returning false lets the button's own touch handling run, so it keeps getting the
			// ACTION_UP that swaps the toggles.
			return false;
		}
	};
	private boolean isSegRequested = false;

	public boolean isSegRequested() {
		return isSegRequested;
	}

	public void setSegRequested(boolean isSegRequested) {
		this.isSegRequested = isSegRequested;
	}

	//Top Buttons
	OnTouchListener topRowListner = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isMyTV = false;
			
			// Every button except My TV resets the EPG layer to the TV list toggle and header, on
			// each event it gets and not only ACTION_DOWN.
			if(!(v.getId()==R.id.myTVBtn)){
				TV_epg_btn.setVisibility(View.VISIBLE);
				HLS_epg_btn.setVisibility(View.GONE);
				epg_title.setText(R.string.tv_epg_header);
			}

			View layerView=null;

			if(event.getAction()==MotionEvent.ACTION_DOWN){

				switch(v.getId()){

				case R.id.homeBtn:
					Log.d(LOG_TAG, "Home Button!    +  isMyTV   :"+isMyTV);
					layerView = controlLayer;
					break;
				// The EPG button first empties both static lists and the adapter, then shows the
				// connecting dialog while the box is asked for the channel list, which setEPGData
				// loads.
				case R.id.epgBtn:
					isTVTap = true;
					isHLSTap = false;
					isTVE_requested=true;

					if (!v.isSelected()){

						showEPGconnectiongDialog("Connecting");

						//call connect
						TV_programArray.clear();
						HLS_programArray.clear();
						clearAdapter(p_adapter);
						setAdapter(p_adapter);
						if (!isConnected()) {

							InetAddress ia;

							try {
								ia = InetAddress.getByName(MainActivity.findIP);
								String sTmp = ia.toString();
								String[] sSplit = sTmp.split("/");

								String mac = MainActivity.mac;

								RTMCtrl = new RTMController(mContext);
								RTMCtrl.setHandler(((MainActivity)mActivity).getmEPGHandler());
								// The connection is marked as made right after ConnectSTB. If the
								// host lookup fails, the flag stays false and the next press tries
								// again.
								RTMCtrl.ConnectSTB(sSplit[1], mac, TV_EPG);
								setConnected(true);
							} catch (UnknownHostException e) {
								e.printStackTrace();
							}

						}
						else if (isConnected() && RTMCtrl != null) {
							// With a connection already open, the same RTMController only
							// refreshes the TV channel list.
							RTMCtrl.refreshEPG(TV_EPG);				}

						isHLSE_requested=false;
						isTVE_requested=true;
						anotherDevConnected = false;

						layerView = epgLayer;

					}
					break;
				case R.id.toggleBtn:
					Log.d(LOG_TAG, "TouchPannel Button!");
					layerView = touchLayer;
					break;
				case R.id.settingBtn:
					layerView = apLayer;
					// A scan starts only when the network layer is not already showing, so
					// repeated taps do not start more scans.
					if (!v.isSelected()){
						Log.d(LOG_TAG, "search AP");
						showAPWaitingDialog();
						searchAp();
					}
					break;
				case R.id.myTVBtn:
					Log.d(LOG_TAG, "My TV Button! \n"
							+ "isSegRequested   : "+isSegRequested 
							+ "\n"
							+ "isConnected   : "+isConnected
							);
					// My TV sets isSegRequested itself and shows the progress dialog, then
					// connects or refreshes in MY_TV mode. It does not change layers or topSelId.
					if(isSegRequested == false){
						isSegRequested = true;
						isMyTV =true;
						if (!isConnected()) {

							InetAddress ia;
							try {
								ia = InetAddress.getByName(MainActivity.findIP);
								String sTmp = ia.toString();
								String[] sSplit = sTmp.split("/");

								String mac = MainActivity.mac;

								RTMCtrl = new RTMController(mContext);
								RTMCtrl.setHandler(((MainActivity)mActivity).getmEPGHandler());
								showProgressDialog("false");
								RTMCtrl.ConnectSTB(sSplit[1], mac, MY_TV);
								setConnected(true);
								
							} catch (UnknownHostException e) {
								e.printStackTrace();
							}

						}
						else if (isConnected() && RTMCtrl != null) {
							RTMCtrl.refreshEPG(MY_TV);
							setConnected(true);
							showProgressDialog("false");
							}
					
					}

					break;
				}
				// Layers switch only when the tapped button is not already selected. The new layer
				// shows first, then the one named by topSelId is deselected and hidden. An already
				// selected button leaves layerView null, and this block is skipped.
				if(!(v.getId()==R.id.myTVBtn)){
					if(!v.isSelected()){					
						v.setSelected(true);
						layerView.setVisibility(View.VISIBLE);
						if(topSelId!=-1){
							mActivity.findViewById(topSelId).setSelected(false);
							switch(topSelId){
							case R.id.homeBtn : 
								layerView = controlLayer; 
								break;
							case R.id.epgBtn : 
								layerView = epgLayer; 
								break;
							case R.id.toggleBtn : 
								layerView = touchLayer; 
								break;
							case R.id.settingBtn : 
								layerView = apLayer; 
								break;
							case R.id.myTVBtn : 
								layerView = controlLayer; 
								break;
							}

							if(!isMyTV)
								layerView.setVisibility(View.GONE);
						}	
						topSelId = v.getId();

					}
				}
			}
			return false;
		}
	};

	/**
	 * Each ACTION_DOWN flips the color-button row between shown and hidden; other visibility
	 * states are left as they are.
	 */
	OnTouchListener colorBtnListner = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				if(colorLayer.getVisibility() == View.GONE){
					colorLayer.setVisibility(View.VISIBLE);		
				}
				else if(colorLayer.getVisibility() == View.VISIBLE){
					colorLayer.setVisibility(View.GONE);
				}
			}
			return false;
		}
	};
	OnTouchListener apBtnListner = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				switch(v.getId()){				
				case R.id.apRefresh:
					refreshAPoint();				
				}
			}
			return false;
		}
	};
	/**
	 * Touches from the touch layer go to the gesture detector. Any other button sends one mapped
	 * key event on ACTION_DOWN, and only if the UDP manager has a server IP.
	 */
	OnTouchListener controlBtnListner = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			boolean retVal = false;
			short btnEvent;

			if(v.getId()==touchLayer.getId()){
				retVal = detector.onTouchEvent(event);
			}else{

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					Log.d(LOG_TAG,"send btn event"+v.getId());
					btnEvent = EventMapper.keyEventMapping(v.getId());
					if(mApp.mUdpManager.checkServerIp() == true){
						mApp.mUdpManager.sendEventMessage(btnEvent);
					}
				}
			}
			return retVal;
		}
	};
	// layer code 
	public void clearAdapter(ProgramAdapter padapter) {
		// Clearing the adapter also empties programArray, which backs it.
		padapter.clear();
	}

	public void setAdapter(ProgramAdapter padapter) {
		epgList.setAdapter(padapter);	
	}
	/**
	 * Parses the box's channel list: each element becomes a Program in p_adapter, is also stored
	 * in TV_programArray when TV EPG was requested, and goes into HLS_programArray as CustConfig's
	 * stream type decides.
	 */
	public void setEPGData(String JarrayString){
		ArrayList<String> HDService = new ArrayList<String>();
		try {
			JSONArray jArr = new JSONArray(JarrayString);

			for(int i=0; i<jArr.length(); i++){
				JSONObject job = jArr.getJSONObject(i);

				Log.d(LOG_TAG, ""+job.getString("serviceNumber")+ "   :    "+job.getString("serviceName")+  "  ("+
						job.getString("currentProgram")+" )"+"  (  "+ job.getString("bHD")+"  )"+"\nHLS available : "+job.getString("HLS"));

				if(job.getString("bHD").equals("25"))
					HDService.add(job.getString("serviceName"));

				Program pro = new Program(job.getString("sourceId"),job.getString("serviceNumber"),job.getString("serviceName"),job.getString("currentProgram"),job.getString("bHD"));  
				// Rows are added before the HLS check, so a bad HLS value still leaves that row in
				// the adapter. A non-integer value throws NumberFormatException, which the
				// JSONException catch does not handle.
				p_adapter.add(pro);	

				int isHLSavailable = Integer.parseInt(job.getString("HLS"));

				Log.d(LOG_TAG, "isHLSavailable" + isHLSavailable);

				//////////////////////////////////TV Array
				if (isTVE_requested) {
					TV_programArray.add(pro); 
					isTVArrayset = true;
				}	
				////////////////////////////hls array set 

				switch(CustConfig.getStreamType()){
				case CustConfig.FOR_REAL_SD:
					if (isHLSavailable == 1 && !pro.isHD()) {

						HLS_programArray.add(pro);
						Log.d(LOG_TAG, "added to HLS array REAL_SD");
					} 
					break;

				case CustConfig.FOR_REAL_ALL:
					if (isHLSavailable == 1 ) {

						HLS_programArray.add(pro);
						Log.d(LOG_TAG, "added to HLS array REAL_ALL");
					}
					break;
				case CustConfig.FOR_SD:
					if (!pro.isHD()) {

						HLS_programArray.add(pro);
						Log.d(LOG_TAG, "added to HLS array SD");
					}
					break;

				case CustConfig.FOR_ALL:
					HLS_programArray.add(pro);
					Log.d(LOG_TAG, "added to HLS array ALL");

					break;
				}	
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// These run after the catch, so a missing key on one element keeps the rows parsed before
		// it and still refreshes the list and closes the connecting dialog.
		p_adapter.notifyDataSetChanged();
		dismissConnectingDialog();
	}

	/**
	 * Shows or hides the soft keyboard through the input method service.
	 */
	private void toggleKeyboard(){
		InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}
	public void speechReady() {
		voiceBtn.setEnabled(true);
	}
	
	public void pressVoiceButton(final boolean pressed) {
		if (voiceBtn != null) 
			mActivity.runOnUiThread(new Runnable()
	        {
	            public void run()
	            {
	            	voiceBtn.setPressed(pressed);
	            }
	        });
		
	}

	public void closeSocket() {
		try { 
			// Any exception from disconnect, including a NullPointerException when no
			// RTMController was created, is caught and printed.
			RTMCtrl.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	} 
}
