/*
 * Three font sizes; MySPEdit falls back to FONT_MIDDLE when none is saved.
 */
package com.melderen.zidiancn.db;

public class AppConstants {

    public final static int FONT_SMALL = 20;
    public final static int FONT_MIDDLE = 24;
    public final static int FONT_BIG = 28;

}
