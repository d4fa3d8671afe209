package com.dortefen.jiazheng.toolbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.jiazheng.application.JiaZhengApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared "jiazheng" preferences and the search history kept in them: one list of words
 * per search type, newest first, without repeats, at most MAX_HISTORY words.
 */
public class SharedPreferenceUtil {

    private static final String PREFS = "jiazheng";
    private static final String HISTORY_KEY = "search_history_";
    private static final String SEPARATOR = "\u0001";
    public static final int MAX_HISTORY = 10;

    private static SharedPreferenceUtil instance;

    public static synchronized SharedPreferenceUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceUtil();
        }
        return instance;
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreference(Context context) {
        return getPreferences(context);
    }

    private SharedPreferences preferences() {
        Context context = JiaZhengApplication.getAppContext();
        return context == null ? null : getPreferences(context);
    }

    /** The words searched under this type, newest first. */
    public List<String> getSearchHistory(int searchType) {
        List<String> words = new ArrayList<String>();
        SharedPreferences prefs = preferences();
        String stored = prefs == null ? "" : prefs.getString(HISTORY_KEY + searchType, "");
        for (String word : stored.split(SEPARATOR)) {
            if (word.length() > 0) {
                words.add(word);
            }
        }
        return words;
    }

    /** Replaces the stored history of this type with the given words ("" clears it). */
    public void setSearchHistory(int searchType, String history) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putString(HISTORY_KEY + searchType, history == null ? "" : history).commit();
        }
    }

    /** Puts the word first; an earlier copy goes and the oldest words past MAX_HISTORY drop off. */
    public void saveSearchHistory(int searchType, String word) {
        if (word == null || word.trim().length() == 0) {
            return;
        }
        word = word.trim().replace(SEPARATOR, "");
        List<String> words = getSearchHistory(searchType);
        words.remove(word);
        words.add(0, word);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < words.size() && i < MAX_HISTORY; i++) {
            if (i > 0) {
                joined.append(SEPARATOR);
            }
            joined.append(words.get(i));
        }
        setSearchHistory(searchType, joined.toString());
    }

    public void addSearchHistory(int searchType, String word) {
        saveSearchHistory(searchType, word);
    }
}
