/*
 * Pair of callbacks TaskActionDialog calls when it opens and closes.
 */
package com.teamdev.projects.screens.home.dialogs.taskactions;

public interface TaskActionDialogLifecycleHandler {
    void open();
    void close();
}
