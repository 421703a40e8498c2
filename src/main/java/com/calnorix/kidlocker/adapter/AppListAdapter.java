package com.calnorix.kidlocker.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnorix.kidlocker.AppUtils;
import com.calnorix.kidlocker.R;
import com.calnorix.kidlocker.model.AppSelected;
import com.calnorix.kidlocker.util.AppKeyResolver;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private List<AppSelected> apps = new ArrayList<AppSelected>();

	private Context context;

	private int layoutRes;

	private Typeface typeface;

	/**
	 * Static, so it switches the display for every instance at once. It takes effect the next time
	 * rows are bound.
	 */
	public static boolean manageMode;

	private ImageLoader imageLoader;

	// Calculator activity: hidden in manage mode, shown under its own label otherwise
	private ActivityInfo calculatorInfo;
	
	public AppListAdapter(Context context, int layoutRes,
			List<AppSelected> apps, Typeface typeface,
			ImageLoader imageLoader) {
		this.context = context;
		this.layoutRes = layoutRes;
		// The caller's list is kept as is, not copied, so changes to it show on the next bind.
		this.apps = apps;
		this.typeface = typeface;
		this.imageLoader = imageLoader;
		calculatorInfo = AppUtils.findActivityInfo(context, "com.calnorix.kidlocker", "com.android.calculator2.Calculator");
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		AppViewHolder holder;
		// New rows are inflated once and store their views in an AppViewHolder tag. Recycled rows
		// read the tag instead of searching the views again.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(layoutRes, null);
			holder = new AppViewHolder();

			holder.icon = (ImageView) view.findViewById(R.id.app_laucher_icon);
			holder.name = (TextView) view.findViewById(R.id.app_laucher_name);
			view.setTag(holder);
		} else {
			holder = (AppViewHolder) view.getTag();
		}

		AppSelected information = apps.get(pos);
		holder.name.setTypeface(typeface);
		AppKeyResolver nameResolver = new AppKeyResolver(context);
		int appKey = nameResolver.resolveKey(information
				.getActivityInfo());
		String imageUri = "kidapp://" + information.getActivityInfo().packageName
				+ "/" + appKey;
		imageLoader.displayImage(imageUri, holder.icon);
		holder.name.setText(information.getActivityInfo().loadLabel(
				context.getPackageManager()));

		if (manageMode == true) {
			if (information.isState() == true) {
				view.setVisibility(View.VISIBLE);
				view.setBackgroundColor(context.getResources().getColor(
						R.color.manage_color_true));
				// A recycled row may still carry the 0.7 alpha of a dimmed row, so a selected row
				// sets full alpha again.
				view.setAlpha(1.0f);
			} else {
				view.setVisibility(View.VISIBLE);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setAlpha(0.7f);

			}
			// Matches on package name alone, so every activity in the calculator's package is
			// hidden in manage mode.
			if(information.getActivityInfo().packageName.equals(
	   				calculatorInfo.packageName)){
				view.setVisibility(View.GONE);
			}
		} else {
	    	if(information.getActivityInfo().packageName.equals(
	    				calculatorInfo.packageName)){
		    	holder.name.setText(context.getResources().getString(R.string.app_Calname));
	    	}
			// Clears any highlight left on a recycled row from manage mode.
			view.setBackgroundColor(Color.TRANSPARENT);
			if (information.isState() == false) {
				// Hidden rows still count in getCount and keep their positions.
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

}
