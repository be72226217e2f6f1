/*
 * Schedules a daily alarm that starts NotificationService, but only when the activity resumes and
 * that service is not already running. The trigger is today's date with the clock set to 05:17:00.
 * If that moment has already passed, the alarm is due at once and then repeats each day.
 */
package church.project.weeklybible.app.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import church.project.weeklybible.services.NotificationService;
import church.project.weeklybible.utils.Utilities;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Each resume that passes this check builds the same PendingIntent (request code 100,
        // FLAG_UPDATE_CURRENT), so the new alarm replaces the earlier one instead of adding a
        // second.
        if(!Utilities.isServiceRunning(NotificationService.class, this)) {
            // Khởi đông 1 alarm để start service để check Notification.
            int customHour = 5;
            int customMin = 17;
            int customSec = 0;


            // Get time hiện tại
            Calendar currentCalendar = Calendar.getInstance();
            // These are read before the set calls below, so they hold the real current time; they
            // are used only in the log line.
            int hourOfDay = currentCalendar.get(Calendar.HOUR_OF_DAY);
            int minOfDay = currentCalendar.get(Calendar.MINUTE);
            int secOfDay = currentCalendar.get(Calendar.SECOND);

            // Get time muốn bắt đầu alarm
            currentCalendar.set(Calendar.HOUR_OF_DAY, customHour);
            currentCalendar.set(Calendar.MINUTE, customMin);
            currentCalendar.set(Calendar.SECOND, customSec);


            Log.d("LOG_APP", "CURRENT   : " + hourOfDay + ":" + minOfDay + ":" + secOfDay);
            Log.d("LOG_APP", "SET ALARM: " + customHour + ":" + customMin + ":" + customSec);


            // Start service để check notification.
            Intent intent = new Intent(this, NotificationService.class);
            PendingIntent pi = PendingIntent.getService(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

            am.setRepeating(AlarmManager.RTC_WAKEUP, currentCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        }
    }

}
