package com.brinoro.echoplayer

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.KeyEvent
import androidx.media3.common.Player
import androidx.media3.session.MediaSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each job through the module as the Expo host runs it. Content files last 1000 ms, silence 500 ms. */
@RunWith(RobolectricTestRunner::class)
class EchoPlayerModuleTest {
  @get:Rule val folder = TemporaryFolder()
  private lateinit var host: ExpoHost
  private lateinit var content: String
  private lateinit var silence: String

  @Before
  fun setUp() {
    content = ExpoHost.wav(folder.root, "content.wav", 1000)
    silence = ExpoHost.wav(folder.root, "silence.wav", 500)
    host = ExpoHost()
    host.idle()
  }

  /**
   * A segment is marked silence only when its path is the silence file; metadata exists only when
   * a title is given, and its subtitle is the title plus " sub".
   */
  private fun item(id: String, vararg segments: String, title: String? = null) = EchoItemRecord(id,
    segments.map { EchoSegmentRecord(it, if (it == silence) "silence" else "content") },
    title?.let { EchoItemMetadataRecord(title = it, subtitle = "$it sub") })

  private fun load(vararg items: EchoItemRecord, start: Int? = null) {
    host.call("load", items.toList(), start)
    host.events.clear()
  }

  private fun state() = host.call("getPlaybackState")
  private fun index() = host.call("getActiveItemIndex")
  private fun names() = host.events.map { it.first }
  private fun states() = host.events.filter { it.first == "playbackState" }.map { it.second["state"] }
  private fun itemChanges() = host.events.filter { it.first == "itemChanged" }.map { it.second["index"] to it.second["id"] }
  /**
   * Reads the notification posted under id 8462; it is null when none was posted or it was
   * cancelled.
   */
  private fun posted(): Notification? = shadowOf(host.app.getSystemService(NotificationManager::class.java))
    .getNotification(8462)

  @Test
  fun connectStartsAndBindsAndCallsWaitForTheBinding() {
    // These calls go straight to the definition without idling, so they run before the binding
    // completes.
    val early = ExpoHost()
    early.definition.call("load", listOf(item("a", content)), null)
    // Before the binding, the load shows nowhere: state reads idle, the index reads 0, and idling
    // afterwards brings no events.
    assertEquals("idle", early.definition.call("getPlaybackState"))
    assertEquals(0, early.definition.call("getActiveItemIndex"))
    early.idle()
    assertTrue(early.events.isEmpty())
    // Connecting started the service, as the shadow application records.
    assertEquals(EchoPlayerService::class.java.name, shadowOf(early.app).nextStartedService.component?.className)

    early.call("load", listOf(item("a", content)), null)
    assertEquals("ready", early.call("getPlaybackState"))
    // After onDestroy the connection is unbound, and a change in the service, here a pause, no
    // longer reaches the event sink.
    early.definition.onDestroy()
    assertEquals(1, shadowOf(early.app).unboundServiceConnections.size)
    early.events.clear()
    early.service.pause()
    early.idle()
    assertTrue(early.events.isEmpty())
  }

  @Test
  fun configureAppliesTheRepeatMode() {
    load(item("a", content), item("b", content))
    host.call("configure", mapOf("repeatMode" to "off", "speed" to 2))
    // In off mode next from the last item stays put, whereas with the default mode next wraps, as
    // the test of next and previous shows.
    host.call("jumpTo", 1)
    host.call("next")
    assertEquals(1, index())
  }

  @Test
  fun loadReplacesTheQueueAndStartsAtTheStartIndex() {
    load(item("old", content))
    // Only the new start, b at index 1, is reported. Play then reports waiting because b's only
    // segment is silence.
    host.call("load", listOf(item("a", content), item("b", silence)), 1)
    assertEquals(listOf(1 to "b"), itemChanges())
    assertEquals("ready", state())
    assertEquals(1, index())
    host.call("play")
    assertEquals("waiting", state())
  }

  @Test
  fun appendPlaysAfterTheQueueWithItsIndices() {
    load(item("a", content))
    host.call("append", listOf(item("b", content), item("c", silence)))
    host.call("play")
    // a ends at 1000 ms and b at 2000 ms, so c, a silence item, is active and the state reads
    // waiting.
    host.idle(2000)
    assertEquals(listOf(1 to "b", 2 to "c"), itemChanges())
    assertEquals("waiting", state())
    // An empty load clears the queue. Appending to it then starts at a, which ends after 1000 ms.
    load()
    host.call("append", listOf(item("a", content), item("b", content)))
    host.call("play")
    host.idle(1000)
    assertEquals(1, index())
  }

  @Test
  fun playRunsThroughSegmentsAndItemsInTheForeground() {
    load(item("a", content, silence, title = "Alpha"), item("b", content))
    host.call("play")
    // The foreground notification shows the active item's title, with its subtitle as the text.
    val foreground = shadowOf(host.service).lastForegroundNotification
    assertEquals("Alpha", foreground.extras.getString(Notification.EXTRA_TITLE))
    assertEquals("Alpha sub", foreground.extras.getString(Notification.EXTRA_TEXT))
    assertEquals("playing", state())
    // At 1000 ms a's content ends and its 500 ms silence plays as waiting. At 1500 ms b starts
    // playing, and the segment change inside a sends no itemChanged.
    host.idle(1000)
    assertEquals("waiting", state())
    host.idle(500)
    assertEquals(listOf("playing", "waiting", "playing"), states())
    assertEquals(listOf(1 to "b"), itemChanges())
  }

  @Test
  fun pauseKeepsThePositionForPlay() {
    load(item("a", content), item("b", content))
    host.call("play")
    // The position holds through the pause: 300 ms before it and 700 ms after it add up to a's
    // 1000 ms, so b becomes active only then.
    host.idle(300)
    host.call("pause")
    assertEquals("paused", state())
    host.idle(2000)
    assertEquals(0, index())
    host.call("play")
    assertEquals("playing", state())
    host.idle(700)
    assertEquals(1, index())
  }

  @Test
  fun stopRemovesTheForegroundAndStopsTheService() {
    load(item("a", content), item("b", content))
    host.call("play")
    // stop keeps the queue and the binding but drops the notification and stops the service. Play
    // afterwards starts a again, which ends after 1000 ms.
    host.call("stop")
    assertEquals("ready", state())
    assertNull(posted())
    assertTrue(shadowOf(host.service).isStoppedBySelf)
    assertTrue(shadowOf(host.app).unboundServiceConnections.isEmpty())
    host.call("play")
    host.idle(1000)
    assertEquals(1, index())
  }

  @Test
  fun jumpToMovesAndKeepsPlayingOrStaysPaused() {
    load(item("a", content), item("b", content), item("c", silence))
    host.call("play")
    // While playing, jumpTo reports the new item and keeps playing, and c being silence gives
    // waiting. While paused, it stays paused and does not advance.
    host.call("jumpTo", 2)
    assertEquals(listOf(2 to "c"), itemChanges())
    assertEquals("waiting", state())
    host.call("pause")
    host.call("jumpTo", 1)
    assertEquals("paused", state())
    host.idle(2000)
    assertEquals(1, index())
  }

  @Test
  fun nextWrapsInQueueModeAndPreviousNeverWraps() {
    load(item("a", content), item("b", content))
    // With the default mode, next past the last item wraps to a. previous at the first item does
    // nothing and sends no event.
    host.call("next")
    host.call("next")
    assertEquals(listOf(1 to "b", 0 to "a"), itemChanges())
    host.call("previous")
    assertEquals(0, index())
    assertEquals(2, itemChanges().size)
  }

  @Test
  fun repeatModesLoopTheQueueOrTheItemOrEnd() {
    load(item("a", content), item("b", content))
    host.call("play")
    // 2000 ms covers a and b, after which the queue wraps to a.
    host.idle(2000)
    assertEquals(listOf(1 to "b", 0 to "a"), itemChanges())
    // In item mode a replays after its 1000 ms instead of moving on.
    host.call("setRepeatMode", "item")
    host.idle(1000)
    assertEquals(0, index())
    host.call("next")
    // In shuffle mode, 3000 ms later playback is still going at index 1 and the queue never ends.
    host.call("setRepeatMode", "shuffle")
    host.idle(3000)
    assertEquals(1, index())
    assertEquals("playing", state())
    assertFalse("queueEnded" in names())
  }

  @Test
  fun queueEndedWhenTheLastItemEndsInOffMode() {
    load(item("a", content), item("b", content))
    host.call("setRepeatMode", "off")
    host.call("play")
    // In off mode b's end at 2000 ms ends the queue. drop(1) skips the first event after load's
    // clear.
    host.idle(2000)
    assertEquals("ended", state())
    assertEquals(listOf("itemChanged", "playbackState", "playbackState", "queueEnded"), names().drop(1))
    // Play after the end plays again, and within another 1000 ms a second queueEnded arrives.
    host.call("play")
    host.idle(1000)
    assertEquals(2, names().count { it == "queueEnded" })
  }

  @Test
  fun resetEmptiesTheQueueAndRemovesTheNotification() {
    load(item("a", content), item("b", content), start = 1)
    host.call("play")
    // reset empties the queue: the state is idle, the index is 0, there is no notification, and
    // play has nothing to start.
    host.call("reset")
    assertEquals("idle", state())
    assertEquals(0, index())
    assertNull(posted())
    host.call("play")
    assertEquals("idle", state())
  }

  @Test
  fun anUnplayableSegmentGivesTheErrorEvent() {
    load(item("a", content), item("b", folder.root.path + "/missing.wav"))
    host.call("play")
    host.idle(1000)
    assertEquals("error", state())
    assertEquals("ERROR_CODE_IO_FILE_NOT_FOUND", host.events.single { it.first == "error" }.second["code"])
  }

  @Test
  fun remoteControlsReachTheServiceThroughTheSession() {
    load(item("a", content), item("b", content))
    host.call("play")
    // The session is found by the id the service gave it. The headset must connect before its
    // commands count, and the offer must include next and previous.
    val session = MediaSession.find("EchoPlayer")!!
    val headset = MediaSession.ControllerInfo("headset")
    val offered = session.connect(headset).availablePlayerCommands
    assertTrue(offered.contains(Player.COMMAND_SEEK_TO_NEXT) && offered.contains(Player.COMMAND_SEEK_TO_PREVIOUS))
    fun press(keyCode: Int, action: Int = KeyEvent.ACTION_DOWN) = session.dispatchMediaButtonEvent(headset,
      Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, keyCode))).also { host.idle() }

    press(KeyEvent.KEYCODE_MEDIA_NEXT)
    // A key-up sends no command: the index stays 1, and the list checked below holds only one
    // remoteNext for this press.
    press(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_UP)
    assertEquals(1, index())
    press(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
    assertEquals(0, index())
    press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
    assertEquals("paused", state())
    // A player command reaches the session without an intent, and each path still produces its
    // remote event, in the order checked below.
    session.sendPlayerCommand(headset, Player.COMMAND_PLAY_PAUSE)
    host.idle()
    assertEquals("playing", state())
    session.sendPlayerCommand(headset, Player.COMMAND_SEEK_TO_NEXT)
    host.idle()
    assertEquals(1, index())
    assertEquals(listOf("remoteNext", "remotePrevious", "remotePause", "remotePlay", "remoteNext"),
      names().filter { it.startsWith("remote") })
  }

  @Test
  fun theNotificationFollowsPlaybackOnItsChannel() {
    load(item("a", content, title = "Alpha"), item("b", silence))
    host.call("play")
    assertEquals("echoplayer_playback", posted()!!.channelId)
    // b has no metadata, so the notification falls back to the title Echoloop and the text
    // Playing.
    host.call("jumpTo", 1)
    assertEquals("Echoloop", posted()!!.extras.getString(Notification.EXTRA_TITLE))
    assertEquals("Playing", posted()!!.extras.getString(Notification.EXTRA_TEXT))
    // Cancelling every notification and then pausing shows that a pause posts the notification
    // again.
    host.app.getSystemService(NotificationManager::class.java).cancelAll()
    host.call("pause")
    assertEquals("Echoloop", posted()!!.extras.getString(Notification.EXTRA_TITLE))
  }

  @Test
  fun firstSegmentIndexFollowsDifferentSegmentCounts() {
    // Counts 2, 1 and 3 place the items' first segments after 0, 2 and 3 segments. c starts on
    // silence, so play reports waiting. previous lands on b's start, and 999 ms is 1 ms short of
    // b's content end, so the index stays 1.
    load(item("a", content, content), item("b", content), item("c", silence, content, content))
    host.call("jumpTo", 2)
    host.call("play")
    assertEquals("waiting", state())
    host.call("previous")
    host.idle(999)
    assertEquals(1, index())
  }

  @Test
  fun loadPastTheEndOrEmptyPlaysNothing() {
    // Start 3 is past the one-item queue: the state is ready, no item becomes active, and play
    // posts no notification. An empty load leaves the state idle.
    host.call("load", listOf(item("a", content)), 3)
    assertEquals("ready", state())
    assertTrue(itemChanges().isEmpty())
    host.call("play")
    assertNull(posted())
    host.call("load", listOf<EchoItemRecord>(), null)
    assertEquals("idle", state())
  }

  @Test
  fun jumpToOutsideTheQueueIsIgnored() {
    load(item("a", content), item("b", content), start = 1)
    // Both indices lie outside 0..1, so neither sends an event or moves the index from 1.
    host.call("jumpTo", -1)
    host.call("jumpTo", 2)
    assertTrue(host.events.isEmpty())
    assertEquals(1, index())
  }

  @Test
  fun anItemWithNoSegmentsIsPassedOver() {
    // Play passes over the segmentless first item straight to b.
    load(item("empty"), item("b", content))
    host.call("play")
    assertEquals(listOf(1 to "b"), itemChanges())
    assertEquals("playing", state())
    // Starting on a segmentless last item ends the queue at once, with just a playbackState event
    // and a queueEnded event.
    load(item("a", content), item("empty"), start = 1)
    host.call("play")
    assertEquals("ended", state())
    assertEquals(listOf("playbackState", "queueEnded"), names())
  }
}
