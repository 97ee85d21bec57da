/*
 * Turns touch gestures into remote-control messages sent through the application's UdpManager. A
 * single tap sends a mouse down then a mouse up. A double tap followed by a drag sends a mouse
 * down, then relative x and y moves, then a mouse up. A vertical fling sends page up or page down.
 * onDown records the start point in the pos and pre fields, which the double-tap move handler
 * later subtracts from, so onDown must run for the current gesture before any move is sent.
 */
package com.wellevel.cmbmobile.ui;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellevel.cmbmobile.KeyCode;
import com.wellevel.cmbmobile.MobileApplication;

public final class TouchListener extends GestureDetector.SimpleOnGestureListener {
	static final String LOG_TAG = "TouchListener";
	private MobileApplication mApp;

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * These values go in the second sendUDP field of each mouse message.
	 */
	private final short MOUSE_MOVE_STATUS   = 0;
	private final short MOUSE_UP_EVENT      = 3;
	private final short MOUSE_DOWN_EVENT    = 4;
	
	float base_key_pos_x;
	float base_key_pos_y;

	float pos_x     = 0;
	float pos_y     = 0;
	/**
	 * This is the last position that was sent as a move. It advances only when a whole-pixel
	 * difference is actually sent.
	 */
	float pre_x     = 0;
	float pre_y     = 0;
	int   diff_x;
	int   diff_y;

	int      down_pointX  = 0;
	int      down_pointY  = 0;

	boolean down_flag = false;
	boolean drag_flag = false;
	
	public TouchListener(MobileApplication app) {
		mApp = app;
	}
	
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.d(LOG_TAG, "onDoubleTap");
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		Log.d(LOG_TAG, "onDoubleTapEvent");
		
      switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
    	  
    	  Log.i(LOG_TAG, "onDoubleTapEvent-ACTION_DOWN");
    	  // The press at the second tap starts a drag that the following ACTION_MOVE events
    	  // extend.
    	  mApp.mUdpManager.sendUDP((short)2, MOUSE_DOWN_EVENT, (short)0, (short)0, 0);
    	  
    	  break;
    	  
      case MotionEvent.ACTION_UP:
      	
      	  Log.i(LOG_TAG, "onDoubleTapEvent-ACTION_UP");
      	  mApp.mUdpManager.sendUDP((short)2, MOUSE_UP_EVENT, (short)0, (short)0, 0);
      	
      	  break;
    	  
      case MotionEvent.ACTION_MOVE:
    	  Log.i(LOG_TAG, "onDoubleTapEvent-ACTION_MOVE");
    	  
			pos_x = e.getX(e.getActionIndex());
			pos_y = e.getY(e.getActionIndex());
			
			// The cast truncates toward zero, and pre is left unchanged when the difference is 0,
			// so sub-pixel motion accumulates. For example, with pre_x at 100, a move to 100.6
			// sends nothing, and a later move to 101.2 sends 1 and sets pre_x to 101.2.
			int diff_x = (int)(pos_x - pre_x); 
			int diff_y = (int)(pos_y - pre_y);
			
			// relative move: axis 0 is x, axis 1 is y
			if(diff_x != 0) {
				mApp.mUdpManager.sendUDP((short)2, MOUSE_MOVE_STATUS, (short)2, (short)0, diff_x);
				pre_x = pos_x;
			}
			
			if(diff_y != 0) {
				mApp.mUdpManager.sendUDP((short)2, MOUSE_MOVE_STATUS, (short)2, (short)1, diff_y);
				pre_y = pos_y;
			}

			break;
      }
		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.d(LOG_TAG, "onDown");
		  pos_x = e.getX();
		  pos_y = e.getY();
		  pre_x = pos_x;
		  pre_y = pos_y;
		  
		  down_pointX = (int) e.getX();
		  down_pointY = (int) e.getY();
		
		return super.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d(LOG_TAG, "onFling");
				
		// Only vertical flings count: the sideways drift must be at most 250 px, and the vertical
		// distance over 120 px with vertical speed over 200.
		if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH)
			return false;
		
		// For example, a fling from y 400 to y 250 rises 150 px, so at a vertical speed of 300 it
		// sends page up, while the same fling at a speed of 150 sends nothing.
		if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
			/* Swipe Up */
			mApp.mUdpManager.sendEventMessage(KeyCode.KEY_PAGEUP);
			
		} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
			/* Swipe Down */
			mApp.mUdpManager.sendEventMessage(KeyCode.KEY_PAGEDOWN);
		}
		
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	
	@Override
	public void onLongPress(MotionEvent e) {
		Log.d(LOG_TAG, "onLongPress");
		super.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.d(LOG_TAG, "onShowPress");
		super.onShowPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.d(LOG_TAG, "onSingleTapConfirmed");
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d(LOG_TAG, "onSingleTapUp");
		// A confirmed tap is sent as a press immediately followed by a release. Each sendUDP call
		// waits for its send thread, so the down is sent before the up.
		mApp.mUdpManager.sendUDP((short)2, MOUSE_DOWN_EVENT, (short)0, (short)0, 0);
	  	mApp.mUdpManager.sendUDP((short)2, MOUSE_UP_EVENT, (short)0, (short)0, 0);
		return super.onSingleTapUp(e);
	}
	  
}
