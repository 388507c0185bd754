/*
 * Handles broadcasts in two ways. Boot, clock change, time zone change and app update broadcasts
 * make ReminderScheduler rebuild every reminder. The reminder action posts a high-priority
 * notification that a match or program is about to start. The extras of that intent set the
 * notification text and the tap target, which opens MainActivity and, for a positive stream id,
 * passes that stream to play. On Android O and later, the notification channel is registered on
 * every reminder before the notification is posted.
 */
package com.lanvefen

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.Objects

class ScheduleReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // These broadcasts carry no reminder extras and all go to ReminderScheduler.rescheduleAll.
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> ReminderScheduler.rescheduleAll(context)

            ACTION_REMIND -> {
                // A missing extra reads as 0, so no play extras are added to the tap intent.
                val streamId = intent.getIntExtra(EXTRA_STREAM_ID, 0)
                val channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME).orEmpty()
                val title = intent.getStringExtra(EXTRA_PROGRAM_TITLE).orEmpty()
                    .let { if (it.isBlank()) "Partida agendada" else it }
                // If the extra is absent it defaults to true, so the reminder is treated as a
                // match: it opens the football tab and uses the match title.
                val isMatch = intent.getBooleanExtra(EXTRA_IS_MATCH, true)
                // Channels exist only from API 26. Registering an existing channel id again makes
                // no new channel, so this can run on every reminder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    if (nm != null) {
                        val channel = NotificationChannel(CHANNEL_ID, "Lembretes de jogos e programas", NotificationManager.IMPORTANCE_HIGH)
                        channel.description = "Avisos de partidas e programas agendados"
                        channel.enableVibration(true)
                        nm.createNotificationChannel(channel)
                    }
                }
                val tapIntent = Intent(context, MainActivity::class.java).apply {
                    // NEW_TASK is needed because a receiver context has no task of its own.
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top instead
                    // of stacking a new one.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra("open_football_tab", isMatch)
                    if (streamId > 0) {
                        putExtra("PLAY_CHANNEL_ID", streamId)
                        putExtra("channel_name", channelName)
                    }
                }
                // A missing start time reads as 0L, so the hash then changes only with the stream
                // and the title.
                val startMs = intent.getLongExtra(EXTRA_START_TIMESTAMP, 0L)
                // The request code and the notification id hash the start time, stream and title,
                // so reminders with the same start time keep their own PendingIntent and extras.
                val reminderId = Objects.hash(startMs, streamId, title)
                val tapPi = PendingIntent.getActivity(
                    context,
                    reminderId,
                    tapIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
                // The "5 minutes" wording is fixed text and is not worked out from startMs.
                val body = if (channelName.isBlank()) {
                    "Comeca em aproximadamente 5 minutos. Abra a area de Jogos."
                } else {
                    "Comeca em aproximadamente 5 minutos em " + channelName + "."
                }
                val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                builder.setSmallIcon(R.drawable.ic_schedule)
                builder.setContentTitle(if (isMatch) "Jogo prestes a comecar" else "Programa prestes a comecar")
                builder.setContentText(title)
                val style = NotificationCompat.BigTextStyle()
                style.bigText("$title\n$body")
                builder.setStyle(style)
                builder.setContentIntent(tapPi)
                // Auto-cancel when tapped
                builder.setAutoCancel(true)
                // High priority, "event" category
                builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                builder.setCategory(NotificationCompat.CATEGORY_EVENT)
                val notification = builder.build()
                // A SecurityException, such as a denied notification permission, is ignored, so
                // the notification is not shown and the receiver returns normally.
                try {
                    // The same id as the tap PendingIntent, so only a repeat of this reminder
                    // replaces this notification.
                    NotificationManagerCompat.from(context).notify(
                        reminderId,
                        notification,
                    )
                } catch (_: SecurityException) {
                }
            }
        }
    }

    companion object {
        /**
         * The action and extra keys that the sender of a reminder broadcast must use.
         */
        const val ACTION_REMIND = "com.lanvefen.action.SCHEDULE_REMINDER"
        const val EXTRA_STREAM_ID = "schedule_stream_id"
        const val EXTRA_CHANNEL_NAME = "schedule_channel_name"
        const val EXTRA_PROGRAM_TITLE = "schedule_program_title"
        const val EXTRA_START_TIMESTAMP = "schedule_start_timestamp"
        const val EXTRA_STOP_TIMESTAMP = "schedule_stop_timestamp"
        const val EXTRA_IS_MATCH = "schedule_is_match"
        /**
         * The same id is used to create the channel and to build the notification, so the two
         * always match.
         */
        private const val CHANNEL_ID = "unitv_match_reminders"
    }
}
