/*
 * Saves a login to the app's private preferences file named valbenor. The constructor opens that
 * file and one editor, which the object keeps for its whole life. createLoginSession then writes a
 * logged-in flag plus the user, pass and ek strings and commits all four together.
 */
package com.valbenor;

import android.content.Context;
import android.content.SharedPreferences;

public class session {
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public static final String PREF_NAME = "valbenor";
    public static final String KEY_GIRIS = "girisyapildi";
    public static final String KEY_USER = "user";
    public static final String KEY_PASS = "pass";
    public static final String KEY_EK = "ek";

    public session(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createLoginSession(String user, String pass, String ek) {
        editor.putBoolean(KEY_GIRIS, true);
        editor.putString(KEY_USER, user);
        editor.putString(KEY_PASS, pass);
        editor.putString(KEY_EK, ek);
        editor.commit();
    }
}
