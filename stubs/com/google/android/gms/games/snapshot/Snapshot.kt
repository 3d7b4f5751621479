// Stand-in for Google Play Games snapshots (not the real SDK): a snapshot's metadata and bytes, kept by the stand-in SnapshotsClient.
package com.google.android.gms.games.snapshot

import android.graphics.Bitmap

class Snapshot internal constructor(val metadata: SnapshotMetadata, val snapshotContents: SnapshotContents)

class SnapshotContents internal constructor(private var bytes: ByteArray) {
    fun writeBytes(content: ByteArray): Boolean {
        bytes = content.copyOf()
        return true
    }

    fun readFully(): ByteArray = bytes.copyOf()
}

class SnapshotMetadata internal constructor(val uniqueName: String, val description: String, val coverImage: Bitmap?)

class SnapshotMetadataChange private constructor(val description: String?, val coverImage: Bitmap?) {
    /**
     * Only the description and cover image can be set here, while the SDK's builder also takes
     * played time and progress.
     */
    class Builder {
        private var description: String? = null
        private var coverImage: Bitmap? = null
        fun setDescription(description: String) = apply { this.description = description }
        fun setCoverImage(coverImage: Bitmap?) = apply { this.coverImage = coverImage }
        fun build() = SnapshotMetadataChange(description, coverImage)
    }
}
