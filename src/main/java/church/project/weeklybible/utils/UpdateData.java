/*
 * Checks the server's book list against the locally stored books and downloads what changed,
 * moving from step to step only through asynchronous callbacks. checkDataFromServer counts the
 * books on the server. If the server has more, the list file is downloaded and then each book
 * whose local file is missing. Otherwise each local book's version is fetched one at a time and
 * books whose versions differ are queued. Queued book files download one after another, and after
 * the last one finishes they are handed to DownloadData; a failure is reported to the indicator
 * delegate.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.util.Log;

import church.project.weeklybible.dataprovider.BookManagerProvider;
import church.project.weeklybible.model.Book;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class UpdateData implements ReadJsonUtil.ReadJsonUtilDelegate, DownloadSingleFileTask.SingleDownloadDelegate {


    /**
     * Callback to the caller, fired only when no book file needs downloading; the path that
     * downloads books goes through the indicator delegate instead.
     */
    public interface UpdateBookDelegate {
        /**
         * Function call when complete update data
         */
        void onCompleteUpdateBook();
    }

    /**
     * Download key of the book list file; notifyFinishDownload tells the list download from book
     * downloads by checking whether the key contains this text.
     */
    private static final String DOWNLOAD_ALL_BOOK_KEY = "TCN";
    /**
     * Prefix for each book's file title and download key, followed by the book id.
     */
    private static final String DOWNLOAD_BOOK_KEY = "sach_";
    private static final String DOWNLOAD_LECTURE_KEY = "bai_";
    private static final String EXTENSION_JSON = ".txt";
    private static final String URL_DOWNLOAD_ALL_BOOK = "http://wiki.example/thu-vien/TCN?format=json";
    private Context mContext;
    private UpdateBookDelegate mUpdateBookDelegate;
    private String rootURL = "http://wiki.example/doc-sach/TCN";
    /**
     * Set only when the server reports more books than are stored locally; it decides what happens
     * once the list file has downloaded.
     */
    private boolean isFindNewBook;
    private ArrayList<Book> arrayAllBook;
    /**
     * Appended together with arrayBookFileDownload in addBookToDownloadList, so entry i of each
     * list belongs to the same book.
     */
    private ArrayList<Book> arrayUpdatedBook;
    private ServerUtils.NotifyIndicatorDownloadDataTaskDelegate notifyDownloadDataTaskDelegate;
    /**
     * Book being processed; during the version check its bookNumber holds its 1-based position in
     * arrayAllBook.
     */
    private Book currentBookCheck;
    private ArrayList<DownloadFile> arrayBookFileDownload;
    /**
     * Number of queued book files finished so far, which is also the index of the next file to
     * start.
     */
    private int countBookFileDownload;


    public UpdateData(Context mContext, UpdateBookDelegate mUpdateBookDelegate
            , ServerUtils.NotifyIndicatorDownloadDataTaskDelegate notifyDownloadDataTaskDelegate) {
        super();
        this.mContext = mContext;
        this.mUpdateBookDelegate = mUpdateBookDelegate;
        this.notifyDownloadDataTaskDelegate = notifyDownloadDataTaskDelegate;
        this.isFindNewBook = false;
    }

    /**
     * Must run before any callback, since it creates the lists the callbacks append to; counting
     * the items at URL_DOWNLOAD_ALL_BOOK starts the chain, which continues in
     * returnJSONItemNumberFromURL.
     */
    public void checkDataFromServer() throws JSONException {

        BookManagerProvider bookProvider = new BookManagerProvider(mContext);
        arrayAllBook = bookProvider.getAllBooks();
        arrayBookFileDownload = new ArrayList<DownloadFile>();
        arrayUpdatedBook = new ArrayList<Book>();
        //Check all book amount on server
        ReadJsonUtil readJSON = new ReadJsonUtil(mContext, ReadJsonUtil.ReadJsonSType.COUNT_ITEM, this);
        readJSON.countItemInObjectFromServer(URL_DOWNLOAD_ALL_BOOK);
    }

    @Override
    public void returnJSONItemNumberFromURL(int nNumberItem) throws JSONException {
        Log.d("LOG_APP", "COUNT BOOK FROM SERVER: " + nNumberItem);
        // Only a larger server count counts as new books; an equal or smaller count falls through
        // to the version check.
        if (nNumberItem > arrayAllBook.size()) {
            // If the server has more books than the local list ->
            // download
            Log.d("LOG_APP", "FIND NEW BOOK ---");
            isFindNewBook = true;
            downLoadNewListBook();
        } else {
            Log.d("LOG_APP", "NO NEW BOOK -> CHECK VERSION FOR BOOK");
            // The version check begins at the first local book, numbered 1 so that checkNextBook
            // can use that number as the next index.
            currentBookCheck = arrayAllBook.get(0);
            currentBookCheck.setBookNumber(1);

            ReadJsonUtil readJSON = new ReadJsonUtil(mContext, ReadJsonUtil.ReadJsonSType.SUB_KEY, this);
            // Asks for the "version" field under this book's key in the server list; the answer
            // arrives in returnJSONValueFromURL.
            readJSON.readStringFromUrlWithSubKey(URL_DOWNLOAD_ALL_BOOK, currentBookCheck.getKey(), "version");

        }
    }

    @Override
    public void returnJSONValueFromURL(String versionBook) throws JSONException {
        Log.d("LOG_APP", "CHECK BOOK: " + currentBookCheck.getName());
        Log.d("LOG_APP", "CHECK VERSION: " + currentBookCheck.getVersion() + " - " + versionBook);
        // Any version text that differs, not only a higher one, queues the book.
        if (currentBookCheck.getVersion().equals(versionBook)) {
            Log.d("LOG_APP", "NO NEW VERSION");
        } else {
            Log.d("LOG_APP", "NEW VERSION");
            addBookToDownloadList();
        }
        //CHECK NUMBER
        if (currentBookCheck.getBookNumber() == arrayAllBook.size()) {
            // The final item
            // Download the book list, then the books in arrayBookFileDownload
            if (arrayBookFileDownload.size() > 0) {
                // The list file downloads first; since isFindNewBook is false here, its completion
                // goes to finishCheckBookList, which then starts the queued books.
                downLoadNewListBook();
            } else {
                //ALl book is the newest version
                mUpdateBookDelegate.onCompleteUpdateBook();
            }

        } else {
            checkNextBook();
        }
    }

    @Override
    public void notifyFinishDownload(String urlDownloadKey)
            throws JSONException, IOException {
        // Keys containing "TCN" mark the list file; every other key is treated as a book file.
        if (urlDownloadKey.contains(DOWNLOAD_ALL_BOOK_KEY)) {
            //Just download 1 file: TCN key -> The book list
            if (isFindNewBook) {
                // Existing new book
                // Update all book from download book folder
                //check file holder
                findNewBookAndDownload();
            } else {
                // Just check the version, nothing else
                finishCheckBookList();
            }
        } else {
            //Download list file of book - Download content of book and version
            countBookFileDownload++;
            // Book files download one at a time: with 2 queued files, the first finish makes the
            // counter 1 and starts index 1, and the second makes it 2 and ends the chain.
            if (countBookFileDownload == arrayBookFileDownload.size()) {

                // End process download new file
                DownloadData downloadData = new DownloadData(notifyDownloadDataTaskDelegate);
                downloadData.createLectureFileFromUpdatedBookListFile(arrayBookFileDownload, arrayUpdatedBook);

            } else {
                downloadFile(arrayBookFileDownload.get(countBookFileDownload));
            }
        }
    }

    @Override
    public void notifyFailDownload(String urlDownloadKey) {
        Log.d("LOG_APP", "UPDATE DOWNLOAD FAILED: " + urlDownloadKey);
        // Reports failure and starts no further download, so the rest of the queue is not fetched.
        notifyDownloadDataTaskDelegate.onDownloadDataComplete(false);
    }

    private void downLoadNewListBook() {
        //Create 1 download file , to download book list from server
        DownloadFile fDownload = new DownloadFile();
        fDownload.setFileExtension(EXTENSION_JSON);
        fDownload.setSavePathFolder(mContext.getFilesDir().toString() + "/WEEKLY_BIBLE");
        fDownload.setUrlDownload(URL_DOWNLOAD_ALL_BOOK);
        fDownload.setFileTitle(DOWNLOAD_ALL_BOOK_KEY + "-ALL-BOOK");
        fDownload.setDownloadKey(DOWNLOAD_ALL_BOOK_KEY);

        downloadFile(fDownload);
    }

    private void checkNextBook() {
        // The current 1-based number equals the 0-based index of the next book; after book number
        // 1, index 1 is fetched and numbered 2, and with 3 books the third gets number 3, which
        // equals the size and ends the check.
        int indexBook = currentBookCheck.getBookNumber();
        currentBookCheck = arrayAllBook.get(indexBook);
        currentBookCheck.setBookNumber(indexBook + 1);

        ReadJsonUtil readJSON = new ReadJsonUtil(mContext, ReadJsonUtil.ReadJsonSType.SUB_KEY, this);
        readJSON.readStringFromUrlWithSubKey(URL_DOWNLOAD_ALL_BOOK, currentBookCheck.getKey(), "version");
    }

    private void addBookToDownloadList() {
        DownloadFile fDownload = new DownloadFile();
        fDownload.setFileExtension(EXTENSION_JSON);
        fDownload.setSavePathFolder(mContext.getFilesDir().toString() + "/WEEKLY_BIBLE");
        // The per-book URL is rootURL, then the book id, then "/all?format=json".
        fDownload.setUrlDownload(rootURL + File.separator + currentBookCheck.getId() + "/all?format=json");
        fDownload.setFileTitle(DOWNLOAD_BOOK_KEY + currentBookCheck.getId());
        fDownload.setDownloadKey(DOWNLOAD_BOOK_KEY + currentBookCheck.getId());

        arrayBookFileDownload.add(fDownload);
        arrayUpdatedBook.add(currentBookCheck); //The array all book need update
    }

    private void finishCheckBookList() {
        if (arrayBookFileDownload.size() > 0) {
            //Show indicator
            notifyDownloadDataTaskDelegate.showIndicatorDownloadData();
            // Reset so that notifyFinishDownload counts from the first file.
            countBookFileDownload = 0;
            downloadFile(arrayBookFileDownload.get(0));

        } else {
            //Complete update book
            mUpdateBookDelegate.onCompleteUpdateBook();
        }
    }

    private void findNewBookAndDownload() throws JSONException {

        BookManagerProvider bookProvider = new BookManagerProvider(mContext);
        // Reloads the local book list instead of reusing the one loaded in checkDataFromServer.
        arrayAllBook = bookProvider.getAllBooks();
        for (int i = 0; i < arrayAllBook.size(); i++) {
            Book bookCheck = arrayAllBook.get(i);
            // The checked name uses the same prefix and extension that addBookToDownloadList sets
            // as the file title and extension; any book whose file is absent gets queued.
            if (!FileManager.checkFileInInternalStorage(mContext, "/WEEKLY_BIBLE", "sach_" + bookCheck.getId() + ".txt")) {
                //Does not exist file >>>
                //Download and add to array download book list
                currentBookCheck = bookCheck;
                addBookToDownloadList();
            }
        }
        finishCheckBookList();
    }

    private void downloadFile(DownloadFile fDownload) {
        DownloadSingleFileTask single = new DownloadSingleFileTask(mContext, fDownload, this);
        // Runs asynchronously; the result comes back through notifyFinishDownload or
        // notifyFailDownload.
        single.execute();

    }
}
