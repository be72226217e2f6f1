/*
 * On any broadcast it receives, schedules NotificationService to start every day at the default
 * hour, minute and second taken from AppSetting. It sets today's date to that time and registers a
 * repeating RTC_WAKEUP alarm with a one-day interval.
 */
package church.project.weeklybible.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import church.project.weeklybible.services.NotificationService;
import church.project.weeklybible.settings.AppSetting;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("LOG_APP", "CALL NOTIFICAION FROM RECEIVER ---");
		int hour = AppSetting.DEFAULT_NOTIFICATION_HOUR;
		int minute = AppSetting.DEFAULT_NOTIFICATION_MINUTE;
		int second = AppSetting.DEFAULT_NOTIFICATION_SECOND;

		// The current time is read before the fields are overwritten and is used only for the log
		// line. The alarm time keeps today's milliseconds.
		Calendar calendar = Calendar.getInstance();
		int current_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int current_minute = calendar.get(Calendar.MINUTE);
		int current_second = calendar.get(Calendar.SECOND);

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);

		Log.d("LOG_APP", "CURRENT   : " + current_hour + ":" + current_minute + ":" + current_second);
		Log.d("LOG_APP", "SET ALARM: " + hour + ":" + minute + ":" + second);

		Intent service = new Intent(context, NotificationService.class);
		// The fixed request code 100 with FLAG_UPDATE_CURRENT yields the same PendingIntent on
		// each call. The alarm manager therefore replaces the earlier alarm instead of adding a
		// second one.
		PendingIntent pending = PendingIntent.getService(context, 100, service, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Start the notification service every day at the configured time
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
	}
}
