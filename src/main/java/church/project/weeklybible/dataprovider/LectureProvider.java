/*
 * Reads weekly lesson files stored as JSON text under the app's files folder in WEEKLY_BIBLE and
 * turns them into Lecture objects. Each lookup works the same way: it builds a name fragment, asks
 * FileManager for a matching file name, reads that file's text, and parses it with org.json. Once
 * the fields are copied, the checked flag is filled in from CheckingLectureProvider. The two
 * Lecture methods differ only in the fragment used to find the file. The last method reads just
 * one field from the same kind of file.
 */
package church.project.weeklybible.dataprovider;

import android.content.Context;
import android.util.Log;

import church.project.weeklybible.model.BibleDaily;
import church.project.weeklybible.model.Lecture;
import church.project.weeklybible.utils.FileManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LectureProvider {
	/**
	 * JSON keys read from each lecture file; title and passage are read both at the top level and
	 * inside each bible_daily item.
	 */
	private static String KEY_CONTENT_ID = "content_id";
	private static String KEY_CATEGORY_ID = "category_id";
	private static String KEY_CATEGORY_NAME = "category_name";
	private static String KEY_BOOK_ID = "book_id";
	private static String KEY_BOOK_NAME = "book_name";
	private static String KEY_AUDIO_URL = "audio_url";
	private static String KEY_CHOOSE_QUESTION = "choise-question";
	private static String KEY_TITLE = "title";
	private static String KEY_PASSAGE = "passage";
	private static String KEY_VERSE = "verse";
	private static String KEY_PURPOSE = "purpose";
	private static String KEY_BIBLE_DAILY = "bible_daily";
	private static String KEY_CONTENT = "content";
	private static String KEY_QUESTION = "question";
	private static String KEY_DAY = "day";
	/**
	 * Used only through getFilesDir() to find the WEEKLY_BIBLE folder, so it must be non-null
	 * before any lookup.
	 */
	private Context mContext;
	private CheckingLectureProvider checkingLectureProvider;

	/**
	 * One CheckingLectureProvider is made per instance and reused for the checked flag of each
	 * lecture this provider builds.
	 */
	public LectureProvider(Context context) {
		this.mContext = context;
		checkingLectureProvider = new CheckingLectureProvider();
	}

	/**
	 * get lecture in year by number
	 * @param year 2015, 2016...
	 * @param lectureNumber 1, 2, 3...
	 * @return the lecture, or null if no lecture file is found
	 * @throws JSONException
	 */
	public Lecture getLectureInYearByNumber(int year, int lectureNumber)
			throws JSONException {
		// Starts as an empty Lecture so the caller gets a non-null object when the file is found,
		// even if its text cannot be read.
		Lecture lecture = new Lecture();

		// For lecture 3 of 2015 the fragment is "bai_3-2015", matched anywhere in a file name.
		String subStringFile = "bai_" + lectureNumber + "-" + year;
		Log.d("LOG_APP", "FIND FILE WITH SUB NAME: " + subStringFile);
		String fileName = FileManager.getFileNameInFolderWithSubstring(
				mContext.getFilesDir().toString() + "/WEEKLY_BIBLE",
				subStringFile);
		// No matching file name gives null, which is the only case where this method returns null.
		if (fileName == null) {
			lecture = null;
		} else {
			Log.d("LOG_APP", "FIND FILE NAME: " + fileName);
			// The folder and the returned name are joined again, so FileManager gives back only
			// the bare name.
			String jsonFilePath = mContext.getFilesDir().toString()
					+ "/WEEKLY_BIBLE" + File.separator + fileName;
			String jsonString = FileManager
					.getJsonDataFromStorageWithPath(jsonFilePath);
			// A found but unreadable file logs the path and returns the blank Lecture from above,
			// with no setter called.
			if (jsonString != null) {
				Log.d("LOG_APP", "TRUE URL: " + jsonFilePath);
				JSONObject lectureObj = new JSONObject(jsonString);

				// getString throws JSONException when a key is absent, so every key read here must
				// be present. Otherwise the exception leaves the method and no Lecture comes back.
				String content_id = lectureObj.getString(KEY_CONTENT_ID);
				String category_id = lectureObj.getString(KEY_CATEGORY_ID);
				String category_name = lectureObj.getString(KEY_CATEGORY_NAME);
				String book_id = lectureObj.getString(KEY_BOOK_ID);
				String book_name = lectureObj.getString(KEY_BOOK_NAME);
				String audio_url = lectureObj.getString(KEY_AUDIO_URL);
				String choose_question = lectureObj
						.getString(KEY_CHOOSE_QUESTION);
				String title = lectureObj.getString(KEY_TITLE);
				String passage = lectureObj.getString(KEY_PASSAGE);
				String verse = lectureObj.getString(KEY_VERSE);
				String purpose = lectureObj.getString(KEY_PURPOSE);
				// lecture has not bible daily
				String checkDailyString = lectureObj
						.getString(KEY_BIBLE_DAILY);
				ArrayList<BibleDaily> bibleDailyArr = new ArrayList<BibleDaily>();
				// An empty bible_daily string leaves the list empty. An array value's getString
				// gives its JSON text, which is non-empty, so it is then read as an array. A
				// non-empty value that is not an array makes getJSONArray throw JSONException.
				if (!checkDailyString.isEmpty() && !checkDailyString.equals("")) {
					JSONArray bible_daily_arr = lectureObj
							.getJSONArray(KEY_BIBLE_DAILY);
					// format bible daily item in array
					for (int i = 0; i < bible_daily_arr.length(); i++) {
						JSONObject bible_daily_item = bible_daily_arr
								.getJSONObject(i);
						BibleDaily bibleDaily = new BibleDaily();
						bibleDaily.setDay(bible_daily_item.getString(KEY_DAY));
						bibleDaily.setTitle(bible_daily_item
								.getString(KEY_TITLE));
						bibleDaily.setPassage(bible_daily_item
								.getString(KEY_PASSAGE));

						bibleDailyArr.add(bibleDaily);
					}
				}

				String content = lectureObj.getString(KEY_CONTENT);
				JSONArray questionJsonArr = lectureObj
						.getJSONArray(KEY_QUESTION);
				ArrayList<String> questionArr = new ArrayList<String>();
				for (int i = 0; i < questionJsonArr.length(); i++) {
					// The cast needs every question entry to be a JSON string; a number or object
					// here throws ClassCastException.
					String questionItem = (String) questionJsonArr.get(i);
					questionArr.add(questionItem);
				}

				// The year comes from the argument, not from the file, while the other fields come
				// only from the JSON.
				lecture.setYear(year);
				lecture.setContentId(content_id);
				lecture.setCategoryId(category_id);
				lecture.setCategoryName(category_name);
				lecture.setBookId(book_id);
				lecture.setBookName(book_name);
				lecture.setAudioUrl(audio_url);
				lecture.setChooseQuestion(choose_question);
				lecture.setTitle(title);
				lecture.setPassage(passage);
				lecture.setVerse(verse);
				lecture.setPurpose(purpose);
				lecture.setBibleDailyArr(bibleDailyArr);
				lecture.setContent(content);
				lecture.setQuestionArr(questionArr);

				// Checked state is looked up by lecture number and year, separately from the file
				// contents.
				lecture.setChecked(checkingLectureProvider
						.checkingLectureIsChecked(lectureNumber, year));
			} else {
				Log.d("LOG_APP", "WRONG URL: " + jsonFilePath);
			}
		}

		return lecture;
	}

	/**
	 * get lecture by book and number
	 * @param bookId 1, 2, 3...
	 * @param lectureNumber 1, 2, 3...
	 * @param year 2015, 2016...
	 * @return the lecture, or null if no lecture file is found
	 * @throws JSONException
	 */
	public Lecture getLectureByBookAndNumber(String bookId, int lectureNumber, int year)
			throws JSONException {
		Lecture lecture = new Lecture();

		// Here the substring ends in the book id and the extension, so "bai_3-5.txt" matches
		// lecture 3 of book 5 and not of book 50; the year plays no part in finding the file.
		String subStringFile = "bai_" + lectureNumber + "-" + bookId + ".txt";
		Log.d("LOG_APP", "FIND FILE WITH SUB NAME: " + subStringFile);
		String fileName = FileManager.getFileNameInFolderWithSubstring(
				mContext.getFilesDir().toString() + "/WEEKLY_BIBLE",
				subStringFile);
		if (fileName == null) {
			lecture = null;
		} else {
			Log.d("LOG_APP", "FIND FILE NAME: " + fileName);
			String jsonFilePath = mContext.getFilesDir().toString()
					+ "/WEEKLY_BIBLE" + File.separator + fileName;
			String jsonString = FileManager
					.getJsonDataFromStorageWithPath(jsonFilePath);
			if (jsonString != null) {
				Log.d("LOG_APP", "TRUE URL: " + jsonFilePath);
				JSONObject lectureObj = new JSONObject(jsonString);

				String content_id = lectureObj.getString(KEY_CONTENT_ID);
				String category_id = lectureObj.getString(KEY_CATEGORY_ID);
				String category_name = lectureObj.getString(KEY_CATEGORY_NAME);
				String book_id = lectureObj.getString(KEY_BOOK_ID);
				String book_name = lectureObj.getString(KEY_BOOK_NAME);
				String audio_url = lectureObj.getString(KEY_AUDIO_URL);
				String choose_question = lectureObj
						.getString(KEY_CHOOSE_QUESTION);
				String title = lectureObj.getString(KEY_TITLE);
				String passage = lectureObj.getString(KEY_PASSAGE);
				String verse = lectureObj.getString(KEY_VERSE);
				String purpose = lectureObj.getString(KEY_PURPOSE);
				// lecture has not bible daily
				String checkDailyString = lectureObj
						.getString(KEY_BIBLE_DAILY);
				ArrayList<BibleDaily> bibleDailyArr = new ArrayList<BibleDaily>();
				if (!checkDailyString.isEmpty() && !checkDailyString.equals("")) {
					JSONArray bible_daily_arr = lectureObj
							.getJSONArray(KEY_BIBLE_DAILY);
					// format bible daily item in array
					for (int i = 0; i < bible_daily_arr.length(); i++) {
						JSONObject bible_daily_item = bible_daily_arr
								.getJSONObject(i);
						BibleDaily bibleDaily = new BibleDaily();
						bibleDaily.setDay(bible_daily_item.getString(KEY_DAY));
						bibleDaily.setTitle(bible_daily_item
								.getString(KEY_TITLE));
						bibleDaily.setPassage(bible_daily_item
								.getString(KEY_PASSAGE));

						bibleDailyArr.add(bibleDaily);
					}
				}

				String content = lectureObj.getString(KEY_CONTENT);
				JSONArray questionJsonArr = lectureObj
						.getJSONArray(KEY_QUESTION);
				ArrayList<String> questionArr = new ArrayList<String>();
				for (int i = 0; i < questionJsonArr.length(); i++) {
					String questionItem = (String) questionJsonArr.get(i);
					questionArr.add(questionItem);
				}

				lecture.setYear(year);
				lecture.setContentId(content_id);
				lecture.setCategoryId(category_id);
				lecture.setCategoryName(category_name);
				lecture.setBookId(book_id);
				lecture.setBookName(book_name);
				lecture.setAudioUrl(audio_url);
				lecture.setChooseQuestion(choose_question);
				lecture.setTitle(title);
				lecture.setPassage(passage);
				lecture.setVerse(verse);
				lecture.setPurpose(purpose);
				lecture.setBibleDailyArr(bibleDailyArr);
				lecture.setContent(content);
				lecture.setQuestionArr(questionArr);

				// Here the year plays no part in finding the file but still decides the checked
				// flag, so the same file can show different checked states for different years.
				lecture.setChecked(checkingLectureProvider
						.checkingLectureIsChecked(lectureNumber, year));
			} else {
				Log.d("LOG_APP", "WRONG URL: " + jsonFilePath);
			}
		}

		return lecture;
	}

	/**
	 * Finds the file the same way as getLectureInYearByNumber but returns only the
	 * "choise-question" value. It returns null when no file matches or the file text cannot be
	 * read, and throws JSONException if that key is absent.
	 */
	public String getJsonStringForLecture(int year, int lectureNumber)
			throws JSONException {
		String choose_question = null;

		String subStringFile = "bai_" + lectureNumber + "-" + year;
		Log.d("LOG_APP", "FIND FILE WITH SUB NAME: " + subStringFile);
		String fileName = FileManager.getFileNameInFolderWithSubstring(
				mContext.getFilesDir().toString() + "/WEEKLY_BIBLE",
				subStringFile);
		if (fileName != null) {
			Log.d("LOG_APP", "FIND FILE NAME: " + fileName);
			String jsonFilePath = mContext.getFilesDir().toString()
					+ "/WEEKLY_BIBLE" + File.separator + fileName;
			String jsonString = FileManager
					.getJsonDataFromStorageWithPath(jsonFilePath);
			if (jsonString != null) {
				Log.d("LOG_APP", "TRUE URL: " + jsonFilePath);
				JSONObject lectureObj = new JSONObject(jsonString);
				choose_question = lectureObj
						.getString(KEY_CHOOSE_QUESTION);
			} else {
				Log.d("LOG_APP", "WRONG URL: " + jsonFilePath);
			}
		}
		
		// Stays null on either failed lookup, so callers must check before use.
		return choose_question;
	}
}
