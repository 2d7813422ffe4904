package com.garmenex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.TimerControllerStub;

/**
 * Starts the app: the device's stand-in on 127.0.0.2, then MainActivity launched in Robolectric,
 * its first screen printed once the first search is over. Run by the README's start command; left
 * out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		new TimerControllerStub("127.0.0.2", "A0B1C2D3E4F5").start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("== " + main.getText(com.example.timercontroller.R.string.app_name));
		Print(main.getWindow().getDecorView(), "");
	}

	private static void Print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + " " + id + ": "
					+ ((TextView) v).getText());
		else if (v instanceof ImageView && !id.isEmpty())
			System.out.println(indent + "ImageView " + id);
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			System.out.println(indent + list.getClass().getSimpleName() + " " + id + ", "
					+ list.getAdapter().getCount() + " items:");
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				Print(list.getAdapter().getView(i, null, list), indent + "  ");
		} else if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// a FrameLayout shows its topmost visible child
			int first = 0;
			for (int i = 0; v instanceof FrameLayout && i < group.getChildCount(); i++)
				if (group.getChildAt(i).getVisibility() == View.VISIBLE)
					first = i;
			for (int i = first; i < group.getChildCount(); i++)
				Print(group.getChildAt(i), indent);
		}
	}
}
