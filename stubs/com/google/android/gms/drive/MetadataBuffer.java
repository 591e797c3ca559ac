// A stand-in for Play services Drive's MetadataBuffer (com.google.android.gms.drive), called members only.
package com.google.android.gms.drive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The metadata a query found.
 */
public final class MetadataBuffer implements Iterable<Metadata> {

    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }
}
