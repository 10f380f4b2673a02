// Stand-in for androidx.media3.session.MediaStyleNotificationHelper: the media notification style.
package androidx.media3.session

import android.app.Notification
import androidx.core.app.NotificationCompat

object MediaStyleNotificationHelper {
  class MediaStyle(session: MediaSession) : NotificationCompat.Style() {
    /**
     * The session is ignored here, whereas Media3's MediaStyle puts the session's token into the
     * notification.
     */
    override fun toPlatformStyle(): Notification.Style = Notification.MediaStyle()
  }
}
