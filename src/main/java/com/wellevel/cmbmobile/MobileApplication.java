/*
 * Keeps process-wide Wi-Fi state and drives the search for a plug device on the local network.
 * onCreate records whether Wi-Fi is connected and to which SSID. searchDevice reads the phone's
 * IP, builds an AddressFinder from it and hands that finder to an AddrSearchThread, which reports
 * through the handler given to setMainHandler and stores the found address for getPlugIpAddress.
 * setMainHandler must come before searchDevice, and mActivity must be set before setWifiToClient.
 */
package com.wellevel.cmbmobile;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.wellevel.cmbmobile.accesspoint.AccessPoint;
import com.wellevel.cmbmobile.asianet.R;
import com.wellevel.cmbmobile.util.UdpManager;
import com.wellevel.cmbmobile.util.addrsearch.AddressFinder;
import com.wellevel.cmbmobile.util.addrsearch.DeviceFinderListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class MobileApplication extends Application {
    public final static String TAG = MobileApplication.class.getSimpleName();

    public AccessPoint currentAp;
    public WifiManager mWifiManager;
    public IntentFilter mWifiFilter;        
    /**
     * Receives SHOW_SEARCHING_DIALOG and DISMISS_PROGRESS_DIALOG from each search thread; null
     * until setMainHandler.
     */
    private Handler mMainHandler;
    public UdpManager mUdpManager;
    private String mConnectedAP;

	/**
	 * The finder of the latest search; the synchronized methods and the search thread's cleanup
	 * guard every change to it.
	 */
	private AddressFinder mAddrFinder;
	private String mMac;
	private String mLocalIp;
	private String mPlugIpAddress;
	AddrSearchThread addrSearthThread;
	
	public final int WIFI_PW_DIALOG_ID = 1;
	/**
	 * Boxed flag, null until onCreate sets it; setWifiToClient clears it before joining a new
	 * network.
	 */
	public Boolean apConneted;
	public MainActivity mActivity;	
	
	public ConnectivityManager mConnectManager;
	
	public void setmConnectedAP(String mConnectedAP) {
        Log.d(TAG, "Set connected AP     >  " + mConnectedAP);
        this.mConnectedAP = mConnectedAP;
    }
	
	public String getmConnectedAP() {
        Log.d(TAG, "getmConnectedAP      " + mConnectedAP +"     return !!!");
        return mConnectedAP;
    }
    
    
    public String getmLocalIp() {
        return mLocalIp;
    }


    @Override
    public void onCreate(){
        super.onCreate();
        Log.d(TAG, "onCreate");
        mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        mConnectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        
        mUdpManager = new UdpManager();
        mActivity=null;
        if(mConnectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            apConneted=true;
            mConnectedAP = mWifiManager.getConnectionInfo().getSSID();
        } else {
            apConneted=false;
        }
    }

	/**
	 * WifiInfo gives the IPv4 address as an int with the first octet in the lowest byte, so it is
	 * unpacked from the low end: 0x0101A8C0 gives 192, 168, 1, 1, that is 192.168.1.1.
	 */
	public void getNetworkInfo() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        int ipAddress = info.getIpAddress();
        try {
            mLocalIp = String.format("%d.%d.%d.%d",
                            (ipAddress & 0xff),
                            (ipAddress >> 8 & 0xff),
                            (ipAddress >> 16 & 0xff),
                            (ipAddress >> 24 & 0xff));
            Log.v(TAG, "wifi ip: " + mLocalIp);
        } catch (Exception e) {
		}
        
        mMac = info.getMacAddress();
    }

	/**
	 * Looks only at the active network, and counts it as Wi-Fi when connected or still connecting;
	 * a null manager or no active network gives false.
	 */
	public boolean isWifiConnected() {
		ConnectivityManager connMgr = 
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		
		if (connMgr != null) {
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
					&& (networkInfo.getState() == NetworkInfo.State.CONNECTED
					  ||networkInfo.getState() == NetworkInfo.State.CONNECTING)) { 
					return true;
				}
			}
		}

		return false;
	}
	
	public void setMainHandler(Handler handler) {
		mMainHandler = handler;
	}

	public String getMobileMac() {
		return mMac;
	}
	
	public String getPlugIpAddress() {
		return mPlugIpAddress;
	}
	
	/**
	 * Applies only to the finder of a search still in progress; with none, the listener is dropped
	 * and an error is logged.
	 */
	public synchronized void setDeviceFinderListener(DeviceFinderListener listener) {
		Log.d(TAG, "setDeviceFinderListener()");
		if (mAddrFinder != null) {
			mAddrFinder.setDeviceFinderListerner(listener);
		} else {
			Log.e(TAG, "setDeviceFinderListener() mAddrFinder is null");
		}
	}

	/**
	 * Returns the whole content of plugip.txt as a string, or null if the file can't be opened or
	 * read.
	 */
	private String getPredefinedIp() {
		Log.d(TAG, "getting plug ip");
		
		String retVal = null;
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		String plugIpFile = sdcard + "/plugip.txt";
		
		try{
			FileInputStream fis = new FileInputStream(plugIpFile);
			// available() on a local file gives its remaining length, so one buffer holds the
			// content; the loop then runs until read returns -1.
			byte[] buffer = new byte[fis.available()];
			
			while(fis.read(buffer) != -1){

			}
			
			fis.close();
			retVal = new String(buffer);
			
			Log.i(TAG, "read plugIp(" + retVal + ") from " + plugIpFile);
		} catch(Exception ex) {
			Log.i(TAG, ex.toString());
		}

		return retVal;
	}

	/**
	 * Replaces any earlier content of plugip.txt, the same file getPredefinedIp reads; errors are
	 * only logged.
	 */
	public void savePlugIp(String plugIp) {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		String plugIpFile = sdcard + "/plugip.txt";
		
		try (FileOutputStream fos = new FileOutputStream(plugIpFile)) {
			fos.write(plugIp.getBytes(), 0, plugIp.length());
			
			Log.i(TAG, "write plugIp(" + plugIp + ") to " + plugIpFile);
		} catch(Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}
	
	/**
	 * Deletes the file by running rm as a separate process; exec returns once the process starts,
	 * so only a failure to launch reaches the catch.
	 */
	public void erasePlugIp() {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		String plugIpFile = sdcard + "/plugip.txt";
		try {
			Runtime.getRuntime().exec("/system/bin/rm " + plugIpFile);
			Log.i(TAG, "erase " + plugIpFile);
		} catch(Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}
	
	/**
	 * Refreshes mLocalIp first, because the finder is built from it. Each call creates a new
	 * finder and starts another thread, which runs that finder alone.
	 */
	public synchronized void searchDevice() {
		getNetworkInfo();
		
		mAddrFinder = new AddressFinder(mLocalIp);

		Log.d(TAG, "searchDevice() " + mLocalIp + "/" + mAddrFinder);
		addrSearthThread = new AddrSearchThread();
		addrSearthThread.start();
	}

	public synchronized void stopSearching() {
		Log.d(TAG, "stopSearching()");
		if (mAddrFinder != null) mAddrFinder.setStopSearching();
	}

	/**
	 * Requires mActivity to be set for the progress dialog. A security value other than
	 * SECURITY_NONE, SECURITY_WEP or SECURITY_PSK adds no key settings.
	 */
	public boolean setWifiToClient(String ssid, int nSecurity, String capabilities,String passwd) {
		Log.d(TAG, "setWifiToClient() " + ssid + "/" + nSecurity + "/" + capabilities);
	
	    if(apConneted){
	        apConneted=false;
	    }
	    mActivity.showProgressDialog(R.string.ap_access);

	    WifiConfiguration conf = new WifiConfiguration();
	    // WifiConfiguration expects a plain-text SSID inside double quotes, which also lets it
	    // match the quoted SSIDs in the saved list compared below.
	    conf.SSID = "\"" + ssid + "\"";
	    conf.status = WifiConfiguration.Status.ENABLED;
	    conf.hiddenSSID = false;

	    if(nSecurity == AccessPoint.SECURITY_NONE) {
	        Log.d(TAG, "SECURITY_NONE");
	        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

	        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
	        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

	        conf.allowedAuthAlgorithms.clear();

	        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	        
	        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
	        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
	        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	        
	    } else if (nSecurity == AccessPoint.SECURITY_WEP) {
	        Log.d(TAG, "SECURITY_WEP");
	        
	        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
	        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
	        
	        conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
	        conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
	        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
	        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
	        
	        // A quoted WEP key is taken as ASCII text rather than hex digits; slot 0 is both
	        // filled and used for sending.
	        conf.wepKeys[0] = "\"" + passwd + "\"";
	        conf.wepTxKeyIndex = 0;
	    } else if(nSecurity == AccessPoint.SECURITY_PSK) {
	    	Log.d(TAG, "SECURITY_WPA_WPA2_PSK");
	        conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
	        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
	        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
	        
	        
	        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);  
	        
	        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

	        // Quotes mark the passphrase as text, from which the system derives the key.
	        conf.preSharedKey = "\"" + passwd + "\"";
	    }

	    mWifiManager.disconnect();

	    List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
	    
	    if(list != null ) {

	        // Removes every saved entry with the same quoted SSID, so an older profile with
	        // another password does not shadow the new settings.
	        for(WifiConfiguration i : list) {
	            if(i.SSID.equals(conf.SSID)) {
	                Log.d(TAG,"removeNetwork-"+mWifiManager.removeNetwork(i.networkId));
	                
	            }
	        }
	    }
	    
	    mWifiManager.setWifiEnabled(true);
	    // addNetwork returns -1 when the configuration is rejected, and enableNetwork then returns
	    // false.
	    int networkId = mWifiManager.addNetwork(conf);
	    Log.i(TAG,"networkId :" + networkId);
	    // Passing true disables the other saved networks so this one is tried; the result only
	    // says the request was accepted, not that the link is up.
	    boolean bReturn=mWifiManager.enableNetwork(networkId, true);
	    Log.i(TAG,"networkId :" + networkId+", result: "+bReturn);
		return bReturn;
	}
	
	/**
	 * Runs one search off the main thread, bracketed by show and dismiss messages to the main
	 * handler.
	 */
	class AddrSearchThread extends Thread {
		/**
		 * Captured when searchDevice constructs the thread inside its lock, so this thread uses
		 * the finder built just before, even if a later search replaces mAddrFinder.
		 */
		private final AddressFinder mFinder = mAddrFinder;

		@Override
		public void run() {
			Log.d(TAG,"mAddrFinder:"+mFinder+" mMainHandler:"+mMainHandler);
			// Needs mMainHandler set by setMainHandler, because it is passed to the finder and
			// used for both messages.
			mFinder.setMainHandler(mMainHandler);
			mMainHandler.sendEmptyMessage(MainActivity.SHOW_SEARCHING_DIALOG);
			// getPlugIp blocks until discovery ends. The result is stored before
			// DISMISS_PROGRESS_DIALOG, so its handler sees it through getPlugIpAddress.
			mPlugIpAddress = mFinder.getPlugIp();
			mMainHandler.sendEmptyMessage(MainActivity.DISMISS_PROGRESS_DIALOG);
			// After this, stopSearching and setDeviceFinderListener do nothing until the next
			// searchDevice, unless a newer search has already replaced this finder.
			synchronized (MobileApplication.this) {
				if (mAddrFinder == mFinder) mAddrFinder = null;
			}
		}
	}
	
}
