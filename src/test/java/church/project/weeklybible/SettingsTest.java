/*
 * Robolectric tests of choosing a book and a lecture through Settings. Each test writes a book and
 * starts the app, opens Settings from drawer item 1, and then clicks through the book list and the
 * lecture grid. Helpers find buttons by their text and wait for fragment changes before reading
 * content_frame. The chosen lecture is checked on the Settings labels and then, after Back, on the
 * lecture page.
 */
package church.project.weeklybible;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.lecture.LectureFragment;
import church.project.weeklybible.app.settings.ChooseLectureFragment;
import church.project.weeklybible.app.settings.SettingsFragment;
import church.project.weeklybible.utils.AppStartUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static church.project.weeklybible.TestSupport.*;
import static org.junit.Assert.*;

/** Choosing a book and a lecture in Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Fragment shown(NavigateActivity activity) {
        // Pending fragment transactions are run first, so the fragment returned is the one the
        // last click asked for.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A depth-first search for the first Button whose text matches exactly; returns null when none
     * does.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String label(Fragment settings, int id) {
        return ((TextView) view(settings, id)).getText().toString();
    }

    private static String lectureShownAfterBack(NavigateActivity activity) {
        // Back leaves Settings for the start page, and idle() lets the lecture page refresh before
        // it is read.
        activity.onBackPressed();
        idle();
        return ((TextView) view(page(activity, LectureFragment.class), R.id.txtLectureOrder)).getText().toString();
    }

    @Test
    public void chosenBookAndGridLectureShowInSettingsAndOnLecturePage() throws Exception {
        // Three lectures give grid buttons "1" to "3" and no "4".
        writeBook("2017-1", lecture(1, "2017-1", true), lecture(2, "2017-1", true), lecture(3, "2017-1", true));
        NavigateActivity activity = start().get();
        activity.onSelectDrawerItem(1);
        Fragment settings = shown(activity);
        assertTrue(settings instanceof SettingsFragment);
        // A book written to the device still counts as not chosen until the user picks it.
        assertEquals("Chưa có sách", label(settings, R.id.txtBookName));

        view(settings, R.id.btnSelectBook).performClick();
        Fragment books = shown(activity);
        ListView bookList = (ListView) view(books, R.id.lvBookList);
        assertEquals(1, bookList.getAdapter().getCount());
        bookList.performItemClick(null, 0, 0);
        assertEquals("Chọn Bài Học", activity.getSupportActionBar().getTitle());
        assertNotNull(button(books.getView(), "3"));
        assertNull(button(books.getView(), "4"));
        button(books.getView(), "2").performClick();

        settings = shown(activity);
        assertEquals("Sách 2017-1", label(settings, R.id.txtBookName));
        assertEquals("Bài 2", label(settings, R.id.txtLectureNumber));
        // The choice is saved under KEY_SETTING_BOOK_ID as the book id.
        assertEquals("2017-1", AppStartUtils.loadStringReferences(context(), "KEY_SETTING_BOOK_ID", ""));

        view(settings, R.id.btnSelectLectureNumber).performClick();
        Fragment grid = shown(activity);
        assertTrue(grid instanceof ChooseLectureFragment);
        // The year spinner starts on the year of the chosen book.
        assertEquals("2017", ((Spinner) view(grid, R.id.listDropYear)).getSelectedItem());
        button(grid.getView(), "3").performClick();

        settings = shown(activity);
        assertEquals("Sách 2017-1", label(settings, R.id.txtBookName));
        assertEquals("Bài 3", label(settings, R.id.txtLectureNumber));
        assertEquals("Bài 3", lectureShownAfterBack(activity));
    }

    @Test
    public void bookChosenAfterRecreationIsSavedAndStaleBookShowsNoBook() throws Exception {
        writeBook("2017-1", lecture(1, "2017-1", true), lecture(2, "2017-1", true));
        ActivityController<NavigateActivity> controller = start();
        controller.get().onSelectDrawerItem(1);
        view(shown(controller.get()), R.id.btnSelectBook).performClick();
        // Waits for the book list to show before the activity is recreated.
        shown(controller.get());

        // Recreated, as on rotation: the start page comes on top and Back shows the book list.
        NavigateActivity activity = controller.recreate().get();
        // After recreation the start page is on top, so one Back is needed to reach the book list
        // again.
        activity.onBackPressed();
        Fragment books = shown(activity);
        ((ListView) view(books, R.id.lvBookList)).performItemClick(null, 0, 0);
        button(books.getView(), "2").performClick();
        Fragment settings = shown(activity);
        assertEquals("Sách 2017-1", label(settings, R.id.txtBookName));
        assertEquals("Bài 2", label(settings, R.id.txtLectureNumber));

        // An id with no book on the device must make Settings show that no book is chosen.
        AppStartUtils.saveStringPreferences(context(), "KEY_SETTING_BOOK_ID", "2016-1");
        activity.onSelectDrawerItem(1);
        assertEquals("Chưa có sách", label(shown(activity), R.id.txtBookName));
    }

    @Test
    public void gridLectureWithoutBookShowsInSettingsAndOnLecturePage() throws Exception {
        int[] yearAndWeek = currentYearAndWeek();
        // Picks a neighbouring lecture that exists in the book: week 10 gives 9, and week 1 gives
        // 2.
        int picked = yearAndWeek[1] > 1 ? yearAndWeek[1] - 1 : yearAndWeek[1] + 1;
        String bookId = yearAndWeek[0] + "-1";
        writeBook(bookId, lecture(yearAndWeek[1], bookId, true), lecture(picked, bookId, true));
        NavigateActivity activity = start().get();
        activity.onSelectDrawerItem(1);
        Fragment settings = shown(activity);
        // With no book chosen, Settings shows this week's lecture number.
        assertEquals("Bài " + yearAndWeek[1], label(settings, R.id.txtLectureNumber));

        view(settings, R.id.btnSelectLectureNumber).performClick();
        button(shown(activity).getView(), String.valueOf(picked)).performClick();

        assertEquals("Bài " + picked, label(shown(activity), R.id.txtLectureNumber));
        assertEquals("Bài " + picked, lectureShownAfterBack(activity));
    }
}
