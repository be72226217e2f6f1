/*
 * Tests the lecture page: this week's lecture, the notice dialog when this week has none, a
 * lecture chosen by a saved book and distance with the previous and next buttons, the read mark
 * kept by CheckingLectureProvider and shown on the calendar, and the text-size popup. Each test
 * writes its lectures before start(), and year and week come from currentYearAndWeek for the
 * running week. The text helper reads a TextView of the page by id.
 */
package church.project.weeklybible;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.calendar.CalendarFragment;
import church.project.weeklybible.app.lecture.LectureFragment;
import church.project.weeklybible.app.settings.SettingsFragment;
import church.project.weeklybible.dataprovider.CheckingLectureProvider;
import church.project.weeklybible.model.CalendarObj;
import church.project.weeklybible.model.SunDayObj;
import church.project.weeklybible.utils.AppStartUtils;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static church.project.weeklybible.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The lecture page. */
@RunWith(RobolectricTestRunner.class)
public class LectureTest {
    private final int year = currentYearAndWeek()[0];
    private final int week = currentYearAndWeek()[1];

    private static String text(Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    @Test
    public void showsThisWeeksLecture() throws Exception {
        // A book named after the current year that holds this week's lecture is all the page needs
        // to show it without saved settings.
        writeBook(year + "-1", lecture(week, year + "-1", true));

        LectureFragment page = page(start().get(), LectureFragment.class);

        assertEquals("Bài " + week, text(page, R.id.txtLectureOrder));
        assertEquals("Bài thử " + week, text(page, R.id.txtLectureTitle).trim());
        // The passage text holds more than the reference, so only its presence is checked.
        assertTrue(text(page, R.id.txtLecturePassage).contains("KINH THÁNH: Giăng 3:16-18"));
        assertTrue(view(page, R.id.btnChoiceQuestion).isEnabled());
    }

    @Test
    public void noLectureThisWeekOpensSettingsDialogWhoseOkOpensSettings() throws Exception {
        // Only lecture 1 of 2017 exists, so the current week has no lecture and the dialog opens
        // at start.
        writeBook("2017-1", lecture(1, "2017-1", true));
        NavigateActivity activity = start().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("THÔNG BÁO", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // After the OK click, idle() lets the fragment change finish before content_frame is
        // checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingsFragment);
    }

    @Test
    public void savedBookLectureWithPreviousNextAndEdgeToast() throws Exception {
        // Lecture 4 is built with false, and the last check shows its choice-question button
        // disabled; lecture 5 is built with true.
        writeBook("2017-1", lecture(4, "2017-1", false), lecture(5, "2017-1", true));
        // Lecture 6 of book 2017-10 is not lecture 6 of book 2017-1.
        Files.write(weeklyBibleFile("bai_6-2017-10.txt").toPath(), lecture(6, "2017-10", true).toString().getBytes("UTF-8"));
        AppStartUtils.saveStringPreferences(context(), "KEY_SETTING_BOOK_ID", "2017-1");
        // The shown lecture number is the current week plus the saved distance, so storing 5 -
        // week selects lecture 5; in week 20 the stored value is -15.
        AppStartUtils.saveIntPreferences(context(), "KEY_DISTANCE_LECTURE_NUMBER", 5 - week);
        LectureFragment page = page(start().get(), LectureFragment.class);
        assertEquals("Bài 5", text(page, R.id.txtLectureOrder));

        // Book "2017-1" has no lecture 6 (the file of book "2017-10" must not count), so the page
        // shows the toast and stays on lecture 5.
        view(page, R.id.btnNextLecture).performClick();
        assertEquals("Không tìm thấy bài học", ShadowToast.getTextOfLatestToast());
        assertEquals("Bài 5", text(page, R.id.txtLectureOrder));

        view(page, R.id.btnPreviousLecture).performClick();
        assertEquals("Bài 4", text(page, R.id.txtLectureOrder));
        assertFalse(view(page, R.id.btnChoiceQuestion).isEnabled());
    }

    @Test
    public void markReadIsSavedShownOnCalendarAndUnmarked() throws Exception {
        writeBook(year + "-1", lecture(week, year + "-1", true));
        NavigateActivity activity = start().get();
        LectureFragment page = page(activity, LectureFragment.class);
        Button check = (Button) view(page, R.id.btnCheckLecture);

        // One click must do four things: change the button text, check the box, store the mark for
        // (week, year) and mark the Sunday on the calendar.
        check.performClick();
        assertEquals("Bỏ Đánh Dấu", check.getText().toString());
        assertTrue(((CheckBox) view(page, R.id.cbCheckLecture)).isChecked());
        assertTrue(new CheckingLectureProvider().checkingLectureIsChecked(week, year));
        assertTrue(calendarMark(activity));

        // A new start must read the stored mark back, and a second click removes it again.
        page = page(start().get(), LectureFragment.class);
        check = (Button) view(page, R.id.btnCheckLecture);
        assertEquals("Bỏ Đánh Dấu", check.getText().toString());
        check.performClick();
        assertEquals("Đánh Dấu Đã Đọc", check.getText().toString());
        assertFalse(new CheckingLectureProvider().checkingLectureIsChecked(week, year));
    }

    /**
     * Looks through every month for the Sunday with this year and week number and returns its
     * mark, or false when there is none.
     */
    private boolean calendarMark(NavigateActivity activity) {
        ListView months = (ListView) view(page(activity, CalendarFragment.class), R.id.lvCalendar);
        for (int i = 0; i < months.getAdapter().getCount(); i++) {
            CalendarObj month = (CalendarObj) months.getAdapter().getItem(i);
            for (SunDayObj sunday : month.getSundayArr()) {
                // Week numbers run through the whole year, so year and week together pick out one
                // Sunday.
                if (month.getYearNumber() == year && sunday.getWeekNumber() == week) {
                    return sunday.isChecked();
                }
            }
        }
        return false;
    }

    @Test
    public void textSizePopupResizesLectureTexts() throws Exception {
        writeBook(year + "-1", lecture(week, year + "-1", true));
        LectureFragment page = page(start().get(), LectureFragment.class);

        view(page, R.id.btnShowSettingPopup).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        SeekBar seekBar = (SeekBar) popup.findViewById(R.id.sbTextSize);
        // setProgress does not call onStopTrackingTouch, so the test calls it by hand the way the
        // end of a drag would.
        seekBar.setProgress(20);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        float scale = context().getResources().getDisplayMetrics().scaledDensity;
        // Progress 20 is shown as size 30; the content text then takes 30 sp and the title 36 sp,
        // turned into pixels by scaledDensity, so at a density of 2 they become 60 and 72.
        assertEquals("30", ((TextView) popup.findViewById(R.id.txtTextSize)).getText().toString());
        assertEquals(30 * scale, ((TextView) view(page, R.id.txtLectureContent)).getTextSize(), 0.01);
        assertEquals(36 * scale, ((TextView) view(page, R.id.txtLectureTitle)).getTextSize(), 0.01);
    }
}
