/*
 * Callbacks through which the player service reports playback changes, errors and remote-control
 * presses to whoever listens.
 */
package com.brinoro.echoplayer

interface EchoPlayerServiceListener {
  fun onPlaybackStateChanged(state: String)
  fun onItemChanged(index: Int, id: String)
  fun onQueueEnded()
  fun onError(code: String, message: String)
  fun onRemotePlay()
  fun onRemotePause()
  fun onRemoteNext()
  fun onRemotePrevious()
}
