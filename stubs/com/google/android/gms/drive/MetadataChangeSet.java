// A stand-in for Play services Drive's MetadataChangeSet (com.google.android.gms.drive), called members only.
package com.google.android.gms.drive;

/**
 * The metadata a new resource is created with.
 */
public final class MetadataChangeSet {

    private final String title;

    private MetadataChangeSet(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }

    /**
     * Collects the title.
     */
    public static class Builder {

        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title);
        }
    }
}
