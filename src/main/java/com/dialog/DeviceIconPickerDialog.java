/*
 * Shows a dialog with no title bar holding ten image buttons and reports the tapped one as an
 * index from 0 to 9. onCreateView inflates the layout and makes this dialog the click listener of
 * every button. onClick turns the view id into its index, hands it to the listener given through
 * setOnIconSelectedListener and dismisses the dialog.
 */
package com.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.example.timercontroller.R;

public class DeviceIconPickerDialog extends DialogFragment implements OnClickListener 
{
	protected String TAG = "DeviceIconPickerDialog";
	/**
	 * Index of the last tapped button, from 0 to 9; it starts at 0.
	 */
	protected int mSelectID;
	protected ImageButton imgBtndevice_0, imgBtndevice_1, imgBtndevice_2, imgBtndevice_3,imgBtndevice_4,
							imgBtndevice_5,imgBtndevice_6,imgBtndevice_7,imgBtndevice_8,imgBtndevice_9;
	/**
	 * Must be set before any button is tapped, since onClick calls it without a null check.
	 */
	protected OnIconSelectedListener mOnIconSelectedListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Removes the dialog's title bar. It runs before the layout is inflated so that the window
		// feature is requested before content is added.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Each of the ten buttons below is found by id and given this dialog as its click
		// listener, which is what routes taps to onClick.
		View view = inflater.inflate(R.layout.icon_picker_device_dialog, container);
		imgBtndevice_0 = (ImageButton)view.findViewById(R.id.imgbtn_icon_device_0);
		imgBtndevice_0.setOnClickListener(this);
		imgBtndevice_1 = (ImageButton)view.findViewById(R.id.imgbtn_icon_device_1);
		imgBtndevice_1.setOnClickListener(this);
		imgBtndevice_2 = (ImageButton)view.findViewById(R.id.imgbtn_icon_device_2);
		imgBtndevice_2.setOnClickListener(this);
		imgBtndevice_3 = (ImageButton)view.findViewById(R.id.imgbtn_icon_device_3);
		imgBtndevice_3.setOnClickListener(this);
		imgBtndevice_4 = (ImageButton)view.findViewById(R.id.imgbtn_icon_device_4);
		imgBtndevice_4.setOnClickListener(this);
		imgBtndevice_5 = (ImageButton)view.findViewById(R.id.imgbtn_icon_device_5);
		imgBtndevice_5.setOnClickListener(this);
		imgBtndevice_6 = (ImageButton)view.findViewById(R.id.imgbtn_icon_device_6);
		imgBtndevice_6.setOnClickListener(this);
		imgBtndevice_7 = (ImageButton)view.findViewById(R.id.imgbtn_icon_device_7);
		imgBtndevice_7.setOnClickListener(this);
		imgBtndevice_8 = (ImageButton)view.findViewById(R.id.imgbtn_icon_device_8);
		imgBtndevice_8.setOnClickListener(this);
		imgBtndevice_9 = (ImageButton)view.findViewById(R.id.imgbtn_icon_device_9);
		imgBtndevice_9.setOnClickListener(this);
		return view;
	}
	public interface OnIconSelectedListener 
	{
		void onIconSelected(int iconId);
	}
	
    public void setOnIconSelectedListener(OnIconSelectedListener onIconSelectedListener) 
    {
    	this.mOnIconSelectedListener = onIconSelectedListener;
    }
    @Override
    public void onClick(View v) 
    {
    	// Only the ten buttons registered in onCreateView use this listener, so one case always
    	// matches; button 7, for example, yields index 7.
    	switch(v.getId()){
    	case R.id.imgbtn_icon_device_0:
    		this.mSelectID = 0;
    		break;
    	case R.id.imgbtn_icon_device_1:
    		this.mSelectID = 1;
    		break;
    	case R.id.imgbtn_icon_device_2:
    		this.mSelectID = 2;
    		break;
    	case R.id.imgbtn_icon_device_3:
    		this.mSelectID = 3;
    		break;
    	case R.id.imgbtn_icon_device_4:
    		this.mSelectID = 4;
    		break;
    	case R.id.imgbtn_icon_device_5:
    		this.mSelectID = 5;
    		break;
    	case R.id.imgbtn_icon_device_6:
    		this.mSelectID = 6;
    		break;
    	case R.id.imgbtn_icon_device_7:
    		this.mSelectID = 7;
    		break;
    	case R.id.imgbtn_icon_device_8:
    		this.mSelectID = 8;
    		break;
    	case R.id.imgbtn_icon_device_9:
    		this.mSelectID = 9;
    		break;
    	}
    	mOnIconSelectedListener.onIconSelected(this.mSelectID);
    	// Dismissing after the callback closes the picker once a single choice is made.
    	dismiss();
    }
}
