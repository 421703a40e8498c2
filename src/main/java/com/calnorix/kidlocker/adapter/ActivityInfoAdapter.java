/*
 * Feeds a list or spinner from its own copy of the given activities. Each row is inflated from
 * layoutRes once and then reused, and on every bind its icon and label are loaded again through
 * the PackageManager.
 */
package com.calnorix.kidlocker.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnorix.kidlocker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing activities with their icon and label.
 */
public class ActivityInfoAdapter extends BaseAdapter {

	/**
	 * Static, so every instance and its callers share one value; -1 means no position, since
	 * positions start at 0. Nothing in this class reads it.
	 */
	public static int selectedPosition = -1;

	private List<ActivityInfo> items;

	private Context context;

	private int layoutRes;

	public ActivityInfoAdapter(Context context, int layoutRes,
			List<ActivityInfo> items) {
		this.context = context;
		this.layoutRes = layoutRes;
		// The list is copied, so later changes to the caller's list do not reach this adapter.
		this.items = new ArrayList<ActivityInfo>(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
			convertView = inflater.inflate(layoutRes, null);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.input_spinner_icon_header);
		TextView name = (TextView)convertView.findViewById(R.id.input_spinner_name_header);

		ActivityInfo information = items.get(position);

		// No caching: the icon and label are looked up through the PackageManager each time a row
		// is bound.
		icon.setImageDrawable(information.loadIcon(context.getPackageManager()));

		name.setText(information.loadLabel(context.getPackageManager()));
		return convertView;
	}

}
