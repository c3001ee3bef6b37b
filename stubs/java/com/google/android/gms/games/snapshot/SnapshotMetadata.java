/* Stand-in for Google Play Games' SnapshotMetadata (not served here): a saved game's name and the values last committed. */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    /**
     * Public fields stand in for the getters of Play Games' SnapshotMetadata interface.
     */
    public final String uniqueName;
    public final String description;
    public final long progressValue;
    public final long playedTimeMillis;

    public SnapshotMetadata(String uniqueName, String description, long progressValue, long playedTimeMillis) {
        this.uniqueName = uniqueName;
        this.description = description;
        this.progressValue = progressValue;
        this.playedTimeMillis = playedTimeMillis;
    }

    @Override
    public String toString() {
        return "SnapshotMetadata{" + uniqueName + ", progress " + progressValue + ", played " + playedTimeMillis
                + " ms, " + description + "}";
    }
}
