package com.wellevel.cmbmobile.epg;

/**
 * JNI interface for the "libmobileclient.so" native library.
 */
public class MobileClient {

	/**
	 * Load CMB handmobile socket lib
	 */
	static {
		// Runs once, when the class is first loaded. Every native method below depends on it, and
		// a missing library fails here with UnsatisfiedLinkError rather than at the first call.
		System.loadLibrary("mobileclient");
	}

	/**
	 * <FUNCTION> Connect to STB <p>
	 * @param ipaddr IP address of STB
	 * @param mac MAC address
	 * @param serviceType service type
	 * @return int 0:connection success, others:error <p>
	 */

	public native int Connect(String ipaddr, String mac, int serviceType);

	/**
	 * <FUNCTION> Disconnect from STB <p>
	 * @return int 0:disconnected, others:error <p>
	 */
	public native int Disconnect();

	
	/**
	 * <FUNCTION> Request Retransmission start to STB <p>
	 * @param segDur Segment duration
	 * @param serviceType service type
	 * @return int 0:success, others:fail <p>
	 */
	public native int RequestRetransmission(int segDur, int serviceType);
	
	
	/**
	 * <FUNCTION> Stop Segmentation to STB<p>
	 * @return int 0:success, others:fail <p>
	 */
	public native int StopSegmentation();
}
