/*
 * Plays a queue of items, each made of audio segments, as one flat ExoPlayer playlist that a
 * MediaSession exposes to system media controls. Each segment's media ID is "item|segment|role",
 * and the transition listener parses that ID back into the item and segment indices and a string
 * state reported to the listener. Public commands are launched on a main-thread scope, so they run
 * one after another on the thread the player was built on and see one another's changes to the
 * queue. Next and previous, from keys or session commands, go through the service's own methods so
 * item boundaries and the repeat mode apply. Playing starts a foreground service with a media
 * notification, and stop removes it.
 */
package com.brinoro.echoplayer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaStyleNotificationHelper
import androidx.media3.session.SessionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EchoPlayerService : Service() {

    private val logTag = "EchoPlayer"
    /**
     * The foreground notification and every later update share this id, so each update replaces
     * the same notification in place.
     */
    private val notificationId = 8462
    private val notificationChannelId = "echoplayer_playback"

    private var player: ExoPlayer? = null
    private var mediaSession: MediaSession? = null
    /**
     * A segment's place in the player's flat list is the segment count of all earlier items plus
     * its segment index. With items of 2, 3 and 1 segments, item 2 segment 0 sits at flat index 5.
     */
    private val items = mutableListOf<EchoItem>()
    /**
     * Set by load, advanceItem and reset, and otherwise by the transition listener after the
     * player moves, so it follows the player rather than leading it.
     */
    private var currentItemIndex = 0
    private var currentSegmentIndex = 0
    /**
     * Holds one of "idle", "ready", "playing", "waiting", "paused", "ended" or "error"; "waiting"
     * is used while a segment with role "silence" plays.
     */
    private var playbackState = "idle"
    private var listener: EchoPlayerServiceListener? = null
    /**
     * The service's own mode, separate from the player's repeat mode; setRepeatMode maps "queue"
     * and "item" both to REPEAT_MODE_ALL.
     */
    private var repeatMode: String = "queue"

    /**
     * The supervisor job keeps one failed launch from cancelling the scope and later commands.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val binder = LocalBinder()

    companion object {
        const val ACTION_START_FOREGROUND = "com.brinoro.echoplayer.START_FOREGROUND"
    }

    inner class LocalBinder : Binder() {
        /**
         * Clients in the same process get the service object itself and call its methods directly.
         */
        fun getService(): EchoPlayerService = this@EchoPlayerService
    }

    override fun onCreate() {
        super.onCreate()
        setupPlayer()
    }

    /**
     * Speech content with media usage; the true flag lets the player manage audio focus, and a
     * becoming-noisy event, such as unplugged headphones, pauses playback.
     */
    private fun setupPlayer() {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
            .build()

        player = ExoPlayer.Builder(this)
            .setAudioAttributes(audioAttributes, true)
            .setHandleAudioBecomingNoisy(true)
            .setWakeMode(C.WAKE_MODE_LOCAL)
            .build()
            .apply {
                // Inside apply this is the player's own repeat mode, not the service's string;
                // REPEAT_MODE_ALL matches the default "queue".
                repeatMode = Player.REPEAT_MODE_ALL
                addListener(object : Player.Listener {
                    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                        val mediaId = mediaItem?.mediaId ?: return
                        // IDs with fewer than three parts are ignored, and unparsable numbers fall
                        // back to 0.
                        val parts = mediaId.split("|")
                        if (parts.size >= 3) {
                            val itemIdx = parts[0].toIntOrNull() ?: 0
                            val segIdx = parts[1].toIntOrNull() ?: 0
                            val role = parts[2]

                            // In "item" repeat mode, the automatic move at the item's end loops back to its start
                            if (this@EchoPlayerService.repeatMode == "item" && itemIdx != currentItemIndex &&
                                reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
                                // Returns before the indices are updated, so currentItemIndex
                                // keeps naming the looped item. With items of 2 and 3 segments and
                                // item 0 current, the move to flat 2 is sent back to flat 0; on
                                // the last item the wrap to flat 0 is sent back to that item's
                                // start. Seeks from next, previous or jumpTo carry a seek reason
                                // and pass through.
                                val itemStart = findFirstSegmentFlatIndex(currentItemIndex)
                                if (itemStart >= 0) {
                                    player?.seekToDefaultPosition(itemStart)
                                    return
                                }
                            }

                            // Taken before the indices are overwritten, so the comparison uses the
                            // previous item.
                            val itemChanged = itemIdx != currentItemIndex
                            currentItemIndex = itemIdx
                            currentSegmentIndex = segIdx

                            if (itemChanged) {
                                notifyItemChanged()
                            }

                            // A move while the player is not set to play, as in load or a paused
                            // jumpTo, leaves the state as it is.
                            if (player?.playWhenReady != true) return

                            if (role == "silence") {
                                updateState("waiting")
                            } else {
                                updateState("playing")
                            }
                        }
                    }

                    // With REPEAT_MODE_ALL the player wraps instead of ending, so this is reached
                    // when the player's repeat mode is off.
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        if (playbackState == Player.STATE_ENDED) {
                            updateState("ended")
                            listener?.onQueueEnded()
                        }
                    }

                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        // Only a paused or ready state is raised to playing or waiting here; idle,
                        // ended and error are left for other paths to change.
                        if (isPlaying) {
                            if (this@EchoPlayerService.playbackState == "paused" || this@EchoPlayerService.playbackState == "ready") {
                                val currentRole = items.getOrNull(currentItemIndex)?.segments?.getOrNull(currentSegmentIndex)?.role
                                updateState(if (currentRole == "silence") "waiting" else "playing")
                            }
                        } else if (player?.playbackState == Player.STATE_READY &&
                            player?.playWhenReady == false &&
                            (this@EchoPlayerService.playbackState == "playing" || this@EchoPlayerService.playbackState == "waiting")
                        ) {
                            updateState("paused")
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        // The log adds the service's current item and segment with role and URL,
                        // since the player's error does not name them.
                        Log.e(
                            logTag,
                            "Playback error ${error.errorCodeName}: ${error.message}; segment=${currentSegmentDebugInfo()}",
                            error
                        )
                        updateState("error")
                        // A null message is reported as an empty string.
                        listener?.onError(error.errorCodeName, error.message ?: "")
                    }
                })
            }

        // Safe to dereference because the player was assigned just above. sessionCallback is a
        // property initialised at construction, before onCreate runs, so it is already set here.
        mediaSession = MediaSession.Builder(this, player!!)
            .setId("EchoPlayer")
            .setCallback(sessionCallback)
            .build()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // After a sticky restart the intent is null and no foreground start is made.
        if (intent?.action == ACTION_START_FOREGROUND) {
            startPlaybackForeground()
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        // The scope is cancelled before the player is released, so queued commands do not start
        // against a released player.
        serviceScope.cancel()
        player?.release()
        player = null
        mediaSession?.release()
        mediaSession = null
        super.onDestroy()
    }

    fun setListener(listener: EchoPlayerServiceListener?) {
        this.listener = listener
    }

    /** The repeat mode is the one option the service holds. Other keys are ignored. */
    fun configure(options: Map<String, Any?>) {
        (options["repeatMode"] as? String)?.let { setRepeatMode(it) }
    }

    /**
     * Replaces the whole queue and leaves the player prepared but paused at the start item.
     */
    fun load(newItems: List<EchoItem>, startFromIndex: Int?) {
        serviceScope.launch {
            // Pausing first sets playWhenReady false, so transitions caused by clearing and
            // seeking return early in the listener and do not change the state.
            player?.pause()
            player?.clearMediaItems()
            items.clear()
            items.addAll(newItems)

            val mediaItems = mutableListOf<MediaItem>()
            items.forEachIndexed { itemIdx, item ->
                val metadata = item.metadata
                val mediaMetadata = MediaMetadata.Builder()
                    .setTitle(metadata?.title ?: "Brinoro")
                    .setSubtitle(metadata?.subtitle ?: "")
                    .setArtist(metadata?.artist ?: "Brinoro")
                    .setAlbumTitle(metadata?.album ?: "Echoloop")
                    .setArtworkUri(metadata?.artwork?.let { Uri.parse(it) })
                    .build()

                item.segments.forEachIndexed { segIdx, segment ->
                    val path = segment.url.removePrefix("file://")
                    mediaItems.add(
                        MediaItem.Builder()
                            .setMediaId("$itemIdx|$segIdx|${segment.role ?: "content"}")
                            .setUri(path)
                            .setMediaMetadata(mediaMetadata)
                            .build()
                    )
                }
            }

            player?.addMediaItems(mediaItems)

            // startFromIndex is not range-checked here. One at or past the item count gives a flat
            // index equal to the segment total, which fails the check below, so no seek is made.
            currentItemIndex = startFromIndex ?: 0
            currentSegmentIndex = 0

            // An empty queue stays idle and is not prepared here. Play prepares it after an append.
            if (items.isEmpty()) {
                updateState("idle")
                return@launch
            }

            // An item with no segments gives the flat index of the next item's first segment. With
            // items of 2, 0 and 3 segments, item 1 maps to flat 2, item 2's start.
            val startFlatIdx = findFirstSegmentFlatIndex(currentItemIndex)
            if (startFlatIdx in mediaItems.indices) {
                player?.seekToDefaultPosition(startFlatIdx)
            }
            player?.prepare()
            updateState("ready")
            // Reports the start item here, because the seek above happens while paused and the
            // listener does not report that move.
            notifyItemChanged()
        }
    }

    /**
     * Item indices continue from the current size so new media IDs agree with positions in items.
     * Nothing is prepared here; play prepares an idle player.
     */
    fun append(newItems: List<EchoItem>) {
        serviceScope.launch {
            val startIdx = items.size
            items.addAll(newItems)

            val mediaItems = mutableListOf<MediaItem>()
            newItems.forEachIndexed { offset, item ->
                val itemIdx = startIdx + offset
                val metadata = item.metadata
                val mediaMetadata = MediaMetadata.Builder()
                    .setTitle(metadata?.title ?: "Brinoro")
                    .setSubtitle(metadata?.subtitle ?: "")
                    .setArtist(metadata?.artist ?: "Brinoro")
                    .setAlbumTitle(metadata?.album ?: "Echoloop")
                    .setArtworkUri(metadata?.artwork?.let { Uri.parse(it) })
                    .build()

                item.segments.forEachIndexed { segIdx, segment ->
                    val path = segment.url.removePrefix("file://")
                    mediaItems.add(
                        MediaItem.Builder()
                            .setMediaId("$itemIdx|$segIdx|${segment.role ?: "content"}")
                            .setUri(path)
                            .setMediaMetadata(mediaMetadata)
                            .build()
                    )
                }
            }

            player?.addMediaItems(mediaItems)
        }
    }

    fun play() {
        serviceScope.launch {
            // With no items or an out-of-range index nothing happens, so no foreground service is
            // started.
            if (!hasPlayableItems()) return@launch
            // Foreground starts before playback so the notification exists when updateState posts
            // updates.
            startPlaybackForeground()
            playCurrent()
            updateMediaNotification()
        }
    }

    fun pause() {
        serviceScope.launch {
            player?.pause()
            // Set directly, because the isPlaying callback only moves playing or waiting to
            // paused.
            updateState("paused")
        }
    }

    /**
     * Unlike reset, stop keeps items, the indices and the player's list, reports "ready" rather
     * than "idle", and stops the service. The player is left idle until play prepares it again.
     */
    fun stop() {
        serviceScope.launch {
            player?.pause()
            // The player goes idle but keeps its media items, so a later play prepares and resumes
            // the same list.
            player?.stop()
            stopPlaybackForeground()
            updateState("ready")
        }
    }

    fun jumpTo(index: Int) {
        serviceScope.launch {
            // Out-of-range indices are ignored. The indices and item-changed report come from the
            // transition listener after the seek.
            if (index < 0 || index >= items.size) return@launch
            val startFlatIdx = findFirstSegmentFlatIndex(index)
            player?.seekToDefaultPosition(startFlatIdx)
            // Playback continues only if it was already active; a paused jump stays paused and, as
            // playWhenReady is false, the listener leaves the state unchanged.
            if (playbackState == "playing" || playbackState == "waiting" || player?.playWhenReady == true) {
                player?.play()
            }
        }
    }

    fun next() {
        serviceScope.launch {
            // The indices are not changed here; the transition listener updates them after the
            // seek.
            val nextIdx = currentItemIndex + 1
            if (nextIdx < items.size) {
                val flatIdx = findFirstSegmentFlatIndex(nextIdx)
                player?.seekToDefaultPosition(flatIdx)
                player?.play()
            } else if (repeatMode == "queue" && items.isNotEmpty()) {
                val flatIdx = findFirstSegmentFlatIndex(0)
                player?.seekToDefaultPosition(flatIdx)
                player?.play()
            }
        }
    }

    fun previous() {
        serviceScope.launch {
            val prevIdx = currentItemIndex - 1
            // Item 0 has no previous item and nothing happens; previous never wraps.
            if (prevIdx >= 0) {
                val flatIdx = findFirstSegmentFlatIndex(prevIdx)
                player?.seekToDefaultPosition(flatIdx)
                player?.play()
            }
        }
    }

    /**
     * Unknown modes are ignored. "item" maps to REPEAT_MODE_ALL so that the last item moves on too,
     * and the transition listener loops it back.
     */
    fun setRepeatMode(mode: String) {
        serviceScope.launch {
            // Running inside the scope orders the change after any load or append launched before
            // it.
            if (mode == "queue" || mode == "item" || mode == "off") {
                repeatMode = mode
                when (mode) {
                    "queue" -> player?.repeatMode = Player.REPEAT_MODE_ALL
                    "item" -> player?.repeatMode = Player.REPEAT_MODE_ALL
                    "off" -> player?.repeatMode = Player.REPEAT_MODE_OFF
                }
            }
        }
    }

    fun reset() {
        serviceScope.launch {
            player?.pause()
            player?.clearMediaItems()
            // Removes the notification but, unlike stop, does not call stopSelf.
            stopForeground(STOP_FOREGROUND_REMOVE)
            items.clear()
            currentItemIndex = 0
            currentSegmentIndex = 0
            updateState("idle")
        }
    }

    fun getPlaybackStateString(): String = playbackState

    fun getActiveItemIndexInt(): Int = currentItemIndex

    /**
     * False when load was given a start index past the end, which blocks play.
     */
    fun hasPlayableItems(): Boolean = items.isNotEmpty() && currentItemIndex < items.size

    private fun playCurrent() {
        if (items.isEmpty() || currentItemIndex >= items.size) return

        val item = items[currentItemIndex]
        // A segment index at or past the item's segment count, as with an item that has no
        // segments, moves on to the next item.
        if (currentSegmentIndex >= item.segments.size) {
            advanceItem()
            return
        }

        val segment = item.segments[currentSegmentIndex]
        startPlayingAudio(item, segment)
    }

    private fun startPlayingAudio(item: EchoItem, segment: EchoSegment) {
        val itemStartIdx = findFirstSegmentFlatIndex(currentItemIndex)
        // With items of 2 and 3 segments, item 1 segment 1 is flat index 2 + 1 = 3.
        val flatIdx = itemStartIdx + currentSegmentIndex

        // seekToDefaultPosition restarts the segment, so it is skipped when the player already
        // sits on it, which keeps a resume from a pause at its position. An ended player is
        // restarted.
        if (player?.currentMediaItemIndex != flatIdx || player?.playbackState == Player.STATE_ENDED) {
            player?.seekToDefaultPosition(flatIdx)
        }

        if (segment.role == "silence") {
            updateState("waiting")
        } else {
            updateState("playing")
        }

        // An idle player, after stop or an append to an empty queue, is prepared first.
        if (player?.playbackState == Player.STATE_IDLE) player?.prepare()
        player?.play()
        updateMediaNotification()
    }

    private fun updateState(state: String) {
        playbackState = state
        listener?.onPlaybackStateChanged(state)
        // The notification is refreshed only for these active states; other states leave the last
        // posted notification as it is.
        when (state) {
            "playing", "waiting", "paused" -> updateMediaNotification()
        }
    }

    private fun advanceItem() {
        // At the last item the queue is reported ended whatever the repeat mode; there is no wrap
        // here.
        if (currentItemIndex + 1 >= items.size) {
            updateState("ended")
            listener?.onQueueEnded()
            return
        }
        currentItemIndex++
        currentSegmentIndex = 0
        notifyItemChanged()
        // Calls back into playCurrent, so a run of items with no segments is skipped one item at a
        // time.
        playCurrent()
    }

    private fun advanceSegment() {
    }

    private fun handleSegmentFinished() {
    }

    private fun notifyItemChanged() {
        // Out-of-range indices, as after a load past the end, report nothing.
        if (currentItemIndex < items.size) {
            val item = items[currentItemIndex]
            listener?.onItemChanged(currentItemIndex, item.id)
        }
    }

    private fun stateForCurrentSegment(): String {
        val item = items.getOrNull(currentItemIndex)
        val segment = item?.segments?.getOrNull(currentSegmentIndex)
        return if (segment?.role == "silence") "waiting" else "playing"
    }

    private fun currentSegmentDebugInfo(): String {
        val item = items.getOrNull(currentItemIndex)
        val segment = item?.segments?.getOrNull(currentSegmentIndex)
        return "item=$currentItemIndex segment=$currentSegmentIndex role=${segment?.role} url=${segment?.url}"
    }

    private fun findFirstSegmentFlatIndex(targetItemIndex: Int): Int {
        var flatIdx = 0
        for (i in 0 until targetItemIndex) {
            // Targets past the end add nothing, so any target at or past the item count yields the
            // total. With items of 2, 3 and 1 segments, target 2 gives 5 and target 10 gives 6.
            if (i < items.size) flatIdx += items[i].segments.size
        }
        return flatIdx
    }

    private val sessionCallback = object : MediaSession.Callback {
        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ): MediaSession.ConnectionResult {
            // Every connecting controller gets the default player commands plus the four
            // seek-to-next and seek-to-previous commands, so those requests reach
            // onPlayerCommandRequest.
            val playerCommands = MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon()
                .add(Player.COMMAND_SEEK_TO_NEXT)
                .add(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                .add(Player.COMMAND_SEEK_TO_PREVIOUS)
                .add(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                .build()

            return MediaSession.ConnectionResult.accept(
                MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS,
                playerCommands
            )
        }

        override fun onMediaButtonEvent(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            intent: Intent
        ): Boolean {
            // API 33 added the typed getParcelableExtra; older versions use the deprecated form.
            // With no key event, false lets the session handle the intent itself.
            val keyEvent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            } ?: return false

            // Only key-down is acted on, so one press, which also sends key-up, moves one item.
            if (keyEvent.action != KeyEvent.ACTION_DOWN) return false

            return when (keyEvent.keyCode) {
                KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    next()
                    listener?.onRemoteNext()
                    true
                }
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    previous()
                    listener?.onRemotePrevious()
                    true
                }
                else -> false
            }
        }

        // Returning a non-success code stops the session from running its own seek for next and
        // previous. The service's next and previous handle these instead, so item boundaries and
        // the repeat mode apply. All other commands pass through to the player; play/pause is
        // reported to the listener first.
        override fun onPlayerCommandRequest(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            playerCommand: Int
        ): Int {
            return when (playerCommand) {
                Player.COMMAND_SEEK_TO_NEXT,
                Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM -> {
                    next()
                    listener?.onRemoteNext()
                    SessionResult.RESULT_ERROR_NOT_SUPPORTED
                }
                Player.COMMAND_SEEK_TO_PREVIOUS,
                Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM -> {
                    previous()
                    listener?.onRemotePrevious()
                    SessionResult.RESULT_ERROR_NOT_SUPPORTED
                }
                Player.COMMAND_PLAY_PAUSE -> {
                    // playWhenReady is read before the toggle runs, so true means this command
                    // will pause.
                    if (player?.playWhenReady == true) listener?.onRemotePause() else listener?.onRemotePlay()
                    SessionResult.RESULT_SUCCESS
                }
                else -> SessionResult.RESULT_SUCCESS
            }
        }
    }

    private fun createNotificationChannel() {
        // Channels exist only from Android O; an existing channel is left as it is rather than
        // created again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val manager = getSystemService(NotificationManager::class.java)
        val existing = manager.getNotificationChannel(notificationChannelId)
        if (existing != null) return

        val channel = NotificationChannel(
            notificationChannelId,
            "Echoloop Playback",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Echoloop audio playback"
            setShowBadge(false)
        }
        manager.createNotificationChannel(channel)
    }

    private fun buildMediaNotification(): Notification {
        val item = items.getOrNull(currentItemIndex)
        // If the package has no launch intent, the notification has no tap action.
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        val contentIntent = launchIntent?.let {
            PendingIntent.getActivity(
                this,
                0,
                it,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val builder = NotificationCompat.Builder(this, notificationChannelId)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(item?.metadata?.title ?: "Echoloop")
            .setContentText(item?.metadata?.subtitle ?: "Playing")
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // The media style is tied to the session, so its controls act on the session's player.
        mediaSession?.let { session ->
            builder.setStyle(MediaStyleNotificationHelper.MediaStyle(session))
        }

        return builder.build()
    }

    private fun updateMediaNotification() {
        // Before the session exists, or after onDestroy clears it, nothing is posted.
        if (mediaSession == null) return
        val notification = buildMediaNotification()
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notificationId, notification)
    }

    private fun startPlaybackForeground() {
        createNotificationChannel()
        val notification = buildMediaNotification()
        // The three-argument startForeground, with the media-playback type, exists from Android Q;
        // earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                notificationId,
                notification,
                android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            startForeground(notificationId, notification)
        }
    }

    private fun stopPlaybackForeground() {
        // The notification is removed along with foreground status, and stopSelf asks the service
        // to stop; it keeps running while clients stay bound.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }
}
