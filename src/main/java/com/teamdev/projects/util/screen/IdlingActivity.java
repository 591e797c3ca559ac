/*
 * An Activity base class with an idle flag that other code can set and read.
 */
package com.teamdev.projects.util.screen;

import android.app.Activity;

public abstract class IdlingActivity extends Activity {

    private boolean idle;

    public boolean isIdle() {
        return idle;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }
}
