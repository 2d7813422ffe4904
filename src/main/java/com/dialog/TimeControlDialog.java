/*
 * Lets the user adjust five integer values on five seek bars inside a dialog with no title, with
 * each bar's label showing its value followed by a percent sign. onCreate reads the starting
 * values from string arguments, and onCreateView builds the bars and labels and loads those
 * values. onProgressChanged keeps each label in step while dragging. onStopTrackingTouch reports
 * the released bar's final value, together with an index from 1 to 5, to the listener set through
 * setOnTimeValueChangedListener.
 */
package com.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.example.timercontroller.R;

public class TimeControlDialog extends DialogFragment implements OnSeekBarChangeListener 
{
	private SeekBar seekBar1, seekBar2, seekBar3,seekBar4,seekBar5;
	private TextView txtValue1, txtValue2, txtValue3,txtValue4,txtValue5;

	/**
	 * Turns true only at the end of onCreateView, so onStopTrackingTouch reports nothing before
	 * the bars have their starting values.
	 */
	private boolean LoadCompleted = false;
	private int Number;
	/**
	 * Starting values for the five bars; they stay 0 when the dialog has no arguments.
	 */
	int Val1, Val2, Val3, Val4, Val5;
	
	private OnTimeValueChangedListener mOnTimeValueChangedListener;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The arguments "val1" to "val5" and "no" are strings parsed with Integer.parseInt, so
		// each must be present and hold a decimal integer, or onCreate throws.
		if(args != null){
			Val1 = Integer.parseInt(args.getString("val1"));
			Val2 = Integer.parseInt(args.getString("val2"));
			Val3 = Integer.parseInt(args.getString("val3"));
			Val4 = Integer.parseInt(args.getString("val4"));
			Val5 = Integer.parseInt(args.getString("val5"));
			Number = Integer.parseInt(args.getString("no"));
		}

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.time_control, container);

		seekBar1=(SeekBar)view.findViewById(R.id.SeekBar1);
		seekBar1.setOnSeekBarChangeListener(this); 
		
		seekBar2=(SeekBar)view.findViewById(R.id.SeekBar2);
		seekBar2.setOnSeekBarChangeListener(this); 
        
		seekBar3=(SeekBar)view.findViewById(R.id.SeekBar3);
		seekBar3.setOnSeekBarChangeListener(this); 
        
		seekBar4=(SeekBar)view.findViewById(R.id.SeekBar4);
		seekBar4.setOnSeekBarChangeListener(this); 
        
		seekBar5=(SeekBar)view.findViewById(R.id.SeekBar5);
		seekBar5.setOnSeekBarChangeListener(this); 
        
		// The labels are looked up before the setProgress calls below because setProgress can fire
		// onProgressChanged, which writes into these labels.
		txtValue1=(TextView)view.findViewById(R.id.txt_val_1);
		txtValue2=(TextView)view.findViewById(R.id.txt_val_2);
		txtValue3=(TextView)view.findViewById(R.id.txt_val_3);
		txtValue4=(TextView)view.findViewById(R.id.txt_val_4);
		txtValue5=(TextView)view.findViewById(R.id.txt_val_5);
        
        seekBar1.setProgress(Val1);
        txtValue1.setText(Val1 + "%");
        seekBar2.setProgress(Val2);
        txtValue2.setText(Val2 + "%");
        seekBar3.setProgress(Val3);
        txtValue3.setText(Val3 + "%");
        seekBar4.setProgress(Val4);
        txtValue4.setText(Val4 + "%");
        seekBar5.setProgress(Val5);
        txtValue5.setText(Val5 + "%");
        
        LoadCompleted = true;
        return view;
	}
	
	public interface OnTimeValueChangedListener 
	{
		void onTimeValueChanged(int index, int value);
	}
	
    public void setOnTimeValueChangedListener(OnTimeValueChangedListener onTimeValueChangedListener) 
    {
    	mOnTimeValueChangedListener = onTimeValueChangedListener;
    }
    
    /**
     * Only the label changes here, both for drags and for the initial setProgress calls; the
     * listener hears nothing until the touch is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.SeekBar1:{
                 txtValue1.setText(progress + "%");
                 break;
            }
              
            case R.id.SeekBar2:{
                 txtValue2.setText(progress + "%");
                 break;
            }
              
            case R.id.SeekBar3:{
                 txtValue3.setText(progress + "%");
                 break;
            }
              
            case R.id.SeekBar4:{
                 txtValue4.setText(progress + "%");
                 break;
            }
                  
            case R.id.SeekBar5:{
                 txtValue5.setText(progress + "%");
                 break;
            }
                
                  
        }
         
    }
 
 // When the touch starts
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
 
    }
 
 // When the touch is released
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
         
    	if(LoadCompleted){
    		int progress = seekBar.getProgress();
    		// The index is 1-based to match the bar numbering, the same range of value indexes
    		// that ModeDetailsAdapter.UpdateTimeValue reads through keyString. For example,
    		// releasing SeekBar3 at 70 reports (3, 70).
    		int index = 1;
    		switch (seekBar.getId()) {
    		 case R.id.SeekBar1:{
    			 index = 1;
    			 break;
    		 }
    		   
    		 case R.id.SeekBar2:{
    			 index = 2;
    			 break;
    		 }
    		   
    		 case R.id.SeekBar3:{
    			 index = 3;
    			 break;
    		 }
    		   
    		 case R.id.SeekBar4:{
    			 index = 4;
    			 break;
    		 }
    		       
    		 case R.id.SeekBar5:{
    			 index = 5;
    			 break;
    		 }   
    		}

    		// The listener must have been set before the first release, as it is called without a
    		// null check.
    		mOnTimeValueChangedListener.onTimeValueChanged(index, progress);
    	}
    }
	
}
