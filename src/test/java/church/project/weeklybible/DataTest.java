/*
 * Tests how the app gets its data from a LibraryServer that serves the files of a temporary
 * folder: the first start fetches the book list, every book with its lectures, a Bible passage
 * file and the database; a failed book fetch ends the progress indicator and is done again at the
 * next start; a raised book version or a new book is fetched at a later start; with no server the
 * page comes from files already stored. A test that starts the server keeps it in a field, and
 * stopLibrary stops it after the test. firstStart returns the served folder, so a test can change
 * what the server hands out before starting again.
 */
package church.project.weeklybible;

import android.view.View;
import android.widget.TextView;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.lecture.LectureFragment;
import church.project.weeklybible.utils.FileManager;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LibraryServer;

import static church.project.weeklybible.TestSupport.*;
import static org.junit.Assert.*;

/** First-run download, later updates, and the start without a server. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Stays null in the test that runs without a server, which is why stopLibrary checks it.
     */
    private LibraryServer server;

    @After
    public void stopLibrary() {
        if (server != null) {
            server.stop();
        }
    }

    private File firstStart() throws Exception {
        File data = folder.newFolder();
        server = startLibrary(data);
        final NavigateActivity activity = start().get();
        // The tests treat the lecture page's arrival as the end of the first-run download, before
        // they look at the stored files.
        waitUntil(() -> page(activity, LectureFragment.class) != null);
        return data;
    }

    /**
     * Replaces the whole file, so the next request to the server returns the new text.
     */
    private static void write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    @Test
    public void firstStartDownloadsEveryBookThenShowsPages() throws Exception {
        firstStart();

        // The book list, both books, the first and last lectures of each, and one passage file in
        // the VI1934 folder.
        for (String name : new String[]{"TCN-ALL-BOOK.txt", "sach_2017-1.txt", "sach_2017-2.txt", "bai_1-2017-1.txt",
                "bai_4-2017-1.txt", "bai_14-2017-2.txt", "bai_16-2017-2.txt", "VI1934/43-3.txt"}) {
            assertTrue(name, weeklyBibleFile(name).isFile());
        }
        // Seven lecture files in all must be stored, and the database must exist in the app's
        // files folder.
        assertEquals(7, FileManager.countAllFileNameInFolderInternalContainsSubString(context(), "WEEKLY_BIBLE", "bai_"));
        assertTrue(new File(context().getFilesDir(), "DB.db").isFile());
        JSONObject lecture = new JSONObject(FileManager.getJsonDataFromStorageWithPath(weeklyBibleFile("bai_15-2017-2.txt").getPath()));
        assertEquals("Yêu thương anh em", lecture.getString("title"));
    }

    @Test
    public void failedBookDownloadEndsTheIndicatorAndIsDoneAgainAtNextStart() throws Exception {
        File data = folder.newFolder();
        server = startLibrary(data);
        // Moving the book's file out of the served folder makes that book's download fail, yet the
        // progress indicator must still end up hidden.
        File book = new File(data, "book-2017-2.json");
        File aside = new File(folder.getRoot(), "book-2017-2.json");
        assertTrue(book.renameTo(aside));
        final NavigateActivity activity = start().get();
        waitUntil(() -> page(activity, LectureFragment.class) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.progressDownload).getVisibility());

        // With the file served again, a new start must fetch the book; the appearance of its last
        // lecture file shows that it did.
        assertTrue(aside.renameTo(book));
        start();
        waitUntil(() -> weeklyBibleFile("bai_16-2017-2.txt").isFile());
    }

    @Test
    public void laterStartDownloadsBookWithNewVersionAgain() throws Exception {
        File data = firstStart();
        File bookList = new File(data, "books.json");
        JSONObject books = new JSONObject(FileManager.getJsonDataFromStorageWithPath(bookList.getPath()));
        // Raising the version of entry "1" tells the app to fetch that book again; the edited
        // title in book-2017-2.json then shows up in lecture 14 on the device.
        books.getJSONObject("1").put("version", "2");
        write(bookList, books.toString());
        File bookFile = new File(data, "book-2017-2.json");
        JSONArray lectures = new JSONArray(FileManager.getJsonDataFromStorageWithPath(bookFile.getPath()));
        lectures.getJSONObject(0).put("title", "Tựa đã sửa");
        write(bookFile, lectures.toString());

        final NavigateActivity activity = start().get();
        // The first page view is kept so that the later wait can see the lecture page being
        // rebuilt after the update.
        final View shownBefore = page(activity, LectureFragment.class).getView();
        waitUntil(() -> FileManager.getJsonDataFromStorageWithPath(weeklyBibleFile("bai_14-2017-2.txt").getPath())
                .contains("Tựa đã sửa"));
        waitUntil(() -> page(activity, LectureFragment.class).getView() != shownBefore);
        // The stored book list is replaced by the served one, which now holds the new version.
        assertTrue(FileManager.getJsonDataFromStorageWithPath(weeklyBibleFile("TCN-ALL-BOOK.txt").getPath())
                .contains("\"version\":\"2\""));
    }

    @Test
    public void laterStartDownloadsNewBook() throws Exception {
        File data = firstStart();
        File bookList = new File(data, "books.json");
        JSONObject books = new JSONObject(FileManager.getJsonDataFromStorageWithPath(bookList.getPath()));
        // The copy goes through a JSON string so the new entry shares nothing with entry "1"; it
        // is given id "2017-3" and its own name.
        books.put("2", new JSONObject(books.getJSONObject("1").toString()).put("id", "2017-3").put("name", "Sách 3"));
        write(bookList, books.toString());
        // The new book holds a single lecture, number 27, whose file must appear after the next
        // start.
        write(new File(data, "book-2017-3.json"), new JSONArray().put(lecture(27, "2017-3", true)).toString());

        start();
        waitUntil(() -> weeklyBibleFile("bai_27-2017-3.txt").isFile());
        assertTrue(weeklyBibleFile("sach_2017-3.txt").isFile());
    }

    @Test
    public void startWithoutServerShowsPagesFromDeviceData() throws Exception {
        // No server runs in this test; writeBook stores the current week's lecture directly, so
        // the page must come from device data.
        int[] yearAndWeek = currentYearAndWeek();
        writeBook(yearAndWeek[0] + "-1", lecture(yearAndWeek[1], yearAndWeek[0] + "-1", true));

        NavigateActivity activity = start().get();

        LectureFragment lecturePage = page(activity, LectureFragment.class);
        assertEquals("Bài " + yearAndWeek[1], ((TextView) view(lecturePage, R.id.txtLectureOrder)).getText().toString());
        // With nothing to download, the progress indicator must still end up hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.progressDownload).getVisibility());
    }
}
