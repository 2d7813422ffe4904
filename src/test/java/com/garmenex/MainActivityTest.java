/*
 * Launches MainActivity twice, then checks the database: ten modes named Mode.0 to Mode.9, 48 time
 * rows for each, and one Wi-Fi row, so the second start adds nothing. Then the bottom radio
 * buttons must switch the current tab between DeviceActivity and ModeActivity.
 */
package com.garmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.example.timercontroller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startSeedsTheDatabaseOnceAndTheRadioButtonsSwitchTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Robolectric.buildActivity(MainActivity.class).setup();

		Cursor modes = MainActivity.mDbHelper.GetModeList();
		assertEquals(10, modes.getCount());
		// The cursor is read before it is moved, so this relies on GetModeList returning it on its
		// first row.
		do {
			assertEquals("Mode." + modes.getPosition(), modes.getString(modes.getColumnIndex("Name")));
			assertEquals(48, MainActivity.mDbHelper.GetTimeData(modes.getInt(modes.getColumnIndex("id"))).getCount());
		} while (modes.moveToNext());
		assertEquals(1, MainActivity.mDbHelper.GetWifiInfo().getCount());

		assertEquals(2, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getCurrentActivity() instanceof DeviceActivity);
		main.findViewById(R.id.tab_mode).performClick();
		assertTrue(main.getCurrentActivity() instanceof ModeActivity);
		main.findViewById(R.id.tab_device).performClick();
		assertTrue(main.getCurrentActivity() instanceof DeviceActivity);
	}
}
