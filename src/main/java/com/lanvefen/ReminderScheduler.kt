package com.lanvefen

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import org.json.JSONObject
import java.util.Objects

/**
 * The app's reminder scheduler. The reminders are kept in the SharedPreferences file
 * SCHEDULE_REMINDERS, one JSON object per entry: stream_id, channel_name, program_title,
 * start and stop (epoch milliseconds) and is_match. rescheduleAll re-arms their alarms, five
 * minutes before each start, after the device restarted, the clock or time zone changed or the app
 * was updated (alarms do not survive those); reminders whose start has passed are dropped.
 */
object ReminderScheduler {
    const val PREFS = "SCHEDULE_REMINDERS"
    private const val LEAD_MS = 5 * 60 * 1000L

    @JvmStatic
    fun rescheduleAll(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
        val now = System.currentTimeMillis()
        val editor = prefs.edit()
        for ((key, value) in prefs.all) {
            val reminder = try {
                JSONObject(value as String)
            } catch (e: Exception) {
                editor.remove(key)
                continue
            }
            val start = reminder.optLong("start")
            if (start <= now) {
                editor.remove(key)
                continue
            }
            val intent = Intent(context, ScheduleReminderReceiver::class.java).apply {
                action = ScheduleReminderReceiver.ACTION_REMIND
                putExtra(ScheduleReminderReceiver.EXTRA_STREAM_ID, reminder.optInt("stream_id"))
                putExtra(ScheduleReminderReceiver.EXTRA_CHANNEL_NAME, reminder.optString("channel_name"))
                putExtra(ScheduleReminderReceiver.EXTRA_PROGRAM_TITLE, reminder.optString("program_title"))
                putExtra(ScheduleReminderReceiver.EXTRA_START_TIMESTAMP, start)
                putExtra(ScheduleReminderReceiver.EXTRA_STOP_TIMESTAMP, reminder.optLong("stop"))
                putExtra(ScheduleReminderReceiver.EXTRA_IS_MATCH, reminder.optBoolean("is_match", true))
            }
            // One request code per reminder (start, stream and title), so reminders with the same
            // start time keep their own alarm
            val pending = PendingIntent.getBroadcast(
                context,
                Objects.hash(start, reminder.optInt("stream_id"), reminder.optString("program_title")),
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, maxOf(now, start - LEAD_MS), pending)
        }
        editor.apply()
    }
}
