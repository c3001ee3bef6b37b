/* Stand-in for Google Play Games' SnapshotContents (not served here): a working copy of a saved game's bytes. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] bytes;

    public SnapshotContents(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        // Always reports success, whereas Play Games can return false when the write fails.
        return true;
    }

    public byte[] readFully() throws IOException {
        return bytes.clone();
    }
}
