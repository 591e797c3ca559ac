/*
 * Callback that receives a list of results from a service operation.
 */
package com.teamdev.projects.app.services.callback;

import java.util.List;

public interface ServiceOperationCallback<T> {
  void execute(List<T> dataList);
}
