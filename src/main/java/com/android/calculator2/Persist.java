/*
 * Saves the history entries as one newline-joined string, together with the edited line and the
 * delete mode, in the app's private "calculator" preferences. load() must run before save(), since
 * save reads the History that load builds.
 */
package com.android.calculator2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Keeps the history and the delete mode across restarts (private SharedPreferences). */
class Persist {
    private static final String PREFS = "calculator";
    private static final String KEY_ENTRIES = "history";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_DELETE_MODE = "deleteMode";

    private final SharedPreferences mPrefs;
    private int mDeleteMode;
    public History history;

    Persist(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    void load() {
        String entries = mPrefs.getString(KEY_ENTRIES, "");
        // An empty stored string means no entries, because splitting "" would give one empty
        // entry. An entry that itself holds a newline comes back as several entries. The
        // fixed-size list is fine here because History copies it.
        List<String> list = entries.length() == 0
                ? new ArrayList<String>() : Arrays.asList(entries.split("\n"));
        history = new History(list, mPrefs.getString(KEY_CURRENT, ""));
        mDeleteMode = mPrefs.getInt(KEY_DELETE_MODE, Logic.DELETE_MODE_BACKSPACE);
    }

    void save() {
        mPrefs.edit()
                .putString(KEY_ENTRIES, TextUtils.join("\n", history.mEntries))
                .putString(KEY_CURRENT, history.getCurrent())
                .putInt(KEY_DELETE_MODE, mDeleteMode)
                .apply();
    }

    int getDeleteMode() {
        return mDeleteMode;
    }

    void setDeleteMode(int mode) {
        mDeleteMode = mode;
    }
}
