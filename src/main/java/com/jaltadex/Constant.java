package com.jaltadex;

import com.adapter.DeviceModel;
import com.example.timercontroller.R;

import java.util.ArrayList;

/**
 * Holds the shared port, send interval, search flags, device lists and icon tables that the rest
 * of the program reads and writes as static state.
 */
public class Constant {

	/** 端口 */
	public final static int Port = 5000;

	// 发送间隔
	public final static int SendInterval = 300;

	/** 是否处理搜索应答 */
	public static boolean ReceiveSearch = false;

	/** 正在加载 */
	public static boolean LoadSearch = true;

	/**
	 * Filled by Communication's receive thread from search replies, one entry per new MAC.
	 */
	public static ArrayList<DeviceModel> DeviceList = new ArrayList<DeviceModel>();

	/**
	 * MACs already added to DeviceList, checked before each add so a host is listed once.
	 */
	public static ArrayList<String> DeviceMacListTemp = new ArrayList<String>();
	
	public static final boolean Debug = true;

	// 情景图标集
	public final static int[] ModeIconList = { R.drawable.mode_0,
			R.drawable.mode_1, R.drawable.mode_2, R.drawable.mode_3,
			R.drawable.mode_4, R.drawable.mode_5, R.drawable.mode_6,
			R.drawable.mode_7, R.drawable.mode_8, R.drawable.mode_9 };

	// 设备图标集
	public final static int[] DeviceIconList = { R.drawable.device_0,
			R.drawable.device_1, R.drawable.device_2, R.drawable.device_3,
			R.drawable.device_4, R.drawable.device_5, R.drawable.device_6,
			R.drawable.device_7, R.drawable.device_8, R.drawable.device_9 };
}
