/*
 * Searches the local /24 subnet for a device by UDP broadcast on port 9789 and returns its
 * address, optionally with a name. The constructor derives the broadcast address from the local
 * IP. getPlugIp blocks its caller for up to 50 rounds; each round starts a PacketReceiver thread,
 * broadcasts one 23-byte request and sleeps 420 ms before checking whether a receiver has stored a
 * reply in mPlugIp. The caller and the receivers share the volatile fields mIsRun and mPlugIp, and
 * clearing mIsRun ends both the round loop and the receivers. Each accepted reply goes to
 * DeviceFinderListener.onFound, exhausting all rounds triggers onTimeOut, and each failed round is
 * posted to the main Handler.
 */
package com.wellevel.cmbmobile.util.addrsearch;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

public class AddressFinder {

	/**
	 * Constant value.
	 */
	public static final int SEND_PACKET_COUNT = 3;

	/**
	 * Values of byte 0 of a search packet: requests carry 0, which sendPacket leaves at its
	 * default, and replies carry 1.
	 */
	private static final byte REQUEST_ADDR_SEARCH = 0;
	private static final byte RESPONSE_ADDR_SEARCH = 1;

	private static final int NETWORK_ADDRESS_RANGE = 24; // class c
	private static final String TAG = AddressFinder.class.getSimpleName();
	private static final int ADDR_SEARCH_PORT = 9789;
	/**
	 * Maximum rounds in getPlugIp; at 420 ms of sleep per round, a search that finds nothing
	 * blocks the caller for over 21 s.
	 */
	private static final int RECONNECTION_TRY_CNT = 50;
	/**
	 * Shared with every PacketReceiver and volatile, so a clear made by getPlugIp or
	 * setStopSearching reaches the receiver threads.
	 */
	private volatile boolean mIsRun;
	private DatagramSocket mSendSock;
	private Handler mMainHandler;

	private DeviceFinderListener mDeviceFinderListener;
	/**
	 * Written by receiver threads and read by getPlugIp; a new search does not reset it, so it
	 * keeps the last accepted reply.
	 */
	private volatile String mPlugIp;
	private String mLocalIpAddress;
	private InetAddress mInetAddress;

	public AddressFinder(String localIp) {

		if (localIp == null || localIp.length() == 0) {
			Log.e(TAG, "AddressFinder() localIp is " + localIp);
		}

		mLocalIpAddress = localIp;
		Log.d(TAG, "Local ip address : " + mLocalIpAddress);

		try {
			mInetAddress = InetAddress.getByName(Util.getBroadcastAddress(
					mLocalIpAddress, String.valueOf(NETWORK_ADDRESS_RANGE)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStopSearching() {
		Log.d(TAG, "setStopSearching()");
		mIsRun = false;
	}

	public void setMainHandler(Handler handler) {
		mMainHandler = handler;
	}

	public void setDeviceFinderListerner(DeviceFinderListener listener) {
		Log.d(TAG, "setDeviceFinderListerner()");
		mDeviceFinderListener = listener;
	}

	public String getPlugIp() {
		int mRetryCount = 0;
		// Must be true before the first receiver starts, because each receiver loops only while it
		// holds.
		mIsRun = true;

		while (mIsRun && mRetryCount < RECONNECTION_TRY_CNT) {
			Log.d(TAG, "getPlugIp(), mRetryCount:" + mRetryCount);
			PacketReceiver packetReceiver = new PacketReceiver();
			packetReceiver.start();
			// There is no join, so the fixed sleep below is the only wait for a reply in this
			// round.
			sendPacket(mLocalIpAddress);

			try {
				Log.d(TAG, "getPlugIp() waiting packet");
				Thread.sleep(3 * 140);
			} catch (InterruptedException e) {
				Log.e(TAG, e.getMessage());
			}

			Log.d(TAG, "getPlugIp() join finished");

			if (mPlugIp != null) {
				Log.d(TAG, "mPlugIp is found.:" + mPlugIp);
				break;
			} else {
				Log.d(TAG, "mPlugIp is null. search again.");
				++mRetryCount;
				// setMainHandler must have been called by now; arg1 is the number of failed rounds
				// so far, from 1 to 50.
				Message msg = mMainHandler.obtainMessage();
				msg.what = 3;
				msg.arg1 = mRetryCount;
				mMainHandler.sendMessage(msg);
			}
		}

		// Ends the receivers once their current wait is over.
		mIsRun = false;
		// True only when every round failed; a search stopped early by setStopSearching returns
		// mPlugIp without calling onTimeOut.
		if (mRetryCount >= RECONNECTION_TRY_CNT) {
			if (mDeviceFinderListener != null) {
				mDeviceFinderListener.onTimeOut();
			} else {
				Log.d(TAG, "time out, but no listener");
			}
		}
		return mPlugIp;
	}

	/**
	 * Each call opens its own broadcast socket and sends one 23-byte request: byte 0 is 0, bytes 1
	 * to 4 hold the local IPv4 address, bytes 5 to 21 stay zero, and byte 22 is the XOR of bytes 0
	 * to 21.
	 */
	private void sendPacket(String localIpAddress) {
		if (localIpAddress == null || localIpAddress.length() == 0
				|| localIpAddress.equals("0.0.0.0")) {
			Log.e(TAG, "sendPacket() ipAddr:" + localIpAddress);
			return;
		}

		Log.d(TAG, "sendPacket() localIpAddress:" + localIpAddress);
		try {
			mSendSock = new DatagramSocket();
			mSendSock.setBroadcast(true);

			byte[] addr = Util.getIpAsArrayOfByte(localIpAddress);
			byte[] packetToSend = new byte[23];
			packetToSend[1] = (byte) (addr[0] & 0xFF);
			packetToSend[2] = (byte) (addr[1] & 0xFF);
			packetToSend[3] = (byte) (addr[2] & 0xFF);
			packetToSend[4] = (byte) (addr[3] & 0xFF);

			byte[] temp = new byte[22];
			temp[1] = (byte) (addr[0] & 0xFF);
			temp[2] = (byte) (addr[1] & 0xFF);
			temp[3] = (byte) (addr[2] & 0xFF);
			temp[4] = (byte) (addr[3] & 0xFF);
			packetToSend[22] = Util.calcChecksum(temp, (byte) 22);

			DatagramPacket sendPacket = new DatagramPacket(packetToSend,
					packetToSend.length);
			try {
				// The destination is the subnet broadcast address on the same port that the
				// receivers bind.
				mSendSock.connect(mInetAddress, ADDR_SEARCH_PORT);
				mSendSock.send(sendPacket);
			} catch (IOException e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mSendSock != null) {
				mSendSock.close();
				mSendSock = null;
			}
		}
	}

	public InetAddress getmInetAddress() {
		return mInetAddress;
	}

	/**
	 * Packet Receiver Thread.
	 */
	private class PacketReceiver extends Thread {
		@Override
		public void run() {
			byte[] recvBuffer = null;
			DatagramSocket recvSock = null;
			try {
				// The socket is created unbound so that setReuseAddress takes effect before bind;
				// this lets receivers from successive rounds share port 9789.
				recvSock = new DatagramSocket(null);
				// A receiver lives while packets arrive and the search runs, and ends after 1 s
				// with none, so it outlasts its round and overlaps the next round's receiver.
				recvSock.setSoTimeout(1000);
				recvSock.setReuseAddress(true);
				recvSock.bind(new InetSocketAddress(ADDR_SEARCH_PORT));

				while (mIsRun) {
					// A fresh, zeroed buffer is used on each pass, so the bytes past the end of a
					// short datagram read as 0 and never hold data from an earlier packet.
					recvBuffer = new byte[23];
					DatagramPacket recvPacket = new DatagramPacket(recvBuffer,
							recvBuffer.length);
					recvSock.receive(recvPacket);

					byte[] temp = new byte[] { recvPacket.getData()[0],
							recvPacket.getData()[1], recvPacket.getData()[2],
							recvPacket.getData()[3], recvPacket.getData()[4],
							recvPacket.getData()[5], recvPacket.getData()[6],
							recvPacket.getData()[7], recvPacket.getData()[8],
							recvPacket.getData()[9], recvPacket.getData()[10],
							recvPacket.getData()[11], recvPacket.getData()[12],
							recvPacket.getData()[13], recvPacket.getData()[14],
							recvPacket.getData()[15], recvPacket.getData()[16],
							recvPacket.getData()[17], recvPacket.getData()[18],
							recvPacket.getData()[19], recvPacket.getData()[20],
							recvPacket.getData()[21] };
					// A packet is kept only if byte 22 equals the XOR of bytes 0 to 21 and byte 0
					// is not the request type, which drops requests such as the ones sendPacket
					// broadcasts.
					byte checksum = Util.calcChecksum(temp, (byte) 22);

					if (checksum == recvPacket.getData()[22]
							&& recvPacket.getData()[0] != REQUEST_ADDR_SEARCH) {
						if (recvPacket.getData()[0] == RESPONSE_ADDR_SEARCH) {
							byte[] tempAddr = new byte[4];
							System.arraycopy(recvPacket.getData(), 1, tempAddr,
									0, 4);
							Log.d(TAG,
									"plug ip address accepted : <ip address : "
											+ Util.intToIp(Util.getInt(tempAddr))
											+ ">");

							byte stbNameLength;
							stbNameLength = recvPacket.getData()[5];
							Log.d(TAG, "stbNameLength is : " + stbNameLength);
							for (int i = 6; i <= 21; i++) {
								Log.d(TAG, "For index = " + i);
								Log.d(TAG, "packet.getData is : "
										+ recvPacket.getData()[i]);
							}
							if (stbNameLength > 0 && stbNameLength < 16) {
								String stbName = "";
								for (int i = 0; i < stbNameLength; i++) {
									stbName += (char) recvPacket.getData()[i + 6];
								}
								Log.d(TAG, "stbName is : " + stbName);
								mPlugIp = Util.intToIp(Util.getInt(tempAddr))
										+ " : " + stbName;

							} else {
								mPlugIp = Util.intToIp(Util.getInt(tempAddr));
							}
							// Runs on this receiver thread, not the main thread, once for each
							// accepted reply, and needs a listener to be set; later replies
							// overwrite mPlugIp.
							mDeviceFinderListener.onFound(mPlugIp);
						} else {
							Log.d(TAG, "this protocol is not supported : <packet type : "
									+ recvPacket.getData()[0] + ">");
						}

						if (mPlugIp == null) {
							Log.e(TAG, "Can't find plug ip address");
						}
					}
				}
			} catch (SocketTimeoutException e) {
				Log.e(TAG,
						"Receive socket timeout occurred. Retry to wait a packet from a Plug");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (recvSock != null) {
					recvSock.close();
				}
			}
		}
	}
}
