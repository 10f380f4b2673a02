package com.brinoro.echoplayer

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files

/** The start: runs the module as the Expo host and its JavaScript side would, printing what comes. */
@RunWith(RobolectricTestRunner::class)
class EchoPlayerExample {
  @Test
  fun run() {
    val dir = Files.createTempDirectory("echoplayer").toFile()
    val host = ExpoHost { name, body -> println("event  $name $body") }
    host.idle()
    fun call(name: String, vararg args: Any?) = println("result $name -> ${host.call(name, *args)}")

    call("configure", mapOf("repeatMode" to "queue"))
    call("load", listOf(
      EchoItemRecord("intro", listOf(
        EchoSegmentRecord(ExpoHost.wav(dir, "intro.wav", 1500), "content"),
        EchoSegmentRecord(ExpoHost.wav(dir, "gap.wav", 1000), "silence")),
        EchoItemMetadataRecord(title = "Intro", subtitle = "Lesson 1")),
      EchoItemRecord("verse", listOf(EchoSegmentRecord(ExpoHost.wav(dir, "verse.wav", 2000), "content")),
        EchoItemMetadataRecord(title = "Verse", subtitle = "Lesson 2"))
    ), null)
    call("play")
    println("... 2 seconds pass")
    // After 2000 ms intro's 1500 ms content has ended and its 1000 ms silence is 500 ms in, so
    // intro is still the active item when next is called.
    host.idle(2000)
    call("next")
    call("pause")
    call("getPlaybackState")
    call("getActiveItemIndex")
  }
}
