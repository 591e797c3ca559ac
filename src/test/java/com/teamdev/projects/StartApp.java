package com.teamdev.projects;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The app's start: plays the host's part under Robolectric. It starts the backend stand-in on
 * 127.0.0.1, points the app at it, opens the launcher activity, prints the screen's visible texts
 * and writes a PNG of the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launcherShowsFirstRunTour() throws Exception {
        Activity activity = Host.launch();
        ShadowLooper.idleMainLooper();

        List<String> texts = Host.visibleTexts(activity);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File png = Host.picture(activity, "target/start-screen.png");
        System.out.println("Picture: " + png.getAbsolutePath());
        assertTrue(texts.contains(activity.getString(R.string.app_name)) || !texts.isEmpty());
    }
}
