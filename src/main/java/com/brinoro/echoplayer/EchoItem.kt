/*
 * Plain values for a queue item: its id, its ordered segments, each a url with an optional role,
 * and optional display metadata.
 */
package com.brinoro.echoplayer

data class EchoSegment(val url: String, val role: String?)

data class EchoItemMetadata(
  val title: String?,
  val subtitle: String?,
  val artwork: String?,
  val album: String?,
  val artist: String?
)

data class EchoItem(val id: String, val segments: List<EchoSegment>, val metadata: EchoItemMetadata?)
