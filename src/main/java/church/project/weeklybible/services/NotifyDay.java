package church.project.weeklybible.services;

/**
 * The lecture a notification is about: its year, its week (lecture number) and the day code "3"
 * to "6".
 */
public class NotifyDay {
	private int year;
	/**
	 * The lecture number that goes with year when the notification is opened.
	 */
	private int week;
	/**
	 * Kept as text, e.g. "3", not as a number.
	 */
	private String dayOfWeek;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
}
