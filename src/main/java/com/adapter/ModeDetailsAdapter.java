/*
 * Feeds a list view whose rows each show a slot number, the clock time derived from it, and five
 * integers as percentages. Rows are HashMaps read through the key array from the constructor: key
 * 0 holds the number and keys 1 to 5 hold the values. SetBackground and UpdateTimeValue change the
 * highlight or one stored value, then redraw. GetPreviewData copies the values of the first 48
 * rows into int arrays.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.timercontroller.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ModeDetailsAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private ArrayList<HashMap<String, Object>> mTimeList;
	private String[] keyString;
	
	/**
	 * Position of the highlighted row. The value -1 matches no position, so no row is highlighted
	 * until SetBackground is called.
	 */
	private int SelectedIndex = -1;
	
	private class ViewHolder{
	       public TextView txtNum;
	       public TextView txtTime;
	       public TextView txtValue;
	}
	
	public ModeDetailsAdapter(Context c, ArrayList<HashMap<String, Object>> timeList, String[] from) {
		super();
		mTimeList = timeList;
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The keys are copied, so later changes to the caller's array do not move the lookups. The
		// array needs at least six entries.
		keyString = new String[from.length];
		System.arraycopy(from, 0, keyString, 0, from.length);
	}

	@Override
	public int getCount() {
		return mTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so the three TextViews are not
		// looked up again.
		if(convertView != null){
		    holder = (ViewHolder) convertView.getTag();
		}else {
						
			convertView = mInflater.inflate(R.layout.mode_item, null);
		    
		    holder = new ViewHolder();
	
		    holder.txtNum = (TextView)convertView.findViewById(R.id.txt_mode_detail_no);
		    holder.txtTime = (TextView)convertView.findViewById(R.id.txt_mode_detail_time);
		    holder.txtValue = (TextView)convertView.findViewById(R.id.txt_mode_detail_value);

		    convertView.setTag(holder);
		}
		
		//Set Data
		HashMap<String, Object> timeInfo = mTimeList.get(position);
		if(timeInfo != null){
			String _num = timeInfo.get(keyString[0]).toString();
			String _time = GetTime(Integer.parseInt(_num));
			int _val1 = Integer.parseInt(timeInfo.get(keyString[1]).toString());
			int _val2 = Integer.parseInt(timeInfo.get(keyString[2]).toString());
			int _val3 = Integer.parseInt(timeInfo.get(keyString[3]).toString());
			int _val4 = Integer.parseInt(timeInfo.get(keyString[4]).toString());
			int _val5 = Integer.parseInt(timeInfo.get(keyString[5]).toString());
			String _value = _val1 + "%," + _val2 + "%," + _val3 + "%," + _val4 + "%," + _val5 + "%";
			holder.txtNum.setText(_num);
			holder.txtTime.setText(_time);
			holder.txtValue.setText(_value);
		}

		
		// Both branches set a background because a recycled view may still carry the highlight of
		// the row it showed before.
		if (position == SelectedIndex)
			convertView.setBackgroundResource(R.color.light_gray);
		else
			convertView.setBackgroundResource(R.color.empty);
		return convertView;
	}
	
	public void SetBackground(int pos){
		SelectedIndex = pos;
		notifyDataSetChanged();
	}
	
	/**
	 * The int is stored boxed. getView and GetPreviewData read it back through toString, so it
	 * parses the same as any other entry.
	 */
	public void UpdateTimeValue(int pos, int idx, int val){
		mTimeList.get(pos).put(keyString[idx], val);
		notifyDataSetChanged();
	}
	
	public ArrayList<int[]> GetPreviewData(){
		ArrayList<int[]> Data = new ArrayList<int[]>();
		// Reads exactly rows 0 to 47, so the list must hold at least 48 rows.
		for(int i = 0; i < 48; i++){
			HashMap<String, Object> timeInfo = mTimeList.get(i);

			int _val1 = Integer.parseInt(timeInfo.get(keyString[1]).toString());
			int _val2 = Integer.parseInt(timeInfo.get(keyString[2]).toString());
			int _val3 = Integer.parseInt(timeInfo.get(keyString[3]).toString());
			int _val4 = Integer.parseInt(timeInfo.get(keyString[4]).toString());
			int _val5 = Integer.parseInt(timeInfo.get(keyString[5]).toString());
			Data.add(new int[] {_val1, _val2, _val3, _val4, _val5});
		}
		return Data;
	}
	
	/**
	 * Slot numbers start at 1 and each covers half an hour. For example, no 1 gives "00:00". No 4
	 * gives 3/2 = 1 and 3%2 = 1, so "01:30". No 48 gives "23:30".
	 */
	private String GetTime(int no){
		String result = "";
		int _hour = (no - 1) / 2;
		if(_hour < 10)
			result += "0";
		result += _hour;
		result += ":";
		if(((no - 1) % 2) == 1)
			result +="30";
		else
			result +="00";
		return result;
	}
}
