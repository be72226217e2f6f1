/*
 * Lets a test button schedule a daily broadcast to NotificationReceiver, due near 02:14:30 local
 * time on today's date. Pressing the button again rebuilds the same PendingIntent (request code
 * 100, FLAG_UPDATE_CURRENT), so the alarm is replaced rather than duplicated.
 */
package church.project.weeklybible.app.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import church.project.weeklybible.R;
import church.project.weeklybible.receiver.NotificationReceiver;

import java.util.Calendar;

public class NotificationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Log.d("LOG_APP", "NOTIFICATION ACTIVITY ---");



        findViewById(R.id.btnTestNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int customHour = 2;
                int customMin = 14;
                int customSec = 30;

                // Get time hiện tại
                Calendar currentCalendar = Calendar.getInstance();
                // These are captured before the calendar is moved to the alarm time, so they log
                // the moment of the tap.
                int hourOfDay = currentCalendar.get(Calendar.HOUR_OF_DAY);
                int minOfDay = currentCalendar.get(Calendar.MINUTE);
                int secOfDay = currentCalendar.get(Calendar.SECOND);

                // Get time muốn bắt đầu alarm
                currentCalendar.set(Calendar.HOUR_OF_DAY, customHour);
                currentCalendar.set(Calendar.MINUTE, customMin);
                currentCalendar.set(Calendar.SECOND, customSec);


                Log.d("LOG_APP", "CURRENT   : " + hourOfDay + ":" + minOfDay + ":" + secOfDay);
                Log.d("LOG_APP", "SET ALARM: " + customHour + ":" + customMin + ":" + customSec);


                Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Inexact repeating lets the system shift and batch delivery, so the first
                // broadcast may arrive later than 02:14:30. A trigger time already past today,
                // such as a tap at 10:00, makes the first delivery due right away.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, currentCalendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        });

    }
}
