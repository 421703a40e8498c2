package com.android.calculator2;

import java.util.ArrayList;
import java.util.List;

/** The entered expressions, and the line being edited after them. */
class History {
    final List<String> mEntries = new ArrayList<String>();
    /** Index of the shown entry; mEntries.size() is the line being edited. */
    private int mPos;
    private String mCurrent = "";
    private HistoryAdapter mObserver;

    History(List<String> entries, String current) {
        mEntries.addAll(entries);
        mPos = mEntries.size();
        mCurrent = current;
    }

    void setObserver(HistoryAdapter observer) {
        mObserver = observer;
    }

    private void notifyChanged() {
        if (mObserver != null) {
            mObserver.notifyDataSetChanged();
        }
    }

    String getText() {
        return mPos < mEntries.size() ? mEntries.get(mPos) : mCurrent;
    }

    String getCurrent() {
        return mCurrent;
    }

    /** Adds an evaluated expression; the edited line starts empty after it. */
    void enter(String text) {
        mEntries.add(text);
        mPos = mEntries.size();
        mCurrent = "";
        notifyChanged();
    }

    /** Sets the edited line and goes back to it. */
    void update(String text) {
        mCurrent = text;
        mPos = mEntries.size();
    }

    /** Steps one entry back; shown is the display's text, kept when leaving the edited line. */
    boolean moveToPrevious(String shown) {
        if (mPos == 0) {
            return false;
        }
        if (mPos == mEntries.size()) {
            mCurrent = shown;
        }
        mPos--;
        return true;
    }

    boolean moveToNext() {
        if (mPos >= mEntries.size()) {
            return false;
        }
        mPos++;
        return true;
    }
}
