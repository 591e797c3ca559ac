/*
 * Runs a subclass's process() on an AsyncTask background thread, then calls the optional callback
 * on the main thread once that work has returned. The Boolean result is always true and is not
 * otherwise used.
 */
package com.teamdev.projects.db.repositories.async;

import android.os.AsyncTask;

public abstract class AsyncOperation extends AsyncTask<Void, Void, Boolean> {
    private final RepositoryOperationCallback callback;

    public AsyncOperation() {
        this.callback = null;
    }

    public AsyncOperation(RepositoryOperationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        process();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean arg) {
        super.onPostExecute(arg);
        if (callback != null) {
            callback.execute();
        }
    }

    public abstract void process();
}
