/*
 * Keeps Drive files that are waiting to be uploaded and pushes Drive to sync while any are
 * pending. put adds the file to pendingFiles and registers a DriveFileChangeListener on it. A
 * Timer started in the constructor calls requestSync every second while the list is non-empty and
 * the client is connected. The listener removes the file through the shared callback once its
 * change event has been handled.
 */
package com.teamdev.projects.util.task;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GoogleDriveRefresher {

    public static final int INTERVAL = 1000;

    private Timer timer;
    private final GoogleApiClientHolder client;
    /**
     * The list is synchronized because the timer thread reads its size while add and release run
     * on other threads.
     */
    private List<DriveFile> pendingFiles = Collections.synchronizedList(new ArrayList<DriveFile>());
    private final Callback callback = new Callback() {
        @Override
        public void release(DriveFile file) {
            pendingFiles.remove(file);
        }
    };

    public GoogleDriveRefresher(GoogleApiClientHolder client) {
        this.client = client;
        reInitTimer();
    }

    public void put(DriveFile file, String taskId, String fileId) {
        pendingFiles.add(file);
        file.addChangeListener(client.getClient(), new DriveFileChangeListener(client, taskId, callback, file, fileId));
    }

    public void reInitTimer() {
        if (timer != null) {
            stopTimer();
        }
        timer = new Timer();
        // The first tick comes after one interval, and later ticks every 1000 ms.
        timer.scheduleAtFixedRate(new Task(), INTERVAL, INTERVAL);
    }

    /**
     * After this call no sync requests are made until reInitTimer is called again.
     */
    public void stopTimer() {
        timer.cancel();
        timer = null;
    }

    private class Task extends TimerTask {

        @Override
        public void run() {
            // While nothing is pending or the client is not connected, the tick does nothing.
            if (pendingFiles.size() > 0 && client.isConnected()) {
                Drive.DriveApi.requestSync(client.getClient());
            }
        }
    }

    public interface Callback {

        void release(DriveFile file);

    }
}
