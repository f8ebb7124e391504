/*
 * A process-wide singleton over the private SharedPreferences file "MySharedPreferencesEdit", with
 * one getter and setter pair per setting. Getters supply defaults for keys never written:
 * IsFirstUse true, IsDayMode false, FontSize 24, ProState false, isAppFont true, LowSoundHint
 * true. Every setter goes through the one shared editor and writes with commit.
 */
package com.melderen.zidiancn.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class MySPEdit {

    private static MySPEdit instance = null;

    /**
     * One editor, created in the constructor, is reused by all setters. commit writes
     * synchronously and blocks the calling thread until the file is saved.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sPreferences;

    @SuppressLint("WorldWriteableFiles")
    private MySPEdit(Context context) {
        this.sPreferences = context.getSharedPreferences("MySharedPreferencesEdit", Context.MODE_PRIVATE);
        this.editor = sPreferences.edit();
    }

    /**
     * Lazy creation with no synchronization. The context from the first call is used to open the
     * preferences, and contexts passed later are ignored.
     */
    public static MySPEdit getInstance(Context context) {
        if (instance == null) {
            instance = new MySPEdit(context);
        }
        return instance;
    }

    public boolean getIsFirstUse() {
        return sPreferences.getBoolean("IsFirstUse", true);
    }

    public void setIsFirstUse(boolean isFirstUse) {
        editor.putBoolean("IsFirstUse", isFirstUse).commit();
    }

    public boolean getIsDayMode() {
        return sPreferences.getBoolean("IsDayMode", false);
    }

    public void setIsDayMode(boolean isDay) {
        editor.putBoolean("IsDayMode", isDay).commit();
    }

    public int getFontSize() {
        return sPreferences.getInt("FontSize", AppConstants.FONT_MIDDLE);
    }

    public void setFontSize(int fontSize) {
        editor.putInt("FontSize", fontSize).commit();
    }

    public boolean getProState() {
        return sPreferences.getBoolean("ProState", false);
    }

    public void setProState(boolean proState) {
        editor.putBoolean("ProState", proState).commit();
    }

    public boolean isAppFont() {
        return sPreferences.getBoolean("isAppFont", true);
    }

    public void setIsAppFont(boolean isAppFont) {
        editor.putBoolean("isAppFont", isAppFont).commit();
    }

    public boolean getLowSoundHint() {
        return sPreferences.getBoolean("LowSoundHint", true);
    }

    public void setLowSoundHint(boolean lowSoundHint) {
        editor.putBoolean("LowSoundHint", lowSoundHint).commit();
    }
}
