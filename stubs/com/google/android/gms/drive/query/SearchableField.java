// A stand-in for Play services Drive's SearchableField (com.google.android.gms.drive.query), called members only.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * A metadata field that queries can compare, typed by its value.
 */
public abstract class SearchableField<T> {

    public static final SearchableField<String> TITLE = new SearchableField<String>() {
        @Override
        String valueOf(Metadata metadata) {
            return metadata.getTitle();
        }
    };

    public static final SearchableField<Boolean> TRASHED = new SearchableField<Boolean>() {
        @Override
        Boolean valueOf(Metadata metadata) {
            return metadata.isTrashed();
        }
    };

    private SearchableField() {
    }

    abstract T valueOf(Metadata metadata);
}
