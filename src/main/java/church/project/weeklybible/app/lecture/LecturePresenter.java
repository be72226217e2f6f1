/*
 * Sits between the lecture view and the model. The view's events arrive here, and the presenter
 * asks the model for the matching lecture and hands it back to the view. setModel must be called
 * before any other handler, since each one uses the model; setting it also loads the first
 * lecture. The contexts the model asks for are fetched from the view.
 */
package church.project.weeklybible.app.lecture;

import android.content.Context;

import church.project.weeklybible.model.Lecture;

import org.json.JSONException;

public class LecturePresenter implements MVP_Lecture.ProvidedPresenterOps, MVP_Lecture.RequiredPresenterOps {

    private MVP_Lecture.RequiredViewOps mView;
    private MVP_Lecture.ProvidedModelOps mModel;

    public LecturePresenter(MVP_Lecture.RequiredViewOps mView) {
        this.mView = mView;
    }

    /**
     * Setting the model loads this week's lecture straight into the view.
     */
    public void setModel(MVP_Lecture.ProvidedModelOps mModel) throws JSONException {
        this.mModel = mModel;
        loadData();
    }

    private void loadData() throws JSONException {
        int[] yearAndWeek = mModel.getCurrentYearAndWeek();
        // The starting lecture number is the current week plus the saved offset. For example, week
        // 20 with an offset of 2 asks for lecture 22 of the same year.
        Lecture lecture = findLecture(yearAndWeek[0], yearAndWeek[1] + mModel.getDistanceLectureNumber());
        if (lecture != null) {
            showLecture(lecture);
        } else {
            mView.showDialogSetting("Không tìm thấy bài học của tuần này. "
                    + "Vui lòng chọn sách và bài học trong phần Cài đặt.");
        }
    }

    private Lecture findLecture(int year, int lectureNumber) throws JSONException {
        String bookId = mModel.getSettingBookId();
        // With no book chosen, the lecture is looked up by year and number; otherwise the chosen
        // book's lecture with that number is used.
        if (bookId.isEmpty()) {
            return mModel.getLectureInYearByNumber(year, lectureNumber);
        }
        return mModel.getLectureByBookAndNumber(bookId, lectureNumber, year);
    }

    private void showLecture(Lecture lecture) throws JSONException {
        mView.loadLecture(lecture);
        // The view gets the lecture even when it is null. The choice-question button is updated
        // only for a real lecture, and is enabled when its question text is non-empty.
        if (lecture != null) {
            String question = lecture.getChooseQuestion();
            mView.setActiveButtonChoiceQuestion(question != null && !question.isEmpty());
        }
    }

    @Override
    public void onNotificationClick(int year, int lectureNumber, String dayOfWeek) throws JSONException {
        // Notification and calendar choices (loadLectureFromChoseWeek below does the same) always
        // look up by year and ignore the chosen book. dayOfWeek, day and month are not used.
        showLecture(mModel.getLectureInYearByNumber(year, lectureNumber));
    }

    @Override
    public void loadLectureFromChoseWeek(int day, int month, int year, int weekNumber) throws JSONException {
        showLecture(mModel.getLectureInYearByNumber(year, weekNumber));
    }

    @Override
    public void onClickCheckLectureButton(int lectureNumber, int year, boolean isChecked) {
        if (isChecked) {
            mModel.checkLecture(lectureNumber, year);
        } else {
            mModel.uncheckLecture(lectureNumber, year);
        }
    }

    @Override
    public void onClickNavigateButton(int year, int lectureNumber) throws JSONException {
        showLecture(findLecture(year, lectureNumber));
    }

    @Override
    public int getLectureTextSize() {
        return mModel.getLectureTextSize();
    }

    @Override
    public Context getAppContext() {
        return mView.getAppContext();
    }

    @Override
    public Context getActivityContext() {
        return mView.getActivityContext();
    }
}
