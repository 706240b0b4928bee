/*
 * Static helpers that read and write single values in one private SharedPreferences file named by
 * PREF_NAME. Preferences are looked up again on each call, and every write or delete uses commit,
 * which saves synchronously and blocks the calling thread until the value is stored. Reads of an
 * absent key return the sentinel defaults -1, -1L, "STRING_DEFAULT" or false.
 */
package br.com.quarerel.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtil {

    /**
     * A stored -1 cannot be told apart from an absent key.
     */
    public static final Integer DEFAULT_INTEGER_READ = -1;
    public static final Long DEFAULT_LONG_READ = -1L;
    /**
     * readString returns this, not null, when the key is absent, so callers compare against it.
     */
    public static final String DEFAULT_STRING_READ = "STRING_DEFAULT";
    public static final String CPF = "CPF";
    public static final String CPFsave = "CPF_Save";
    private static final Boolean DEFAULT_BOOLEAN_WRITE = true;
    private static final Boolean DEFAULT_BOOLEAN_READ = false;
    private static final String PREF_NAME = "QUAREREL_APP";

    private SharedPreferencesUtil() {
    }

    public static void delete(Context context, String constValue) {
        // After removal, every read of this key returns its default.
        getEditor(context).remove(constValue).commit();
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean readBoolean(Context context, String constValue) {
        return getPreferences(context).getBoolean(constValue, DEFAULT_BOOLEAN_READ);
    }

    public static int readInteger(Context context, String constValue) {
        // A key stored under another type makes getInt throw ClassCastException, and the same
        // holds for the other readers.
        return getPreferences(context).getInt(constValue, DEFAULT_INTEGER_READ);
    }

    public static long readLong(Context context, String constValue) {
        return getPreferences(context).getLong(constValue, DEFAULT_LONG_READ);
    }

    public static String readString(Context context, String constValue) {
        return getPreferences(context).getString(constValue, DEFAULT_STRING_READ);
    }

    public static void writeBoolean(Context context, String constValue) {
        // This overload always stores true.
        getEditor(context).putBoolean(constValue, DEFAULT_BOOLEAN_WRITE).commit();
    }

    public static void writeBoolean(Context context, String constValue, boolean value) {
        getEditor(context).putBoolean(constValue, value).commit();
    }

    public static void writeInteger(Context context, String constValue, Integer value) {
        // The Integer is unboxed, so a null value throws NullPointerException.
        getEditor(context).putInt(constValue, value).commit();
    }

    public static void writeLong(Context context, String constValue, long value) {
        getEditor(context).putLong(constValue, value).commit();
    }

    public static void writeString(Context context, String constValue, String value) {
        getEditor(context).putString(constValue, value).commit();
    }
}
