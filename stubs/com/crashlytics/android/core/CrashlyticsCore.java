// A stand-in for CrashlyticsCore (com.crashlytics.android.core), called members only.
package com.crashlytics.android.core;

/**
 * The core settings of the crash reporting kit; only the disabled flag is kept.
 */
public class CrashlyticsCore {

    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Builds the core settings.
     */
    public static class Builder {

        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
