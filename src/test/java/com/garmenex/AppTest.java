package com.garmenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.timercontroller.R;
import com.jaltadex.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.TimerControllerStub;

/** Starts the stand-in device and the app, as the README's start does, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final String MAC = "A0B1C2D3E4F5";
	TimerControllerStub device;
	MainActivity main;

	@Before
	public void startApp() throws Exception {
		// This is set before the activity is built so the device tab searches as it starts.
		Constant.LoadSearch = true;
		// The stub is started before MainActivity so the first search finds it.
		device = new TimerControllerStub("127.0.0.2", MAC).start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		searchOver();
	}

	@After
	public void stopDevice() {
		device.close();
	}

	/** Lets the replies come in, then ends the one-second search window. */
	void searchOver() throws InterruptedException {
		// This sleep gives the stub's thread real time to answer over UDP, since idling the looper
		// does not wait for the network.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Runs the main looper, as the app's threads post to it, until the condition holds. */
	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 20 s. Each pass runs whatever the app's threads have posted
		// since the last pass.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
		}
		fail("timed out");
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The drawable that an image view shows. */
	static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for the tip with this text. */
	void waitForTip(CharSequence text) throws InterruptedException {
		waitFor(() -> dialog() != null && dialog().isShowing()
				&& text.toString().equals(String.valueOf(shadowOf(dialog()).getMessage())));
	}

	/** Types into the latest input dialog and presses OK. */
	void enter(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
		ok();
	}

	void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of the dialog fragment shown under this tag. */
	static View fragment(Activity activity, String tag) {
		// Idles first so a just-committed fragment transaction has run and the fragment can be
		// found.
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
	}

	static void tap(AdapterView<?> list, int position) {
		// A fresh view from the adapter stands for the clicked row. The position is also passed as
		// the id, as these adapters return it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	ModeActivity modeTab() {
		main.findViewById(R.id.tab_mode).performClick();
		// The radio listener switches the TabHost, so the current activity is now the mode screen.
		return (ModeActivity) main.getCurrentActivity();
	}
}
