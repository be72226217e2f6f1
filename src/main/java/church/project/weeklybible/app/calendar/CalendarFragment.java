/*
 * Shows one list row per month with that month's Sundays, and passes a tapped Sunday up to the
 * enclosing WeeklyBibleContainerFragment. onCreate wires a CalendarPresenter and CalendarModel.
 * The presenter's setModel loads the month list into calendarObjs at once, so the data is ready
 * before onCreateView builds the adapter. A tap goes from the adapter to onClickCalendarButton,
 * through the presenter, back to handleOnClickCalendarDayButton, and then on to the parent.
 * onChangeReadingLectureStatus makes the presenter rebuild the list and call loadCalendarData and
 * then refreshCalendar, in that order.
 */
package church.project.weeklybible.app.calendar;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.CalendarArrayAdapter;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.listenner.OnClickCalendarButtonListener;
import church.project.weeklybible.model.CalendarObj;

import java.util.ArrayList;

import org.json.JSONException;

public class CalendarFragment extends Fragment implements OnClickCalendarButtonListener, MVP_Calendar.RequiredViewOps {

    private WeeklyBibleContainerFragment                parentFragment;
    private ListView                                    lvCalendar;
    private CalendarArrayAdapter                        calenderAdapter;
    private ArrayList<CalendarObj>                      calendarObjs;

    private MVP_Calendar.ProvidedPresenterOps           mPresenter;


    public static CalendarFragment newInstance() {
        Bundle args = new Bundle();
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CalendarFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires this fragment to be a child of WeeklyBibleContainerFragment; any other parent
        // makes this cast throw ClassCastException.
        parentFragment = (WeeklyBibleContainerFragment)getParentFragment();
        // This must come before setUpMVP. If it ran after, this empty list would replace the data
        // that setUpMVP has just loaded.
        calendarObjs = new ArrayList<CalendarObj>();
        setUpMVP();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);

        lvCalendar = (ListView) rootView.findViewById(R.id.lvCalendar);

        // init list adapter and set it to list view
        calenderAdapter = new CalendarArrayAdapter(getActivity(),R.layout.list_item_month,this.calendarObjs,this);
        // The adapter is built over whatever list calendarObjs holds at this moment and gets this
        // fragment as its click listener.
        lvCalendar.setAdapter(calenderAdapter);


        return rootView;
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    @Override
    public void loadCalendarData(ArrayList<CalendarObj> calendarObjList) {
        // Only swaps the field; the adapter keeps showing its old rows until refreshCalendar
        // copies the new list in.
        this.calendarObjs = calendarObjList;
    }

    @Override
    public void handleOnClickCalendarDayButton(int iDay,int iMonth,int iYear,int iSundayMonthNumberInYear) throws JSONException {
        if(this.calendarObjs.get(0).getSundayArr().get(0).getDayNumber() >= 3){

        }
        // The parent gets the raw day, month, year and Sunday number unchanged.
        parentFragment.onSelectedDayFromCalendar( iDay, iMonth, iYear,iSundayMonthNumberInYear);
    }

    @Override
    public void refreshCalendar() {
        // Skips the refresh when onCreateView has not run yet, because the adapter does not exist
        // before then.
        if(calenderAdapter != null){
            Log.d("LOG_APP","REFRESH CALENDAR ADAPTER ---");
            // ArrayAdapter clears the list it was built over. This is sound only because
            // loadCalendarData has already put a new list in calendarObjs. If calendarObjs were
            // still the adapter's own list, clear would empty it before addAll ran.
            calenderAdapter.clear();
            calenderAdapter.addAll(this.calendarObjs);
            calenderAdapter.notifyDataSetChanged();
        }

    }

    // override from OnClickCalendarButtonListener
    @Override
    public void onClickCalendarButton(int iDay, int iMonth, int iYear, int iSundayMonthNumberInYear) throws JSONException {
        Log.d("LOG_APP","SELECTED DAY: " + iDay + "." + iMonth + "." + iYear);
        // Sends the tap to the presenter instead of the parent, which keeps the presenter in the
        // click path.
        mPresenter.onClickCalendarButtonHandler(iDay,iMonth,iYear,iSundayMonthNumberInYear);
    }


    /**
     * The order is fixed: the presenter needs this view, the model needs the presenter, and
     * setModel then triggers the first data load into calendarObjs.
     */
    void setUpMVP(){
        CalendarPresenter presenter = new CalendarPresenter(this);
        CalendarModel model = new CalendarModel(presenter);

        presenter.setModel(model);

        mPresenter = presenter;
    }

    /**
     * Public entry point for when a lecture's read state changes; it rebuilds every month's
     * checked flags and redraws the list.
     */
    public void onChangeReadingLectureStatus() {
        mPresenter.onChangeReadingLectureStatus();
    }
}
