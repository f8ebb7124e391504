package com.melderen.zidiancn.utils;

/**
 * Decoder for stored meanings that are not plain text. The shipped dictionary stores plain text,
 * so nothing is decoded here: the text is handed back as stored.
 */
public class Decoder {

    /**
     * One shared instance; the decoder keeps no state between calls.
     */
    private static final Decoder INSTANCE = new Decoder();

    public static Decoder getInstance() {
        return INSTANCE;
    }

    public String decode(String unicode, String text) {
        return text;
    }
}
