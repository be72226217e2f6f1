package church.project.weeklybible.dataprovider;

import android.content.Context;

import church.project.weeklybible.model.BookInfo;
import church.project.weeklybible.utils.FileManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads local book files by book id
 * 1. get book lecture number by id
 * 2. check lecture number have existed in book
 */

public class BookProvider {
    private static final String DOWNLOAD_BOOK_KEY = "sach_";
    private static final String EXTENSION_JSON = ".txt";

    private Context mContext;

    public BookProvider(Context context) {
        this.mContext = context;
    }

    /**
     * get book Information by book id
     * @param idBook book id
     * @return object book information
     * @throws JSONException exception
     */
    public BookInfo getBookInfoByBookId(String idBook) throws JSONException {
        String folderPath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE";
        // Each book's lectures are in sach_<id>.txt, stored as a JSON array of objects that carry
        // content_id.
        String bookFilePath = folderPath + File.separator + DOWNLOAD_BOOK_KEY + idBook + EXTENSION_JSON;
        String jsonString = FileManager.getJsonDataFromStorageWithPath(bookFilePath);
        if (jsonString != null) {
            JSONArray lectureJsonArr = new JSONArray(jsonString);
            // This assumes the array is non-empty and that the first entry has the lowest lecture
            // number. An empty array throws JSONException.
            int startLectureNumber = lectureJsonArr.getJSONObject(0).getInt("content_id");
            BookInfo bookInfo = new BookInfo();
            bookInfo.setLectureCount(lectureJsonArr.length());
            bookInfo.setStartLectureNumber(startLectureNumber);
            return bookInfo;
        } else {
            return null;
        }
    }

    /**
     * check whether lecture number exist or not in book having book id
     * @param idBook book id
     * @param lectureNumber lecture number current week or setting date
     * @return is exist or not
     * @throws JSONException exception
     */
    public boolean checkLectureIsExistedInBook(String idBook, int lectureNumber) throws JSONException {
        String folderPath = this.mContext.getFilesDir().toString() + "/WEEKLY_BIBLE";
        String bookFilePath = folderPath + File.separator + DOWNLOAD_BOOK_KEY + idBook + EXTENSION_JSON;
        String jsonString = FileManager.getJsonDataFromStorageWithPath(bookFilePath);
        if (jsonString != null) {
            JSONArray lectureJsonArr = new JSONArray(jsonString);
            // This is a linear scan over content_id values. A missing file reports false rather
            // than throwing.
            for (int i = 0; i < lectureJsonArr.length(); i++) {
                int numberLectureItem = lectureJsonArr.getJSONObject(i).getInt("content_id");
                if (numberLectureItem == lectureNumber) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
