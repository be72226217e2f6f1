package church.project.weeklybible.model;

/**
 * A lecture marked as read, one row of the CheckingLecture table.
 */
public class CheckingLecture {
    /**
     * The pair of lectureNumber and year identifies one mark; the delete matches on both.
     */
    private int lectureNumber;
    private int year;

    public int getLectureNumber() {
        return lectureNumber;
    }

    public void setLectureNumber(int lectureNumber) {
        this.lectureNumber = lectureNumber;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
