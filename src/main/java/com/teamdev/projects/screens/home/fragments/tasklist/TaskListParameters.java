/*
 * Carries what a task list screen is opened with as an immutable Parcelable: sidebar element type,
 * counter key, counter, container name, redraw flag and scroll position. Instances come from a
 * sidebar element, a copy, the Builder or a parcel. Each of these except the copy rejects a null
 * counter key, and the copy takes its key from an instance that already passed that check.
 * Parceling writes the six fields as one string array in fixed order and reads them back by index,
 * while equality looks only at type, counter key and container name.
 */
package com.teamdev.projects.screens.home.fragments.tasklist;

import android.os.Parcel;
import android.os.Parcelable;

import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarElementType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.wrapper.CounterKey;

public class TaskListParameters implements Parcelable {
    private final SidebarElementType type;
    private final CounterKey counterKey;
    private final Integer counter;
    private final String containerName;
    private final Boolean redrawOnRefresh;
    private final Integer scrollToPosition;

    private static final FocusEnum DEFAULT_FOCUS = FocusEnum.TODAY;

    /**
     * Creates new TaskListParameters instance from existing one
     * @param src source parameters object to clone
     */
    public TaskListParameters(TaskListParameters src) {
        this.type = src.getType();
        this.counterKey = src.getCounterKey();
        this.counter = src.getCounter();
        this.containerName = src.getContainerName();
        this.scrollToPosition = src.getScrollToPosition();
        this.redrawOnRefresh = src.getRedrawOnRefresh();
    }

    /**
     * Creates new TaskListParameters instance from sidebar element
     * @param element sidebar element
     */
    public TaskListParameters(AbstractSidebarElement element) {
        if (element.getCounterKey() == null) {
            throw new NullPointerException("CounterKey key must not be null.");
        }
        this.type = element.getElementType();
        this.counterKey = element.getCounterKey();
        this.counter = element.getCounter();
        this.containerName = element.getHeaderText();
        // A list opened from the sidebar starts at the top with redraw-on-refresh off.
        this.redrawOnRefresh = false;
        this.scrollToPosition = 0;
    }

    private TaskListParameters(Builder builder) {
        // Building fails with NullPointerException when no counter key was set.
        if (builder.counterKey == null) {
            throw new NullPointerException("CounterKey key must not be null.");
        }
        // Fields not set on the builder stay null; writeToParcel calls name or toString on type,
        // counter, redraw flag and scroll position, so those must be set before parceling.
        this.type = builder.type;
        this.counterKey = builder.counterKey;
        this.counter = builder.counter;
        this.containerName = builder.containerName;
        this.redrawOnRefresh = builder.redrawOnRefresh;
        this.scrollToPosition = builder.scrollToPosition;
    }

    public SidebarElementType getType() {
        return type;
    }

    public CounterKey getCounterKey() {
        return counterKey;
    }

    public Integer getCounter() {
        return counter;
    }

    public String getContainerName() {
        return containerName;
    }

    public Boolean getRedrawOnRefresh() {
        return redrawOnRefresh;
    }

    public Integer getScrollToPosition() {
        return scrollToPosition;
    }

    /**
     * Focus is not stored separately; it always follows the counter key.
     */
    public FocusEnum getFocus() {
        return counterKey.getFocus();
    }

    public boolean belongsToContainer() {
        return this.type == SidebarElementType.CONTAINER || this.type == SidebarElementType.AREA;
    }

    /**
     * These checks overlap: CONTACT belongs to both user and contact, CONTACT_GROUP to both group
     * and contact, and AREA counts as a container.
     */
    public boolean belongsToUser() {
        return this.type == SidebarElementType.FOCUS || this.type == SidebarElementType.CONTACT;
    }

    public boolean belongsToGroup() {
        return this.type == SidebarElementType.CONTACT_GROUP;
    }

    public boolean belongsToContact() {
        return this.type == SidebarElementType.CONTACT_GROUP || this.type == SidebarElementType.CONTACT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Index order 0 to 5 here must match the reads in the parcel constructor; the counter key
        // travels as its compiled string and is rebuilt there with CounterKey.parse.
        dest.writeStringArray(new String[]{type.name(),
                counterKey.compileKey(),
                counter.toString(),
                containerName,
                redrawOnRefresh.toString(),
                scrollToPosition.toString()});
    }

    /**
     * Android rebuilds parceled instances through this public static CREATOR field.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public TaskListParameters createFromParcel(Parcel in) {
            return new TaskListParameters(in);
        }

        @Override
        public TaskListParameters[] newArray(int size) {
            return new TaskListParameters[size];
        }
    };

    /**
     * Constructor to create parcelable instance from parcel
     * @param in incoming parcel
     */
    public TaskListParameters(Parcel in) {
        // Sized to the six strings written, since readStringArray fills a supplied array of the
        // same length.
        String[] data = new String[6];
        in.readStringArray(data);

        this.type = SidebarElementType.valueOf(data[0]);
        this.counterKey = CounterKey.parse(data[1]);
        this.counter = Integer.parseInt(data[2]);
        this.containerName = data[3];
        this.redrawOnRefresh = Boolean.parseBoolean(data[4]);
        this.scrollToPosition = Integer.parseInt(data[5]);
        // Checked only after every field is read, so a key string that parses to null fails here
        // with NullPointerException.
        if (counterKey == null) {
            throw new NullPointerException("CounterKey key must not be null.");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an instance of a subclass is never equal.
        if (o == null || getClass() != o.getClass()) return false;

        TaskListParameters that = (TaskListParameters) o;

        if (type != that.type) return false;
        if (!counterKey.equals(that.counterKey)) return false;
        // Null-safe name comparison in which two null names count as equal. Counter, redraw flag
        // and scroll position are ignored, so parameters that differ only in scroll position are
        // equal.
        return !(containerName != null ? !containerName.equals(that.containerName) : that.containerName != null);

    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        // Uses the same three fields as equals, so equal instances hash alike; counterKey is
        // non-null, as every constructor ensures.
        result = 31 * result + counterKey.hashCode();
        result = 31 * result + (containerName != null ? containerName.hashCode() : 0);
        return result;
    }

    public static final class Builder {
        private SidebarElementType type;
        private CounterKey counterKey;
        private Integer counter;
        private String containerName;
        private Boolean redrawOnRefresh;
        private Integer scrollToPosition;

        public Builder() {
        }

        /**
         * Starts from an existing instance, so a caller can change a few fields and build a new
         * one.
         */
        public Builder(TaskListParameters initial) {
            this.type = initial.getType();
            this.counterKey = initial.getCounterKey();
            this.counter = initial.getCounter();
            this.containerName = initial.getContainerName();
            this.redrawOnRefresh = initial.getRedrawOnRefresh();
            this.scrollToPosition = initial.getScrollToPosition();
        }

        public Builder type(SidebarElementType type) {
            this.type = type;
            return this;
        }

        public Builder counterKey(CounterKey counterKey) {
            this.counterKey = counterKey;
            return this;
        }

        public Builder counter(Integer counter) {
            this.counter = counter;
            return this;
        }

        public Builder containerName(String containerName) {
            this.containerName = containerName;
            return this;
        }

        /**
         * Primitive arguments are boxed, so once this is called the field is never null.
         */
        public Builder redrawOnRefresh(boolean redrawOnRefresh) {
            this.redrawOnRefresh = redrawOnRefresh;
            return this;
        }

        public Builder scrollToPosition(int scrollToPosition) {
            this.scrollToPosition = scrollToPosition;
            return this;
        }

        public TaskListParameters build() {
            return new TaskListParameters(this);
        }
    }
}
