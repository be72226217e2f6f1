package church.project.weeklybible.model;

/**
 * One day's reading of a lecture week: the day label, its title and the passage to read.
 */
public class BibleDaily {
    /**
     * All three are plain texts as given; nothing here checks or parses them.
     */
    private String day;
    private String title;
    private String passage;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPassage() {
        return passage;
    }

    public void setPassage(String passage) {
        this.passage = passage;
    }
}
