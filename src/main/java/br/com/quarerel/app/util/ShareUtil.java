/*
 * Declares private text constants for a space, a semicolon, a hyphen and the android.resource URI
 * scheme, plus a Context field.
 */
package br.com.quarerel.app.util;

import android.content.Context;

public class ShareUtil {

    private static final String BLANK = " ";
    private static final String SEMICOLON = ";";
    private static final String RESOURCES = "android.resource://";
    private static final String HYPHEN = "-";

    private Context context;
}
