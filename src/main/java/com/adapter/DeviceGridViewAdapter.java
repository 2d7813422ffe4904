package com.adapter;

import android.content.Context;

import com.jaltadex.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The device grid: each device is shown by its name and its icon from Constant.DeviceIconList.
 */
public class DeviceGridViewAdapter extends ModeGridViewAdapter {

	public DeviceGridViewAdapter(Context c, ArrayList<DeviceModel> devices, boolean showSelected) {
		super(c, ToModels(devices), showSelected);
	}

	/**
	 * New BaseModel items are built, so UpdateName or UpdateIcon on this grid changes these copies
	 * and leaves the DeviceModel list as it was.
	 */
	private static List<BaseModel> ToModels(ArrayList<DeviceModel> devices) {
		List<BaseModel> list = new ArrayList<BaseModel>();
		for (DeviceModel device : devices) {
			BaseModel item = new BaseModel();
			item.setName(device.getName());
			// getIcon() is used as an index into Constant.DeviceIconList, so a value outside that
			// array throws here.
			item.setIcon(Constant.DeviceIconList[device.getIcon()]);
			list.add(item);
		}
		return list;
	}
}
