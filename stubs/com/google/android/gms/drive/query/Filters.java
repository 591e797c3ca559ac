// A stand-in for Play services Drive's query Filters (com.google.android.gms.drive.query), called members only.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * Builds query filters.
 */
public final class Filters {

    private Filters() {
    }

    public static <T> Filter eq(final SearchableField<T> field, final T value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                T actual = field.valueOf(metadata);
                return actual == null ? value == null : actual.equals(value);
            }
        };
    }

    public static Filter and(final Filter... filters) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                for (Filter filter : filters) {
                    if (!filter.matches(metadata)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
