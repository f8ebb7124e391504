/*
 * Stand-in for Google Analytics' Tracker (not on Maven Central): nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    /**
     * Sends nothing; Google Analytics dispatches the hit.
     */
    public void send(Map<String, String> hit) {
    }
}
