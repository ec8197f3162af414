package com.example.defectapp1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the login flag in SharedPreferences. MainActivity reads it to skip the login form, and
 * logout sets it back to false.
 */
public class SharedPrefConfig {

    private static final String PREF_NAME = "login_preference";
    private static final String LOGIN_STATUS = "login_status";

    private SharedPreferences sharedPreferences;

    public SharedPrefConfig(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void login_status(boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(LOGIN_STATUS, status);
        editor.commit();
    }

    public boolean read_login_status() {
        return sharedPreferences.getBoolean(LOGIN_STATUS, false);
    }
}
