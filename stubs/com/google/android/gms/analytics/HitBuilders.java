/*
 * Stand-in for Google Analytics' HitBuilders (not on Maven Central): builds the hit's fields as a
 * map, which the Tracker stand-in does not send.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            // Empty, unlike Google Analytics, which sets the screenview hit type.
            return new HashMap<String, String>();
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return hit;
        }
    }
}
