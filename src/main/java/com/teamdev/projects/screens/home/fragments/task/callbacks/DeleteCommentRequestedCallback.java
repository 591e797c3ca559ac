package com.teamdev.projects.screens.home.fragments.task.callbacks;

import com.teamdev.projects.wire.api.CommentMessage;

/**
 * Callback should be called when user has requested comment to delete.
 */
public interface DeleteCommentRequestedCallback {

  /**
   * Receives the comment the user asked to delete.
   */
  void callback(CommentMessage commentMessage);
}
