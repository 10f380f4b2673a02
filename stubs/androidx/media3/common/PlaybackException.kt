// Stand-in for androidx.media3.common.PlaybackException: a playback failure with its error code's name.
package androidx.media3.common

class PlaybackException(message: String?, cause: Throwable?, val errorCodeName: String) : Exception(message, cause)
