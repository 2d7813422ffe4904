/*
 * Stores devices, modes, per-mode time rows and router Wi-Fi settings in one SQLite database with
 * four tables, and exposes query, insert, update and delete methods over them. open() must run
 * before any data method, because it creates the helper and sets the writable handle mDb that
 * those methods use; closeDB() releases the handle again. Query methods return cursors that the
 * caller must close, moved to the first row when any rows exist. Update methods return true only
 * when at least one row changed, and catch SQLiteException to return false. A mode owns 48 time
 * rows, Num 1 to 48, each with channel columns Ch1 to Ch5.
 */
package com.jaltadex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter {
	private String TAG = "DbAdapter";

	/** 键值：设备名 */
	public static final String KEY_Name = "Name";

	/** 键值：模式ID号 */
	public static final String KEY_ModeID = "ModeID";

	/** 键值：模式序列号 */
	public static final String KEY_Number = "Num";

	/** 键值：图标 */
	public static final String KEY_Icon = "Icon";

	/** 键值：路由器密码 */
	public static final String KEY_PassWord = "PassWord";

	/** 键值：Mac地址 */
	public static final String KEY_Mac = "Mac";

	/** 键值：主键 */
	public static final String KEY_PrimaryKey = "id";

	/** 键值：SSID */
	public static final String KEY_SSID = "SSID";

	/** 键值：是否设置wifi */
	public static final String KEY_Wifi_Enable = "IsEnable";

	/** 键值：是否公开密码 */
	public static final String KEY_Wifi_Open = "IsOpen";

	/** 数据：加密规则 */
	public static final String KEY_Encryption = "Encryption";

	/** 数据：认证方式 */
	public static final String KEY_Authentication = "Authentication";

	/** 键值：通道 */
	public static final String KEY_CH = "Ch";

	/** 数据库名称 */
	private static final String DATABASE_NAME = "timedb";
	
	/**
	 * onUpgrade drops tables by these names before rebuilding them, so a rename here must also
	 * match the create statements that SQLStatement supplies.
	 */
	private static final String TableName_Device = "Sys_Device";

	private static final String TableName_Mode = "Sys_Mode";

	private static final String TableName_Time = "Sys_Time";

	private static final String TableName_Route = "Sys_Route";

	/** 数据库版本号 */
	private static final int DATABASE_VERSION = 85;

	/**
	 * Kept only to build the helper lazily in open().
	 */
	private final Context mCtx;
	/**
	 * Created on the first open() and reused by later open() calls, so every reopen shares one
	 * helper.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Null until open() runs, so every query, insert, update and delete method depends on open()
	 * having been called.
	 */
	private SQLiteDatabase mDb;

	/**
	 * 数据库的构造函数，用于创建表
	 * */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Opens the file "timedb" at version 85; raising DATABASE_VERSION makes the platform call
		 * onUpgrade on the next open.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet, creating all four tables from
			// SQLStatement's statements.
			db.execSQL(SQLStatement.construct_SQL_statement_Device());
			db.execSQL(SQLStatement.construct_SQL_statement_Mode());
			db.execSQL(SQLStatement.construct_SQL_statement_Time());
			db.execSQL(SQLStatement.construct_SQL_Statement_Route());
			Log.i("创建表", "完毕");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every upgrade drops all four tables and rebuilds them empty through onCreate, so
			// stored devices, modes, time values and Wi-Fi settings are lost and no data is
			// migrated.
			db.execSQL("DROP TABLE IF EXISTS " + TableName_Device);
			db.execSQL("DROP TABLE IF EXISTS " + TableName_Mode);
			db.execSQL("DROP TABLE IF EXISTS " + TableName_Time);
			db.execSQL("DROP TABLE IF EXISTS " + TableName_Route);
			Log.i("数据库版本旧", "重构");
			onCreate(db);
		}
	}

	/**
	 * 构造函数
	 * */
	public DbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * 打开数据库，如果数据库未建立，将创建该数据库初始化 返回数据库本身
	 * */
	public DbAdapter open() throws SQLException {
		// The helper is built once; getWritableDatabase then creates or upgrades the file on first
		// access and returns the open handle on later calls.
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(mCtx);
		}
		mDb = mDbHelper.getWritableDatabase();
		Log.i("数据库", "打开");
		return this;
	}

	/** 关闭数据库 */
	public void closeDB() {
		Log.i("数据库", "关闭");
		// Closes the helper's database, so mDb cannot be used until open() runs again; mDbHelper
		// is only set in open(), so open() must come first.
		mDbHelper.close();
	}

	/**
	 * 插入调试数据
	 * 
	 * @param isDebugMode
	 *            是否开启调试模式
	 */
	public void InsertDebugData(boolean isDebugMode) {
		if (isDebugMode) {
			Cursor c1 = mDb.query(TableName_Mode, null, null, null, null, null,
					null, null);
			// Seeds only an empty mode table, so calling this again after modes exist adds
			// nothing.
			if (c1.getCount() == 0) {
				for (int i = 0; i < 10; i++) {
					ContentValues initialValues = new ContentValues();
					// Ids are set explicitly to 1 through 10 while names use the loop index, so id
					// 1 is named "Mode.0" and id 10 is named "Mode.9".
					initialValues.put(KEY_PrimaryKey, (i + 1));
					initialValues.put(KEY_Name, "Mode." + i);
					initialValues.put(KEY_Icon, i);
					mDb.insert(TableName_Mode, null, initialValues);

					// Each seeded mode gets 48 time rows with all five channels at 100, which
					// comes to 480 time rows for ten modes.
					for (int j = 1; j <= 48; j++) {
						ContentValues initialChValues = new ContentValues();
						initialChValues.put(KEY_ModeID, (i + 1));
						initialChValues.put(KEY_Number, j);
						initialChValues.put(KEY_CH + "1", 100);
						initialChValues.put(KEY_CH + "2", 100);
						initialChValues.put(KEY_CH + "3", 100);
						initialChValues.put(KEY_CH + "4", 100);
						initialChValues.put(KEY_CH + "5", 100);
						mDb.insert(TableName_Time, null, initialChValues);
					}
				}
			}
			// Closed whether or not seeding ran, so the count query's cursor is always released.
			c1.close();
		}
	}

	/**
	 * 读取无线信息
	 */
	public Cursor GetWifiInfo() {
		Cursor cursor = null;
		Log.i(TAG, "读取路由信息");
		// Returns every route row. On an empty table the cursor stays before the first row, so
		// callers must check getCount() before reading columns.
		cursor = mDb.query(TableName_Route, null, null, null, null, null,
				null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * 读取模式列表
	 */
	public Cursor GetModeList() {
		Cursor cursor = null;
		Log.i(TAG, "读取模式列表");
		// No ORDER BY is given, so modes come back in the table's storage order.
		cursor = mDb.query(TableName_Mode, null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * 读取模式时间数据
	 * 
	 * @param ModeID
	 *            模式ID
	 */
	public Cursor GetTimeData(int ModeID) {
		Cursor cursor = null;
		Log.i(TAG, "读取模式的时间数据：" + ModeID);
		// Selects the rows of one mode; with no ORDER BY, callers should not rely on the rows
		// arriving sorted by Num.
		cursor = mDb.query(TableName_Time, null, "ModeID=?",
				new String[] { String.valueOf(ModeID) }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * 读取设备总数量
	 */
	public int GetDeviceNum() {
		// Counts by fetching every row of the device table; the cursor is closed once counted.
		Cursor cursor = mDb.query(TableName_Device, null, null, null, null, null, null);
		int count = cursor.getCount();
		Log.i(TAG, "读取设备总数量：" + count);
		cursor.close();
		return count;
	}

	/**
	 * 读取设备信息
	 * @param Mac 地址
	 * @return 返回数据指针
	 */
	public Cursor GetDeviceData(String Mac) {
		Cursor cursor = null;
		Log.i(TAG, "读取设备信息："+Mac);
		// Matches the Mac text exactly; the returned cursor sits on the first match when there is
		// one.
		cursor = mDb.query(TableName_Device, null, "Mac=?",
				new String[] { Mac }, null, null, null);
		if (cursor.getCount() > 0) {
			Log.i(TAG, "读取到设备信息："+Mac);
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * 更新模式名称
	 * 
	 * @param Name
	 *            名称
	 * @param ID
	 *            ID号
	 */
	public boolean UpdateModeName(String Name, int ID) {
		boolean result = true;
		ContentValues args = new ContentValues();
		args.put(KEY_Name, Name);
		String WhereCmd = KEY_PrimaryKey + "=?";
		String[] Whereargs = new String[] { String.valueOf(ID) };
		Log.i(TAG, "更新模式名称");
		try {
			// Any id with no row updates zero rows and returns false; an exception also returns
			// false, so the initial true value is always overwritten.
			result = mDb.update(TableName_Mode, args, WhereCmd, Whereargs) > 0;
		} catch (SQLiteException e) {
			Log.e(TAG, "更新模式名称异常");
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新设备名称
	 * 
	 * @param Name
	 *            名称
	 * @param Mac
	 *            Mac地址
	 */
	public boolean UpdateDeviceName(String Name, String Mac) {
		boolean result = true;
		ContentValues args = new ContentValues();
		args.put(KEY_Name, Name);
		// Every device row whose Mac equals the argument is renamed.
		String WhereCmd = KEY_Mac + "=?";
		String[] Whereargs = new String[] { Mac };
		Log.i(TAG, "更新设备" + Mac + "名称:" + Name);
		try {
			result = mDb.update(TableName_Device, args, WhereCmd, Whereargs) > 0;
		} catch (SQLiteException e) {
			Log.e(TAG, "更新设备名称异常");
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新路由器信息
	 * @param SSID
	 *            SSID
	 * @param PassWord
	 *            路由器密码
	 * @param WifiOpen
	 *            是否公开密码
	 * @param Authentication
	 *            认证方式
	 * @param Encryption
	 *            加密规则
	 */
	public boolean UpdateWifiInfo(String SSID, String PassWord,
			boolean WifiOpen, int Authentication, int Encryption) {
		boolean result = false;
		ContentValues args = new ContentValues();
		args.put(KEY_SSID, SSID);
		args.put(KEY_PassWord, PassWord);
		// Stored as 1 or 0 because SQLite has no boolean column type.
		args.put(KEY_Wifi_Open, WifiOpen ? 1 : 0);
		args.put(KEY_Encryption, Encryption);
		args.put(KEY_Authentication, Authentication);
		// Saving any settings marks Wi-Fi as enabled, replacing the 0 that AddWifiInfo writes.
		args.put(KEY_Wifi_Enable, 1);
		Log.i(TAG, "更新路由器信息");
		try {
			// There is no WHERE clause, so every row in Sys_Route receives these values; before
			// AddWifiInfo has inserted a row this changes nothing and returns false.
			result = mDb.update(TableName_Route, args, null, null) > 0;
		} catch (SQLiteException e) {
			Log.e(TAG, "更新路由器信息异常");
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 更新模式图标
	 * 
	 * @param Icon
	 *            图标
	 * @param ID
	 *            ID号
	 */
	public boolean UpdateModeIcon(int Icon, int ID) {
		boolean result = true;
		ContentValues args = new ContentValues();
		args.put(KEY_Icon, Icon);
		String WhereCmd = KEY_PrimaryKey + "=?";
		String[] Whereargs = new String[] { String.valueOf(ID) };
		Log.i(TAG, "更新模式图标");
		try {
			// Returns false when no mode has this id, or on SQLiteException.
			result = mDb.update(TableName_Mode, args, WhereCmd, Whereargs) > 0;
		} catch (SQLiteException e) {
			Log.e(TAG, "更新模式图标异常");
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新设备图标
	 * 
	 * @param Icon
	 *            图标
	 * @param Mac
	 *            Mac地址
	 */
	public boolean UpdateDeviceIcon(int Icon, String Mac) {
		boolean result = true;
		ContentValues args = new ContentValues();
		args.put(KEY_Icon, Icon);
		String WhereCmd = KEY_Mac + "=?";
		String[] Whereargs = new String[] { Mac };
		Log.i(TAG, "更新设备" + Mac + "图标" + Icon);
		try {
			// Every row with this Mac gets the new icon; returns false if none match.
			result = mDb.update(TableName_Device, args, WhereCmd, Whereargs) > 0;
		} catch (SQLiteException e) {
			Log.e(TAG, "更新设备图标异常");
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新时间数值
	 * 
	 * @param ModeID
	 *            模式ID
	 * @param Number
	 *            序列号
	 * @param CH
	 *            通道号
	 * @param Value
	 *            通道值
	 */
	public boolean UpdateTimeValue(int ModeID, int Number, int CH, int Value) {
		boolean result = true;
		ContentValues args = new ContentValues();
		// The column name is built from the prefix, so CH 3 with Value 80 sets Ch3 = 80; only Ch1
		// to Ch5 are filled by the inserts here.
		args.put(KEY_CH + CH, Value);
		// Both keys are required because every mode reuses the slot numbers 1 to 48.
		String WhereCmd = KEY_ModeID + "=? and " + KEY_Number + "=?";
		String[] Whereargs = new String[] { String.valueOf(ModeID),
				String.valueOf(Number) };
		Log.i(TAG, "更新时间表数值");
		try {
			result = mDb.update(TableName_Time, args, WhereCmd, Whereargs) > 0;
		} catch (SQLiteException e) {
			Log.e(TAG, "更新时间表数值异常");
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除模式
	 * 
	 * @param ModeID
	 *            模式ID
	 */
	public boolean DeleteMode(int ModeID) {
		boolean result = false;
		try {
			// Time rows are removed first. DeleteTime catches its own errors and its result is not
			// checked, so the mode row delete runs either way.
			DeleteTime(ModeID);
			Log.i(TAG, "删除模式" + ModeID);
			// ModeID is an int, so concatenation yields a plain numeric literal in the statement.
			mDb.execSQL("delete from " + TableName_Mode + " where "
					+ KEY_PrimaryKey + " = " + ModeID);
			result = true;
		} catch (SQLiteException e) {
			Log.e(TAG, "删除模式异常" + ModeID);
			result = false;
		}
		return result;
	}

	/**
	 * 删除模式时间表
	 * 
	 * @param ModeID
	 *            模式ID
	 */
	public boolean DeleteTime(int ModeID) {
		boolean result = false;
		try {
			Log.i(TAG, "删除模式时间表" + ModeID);
			// Removes all 48 rows of the mode. execSQL reports no row count, so a mode with no
			// rows still returns true.
			mDb.execSQL("delete from " + TableName_Time + " where " + KEY_ModeID
					+ " = " + ModeID);
			result = true;
		} catch (SQLiteException e) {
			Log.e(TAG, "删除模式异常" + ModeID);
			result = false;
		}
		return result;
	}

	/**
	 * 增加设备
	 * 
	 * @param Mac
	 *            Mac地址
	 */
	public boolean AddDevice(String Mac) {
		boolean result = false;
		ContentValues initialValues = new ContentValues();
		// The display name starts as the MAC text until UpdateDeviceName replaces it; the icon
		// starts at 0.
		initialValues.put(KEY_Name, Mac);
		initialValues.put(KEY_Icon, 0);
		initialValues.put(KEY_Mac, Mac);
		try {
			mDb.insert(TableName_Device, null, initialValues);
			Log.i(TAG, "增加设备");
			result = true;
		} catch (SQLiteException e) {
			Log.e(TAG, "增加设备异常");
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 增加模式
	 */
	public boolean AddMode() {
		boolean result = false;
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_Name, "Mode");
		initialValues.put(KEY_Icon, 0);
		try {
			// Inserts with a placeholder name and uses the returned row id as ModeID. For example,
			// row id 7 is renamed "Mode.7" and receives 48 zeroed time rows under ModeID 7.
			int ModeID = (int) mDb.insert(TableName_Mode, null, initialValues);
			UpdateModeName("Mode." + ModeID, ModeID);
			AddTime(ModeID);
			Log.i(TAG, "增加模式");
			result = true;
		} catch (SQLiteException e) {
			Log.e(TAG, "增加模式异常");
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 增加wifi信息
	 */
	public boolean AddWifiInfo() {
		boolean result = true;
		ContentValues initialValues = new ContentValues();
		// Only IsEnable is set, as "0"; the other columns keep the table defaults until
		// UpdateWifiInfo fills them. Each call adds another row, and UpdateWifiInfo then writes
		// every such row.
		initialValues.put(KEY_Wifi_Enable, "0");
		try {
			mDb.insert(TableName_Route, null, initialValues);
			Log.i(TAG, "初始化路由信息");
			result = true;
		} catch (SQLiteException e) {
			Log.e(TAG, "初始化路由信息异常");
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 增加模式时间表
	 * 
	 * @param ModeID
	 *            模式ID
	 */
	public boolean AddTime(int ModeID) {
		boolean result = false;
		try {
			Log.i(TAG, "增加模式时间表");
			// Creates slots Num 1 to 48 with every channel at 0, unlike the debug seed, which uses
			// 100.
			for (int j = 1; j <= 48; j++) {
				ContentValues initialChValues = new ContentValues();
				initialChValues.put(KEY_ModeID, ModeID);
				initialChValues.put(KEY_Number, j);
				initialChValues.put(KEY_CH + "1", 0);
				initialChValues.put(KEY_CH + "2", 0);
				initialChValues.put(KEY_CH + "3", 0);
				initialChValues.put(KEY_CH + "4", 0);
				initialChValues.put(KEY_CH + "5", 0);
				mDb.insert(TableName_Time, null, initialChValues);
			}
			result = true;
		} catch (SQLiteException e) {
			Log.e(TAG, "增加模式时间表异常");
			result = false;
			e.printStackTrace();
		}
		return result;
	}
}
