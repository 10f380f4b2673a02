/*
 * Connects a JavaScript module named EchoPlayer to an Android playback service that runs in the
 * same process. OnCreate starts and binds the service. Once the service connects, the module keeps
 * a reference to it and attaches a listener that turns each service callback into a JavaScript
 * event. Every async function passes its call on to that reference, so calls made before binding
 * completes, or after it drops, do nothing. OnDestroy detaches the listener and unbinds.
 */
package com.brinoro.echoplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class EchoPlayerModule : Module() {

  /**
   * Stays null until onServiceConnected runs. Every call site uses a safe call or an early return,
   * so it never has to wait for the binding.
   */
  private var service: EchoPlayerService? = null
  /**
   * Guards unbindService in OnDestroy, because unbinding a connection that is not registered
   * throws IllegalArgumentException.
   */
  private var isBound = false

  private val connection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
      // This is a safe cast. If the binder is not a LocalBinder, service stays null while isBound
      // still becomes true.
      service = (binder as? EchoPlayerService.LocalBinder)?.getService()
      isBound = true
      service?.setListener(serviceListener)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
      service?.setListener(null)
      service = null
      isBound = false
    }
  }

  /**
   * Each callback sends exactly one event, and its name must be one of those listed in Events.
   * Callbacks without data send an empty map.
   */
  private val serviceListener = object : EchoPlayerServiceListener {
    override fun onPlaybackStateChanged(state: String) {
      sendEvent("playbackState", mapOf("state" to state))
    }

    override fun onItemChanged(index: Int, id: String) {
      sendEvent("itemChanged", mapOf("index" to index, "id" to id))
    }

    override fun onQueueEnded() {
      sendEvent("queueEnded", mapOf<String, Any>())
    }

    override fun onError(code: String, message: String) {
      sendEvent("error", mapOf("code" to code, "message" to message))
    }

    override fun onRemotePlay() {
      sendEvent("remotePlay", mapOf<String, Any>())
    }

    override fun onRemotePause() {
      sendEvent("remotePause", mapOf<String, Any>())
    }

    override fun onRemoteNext() {
      sendEvent("remoteNext", mapOf<String, Any>())
    }

    override fun onRemotePrevious() {
      sendEvent("remotePrevious", mapOf<String, Any>())
    }
  }

  override fun definition() = ModuleDefinition {
    Name("EchoPlayer")

    Events("playbackState", "itemChanged", "queueEnded", "error",
           "remotePlay", "remotePause", "remoteNext", "remotePrevious")

    OnCreate {
      // Without a React context the service is neither started nor bound, so every function below
      // stays a no-op.
      val context = appContext.reactContext ?: return@OnCreate
      val intent = Intent(context, EchoPlayerService::class.java)
      context.startService(intent)
      context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    OnDestroy {
      appContext.reactContext?.let { context ->
        if (isBound) {
          // unbindService does not call onServiceDisconnected, and the started service lives on.
          service?.setListener(null)
          context.unbindService(connection)
          isBound = false
        }
      }
    }

    // ── Queue management ────────────────────────────────────

    AsyncFunction("configure") { options: Map<String, Any?> ->
      service?.configure(options)
    }

    // load and append build items the same way. Each segment keeps its url and role, and a missing
    // metadata record stays null rather than becoming empty metadata.
    AsyncFunction("load") { items: List<EchoItemRecord>, startIndex: Int? ->
      val echoItems = items.map { item ->
        EchoItem(
          id = item.id,
          segments = item.segments.map { EchoSegment(url = it.url, role = it.role) },
          metadata = item.metadata?.let {
            EchoItemMetadata(
              title = it.title, subtitle = it.subtitle,
              artwork = it.artwork, album = it.album, artist = it.artist
            )
          }
        )
      }
      // startIndex is passed on unchanged, including null when JavaScript leaves it out.
      service?.load(echoItems, startIndex)
    }

    AsyncFunction("append") { items: List<EchoItemRecord> ->
      val echoItems = items.map { item ->
        EchoItem(
          id = item.id,
          segments = item.segments.map { EchoSegment(url = it.url, role = it.role) },
          metadata = item.metadata?.let {
            EchoItemMetadata(
              title = it.title, subtitle = it.subtitle,
              artwork = it.artwork, album = it.album, artist = it.artist
            )
          }
        )
      }
      service?.append(echoItems)
    }

    // ── Playback control ────────────────────────────────────

    AsyncFunction("play") {
      // Start foreground service when playback begins
      val context = appContext.reactContext ?: return@AsyncFunction
      // Returning here when the service is not bound means no foreground start is requested
      // without a service to play.
      val svc = service ?: return@AsyncFunction

      val intent = Intent(context, EchoPlayerService::class.java)
      intent.action = EchoPlayerService.ACTION_START_FOREGROUND
      // From Android O, services started while the app may be in the background must use
      // startForegroundService. The service must then call startForeground within a short time
      // limit.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(intent)
      } else {
        context.startService(intent)
      }

      svc.play()
    }

    AsyncFunction("pause") { service?.pause() }

    AsyncFunction("stop") { service?.stop() }

    AsyncFunction("jumpTo") { index: Int -> service?.jumpTo(index) }

    AsyncFunction("next") { service?.next() }

    AsyncFunction("previous") { service?.previous() }

    AsyncFunction("setRepeatMode") { mode: String -> service?.setRepeatMode(mode) }

    AsyncFunction("reset") { service?.reset() }

    // ── State queries ───────────────────────────────────────

    AsyncFunction("getPlaybackState") { service?.getPlaybackStateString() ?: "idle" }

    // Returns 0 when the service is not bound, which looks the same as the first item being
    // active. getPlaybackState falls back to idle in the same case.
    AsyncFunction("getActiveItemIndex") { service?.getActiveItemIndexInt() ?: 0 }
  }
}
