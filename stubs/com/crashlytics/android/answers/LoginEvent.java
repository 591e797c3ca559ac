// A stand-in for LoginEvent (com.crashlytics.android.answers), called members only.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A login event with its success flag and custom attributes.
 */
public class LoginEvent {

    private final Map<String, String> attributes = new LinkedHashMap<>();
    private boolean success;

    public LoginEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "success=" + success + " " + attributes;
    }
}
