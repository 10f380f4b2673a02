/*
 * Expo record forms of the item types, filled from the JavaScript object's properties marked
 * @Field; a property the object leaves out keeps its default.
 */
package com.brinoro.echoplayer

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class EchoSegmentRecord(
  @Field val url: String = "",
  @Field val role: String? = null
) : Record

class EchoItemMetadataRecord(
  @Field val title: String? = null,
  @Field val subtitle: String? = null,
  @Field val artwork: String? = null,
  @Field val album: String? = null,
  @Field val artist: String? = null
) : Record

class EchoItemRecord(
  @Field val id: String = "",
  @Field val segments: List<EchoSegmentRecord> = emptyList(),
  @Field val metadata: EchoItemMetadataRecord? = null
) : Record
