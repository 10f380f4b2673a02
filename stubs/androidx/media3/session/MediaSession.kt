// Stand-in for androidx.media3.session.MediaSession (Google's repository is not reachable here).
// Live sessions are found by their id, as a headset or the lock screen reaches a session from outside
// the app: a controller connects, then sends media-button intents or player commands through it.
package androidx.media3.session

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.media3.common.Player

class SessionCommands

class MediaSession private constructor(val id: String, private val player: Player, private val callback: Callback) {

  class Builder(context: Context, private val player: Player) {
    private var id = ""
    private lateinit var callback: Callback

    fun setId(id: String) = apply { this.id = id }
    fun setCallback(callback: Callback) = apply { this.callback = callback }
    fun build() = MediaSession(id, player, callback).also { live[id] = it }
  }

  interface Callback {
    fun onConnect(session: MediaSession, controller: ControllerInfo): ConnectionResult
    fun onMediaButtonEvent(session: MediaSession, controller: ControllerInfo, intent: Intent): Boolean
    fun onPlayerCommandRequest(session: MediaSession, controller: ControllerInfo, playerCommand: Int): Int
  }

  class ControllerInfo(packageName: String)

  class ConnectionResult private constructor(val availablePlayerCommands: Player.Commands) {
    companion object {
      val DEFAULT_SESSION_COMMANDS = SessionCommands()
      val DEFAULT_PLAYER_COMMANDS = Player.Commands.Builder().add(Player.COMMAND_PLAY_PAUSE).build()

      fun accept(sessionCommands: SessionCommands, playerCommands: Player.Commands) = ConnectionResult(playerCommands)
    }
  }

  private val connected = mutableMapOf<ControllerInfo, Player.Commands>()

  fun connect(controller: ControllerInfo): ConnectionResult =
    callback.onConnect(this, controller).also { connected[controller] = it.availablePlayerCommands }

  /** The callback sees the intent first; a key-down it leaves becomes the matching player command. */
  fun dispatchMediaButtonEvent(controller: ControllerInfo, intent: Intent): Boolean {
    if (callback.onMediaButtonEvent(this, controller, intent)) return true
    val keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java) ?: return false
    if (keyEvent.action != KeyEvent.ACTION_DOWN) return false
    val command = when (keyEvent.keyCode) {
      KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> Player.COMMAND_PLAY_PAUSE
      KeyEvent.KEYCODE_MEDIA_NEXT -> Player.COMMAND_SEEK_TO_NEXT
      KeyEvent.KEYCODE_MEDIA_PREVIOUS -> Player.COMMAND_SEEK_TO_PREVIOUS
      else -> return false
    }
    return sendPlayerCommand(controller, command) == SessionResult.RESULT_SUCCESS
  }

  /** Commands the connection did not offer are refused; the others run if the callback allows. */
  fun sendPlayerCommand(controller: ControllerInfo, playerCommand: Int): Int {
    if (connected[controller]?.contains(playerCommand) != true) return SessionResult.RESULT_ERROR_NOT_SUPPORTED
    val result = callback.onPlayerCommandRequest(this, controller, playerCommand)
    if (result == SessionResult.RESULT_SUCCESS && playerCommand == Player.COMMAND_PLAY_PAUSE) {
      if (player.playWhenReady) player.pause() else player.play()
    }
    return result
  }

  fun release() {
    live.remove(id, this)
  }

  companion object {
    private val live = mutableMapOf<String, MediaSession>()

    fun find(id: String): MediaSession? = live[id]
  }
}
