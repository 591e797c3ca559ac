package com.teamdev.projects.screens.home.fragments.task.callbacks;

/**
 *  mention user callback is used for mentioning a user.
 *  it passes username, full name, line and horizontal offset of input.
 */
public interface MentionUserRequestedCallback {

  /**
   * Called with the chosen user's names and the spot in the input where the mention goes.
   */
  void callback(String userName, String fullName, float line, float offsetX);
}
