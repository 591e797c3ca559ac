package com.teamdev.projects.widgets.list;

/**
 * Describes a concrete type for each {@link ViewElement} item used in the application.
 *
 */
public enum ViewElementType {

    /** A title for a selector containing group of items inside */
    HEADER,

    /** A clickable item to display informational message. */
    ITEM,

    /** A progress bar item to use as an identifier that data is being loading. */
    PROGRESS_BAR,

    /** A divider item to separate data. */
    DIVIDER,

    /** An empty space item to increase view padding/margin. */
    WHITE_SPACE
}
