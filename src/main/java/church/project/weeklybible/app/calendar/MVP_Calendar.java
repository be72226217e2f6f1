/*
 * Defines the calendar's view, presenter and model contracts. The view supplies contexts, takes
 * data, handles clicks and refreshes. The presenter handles clicks and reading-status changes. The
 * model supplies the month list.
 */
package church.project.weeklybible.app.calendar;

import android.content.Context;

import church.project.weeklybible.model.CalendarObj;

import java.util.ArrayList;

import org.json.JSONException;

public interface MVP_Calendar {
    public interface RequiredViewOps{
        Context getAppContext();
        Context getActivityContext();
        void loadCalendarData(ArrayList<CalendarObj> calendarObjList);
        void handleOnClickCalendarDayButton(int iDay,int iMonth,int iYear,int iSundayMonthNumberInYear) throws JSONException;
        void refreshCalendar();
    }

    public interface ProvidedPresenterOps{
        void onClickCalendarButtonHandler(int iDay,int iMonth,int iYear,int iSundayMonthNumberInYear) throws JSONException;
        void onChangeReadingLectureStatus();
    }

    public interface RequiredPresenterOps{
        Context getAppContext();
        Context getActivityContext();
    }

    public interface ProvidedModelOps{
        ArrayList<CalendarObj> getDataForCalendarList();
    }


}
