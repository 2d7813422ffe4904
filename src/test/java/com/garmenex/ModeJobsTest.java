/*
 * Tests ModeActivity on its own over the ten seeded modes: selecting, adding, renaming, icon
 * choice, deletion and slider edits. Each test checks the grid adapter's items, the row list's
 * text and what the database stores. row() renders a list row with no view to reuse and joins its
 * time and values. storedName walks GetModeList to find a mode's name by id.
 */
package com.garmenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.adapter.BaseModel;
import com.dialog.TimeControlDialog;
import com.example.timercontroller.R;

import org.junit.Test;

public class ModeJobsTest extends AppTest {

	ModeActivity mode;

	GridView grid() {
		return (GridView) mode.findViewById(R.id.gv_mode);
	}

	BaseModel item(int position) {
		return (BaseModel) grid().getAdapter().getItem(position);
	}

	/** The time and the values that the list shows for a row. */
	String row(int position) {
		ListView rows = (ListView) mode.findViewById(R.id.lv_mode_detail);
		// Passing null makes getView build a fresh row, so the text reflects the current data
		// rather than a reused view.
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.txt_mode_detail_time)).getText() + " "
				+ ((TextView) row.findViewById(R.id.txt_mode_detail_value)).getText();
	}

	/**
	 * Starts from the cursor's first row and returns null when no mode has that id.
	 */
	String storedName(int id) {
		Cursor modes = MainActivity.mDbHelper.GetModeList();
		do {
			if (modes.getInt(modes.getColumnIndex("id")) == id)
				return modes.getString(modes.getColumnIndex("Name"));
		} while (modes.moveToNext());
		return null;
	}

	@Test
	public void selectingAModeShowsItsNameIconAndRows() {
		mode = modeTab();
		assertEquals("Mode.0", text(mode, R.id.btn_mode_name));
		// Grid positions start at 0 and ids at 1, so position 3 is id 4, named Mode.3, with
		// R.drawable.mode_3.
		tap(grid(), 3);
		assertEquals("Mode.3", text(mode, R.id.btn_mode_name));
		assertEquals(R.drawable.mode_3, icon(mode, R.id.img_mode_icon));
		assertEquals(48, ((ListView) mode.findViewById(R.id.lv_mode_detail)).getAdapter().getCount());
		assertEquals("00:00 100%,100%,100%,100%,100%", row(0));
		// Rows are 30 minutes apart, so row 47 starts at 47 × 30 = 1410 minutes, which is 23:30.
		assertEquals("23:30 100%,100%,100%,100%,100%", row(47));
	}

	@Test
	public void addAppendsASelectedModeOfZeroRows() throws Exception {
		mode = modeTab();
		mode.findViewById(R.id.btn_add).performClick();
		// The add finishes through the main looper, so the test waits for an 11th item: id 11,
		// named Mode.11, selected, with 48 rows at 0%.
		waitFor(() -> grid().getAdapter().getCount() == 11);
		assertEquals("Mode.11", item(10).getName());
		assertEquals("Mode.11", text(mode, R.id.btn_mode_name));
		assertEquals("00:00 0%,0%,0%,0%,0%", row(0));
		assertEquals(48, MainActivity.mDbHelper.GetTimeData(11).getCount());
		mode.findViewById(R.id.btn_mode_name).performClick();
		enter("Evening");
		assertEquals("Evening", item(10).getName());
		assertEquals("Evening", storedName(11));
	}

	@Test
	public void addIsRefusedAtTwentyModes() {
		// Ten more modes make twenty; the add is then refused with ModeIsMax, and the count stays
		// 20.
		for (int i = 0; i < 10; i++)
			MainActivity.mDbHelper.AddMode();
		mode = modeTab();
		mode.findViewById(R.id.btn_add).performClick();
		assertEquals(mode.getText(R.string.ModeIsMax), shadowOf(dialog()).getMessage());
		assertEquals(20, MainActivity.mDbHelper.GetModeList().getCount());
	}

	@Test
	public void renameTrimsCutsToTwelveBytesAndIgnoresAnEmptyName() {
		mode = modeTab();
		tap(grid(), 1);
		mode.findViewById(R.id.btn_mode_name).performClick();
		// "Sunrise over the bay" is trimmed and then cut to its first 12 characters, "Sunrise
		// over". Position 1 is id 2. The blank rename that follows changes nothing, and mode 1
		// keeps its name.
		enter("  Sunrise over the bay ");
		assertEquals("Sunrise over", storedName(2));
		assertEquals("Sunrise over", text(mode, R.id.btn_mode_name));
		assertEquals("Sunrise over", item(1).getName());
		mode.findViewById(R.id.btn_mode_name).performClick();
		enter("  ");
		assertEquals("Sunrise over", storedName(2));
		assertEquals("Sunrise over", text(mode, R.id.btn_mode_name));
		assertEquals("Mode.0", storedName(1));
	}

	@Test
	public void pickedIconIsStoredAndShown() {
		mode = modeTab();
		mode.findViewById(R.id.img_mode_icon).performClick();
		fragment(mode, "IconPickerDialog").findViewById(R.id.imgbtn_icon_mode_5).performClick();
		Cursor modes = MainActivity.mDbHelper.GetModeList();
		assertEquals(5, modes.getInt(modes.getColumnIndex("Icon")));
		assertEquals(R.drawable.mode_5, icon(mode, R.id.img_mode_icon));
		assertEquals(R.drawable.mode_5, item(0).getIcon());
	}

	@Test
	public void deleteRemovesTheModeAndItsRowsAfterConfirmation() {
		mode = modeTab();
		tap(grid(), 1);
		mode.findViewById(R.id.btn_model_delete).performClick();
		// Cancelling the confirmation keeps all ten modes.
		dialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(10, grid().getAdapter().getCount());
		mode.findViewById(R.id.btn_model_delete).performClick();
		ok();
		assertEquals(9, grid().getAdapter().getCount());
		// After id 2 is removed, position 1 shows id 3 (Mode.2), and id 2's time rows are gone
		// too.
		assertEquals("Mode.2", item(1).getName());
		assertEquals(0, MainActivity.mDbHelper.GetTimeData(2).getCount());

		for (int id = 3; id <= 10; id++)
			MainActivity.mDbHelper.DeleteMode(id);
		// Deleting the last mode leaves no modes and hides the detail area.
		mode.findViewById(R.id.btn_model_delete).performClick();
		ok();
		assertEquals(0, MainActivity.mDbHelper.GetModeList().getCount());
		assertEquals(View.GONE, mode.findViewById(R.id.ll_mode_detail).getVisibility());
	}

	@Test
	public void releasedSliderStoresItsValueForThatRowAndChannelOnly() {
		// Mode 2, row 3, channel 1 is set to 25. Row 3 is list position 2, at 01:00, so SeekBar1
		// opens at 25.
		MainActivity.mDbHelper.UpdateTimeValue(2, 3, 1, 25);
		mode = modeTab();
		tap(grid(), 1);
		tap((ListView) mode.findViewById(R.id.lv_mode_detail), 2);
		TimeControlDialog sliders = (TimeControlDialog) mode.getFragmentManager().findFragmentByTag("TimeDialog");
		SeekBar first = (SeekBar) sliders.getView().findViewById(R.id.SeekBar1);
		SeekBar third = (SeekBar) sliders.getView().findViewById(R.id.SeekBar3);
		assertEquals(25, first.getProgress());
		assertEquals(100, third.getProgress());
		third.setProgress(40);
		// setProgress alone does not store anything; calling onStopTrackingTouch acts as the
		// release that saves the value.
		sliders.onStopTrackingTouch(third);

		assertEquals("01:00 25%,100%,40%,100%,100%", row(2));
		Cursor rows = MainActivity.mDbHelper.GetTimeData(2);
		// Every row and channel of mode 2 is checked: only row 2 channel 3 becomes 40, beside the
		// earlier 25 in channel 1.
		for (int i = 0; i < 48; i++, rows.moveToNext())
			for (int ch = 1; ch <= 5; ch++) {
				int value = rows.getInt(rows.getColumnIndex("Ch" + ch));
				assertEquals(i == 2 && ch == 3 ? 40 : i == 2 && ch == 1 ? 25 : 100, value);
			}
		// The same row and channel of mode 1 must keep 100.
		Cursor other = MainActivity.mDbHelper.GetTimeData(1);
		other.moveToPosition(2);
		assertEquals(100, other.getInt(other.getColumnIndex("Ch3")));
	}
}
