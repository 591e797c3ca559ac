/*
 * Base for every sidebar row: it holds an optional icon resource, a mutable counter value and the
 * counter key that identifies the row, and subclasses supply the row text and element type. The
 * element type's ordinal also serves as the view type. Equality needs the same type plus equal,
 * non-null counter keys.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.wire.wrapper.CounterKey;

public abstract class AbstractSidebarElement {

    /**
     * Marks a row with no icon; the no-argument constructor stores it.
     */
    public static final int NO_IMAGE = -1;

    private final int drawable;
    private int counter;
    private CounterKey counterKey;

    public AbstractSidebarElement() {
        drawable = NO_IMAGE;
    }

    public AbstractSidebarElement(int drawable) {
        this.drawable = drawable;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getCounter() {
        return counter;
    }

    public void updateCounter(int counter) {
        this.counter = counter;
    }

    public abstract String getSidebarText();

    /**
     * The view type is the ordinal of the element type, so reordering SidebarElementType constants
     * changes every view type; AREA, for example, gives 11.
     */
    public int getViewType() {
        return getElementType().ordinal();
    }

    public abstract SidebarElementType getElementType();

    public CounterKey getCounterKey() {
        return counterKey;
    }

    public void updateCounterKey(CounterKey counterKey) {
        this.counterKey = counterKey;
    }

    public String getHeaderText() {
        return getSidebarText();
    }

    public boolean shouldReRenderOnReSelection() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o instanceof AbstractSidebarElement)) {
            AbstractSidebarElement that = (AbstractSidebarElement) o;
            // Both keys must be non-null, so two elements of one type without keys are unequal
            // unless they are the same instance.
            return getElementType() == that.getElementType() && getCounterKey() != null && that.getCounterKey() != null && getCounterKey().equals(that.getCounterKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding one keeps FOCUS, ordinal 0, from contributing zero before the key hash is mixed
        // in with factor 31.
        int result = getElementType().ordinal() + 1;
        result = 31 * result + (counterKey != null ? counterKey.hashCode() : 0);
        return result;
    }

}
