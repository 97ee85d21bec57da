/*
 * Sends fixed-size binary event messages to one server over UDP. setServerIp sets the destination.
 * sendUDP writes five fields into a shared buffer on a new thread, sends them as one datagram and
 * waits for that thread to end, so each call blocks its caller until the send is done.
 * sendEventMessage is a shortcut that fills fixed values for key events.
 */
package com.wellevel.cmbmobile.util;

import android.util.Log;

import com.wellevel.cmbmobile.MobileApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class UdpManager {
	public static final String TAG = UdpManager.class.getSimpleName();
	
	DatagramSocket socket = null;
	DatagramPacket out = null;
	InetAddress serverInet = null;
	final int port = 5705;//서버와 동일해야 한다.

	MobileApplication mApp;

	public UdpManager() {
		
		try {
			socket = new DatagramSocket();
		} catch (Exception e) {
			Log.e(TAG, "Exception happened" + e.toString());
			e.printStackTrace();
		}
			
	}
	
	public void setServerIp(String dst_ip) {
	
		try {
			Log.d(TAG, "setServerIp: "+dst_ip);
			// If resolution fails, serverInet keeps its previous value, which is null before any
			// success.
			serverInet = InetAddress.getByName(dst_ip);
		} catch (UnknownHostException e1) {
			Log.e(TAG, "Exception happened" + e1.toString());
			e1.printStackTrace();
		}
	}
	
	public boolean checkServerIp() {
		if(serverInet == null)
			return false;
		else
			return true;
	}

	/**
	 * Every send thread shares this buffer. It is reset after each attempt, so each datagram holds
	 * exactly one message.
	 */
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();
	private DataOutputStream dos = new DataOutputStream(baos);
	
	public boolean sendEventMessage(short eventCode) {
		return sendUDP((short)1, (short)11, (short)1, eventCode, 0);
	}
	
	public boolean sendUDP(short dev_type, short drag, short event_type, short event_code, int event_value) {
		// join blocks until the send thread ends. Errors inside the thread are only logged, so
		// true means the thread finished, not that the packet was delivered.
		Thread sendtd = new Thread(new sendThread(dev_type, drag, event_type, event_code, event_value));
		sendtd.start();
		try {
			sendtd.join();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	private class sendThread implements Runnable{
		
		short event_type, event_code, dev_type, drag;
		int event_value;
		public sendThread(short dev_type, short drag, short event_type, short event_code, int event_value) {
			
			this.dev_type = dev_type;
			this.drag = drag;
			this.event_type = event_type;
			this.event_code = event_code;
			this.event_value = event_value;
			
		}
		
		@Override
		public void run() {
			try {
				
					dos.writeShort(dev_type);
					dos.writeShort(drag);   //drag..
					dos.writeShort(event_type);
					dos.writeShort(event_code);
					dos.writeInt(event_value);
				
					// The packet is 12 big-endian bytes: dev_type, drag, event_type and event_code
					// as 2 bytes each, then event_value as 4 bytes.
					socket.send(new DatagramPacket(baos.toByteArray(), baos.toByteArray().length, serverInet, port));
					dos.flush();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} finally {
					// one message per packet, even when sending failed
					baos.reset();
				}
			
		}
		
	}

}
