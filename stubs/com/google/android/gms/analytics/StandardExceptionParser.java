// A stand-in for Play services' StandardExceptionParser (com.google.android.gms.analytics), called members only.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

/**
 * Describes an exception by its root cause's class, the first stack frame from one of the given
 * packages (or the first frame at all), and the thread name.
 */
public class StandardExceptionParser implements ExceptionParser {

    private final Collection<String> additionalPackages;

    /**
     * The context is ignored in this stub. The Play services parser adds the app's own package to
     * the included packages, so it would prefer the app's frames where this one falls back to the
     * first frame.
     */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        this.additionalPackages = additionalPackages;
    }

    @Override
    public String getDescription(String threadName, Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return getDescription(cause, bestElement(cause), threadName);
    }

    protected String getDescription(Throwable throwable, StackTraceElement element, String threadName) {
        StringBuilder description = new StringBuilder(throwable.getClass().getSimpleName());
        if (element != null) {
            description.append(" (@").append(element.getClassName()).append(':')
                    .append(element.getMethodName()).append(':').append(element.getLineNumber())
                    .append(')');
        }
        if (threadName != null) {
            description.append(" {").append(threadName).append('}');
        }
        return description.toString();
    }

    private StackTraceElement bestElement(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        if (trace == null || trace.length == 0) {
            return null;
        }
        if (additionalPackages != null) {
            for (StackTraceElement element : trace) {
                for (String pkg : additionalPackages) {
                    if (element.getClassName().startsWith(pkg)) {
                        return element;
                    }
                }
            }
        }
        return trace[0];
    }
}
