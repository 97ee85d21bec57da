/*
 * Holds IPv4 helpers for the address search. It converts between dotted strings, byte arrays and
 * packed ints; computes the XOR checksum that frames search packets; reads the device's Wi-Fi or
 * interface address; and derives a subnet broadcast address from an address and a prefix length.
 * AddressFinder calls getBroadcastAddress, getIpAsArrayOfByte, calcChecksum, getInt and intToIp.
 * No method keeps state, and getWiFiIp and checkIPClass are instance methods even though they read
 * no fields.
 */
package com.wellevel.cmbmobile.util.addrsearch;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

public class Util {

	/**
	 * Packs four bytes big-endian into an int, reading each as unsigned: {192, 168, 1, 37} gives
	 * 0xC0A80125, which intToIp turns back into 192.168.1.37.
	 */
	public static int getInt(byte[] bt) {
		int temp = 0;
		int bt2[] = new int[4];
		for (int i = 0; i < 4; i++) {
			bt2[i] = (bt[i] < 0) ? bt[i] + 256 : bt[i];
			temp = temp | (bt2[i] << (3 - i) * 8);
		}
		return temp;
	}

	/**
	 * Works like getInt for two bytes: {0x12, 0xF0} gives 0x12F0.
	 */
	public static short getShort(byte[] bt) {
		short temp = 0;
		short bt2[] = new short[2];
		for (int i = 0; i < 2; i++) {
			bt2[i] = (bt[i] < 0) ? (short) (bt[i] + 256) : (short) bt[i];
			temp = (short) ((bt2[i] << (1 - i) * 8) | temp);
		}
		return temp;
	}

	// convert a int value to a String IP address.
	public static String intToIp(int i) {
		// The highest byte becomes the first octet, which reverses getInt's packing.
		return (i >> 24 & 0xFF) + "." + (i >> 16 & 0xFF) + "." + (i >> 8 & 0xFF)
				+ "." + (i & 0xFF);
	}

	// convert a String IP address to a long value.
	public static Long ipToInt(String addr) {
		String[] addrArray = addr.split("\\.");
		long num = 0;
		int i;
		for (i = 0; i < addrArray.length; i++) {
			int power = 3 - i;
			num += ((Integer.parseInt(addrArray[i]) % 256 * Math.pow(256, power)));
		}
		return num;
	}

	/**
	 * XORs the first len bytes; because len is a byte, at most 127 bytes are covered, and a len of
	 * 0 returns 0.
	 */
	public static byte calcChecksum(byte[] msg_ptr, byte len) {
		byte x;
		byte xorResult;
		xorResult = 0;
		for (x = 0; x < len; x++)
			xorResult = (byte) (xorResult ^ msg_ptr[x]);
		return xorResult;
	}

	/**
	 * Reads the lowest byte of the WifiInfo address as the first octet and works up to the highest
	 * byte.
	 */
	public static String getWifiIpAddress(Context context)
			throws UnknownHostException {

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();

		InetAddress inetAddress = InetAddress
				.getByName(String.format(Locale.US, "%d.%d.%d.%d", (ipAddress & 0xff),
						(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
						(ipAddress >> 24 & 0xff)));

		return inetAddress.getHostAddress();
	}

	/**
	 * Walks every interface and keeps the last non-loopback address it sees, which may be IPv6 and
	 * depends on enumeration order; returns an empty string if there is none or if enumeration
	 * throws.
	 */
	public static String getLocalIpAddress() {

		String localIp = "";
		Enumeration<NetworkInterface> en;
        
		try {
			en = NetworkInterface.getNetworkInterfaces();
			
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						localIp = inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
        
		return localIp;
	}

	/**
	 * Formats the address like getWifiIpAddress but without InetAddress, and returns null if
	 * formatting throws.
	 */
	public String getWiFiIp(Context context) {

		String ip = null;

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();

		try {
			ip = String.format(Locale.US, "%d.%d.%d.%d", (ipAddress & 0xff),
					(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
					(ipAddress >> 24 & 0xff));
		} catch (Exception e) {
			ip = null;
		}
		return ip;
	}

	public static String getBroadcastAddress(String ipAddress,
			String maskOption) {
		StringBuffer result_broadcastIP = new StringBuffer("");
		// maskOption must be a prefix from 8 to 30; any other key gives a null mask, and the split
		// below throws.
		String network_Mask = getMaskValue(maskOption);
		String[] ipOctets = ipAddress.split("\\.");
		String[] maskOctets = network_Mask.split("\\.");
		int i = 0;
		StringBuffer sb = new StringBuffer();
		for (i = 0; i < 4; i++) {
			int ipOctet = Integer.parseInt(ipOctets[i]);
			int maskOctet = Integer.parseInt(maskOctets[i]);
			// Bitwise AND
			int subnetOctet = ipOctet & maskOctet;
			sb.append(subnetOctet);
			if (i != 3) {
				sb.append(".");
			}
		}

		int bitstoReplace = checkHostBits(Integer.parseInt(maskOption));

		StringBuffer binarytoReplace = new StringBuffer();
		for (i = 0; i < (bitstoReplace); i++) {
			binarytoReplace.append(1);
		}

		String broadcastAddress[] = sb.toString().split("\\.");

		// hostbits>8 && <=16
		if (bitstoReplace > 8 && bitstoReplace <= 16) {
			String toBinaryforSecondOctet = Integer.toBinaryString(Integer
					.parseInt(broadcastAddress[2]));
			StringBuffer binaryBufferSecondOctet = new StringBuffer(
					toBinaryforSecondOctet);
			int SecondOctetLength = toBinaryforSecondOctet.length();
			if (SecondOctetLength < 8) {
				for (i = 0; i < (8 - SecondOctetLength); i++) {
					binaryBufferSecondOctet.insert(0, "0"); // add
															// 0 in
															// front
				}
			}

			int bitstoReplace_last = 0;
			if (Integer.parseInt(broadcastAddress[3]) == 0) {
				broadcastAddress[3] = "255";
				bitstoReplace_last = bitstoReplace - 8;
			}

			for (i = 0; i < bitstoReplace_last; i++) {
				int index = binaryBufferSecondOctet.length() - 1 - i;
				binaryBufferSecondOctet.setCharAt(index, '1');
			}

			broadcastAddress[2] = Integer.toString(Integer.parseInt(
					binaryBufferSecondOctet.toString(), 2));

			result_broadcastIP = new StringBuffer();
			for (i = 0; i < 4; i++) {
				result_broadcastIP.append(broadcastAddress[i]);
				if (i != 3) {
					result_broadcastIP.append(".");
				}
			}
		}
		// hostbits =<8
		if (bitstoReplace <= 8) {

			// Up to 8 host bits (prefixes 24 to 30) change only the last octet, which is padded to
			// 8 binary digits so its lowest bitstoReplace digits can be set.
			String toBinaryforLastOctet = Integer.toBinaryString(Integer
					.parseInt(broadcastAddress[3]));
			StringBuffer binaryBufferLastOctet = new StringBuffer(
					toBinaryforLastOctet);
			int LastOctetLength = toBinaryforLastOctet.length();
			if (LastOctetLength < 8) {
				for (i = 0; i < (8 - LastOctetLength); i++) {
					binaryBufferLastOctet.insert(0, "0"); // add
															// 0 in
															// front
				}
			}

			int lengthAfterInsert = binaryBufferLastOctet.length();
			for (i = 1; i <= bitstoReplace; i++) { // length=8
				int index = lengthAfterInsert - i;
				binaryBufferLastOctet.setCharAt(index, '1');
			}

			broadcastAddress[3] = Integer.toString(Integer.parseInt(
					binaryBufferLastOctet.toString(), 2));

			result_broadcastIP = new StringBuffer();
			for (i = 0; i < 4; i++) {
				result_broadcastIP.append(broadcastAddress[i]);
				if (i != 3) {
					result_broadcastIP.append(".");
				}
			}

		}

		// Prefixes 8 to 15 leave more than 16 host bits, match neither branch above and return an
		// empty string.
		return result_broadcastIP.toString();
	}

	public static int checkHostBits(int key) {
		int _ipBits = 32; // default bit
		return _ipBits - key;
	}

	/**
	 * Looks only at the first octet: 1 to 126 is A, 128 to 191 is B, and anything else, including
	 * 0, 127 and 192 upward, is C.
	 */
	public String checkIPClass(String subnetID) {
		String[] arr = subnetID.split("\\.");
		int octetRange = Integer.parseInt(arr[0]);
		String IPClass;
		if (octetRange >= 1 && octetRange < 127) {
			IPClass = "A";
		} else if (octetRange > 127 && octetRange < 192) {
			IPClass = "B";
		} else {
			IPClass = "C";
		}
		return IPClass;
	}

	/**
	 * Keys exist only for prefixes 8 to 30, so any other key returns null; the map is rebuilt on
	 * every call.
	 */
	public static String getMaskValue(String key) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("8", "255.0.0.0");
		hm.put("9", "255.128.0.0");
		hm.put("10", "255.192.0.0");
		hm.put("11", "255.224.0.0");
		hm.put("12", "255.240.0.0");
		hm.put("13", "255.248.0.0");
		hm.put("14", "255.252.0.0");
		hm.put("15", "255.254.0.0");
		hm.put("16", "255.255.0.0");
		hm.put("17", "255.255.128.0");
		hm.put("18", "255.255.192.0");
		hm.put("19", "255.255.224.0");
		hm.put("20", "255.255.240.0");
		hm.put("21", "255.255.248.0");
		hm.put("22", "255.255.252.0");
		hm.put("23", "255.255.254.0");
		hm.put("24", "255.255.255.0");

		hm.put("25", "255.255.255.128");
		hm.put("26", "255.255.255.192");
		hm.put("27", "255.255.255.224");
		hm.put("28", "255.255.255.240");
		hm.put("29", "255.255.255.248");
		hm.put("30", "255.255.255.252");
		return hm.get(key);
	}

	/**
	 * Each token is parsed as a short and keeps its low 8 bits, so 192 becomes the byte -64 and
	 * 256 wraps to 0; more than four tokens throw, and fewer leave trailing zeros.
	 */
	public static byte[] getIpAsArrayOfByte(String ipAddress) {
		StringTokenizer st = new StringTokenizer(ipAddress,
				".");
		byte[] ip = new byte[4];
		int i = 0;
		while (st.hasMoreTokens()) {
			ip[i++] = (byte) (Short.parseShort(st.nextToken()) & 0xff);
		}
		return ip;
	}
}
