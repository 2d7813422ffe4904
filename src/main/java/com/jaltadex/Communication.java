/*
 * Owns one UDP socket on Constant.Port that both sends 64-byte commands, by broadcast or to one
 * address, and receives on a background loop. Received packets must be exactly 64 bytes starting
 * 0x88 0x00; code 0x17 replies become DeviceModel entries in Constant.DeviceList while
 * Constant.ReceiveSearch is set, with name and icon taken from MainActivity.mDbHelper. Any other
 * valid packet is left in MyProtocol.ReceiveInfo for other code to read. If socket creation fails,
 * ds stays null and later sends or receives cannot work.
 */
package com.jaltadex;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.adapter.DeviceModel;
import com.garmenex.MainActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class Communication {

	private String TAG = "Communication";
	Activity activity;
	private DatagramSocket ds = null;
	private DatagramPacket dpReceive = null;
	private Thread ReceiveThread;

	public Communication() {

		try {

			// The socket is created unbound so that address reuse can be switched on before
			// binding, which is when it takes effect.
			ds = new DatagramSocket(null);
			ds.setReuseAddress(true);
			ds.bind(new InetSocketAddress(Constant.Port));
			// receive then throws after 60 seconds of silence; the loop logs it and waits again.
			ds.setSoTimeout(60000);// 接收超时时间
		} catch (SocketException e1) {
			Log.e(TAG, "建立SOCKET出现异常");
			e1.printStackTrace();
		}

	}

	/** 开启接收线程 */
	public void StartReceive() {
		ReceiveThread = new Thread(new Receive());
		ReceiveThread.start();
		Log.i(TAG, "接收线程已经启动");
	}

	public class Receive extends Thread {

		@Override
		public void run() {
			String pcAddress;
			// 创建一个缓冲区大小为64的byte 数组
			byte[] buf = new byte[64];
			// One 64-byte packet object is reused for every receive, so longer datagrams are cut
			// to 64 bytes.
			dpReceive = new DatagramPacket(buf, buf.length);

			while (true) {
				try {
					ds.receive(dpReceive); // 接收
					pcAddress = dpReceive.getAddress().toString();
					// Drops the leading slash that InetAddress.toString puts before the numeric
					// address.
					pcAddress = pcAddress.substring(1, pcAddress.length());
				} catch (Exception e) {
					Log.w(TAG, "接收超时");
					continue;
				}

				byte[] tempAll = dpReceive.getData(); // 缓冲区中的数据
				// Only the bytes actually received are copied, since the shared buffer may still
				// hold bytes from an earlier, longer packet.
				byte[] temp = new byte[dpReceive.getLength()];
				System.arraycopy(tempAll, 0, temp, 0, dpReceive.getLength());
				Log.w(TAG, "收到指令:" + pcAddress);

				/** 解析 */
				if (CheckReceive(temp)) {

					// Offset 2 carries the command code; 0x17 is treated as a search reply and
					// logged codes come from offset 4.
					if (temp[2] == 0x17) {

						if (Constant.ReceiveSearch) {
							String _mac = Common.GetMacFromSearch(temp);
							Log.i(TAG, "搜索到新主机" + _mac);
							
							// A MAC already in the list is skipped, so repeated replies from one
							// host add a single device.
							if (!Constant.DeviceMacListTemp.contains(_mac)) {

								Constant.DeviceMacListTemp.add(_mac);
								DeviceModel _device = new DeviceModel();
								_device.setIP(pcAddress);
								_device.setMac(_mac);
								Cursor _cursor = MainActivity.mDbHelper.GetDeviceData(_mac);
								// A MAC with no stored row gets its MAC as name and icon 0 and is
								// saved; otherwise name and icon come from the cursor's row.
								if(_cursor.getCount() == 0){
									_device.setName(_mac);
									_device.setIcon(0);
									MainActivity.mDbHelper.AddDevice(_mac);
								}else{
									
									_device.setName(_cursor.getString(_cursor.getColumnIndex("Name")));
									_device.setIcon(_cursor.getInt(_cursor.getColumnIndex("Icon")));									
								}
								_cursor.close();
								Constant.DeviceList.add(_device);
								
							}
						}

					} else {
						Log.w(TAG, "指令:" + temp[2] + "代码：" + (temp[4]&0xFF)
								+ "mac:" + Common.GetMac(temp));
						Log.w(TAG, "完整指令:" + Common.printHexString(temp));

						// Each new valid non-search packet replaces the previous one here.
						MyProtocol.ReceiveInfo = temp;
					}
				}
			}
		}
	}

	private boolean CheckReceive(byte[] buf) {

		boolean result = false;
		if (buf.length != 64)
			Log.w(TAG, "指令长度有误");
		else if (buf[0] != (byte) 0x88 || buf[1] != 0x00)
			Log.w(TAG, "指令头有误");
		else
			result = true;

		return result;
	}

	/**
	 * 广播消息
	 * 
	 * @param data
	 *            发送数据
	 */
	public boolean SendBroadcast(byte[] data) {

		DatagramPacket dpSend;
		try {
			// Exactly 64 bytes are sent, so data shorter than that makes the DatagramPacket
			// constructor throw IllegalArgumentException, which is not caught; the target comes
			// from the timercontroller.broadcast system property, defaulting to 255.255.255.255.
			dpSend = new DatagramPacket(data, 64,
					InetAddress.getByName(System.getProperty("timercontroller.broadcast",
							"255.255.255.255")), Constant.Port);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return false;
		}
		try {
			ds.send(dpSend);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		Log.i(TAG, "发送广播成功");
		Log.i(TAG, "完整指令:" + Common.printHexString(data));
		return true;
	}

	/**
	 * 发送消息
	 * 
	 * @param data
	 *            发送数据
	 */
	public boolean SendData(byte[] data, String IP) {

		DatagramPacket dpSend;
		try {
			// IP may be a numeric address or a name to resolve; failure to resolve or send returns
			// false.
			dpSend = new DatagramPacket(data, 64,
					InetAddress.getByName(IP), Constant.Port);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return false;
		}
		try {
			ds.send(dpSend);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		Log.i(TAG, "发送指令成功:" + IP + "/指令号:" + data[2] + "(十进制)");
		Log.i(TAG, "完整指令:" + Common.printHexString(data));
		return true;
	}

}
