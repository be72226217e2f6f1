/*
 * A mutable record for one lecture: its heading fields, daily readings, body text, discussion
 * questions and a read flag. It holds data only. The category and book fields can be set but have
 * no getters here.
 */
package church.project.weeklybible.model;

import java.util.ArrayList;

/**
 * One weekly lecture read from its bai_<content_id>-<bookId>.txt file; checked tells whether it is
 * marked as read.
 */
public class Lecture {
    private int year;
    private String contentId;
    private String categoryId;
    private String categoryName;
    private String bookId;
    private String bookName;
    /**
     * Null until setAudioUrl is called.
     */
    private String audioUrl;
    /**
     * The presenter enables the choice-question button only when this is non-null and non-empty.
     */
    private String chooseQuestion;
    private String title;
    private String passage;
    private String verse;
    private String purpose;
    /**
     * One BibleDaily entry per reading day; null until set.
     */
    private ArrayList<BibleDaily> bibleDailyArr;
    private String content;
    private ArrayList<String> questionArr;
    /**
     * False by default, so a lecture counts as unread until setChecked(true) is called.
     */
    private boolean checked;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getChooseQuestion() {
        return chooseQuestion;
    }

    public void setChooseQuestion(String chooseQuestion) {
        this.chooseQuestion = chooseQuestion;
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

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public ArrayList<BibleDaily> getBibleDailyArr() {
        return bibleDailyArr;
    }

    public void setBibleDailyArr(ArrayList<BibleDaily> bibleDailyArr) {
        this.bibleDailyArr = bibleDailyArr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getQuestionArr() {
        return questionArr;
    }

    public void setQuestionArr(ArrayList<String> questionArr) {
        this.questionArr = questionArr;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
