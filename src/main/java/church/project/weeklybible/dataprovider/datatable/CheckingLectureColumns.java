/*
 * Holds the table name and column names for stored rows that pair a lecture number with a year,
 * month and day.
 */
package church.project.weeklybible.dataprovider.datatable;

public class CheckingLectureColumns {
	public static final String _TABLE_NAME = "CheckingLecture";
	public static final String _ID = "_id";
	public static final String _LECTURE_NUMBER = "LectureNumber";
	public static final String _YEAR = "Year";
	public static final String _MONTH = "Month";
	public static final String _DAY = "Day";
}
