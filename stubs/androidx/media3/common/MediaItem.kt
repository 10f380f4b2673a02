// Stand-in for androidx.media3.common.MediaItem: an id, the path or uri to play, and its metadata.
package androidx.media3.common

class MediaItem private constructor(val mediaId: String, val uri: String, val mediaMetadata: MediaMetadata?) {
  class Builder {
    private var mediaId = ""
    private var uri = ""
    private var mediaMetadata: MediaMetadata? = null

    fun setMediaId(mediaId: String) = apply { this.mediaId = mediaId }
    fun setUri(uri: String) = apply { this.uri = uri }
    fun setMediaMetadata(mediaMetadata: MediaMetadata) = apply { this.mediaMetadata = mediaMetadata }
    fun build() = MediaItem(mediaId, uri, mediaMetadata)
  }
}
