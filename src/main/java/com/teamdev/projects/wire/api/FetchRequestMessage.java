/*
 * Request message with three sections (tasks, projects and areas), each a repeated string field
 * under tags 1 to 3. Callers fill the Builder through chained setters, each of which screens its
 * list with checkForNulls, and then call build. No section is required, so build runs no
 * required-field check and any section may stay unset. equals needs all three lists to match, and
 * hashCode folds them in the fixed order tasks, projects, areas.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class FetchRequestMessage extends Message {

    /**
     * Tasks section
     */
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> tasks;
    public static final List<String> DEFAULT_TASKS = Collections.emptyList();

    /**
     * Projects section
     */
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> projects;
    public static final List<String> DEFAULT_PROJECTS = Collections.emptyList();

    /**
     * Areas section
     */
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String> areas;
    public static final List<String> DEFAULT_AREAS = Collections.emptyList();

    private FetchRequestMessage(Builder builder) {
        // The delegating this(...) call must come first in Java, so setBuilder runs only after the
        // three lists are assigned.
        this (
                builder.tasks,
                builder.projects,
                builder.areas
            );
        setBuilder(builder);
    }

    public FetchRequestMessage(List<String> tasks, List<String> projects, List<String> areas) {
        this.tasks = immutableCopyOf(tasks);
        this.projects = immutableCopyOf(projects);
        this.areas = immutableCopyOf(areas);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof FetchRequestMessage)) return false;
        FetchRequestMessage other = (FetchRequestMessage) o;
        return equals(tasks, other.tasks)
            && equals(projects, other.projects)
            && equals(areas, other.areas);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // An unset list counts as 1, matching an empty List's hashCode. Example: all three
            // sections empty gives (1 * 37 + 1) * 37 + 1 = 1407. The value is cached unless it
            // comes out as 0.
            result = tasks != null ? tasks.hashCode() : 1;
            result = result * 37 + (projects != null ? projects.hashCode() : 1);
            result = result * 37 + (areas != null ? areas.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FetchRequestMessage> {

        public List<String> tasks;
        public List<String> projects;
        public List<String> areas;

        public Builder() {
        }

        public Builder(FetchRequestMessage message) {
            super(message);
            // A null source message leaves all three builder lists null. Otherwise each list goes
            // through copyOf.
            if (message == null) return;
            this.tasks = FetchRequestMessage.copyOf(message.tasks);
            this.projects = FetchRequestMessage.copyOf(message.projects);
            this.areas = FetchRequestMessage.copyOf(message.areas);
        }

        public Builder tasks(List<String> tasks) {
            // Each list setter passes its argument through checkForNulls, which screens for null
            // elements before storing the list.
            this.tasks = checkForNulls(tasks);
            return this;
        }

        public Builder projects(List<String> projects) {
            this.projects = checkForNulls(projects);
            return this;
        }

        public Builder areas(List<String> areas) {
            this.areas = checkForNulls(areas);
            return this;
        }

        @Override
        public FetchRequestMessage build() {
            return new FetchRequestMessage(this);
        }
    }
}
