/*
 * Immutable row model for a container choice: an icon resource, a label, and enabled, gray and
 * header flags.
 */
package com.teamdev.projects.screens.home.fragments.task.create;

public class AbstractContainer {

  /**
   * Icon value meaning "no icon"; the adapter hides the icon view when it sees it.
   */
  public static final int WITHOUT_ICON = 0;
  private final int icon;
  private final String text;
  private final boolean isEnabled;
  private final boolean isGray;
  private final boolean isHeader;

  /**
   * Shorthand constructor; the gray and header flags are both false.
   */
  public AbstractContainer(int icon, String text, boolean isEnabled) {
    this.icon = icon;
    this.text = text;
    this.isEnabled = isEnabled;
    isGray = false;
    isHeader = false;
  }

  public AbstractContainer(int icon, String text, boolean isEnabled, boolean isGray, boolean isHeader) {
    this.icon = icon;
    this.text = text;
    this.isEnabled = isEnabled;
    this.isGray = isGray;
    this.isHeader = isHeader;
  }

  public int getIcon() {
    return icon;
  }

  public String getText() {
    return text;
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public boolean isGray() {
    return this.isGray;
  }

  public boolean isHeader() {
    return isHeader;
  }
}
