/*
 * Row for one task focus filter; the constructor passes an icon chosen by the focus value to the
 * base. Its row text is the constant's name in title case, but its header text is always My Tasks.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.R;
import com.teamdev.projects.wire.api.FocusEnum;

public class FocusSidebarElement extends AbstractSidebarElement {

    public static final String HEADER_TEXT = "My Tasks";
    private final FocusEnum focus;

    public FocusSidebarElement(FocusEnum focus) {
        super(getIcon(focus));
        this.focus = focus;
    }

    /**
     * Static so it can run inside the super call before the instance exists; focus values without
     * a case get NO_IMAGE.
     */
    public static int getIcon(FocusEnum focus) {
        switch (focus) {
            case INBOX:
                return R.drawable.sidebar_focus_inbox;
            case TODAY:
                return R.drawable.sidebar_focus_today;
            case NEXT:
                return R.drawable.sidebar_focus_next;
            case SOMEDAY:
                return R.drawable.sidebar_focus_someday;
            case SCHEDULED:
                return R.drawable.sidebar_focus_scheduled;
            default:
                return NO_IMAGE;
        }
    }

    @Override
    public String getSidebarText() {
        // Upper-cases the first letter and lower-cases the rest, so SCHEDULED becomes Scheduled.
        return focus.name().substring(0, 1).toUpperCase() + focus.name().substring(1).toLowerCase();
    }

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.FOCUS;
    }

    public FocusEnum getFocus() {
        return focus;
    }

    @Override
    public String getHeaderText() {
        return HEADER_TEXT;
    }

}
