/*
 * Stand-in for the promotion banner (com.deb.jump, not on Maven Central): it has nothing to show,
 * so the slide show stays as the layout left it.
 */
package com.deb.jump;

import android.content.Context;

public class BannerView {

    public BannerView(Context context, Hm_slideShow slideShow) {
    }
}
