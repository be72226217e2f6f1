/*
 * Builds and posts a notification for today's multiple-choice question. onReceive calls
 * getChoiceQuestion, which maps the weekday to a code and derives the lecture year and week from
 * the calendar. It then loads that lecture's JSON through LectureProvider and picks the question
 * for the weekday through ChoiceQuestionProvider. getChoiceQuestionContent formats the question
 * with lettered choices, and tapping the notification opens RepeatingActivity. On Sunday and
 * Monday no question is looked up and nothing is posted.
 */
package church.project.weeklybible.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import church.project.weeklybible.R;
import church.project.weeklybible.app.main.RepeatingActivity;
import church.project.weeklybible.dataprovider.ChoiceQuestionProvider;
import church.project.weeklybible.dataprovider.LectureProvider;
import church.project.weeklybible.model.ChoiceQuestion;

import java.util.Calendar;

import org.json.JSONException;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ChoiceQuestion current_question = getChoiceQuestion(context);

			if (current_question != null) {
				String notify_content = getChoiceQuestionContent(current_question);

				NotificationManager notif = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent repeating_intent = new Intent(context, RepeatingActivity.class);
				repeating_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
				// deliveries and refreshes its contents each time.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, repeating_intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Notification notify = new NotificationCompat.Builder(context).setContentIntent(pendingIntent)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(notify_content))
						.setSmallIcon(R.mipmap.ic_launcher).setContentTitle("TRƯỜNG CHÚA NHẬT")
						.setContentText(notify_content).setAutoCancel(true).build();

				// The fixed id 100 replaces any earlier notification with the same id instead of
				// stacking a new one.
				notif.notify(100, notify);
			}
		} catch (JSONException e) {
			// A JSON failure is only logged, and no notification is shown.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when today has no weekday code, which is the case on Sunday and Monday.
	 */
	private ChoiceQuestion getChoiceQuestion(Context context) throws JSONException {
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
		// Saturday gets the same code as Friday, so on Saturday the Friday question is used.
		case Calendar.SATURDAY:
			day_of_week = "6";
			break;
		default:
			break;
		}
		ChoiceQuestion choice_question = null;
		if (!day_of_week.isEmpty() && !day_of_week.equals("")) {
			LectureProvider lecture_provider = new LectureProvider(context);
			ChoiceQuestionProvider question_provider = new ChoiceQuestionProvider();

			int current_year = calender.get(Calendar.YEAR);
			Log.d("LOG_APP", "CURRENT YEAR: " + current_year);
			// The calendar is moved to January 1 only to read that day's weekday. Today's week and
			// month come from fresh Calendar instances.
			calender.set(Calendar.YEAR, current_year);
			calender.set(Calendar.MONTH, Calendar.JANUARY);
			calender.set(Calendar.DAY_OF_MONTH, 1);
			int current_week = getCurrentWeekNumber();
			// The lecture week shifts by one when the year does not start on a Sunday
			if (calender.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				Log.d("LOG_APP", "CURRENT MONTH: " + getCurrentMonthNumber());
				// When January 1 is not a Sunday, calendar week 1 is a partial week, so the
				// lecture week is one lower. For example, WEEK_OF_YEAR 10 becomes lecture week 9.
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

			// The lecture JSON for the derived year and week is passed straight to the weekday
			// lookup.
			String lecture_content = lecture_provider.getJsonStringForLecture(current_year, current_week);

			choice_question = question_provider.getQuestionWithDayInWeek(lecture_content, day_of_week);
		}
		return choice_question;
	}

	private int getCurrentWeekNumber() {
		return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	}

	private int getCurrentMonthNumber() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/**
	 * Puts each of the first four choices on its own indented line, labelled A to D. A fifth or
	 * later choice is appended with no label or line break. For example, text Q with choices x and
	 * y gives Q, then \n\t\tA. x, then \n\t\tB. y.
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
}
