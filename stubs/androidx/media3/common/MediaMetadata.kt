// Stand-in for androidx.media3.common.MediaMetadata. Nothing here reads an item's metadata back (the
// service builds its notification from its own items), so the fields are taken and not kept.
package androidx.media3.common

import android.net.Uri

class MediaMetadata private constructor() {
  class Builder {
    fun setTitle(title: CharSequence?) = this
    fun setSubtitle(subtitle: CharSequence?) = this
    fun setArtist(artist: CharSequence?) = this
    fun setAlbumTitle(albumTitle: CharSequence?) = this
    fun setArtworkUri(artworkUri: Uri?) = this
    fun build() = MediaMetadata()
  }
}
