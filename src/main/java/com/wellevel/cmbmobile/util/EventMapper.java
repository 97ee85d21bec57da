package com.wellevel.cmbmobile.util;

import com.wellevel.cmbmobile.asianet.R;

public class EventMapper {

    /**
     * Maps a remote-control button view id to the key code sent to the receiver. Ids not listed
     * return 0.
     */
    public static short keyEventMapping(int keyId) {
    	int key_code = 0;
    	
    	switch(keyId) {
    	case R.id.power_Btn:
    		key_code = 0x164;
    		break;
    	case R.id.menuBtn:
    		key_code = 0x8B;
    		break;
    	case R.id.muteBtn:
    		key_code = 0x71;
    		break;
    	case R.id.backBtn:
    		key_code = 0x9e;
    		break;
    	case R.id.exitBtn:
    		key_code = 0xac;
    		break; 
    	case R.id.redBtn:
    		key_code = 0x18e;
    		break;
    	case R.id.greenBtn:
    		key_code = 0x18f;
    		break;
    	case R.id.yellowBtn:
    		key_code = 0x190;
    		break;
    	case R.id.blueBtn:
    		key_code = 0x191;
    		break;
    	case R.id.volUpBtn:
    		key_code = 0x73;
    		break;
    	case R.id.conLeftBtn:
    		key_code = 0x69;
    		break;
    	case R.id.volDownBtn:
    		key_code = 0x72;
    		break;
    	case R.id.conUpBtn:
    		key_code = 0x67;
    		break;
    	case R.id.conOkBtn:
    		key_code = 0x1c;
    		break;
    	case R.id.conDownBtn:
    		key_code = 0x6c;
    		break;
    	case R.id.chnlUpBtn:
    		key_code = 0x192;
    		break;
    		
    	case R.id.conRightBtn:
    		key_code = 0x6a;
    		break;
    	case R.id.chnlDownBtn:
    		key_code = 0x193;
    		break;
    	}

    	// Every code here is below 0x8000, so the short cast keeps its value.
    	return (short) key_code;
    }	   
}
