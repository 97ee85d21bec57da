/*
 * Translates a remote-control button's view id into its KeyCode value through a single switch.
 */
package com.wellevel.cmbmobile.util;

import com.wellevel.cmbmobile.KeyCode;
import com.wellevel.cmbmobile.asianet.R;

public class EventMapper {

    public static short keyEventMapping(int keyId) {
    	// This stays 0 when keyId matches no case, so any unmapped view yields 0 and callers can
    	// test for that value.
    	short key_code = 0;
    	
    	switch(keyId) {
    	case R.id.power_Btn:
    		key_code = KeyCode.KEY_POWER;
    		break;
    	case R.id.menuBtn:
    		key_code = KeyCode.KEY_MENU;
    		break;
    	case R.id.muteBtn:
    		key_code = KeyCode.KEY_MUTE;
    		break;
    	case R.id.backBtn:
    		key_code = KeyCode.KEY_BACK;
    		break;
    	// The exit button is sent as KEY_HOME, not as a separate exit key.
    	case R.id.exitBtn:
    		key_code = KeyCode.KEY_HOME;
    		break; 
    	case R.id.redBtn:
    		key_code = KeyCode.KEY_PROG_RED;
    		break;
    	case R.id.greenBtn:
    		key_code = KeyCode.KEY_PROG_GREEN;
    		break;
    	case R.id.yellowBtn:
    		key_code = KeyCode.KEY_PROG_YELLOW;
    		break;
    	case R.id.blueBtn:
    		key_code = KeyCode.KEY_PROG_BLUE;
    		break;
    	// Volume, channel, the four direction buttons and OK each map to their own KeyCode
    	// constant.
    	case R.id.volUpBtn:
    		key_code = KeyCode.KEY_VOLUMEUP;
    		break;
    	case R.id.conLeftBtn:
    		key_code = KeyCode.KEY_LEFT;
    		break;
    	case R.id.volDownBtn:
    		key_code = KeyCode.KEY_VOLUMEDOWN;
    		break;
    	case R.id.conUpBtn:
    		key_code = KeyCode.KEY_UP;
    		break;
    	case R.id.conOkBtn:
    		key_code = KeyCode.KEY_ENTER;
    		break;
    	case R.id.conDownBtn:
    		key_code = KeyCode.KEY_DOWN;
    		break;
    	case R.id.chnlUpBtn:
    		key_code = KeyCode.KEY_CHANNEL_UP;
    		break;
    		
    	case R.id.conRightBtn:
    		key_code = KeyCode.KEY_RIGHT;
    		break;
    	case R.id.chnlDownBtn:
    		key_code = KeyCode.KEY_CHANNEL_DOWN;
    		break;
    	}

    	return key_code;
    }	   
}
