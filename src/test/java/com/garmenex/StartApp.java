package com.garmenex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as AppTest does: the device's stand-in on 127.0.0.2, then MainActivity launched
 * in Robolectric; prints its first screen once the first search is over. Run by the README's start
 * command; left out of the test run.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		System.out.println("== " + main.getText(com.example.timercontroller.R.string.app_name));
		Print(main.getWindow().getDecorView(), "");
	}

	private static void Print(View v, String indent) {
		// Hidden and gone views are skipped together with their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Views without an id return View.NO_ID (-1), so only positive ids get a name.
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + " " + id + ": "
					+ ((TextView) v).getText());
		else if (v instanceof ImageView && !id.isEmpty())
			System.out.println(indent + "ImageView " + id);
		// Items are printed from views the adapter makes fresh, one per position, not from the
		// laid-out children.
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
