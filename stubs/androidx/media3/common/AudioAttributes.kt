// Stand-in for androidx.media3.common.AudioAttributes (Google's repository is not reachable here).
// The stand-in player sends no sound to a device, so the attributes are taken and not kept.
package androidx.media3.common

class AudioAttributes private constructor() {
  class Builder {
    fun setUsage(usage: Int) = this
    fun setContentType(contentType: Int) = this
    fun build() = AudioAttributes()
  }
}
