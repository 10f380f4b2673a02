// Stand-in for androidx.media3.common.Player: the listener, constants and commands the project uses,
// and what a MediaSession applies to its player.
package androidx.media3.common

/**
 * Declares only playWhenReady, play and pause, unlike the Media3 Player interface, which also
 * declares playlist, seek, state and listener-registration members.
 */
interface Player {
  val playWhenReady: Boolean

  fun play()
  fun pause()

  interface Listener {
    fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}
    fun onPlaybackStateChanged(playbackState: Int) {}
    fun onIsPlayingChanged(isPlaying: Boolean) {}
    fun onPlayerError(error: PlaybackException) {}
  }

  class Commands(private val commands: Set<Int>) {
    fun contains(command: Int) = command in commands
    fun buildUpon() = Builder(commands)

    class Builder(commands: Set<Int> = emptySet()) {
      private val commands = commands.toMutableSet()

      fun add(command: Int) = apply { commands += command }
      fun build() = Commands(commands.toSet())
    }
  }

  companion object {
    const val STATE_IDLE = 1
    const val STATE_BUFFERING = 2
    const val STATE_READY = 3
    const val STATE_ENDED = 4

    const val REPEAT_MODE_OFF = 0
    const val REPEAT_MODE_ALL = 2

    const val MEDIA_ITEM_TRANSITION_REASON_AUTO = 1
    const val MEDIA_ITEM_TRANSITION_REASON_SEEK = 2
    const val MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED = 3

    const val COMMAND_PLAY_PAUSE = 1
    const val COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM = 6
    const val COMMAND_SEEK_TO_PREVIOUS = 7
    const val COMMAND_SEEK_TO_NEXT_MEDIA_ITEM = 8
    const val COMMAND_SEEK_TO_NEXT = 9
  }
}
