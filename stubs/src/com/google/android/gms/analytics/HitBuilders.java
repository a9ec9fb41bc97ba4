// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Google Analytics hit builders stand-in: each builds a plain map of the hit's values. */
public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder> {
        protected final Map<String, String> values = new HashMap<>();

        @SuppressWarnings("unchecked")
        public T setCustomDimension(int index, String dimension) {
            values.put("cd" + index, dimension);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(values);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder setCategory(String category) {
            values.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            values.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            values.put("el", label);
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    }
}
