/*
 * Callback that reports a chosen day together with its week and month.
 */
package church.project.weeklybible.listenner;

public interface OnSelectedDayListenner {
	public void onSelectedDay(int day, int week, int month);
}
