package com.teamdev.projects;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its real Android code under Robolectric, in place of Robolectric's own
 * TabHost shadow, which keeps tabs apart from the views and has no TabWidget for a TabHost
 * outside an activity's content.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * Lets TabSpec run its real code too, so tabs get their indicators.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
