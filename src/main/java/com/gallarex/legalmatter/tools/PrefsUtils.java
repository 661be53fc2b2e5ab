/*
 * Groups preference access, email normalization, date parsing and digit conversion. Every
 * preference method opens the same private "SP" file and hashes the caller's key with MD5 through
 * HashUtils, so the raw key is never stored and only a write using the same hash is found. The int
 * map is separate and never reaches the preferences.
 */
package com.gallarex.legalmatter.tools;

import android.content.Context;

import com.gallarex.legalmatter.tools.security.HashUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers for stored values and server text. Stored values live in the "SP" preferences
 * under the MD5 hash of their key, the way LoginActivity writes the token.
 */
public final class PrefsUtils {

    // Values saved by saveInt; they last only as long as the process.
    private static final Map<String, Integer> ints = new HashMap<>();

    public static boolean contains(Context context, String key) {
        // True whatever type of value is stored under the hashed key.
        return context.getSharedPreferences("SP", Context.MODE_PRIVATE)
                .contains(HashUtils.hash(key, "MD5"));
    }

    // Returns null when nothing is stored under the key.
    public static String getString(Context context, String key) {
        return context.getSharedPreferences("SP", Context.MODE_PRIVATE)
                .getString(HashUtils.hash(key, "MD5"), null);
    }

    public static void remove(Context context, String key) {
        // apply writes to disk in the background, but the in-memory preferences drop the key at
        // once.
        context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
                .remove(HashUtils.hash(key, "MD5")).apply();
    }

    // Lower-cases an email address under English rules, so the result is the same in every locale.
    public static String normalize(String email) {
        return email.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Parses the server's created_at, "yyyy-MM-dd HH:mm:ss" in the device time zone. A value in
     * another format gives the current time, since callers use the result without a check.
     */
    public static Date parseDate(String date) {
        try {
            // A new formatter is built on every call, so no SimpleDateFormat instance is shared
            // between threads.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    // Replaces each ASCII digit with the Persian digit of the same value; other characters stay.
    public static String toPersianDate(String date) {
        char[] chars = date.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9')
                chars[i] = (char) ('\u06f0' + chars[i] - '0');
        }
        return new String(chars);
    }

    public static void saveInt(String key, int value) {
        // A second call with the same key overwrites the first value.
        ints.put(key, value);
    }
}
