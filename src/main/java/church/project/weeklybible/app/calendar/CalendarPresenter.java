/*
 * Relays between the calendar view and model. setModel loads the model's month list into the view
 * at once, so the view must be ready to accept data when it is called. A Sunday tap goes straight
 * back to the view's handler. A reading-status change rebuilds the whole list, hands it to the
 * view and then refreshes the view.
 */
package church.project.weeklybible.app.calendar;

import android.content.Context;

import org.json.JSONException;

public class CalendarPresenter implements MVP_Calendar.ProvidedPresenterOps,MVP_Calendar.RequiredPresenterOps {

    MVP_Calendar.RequiredViewOps mView;
    MVP_Calendar.ProvidedModelOps mModel;

    public CalendarPresenter(MVP_Calendar.RequiredViewOps mView) {
        this.mView = mView;
    }

    public void setModel(MVP_Calendar.ProvidedModelOps mModel){
        this.mModel = mModel;
        // Loads data as soon as the model is set; this is the first and only initial load.
        loadData();
    }

    private void loadData(){
        mView.loadCalendarData(mModel.getDataForCalendarList());
    }

    @Override
    public void onClickCalendarButtonHandler(int iDay, int iMonth, int iYear,int iSundayMonthNumberInYear) throws JSONException {
        mView.handleOnClickCalendarDayButton(iDay, iMonth, iYear,iSundayMonthNumberInYear);
    }

    @Override
    public Context getAppContext() {
        return null;
    }

    @Override
    public Context getActivityContext() {
        return null;
    }

    @Override
    public void onChangeReadingLectureStatus() {
        // Rebuilds every month from scratch and passes the new list to the view before
        // refreshCalendar, which depends on getting a new list object.
        mView.loadCalendarData(mModel.getDataForCalendarList());
        mView.refreshCalendar();
    }
}
