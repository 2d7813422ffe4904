/*
 * Supplies a grid with one view per BaseModel, each showing the drawable named by the item's icon
 * id and the item's name, and reuses views through a ViewHolder kept in the view's tag.
 * SelectedIndex starts at 0 and marks one position. getView paints that position light gray only
 * when ShowSelected is set. SetSelected, UpdateName and UpdateIcon change that index or the item
 * at it, then call notifyDataSetChanged so the grid redraws.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.timercontroller.R;

import java.util.List;

/**
 * Grid adapter of icons with their names; each item's Icon is a drawable id. With ShowSelected the
 * selected item, the first at the start, is highlighted.
 */
public class ModeGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The list passed in is kept as is, so UpdateName and UpdateIcon change the caller's BaseModel
	 * objects.
	 */
	private List<BaseModel> mList;
	private boolean ShowSelected;
	/**
	 * UpdateName and UpdateIcon use this index even when ShowSelected is false, so they edit
	 * position 0 until SetSelected moves it.
	 */
	private int SelectedIndex = 0;

	private class ViewHolder {
		public ImageView imgIcon;
		public TextView txtName;
	}

	public ModeGridViewAdapter(Context c, List<BaseModel> list, boolean showSelected) {
		super();
		mInflater = LayoutInflater.from(c);
		mList = list;
		ShowSelected = showSelected;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A reused view already carries its ViewHolder in its tag, so the findViewById lookups run
		// only for freshly inflated views.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.gv_item, null);
			holder = new ViewHolder();
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.txtName = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		}
		BaseModel item = mList.get(position);
		holder.imgIcon.setImageResource(item.getIcon());
		holder.txtName.setText(item.getName());
		// The background is set in both branches because a reused view may still carry the
		// highlight of the position it showed before.
		if (ShowSelected && position == SelectedIndex)
			convertView.setBackgroundResource(R.color.light_gray);
		else
			convertView.setBackgroundResource(R.color.empty);
		return convertView;
	}

	/**
	 * No range check is made; a later UpdateName or UpdateIcon needs pos to be a valid index into
	 * the list.
	 */
	public void SetSelected(int pos) {
		SelectedIndex = pos;
		notifyDataSetChanged();
	}

	/** Renames the selected item. */
	public void UpdateName(String name) {
		mList.get(SelectedIndex).setName(name);
		notifyDataSetChanged();
	}

	/** Gives the selected item another drawable. */
	public void UpdateIcon(int icon) {
		mList.get(SelectedIndex).setIcon(icon);
		notifyDataSetChanged();
	}
}
