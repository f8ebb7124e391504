package com.melderen.zidiancn.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 注音索引条: the zhuyin symbols that start the zhuyin list's header rows.
 */
public class ZhuYinSlideBar extends IndexSlideBar {

    public ZhuYinSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Standard zhuyin order: initials ㄅ to ㄙ, then the finals, then the medials ㄧ ㄨ ㄩ.
        setLetters(new String[]{"ㄅ", "ㄆ", "ㄇ", "ㄈ", "ㄉ", "ㄊ", "ㄋ", "ㄌ", "ㄍ", "ㄎ", "ㄏ",
                "ㄐ", "ㄑ", "ㄒ", "ㄓ", "ㄔ", "ㄕ", "ㄖ", "ㄗ", "ㄘ", "ㄙ", "ㄚ", "ㄛ", "ㄜ", "ㄝ",
                "ㄞ", "ㄟ", "ㄠ", "ㄡ", "ㄢ", "ㄣ", "ㄤ", "ㄥ", "ㄦ", "ㄧ", "ㄨ", "ㄩ"});
    }
}
