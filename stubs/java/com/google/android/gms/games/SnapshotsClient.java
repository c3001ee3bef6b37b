/* Stand-in for Google Play Games' SnapshotsClient (not served here): saved games kept in Games.snapshotData and Games.snapshotMetadata,
 * the names opened and not yet closed in Games.openSnapshots. */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_LONGEST_PLAYTIME = 1;
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    public static final int RESOLUTION_POLICY_HIGHEST_PROGRESS = 4;

    SnapshotsClient() {
    }

    /**
     * Opens a working copy of the snapshot; conflictPolicy is ignored, as there are never conflicts here.
     * Once the account has signed out, the open fails.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        if (GoogleSignIn.lastSignedIn == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Not signed in")));
        }
        SnapshotMetadata metadata = Games.snapshotMetadata.get(name);
        if (metadata == null) {
            if (!createIfNotFound) {
                return Tasks.forException(notFound(name));
            }
            metadata = new SnapshotMetadata(name, "", 0, 0);
            Games.snapshotMetadata.put(name, metadata);
            Games.snapshotData.put(name, new byte[0]);
        }
        Snapshot snapshot = new Snapshot(metadata, new SnapshotContents(Games.snapshotData.get(name)));
        Games.openSnapshots.add(name);
        return Tasks.forResult(new DataOrConflict<>(snapshot));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        byte[] bytes;
        try {
            bytes = snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        SnapshotMetadata old = snapshot.getMetadata();
        SnapshotMetadata metadata = new SnapshotMetadata(old.uniqueName,
                change.description != null ? change.description : old.description,
                change.progressValue != null ? change.progressValue : old.progressValue,
                change.playedTimeMillis != null ? change.playedTimeMillis : old.playedTimeMillis);
        Games.snapshotData.put(old.uniqueName, bytes);
        Games.snapshotMetadata.put(old.uniqueName, metadata);
        Games.openSnapshots.remove(old.uniqueName);
        return Tasks.forResult(metadata);
    }

    /** Closes the snapshot and keeps what was committed before. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        Games.openSnapshots.remove(snapshot.getMetadata().uniqueName);
        return Tasks.forResult(null);
    }

    /** Deletes the snapshot; the result is its id (the name). */
    public Task<String> delete(SnapshotMetadata metadata) {
        String name = metadata.uniqueName;
        if (Games.snapshotMetadata.remove(name) == null) {
            return Tasks.forException(notFound(name));
        }
        Games.snapshotData.remove(name);
        Games.openSnapshots.remove(name);
        return Tasks.forResult(name);
    }

    private static ApiException notFound(String name) {
        // Uses the generic ERROR code, whereas Play Games reports a missing snapshot with its own
        // not-found status code.
        return new ApiException(new Status(CommonStatusCodes.ERROR, "No snapshot named " + name));
    }

    /**
     * Always holds data and has no isConflict or getConflict, unlike the Play Games class, which
     * can hand back a conflict to resolve.
     */
    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
