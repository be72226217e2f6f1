/*
 * Robolectric tests of the daily-question notification path. A book holding this week's lecture is
 * written to the device before each test. NotificationService is then run, or its receiver, boot
 * receiver and alarm-arming screens are driven. The posted notification and the intent it carries
 * are then checked. Expected text and day codes come from the current date, so on days with no
 * code the tests only check that nothing was posted.
 */
package church.project.weeklybible;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.lecture.LectureFragment;
import church.project.weeklybible.app.main.MainActivity;
import church.project.weeklybible.app.main.NotificationActivity;
import church.project.weeklybible.app.main.RepeatingActivity;
import church.project.weeklybible.receiver.BootReceiver;
import church.project.weeklybible.receiver.NotificationReceiver;
import church.project.weeklybible.services.NotificationService;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import static church.project.weeklybible.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The daily question notification and the test notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Year and week come from the same computation the lecture page uses, so the lecture written
     * below counts as this week's.
     */
    private final int year = currentYearAndWeek()[0];
    private final int week = currentYearAndWeek()[1];
    private NotificationManager notificationManager;

    @Before
    public void lecturesOfThisWeekAndLater() throws Exception {
        // A second lecture three weeks later lets the tap test tell a requested lecture apart from
        // the current one.
        writeBook(year + "-1", lecture(week, year + "-1", true), lecture(week + 3, year + "-1", true));
        notificationManager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Today's question code: "3" to "6" from Tuesday to Friday, and Saturday too for the receiver. */
    private static String todaysCode(boolean saturdayRepeatsFriday) {
        // Calendar numbers days from SUNDAY = 1, so Wednesday (4) gives "3" and Friday (6) gives
        // "5". Saturday gives "6" only when saturdayRepeatsFriday is true. Sunday and Monday give
        // "".
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (today >= Calendar.TUESDAY && today <= Calendar.FRIDAY) {
            return String.valueOf(today - 1);
        }
        return saturdayRepeatsFriday && today == Calendar.SATURDAY ? "6" : "";
    }

    private static String expectedText(String code) {
        // The question line, then each of the four choices from lecture() on its own line indented
        // by two tabs.
        return "Câu hỏi ngày " + code + "\n\t\tA. Một\n\t\tB. Hai\n\t\tC. Ba\n\t\tD. Bốn";
    }

    private List<Notification> posted() {
        // The shadow keeps every notification still posted, so cancelAll() empties this list.
        return shadowOf(notificationManager).getAllNotifications();
    }

    private void runService() throws Exception {
        // Start id 1 is passed; the work finishes off the main thread, so waitUntil keeps idling
        // the looper until the service stops itself.
        final ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        service.startCommand(0, 1);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void servicePostsTodaysQuestionOncePerDay() throws Exception {
        runService();
        String code = todaysCode(false);
        // With no code for today the service is expected to post nothing, and the test ends there.
        if (code.isEmpty()) {
            assertTrue(posted().isEmpty());
            return;
        }
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals(expectedText(code), notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the intent inside the PendingIntent, which must open
        // NavigateActivity on this week's lecture.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NavigateActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(week, tap.getIntExtra(NotificationService.KEY_NOTIFICATION_LECTURE_NUMBER, 0));

        // A second run on the same day must post nothing, even after the first notification is
        // cleared.
        notificationManager.cancelAll();
        runService();
        assertTrue(posted().isEmpty());
    }

    @Test
    public void secondStartReleasesTheFirstWakeLock() throws Exception {
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        service.startCommand(0, 1);
        // The lock is captured before the second start, because getLatestWakeLock then points at
        // the newer one.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        service.startCommand(0, 2);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        // After the self-stop and destroy, neither the first lock nor the latest one may still be
        // held.
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Builds the same extras a notification carries, with a fixed day code of "4". The flags make
     * an already running NavigateActivity receive it through onNewIntent instead of a new
     * instance.
     */
    private Intent notificationTap(int lectureNumber) {
        Intent intent = new Intent(context(), NavigateActivity.class);
        intent.putExtra(NotificationService.KEY_NOTIFICATION_YEAR_NUMBER, year);
        intent.putExtra(NotificationService.KEY_NOTIFICATION_LECTURE_NUMBER, lectureNumber);
        intent.putExtra(NotificationService.KEY_NOTIFICATION_DAY_OF_WEEK, "4");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static String lectureShown(NavigateActivity activity) {
        // page() returns null when no LectureFragment is attached, which would fail here with a
        // NullPointerException.
        return ((TextView) view(page(activity, LectureFragment.class), R.id.txtLectureOrder)).getText().toString();
    }

    @Test
    public void tappedNotificationLoadsItsLectureWhetherFreshOrRunning() {
        // A fresh activity created from the tap intent must open the requested lecture, not this
        // week's.
        NavigateActivity fresh = Robolectric.buildActivity(NavigateActivity.class, notificationTap(week + 3)).setup().get();
        idle();
        assertEquals("Bài " + (week + 3), lectureShown(fresh));

        ActivityController<NavigateActivity> running = start();
        // A launcher start shows this week's lecture before the new intent arrives.
        assertEquals("Bài " + week, lectureShown(running.get()));
        // As on a device: the running activity is paused, gets the new intent, then resumes.
        running.pause().newIntent(notificationTap(week + 3)).resume();
        idle();
        assertEquals("Bài " + (week + 3), lectureShown(running.get()));
    }

    @Test
    public void testNotificationButtonArmsReceiverThatPostsAndOpensRepeatingActivity() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The click is expected to schedule an alarm whose PendingIntent targets
        // NotificationReceiver.
        activity.findViewById(R.id.btnTestNotification).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        Intent armed = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), armed.getComponent().getClassName());

        // The armed intent is delivered by calling onReceive directly instead of waiting for the
        // alarm to fire.
        new NotificationReceiver().onReceive(context(), armed);
        // With true, Saturday also yields a code, so the receiver is expected to post on Saturdays
        // as well.
        String code = todaysCode(true);
        if (code.isEmpty()) {
            assertTrue(posted().isEmpty());
            return;
        }
        Notification notification = posted().get(0);
        assertEquals(expectedText(code), notification.extras.getString(Notification.EXTRA_TEXT));
        // A notification from the receiver opens RepeatingActivity, unlike the service's, which
        // opens NavigateActivity.
        assertEquals(RepeatingActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootNavigateAndMainActivityArmTheDailyAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        new BootReceiver().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The boot receiver must schedule a repeating alarm with a one-day interval that starts
        // NotificationService.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(NotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Each entry launches one screen: the normal NavigateActivity start, then MainActivity.
        for (Runnable arm : new Runnable[]{TestSupport::start, () -> Robolectric.buildActivity(MainActivity.class).setup()}) {
            // Clearing first ensures the alarm found next was scheduled by this launch and not
            // left over from the boot receiver.
            alarms.getScheduledAlarms().clear();
            arm.run();
            assertEquals(NotificationService.class.getName(),
                    shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        }
    }
}
