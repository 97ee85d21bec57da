/*
 * Shows a customer logo as a splash screen, then opens MainActivity. onCreate picks the background
 * from CustConfig's customer name and posts a delayed message; when that message arrives, the
 * handler finishes this activity and starts MainActivity.
 */
package com.wellevel.cmbmobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.wellevel.cmbmobile.asianet.R;

@SuppressLint("HandlerLeak")
public class ClientLogo extends Activity {
	/**
	 * Splash duration in milliseconds, the unit sendEmptyMessageDelayed takes.
	 */
	static final int TIME_OUT = 2000;
	static final int MSG_DISMISS_DIALOG = 0;
	private LinearLayout ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_logo_layout);
		
		ll = (LinearLayout)findViewById(R.id.logoacd);
		
		// Names compare ignoring case; a name matching none of the four keeps the layout's own
		// background.
		if(CustConfig.getCustName().equalsIgnoreCase("WELLEVEL")) {
			ll.setBackgroundResource(R.drawable.client_logo_wellevel);
		} else if(CustConfig.getCustName().equalsIgnoreCase("TCCL")) {
			ll.setBackgroundResource(R.drawable.client_logo_tccl);
		} else if(CustConfig.getCustName().equalsIgnoreCase("YBB")) {
			ll.setBackgroundResource(R.drawable.client_logo_ybb);
		} else if(CustConfig.getCustName().equalsIgnoreCase("ASIANET")) {
			ll.setBackgroundResource(R.drawable.client_logo_asianet);
		}

		// onDestroy removes the message, so a splash left early (Back, or rotation) opens nothing.
		mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, TIME_OUT);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(MSG_DISMISS_DIALOG);
		super.onDestroy();
	}
	
	/**
	 * Built during construction on the main thread, so it posts to the main looper and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_DISMISS_DIALOG:
				finish();
				Intent launchmainactivity = new Intent(ClientLogo.this, MainActivity.class);
				startActivity(launchmainactivity);
				break;
			}
			
		}
	};
}
