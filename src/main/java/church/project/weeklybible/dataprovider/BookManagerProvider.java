/*
 * Looks up book metadata in a local JSON object stored at WEEKLY_BIBLE/TCN-ALL-BOOK.txt under the
 * app's files directory, where each value holds one book's fields. Every lookup re-reads and
 * re-parses the file. It returns the first matching entry the key iterator yields, or null when
 * the read gives no text. The week-based lookups also open each candidate's own lecture file
 * through BookProvider. checkDataFromServer starts a callback chain through ReadJsonUtil that
 * compares each local book's version with the server's, one book at a time, keeping its progress
 * in currentBookCheck and arrayAllBook.
 */
package church.project.weeklybible.dataprovider;

import android.content.Context;

import church.project.weeklybible.model.Book;
import church.project.weeklybible.utils.FileManager;
import church.project.weeklybible.utils.ReadJsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines  data manager book
 * 1. Manage all books
 * 2. find book by id
 * 3. find book by year and week
 */

public class BookManagerProvider implements ReadJsonUtil.ReadJsonUtilDelegate {
    /**
     * These are the field names inside each book entry. getString throws JSONException when any of
     * them is absent, so one incomplete entry aborts the whole lookup rather than being skipped.
     */
    private static String KEY_ID = "id";
    private static String KEY_NAME = "name";
    private static String KEY_CATEGORY_NAME = "category_name";
    private static String KEY_CATEGORY_ID = "category_id";
    private static String KEY_AUTHOR = "author";
    private static String KEY_PUBLISHER = "publisher";
    private static String KEY_PUBLISH_YEAR = "publish_year";
    private static String KEY_DESCRIPTION = "description";
    private static String KEY_VERSION = "version";

    private Context mContext;
    private UpdateBookDelegate mUpdateBookDelegate;
    /**
     * Book whose version is being compared in the update chain; its bookNumber holds its 1-based
     * position in arrayAllBook.
     */
    private Book currentBookCheck;
    /**
     * Snapshot of the local books taken by checkDataFromServer. Both callbacks read it, so neither
     * can work before that call.
     */
    ArrayList<Book> arrayAllBook;

    /**
     * Delegate notified about book updates
     */
    public interface UpdateBookDelegate {
        /**
         * Called when complete update new book
         */
        void onCompleteUpdateBook();
    }

    /**
     * This form leaves mUpdateBookDelegate unset, so it suits lookups only; the update chain calls
     * that delegate when it completes.
     */
    public BookManagerProvider(Context context) {
        this.mContext = context;
    }

    public BookManagerProvider(Context context, UpdateBookDelegate delegate) {
        this.mContext = context;
        this.mUpdateBookDelegate = delegate;
    }

    /**
     * Get all book from local
     *
     * @return all data have been read
     * @throws JSONException exception
     */
    public ArrayList<Book> getAllBooks() throws JSONException {
        ArrayList<Book> allBookArr = new ArrayList<>();
        String jsonFilePath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + "TCN-ALL-BOOK.txt";
        String jsonString = FileManager.getJsonDataFromStorageWithPath(jsonFilePath);
        // A null read leaves the list empty, so callers see the same result for a missing file as
        // for a file with no books.
        if (jsonString != null) {
            JSONObject jsonAllBookObj = new JSONObject(jsonString);
            Iterator<String> iterator = jsonAllBookObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject bookItemObj = jsonAllBookObj.getJSONObject(key);
                String id = bookItemObj.getString(KEY_ID);
                String name = bookItemObj.getString(KEY_NAME);
                String categoryName = bookItemObj.getString(KEY_CATEGORY_NAME);
                String categoryId = bookItemObj.getString(KEY_CATEGORY_ID);
                String author = bookItemObj.getString(KEY_AUTHOR);
                String publisher = bookItemObj.getString(KEY_PUBLISHER);
                String publishYear = bookItemObj.getString(KEY_PUBLISH_YEAR);
                String description = bookItemObj.getString(KEY_DESCRIPTION);
                String version = bookItemObj.getString(KEY_VERSION);

                Book book = new Book();
                book.setId(id);
                book.setName(name);
                book.setCategoryName(categoryName);
                book.setCategoryId(categoryId);
                book.setAuthor(author);
                book.setPublisher(publisher);
                book.setPublishYear(publishYear);
                book.setDescription(description);
                book.setVersion(version);
                // The top-level key is kept because the update chain later uses it as the sub-key
                // for reading that book's remote version.
                book.setKey(key);

                allBookArr.add(book);
            }
        }
        return allBookArr;
    }

    /**
     * Get book by id from local
     *
     * @param id the book id
     * @return the book have same id
     * @throws JSONException exception
     */
    public Book getBookById(String id) throws JSONException {
        // The path is rebuilt and the file read again on every call; nothing is cached between
        // lookups.
        String jsonFilePath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + "TCN-ALL-BOOK.txt";
        String jsonString = FileManager.getJsonDataFromStorageWithPath(jsonFilePath);
        if (jsonString != null) {
            JSONObject jsonAllBookObj = new JSONObject(jsonString);
            Iterator<String> iterator = jsonAllBookObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject bookItemObj = jsonAllBookObj.getJSONObject(key);
                String idItem = bookItemObj.getString(KEY_ID);
                // Comparing against a null id is false for every entry, so a null id returns null.
                if (idItem.equals(id)) {
                    String name = bookItemObj.getString(KEY_NAME);
                    String categoryName = bookItemObj.getString(KEY_CATEGORY_NAME);
                    String categoryId = bookItemObj.getString(KEY_CATEGORY_ID);
                    String author = bookItemObj.getString(KEY_AUTHOR);
                    String publisher = bookItemObj.getString(KEY_PUBLISHER);
                    String publishYear = bookItemObj.getString(KEY_PUBLISH_YEAR);
                    String description = bookItemObj.getString(KEY_DESCRIPTION);
                    String version = bookItemObj.getString(KEY_VERSION);

                    Book book = new Book();
                    book.setId(idItem);
                    book.setName(name);
                    book.setCategoryName(categoryName);
                    book.setCategoryId(categoryId);
                    book.setAuthor(author);
                    book.setPublisher(publisher);
                    book.setPublishYear(publishYear);
                    book.setDescription(description);
                    // Unlike getAllBooks, this result does not carry the top-level key.
                    book.setVersion(version);
                    return book;
                }
            }
        }
        return null;
    }

    /**
     * Get book by year and week lecture
     *
     * @param year       the book year
     * @param weekNumber the book week
     * @return the book have same year and week number
     * @throws JSONException exception
     */
    public Book getBookByYearAndWeek(int year, int weekNumber) throws JSONException {
        String jsonFilePath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + "TCN-ALL-BOOK.txt";
        String jsonString = FileManager.getJsonDataFromStorageWithPath(jsonFilePath);
        if (jsonString != null) {
            BookProvider bookProvider = new BookProvider(this.mContext);
            JSONObject jsonAllBookObj = new JSONObject(jsonString);
            Iterator<String> iterator = jsonAllBookObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject bookItemObj = jsonAllBookObj.getJSONObject(key);
                String idItem = bookItemObj.getString(KEY_ID);
                // The year matches as a substring of the id, so 2017 matches any id containing
                // "2017". Only then is the book's own lecture file opened to check for a lecture
                // whose content_id equals weekNumber, so the cheap test guards the file read.
                if (idItem.contains(year + "") && bookProvider.checkLectureIsExistedInBook(idItem, weekNumber)) {
                    String name = bookItemObj.getString(KEY_NAME);
                    String categoryName = bookItemObj.getString(KEY_CATEGORY_NAME);
                    String categoryId = bookItemObj.getString(KEY_CATEGORY_ID);
                    String author = bookItemObj.getString(KEY_AUTHOR);
                    String publisher = bookItemObj.getString(KEY_PUBLISHER);
                    String publishYear = bookItemObj.getString(KEY_PUBLISH_YEAR);
                    String description = bookItemObj.getString(KEY_DESCRIPTION);
                    String version = bookItemObj.getString(KEY_VERSION);

                    Book book = new Book();
                    book.setId(idItem);
                    book.setName(name);
                    book.setCategoryName(categoryName);
                    book.setCategoryId(categoryId);
                    book.setAuthor(author);
                    book.setPublisher(publisher);
                    book.setPublishYear(publishYear);
                    book.setDescription(description);
                    book.setVersion(version);
                    return book;
                }
            }
        }
        return null;
    }

    /**
     * Get book by year and book number
     *
     * @param year     the book year
     * @param bookCode the book code
     * @return the book have same year and book code
     * @throws JSONException exception
     */
    public Book getBookByYearAndNumber(int year, String bookCode) throws JSONException {
        String jsonFilePath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + "TCN-ALL-BOOK.txt";
        String jsonString = FileManager.getJsonDataFromStorageWithPath(jsonFilePath);
        if (jsonString != null) {
            JSONObject jsonAllBookObj = new JSONObject(jsonString);
            Iterator<String> iterator = jsonAllBookObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject bookItemObj = jsonAllBookObj.getJSONObject(key);
                String idItem = bookItemObj.getString(KEY_ID);
                // Both tests are substring tests. An empty bookCode matches any id containing the
                // year, and a null bookCode makes contains throw NullPointerException.
                if (idItem.contains(year + "") && idItem.contains(bookCode)) {
                    String name = bookItemObj.getString(KEY_NAME);
                    String categoryName = bookItemObj.getString(KEY_CATEGORY_NAME);
                    String categoryId = bookItemObj.getString(KEY_CATEGORY_ID);
                    String author = bookItemObj.getString(KEY_AUTHOR);
                    String publisher = bookItemObj.getString(KEY_PUBLISHER);
                    String publishYear = bookItemObj.getString(KEY_PUBLISH_YEAR);
                    String description = bookItemObj.getString(KEY_DESCRIPTION);
                    String version = bookItemObj.getString(KEY_VERSION);

                    Book book = new Book();
                    book.setId(idItem);
                    book.setName(name);
                    book.setCategoryName(categoryName);
                    book.setCategoryId(categoryId);
                    book.setAuthor(author);
                    book.setPublisher(publisher);
                    book.setPublishYear(publishYear);
                    book.setDescription(description);
                    book.setVersion(version);
                    return book;
                }
            }
        }
        return null;
    }

    /**
     * Get book id by year and week
     *
     * @param year       the book year
     * @param weekNumber the book week
     * @return the id of the book having same year and week number
     * @throws JSONException exception
     */
    public String getBookIdByYearAndWeek(int year, int weekNumber) throws JSONException {
        String jsonFilePath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + "TCN-ALL-BOOK.txt";
        String jsonString = FileManager.getJsonDataFromStorageWithPath(jsonFilePath);
        if (jsonString != null) {
            BookProvider bookProvider = new BookProvider(this.mContext);
            JSONObject jsonAllBookObj = new JSONObject(jsonString);
            Iterator<String> iterator = jsonAllBookObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject bookItemObj = jsonAllBookObj.getJSONObject(key);
                String idItem = bookItemObj.getString(KEY_ID);
                // This is the same test as in getBookByYearAndWeek, but only the id is returned.
                // None of the other fields are read, so a missing one does not throw here.
                if (idItem.contains(year + "") && bookProvider.checkLectureIsExistedInBook(idItem, weekNumber)) {
                    return idItem;
                }
            }
        }
        return null;
    }

    /**
     * check and update new book to local
     *
     * @throws JSONException exception
     */
    public void checkDataFromServer() throws JSONException {
        // The local list must be loaded before the request, because the count callback indexes
        // into it.
        this.arrayAllBook = getAllBooks();
        // ReadJsonUtil calls back returnJSONItemNumberFromURL with the number of items in the
        // remote object.
        new ReadJsonUtil(this.mContext, ReadJsonUtil.ReadJsonSType.COUNT_ITEM, this)
                .countItemInObjectFromServer("http://library.example/thu-vien/TCN?format=json");
    }

    @Override
    public void returnJSONValueFromURL(String value) throws JSONException {
        // Runs once per book in the chain, receiving the remote version of currentBookCheck.
        String versionLocal = this.currentBookCheck.getVersion();
        // When the versions differ, no further request is made and onCompleteUpdateBook is not
        // called, so the chain ends at that book.
        if (versionLocal.equals(value)) {
            // A bookNumber equal to the list size means the last book has matched; with 3 books,
            // the chain finishes after the book numbered 3.
            if (this.currentBookCheck.getBookNumber() == this.arrayAllBook.size()) {
                mUpdateBookDelegate.onCompleteUpdateBook();
            } else {
                // The 1-based number of the current book equals the 0-based index of the next one,
                // so book 1 at index 0 is followed by index 1, numbered 2.
                int index = this.currentBookCheck.getBookNumber();
                this.currentBookCheck = this.arrayAllBook.get(index);
                this.currentBookCheck.setBookNumber(index + 1);
                ReadJsonUtil readJsonUtil = new ReadJsonUtil(this.mContext, ReadJsonUtil.ReadJsonSType.SUB_KEY, this);
                // Requests the next book's version. The answer comes back into this method, which
                // repeats until the last book matches.
                readJsonUtil.readStringFromUrlWithSubKey("http://library.example/thu-vien/TCN?format=json", this.currentBookCheck.getKey(), KEY_VERSION);
            }
        }
    }

    @Override
    public void returnJSONItemNumberFromURL(int countItem) throws JSONException {
        // Versions are checked only when the server has no more entries than the local list; a
        // larger remote count starts nothing.
        if (countItem <= this.arrayAllBook.size()) {
            this.currentBookCheck = this.arrayAllBook.get(0);
            // Numbering starts at 1 so that returnJSONValueFromURL can compare it directly with
            // the list size.
            this.currentBookCheck.setBookNumber(1);
            ReadJsonUtil readJsonUtil = new ReadJsonUtil(this.mContext, ReadJsonUtil.ReadJsonSType.SUB_KEY, this);
            readJsonUtil.readStringFromUrlWithSubKey("http://library.example/thu-vien/TCN?format=json", this.currentBookCheck.getKey(), KEY_VERSION);
        }
    }
}
