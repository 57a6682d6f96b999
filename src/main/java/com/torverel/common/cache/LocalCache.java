/*
 * Stores and reads strings by key in a private SharedPreferences file named "LocalCache".
 */
package com.torverel.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalCache {

    private Context context;

    public LocalCache(Context context) {
        this.context = context;
    }

    public boolean setCache(String key, String val) {
        SharedPreferences preference = context.getSharedPreferences("LocalCache", Context.MODE_PRIVATE);

        SharedPreferences.Editor Edit = preference.edit();
        Edit.putString(key, val);

        // commit writes synchronously and returns whether the write succeeded.
        return Edit.commit();
    }

    public String getCache(String key) {
        SharedPreferences preference = context.getSharedPreferences("LocalCache", Context.MODE_PRIVATE);
        // A missing key reads as an empty string, so it cannot be told apart from a stored empty
        // value.
        return preference.getString(key, "");
    }

}
