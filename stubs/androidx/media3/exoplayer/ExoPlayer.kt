// Stand-in for androidx.media3.exoplayer.ExoPlayer (Google's repository is not reachable here).
// It plays a list of media items in time on the main looper: each item lasts its file's length, read
// with javax.sound.sampled from the item's uri (a file path). No sound goes to a device: audio output,
// audio focus, noisy handling and wake locks are not rebuilt.
package androidx.media3.exoplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import java.io.File
import java.io.FileNotFoundException
import javax.sound.sampled.AudioSystem

class ExoPlayer private constructor() : Player {

  class Builder(context: Context) {
    fun setAudioAttributes(audioAttributes: AudioAttributes, handleAudioFocus: Boolean) = this
    fun setHandleAudioBecomingNoisy(handleAudioBecomingNoisy: Boolean) = this
    fun setWakeMode(wakeMode: Int) = this
    fun build() = ExoPlayer()
  }

  private val handler = Handler(Looper.getMainLooper())
  private val listeners = mutableListOf<Player.Listener>()
  private val mediaItems = mutableListOf<MediaItem>()
  private val itemEnd = Runnable { onItemEnd() }
  private var durationMs = 0L
  private var positionMs = 0L
  private var positionAt = 0L
  private var reportedPlaying = false
  private var moves = 0

  var repeatMode = Player.REPEAT_MODE_OFF
  override var playWhenReady = false
    private set
  var playbackState = Player.STATE_IDLE
    private set
  var currentMediaItemIndex = 0
    private set

  private val isPlaying get() = playWhenReady && playbackState == Player.STATE_READY

  fun addListener(listener: Player.Listener) {
    listeners += listener
  }

  fun addMediaItems(items: List<MediaItem>) {
    val wasEmpty = mediaItems.isEmpty()
    mediaItems += items
    if (wasEmpty && items.isNotEmpty()) moveTo(0, Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED)
  }

  fun clearMediaItems() {
    hold()
    mediaItems.clear()
    currentMediaItemIndex = 0
    positionMs = 0
    setState(Player.STATE_IDLE)
    update()
  }

  /** Loads the current item after the caller's turn on the looper, as a real player does. */
  fun prepare() {
    if (playbackState != Player.STATE_IDLE || mediaItems.isEmpty()) return
    setState(Player.STATE_BUFFERING)
    handler.post {
      if (playbackState == Player.STATE_BUFFERING) {
        hold()
        open()
        update()
      }
    }
  }

  /** Goes idle and keeps the list and position; prepare loads the item again. */
  fun stop() {
    hold()
    setState(Player.STATE_IDLE)
    update()
  }

  fun seekToDefaultPosition(mediaItemIndex: Int) {
    if (mediaItemIndex !in mediaItems.indices) return
    val changed = mediaItemIndex != currentMediaItemIndex
    moveTo(mediaItemIndex, if (changed) Player.MEDIA_ITEM_TRANSITION_REASON_SEEK else null)
  }

  override fun play() {
    hold()
    playWhenReady = true
    update()
  }

  override fun pause() {
    hold()
    playWhenReady = false
    update()
  }

  fun release() {
    handler.removeCallbacks(itemEnd)
    listeners.clear()
  }

  private fun onItemEnd() {
    val next = currentMediaItemIndex + 1
    when {
      next < mediaItems.size -> moveTo(next, Player.MEDIA_ITEM_TRANSITION_REASON_AUTO)
      repeatMode == Player.REPEAT_MODE_ALL -> moveTo(0, Player.MEDIA_ITEM_TRANSITION_REASON_AUTO)
      else -> {
        hold()
        setState(Player.STATE_ENDED)
        update()
      }
    }
  }

  /** Makes an item current from its start. A listener may move on again from its callback. */
  private fun moveTo(index: Int, reason: Int?) {
    val move = ++moves
    hold()
    currentMediaItemIndex = index
    positionMs = 0
    if (reason != null) listeners.toList().forEach { it.onMediaItemTransition(mediaItems[index], reason) }
    if (move != moves) return
    if (playbackState != Player.STATE_IDLE) open()
    update()
  }

  /** Reads the current item's length; a missing or unreadable file is a playback error. */
  private fun open() {
    val path = mediaItems[currentMediaItemIndex].uri
    try {
      AudioSystem.getAudioInputStream(File(path)).use {
        durationMs = (it.frameLength * 1000 / it.format.frameRate).toLong()
      }
      if (playbackState != Player.STATE_READY) setState(Player.STATE_READY)
    } catch (e: Exception) {
      val code = if (e is FileNotFoundException) "ERROR_CODE_IO_FILE_NOT_FOUND" else "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"
      setState(Player.STATE_IDLE)
      val error = PlaybackException("Source error: $path", e, code)
      listeners.toList().forEach { it.onPlayerError(error) }
    }
  }

  private fun setState(state: Int) {
    if (state == playbackState) return
    playbackState = state
    listeners.toList().forEach { it.onPlaybackStateChanged(state) }
  }

  /** Moves the played time into positionMs before a change. */
  private fun hold() {
    val now = SystemClock.uptimeMillis()
    if (isPlaying) positionMs += now - positionAt
    positionAt = now
  }

  /** After a change: schedules the current item's end and reports a change of isPlaying. */
  private fun update() {
    handler.removeCallbacks(itemEnd)
    positionAt = SystemClock.uptimeMillis()
    if (isPlaying) handler.postDelayed(itemEnd, maxOf(0L, durationMs - positionMs))
    if (isPlaying != reportedPlaying) {
      reportedPlaying = isPlaying
      listeners.toList().forEach { it.onIsPlayingChanged(reportedPlaying) }
    }
  }
}
