/*
 * Reloads the stored tasks for one counter key off the main thread and redraws the calling
 * fragment's list with them. doInBackground queries by the key's user, container and focus.
 * onPostExecute, which runs on the main thread, skips drawing when the fragment is gone or the
 * task was cancelled, and otherwise replaces the adapter's rows.
 */
package com.teamdev.projects.screens.home.fragments.tasklist;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.List;

public class RedrawTasksAsyncTask extends AsyncTask<Void, Void, List<TaskMessage>> {
    private final CounterKey counterKey;
    private TaskListFragment caller;

    public RedrawTasksAsyncTask(CounterKey counterKey, TaskListFragment caller) {
        this.counterKey = counterKey;
        this.caller = caller;
    }

    @Override
    protected List<TaskMessage> doInBackground(Void... params) {
        return ServiceManager.getInstance().getTaskService().findAll(counterKey.getUser(), counterKey.getContainer(), counterKey.getFocus());
    }

    @Override
    protected void onPostExecute(List<TaskMessage> tasks) {
        if (!caller.isAdded() || caller.isDetached() || this.isCancelled()) {
            Crashlytics.log(Log.INFO, caller.getClass().getSimpleName(), "Fragment is not attached to activity when redrawing finished.");
            Log.i(caller.getClass().getSimpleName(), "Fragment is not attached to activity when redrawing finished.");
        } else {
            // A null or empty result only refreshes status: the old rows stay and redraw-on-resume
            // is not set.
            if (tasks == null || tasks.isEmpty()) {
                caller.showStatus();
                return;
            }
            caller.getAdapter().clear();
            caller.getAdapter().addElements(tasks);
            caller.getAdapter().notifyDataSetChanged();
            caller.scrollListToPreviousPosition();
            caller.showStatus();
            caller.hideRefreshing();
            caller.setRedrawOnResume(true);
        }
        // Cleared on every path, so the finished task holds no fragment reference.
        caller = null;
    }
}
