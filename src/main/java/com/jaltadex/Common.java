/*
 * Static helpers used around the UDP protocol: trimming a string to a byte budget, hiding the soft
 * keyboard, sleeping, packing the current local time into seven bytes, reading a 12-byte MAC text
 * from fixed packet offsets, and hex-dumping bytes for logs. Communication uses GetMac,
 * GetMacFromSearch and printHexString on received 64-byte packets.
 */
package com.jaltadex;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

public class Common {

	/**
	 * 获取不超过指定字节长度的字符串
	 * 
	 * @param Name
	 *            原始字符串
	 * @param Length
	 *            最大字节长度
	 * @return 合适长度的字符串
	 */
	public static String getValidName(String Name, int Length) {

		String ValidName = Name;
		// The limit counts bytes in the platform default charset, not characters: a name encoding
		// to 20 bytes with Length 16 keeps its first 16 bytes, decoded back to text.
		if (Name.getBytes().length > Length) {
			ValidName = arrayToString(Name.getBytes(), 0, Length);
		}
		return ValidName;
	}

	/**
	 * 截取字节串
	 * 
	 * @param bytes
	 *            字节串
	 * @param start
	 *            开始截取
	 * @param length
	 *            截取长度
	 * @return 新的字符串
	 */
	public static String arrayToString(byte[] bytes, int start, int length) {

		// A range running past the end gives null instead of throwing; getValidName never hits
		// this because it calls only when Length is below the byte count.
		if (start + length > bytes.length)
			return null;
		byte[] result = new byte[length];
		System.arraycopy(bytes, start, result, 0, length);
		return new String(result);
	}

	/**
	 * 隐藏输入法键盘
	 * 
	 * @param activity
	 *            当前应用
	 * @param v
	 *            当前焦点所在的view
	 */
	public static void HideInput(Activity activity, View v) {

		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
	}

	public static void Delay(int Millisecond) {
		try {
			Thread.sleep(Millisecond);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag that sleep cleared so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}

	public static byte[] GetTimeArray() {
		
		byte[] result = new byte[7];
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// The year goes high byte first, then low byte: 0x07D0 becomes 0x07 and 0xD0.
		result[0] = (byte) (year>>8);
		
		result[1] = (byte) year;
		// Calendar.MONTH counts from zero, so adding one yields 1 to 12.
		result[2] = (byte) (c.get(Calendar.MONTH) + 1);
		result[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
		result[4] = (byte) c.get(Calendar.HOUR_OF_DAY);
		result[5] = (byte) c.get(Calendar.MINUTE);
		result[6] = (byte) c.get(Calendar.SECOND);
		return result;
	}
	
	public static String GetMac(byte[] data){
		
		byte[] _mac = new byte[12];
		// A full reply holds the MAC text at offset 49, so the array needs at least 61 bytes or
		// arraycopy throws.
		System.arraycopy(data, 49, _mac, 0, 12);
		return new String(_mac);
	}
	public static String GetMacFromSearch(byte[] data){
		
		byte[] _mac = new byte[12];
		System.arraycopy(data, 4, _mac, 0, 12);
		return new String(_mac);
	}

	public static String printHexString(byte[] b) {
		String hex = "";
		for (int i = 0; i < b.length; i++) {

			// Masking with 0xFF turns negative bytes into 0 to 255, so -1 prints as "ff"; single
			// digits are padded, and every byte, the last included, is followed by a space.
			String _hex = Integer.toHexString(b[i] & 0xFF);
			if (_hex.length() == 1) {
				_hex = '0' + _hex;
			}

			hex += _hex + " ";
		}

		return hex;
	}

}
