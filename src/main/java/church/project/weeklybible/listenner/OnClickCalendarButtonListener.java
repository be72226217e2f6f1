/*
 * Callback that receives the current year, month, day and lecture number; an implementation may
 * throw JSONException.
 */
package church.project.weeklybible.listenner;

import org.json.JSONException;

public interface OnClickCalendarButtonListener {
	public void onClickCalendarButton(int currentYear, int currentMonth, int currentDay, int currentLectureNumber) throws JSONException;
}
