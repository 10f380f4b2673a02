// Stand-in for androidx.media3.common.C: the constants the service names.
package androidx.media3.common

object C {
  const val USAGE_MEDIA = 1
  const val AUDIO_CONTENT_TYPE_SPEECH = 1
  const val WAKE_MODE_LOCAL = 1
}
