/*
 * Declares the contracts between the three parts of the lecture screen. The view shows what the
 * presenter gives it, the presenter takes the view's events, and the model supplies lectures,
 * settings and read marks. The Required interfaces list what a part needs from its neighbour, and
 * the Provided interfaces list what it offers.
 */
package church.project.weeklybible.app.lecture;

import android.content.Context;

import church.project.weeklybible.model.Lecture;

import org.json.JSONException;

public interface MVP_Lecture {
    interface RequiredViewOps {
        Context getAppContext();
        Context getActivityContext();
        /**
         * A null lecture means none was found.
         */
        void loadLecture(Lecture lecture) throws JSONException;
        void setActiveButtonChoiceQuestion(boolean isActived);
        /**
         * Shows a message that points the user to the settings; the presenter calls it when this
         * week's lecture is not found.
         */
        void showDialogSetting(String message);
        int getSettingTextSize();
        void refreshTextAfterChangeTextSize(int textSize);
    }

    interface ProvidedPresenterOps {
        void onNotificationClick(int year, int lectureNumber, String dayOfWeek) throws JSONException;
        void loadLectureFromChoseWeek(int day, int month, int year, int weekNumber) throws JSONException;
        void onClickCheckLectureButton(int lectureNumber, int year, boolean isChecked);
        /**
         * Loads the lecture with this number the way the page found its first lecture.
         */
        void onClickNavigateButton(int year, int lectureNumber) throws JSONException;
        int getLectureTextSize();
    }

    interface RequiredPresenterOps {
        Context getAppContext();
        Context getActivityContext();
    }

    interface ProvidedModelOps {
        /**
         * Returns {year, week}: this week's lecture number, as NotificationService computes it.
         */
        int[] getCurrentYearAndWeek();
        /**
         * Empty when no book has been chosen.
         */
        String getSettingBookId();
        /**
         * Number of weeks added to the current week to pick the first lecture shown.
         */
        int getDistanceLectureNumber();
        Lecture getLectureInYearByNumber(int year, int lectureNumber) throws JSONException;
        Lecture getLectureByBookAndNumber(String bookId, int lectureNumber, int year) throws JSONException;
        void checkLecture(int lectureNumber, int year);
        void uncheckLecture(int lectureNumber, int year);
        int getLectureTextSize();
    }
}
