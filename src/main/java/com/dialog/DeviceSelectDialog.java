/*
 * Builds a dialog without a title whose list shows each entry of Constant.DeviceList, in order.
 * Each row shows the device's icon, looked up in Constant.DeviceIconList by the device's icon
 * index, and the device's name, through a SimpleAdapter. Because rows are added in list order, a
 * tapped row's position is also the device's index in Constant.DeviceList. That position goes to
 * the registered listener, and then the dialog is dismissed.
 */
package com.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.adapter.DeviceModel;
import com.example.timercontroller.R;
import com.jaltadex.Constant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog listing the devices found. A tap reports the device's index in Constant.DeviceList, then
 * closes the dialog.
 */
public class DeviceSelectDialog extends DialogFragment implements OnItemClickListener
{
	protected OnDeviceSelectListener mOnDeviceSelectListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Window features must be requested before the content is set up, so this comes first.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.device_list, container);
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (DeviceModel device : Constant.DeviceList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The keys "icon" and "name" must match the from array given to the SimpleAdapter
			// below, or the row views stay empty.
			map.put("icon", Constant.DeviceIconList[device.getIcon()]);
			map.put("name", device.getName());
			items.add(map);
		}
		ListView lvDevice = (ListView) view.findViewById(R.id.lv_dialog_device);
		lvDevice.setAdapter(new SimpleAdapter(getActivity(), items, R.layout.device_item,
				new String[] { "icon", "name" }, new int[] { R.id.img_item_icon, R.id.txt_item_name }));
		lvDevice.setOnItemClickListener(this);
		return view;
	}

	public interface OnDeviceSelectListener
	{
		void onDeviceSelect(int Index);
	}

	/**
	 * This must be set before a row is tapped, since onItemClick calls the listener without a
	 * check.
	 */
	public void setOnDeviceSelectListener(OnDeviceSelectListener onDeviceSelectListener)
	{
		this.mOnDeviceSelectListener = onDeviceSelectListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mOnDeviceSelectListener.onDeviceSelect(position);
		dismiss();
	}
}
