/*
 * Checks the choice-question screen opened from the lecture page: how many questions it lists, how
 * a row lays out a question and its answers, the show/hide toggle for a suggestion and how a
 * reused row keeps it, and which questions of the current week are shown for today. openQuestions
 * clicks the lecture page's button, runs the main looper so that the fragment change completes,
 * checks the new fragment and title, then returns its list. Both tests take the year and week from
 * currentYearAndWeek.
 */
package church.project.weeklybible;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import church.project.weeklybible.app.ChoiceQuestion.ChoiceQuestionFragment;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.lecture.LectureFragment;
import church.project.weeklybible.dataprovider.ChoiceQuestionProvider;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static church.project.weeklybible.TestSupport.*;
import static org.junit.Assert.*;

/** The choice questions of a lecture. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceQuestionTest {
    /**
     * Filled in when JUnit creates the instance, so each test reads the week in which it runs.
     */
    private final int year = currentYearAndWeek()[0];
    private final int week = currentYearAndWeek()[1];

    private ListView openQuestions(NavigateActivity activity) {
        view(page(activity, LectureFragment.class), R.id.btnChoiceQuestion).performClick();
        idle();
        // The lookup comes after idle() because the fragment transaction from the click is carried
        // out on the main looper.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof ChoiceQuestionFragment);
        assertEquals("Trắc Nghiệm", activity.getSupportActionBar().getTitle());
        return (ListView) view(shown, R.id.lvChoiceQuestion);
    }

    @Test
    public void listsLabelledQuestionsAndTogglesSuggestion() throws Exception {
        // The saved book id and distance make the page show lecture week + 10 of book "2017-1",
        // which is not the current week's lecture.
        writeBook("2017-1", lecture(week + 10, "2017-1", true));
        AppStartUtils.saveStringPreferences(context(), "KEY_SETTING_BOOK_ID", "2017-1");
        AppStartUtils.saveIntPreferences(context(), "KEY_DISTANCE_LECTURE_NUMBER", 10);
        ListView questions = openQuestions(start().get());

        // The shown lecture is not from the current week, so all four of its questions are listed
        // whatever the day.
        assertEquals(4, questions.getAdapter().getCount());
        View row = questions.getAdapter().getView(0, null, questions);
        // The row text joins the "CÂU n" label, the question and the answers A to D, each indented
        // by two tabs.
        assertEquals("CÂU 1\nCâu hỏi ngày 3\n\t\tA. Một\n\t\tB. Hai\n\t\tC. Ba\n\t\tD. Bốn",
                ((TextView) row.findViewById(R.id.txtQuestionContent)).getText().toString());
        TextView suggestion = (TextView) row.findViewById(R.id.txtQuestionResult);
        TextView toggle = (TextView) row.findViewById(R.id.btnShowQuestionResult);
        assertEquals(View.GONE, suggestion.getVisibility());

        toggle.performClick();
        assertEquals("Ẩn gợi ý", toggle.getText().toString());
        assertEquals(View.VISIBLE, suggestion.getVisibility());
        assertEquals("Gợi ý ngày 3", suggestion.getText().toString());
        toggle.performClick();
        assertEquals("Xem gợi ý", toggle.getText().toString());
        assertEquals(View.GONE, suggestion.getVisibility());

        // A recycled row shows its new question's state, not the last one's.
        toggle.performClick();
        // The shown state is tied to the question's position, not kept in the row view: bound to
        // question 1 the row turns back to hidden, and bound again to question 0 it shows the
        // suggestion once more.
        questions.getAdapter().getView(1, row, questions);
        assertEquals("Xem gợi ý", toggle.getText().toString());
        assertEquals(View.GONE, suggestion.getVisibility());
        questions.getAdapter().getView(0, row, questions);
        assertEquals("Ẩn gợi ý", toggle.getText().toString());
        assertEquals(View.VISIBLE, suggestion.getVisibility());
    }

    @Test
    public void currentWeekStopsAtTodaysQuestion() throws Exception {
        // This lecture is the current week's lecture of a current-year book, so the weekday
        // cut-off applies.
        writeBook(year + "-1", lecture(week, year + "-1", true));
        ListView questions = openQuestions(start().get());

        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean tuesdayToFriday = today >= Calendar.TUESDAY && today <= Calendar.FRIDAY;
        // Tuesday to Friday list as many questions as days since Monday; Wednesday (4) minus
        // Monday (2) gives 2. Any other day lists all 4.
        assertEquals(tuesdayToFriday ? today - Calendar.MONDAY : 4, questions.getAdapter().getCount());
        // The same cut-off for a given day code, whatever today is.
        String json = lecture(1, "2017-1", true).getString("choise-question");
        // Day code "4" gives 2 questions, the same count that a Wednesday gives in the check
        // above.
        assertEquals(2, new ChoiceQuestionProvider().getAllQuestionWithJsonString(json, "4", 2017, 1).size());
    }
}
