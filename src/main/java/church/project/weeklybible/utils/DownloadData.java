/*
 * Runs a chain of downloads. The JSON list of all books comes first, then one JSON file per book
 * taken from BookManagerProvider, downloaded one at a time. Each DownloadSingleFileTask starts the
 * next from its finish callback. Once the last book arrives, every book file is split into one
 * file per lecture and the delegate gets onDownloadDataComplete(true); any failed download reports
 * false and ends the chain. The counter countDownloadBook, the list downloadBookFiles and the list
 * allBookArr are shared across callbacks and must stay aligned by index.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.util.Log;

import church.project.weeklybible.dataprovider.BookManagerProvider;
import church.project.weeklybible.model.Book;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static church.project.weeklybible.settings.AppSetting.FILE_NAME_JSON_ALL_BOOK;
import static church.project.weeklybible.settings.AppSetting.ROOT_FOLDER;
import static church.project.weeklybible.settings.AppSetting.ROOT_NAME;
import static church.project.weeklybible.settings.SystemSetting.LOG_APP;

public class DownloadData implements DownloadSingleFileTask.SingleDownloadDelegate {
    /**
     * Base for per-book URLs. createAllFileBookDownload appends a separator, the book id and a
     * JSON query.
     */
    private String rootURL = "http://wiki.bibledata.example/doc-sach/TCN";
    private static final String URL_DOWNLOAD_ALL_BOOK = "http://wiki.bibledata.example/thu-vien/TCN?format=json";
    /**
     * All JSON is saved with a .txt extension, both the book list and each book and lecture file.
     */
    private static final String EXTENSION_JSON = ".txt";
    private static final String DOWNLOAD_BOOK_KEY = "sach_";
    /**
     * Key of the book-list download. notifyFinishDownload picks its branch by contains() on this
     * and on the book key prefix.
     */
    private static final String DOWNLOAD_ALL_BOOK_KEY = "TCN";
    private static final String DOWNLOAD_LECTURE_KEY = "bai_";

    /**
     * Index in downloadBookFiles of the book now downloading. It advances once per finished book.
     */
    private int countDownloadBook;
    private BookManagerProvider bookProvider;
    /**
     * Must list books in the same order as the book-file list, because lecture file names take the
     * book id from allBookArr.get(i).
     */
    ArrayList<Book> allBookArr;
    DownloadFile allBookJson;

    private ServerUtils.NotifyIndicatorDownloadDataTaskDelegate notifyDownloadDataTaskDelegate;

    private ArrayList<DownloadFile> downloadBookFiles;
    private Context mContext;

    /**** Constructors ****/
    public DownloadData(Context context,ServerUtils.NotifyIndicatorDownloadDataTaskDelegate notifyDownloadDataTaskDelegate){
        mContext = context;
        bookProvider = new BookManagerProvider(context);
        this.notifyDownloadDataTaskDelegate = notifyDownloadDataTaskDelegate;
        downloadBookFiles = new ArrayList<>();
        allBookArr = new ArrayList<>();
        countDownloadBook = 0;
        allBookJson = new DownloadFile();
        allBookJson.setFileExtension(EXTENSION_JSON);
        // Combined with the title and extension below, the list file lands at filesDir +
        // "/WEEKLY_BIBLE/TCN-ALL-BOOK.txt".
        allBookJson.setSavePathFolder(mContext.getFilesDir().toString() + ROOT_FOLDER);
        allBookJson.setUrlDownload(URL_DOWNLOAD_ALL_BOOK);
        allBookJson.setFileTitle(FILE_NAME_JSON_ALL_BOOK);
        allBookJson.setDownloadKey(DOWNLOAD_ALL_BOOK_KEY);
    }

    /**
     * Sets only the delegate; the context, provider and lists stay null. Only
     * createLectureFileFromUpdatedBookListFile, which takes its lists as arguments, can run on
     * such an instance.
     */
    public DownloadData(ServerUtils.NotifyIndicatorDownloadDataTaskDelegate notifyDownloadDataTaskDelegate){
        this.notifyDownloadDataTaskDelegate = notifyDownloadDataTaskDelegate;
    }

    /**** END Constructors ****/

    public void execute(){
        // The internal root folder must exist before any download starts. If it cannot be ensured,
        // only a log line is written and the delegate hears nothing.
        if (FileManager.checkAndCreateFolderInInternalStorage(mContext, ROOT_NAME)) {
            notifyDownloadDataTaskDelegate.showIndicatorDownloadData();
            Log.d(LOG_APP,"DOWNLOAD ALL BOOK JSON ---");
            // Starts only the first task. Every later download is started from
            // notifyFinishDownload.
            downloadFile(allBookJson);
        } else {
            Log.d(LOG_APP,"Root Not Existed ---");
        }
    }

    /**** Download All Books from WIKI Start ****/


    private void downloadFile(DownloadFile downloadFile) {
        DownloadSingleFileTask downloadSingleFileTask = new DownloadSingleFileTask(mContext,downloadFile, this);
        downloadSingleFileTask.execute();

    }

    @Override
    public void notifyFinishDownload(String downloadKey) throws JSONException, IOException {

        // After the list file arrives, the per-book descriptors are built and book 0 is requested.
        if (downloadKey.contains(DOWNLOAD_ALL_BOOK_KEY)) {
            // Create Download List Of Books
            createAllFileBookDownload();
            // Download the books one after another
            downloadFile(downloadBookFiles.get(0));
        }
        if (downloadKey.contains(DOWNLOAD_BOOK_KEY)) {
            countDownloadBook ++;
            // With 3 books, the finishes of books 0 and 1 start books 1 and 2. The third finish
            // makes the count 3, equal to the size, so lecture files are written instead.
            if (countDownloadBook < downloadBookFiles.size()) {
                downloadFile(downloadBookFiles.get(countDownloadBook));
            } else { // Download All Book Completed
                createLectureFileFromBookFile(downloadBookFiles);
            }
        }
    }

    @Override
    public void notifyFailDownload(String downloadKey) {
        Log.d(LOG_APP,"DOWNLOAD FAILED: " + downloadKey);
        // Without the book list the next start downloads every book again.
        new File(allBookJson.getSavePathFolder(), FILE_NAME_JSON_ALL_BOOK + EXTENSION_JSON).delete();
        // Reports failure. No further task is started, so the chain stops here.
        notifyDownloadDataTaskDelegate.onDownloadDataComplete(false);
    }
    /**** Download All Books from WIKI End ****/
    public void createLectureFileFromUpdatedBookListFile(ArrayList<DownloadFile> arrayBookFileDownload, ArrayList<Book> arrayUpdatedBook) throws IOException, JSONException {
        // Replaces the stored books with the caller's list. It must match arrayBookFileDownload
        // index for index.
        allBookArr = arrayUpdatedBook;
        createLectureFileFromBookFile(arrayBookFileDownload);
    }

    /********** Create Lecture From All Books ****************/
    private void createLectureFileFromBookFile(ArrayList<DownloadFile> bookFileArr) throws JSONException, IOException {
        String bookFilePath;
        String lectureFilePath;
        for (int i = 0;i < bookFileArr.size();i++) {
            DownloadFile bookJsonFile = bookFileArr.get(i);
            // Rebuilds the same path DownloadSingleFileTask saved to: folder + separator + title +
            // extension.
            bookFilePath = bookJsonFile.getSavePathFolder() + File.separator + bookJsonFile.getFileTitle() + bookJsonFile.getFileExtension();
            String jsonString = FileManager.getJsonDataFromStorageWithPath(bookFilePath);
            // A book whose file yields no JSON is skipped, and the loop moves on to the next book.
            if (jsonString != null) {
                // Each book file must be a JSON array of lecture objects, each with a
                // "content_id". A missing key throws JSONException, which the caller receives.
                JSONArray lectureJsonArr = new JSONArray(jsonString);
                for (int j = 0;j < lectureJsonArr.length();j++) {
                    JSONObject lectureJsonObj = lectureJsonArr.getJSONObject(j);
                    String content_id = lectureJsonObj.getString("content_id");
                    String jsonLectureToText = lectureJsonObj.toString();
                    // For example, content_id "12" in the book with id 5 gives
                    // "<folder>/bai_12-5.txt".
                    lectureFilePath = bookJsonFile.getSavePathFolder() + File.separator + DOWNLOAD_LECTURE_KEY + content_id + "-" + allBookArr.get(i).getId() + EXTENSION_JSON;
                    File file = new File(lectureFilePath);
                    // content_id comes from downloaded data, so a value containing path parts such
                    // as "../" could resolve outside the folder. Such files are logged and
                    // skipped.
                    if (!isInsideFolder(new File(bookJsonFile.getSavePathFolder()), file)) {
                        Log.d(LOG_APP,"SKIP FILE: " + lectureFilePath);
                        continue;
                    }
                    // FileWriter replaces any existing lecture file. The finally block closes the
                    // writer even when the write throws.
                    Writer output = new BufferedWriter(new FileWriter(file));
                    try {
                        output.write(jsonLectureToText);
                    } finally {
                        output.close();
                    }
                    Log.d(LOG_APP,"WRITE FILE: " + lectureFilePath);
                }
            }
        }
        // Reported once every book has been processed, including books skipped for having no data.
        notifyDownloadDataTaskDelegate.onDownloadDataComplete(true);
    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String basePath = folder.getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        // The appended separator stops a sibling folder such as ".../WEEKLY_BIBLE2" from matching
        // the base ".../WEEKLY_BIBLE". A path equal to the folder itself also returns false.
        return targetPath.startsWith(basePath + File.separator);
    }

    private void createAllFileBookDownload() throws JSONException {

        // Book ids come from bookProvider.getAllBooks(). One descriptor per book is appended to
        // downloadBookFiles in the same order.
        allBookArr = bookProvider.getAllBooks();
        for (int i = 0; i < allBookArr.size(); i++) {
            DownloadFile bookDownloadFile = new DownloadFile();
            bookDownloadFile.setFileExtension(EXTENSION_JSON);
            bookDownloadFile.setSavePathFolder(mContext.getFilesDir().toString() + ROOT_FOLDER);
            bookDownloadFile.setUrlDownload(rootURL + File.separator + allBookArr.get(i).getId() + "/all?format=json");
            // Title and key are both "sach_<id>". For example, id 7 saves sach_7.txt, and the key
            // routes its finish to the book branch.
            bookDownloadFile.setFileTitle(DOWNLOAD_BOOK_KEY + allBookArr.get(i).getId());
            bookDownloadFile.setDownloadKey(DOWNLOAD_BOOK_KEY + allBookArr.get(i).getId());
            downloadBookFiles.add(bookDownloadFile);
        }
    }
}
