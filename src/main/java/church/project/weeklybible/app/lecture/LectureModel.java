/*
 * Answers the lecture presenter's data requests. It works out the current lecture week from the
 * calendar and reads the chosen book, the week offset and the text size from stored preferences.
 * It loads lectures through LectureProvider and adds or removes read marks through
 * CheckingLectureProvider. The context it uses is taken from the presenter in the constructor, so
 * the presenter must be able to supply its activity context by then.
 */
package church.project.weeklybible.app.lecture;

import android.content.Context;

import church.project.weeklybible.dataprovider.CheckingLectureProvider;
import church.project.weeklybible.dataprovider.LectureProvider;
import church.project.weeklybible.model.CheckingLecture;
import church.project.weeklybible.model.Lecture;
import church.project.weeklybible.settings.AppSetting;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.Calendar;

import org.json.JSONException;

public class LectureModel implements MVP_Lecture.ProvidedModelOps {

    private MVP_Lecture.RequiredPresenterOps mPresenter;
    private Context mContext;
    private LectureProvider lectureProvider;
    private CheckingLectureProvider checkingLectureProvider;

    public LectureModel(MVP_Lecture.RequiredPresenterOps mPresenter) {
        this.mPresenter = mPresenter;
        this.mContext = mPresenter.getActivityContext();
        lectureProvider = new LectureProvider(mContext);
        checkingLectureProvider = new CheckingLectureProvider();
    }

    @Override
    public int[] getCurrentYearAndWeek() {
        // Example: if January 1 is a Tuesday and today falls in week 10, the result is week 9 of
        // this year. If today is in December but WEEK_OF_YEAR already reports week 1, the pair
        // becomes week 1 of the next year. Week numbers follow the default locale's Calendar
        // rules.
        Calendar calender = Calendar.getInstance();
        int currentYear = calender.get(Calendar.YEAR);
        int currentWeek = calender.get(Calendar.WEEK_OF_YEAR);
        int currentMonth = calender.get(Calendar.MONTH);
        // The month and day are moved only after the current values are read, so the same calendar
        // can then give the weekday of January 1 of this year.
        calender.set(Calendar.MONTH, Calendar.JANUARY);
        calender.set(Calendar.DAY_OF_MONTH, 1);
        // The lecture week shifts by one when the year does not start on a Sunday, and a week 1
        // that falls in December belongs to the next year.
        if (calender.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && currentWeek > 1) {
            currentWeek--;
        } else if (currentWeek == 1 && currentMonth == Calendar.DECEMBER) {
            currentYear++;
        }
        return new int[]{currentYear, currentWeek};
    }

    @Override
    public String getSettingBookId() {
        // An empty string means no book is chosen, and the presenter then looks lectures up by
        // year alone.
        return AppStartUtils.loadStringReferences(mContext, AppSetting.KEY_SETTING_BOOK_ID, "");
    }

    @Override
    public int getDistanceLectureNumber() {
        // A default of 0 leaves the week number unchanged when no offset was saved.
        return AppStartUtils.loadIntReferences(mContext, AppSetting.KEY_DISTANCE_LECTURE_NUMBER, 0);
    }

    @Override
    public Lecture getLectureInYearByNumber(int year, int lectureNumber) throws JSONException {
        return lectureProvider.getLectureInYearByNumber(year, lectureNumber);
    }

    @Override
    public Lecture getLectureByBookAndNumber(String bookId, int lectureNumber, int year) throws JSONException {
        return lectureProvider.getLectureByBookAndNumber(bookId, lectureNumber, year);
    }

    @Override
    public void checkLecture(int lectureNumber, int year) {
        // A new row holding just the number and the year marks that lecture as read.
        CheckingLecture checkingLecture = new CheckingLecture();
        checkingLecture.setLectureNumber(lectureNumber);
        checkingLecture.setYear(year);
        checkingLectureProvider.insertCheckingLecture(checkingLecture);
    }

    @Override
    public void uncheckLecture(int lectureNumber, int year) {
        checkingLectureProvider.deleteCheckingLecture(lectureNumber, year);
    }

    @Override
    public int getLectureTextSize() {
        return AppStartUtils.loadIntReferences(mContext, AppSetting.KEY_SETTING_TEXT_SIZE,
                AppSetting.DEFAULT_VERSE_TEXT_SIZE);
    }
}
