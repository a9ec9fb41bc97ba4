// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}
