/*
 * Tests the ModeActivity jobs that need a device. onDevice presses preview or download and taps
 * the first row of the device list in the "Dialog" fragment. The app's threads post their results
 * to the main looper, so the tests use waitFor and then read the state the stub recorded.
 * highlighted renders a fresh row view and compares its background with light_gray.
 */
package com.garmenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.timercontroller.R;
import com.jaltadex.Constant;

import org.junit.Test;

import stubs.TimerControllerStub;

public class ModeDeviceJobsTest extends AppTest {

	/** Presses the button and picks the found device in the dialog it offers. */
	void onDevice(ModeActivity mode, int button) {
		mode.findViewById(button).performClick();
		tap((ListView) fragment(mode, "Dialog").findViewById(R.id.lv_dialog_device), 0);
	}

	static boolean highlighted(ListView rows, int row) {
		return ((ColorDrawable) rows.getAdapter().getView(row, null, rows).getBackground()).getColor()
				== rows.getResources().getColor(R.color.light_gray);
	}

	@Test
	public void previewSendsTheRowsUntilStopAndLocksTheScreen() throws Exception {
		ModeActivity mode = modeTab();
		ListView rows = (ListView) mode.findViewById(R.id.lv_mode_detail);
		onDevice(mode, R.id.btn_model_preview);
		// Row 0 is highlighted while its values are being previewed; both the sent values and the
		// highlight arrive later through the looper.
		waitFor(() -> device.previewValues != null && highlighted(rows, 0));
		assertEquals("Mode.0", device.previewName);
		assertTrue(device.previewing);
		assertArrayEquals(new int[] { 100, 100, 100, 100, 100 }, device.previewValues);
		assertEquals(View.VISIBLE, mode.findViewById(R.id.btn_prev_stop).getVisibility());
		// While a preview runs, the mode grid, download and the device tab's radio button are
		// locked.
		assertFalse(mode.findViewById(R.id.gv_mode).isEnabled());
		assertFalse(mode.findViewById(R.id.btn_download).isEnabled());
		assertFalse(MainActivity.btnRadioDevice.isClickable());

		mode.findViewById(R.id.btn_prev_stop).performClick();
		// Stopping must end the stub's preview, clear the highlight and unlock the grid and the
		// device tab.
		waitFor(() -> mode.findViewById(R.id.btn_model_preview).getVisibility() == View.VISIBLE);
		assertFalse(device.previewing);
		assertFalse(highlighted(rows, 0));
		assertTrue(mode.findViewById(R.id.gv_mode).isEnabled());
		assertTrue(MainActivity.btnRadioDevice.isClickable());
	}

	@Test
	public void aModeWithoutIts48RowsCannotBePreviewedWithTheRowsOfAnother() {
		SQLiteDatabase db = main.openOrCreateDatabase("timedb", 0, null);
		// Removing row 48 of mode 2 directly in SQLite leaves it with 47 rows. Grid position 1 is
		// that mode, and its preview must be disabled, while position 0 keeps its full 48 rows.
		db.delete("Sys_Time", "ModeID=? AND Num=?", new String[] { "2", "48" });
		ModeActivity mode = modeTab();
		GridView modes = (GridView) mode.findViewById(R.id.gv_mode);
		tap(modes, 1);
		assertFalse(mode.findViewById(R.id.btn_model_preview).isEnabled());
		tap(modes, 0);
		assertTrue(mode.findViewById(R.id.btn_model_preview).isEnabled());
	}

	@Test
	public void downloadSendsTheModesToTheChosenDevice() throws Exception {
		// Only mode 1 is left, so exactly one mode, Mode.0, should arrive.
		for (int id = 2; id <= 10; id++)
			MainActivity.mDbHelper.DeleteMode(id);
		ModeActivity mode = modeTab();
		onDevice(mode, R.id.btn_download);
		waitForTip(mode.getText(R.string.DownloadSuccess));
		assertEquals("Mode.0", device.modes.get(0).name);
		assertEquals(1, device.modes.size());

		device.close();
		onDevice(mode, R.id.btn_download);
		waitForTip(mode.getText(R.string.DownloadFaild) + ":1");
	}

	@Test
	public void withNoDeviceFoundPreviewAndDownloadOfferTheDeviceTabWhichSearchesAgain() throws Exception {
		// A search with the stub closed leaves Constant.DeviceList empty, so both buttons offer
		// the device tab through the NoDeviceToDo dialog.
		device.close();
		main.getCurrentActivity().findViewById(R.id.btn_search).performClick();
		searchOver();
		ModeActivity mode = modeTab();
		mode.findViewById(R.id.btn_download).performClick();
		assertEquals(mode.getText(R.string.NoDeviceToDo), shadowOf(dialog()).getMessage());
		mode.findViewById(R.id.btn_model_preview).performClick();
		assertEquals(mode.getText(R.string.NoDeviceToDo), shadowOf(dialog()).getMessage());

		// The stub is restarted before OK is pressed, so the search that the device tab runs on
		// opening finds it again.
		device = new TimerControllerStub("127.0.0.2", MAC).start();
		ok();
		assertTrue(main.getCurrentActivity() instanceof DeviceActivity);
		searchOver();
		assertEquals(1, Constant.DeviceList.size());
	}
}
