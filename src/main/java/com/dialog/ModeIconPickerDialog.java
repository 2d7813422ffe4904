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

/**
 * Dialog of ten mode icons. It works like the device picker, but uses the imgbtn_icon_mode ids and
 * the icon_picker_mode_dialog layout.
 */
public class ModeIconPickerDialog extends DialogFragment implements OnClickListener 
{
	protected String TAG = "SceneIconPickerDialog";
	protected int mSelectID;
	protected ImageButton imgBtnScene_0, imgBtnScene_1, imgBtnScene_2, imgBtnScene_3,imgBtnScene_4,
							imgBtnScene_5,imgBtnScene_6,imgBtnScene_7,imgBtnScene_8,imgBtnScene_9;
	protected OnIconSelectedListener mOnIconSelectedListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature must be requested before the content view is inflated.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.icon_picker_mode_dialog, container);
		imgBtnScene_0 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_0);
		imgBtnScene_0.setOnClickListener(this);
		imgBtnScene_1 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_1);
		imgBtnScene_1.setOnClickListener(this);
		imgBtnScene_2 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_2);
		imgBtnScene_2.setOnClickListener(this);
		imgBtnScene_3 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_3);
		imgBtnScene_3.setOnClickListener(this);
		imgBtnScene_4 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_4);
		imgBtnScene_4.setOnClickListener(this);
		imgBtnScene_5 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_5);
		imgBtnScene_5.setOnClickListener(this);
		imgBtnScene_6 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_6);
		imgBtnScene_6.setOnClickListener(this);
		imgBtnScene_7 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_7);
		imgBtnScene_7.setOnClickListener(this);
		imgBtnScene_8 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_8);
		imgBtnScene_8.setOnClickListener(this);
		imgBtnScene_9 = (ImageButton)view.findViewById(R.id.imgbtn_icon_mode_9);
		imgBtnScene_9.setOnClickListener(this);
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
    	// Any view not in this switch keeps the last mSelectID, which starts at 0, and that index
    	// is what gets sent.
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
    	// This fails unless setOnIconSelectedListener was called first, because the listener is
    	// not checked for null.
    	mOnIconSelectedListener.onIconSelected(this.mSelectID);
    	dismiss();
    }
}
