// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Crashlytics stand-in: a kit that reports nothing. */
public class Crashlytics extends Kit {
    public static class Builder {
        public Builder disabled(boolean disabled) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
