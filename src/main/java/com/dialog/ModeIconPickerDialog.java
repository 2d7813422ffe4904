/*
 * Presents a dialog with no title holding ten image buttons and returns the chosen one as an index
 * from 0 to 9. onCreateView inflates its layout and sets this dialog as the listener on each
 * button. onClick maps the clicked id to its index, calls the listener registered through
 * setOnIconSelectedListener, then closes the dialog.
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

public class ModeIconPickerDialog extends DialogFragment implements OnClickListener 
{
	protected String TAG = "ModeIconPickerDialog";
	/**
	 * Holds the index of the most recent tap, from 0 to 9, and is 0 before any tap.
	 */
	protected int mSelectID;
	protected ImageButton imgBtnMode_0, imgBtnMode_1, imgBtnMode_2, imgBtnMode_3,imgBtnMode_4,
							imgBtnMode_5,imgBtnMode_6,imgBtnMode_7,imgBtnMode_8,imgBtnMode_9;
	/**
	 * onClick dereferences this without checking, so it has to be registered before the first tap.
	 */
	protected OnIconSelectedListener mOnIconSelectedListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Asks for a window without a title, which has to happen before inflating puts content
		// into it.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.icon_picker_mode_dialog, container);
		// Every button gets this dialog as its OnClickListener; a button left out here would never
		// reach onClick.
		imgBtnMode_0 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_0);
		imgBtnMode_0.setOnClickListener(this);
		imgBtnMode_1 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_1);
		imgBtnMode_1.setOnClickListener(this);
		imgBtnMode_2 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_2);
		imgBtnMode_2.setOnClickListener(this);
		imgBtnMode_3 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_3);
		imgBtnMode_3.setOnClickListener(this);
		imgBtnMode_4 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_4);
		imgBtnMode_4.setOnClickListener(this);
		imgBtnMode_5 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_5);
		imgBtnMode_5.setOnClickListener(this);
		imgBtnMode_6 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_6);
		imgBtnMode_6.setOnClickListener(this);
		imgBtnMode_7 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_7);
		imgBtnMode_7.setOnClickListener(this);
		imgBtnMode_8 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_8);
		imgBtnMode_8.setOnClickListener(this);
		imgBtnMode_9 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_9);
		imgBtnMode_9.setOnClickListener(this);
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
    	// Each of the ten registered ids has a case, so a tap always sets mSelectID; for example,
    	// imgbtn_icon_mode_3 gives 3.
    	switch(v.getId()){
    	case R.id.imgbtn_icon_mode_0:
    		this.mSelectID = 0;
    		break;
    	case R.id.imgbtn_icon_mode_1:
    		this.mSelectID = 1;
    		break;
    	case R.id.imgbtn_icon_mode_2:
    		this.mSelectID = 2;
    		break;
    	case R.id.imgbtn_icon_mode_3:
    		this.mSelectID = 3;
    		break;
    	case R.id.imgbtn_icon_mode_4:
    		this.mSelectID = 4;
    		break;
    	case R.id.imgbtn_icon_mode_5:
    		this.mSelectID = 5;
    		break;
    	case R.id.imgbtn_icon_mode_6:
    		this.mSelectID = 6;
    		break;
    	case R.id.imgbtn_icon_mode_7:
    		this.mSelectID = 7;
    		break;
    	case R.id.imgbtn_icon_mode_8:
    		this.mSelectID = 8;
    		break;
    	case R.id.imgbtn_icon_mode_9:
    		this.mSelectID = 9;
    		break;
    	}
    	mOnIconSelectedListener.onIconSelected(this.mSelectID);
    	// The dialog closes itself right after reporting, so each opening yields one selection.
    	dismiss();
    }
}
