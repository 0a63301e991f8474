// Stand-in for the cocos2d-x engine's helper: the engine's key-value store, kept in the
// activity's SharedPreferences.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

    public static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static String getStringForKey(String key, String defaultValue) {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }
}
