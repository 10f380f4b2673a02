// Stand-in for androidx.media3.common.MediaMetadata: the descriptive fields the service sets.
package androidx.media3.common

import android.net.Uri

class MediaMetadata private constructor(
  val title: CharSequence?,
  val subtitle: CharSequence?,
  val artist: CharSequence?,
  val albumTitle: CharSequence?,
  val artworkUri: Uri?
) {
  class Builder {
    private var title: CharSequence? = null
    private var subtitle: CharSequence? = null
    private var artist: CharSequence? = null
    private var albumTitle: CharSequence? = null
    private var artworkUri: Uri? = null

    fun setTitle(title: CharSequence?) = apply { this.title = title }
    fun setSubtitle(subtitle: CharSequence?) = apply { this.subtitle = subtitle }
    fun setArtist(artist: CharSequence?) = apply { this.artist = artist }
    fun setAlbumTitle(albumTitle: CharSequence?) = apply { this.albumTitle = albumTitle }
    fun setArtworkUri(artworkUri: Uri?) = apply { this.artworkUri = artworkUri }
    fun build() = MediaMetadata(title, subtitle, artist, albumTitle, artworkUri)
  }
}
