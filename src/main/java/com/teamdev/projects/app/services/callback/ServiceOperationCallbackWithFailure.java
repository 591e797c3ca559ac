/*
 * Extends the list callback with a failure path that carries an error message.
 */
package com.teamdev.projects.app.services.callback;

public interface ServiceOperationCallbackWithFailure<T> extends ServiceOperationCallback<T> {

  void executeFailure(String errorMessage);
}
