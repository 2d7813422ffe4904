/*
 * Builds fixed 64-byte command frames for a networked device, sends them through a shared
 * Communication instance and, for most commands, waits for a matching reply. Frames start with
 * 0x55 0xAA and carry a command byte at index 2, a subcommand at 3, a payload length at 5 and a
 * payload from 6 when used, the device MAC text from 49 and a checksum at 61. The target IP and
 * MAC are looked up in Constant.DeviceList by index. Acknowledged commands send up to ReSendTimes
 * times, each followed by ReceiveData polling ReceiveInfo for a reply with the same MAC and
 * function code. Search and preview send on new threads without waiting.
 */
package com.jaltadex;

/**
 * 
 * 通信协议
 * 
 */
public class MyProtocol {
	public static String TAG = "MyProtocol";

	/**
	 * Set by StartReceiver, which every sending method calls first, so c is non-null before any
	 * send.
	 */
	public static Communication c;

	/**
	 * Only the first call creates c and starts its receiving side; later calls do nothing.
	 */
	private static void StartReceiver() {
		if (c == null) {
			c = new Communication();
			c.StartReceive();
		}
	}
	
	/*************************** 数据接收 *************************************/
	/** 接收到的数据 */
	public static byte[] ReceiveInfo = null;

	/** 数据缓存 */
	private static final int MAX_BUFF = 64;

	/** 接收超时（按毫秒计算） */
	private static final int RecTimeOut = 1000;

	/** 次数：帧重发 */
	public static final int ReSendTimes = 3;

	/*************************** 创建数据帧 *************************************/
	/**
	 * 获取校验值
	 * 
	 * @param Data
	 *            传送过来的数据帧
	 * @return
	 */
	private static byte GetDataChecksum(byte[] Data) {
		// Wrapping byte sum of indexes 0 to 48 (MAX_BUFF - 15 = 49 bytes), so the MAC at 49 and
		// the checksum slot at 61 are not covered. For example, if the only nonzero bytes in that
		// range are 0x55, 0xAA and 0x02, the sum 0x101 is stored as 0x01.
		byte check = Data[0];
		int DataLen = MAX_BUFF - 15;
		for (int i = 1; i < DataLen; i++) {
			check = (byte) (check + Data[i]);
		}
		return check;
	}
	
	/*************************** 创建数据帧 *************************************/
	/**
	 * 搜索设备
	 */
	public static void SearchDevice() {
		// Broadcasts the same frame twice, spaced by Constant.SendInterval, on a new thread; it
		// waits for no reply here.
		StartReceiver();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = new byte[MAX_BUFF];
				data[0] = (byte) 0x55;
				data[1] = (byte) 0xAA;
				data[2] = (byte) 0x17;
				data[5] = (byte) 0x03;
				data[6] = (byte) 0xdd;
				data[7] = (byte) 0xee;
				data[8] = (byte) 0xff;// 特定帧头信息
				// The checksum is computed last because it covers the bytes set above.
				data[MAX_BUFF - 3] = GetDataChecksum(data);
				c.SendBroadcast(data);
				Common.Delay(Constant.SendInterval);
				c.SendBroadcast(data);
			}
		});
		t.start();
	}
	
	/**
	 * 开始预览
	 * 
	 * @param index
	 *            设备索引
	 * @param name
	 *            模式名称
	 */
	public static void StartPreview(final int index, final String name) {
		// The device entry is read on the worker thread, so DeviceList is consulted when the
		// thread runs rather than at call time. The frame is sent twice and is not acknowledged.
		StartReceiver();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// getBytes uses the platform default charset, so the length at index 5 counts
				// bytes, which can exceed the character count for non-ASCII names.
				byte[] _name = name.getBytes();
				byte[] _mac = Constant.DeviceList.get(index).getMac()
						.getBytes();
				String _dstIP = Constant.DeviceList.get(index).getIP();
				byte[] data = new byte[MAX_BUFF];
				data[0] = (byte) 0x55;
				data[1] = (byte) 0xAA;
				data[2] = (byte) 0x06;
				data[3] = (byte) 0x01;
				data[5] = (byte) _name.length;
				System.arraycopy(_name, 0, data, 6, _name.length);
				System.arraycopy(_mac, 0, data, 49, _mac.length);
				data[MAX_BUFF - 3] = GetDataChecksum(data);
				c.SendData(data, _dstIP);
				Common.Delay(Constant.SendInterval);
				c.SendData(data, _dstIP);
			}
		});
		t.start();
	}

	/**
	 * 预览过程数据处理
	 * 
	 * @param index
	 *            设备索引
	 * @param channel
	 *            通道数据
	 */
	public static void PreviewProcess(final int index, final byte[] channel) {
		// Sends one channel-values frame (subcommand 0x02) to the device, with the array length at
		// index 5, and returns without waiting.
		StartReceiver();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] _mac = Constant.DeviceList.get(index).getMac()
						.getBytes();
				String _dstIP = Constant.DeviceList.get(index).getIP();

				byte[] data = new byte[MAX_BUFF];
				data[0] = (byte) 0x55;
				data[1] = (byte) 0xAA;
				data[2] = (byte) 0x06;
				data[3] = (byte) 0x02;
				data[5] = (byte) channel.length;
				System.arraycopy(channel, 0, data, 6, channel.length);
				System.arraycopy(_mac, 0, data, 49, _mac.length);
				data[MAX_BUFF - 3] = GetDataChecksum(data);
				c.SendData(data, _dstIP);
			}
		});
		t.start();
	}
	
	/**
	 * 停止预览进程
	 * 
	 * @param DeviceIndex
	 *            设备索引
	 */
	public static boolean StopProcess(int DeviceIndex) {
		// Runs on the caller's thread and blocks through up to ReSendTimes sends, each followed by
		// a full ReceiveData wait. Returns true on the first reply with code 0x83.
		StartReceiver();
		byte[] _mac = Constant.DeviceList.get(DeviceIndex).getMac()
				.getBytes();
		String _dstIP = Constant.DeviceList.get(DeviceIndex).getIP();

		byte[] data = new byte[MAX_BUFF];
		data[0] = (byte) 0x55;
		data[1] = (byte) 0xAA;
		data[2] = (byte) 0x03;
		data[3] = (byte) 0x08;
		System.arraycopy(_mac, 0, data, 49, _mac.length);
		data[MAX_BUFF - 3] = GetDataChecksum(data);

		boolean Checked = false;
		byte ObjectCode = (byte) 0x83;
		int j = 0;
		// Resends only while no acknowledgement has matched, so at most ReSendTimes frames go out.
		while (j < ReSendTimes && !Checked) {
			c.SendData(data, _dstIP);
			Checked = ReceiveData(ObjectCode, Constant.DeviceList.get(DeviceIndex).getMac());
			j++;
		}
		return Checked;
	}

	/**
	 * 停止所有进程（预览、下载）
	 * 
	 * @param DeviceIndex
	 *            设备索引
	 */
	public static boolean StopAllProcess(int DeviceIndex) {
		// Same send and acknowledge cycle as StopProcess, with command 0x04 and subcommand 0x0a,
		// and expects reply code 0x91.
		StartReceiver();
		byte[] _mac = Constant.DeviceList.get(DeviceIndex).getMac()
				.getBytes();
		String _dstIP = Constant.DeviceList.get(DeviceIndex).getIP();
		
		byte[] data = new byte[MAX_BUFF];
		data[0] = (byte) 0x55;
		data[1] = (byte) 0xAA;
		data[2] = (byte) 0x04;
		data[3] = (byte) 0x0a;
		System.arraycopy(_mac, 0, data, 49, _mac.length);
		data[MAX_BUFF - 3] = GetDataChecksum(data);

		boolean Checked = false;
		byte ObjectCode = (byte) 0x91;
		int j = 0;
		while (j < ReSendTimes && !Checked) {
			c.SendData(data, _dstIP);
			Checked = ReceiveData(ObjectCode, Constant.DeviceList.get(DeviceIndex).getMac());
			j++;
		}

		return Checked;
	}

	/**
	 * 时间同步
	 * 
	 * @param DeviceIndex
	 *            设备索引
	 */
	public static boolean TimeSync(int DeviceIndex) {
		StartReceiver();
		byte[] _mac = Constant.DeviceList.get(DeviceIndex).getMac()
				.getBytes();
		String _dstIP = Constant.DeviceList.get(DeviceIndex).getIP();
		// The payload is whatever Common.GetTimeArray returns, and its length goes to index 5; the
		// reply code expected is 0x85.
		byte[] _time = Common.GetTimeArray();

		byte[] data = new byte[MAX_BUFF];
		data[0] = (byte) 0x55;
		data[1] = (byte) 0xAA;
		data[2] = (byte) 0x02;
		data[5] = (byte) _time.length;
		System.arraycopy(_time, 0, data, 6, _time.length);
		System.arraycopy(_mac, 0, data, 49, _mac.length);
		data[MAX_BUFF - 3] = GetDataChecksum(data);

		boolean Checked = false;
		byte ObjectCode = (byte) 0x85;
		int j = 0;
		while (j < ReSendTimes && !Checked) {
			c.SendData(data, _dstIP);
			Checked = ReceiveData(ObjectCode, Constant.DeviceList.get(DeviceIndex).getMac());
			j++;
		}

		return Checked;
	}

	/**
	 * 擦除模式
	 * 
	 * @param DeviceIndex
	 *            设备索引
	 */
	public static boolean ClearMode(int DeviceIndex) {
		StartReceiver();
		byte[] _mac = Constant.DeviceList.get(DeviceIndex).getMac()
				.getBytes();
		String _dstIP = Constant.DeviceList.get(DeviceIndex).getIP();

		byte[] data = new byte[MAX_BUFF];
		data[0] = (byte) 0x55;
		data[1] = (byte) 0xAA;
		data[2] = (byte) 0x05;
		data[3] = (byte) 0xFE;
		System.arraycopy(_mac, 0, data, 49, _mac.length);
		data[MAX_BUFF - 3] = GetDataChecksum(data);

		boolean Checked = false;
		// Success requires a reply with code 0x82 from the same MAC.
		byte ObjectCode = (byte) 0x82;
		int j = 0;
		while (j < ReSendTimes && !Checked) {
			c.SendData(data, _dstIP);
			Checked = ReceiveData(ObjectCode, Constant.DeviceList.get(DeviceIndex).getMac());
			j++;
		}

		return Checked;
	}

	/**
	 * 开始下载
	 * 
	 * @param DeviceIndex
	 *            设备索引
	 * @param ModeName
	 *            模式名称
	 * @param ModeIndex
	 *            模式索引
	 */
	public static boolean StartDownload(int DeviceIndex, String ModeName,
			int ModeIndex) {
		StartReceiver();
		byte[] _name = ModeName.getBytes();
		byte[] _mac = Constant.DeviceList.get(DeviceIndex).getMac()
				.getBytes();
		String _dstIP = Constant.DeviceList.get(DeviceIndex).getIP();

		byte[] data = new byte[MAX_BUFF];
		data[0] = (byte) 0x55;
		data[1] = (byte) 0xAA;
		data[2] = (byte) 0x01;
		data[3] = (byte) 0x01;
		data[5] = (byte) _name.length;
		// The mode index is truncated to one byte before the name, which starts at 7, while the
		// length at 5 counts the name bytes only; the expected reply code is 0x80.
		data[6] = (byte) ModeIndex;
		System.arraycopy(_name, 0, data, 7, _name.length);
		System.arraycopy(_mac, 0, data, 49, _mac.length);
		data[MAX_BUFF - 3] = GetDataChecksum(data);

		boolean Checked = false;
		byte ObjectCode = (byte) 0x80;
		int j = 0;
		while (j < ReSendTimes && !Checked) {
			c.SendData(data, _dstIP);
			Checked = ReceiveData(ObjectCode,Constant.DeviceList.get(DeviceIndex).getMac());
			j++;
		}

		return Checked;
	}

	/**
	 * 下载过程数据处理
	 * 
	 * @param DeviceIndex
	 *            设备索引
	 * @param Data
	 *            数据
	 * @param TimeNum
	 *            时间序号（按每半小时计算）
	 */
	public static boolean DownloadProcess(int DeviceIndex, byte[] Data,
			int TimeNum) {
		StartReceiver();
		byte[] _mac = Constant.DeviceList.get(DeviceIndex).getMac()
				.getBytes();
		String _dstIP = Constant.DeviceList.get(DeviceIndex).getIP();

		byte[] data = new byte[MAX_BUFF];
		data[0] = (byte) 0x55;
		data[1] = (byte) 0xAA;
		data[2] = (byte) 0x01;
		data[3] = (byte) 0x02;
		// The length is fixed at 8 and the slot fields come first. For TimeNum 5, byte 6 is 5,
		// byte 7 is 2 and byte 8 is 0x1e (30), which with half-hour numbering means slot 5 starts
		// at 2:30.
		data[5] = (byte) 0x08;
		data[6] = (byte) TimeNum;
		data[7] = (byte) (TimeNum / 2);
		data[8] = (TimeNum % 2) == 1 ? (byte) 0x1e : (byte) 0x00;
		System.arraycopy(Data, 0, data, 9, Data.length);
		System.arraycopy(_mac, 0, data, 49, _mac.length);
		data[MAX_BUFF - 3] = GetDataChecksum(data);

		boolean Checked = false;
		byte ObjectCode = (byte) 0x81;
		int j = 0;
		while (j < ReSendTimes && !Checked) {
			// Clearing before each send keeps a reply left over from an earlier frame from being
			// matched.
			ReceiveInfo = null;
			c.SendData(data, _dstIP);
			Checked = ReceiveData(ObjectCode,Constant.DeviceList.get(DeviceIndex).getMac());
			j++;
		}

		return Checked;
	}
	
	/**
	 * 路由信息下载
	 * 
	 * @param DeviceIndex
	 *            设备索引
	 * @param WifiType
	 *            类型（设置类型、SSID、PassWord、Rule(连接方式)、Encryption(密钥类型)、IsOpen(是否公开))
	 * @param WifiData
	 *            数据 return 是否成功
	 */
	public static boolean SetWifi(int DeviceIndex, int WifiType, String WifiData,
			int Encryption, int Authentication) {
		byte ObjectCode;
		// Each WifiType expects its own reply code: 1 expects 0x70, 2 expects 0x72, and any other
		// value expects 0x74.
		switch (WifiType) {
		case 1:
			ObjectCode = 0x70;
			break;
		case 2:
			ObjectCode = 0x72;
			break;
		default:
			ObjectCode = 0x74;
			break;
		}

		StartReceiver();
		byte[] _mac = Constant.DeviceList.get(DeviceIndex).getMac()
				.getBytes();
		String _dstIP = Constant.DeviceList.get(DeviceIndex).getIP();

		byte[] _wifiData = WifiData.getBytes();
		byte[] data = new byte[MAX_BUFF];
		data[0] = (byte) 0x55;
		data[1] = (byte) 0xAA;
		data[2] = (byte) 0x18;
		data[5] = (byte) _wifiData.length;
		data[6] = (byte) WifiType;
		System.arraycopy(_wifiData, 0, data, 7, _wifiData.length);
		// Encryption and Authentication are only sent with type 1, at fixed offsets 39 and 40
		// after the data field.
		if (WifiType == 1) {
			data[39] = (byte) Encryption;
			data[40] = (byte) Authentication;
		}
		System.arraycopy(_mac, 0, data, 49, _mac.length);

		data[MAX_BUFF - 3] = GetDataChecksum(data);
		boolean Checked = false;
		int j = 0;
		while (j < ReSendTimes && !Checked) {
			ReceiveInfo = null;
			c.SendData(data, _dstIP);
			Checked = ReceiveData(ObjectCode, Constant.DeviceList.get(DeviceIndex).getMac());
			j++;
		}
		return Checked;
	}

	/**
	 * 数据接收
	 * 
	 * @param ObjectCode
	 *            功能码
	 * @return Checked 是否成功 return
	 */
	private static boolean ReceiveData(byte ObjectCode, String Mac) {
		boolean Checked = false;

		// Polls up to RecTimeOut times, with Common.Delay(1) after each poll that does not match,
		// and returns false if no matching frame appears.
		int j = RecTimeOut;
		while (j > 0) {
			if (ReceiveInfo != null) {
				// A reply counts only if it starts with 0x88 0x00, its MAC from Common.GetMac
				// equals the target, it is exactly 64 bytes long and byte 4 equals the expected
				// code.
				if (ReceiveInfo[0] == (byte) 0x88
						&& ReceiveInfo[1] == (byte) 0x00) {
					String _mac = Common.GetMac(ReceiveInfo);
					if (_mac.equals(Mac)) {
						if (ReceiveInfo.length == MAX_BUFF) {
							// Both sides are sign-extended bytes, so a code such as 0x83 compares
							// as -125 against -125 and still matches.
							int ObjCode = ReceiveInfo[4];
							if (ObjCode == ObjectCode) {
								Checked = true;
								// The matched reply is consumed so that the next wait cannot
								// accept it again.
								ReceiveInfo = null;
								break;
							}
						}
					}
				}
			}
			j--;
			Common.Delay(1);
		}
		return Checked;
	}
}
