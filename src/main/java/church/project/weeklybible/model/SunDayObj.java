package church.project.weeklybible.model;

/**
 * One Sunday of a month: its day, its week number in the year (the lecture number) and whether
 * that lecture is marked as read.
 */
public class SunDayObj {
    private int dayNumber;
    /**
     * The lecture number loaded when this Sunday is picked, paired with the month's year.
     */
    private int weekNumber;
    /**
     * Text form of the day, kept apart from dayNumber.
     */
    private String dayString;
    private boolean checked;

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public String getDayString() {
        return dayString;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
