package com.melderen.zidiancn.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 拼音索引条: the initial letters of the pinyin list's header rows.
 */
public class PinYinSlideBar extends IndexSlideBar {

    public PinYinSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No I, U or V: no pinyin syllable is written starting with them.
        setLetters(new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"});
    }
}
