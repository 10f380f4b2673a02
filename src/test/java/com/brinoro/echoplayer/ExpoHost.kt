package com.brinoro.echoplayer

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import expo.modules.kotlin.modules.AppContext
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem

/**
 * Does the Expo host's part under Robolectric: creates the module named in expo-module.config.json,
 * gives it the application as its React context, registers the service's binder for bindService as
 * the system would, and runs OnCreate. The binding completes when the main looper next idles.
 */
class ExpoHost(private val onEvent: (String, Map<String, Any?>) -> Unit = { _, _ -> }) {
  val app = RuntimeEnvironment.getApplication()
  val events = mutableListOf<Pair<String, Map<String, Any?>>>()
  val service: EchoPlayerService
  val definition: ModuleDefinition

  init {
    val config = JSONObject(File("expo-module.config.json").readText())
    val className = config.getJSONObject("android").getJSONArray("modules").getString(0)
    val module = Class.forName(className).getDeclaredConstructor().newInstance() as Module
    module.appContext = AppContext(app) { name, body ->
      events += name to body
      onEvent(name, body)
    }
    val intent = Intent(app, EchoPlayerService::class.java)
    service = Robolectric.buildService(EchoPlayerService::class.java, intent).create().get()
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
      intent, ComponentName(app, EchoPlayerService::class.java), service.onBind(intent))
    // As on a device, unbindService does not call onServiceDisconnected.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
    definition = module.definition()
    definition.onCreate()
  }

  /** Calls a function as JavaScript would, then lets the main looper run what it queued. */
  fun call(name: String, vararg args: Any?): Any? = definition.call(name, *args).also { idle() }

  fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  companion object {
    /** Writes a silent 8 kHz mono WAV file of the given length. */
    fun wav(dir: File, name: String, millis: Int): String {
      val format = AudioFormat(8000f, 16, 1, true, false)
      val frames = 8L * millis
      val file = File(dir, name)
      AudioSystem.write(AudioInputStream(ByteArray(2 * frames.toInt()).inputStream(), format, frames),
        AudioFileFormat.Type.WAVE, file)
      return file.path
    }
  }
}
