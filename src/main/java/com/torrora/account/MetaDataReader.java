/*
 * Reads one key from the manifest meta-data bundle and returns it as text, int or boolean. Every
 * public getter goes through get, which returns null when the package lookup fails or there is no
 * meta-data. getMetaString and getString give the same result as getMetaData.
 */
package com.torrora.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data. Missing keys give null, 0 or false.
 */
public class MetaDataReader {

    private static Object get(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The value as text, whatever type the manifest gave it (a number or boolean too). */
    public static String getMetaData(Context context, String key) {
        Object value = get(context, key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getMetaString(Context context, String key) {
        return getMetaData(context, key);
    }

    public static String getString(Context context, String key) {
        return getMetaData(context, key);
    }

    public static int getMetaInt(Context context, String key) {
        Object value = get(context, key);
        // An Integer value is returned directly. Any other value is parsed from its trimmed text;
        // for example, " 42 " gives 42, and text that does not parse gives 0.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBoolean(Context context, String key) {
        Object value = get(context, key);
        // A real Boolean is used as it is. Text counts as true only if it is "true" in any case,
        // so "TRUE" gives true and "yes" gives false.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString().trim());
    }
}
