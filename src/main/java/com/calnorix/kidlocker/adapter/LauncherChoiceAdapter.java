/*
 * The closed spinner shows a fixed header layout, while drop-down rows use layoutRes and add a
 * radio button that is visible and checked only at selectedPosition. Callers set that field. The
 * list is held by reference, not copied.
 */
package com.calnorix.kidlocker.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnorix.kidlocker.R;

import java.util.List;

/**
 * Spinner adapter of launcher activities; the drop-down list marks the
 * selected position with a checked radio button.
 */
public class LauncherChoiceAdapter extends BaseAdapter {
	/**
	 * -1 means no drop-down row is checked, since positions start at 0.
	 */
	public int selectedPosition = -1;
	private List<ActivityInfo> items;

	private Context context;

	private int layoutRes;

	public LauncherChoiceAdapter(Context context, int layoutRes,
			List<ActivityInfo> items) {
		this.context = context;
		this.layoutRes = layoutRes;
		this.items = items;
	}

	/**
	 * Typed access to the item that getItem returns as Object.
	 */
	public ActivityInfo getItemInfo(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The closed view always uses the header layout and ignores layoutRes, which is used
			// only for drop-down rows.
			convertView = inflater.inflate(R.layout.item_choice_laucher_header, null);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.spinner_icon_header);
		TextView name = (TextView)convertView.findViewById(R.id.spinner_name_header);

		ActivityInfo information = items.get(position);

		icon.setImageDrawable(information.loadIcon(context.getPackageManager()));

		name.setText(information.loadLabel(context.getPackageManager()));
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutRes, null);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.spinner_icon);
		TextView name = (TextView)convertView.findViewById(R.id.spinner_name);

		ActivityInfo information = items.get(position);

		icon.setImageDrawable(information.loadIcon(context.getPackageManager()));

		name.setText(information.loadLabel(context.getPackageManager()));
		
		RadioButton checkBox = (RadioButton) convertView.findViewById(R.id.spinner_check);

		// Both branches set both the checked state and the visibility, because recycled rows keep
		// their old state. With selectedPosition 2, only row 2 shows a checked button.
		if(selectedPosition==position){
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
			checkBox.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	

}
