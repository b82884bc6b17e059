// Stand-in for Google Analytics' HitBuilders: each builder collects its fields into a plain
// map of readable keys that Tracker.send takes; not the real library.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> mParams = new HashMap<>();

        protected HitBuilder(String hitType) {
            mParams.put("hitType", hitType);
        }

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            mParams.put(key, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("customDimension" + index, dimension);
        }

        public T setCustomMetric(int index, float metric) {
            return set("customMetric" + index, String.valueOf(metric));
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setCategory(String category) {
            return set("category", category);
        }

        public TimingBuilder setVariable(String variable) {
            return set("variable", variable);
        }

        public TimingBuilder setValue(long value) {
            return set("value", String.valueOf(value));
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", String.valueOf(value));
        }
    }
}
