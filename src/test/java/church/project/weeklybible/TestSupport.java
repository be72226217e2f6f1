/*
 * Static helpers shared by the tests. They launch the app, run its main looper, and start the
 * local LibraryServer on a copy of test data. They also compute this week's lecture number and
 * write books and lectures into the app's WEEKLY_BIBLE folder the way a download leaves them. Most
 * helpers read from the Robolectric application context. Fragment lookups go through content_frame
 * and the container's child fragments.
 */
package church.project.weeklybible;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.app.lecture.LectureModel;
import church.project.weeklybible.app.lecture.MVP_Lecture;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.LibraryServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the app's start, the library stand-in, data on the device. */
public final class TestSupport {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches NavigateActivity the way the launcher does. */
    public static ActivityController<NavigateActivity> start() {
        // Uses the package's launch intent, so the activity starts with the same action and
        // category as from the launcher.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        ActivityController<NavigateActivity> controller = Robolectric.buildActivity(NavigateActivity.class, launch).setup();
        // Runs the work that start posted, such as fragment transactions and dialogs, before the
        // test looks.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done is true; background downloads post their results to it. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        // Gives up after 30 seconds. Each loop sleeps 20 ms and then idles the looper so results
        // posted from background work get delivered.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here once the deadline has passed.
                fail("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Starts the library stand-in on a copy of stubs/data, which the test may change. */
    public static LibraryServer startLibrary(File dataCopy) throws IOException {
        // Reads the folder from the stubs.dir system property; listFiles returns null if that
        // folder is missing, which fails the loop below.
        File source = new File(System.getProperty("stubs.dir"), "data");
        dataCopy.mkdirs();
        for (File file : source.listFiles()) {
            // Files.copy refuses to overwrite, so dataCopy must not already hold these files.
            Files.copy(file.toPath(), new File(dataCopy, file.getName()).toPath());
        }
        LibraryServer server = new LibraryServer(dataCopy);
        // Sets JVM-wide proxy properties, so the caller should call stop() on the server when done
        // to clear them.
        server.useAsHttpProxy();
        return server;
    }

    public static File weeklyBibleFile(String name) {
        // An empty name gives the WEEKLY_BIBLE folder itself.
        return new File(context().getFilesDir(), "WEEKLY_BIBLE/" + name);
    }

    /** {year, week}: this week's lecture number, as the lecture page computes it. */
    public static int[] currentYearAndWeek() {
        // LectureModel needs presenter ops only for contexts, so both return the application
        // context.
        return new LectureModel(new MVP_Lecture.RequiredPresenterOps() {
            public Context getAppContext() {
                return context();
            }

            public Context getActivityContext() {
                return context();
            }
        }).getCurrentYearAndWeek();
    }

    /** A lecture in the server's format; questions for days 3 to 6 when withQuestions. */
    public static JSONObject lecture(int number, String bookId, boolean withQuestions) throws JSONException {
        JSONObject questions = new JSONObject();
        // Keys "1" to "4" hold the questions for days 3 to 6. For example, key "1" is the question
        // shown on day "3", and its first choice is the right one.
        for (int day = 3; day <= 6; day++) {
            questions.put(String.valueOf(day - 2), new JSONObject().put("question", "Câu hỏi ngày " + day)
                    .put("choise", new JSONArray().put("Một").put("Hai").put("Ba").put("Bốn"))
                    .put("result", new JSONArray().put(true).put(false).put(false).put(false))
                    .put("suggest", "Gợi ý ngày " + day).put("showonday", String.valueOf(day)));
        }
        // When withQuestions is false, choise-question is an empty string instead of an object.
        return new JSONObject().put("content_id", String.valueOf(number)).put("category_id", "1")
                .put("category_name", "Trường Chúa Nhật").put("book_id", bookId).put("book_name", "Sách " + bookId)
                .put("audio_url", "").put("choise-question", withQuestions ? questions : "")
                .put("title", "Bài thử " + number)
                .put("passage", "<a data-bible=\"43 3:16-18\">Giăng 3:16-18</a>")
                .put("verse", "Câu gốc " + number).put("purpose", "Mục đích " + number).put("bible_daily", "")
                .put("content", "<p>Đọc <a data-bible=\"43 3,4\">Giăng 3,4</a>, <a data-bible=\"43 3:16\">Giăng 3:16</a>, "
                        + "<a data-bible=\"1 1:1,3\">Sáng 1:1,3</a>, <a data-bible=\"1 1:1-2,4-5\">Sáng 1:1-2,4-5</a>, "
                        + "<a data-bible=\"19 23\">Thi 23</a></p>")
                .put("question", new JSONArray().put("Câu hỏi " + number));
    }

    /**
     * Puts a book with these lectures on the device the way the first download leaves it: the
     * book list, the book file and one file per lecture.
     */
    public static void writeBook(String bookId, JSONObject... lectures) throws Exception {
        // Creates the WEEKLY_BIBLE folder before any file is written into it.
        weeklyBibleFile("").mkdirs();
        // publish_year is the first four characters of bookId, so an id shorter than four
        // characters throws StringIndexOutOfBoundsException.
        JSONObject book = new JSONObject().put("id", bookId).put("name", "Sách " + bookId)
                .put("category_name", "Trường Chúa Nhật").put("category_id", "1").put("author", "Ban biên soạn")
                .put("publisher", "Hội Thánh").put("publish_year", bookId.substring(0, 4))
                .put("description", "Sách thử").put("version", "1");
        // The book list holds only this book under key "0", so each call replaces any book written
        // before.
        write("TCN-ALL-BOOK.txt", new JSONObject().put("0", book).toString());
        JSONArray all = new JSONArray();
        for (JSONObject lecture : lectures) {
            all.put(lecture);
            // Each lecture gets its own file, named for example bai_3-2017-1.txt for lecture 3 of
            // book 2017-1.
            write("bai_" + lecture.getString("content_id") + "-" + bookId + ".txt", lecture.toString());
        }
        // The book file, such as sach_2017-1.txt, holds all the lectures of the call as one array.
        write("sach_" + bookId + ".txt", all.toString());
    }

    private static void write(String name, String text) throws IOException {
        FileWriter writer = new FileWriter(weeklyBibleFile(name));
        writer.write(text);
        writer.close();
    }

    public static WeeklyBibleContainerFragment container(AppCompatActivity activity) {
        // The cast fails if content_frame holds any other fragment, for example while Settings is
        // shown.
        return (WeeklyBibleContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The page of the weekly-bible container that is of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(AppCompatActivity activity, Class<T> type) {
        // getFragments can return null when nothing is attached, so null is treated as an empty
        // list.
        List<Fragment> pages = container(activity).getChildFragmentManager().getFragments();
        for (Fragment fragment : pages == null ? new ArrayList<Fragment>() : pages) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        // Returns null when no attached page is of that class; callers then fail on the null.
        return null;
    }

    public static View view(Fragment fragment, int id) {
        // Only works once the fragment has a view, since getView() is null before that.
        return fragment.getView().findViewById(id);
    }
}
