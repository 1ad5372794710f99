/*
 * Posts a local notification telling the user that an ad titled by the caller was published, which
 * opens MainActivity when tapped. showAdCreated drives the whole flow: it checks the posting
 * permission, ensures the channel exists, builds an immutable PendingIntent and the notification,
 * then posts it. The other two methods are also usable on their own, for example to create the
 * channel at startup or to decide whether to ask for permission.
 */
package com.example.avisonettop.notifications

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.example.avisonettop.MainActivity
import com.example.avisonettop.R

object AdNotificationHelper {
    private const val CHANNEL_ID = "ads_created"
    private const val CHANNEL_NAME = "Anuncios"
    private const val CHANNEL_DESCRIPTION = "Notificaciones relacionadas con tus anuncios"

    fun ensureChannel(context: Context) {
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = CHANNEL_DESCRIPTION
        }

        // Creating a channel whose id already exists keeps the user's chosen importance and only
        // updates name and description, so this can run before every post.
        manager.createNotificationChannel(channel)
    }

    fun canPostNotifications(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33; below that this returns
            // true.
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    fun showAdCreated(context: Context, title: String) {
        // Without permission it returns silently, so asking for the permission is up to the
        // caller.
        if (!canPostNotifications(context)) return

        ensureChannel(context)

        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // The fixed request code 1001 with FLAG_UPDATE_CURRENT makes all these notifications share
        // one PendingIntent; FLAG_IMMUTABLE is required when targeting API 31 or later.
        val pendingIntent = PendingIntent.getActivity(
            context,
            1001,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Anuncio creado")
            .setContentText("Tu anuncio \"$title\" fue publicado correctamente.")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("Tu anuncio \"$title\" fue publicado correctamente.")
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        // The id comes from the clock, so each post normally adds a new notification; the
        // remainder is below Int.MAX_VALUE and fits in an Int, and two posts in the same
        // millisecond share an id, so the later one replaces the earlier.
        NotificationManagerCompat.from(context)
            .notify((System.currentTimeMillis() % Int.MAX_VALUE).toInt(), notification)
    }
}
