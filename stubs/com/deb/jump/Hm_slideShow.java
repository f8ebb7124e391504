/*
 * Stand-in for the promotion banner's slide show view (com.deb.jump, not on Maven Central): an
 * empty view; no promotions are fetched.
 */
package com.deb.jump;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Hm_slideShow extends FrameLayout {

    public Hm_slideShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
