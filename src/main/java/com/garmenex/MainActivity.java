package com.garmenex;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.example.timercontroller.R;
import com.jaltadex.Constant;
import com.jaltadex.DbAdapter;

/**
 * Launcher: opens the database and hosts the Device and Mode screens as two tabs, switched by the
 * radio buttons of the bottom bar.
 */
public class MainActivity extends TabActivity implements OnCheckedChangeListener {

	private static final String TabDevice = "device";
	private static final String TabMode = "mode";

	/**
	 * These are static so the other screens and the tests reach the open database. Each new
	 * MainActivity replaces them.
	 */
	public static DbAdapter mDbHelper;
	public static RadioGroup mMainTab;
	/**
	 * The mode screen makes this button unclickable during a preview, and clickable again after
	 * it.
	 */
	public static RadioButton btnRadioDevice;

	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mDbHelper = new DbAdapter(this).open();
		mDbHelper.InsertDebugData(Constant.Debug);
		Cursor cursorWifi = mDbHelper.GetWifiInfo();
		// The device screen reads the single Wi-Fi row without a check, so it is made here once.
		if (cursorWifi.getCount() == 0) {
			mDbHelper.AddWifiInfo();
		}
		cursorWifi.close();

		mTabHost = getTabHost();
		// CLEAR_TOP makes each switch to the device tab create DeviceActivity anew, so it searches
		// again when Constant.LoadSearch is set.
		mTabHost.addTab(mTabHost.newTabSpec(TabDevice).setIndicator(TabDevice)
				.setContent(new Intent(this, DeviceActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// The device tab is added first, so it is the one shown at start, matching the radio
		// buttons.
		mTabHost.addTab(mTabHost.newTabSpec(TabMode).setIndicator(TabMode)
				.setContent(new Intent(this, ModeActivity.class)));

		mMainTab = (RadioGroup) findViewById(R.id.radiogroup);
		mMainTab.setOnCheckedChangeListener(this);
		btnRadioDevice = (RadioButton) findViewById(R.id.tab_device);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves the current tab.
		switch (checkedId) {
		case R.id.tab_device:
			mTabHost.setCurrentTabByTag(TabDevice);
			break;
		case R.id.tab_mode:
			mTabHost.setCurrentTabByTag(TabMode);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.closeDB();
	}
}
