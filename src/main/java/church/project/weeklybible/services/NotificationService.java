/*
 * Posts the day's lecture question once per start and keeps the CPU awake while it works. Each
 * start takes a partial wake lock and launches PollTask. The task's background step computes a
 * NotifyDay (year, lecture week, weekday code) and checks a stored key to skip a day that was
 * already handled. Otherwise it loads the lecture JSON and posts a notification. When the task
 * finishes it stops the service, and onDestroy releases the lock. Tapping the notification opens
 * NavigateActivity with the year, week and weekday as extras.
 */
package church.project.weeklybible.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import church.project.weeklybible.R;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.dataprovider.ChoiceQuestionProvider;
import church.project.weeklybible.dataprovider.LectureProvider;
import church.project.weeklybible.model.ChoiceQuestion;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.Calendar;

import org.json.JSONException;

public class NotificationService extends Service {

	/**
	 * The lock is taken in handleIntent and released in onDestroy, or on the next start if it is
	 * still held.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Extra names under which the notification's intent carries the year, the lecture week and the
	 * weekday code.
	 */
	public static final String KEY_NOTIFICATION_YEAR_NUMBER = "KEY_NOTIFICATION_YEAR";
	public static final String KEY_NOTIFICATION_LECTURE_NUMBER = "KEY_NOTIFICATION_LECTURE_NUMBER";
	public static final String KEY_NOTIFICATION_DAY_OF_WEEK = "KEY_NOTIFICATION_DAY_OF_WEEK";

	/**
	 * Preference key that holds the last handled notification key, and the default value returned
	 * when none is stored.
	 */
	public static final String KEY_REFERENCE_NOTIFICATION_EXECUTED = "KEY_REFERENCE_NOTIFICATION_EXECUTED";
	public static final String KEY_REFERENCE_NOTIFICATION_DEFAULT = "KEY_REFERENCE_NOTIFICATION_DEFAULT";

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	/** Handles the start of the service. It acquires a partial wake lock and starts the notification task */
	private void handleIntent(Intent intent) {
		// obtain the wake lock
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Partial wake lock keeps the CPU awake until the background task stops the service.
		// A lock held from an earlier start is released before its reference is replaced, so
		// onDestroy releases the only one still held.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
		mWakeLock.acquire();

		new PollTask(this).execute();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Start callback used on older platforms. Because onStartCommand is overridden without
		// calling super, each start runs handleIntent only once.
		handleIntent(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// don't restart the service if its process is killed
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the lock acquired by the most recent handleIntent.
		mWakeLock.release();
	}

	private class PollTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The service passed in, used for the providers, the preferences and the notification.
		 */
		private Context mContext;

		public PollTask(Context context) {
			mContext = context;

		}

		/** Shows today's question notification if it has not been shown yet */
		@Override
		protected Void doInBackground(Void... params) {
			NotifyDay notify_day = getNotifyDay();
			if (notify_day != null) {
				if (!checkNotificationExecuted(mContext, notify_day)) {
					showNotification(mContext, notify_day);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Stopping the service releases the wake lock in onDestroy
			stopSelf();
		}
	}

	/**
	 * Looks up the question for notify_day and posts it. Nothing is posted when the lookup returns
	 * null or the JSON cannot be parsed.
	 */
	private void showNotification(Context context, NotifyDay notify_day) {
		try {
			ChoiceQuestion current_question = getChoiceQuestion(context, notify_day);

			if (current_question != null) {
				String notify_content = getChoiceQuestionContent(current_question);

				NotificationManager notif = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent repeating_intent = new Intent(context, NavigateActivity.class);
				repeating_intent.putExtra(KEY_NOTIFICATION_YEAR_NUMBER, notify_day.getYear());
				repeating_intent.putExtra(KEY_NOTIFICATION_LECTURE_NUMBER, notify_day.getWeek());
				repeating_intent.putExtra(KEY_NOTIFICATION_DAY_OF_WEEK, notify_day.getDayOfWeek());
				// NEW_TASK is required to start an activity from a service context. SINGLE_TOP
				// with CLEAR_TOP lets an existing instance receive the new extras instead of
				// stacking a copy.
				repeating_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				// FLAG_UPDATE_CURRENT replaces the extras of the PendingIntent with request code
				// 0, so a tap always carries the latest day's values.
				PendingIntent pendingIntent = PendingIntent
						.getActivity(context, 0, repeating_intent, PendingIntent.FLAG_UPDATE_CURRENT);

				// DEFAULT_ALL applies the default sound, vibration and lights, and PRIORITY_MAX
				// asks for the highest display priority.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
						.setSmallIcon(R.mipmap.ic_launcher)
						.setLargeIcon(
								BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
						.setContentIntent(pendingIntent).setContentTitle("TRƯỜNG CHÚA NHẬT")
						.setContentText(notify_content).setDefaults(Notification.DEFAULT_ALL)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(notify_content)).setAutoCancel(true)
						.setPriority(NotificationCompat.PRIORITY_MAX);

				Notification notify = mBuilder.build();

				// The fixed id 100 replaces any earlier notification posted with the same id.
				notif.notify(100, notify);
			} else {
				Log.d("LOG_APP", "ERROR GET NOTIFY CHOICE QUESTION ---");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the weekday code is empty, or when no lecture JSON is found for the given
	 * year and week.
	 */
	private ChoiceQuestion getChoiceQuestion(Context context, NotifyDay notify_day) throws JSONException {
		ChoiceQuestion choice_question = null;
		String day_of_week = notify_day.getDayOfWeek();
		if (!day_of_week.isEmpty() && !day_of_week.equals("")) {
			LectureProvider lecture_provider = new LectureProvider(context);
			ChoiceQuestionProvider question_provider = new ChoiceQuestionProvider();

			String lecture_content = lecture_provider.getJsonStringForLecture(notify_day.getYear(),
					notify_day.getWeek());
			if (lecture_content != null && !lecture_content.equals("") && !lecture_content.isEmpty()) {
				choice_question = question_provider.getQuestionWithDayInWeek(lecture_content, day_of_week);
			}
		}
		return choice_question;
	}

	/**
	 * Puts each of the first four choices on its own indented line, labelled A to D, and appends
	 * any later choice with no label or break. For example, text Q with choices x and y gives
	 * Q\n\t\tA. x\n\t\tB. y.
	 */
	private String getChoiceQuestionContent(ChoiceQuestion question) {
		String question_content = question.getQuestionContent();
		String[] choices = question.getQuestionChoice();
		String choice_text = "";
		for (int i = 0; i < choices.length; i++) {
			switch (i) {
			case 0:
				choice_text += "\n\t\tA. ";
				break;
			case 1:
				choice_text += "\n\t\tB. ";
				break;
			case 2:
				choice_text += "\n\t\tC. ";
				break;
			case 3:
				choice_text += "\n\t\tD. ";
				break;
			default:
				break;
			}
			choice_text += choices[i];
		}
		return question_content + choice_text;
	}

	/**
	 * Returns true when the day counts as already handled, which includes an empty weekday code.
	 * Only the last key is stored, for example NOTIFICATION_<year>_10_T3 for week 10 on a Tuesday.
	 * A different stored key means the notification has not been shown yet. The new key is saved
	 * at once, before showNotification runs, so later starts that day are skipped even if the
	 * lookup then finds nothing.
	 */
	private boolean checkNotificationExecuted(Context context, NotifyDay notify_day) {
		boolean is_executed = true;
		String day_of_week = notify_day.getDayOfWeek();

		if (!day_of_week.isEmpty() && !day_of_week.equals("")) {
			String old_notification = AppStartUtils.loadStringReferences(context,
					KEY_REFERENCE_NOTIFICATION_EXECUTED, KEY_REFERENCE_NOTIFICATION_DEFAULT);
			Log.d("LOG_APP", "OLD NOTIFICATION KEY: " + old_notification);
			int current_year = notify_day.getYear();
			int current_week = notify_day.getWeek();

			String notification_key = "NOTIFICATION_" + current_year + "_" + current_week + "_T" + day_of_week;
			if (!old_notification.equals(notification_key)) {
				is_executed = false;
				Log.d("LOG_APP", "NO RUN NOTIFICATION ---");
				AppStartUtils.saveStringPreferences(context, KEY_REFERENCE_NOTIFICATION_EXECUTED,
						notification_key);
			}
		}

		return is_executed;
	}

	/**
	 * Returns null on Saturday, Sunday and Monday, which get no weekday code, so no notification
	 * is made on those days.
	 */
	private NotifyDay getNotifyDay() {
		Calendar calender = Calendar.getInstance();
		int current_day_of_week = calender.get(Calendar.DAY_OF_WEEK);
		String day_of_week = "";
		switch (current_day_of_week) {
		case Calendar.TUESDAY:
			day_of_week = "3";
			break;
		case Calendar.WEDNESDAY:
			day_of_week = "4";
			break;
		case Calendar.THURSDAY:
			day_of_week = "5";
			break;
		case Calendar.FRIDAY:
			day_of_week = "6";
			break;
		default:
			break;
		}

		NotifyDay notify_day = null;
		if (!day_of_week.isEmpty() && !day_of_week.equals("")) {

			int current_year = calender.get(Calendar.YEAR);
			Log.d("LOG_APP", "CURRENT NOTIFICATION YEAR: " + current_year);
			// The calendar is moved to January 1 only to test that day's weekday. Today's week and
			// month come from fresh Calendar instances.
			calender.set(Calendar.YEAR, current_year);
			calender.set(Calendar.MONTH, Calendar.JANUARY);
			calender.set(Calendar.DAY_OF_MONTH, 1);
			int current_week = getCurrentWeekNumber();
			// The lecture week shifts by one when the year does not start on a Sunday
			if (calender.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				// When the year starts on a weekday other than Sunday, the first week is partial,
				// so the lecture week is one less than WEEK_OF_YEAR. For example, 10 becomes 9,
				// while week 1 in January stays 1.
				if (current_week > 1) {
					current_week--;
				} else if (getCurrentMonthNumber() == Calendar.DECEMBER) {
					// A late-December day that WEEK_OF_YEAR already counts as week 1 is treated as
					// week 1 of the next year.
					current_year++;
					current_week = 1;
				}
			} else {
				if (current_week == 1 && getCurrentMonthNumber() == Calendar.DECEMBER) {
					current_year++;
					current_week = 1;
				}
			}
			// A stored offset shifts the lecture week, and a value of 0 or no stored value leaves
			// it unchanged. For example, week 51 with offset 3 gives 54, which the wrap below
			// turns into week 2 of the next year.
			int next_week_distance = AppStartUtils.loadIntReferences(getApplicationContext(),
					"KEY_DISTANCE_LECTURE_NUMBER", 0);
			if (next_week_distance != 0) {
				current_week += next_week_distance;
			}
			// Wraps into a 52-week year: week 55 becomes week 3 of the next year, week 0 becomes 52
			// and week -2 becomes 50 of the previous year. An offset beyond ±52 is wrapped only
			// once.
			if (current_week <= 0) {
				current_week += 52;
				current_year--;
			} else if (current_week > 52) {
				current_week -= 52;
				current_year++;
			}
			Log.d("LOG_APP", "CURRENT NOTIFICATION WEEK: " + current_week);
			notify_day = new NotifyDay();
			notify_day.setYear(current_year);
			notify_day.setWeek(current_week);
			notify_day.setDayOfWeek(day_of_week);
		}

		return notify_day;
	}

	/**
	 * WEEK_OF_YEAR depends on the default locale's first day of the week and its minimal days in
	 * the first week.
	 */
	private int getCurrentWeekNumber() {
		return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * The month is zero-based, so it is compared against Calendar.DECEMBER.
	 */
	private int getCurrentMonthNumber() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	private int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
