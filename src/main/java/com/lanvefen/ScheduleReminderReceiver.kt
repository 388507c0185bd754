package com.lanvefen

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import x.b41
import x.dd1
import x.fh1
import x.hk1
import x.hq1
import x.o41
import x.re0
import x.sn1
import x.z81

class ScheduleReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // These broadcasts carry no reminder extras and all go to hk1.m.
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> hk1.m(context)

            ACTION_REMIND -> {
                val streamId = intent.getIntExtra(EXTRA_STREAM_ID, 0)
                val channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME).orEmpty()
                val title = intent.getStringExtra(EXTRA_PROGRAM_TITLE).orEmpty()
                    .let { if (hq1.h0(it)) "Partida agendada" else it }
                // A missing flag counts as a match, which picks the match heading and the football
                // tab.
                val isMatch = intent.getBooleanExtra(EXTRA_IS_MATCH, true)
                // Notification channels exist only from API 26. The channel is created before
                // posting so that CHANNEL_ID resolves.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val nm = fh1.h(context) as NotificationManager?
                    if (nm != null) {
                        z81.j()
                        val channel = z81.a()
                        z81.k(channel)
                        z81.o(channel)
                        nm.createNotificationChannel(channel)
                    }
                }
                val tapIntent = Intent(context, Ax::class.java).apply {
                    // NEW_TASK is required when starting an activity from a receiver's context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra("open_football_tab", isMatch)
                    // The default id 0, or any non-positive id, leaves out both stream extras.
                    if (streamId > 0) {
                        putExtra("stream_id", streamId)
                        putExtra("channel_name", channelName)
                    }
                }
                val startMs = intent.getLongExtra(EXTRA_START_TIMESTAMP, 0L)
                // The request code folds the 64-bit start time into an Int: 0x1_00000002 gives 2
                // xor 1 = 3. Reminders with the same start time share one PendingIntent, and
                // FLAG_UPDATE_CURRENT overwrites its extras.
                val tapPi = PendingIntent.getActivity(
                    context,
                    (startMs xor (startMs ushr 32)).toInt(),
                    tapIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
                val body = if (hq1.h0(channelName)) {
                    "Comeca em aproximadamente 5 minutos. Abra a area de Jogos."
                } else {
                    sn1.r("Comeca em aproximadamente 5 minutos em ", channelName, ".")
                }
                val builder = b41(context, CHANNEL_ID)
                val base = builder.o
                base.icon = dd1.ic_schedule
                builder.e = b41.b(if (isMatch) "Jogo prestes a comecar" else "Programa prestes a comecar")
                builder.f = b41.b(title)
                val style = re0(11, false)
                style.l = b41.b("$title\n$body")
                builder.c(style)
                builder.g = tapPi
                // Auto-cancel when tapped
                base.flags = base.flags or 0x10
                // High priority, "event" category
                builder.h = 1
                builder.k = "event"
                val notification = builder.a()
                // A SecurityException is swallowed, so the reminder is dropped without any error.
                try {
                    // This uses the same folded start time as the tap PendingIntent, so a later
                    // reminder for the same start replaces this notification.
                    o41(context).a(
                        (intent.getLongExtra(EXTRA_START_TIMESTAMP, 0L) xor
                            (intent.getLongExtra(EXTRA_START_TIMESTAMP, 0L) ushr 32)).toInt(),
                        notification,
                    )
                } catch (_: SecurityException) {
                }
            }
        }
    }

    companion object {
        const val ACTION_REMIND = "com.lanvefen.action.SCHEDULE_REMINDER"
        const val EXTRA_STREAM_ID = "schedule_stream_id"
        const val EXTRA_CHANNEL_NAME = "schedule_channel_name"
        const val EXTRA_PROGRAM_TITLE = "schedule_program_title"
        const val EXTRA_START_TIMESTAMP = "schedule_start_timestamp"
        const val EXTRA_STOP_TIMESTAMP = "schedule_stop_timestamp"
        const val EXTRA_IS_MATCH = "schedule_is_match"
        private const val CHANNEL_ID = "unitv_match_reminders"
    }
}
