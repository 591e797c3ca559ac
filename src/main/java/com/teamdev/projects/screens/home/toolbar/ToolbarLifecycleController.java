package com.teamdev.projects.screens.home.toolbar;

/**
 * All views in the toolbar that want to control it dialog lifecycle must implements this interface.
 */
public interface ToolbarLifecycleController {
    /**
     * Called by the navigation dialog before it dismisses itself, including when the dialog is
     * paused.
     */
    void close();

    /**
     * Return true if other dialogs can work on the toolbar, otherwise false.
     * Useful in a scenario where open a new dialog while another dialog is opened.
     *
     * @return true if other dialog can open with this one, otherwise false.
     */
    boolean isAvailableToOpen();

    /**
     * Called once by the navigation dialog while it is being created; pair every call with
     * close().
     */
    void open();

    /**
     * Indicates on this view is opened.
     *
     * @return true if this view is opened, otherwise false.
     */
    boolean isOpened();

    /**
     * Sets true if other views can open with this one, otherwise false.
     *
     * @param availableToOpen If other views can open with this one.
     */
    void setAvailableToOpen(boolean availableToOpen);
}
