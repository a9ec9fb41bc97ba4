/*
 * Exception parser that the analytics exception reporter uses to describe uncaught crashes. It
 * takes the root cause of the throwable and writes one entry per stack frame.
 */
package com.elmevia.android.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

public class CrashReporter extends com.google.android.gms.analytics.StandardExceptionParser {
    public CrashReporter(Context context) {
        super(context, new ArrayList<String>(Arrays.asList("com.elmevia.android")));
    }

    @Override
    public String getDescription(String threadName, Throwable throwable) {
        // getCause, from the parent parser, walks the cause chain down to the innermost throwable.
        return formatStackTrace(getCause(throwable), threadName);
    }

    /**
     * Formats every stack frame with the exception type, message and thread name.
     */
    protected String formatStackTrace(Throwable t, String threadName) {
        StringBuilder formattedStackTrace = new StringBuilder();
        StackTraceElement[] stackTraceArr = t.getStackTrace();

        // Every frame repeats the exception's simple class name and message. A line break is
        // appended only together with the thread name, and an empty stack trace yields "".
        for (StackTraceElement ste : stackTraceArr) {
            formattedStackTrace.append(t.getClass().getSimpleName());
            formattedStackTrace.append(": " + t.getMessage());
            if(ste != null){
                formattedStackTrace.append(String.format(" (@%s:%s:%s)",
                        ste.getClassName(),
                        ste.getMethodName(),
                        ste.getLineNumber()));
            }
            if (threadName != null) {
                String threadOutput = String.format(" {%s}", threadName);
                formattedStackTrace.append(threadOutput + "\n");
            }
        }
        return formattedStackTrace.toString();
    }
}
