/* Stand-in for Google Play Games' Snapshot (not served here): an opened saved game, its metadata and working contents. */
package com.google.android.gms.games.snapshot;

/**
 * A plain class with a public constructor here; in Play Games, Snapshot is an interface.
 */
public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(SnapshotMetadata metadata, SnapshotContents contents) {
        this.metadata = metadata;
        this.contents = contents;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }
}
