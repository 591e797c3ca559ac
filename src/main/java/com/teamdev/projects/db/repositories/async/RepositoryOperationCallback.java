/*
 * Called without arguments once an asynchronous repository operation has finished.
 */
package com.teamdev.projects.db.repositories.async;

public interface RepositoryOperationCallback {
    public void execute();
}
