// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Crashlytics stand-in: a kit that reports nothing. */
public class Crashlytics extends Kit {
    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
