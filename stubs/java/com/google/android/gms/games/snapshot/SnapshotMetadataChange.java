/* Stand-in for Google Play Games' SnapshotMetadataChange (not served here): the values to set at commit; null keeps the old one. */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    /**
     * Public nullable fields here, whereas Play Games exposes getters instead.
     */
    public final Long progressValue;
    public final Long playedTimeMillis;
    public final String description;

    private SnapshotMetadataChange(Builder builder) {
        progressValue = builder.progressValue;
        playedTimeMillis = builder.playedTimeMillis;
        description = builder.description;
    }

    /**
     * No cover image setter here, unlike Play Games' builder.
     */
    public static final class Builder {
        private Long progressValue;
        private Long playedTimeMillis;
        private String description;

        public Builder setProgressValue(long progressValue) {
            this.progressValue = progressValue;
            return this;
        }

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            this.playedTimeMillis = playedTimeMillis;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(this);
        }
    }
}
