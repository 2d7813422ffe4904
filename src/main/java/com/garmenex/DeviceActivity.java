/*
 * Shows the devices held in the shared Constant.DeviceList as a grid, and runs a timed search to
 * refill that list. A search clears the shared lists, sets Constant.ReceiveSearch, sends the
 * search command through MyProtocol and posts a delayed SearchOver message. When the handler gets
 * that message, it clears the flag, closes the spinner and rebuilds the grid from whatever the
 * list then holds. Tapping a cell opens DeviceDetailActivity with the cell's position, so the
 * detail screen depends on the list keeping the order the grid was built from.
 */
package com.garmenex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.DeviceGridViewAdapter;
import com.example.timercontroller.R;
import com.jaltadex.Constant;
import com.jaltadex.MyProtocol;

public class DeviceActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView btnSearch;
	DeviceGridViewAdapter mGridViewAdapter;
	private GridView gvDeviceList;
	private Intent intent;
	/**
	 * SearchOver is the message code that the handler matches, and SearchTime is the search window
	 * in milliseconds.
	 */
	private final int SearchOver = 0;
	private final int SearchTime = 1000;
	ProgressDialog progressDialog = null;
	TextView txtNoDevice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device);
		BindID();

		// 如果是开机启动，第一次点击要检测一次
		if (Constant.LoadSearch) {
			// The static flag is cleared before searching, so any later onCreate only loads the
			// existing list instead of searching again.
			Constant.LoadSearch = false;
			gvDeviceList.setVisibility(View.VISIBLE);
			SearchDevice();
		} else {
			LoadDeviceList();
		}

	}

	private void BindID() {
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		gvDeviceList = (GridView) findViewById(R.id.gv_device);
		gvDeviceList.setSelector(new ColorDrawable(Color.argb(50, 0, 0, 255)));
		gvDeviceList.setOnItemClickListener(this);
		setTheme(R.style.myProgressdialog);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		txtNoDevice = (TextView) findViewById(R.id.txt_no_device);
		txtNoDevice.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent(this, DeviceDetailActivity.class);
		// The position is an index into Constant.DeviceList, because the adapter is built from
		// that list; it points at the right device only while the list is unchanged since the grid
		// was loaded.
		intent.putExtra("pos", position);
		startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
		// The search button and the no-device text both start a fresh search.
		case R.id.txt_no_device:
			SearchDevice();
			break;
		default:
			break;
		}

	}

	// 发送搜索指令，并弹出搜索框
	private void SearchDevice() {
		// The adapter is detached first, so the grid stops drawing entries from the list that is
		// about to be cleared.
		gvDeviceList.setAdapter(null);
		gvDeviceList.setVisibility(View.VISIBLE);
		progressDialog.show();
		Constant.DeviceMacListTemp.clear();
		Constant.DeviceList.clear();
		// The flag stays true until the SearchOver handler or onDestroy sets it back to false.
		Constant.ReceiveSearch = true;
		MyProtocol.SearchDevice();

		Message msg = new Message();
		msg.what = SearchOver;
		// After SearchTime milliseconds (1000) the handler closes the dialog and shows whatever
		// was collected; an earlier search's SearchOver, still pending, would end this one early.
		show_handler.removeMessages(SearchOver);
		show_handler.sendMessageDelayed(msg, SearchTime);
	}

	// 搜索到的布防控制器
	private void LoadDeviceList() {
		// When nothing was collected, for example no replies within the 1000 ms window, the grid
		// is hidden; only a new search makes it visible again.
		if (Constant.DeviceList.size() > 0) {
			mGridViewAdapter = new DeviceGridViewAdapter(this,
					Constant.DeviceList, false);
			gvDeviceList.setAdapter(mGridViewAdapter);
		} else {
			gvDeviceList.setVisibility(View.GONE);
		}
	}

	Handler show_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SearchOver:
				Constant.ReceiveSearch=false;
				progressDialog.cancel();
				LoadDeviceList();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onRestart(){
		super.onRestart();
		// Rebuilds the grid from the shared list each time the user returns to this screen, so the
		// grid shows the list's current contents.
		LoadDeviceList();
	}

	@Override
	protected void onDestroy() {
		// A search still open ends with the screen, so its SearchOver never runs on a destroyed one.
		show_handler.removeMessages(SearchOver);
		Constant.ReceiveSearch = false;
		progressDialog.dismiss();
		super.onDestroy();
	}

}
