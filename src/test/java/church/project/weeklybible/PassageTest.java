/*
 * Robolectric tests of the popup opened by a Bible link in the lecture page. Setup writes this
 * week's lecture with extra mixed-form links in its content and starts the app. tapLink finds a
 * ClickableSpan by its visible text, clicks it and returns the newest dialog. The verse list of
 * that dialog is then checked by id and content.
 */
package church.project.weeklybible;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.lecture.LectureFragment;
import church.project.weeklybible.model.VerseObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static church.project.weeklybible.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Bible passage popup of a link. */
@RunWith(RobolectricTestRunner.class)
public class PassageTest {
    private NavigateActivity activity;
    private LectureFragment page;

    @Before
    public void showThisWeeksLecture() throws Exception {
        // This week's lecture is used so the app opens on it at start.
        int[] yearAndWeek = currentYearAndWeek();
        JSONObject lecture = lecture(yearAndWeek[1], yearAndWeek[0] + "-1", true);
        // Appends three links that mix ranges, lists and two chapters, on top of those that
        // lecture() already puts in content.
        lecture.put("content", lecture.getString("content") + "<p><a data-bible=\"43 3:16-18,20\">Giăng 3:16-18,20</a>, "
                + "<a data-bible=\"43 3:1,3-4\">Giăng 3:1,3-4</a>, <a data-bible=\"43 3,5\">Giăng 3,5</a></p>");
        writeBook(yearAndWeek[0] + "-1", lecture);
        activity = start().get();
        page = page(activity, LectureFragment.class);
    }

    /** Taps the link with this text and returns the popup that opens. */
    private Dialog tapLink(int textViewId, String linkText) {
        TextView textView = (TextView) view(page, textViewId);
        Spanned text = (Spanned) textView.getText();
        // Compares only the exact span text. When two links share a text, the first span that
        // getSpans returns is clicked.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals(linkText)) {
                // Clicking the span directly opens the popup without any touch events.
                link.onClick(textView);
                return ShadowDialog.getLatestDialog();
            }
        }
        // Fails the test when no link carries that text.
        throw new AssertionError("no link " + linkText);
    }

    private static ListAdapter verses(Dialog popup) {
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the inner adapter is
        // unwrapped to reach the VerseObj items.
        return ((HeaderViewListAdapter) ((ListView) popup.findViewById(R.id.lvBiblePassage)).getAdapter()).getWrappedAdapter();
    }

    private List<String> verseIds(String linkText) {
        // All links looked up here are in txtLectureContent, not in the passage field.
        ListAdapter verses = verses(tapLink(R.id.txtLectureContent, linkText));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < verses.getCount(); i++) {
            ids.add(((VerseObj) verses.getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void rangeLinkOpensPopupWithExactlyThoseVerses() {
        Dialog popup = tapLink(R.id.txtLecturePassage, "Giăng 3:16-18");

        assertEquals("Giăng 3:16-18", ((TextView) popup.findViewById(R.id.txtTitlePassage)).getText().toString());
        ListAdapter verses = verses(popup);
        // The range 16-18 gives three verses, so item 2 is verse 18.
        assertEquals(3, verses.getCount());
        assertEquals("16", ((VerseObj) verses.getItem(0)).getId());
        assertEquals("Câu mẫu 18 của Giăng 3.", ((VerseObj) verses.getItem(2)).getContent());
        TextView row = (TextView) verses.getView(0, null, null).findViewById(R.id.tvVerseContent);
        // Each verse row must draw with anti-aliasing turned on.
        assertTrue((row.getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
    }

    @Test
    public void addressFormsPickTheirVerses() {
        // Each form is expanded verse by verse. For example, "16-18,20" gives 16, 17, 18 and 20,
        // and "1,3-4" gives 1, 3 and 4. A chapter alone, as in "Thi 23", gives all of its verses.
        assertEquals(Arrays.asList("16"), verseIds("Giăng 3:16"));
        assertEquals(Arrays.asList("1", "3"), verseIds("Sáng 1:1,3"));
        assertEquals(Arrays.asList("1", "2", "4", "5"), verseIds("Sáng 1:1-2,4-5"));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), verseIds("Thi 23"));
        assertEquals(Arrays.asList("16", "17", "18", "20"), verseIds("Giăng 3:16-18,20"));
        assertEquals(Arrays.asList("1", "3", "4"), verseIds("Giăng 3:1,3-4"));
        // Chapter 5 is not on the device: the popup opens empty.
        assertEquals(Arrays.asList(), verseIds("Giăng 3,5"));
    }

    @Test
    public void twoChapterAddressListsBothChapters() {
        List<String> ids = verseIds("Giăng 3,4");

        // Index 20 holds the first verse of chapter 4, so chapter 3 fills indices 0 to 19 and
        // chapter 4 adds five more, 25 in all. The first verse of each chapter has the bold
        // chapter number in front of its id.
        assertEquals(25, ids.size());
        assertEquals("<b>3</b><br>1", ids.get(0));
        assertEquals("<b>4</b><br>1", ids.get(20));
    }

    @Test
    public void moreReadingWithoutBibleAppSuggestsAppsOrToastsOffline() {
        Dialog popup = tapLink(R.id.txtLecturePassage, "Giăng 3:16-18");
        popup.findViewById(R.id.btnMoreReading).performClick();

        ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvAppSuggestion);
        // With no Bible app installed, two apps are suggested; tapping the first opens its store
        // page.
        assertEquals(2, apps.getAdapter().getCount());
        apps.performItemClick(null, 0, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=church.project.bible", store.getData().toString());

        // Taking away the active network turns the same button into a toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        popup.findViewById(R.id.btnMoreReading).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bạn chưa cài đặt ứng dụng Kinh Thánh"));
    }
}
