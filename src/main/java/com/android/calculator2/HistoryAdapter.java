/*
 * Shows each stored history expression as one list row. It reads History's entry list directly on
 * every call, so rows follow whatever enter() added, and History calls notifyDataSetChanged here
 * once this adapter is set as its observer. The line being edited is never a row.
 */
package com.android.calculator2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Lists the history's expressions. */
class HistoryAdapter extends BaseAdapter {
    private final Context mContext;
    private final History mHistory;

    HistoryAdapter(Context context, History history, Logic logic) {
        mContext = context;
        mHistory = history;
    }

    @Override
    public int getCount() {
        return mHistory.mEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistory.mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused only when it is a TextView; otherwise a new plain TextView is
        // made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setText(mHistory.mEntries.get(position));
        return view;
    }
}
