// Stand-in for androidx.media3.common.MediaItem: an id and the path or uri to play.
package androidx.media3.common

class MediaItem private constructor(val mediaId: String, val uri: String) {
  class Builder {
    private var mediaId = ""
    private var uri = ""

    fun setMediaId(mediaId: String) = apply { this.mediaId = mediaId }
    fun setUri(uri: String) = apply { this.uri = uri }
    fun setMediaMetadata(mediaMetadata: MediaMetadata) = this
    fun build() = MediaItem(mediaId, uri)
  }
}
