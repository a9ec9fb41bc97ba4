// Stand-in for a service that no registry serves here (see README, "Stand-ins"): only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

/** Google Analytics exception parser stand-in: describes the root cause. */
public class StandardExceptionParser implements ExceptionParser {
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    protected Throwable getCause(Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    @Override
    public String getDescription(String threadName, Throwable throwable) {
        return getCause(throwable).toString();
    }
}
