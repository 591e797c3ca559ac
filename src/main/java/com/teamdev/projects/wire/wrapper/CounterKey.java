/*
 * Holds the five parts of a counter key (container, area-or-project flag, user, focus, state) and
 * converts between them and a string form through CounterKeyUtil. parse splits a string into
 * parts, filling defaults for unknown values. compileKey joins the parts into a string and caches
 * it until a setter changes a part. Builder supplies defaults for parts the caller does not set.
 */
package com.teamdev.projects.wire.wrapper;

import com.google.common.base.Enums;
import com.teamdev.projects.util.CounterKeyUtil;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.State;

public class CounterKey {
    public static final String PROJECT = "PROJECT";
    public static final String AREA = "AREA";

    /**
     * True means stringKey is stale; it starts true so the first compileKey builds the string.
     */
    private boolean muted = true;
    private String stringKey;
    private String container;
    private boolean isArea;
    private String user;
    private FocusEnum focus;
    private State.StateEnum state;

    public CounterKey() {
    }

    /**
     * Copies the five parts but not stringKey, so the copy builds its own string on its first
     * compileKey.
     */
    public CounterKey(CounterKey origin) {
        this.container = origin.container;
        this.isArea = origin.isArea;
        this.user = origin.user;
        this.focus = origin.focus;
        this.state = origin.state;
    }

    public CounterKey(String container, boolean isArea, String user, FocusEnum focus, State.StateEnum state) {
        this.container = container;
        this.isArea = isArea;
        this.user = user;
        this.focus = focus;
        this.state = state;
    }

    /**
     * A null state or focus text is looked up as "none"; any text that is not exactly the name of
     * an enum constant falls back to OPEN or TODAY.
     */
    public static CounterKey parse(String key) {
        String stateKey = CounterKeyUtil.extractState(key);
        String focusKey = CounterKeyUtil.extractFocus(key);
        return new Builder()
                .container(CounterKeyUtil.extractContainer(key))
                .user(CounterKeyUtil.extractEmail(key))
                .state(Enums.getIfPresent(State.StateEnum.class, stateKey != null ? stateKey : "none").or(State.StateEnum.OPEN))
                .focus(Enums.getIfPresent(FocusEnum.class, focusKey != null ? focusKey : "none").or(FocusEnum.TODAY))
                .isArea(CounterKeyUtil.extractContainerType(key).equals(AREA))
                .build();
    }

    /**
     * Rebuilds only when a setter has run since the last build, or no string exists yet, then
     * clears muted so later calls return the same cached String.
     */
    public String compileKey() {
        if (muted || stringKey == null) {
            stringKey = CounterKeyUtil.buildKey(
                    getContainer(),
                    isArea() ? ContainerType.AREA : ContainerType.PROJECT,
                    getUser(),
                    getFocus(),
                    getState().name());
            muted = false;
        }
        return stringKey;
    }

    public String getContainer() {
        return container;
    }

    /**
     * Each setter sets muted so the next compileKey rebuilds the string with the new value.
     */
    public void setContainer(String container) {
        this.muted = true;
        this.container = container;
    }

    public boolean isArea() {
        return isArea;
    }

    public void setArea(boolean area) {
        this.muted = true;
        isArea = area;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.muted = true;
        this.user = user;
    }

    public FocusEnum getFocus() {
        return focus;
    }

    public void setFocus(FocusEnum focus) {
        this.muted = true;
        this.focus = focus;
    }

    public State.StateEnum getState() {
        return state;
    }

    public void setState(State.StateEnum state) {
        this.muted = true;
        this.state = state;
    }

    /**
     * Returns the same constants that parse compares the container type against.
     */
    public String getContainerType() {
        return isArea() ? AREA : PROJECT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CounterKey)) return false;

        CounterKey that = (CounterKey) o;

        // Compares the five parts only, ignoring stringKey and muted, so a compiled key equals an
        // uncompiled key with the same parts.
        return (isArea() == that.isArea()) &&
                (getContainer() != null ? getContainer().equals(that.getContainer()) : that.getContainer() == null) &&
                (getUser() != null ? getUser().equals(that.getUser()) : that.getUser() == null) &&
                getFocus() == that.getFocus() &&
                getState() == that.getState();
    }

    @Override
    public int hashCode() {
        // Folds the same five parts with the usual multiplier 31, keeping the hash consistent with
        // equals; the area flag adds 1 or 0.
        int result = getContainer() != null ? getContainer().hashCode() : 0;
        result = 31 * result + (isArea() ? 1 : 0);
        result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
        result = 31 * result + (getFocus() != null ? getFocus().hashCode() : 0);
        result = 31 * result + (getState() != null ? getState().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows the last compiled string, which can be older than later setter calls, and falls
        // back to Object's form before any compileKey.
        return stringKey != null ? CounterKey.class.getCanonicalName() + "::" + stringKey : super.toString();
    }

    public static class Builder {
        /**
         * Defaults: container and user "none", not an area, focus TODAY, state OPEN. parse
         * overrides all five, even with null.
         */
        private String container = "none";
        private boolean isArea = false;
        private String user = "none";
        private FocusEnum focus = FocusEnum.TODAY;
        private State.StateEnum state = State.StateEnum.OPEN;

        public Builder() {
        }

        public Builder(CounterKey origin) {
            container(origin.getContainer());
            isArea(origin.isArea());
            user(origin.getUser());
            focus(origin.getFocus());
            state(origin.getState());
        }

        public Builder container(String container) {
            this.container = container;
            return this;
        }

        public Builder isArea(boolean area) {
            this.isArea = area;
            return this;
        }

        public Builder user(String user) {
            this.user = user;
            return this;
        }

        public Builder focus(FocusEnum focus) {
            this.focus = focus;
            return this;
        }

        public Builder state(State.StateEnum state) {
            this.state = state;
            return this;
        }

        /**
         * Goes through the five-argument constructor, so the new key has no cached string until
         * compileKey runs.
         */
        public CounterKey build() {
            return new CounterKey(container, isArea, user, focus, state);
        }

    }
}
