/*
 * Tests the device tab and the device detail screen against the TimerControllerStub that AppTest
 * starts, checking both what the stub was sent and what the database keeps. Robolectric only
 * records the intent that the device tab starts, so detail() taps the first grid item and builds
 * DeviceDetailActivity from that intent. Each test then closes the stub to drive the failure path
 * and waits for the tip text that the screen shows.
 */
package com.garmenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.adapter.BaseModel;
import com.example.timercontroller.R;
import com.jaltadex.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import stubs.TimerControllerStub;

public class DeviceJobsTest extends AppTest {

	DeviceActivity deviceTab() {
		return (DeviceActivity) main.getCurrentActivity();
	}

	GridView grid() {
		return (GridView) deviceTab().findViewById(R.id.gv_device);
	}

	/** Taps the found device and opens its detail screen. */
	DeviceDetailActivity detail() {
		tap(grid(), 0);
		Intent intent = shadowOf(deviceTab()).getNextStartedActivity();
		return Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
	}

	@Test
	public void searchShowsTheDeviceByItsStoredNameAndHidesTheGridWithoutReply() throws Exception {
		assertEquals(View.VISIBLE, grid().getVisibility());
		// A newly found device is shown under its MAC, as no other name has been stored for it
		// yet.
		assertEquals(MAC, ((BaseModel) grid().getAdapter().getItem(0)).getName());
		assertEquals(1, MainActivity.mDbHelper.GetDeviceData(MAC).getCount());

		// The name and icon are changed straight in the database. A fresh search must then show
		// them, with icon 4 mapped to R.drawable.device_4, and GetDeviceNum must stay 1, so a
		// search does not add the device twice.
		MainActivity.mDbHelper.UpdateDeviceName("Aquarium", MAC);
		MainActivity.mDbHelper.UpdateDeviceIcon(4, MAC);
		deviceTab().findViewById(R.id.btn_search).performClick();
		searchOver();
		BaseModel shown = (BaseModel) grid().getAdapter().getItem(0);
		assertEquals("Aquarium", shown.getName());
		assertEquals(R.drawable.device_4, shown.getIcon());
		assertEquals(1, MainActivity.mDbHelper.GetDeviceNum());

		device.close();
		// With the stub closed, tapping the no-device text also runs a search; no reply hides the
		// grid and empties Constant.DeviceList.
		deviceTab().findViewById(R.id.txt_no_device).performClick();
		searchOver();
		assertEquals(View.GONE, grid().getVisibility());
		assertEquals(0, Constant.DeviceList.size());
	}

	@Test
	public void detailRenamesTheDeviceAndPicksItsIconByMac() throws Exception {
		DeviceDetailActivity detail = detail();
		assertEquals(MAC, text(detail, R.id.txt_device_title));

		detail.findViewById(R.id.btn_device_name).performClick();
		// The name is trimmed to "Living room lights" (18 characters) and then cut to 12, leaving
		// "Living room " with its trailing space. The blank second entry is ignored, so that name
		// stays.
		enter("  Living room lights ");
		detail.findViewById(R.id.btn_device_name).performClick();
		enter("   ");
		Cursor stored = MainActivity.mDbHelper.GetDeviceData(MAC);
		assertEquals("Living room ", stored.getString(stored.getColumnIndex("Name")));
		assertEquals("Living room ", text(detail, R.id.txt_device_title));

		detail.findViewById(R.id.img_device_icon).performClick();
		// The picker fragment is found by its tag; choosing button 7 must store index 7 and show
		// R.drawable.device_7.
		fragment(detail, "IconPickerDialog").findViewById(R.id.imgbtn_icon_device_7).performClick();
		stored = MainActivity.mDbHelper.GetDeviceData(MAC);
		assertEquals(7, stored.getInt(stored.getColumnIndex("Icon")));
		assertEquals(R.drawable.device_7, icon(detail, R.id.img_device_icon));

		detail.findViewById(R.id.btn_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void timeSyncSendsThePhonesClock() throws Exception {
		DeviceDetailActivity detail = detail();
		detail.findViewById(R.id.btn_device_time_sync).performClick();
		waitForTip(detail.getText(R.string.SettingSuccess));
		Calendar now = Calendar.getInstance();
		// Only the date part is compared, as the seconds may have moved on. Calendar months start
		// at 0, hence the +1.
		assertEquals(String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH)), device.clock.substring(0, 10));

		device.close();
		detail.findViewById(R.id.btn_device_time_sync).performClick();
		waitForTip(detail.getText(R.string.SettingFaild));
	}

	@Test
	public void clearEmptiesTheDeviceAfterConfirmation() throws Exception {
		DeviceDetailActivity detail = detail();
		// The stub is given a mode first, so the clear has something to empty.
		device.modes.put(0, new TimerControllerStub.Mode("Mode.0"));
		detail.findViewById(R.id.btn_device_mode_clear).performClick();
		ok();
		waitForTip(detail.getText(R.string.ClearSuccess));
		assertTrue(device.modes.isEmpty());

		device.close();
		detail.findViewById(R.id.btn_device_mode_clear).performClick();
		ok();
		waitForTip(detail.getText(R.string.ClearFaild));
	}

	@Test
	public void downloadSendsEveryModeWithItsRows() throws Exception {
		// Of the ten seeded modes, ids 1 and 2 remain; the stub stores them at indexes 0 and 1 as
		// Mode.0 and Mode.1.
		for (int id = 3; id <= 10; id++)
			MainActivity.mDbHelper.DeleteMode(id);
		// Mode 2, row 48, channel 5 is set to 7. Rows and channels are counted from 1 here, so the
		// value turns up in rows[47] at the last place.
		MainActivity.mDbHelper.UpdateTimeValue(2, 48, 5, 7);
		DeviceDetailActivity detail = detail();
		detail.findViewById(R.id.btn_device_download).performClick();
		ok();
		waitForTip(detail.getText(R.string.DownloadSuccess));
		assertEquals(2, device.modes.size());
		assertEquals("Mode.0", device.modes.get(0).name);
		TimerControllerStub.Mode second = device.modes.get(1);
		assertEquals("Mode.1", second.name);
		assertArrayEquals(new int[] { 100, 100, 100, 100, 100 }, second.rows[0]);
		assertArrayEquals(new int[] { 100, 100, 100, 100, 7 }, second.rows[47]);

		device.close();
		detail.findViewById(R.id.btn_device_download).performClick();
		ok();
		waitForTip(detail.getText(R.string.DownloadFaild) + ":1");

		// With no modes left, the download stops at the NoModeToDo tip.
		MainActivity.mDbHelper.DeleteMode(1);
		MainActivity.mDbHelper.DeleteMode(2);
		detail.findViewById(R.id.btn_device_download).performClick();
		ok();
		waitForTip(detail.getText(R.string.NoModeToDo));
	}

	@Test
	public void joinSendsTheSecuredNetworkAndSavesItOnlyWhenAccepted() throws Exception {
		DeviceDetailActivity detail = detail();
		// frames counts the frames the stub accepted; it stays the same below, showing that a
		// missing SSID or password stops the join before anything is sent.
		int frames = device.frames;
		detail.findViewById(R.id.btn_join_net).performClick();
		waitForTip(detail.getText(R.string.SsidNull));
		detail.findViewById(R.id.btn_ssid).performClick();
		enter("home");
		detail.findViewById(R.id.btn_join_net).performClick();
		waitForTip(detail.getText(R.string.PwdNull));
		assertEquals(frames, device.frames);

		detail.findViewById(R.id.btn_password).performClick();
		assertEquals(detail.getText(R.string.PassWord), shadowOf(dialog()).getTitle());
		enter("secret");
		// Choosing TKIP sends encryption 2 and authentication 1, as checked below.
		detail.findViewById(R.id.btn_tkip).performClick();
		detail.findViewById(R.id.btn_join_net).performClick();
		waitForTip(detail.getText(R.string.JoinSuccess));
		assertEquals("home", device.ssid);
		assertEquals("secret", device.password);
		assertEquals(2, device.encryption);
		assertEquals(1, device.authentication);

		// A new screen built from the same intent must show the accepted network read back from
		// the database, with the TKIP button's text white and the encryption row visible.
		DeviceDetailActivity again = Robolectric.buildActivity(DeviceDetailActivity.class, detail.getIntent()).setup().get();
		assertEquals("home", text(again, R.id.btn_ssid));
		assertEquals("secret", text(again, R.id.btn_password));
		assertEquals(0xFFFFFFFF, ((Button) again.findViewById(R.id.btn_tkip)).getCurrentTextColor());
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_wifi_encrypt).getVisibility());
	}

	@Test
	public void joinSendsAnOpenNetworkAndKeepsTheOldSettingsWhenRefused() throws Exception {
		DeviceDetailActivity detail = detail();
		// Choosing an open network hides the encryption row; the stub then records an open network
		// and never gets a password.
		detail.findViewById(R.id.btn_wifi_open).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.ll_wifi_encrypt).getVisibility());
		detail.findViewById(R.id.btn_ssid).performClick();
		enter("cafe");
		detail.findViewById(R.id.btn_join_net).performClick();
		waitForTip(detail.getText(R.string.JoinSuccess));
		assertTrue(device.wifiOpen);
		assertEquals("cafe", device.ssid);
		assertNull(device.password);

		device.close();
		detail.findViewById(R.id.btn_ssid).performClick();
		enter("other");
		detail.findViewById(R.id.btn_join_net).performClick();
		waitForTip(detail.getText(R.string.JoinFaild));
		// The refused join to "other" must leave the stored Wi-Fi row as the accepted open network
		// "cafe".
		Cursor wifi = MainActivity.mDbHelper.GetWifiInfo();
		assertEquals("cafe", wifi.getString(wifi.getColumnIndex("SSID")));
		assertEquals(1, wifi.getInt(wifi.getColumnIndex("IsOpen")));
	}
}
