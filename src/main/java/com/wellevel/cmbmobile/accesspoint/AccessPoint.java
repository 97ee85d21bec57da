/*
 * Holds one Wi-Fi network entry for display and connection. The scan constructor derives the name,
 * lock state, security type and a 0–3 signal level from a ScanResult. The second constructor takes
 * those values directly and attaches no scan. ApAdapter reads the name, lock, level and connected
 * state to draw a row, and WifiDialog reads the security type to decide whether to show password
 * fields.
 */
package com.wellevel.cmbmobile.accesspoint;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

public class AccessPoint {
	public static final int SECURITY_NONE = 0;
	public static final int SECURITY_WEP = 1;
	public static final int SECURITY_PSK = 2;
	public static final int SECURITY_EAP = 3;
	
	public static final int SIGNAL_MAX_LEVEL = 4;
	
	String apName;
	boolean isLock;
	int signalStr;
	
	private ScanResult rScan;
	int secure_flag;			//1.WEP, 2. PSK  3. EAP (default - no secure) 
	
	String password;			//저장한 SSID의 비밀번호
	boolean isConnected;		//true = 접속됨, false = 접속되지 않음
	
	public AccessPoint(ScanResult inScan){
		this.rScan = inScan;
		
		this.apName = inScan.SSID;
		
		//Get security info
		if(inScan.capabilities.contains("PSK") || inScan.capabilities.contains("WEP")|| inScan.capabilities.contains("EAP")){
			this.isLock = true;
			
			if(inScan.capabilities.contains("PSK"))
				this.secure_flag = SECURITY_PSK;
			else if(inScan.capabilities.contains("WEP"))
				this.secure_flag = SECURITY_WEP;
			else if(inScan.capabilities.contains("EAP"))
				this.secure_flag = SECURITY_EAP;
		}
		else{
			this.isLock = false;
			this.secure_flag = SECURITY_NONE;
		}
		
		// With four levels the result is 0 to 3, which is the range ApAdapter maps to icons.
		this.signalStr = WifiManager.calculateSignalLevel(inScan.level, SIGNAL_MAX_LEVEL);
	}
	
	/**
	 * secure_flag keeps its default 0, which equals SECURITY_NONE.
	 */
	public AccessPoint(String _apName, Boolean _isLock, int _signalStr){
		this.apName = _apName;
		this.isLock = _isLock;
		this.signalStr = _signalStr;
		this.rScan = null;
	}
	
	public String getApName() {
		return apName;
	}
	public void setApName(String apName) {
		this.apName = apName;
	}
	public boolean isLock() {
		return isLock;
	}
	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}
	public int getSignalStr() {
		return signalStr;
	}
	public void setSignalStr(int signalStr) {
		this.signalStr = signalStr;
	}
	
	public ScanResult getrScan() {
		return rScan;
	}

	public void setrScan(ScanResult rScan) {
		this.rScan = rScan;
	}

	public int getSecure_flag() {
		return secure_flag;
	}

	public void setSecure_flag(int secure_flag) {
		this.secure_flag = secure_flag;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public boolean getisConnected() {
		return this.isConnected;
	}

	public void setisConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
}
