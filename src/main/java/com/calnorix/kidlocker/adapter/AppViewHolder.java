/*
 * Holds a row's icon and name views so recycled rows skip findViewById.
 */
package com.calnorix.kidlocker.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class AppViewHolder {
	ImageView icon;
	TextView name;
}
