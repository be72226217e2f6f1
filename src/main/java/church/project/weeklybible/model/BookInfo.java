/*
 * Plain holder of two integers, a starting lecture number and a lecture count, which are read and
 * written through getters and setters.
 */
package church.project.weeklybible.model;

public class BookInfo {
	private int startLectureNumber;
	private int lectureCount;

	public int getStartLectureNumber() {
		return startLectureNumber;
	}

	public void setStartLectureNumber(int startLectureNumber) {
		this.startLectureNumber = startLectureNumber;
	}

	public int getLectureCount() {
		return lectureCount;
	}

	public void setLectureCount(int lectureCount) {
		this.lectureCount = lectureCount;
	}
}
