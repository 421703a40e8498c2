/*
 * Gives the pager two fixed pages, the simple and advanced keypads, inflated once and reused. The
 * constructor wires each button id in the two arrays to the activity's shared listener. It also
 * hands the simple page's clear and del views back to the activity, so Calculator's null checks
 * skip looking them up in the activity layout.
 */
package com.android.calculator2;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class PageAdapter extends PagerAdapter {
    private View mSimplePage;
    private View mAdvancedPage;

    public PageAdapter(Calculator activity, ViewPager pager) {
        final LayoutInflater inflater = LayoutInflater.from(pager.getContext());
        // Inflated without attaching to the pager; instantiateItem adds them later.
        final View simplePage = inflater.inflate(R.layout.simple_pad, pager, false);
        final View advancedPage = inflater.inflate(R.layout.advanced_pad, pager, false);

        mSimplePage = simplePage;
        mAdvancedPage = advancedPage;

        final Resources res = activity.getResources();
        TypedArray buttonIds = res.obtainTypedArray(R.array.simple_buttons);
        for (int i = 0; i < buttonIds.length(); ++i) {
            activity.setOnClickListener(mSimplePage, buttonIds.getResourceId(i, 0));
        }
        buttonIds.recycle();

        buttonIds = res.obtainTypedArray(R.array.advanced_buttons);
        for (int i = 0; i < buttonIds.length(); ++i) {
            activity.setOnClickListener(mAdvancedPage, buttonIds.getResourceId(i, 0));
        }
        buttonIds.recycle();

        // When the simple page has these views, they replace the activity's fields.
        final View clearButton = mSimplePage.findViewById(R.id.clear);
        if (clearButton != null) {
            activity.mClearButton = clearButton;
        }
        final View deleteButton = mSimplePage.findViewById(R.id.del);
        if (deleteButton != null) {
            activity.mBackspaceButton = deleteButton;
        }
    }

    @Override
    public int getCount() {
        // Matches the two indexes BASIC_PANEL and ADVANCED_PANEL.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public void startUpdate(View view) {
        // Do nothing.
    }

    @Override
    public Object instantiateItem(View container, int position) {
        final View v;
        // Any position other than BASIC_PANEL gets the advanced page.
        if (position == Calculator.BASIC_PANEL) {
            v = mSimplePage;
        } else {
            v = mAdvancedPage;
        }
        ((ViewGroup) container).addView(v);
        return v;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View view) {
        //Do nothing
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // not needed
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved here; Calculator saves the current page index itself.
        return null;
    }
}
