// A stand-in for Fabric (io.fabric.sdk.android.Fabric), called members only.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Holds the kits it was built with; {@link #with(Fabric)} only logs the start.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private final Kit[] kits;
    private final boolean debuggable;

    private Fabric(Kit[] kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        Log.d(TAG, "Started with " + fabric.kits.length + " kit(s), debuggable " + fabric.debuggable);
        return fabric;
    }

    /**
     * Collects the kits and the debug flag.
     */
    public static class Builder {

        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable);
        }
    }
}
