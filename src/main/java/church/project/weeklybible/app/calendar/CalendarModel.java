/*
 * Builds the calendar data: one entry for each month from startYear through the current year, each
 * holding that month's Sundays. Every Sunday gets a running week number within its year and a
 * checked flag from CheckingLectureProvider. getSundayInMonth relies on the shared
 * countWeekNumber. getDataForCalendarList resets it at the start of each year and visits months 1
 * to 12 in order, so the numbering only holds when it is called in that loop. The finished list is
 * reversed so the newest month comes first.
 */
package church.project.weeklybible.app.calendar;

import church.project.weeklybible.dataprovider.CheckingLectureProvider;
import church.project.weeklybible.model.CalendarObj;
import church.project.weeklybible.model.SunDayObj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CalendarModel implements MVP_Calendar.ProvidedModelOps {

    private MVP_Calendar.RequiredPresenterOps mPresenter;
    private CheckingLectureProvider checkingLectureProvider;
    /**
     * The number of Sundays counted so far in the year being built; getSundayInMonth increments it
     * and stamps it on each Sunday.
     */
    private int countWeekNumber;
    /**
     * The earliest year listed; each later year up to the current one is added.
     */
    private int startYear = 2017;

    public CalendarModel(MVP_Calendar.RequiredPresenterOps mPresenter) {
        this.mPresenter = mPresenter;
        countWeekNumber = 0;
        checkingLectureProvider = new CheckingLectureProvider();
    }

    @Override
    public ArrayList<CalendarObj> getDataForCalendarList() {
        ArrayList<CalendarObj> calendarList = new ArrayList<CalendarObj>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        for(int year = startYear; year <= currentYear; year++){
            // Resets the count for each year, so week numbers start again at 1 every January.
            countWeekNumber = 0;
            for(int month = 1; month <= 12; month++){
                CalendarObj calendar = new CalendarObj();

                // Pads the month to two digits, for example 3 becomes "03" and 11 stays "11".
                calendar.setMonth((month < 10) ? "0"+month : String.valueOf(month));
                calendar.setMonthNumber(month);
                calendar.setYear(year+"");
                calendar.setYearNumber(year);

                calendar.setSundayArr(getSundayInMonth(year,month));

                calendarList.add(calendar);
            }
        }

        // reverse add to array list to make latest calendar in top of list
        Collections.reverse(calendarList);
        return calendarList;
    }

    public ArrayList<SunDayObj> getSundayInMonth(int year, int month){
        ArrayList<SunDayObj> sundayInMonthArr = new ArrayList<SunDayObj>();

        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 maps to January. The day is set to 1 before
        // getActualMaximum. Otherwise a leftover day such as 31 would roll February over into
        // March.
        cal.set(year, month-1, 1);
        int maxMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for(int dayOfMonth = 1; dayOfMonth <= maxMonth; dayOfMonth++){
            cal.set(year, month-1,dayOfMonth);
            // check sunday
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            if(dayOfWeek == Calendar.SUNDAY){
                // Increments before use, so the first Sunday of a year is week 1. If January has
                // five Sundays, the first Sunday in February becomes week 6.
                countWeekNumber++;
                int dayNumber = cal.get(Calendar.DAY_OF_MONTH);
                SunDayObj sunday = new SunDayObj();
                sunday.setDayNumber(dayNumber);
                sunday.setWeekNumber(countWeekNumber);
                // Pads the same way as months: day 7 becomes "07".
                String dayOfString = dayNumber >= 10 ? String.valueOf(dayNumber) : "0"+dayNumber;
                sunday.setDayString(dayOfString);
                // The checked state is looked up by week number and year, not by calendar date.
                sunday.setChecked(checkingLectureProvider.checkingLectureIsChecked(countWeekNumber,year));
                sundayInMonthArr.add(sunday);
            }
        }
        return sundayInMonthArr;
    }


}
