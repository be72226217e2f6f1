/*
 * Checks the calendar page that the app builds from a book stored on the device: how many months
 * it lists and in which order, the day and week number of each Sunday, the texts of a month row,
 * and the jump from a Sunday button to that week's lecture on the pager's page 0. Each test writes
 * lecture 2 of book "2017-1" before starting, so it runs without a server. The helpers reach the
 * ListView inside the CalendarFragment page and build its last row through the adapter.
 */
package church.project.weeklybible;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.calendar.CalendarFragment;
import church.project.weeklybible.app.lecture.LectureFragment;
import church.project.weeklybible.model.CalendarObj;
import church.project.weeklybible.model.SunDayObj;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static church.project.weeklybible.TestSupport.*;
import static org.junit.Assert.*;

/** The calendar of Sundays. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private static ListView months(NavigateActivity activity) {
        // The list belongs to the CalendarFragment page of the activity's pager, so it exists as
        // soon as that page has been created.
        return (ListView) view(page(activity, CalendarFragment.class), R.id.lvCalendar);
    }

    /** The row of January 2017, the last of the list. */
    private static View january2017(ListView months) {
        // Passing null as the recycled view makes the adapter inflate a new row each time; clicks
        // on its buttons still reach the page, as the second test shows.
        return months.getAdapter().getView(months.getAdapter().getCount() - 1, null, months);
    }

    @Test
    public void listsMonthsNewestFirstWithSundaysNumberedByWeek() throws Exception {
        writeBook("2017-1", lecture(2, "2017-1", true));
        ListView months = months(start().get());

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The list runs from January 2017 to December of this year, 12 rows per year; in 2024 that
        // is (2024 - 2017 + 1) * 12 = 96 rows.
        assertEquals((thisYear - 2017 + 1) * 12, months.getAdapter().getCount());
        // Item 0 is December of the current year, which shows that the newest month comes first.
        CalendarObj newest = (CalendarObj) months.getAdapter().getItem(0);
        assertEquals("12", newest.getMonth());
        assertEquals(thisYear, newest.getYearNumber());
        CalendarObj january = (CalendarObj) months.getAdapter().getItem(months.getAdapter().getCount() - 1);
        // January 1, 2017 fell on a Sunday, so that month holds five Sundays, and they take week
        // numbers 1 to 5.
        int[] days = {1, 8, 15, 22, 29};
        for (int i = 0; i < days.length; i++) {
            SunDayObj sunday = january.getSundayArr().get(i);
            assertEquals(days[i], sunday.getDayNumber());
            assertEquals(i + 1, sunday.getWeekNumber());
        }
        View row = january2017(months);
        assertEquals("01", ((TextView) row.findViewById(R.id.txtMonth)).getText().toString());
        assertEquals("29", ((Button) row.findViewById(R.id.btnSundayFive)).getText().toString());
        CalendarObj february = (CalendarObj) months.getAdapter().getItem(months.getAdapter().getCount() - 2);
        // Week numbers run on across months: January used weeks 1 to 5, so February's first Sunday
        // is week 6.
        assertEquals(6, february.getSundayArr().get(0).getWeekNumber());
    }

    @Test
    public void tappingSundayShowsItsLectureOnLecturePage() throws Exception {
        writeBook("2017-1", lecture(2, "2017-1", true));
        NavigateActivity activity = start().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPagerWeeklyBible);
        // The pager starts on page 1 so that the later check of page 0 proves the Sunday tap moved
        // it.
        pager.setCurrentItem(1);
        View row = january2017(months(activity));

        LectureFragment lecturePage = page(activity, LectureFragment.class);
        // The only lecture is from 2017, so before any tap the page has no lecture for the
        // mark-read button.
        assertEquals(View.INVISIBLE, view(lecturePage, R.id.btnCheckLecture).getVisibility());

        // The second Sunday of January 2017 is week 2, the lecture that was written, so it is
        // loaded and the mark-read button appears.
        row.findViewById(R.id.btnSundayTwo).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Bài 2", ((TextView) view(lecturePage, R.id.txtLectureOrder)).getText().toString());
        assertEquals(View.VISIBLE, view(lecturePage, R.id.btnCheckLecture).getVisibility());

        row.findViewById(R.id.btnSundayThree).performClick();
        // Week 3 has no lecture file, so the app shows only this toast.
        assertEquals("Không tìm thấy bài học", ShadowToast.getTextOfLatestToast());
    }
}
