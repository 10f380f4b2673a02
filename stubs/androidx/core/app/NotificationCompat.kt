// Stand-in for androidx.core.app.NotificationCompat (Google's repository is not reachable here): it
// hands on to android.app.Notification.Builder, so a real Notification is posted.
package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

object NotificationCompat {
  const val VISIBILITY_PUBLIC = Notification.VISIBILITY_PUBLIC

  abstract class Style {
    abstract fun toPlatformStyle(): Notification.Style
  }

  class Builder(context: Context, channelId: String) {
    private val builder = Notification.Builder(context, channelId)

    fun setSmallIcon(icon: Int) = apply { builder.setSmallIcon(icon) }
    fun setContentTitle(title: CharSequence?) = apply { builder.setContentTitle(title) }
    fun setContentText(text: CharSequence?) = apply { builder.setContentText(text) }
    fun setContentIntent(intent: PendingIntent?) = apply { builder.setContentIntent(intent) }
    fun setOngoing(ongoing: Boolean) = apply { builder.setOngoing(ongoing) }
    fun setOnlyAlertOnce(onlyAlertOnce: Boolean) = apply { builder.setOnlyAlertOnce(onlyAlertOnce) }
    fun setVisibility(visibility: Int) = apply { builder.setVisibility(visibility) }
    /**
     * Unlike androidx, whose setStyle accepts null, this stub takes only a non-null Style and
     * passes on the platform style that Style gives.
     */
    fun setStyle(style: Style) = apply { builder.setStyle(style.toPlatformStyle()) }
    fun build(): Notification = builder.build()
  }
}
