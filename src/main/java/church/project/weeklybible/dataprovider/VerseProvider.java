/*
 * Reads verses from chapter files stored as JSON arrays of verse objects under WEEKLY_BIBLE, one
 * folder per version. A verse is found either by scanning for its id or by its 1-based place in
 * the array. In both cases its order is the 1-based position. A separate helper turns verse markup
 * into plain text by replacing regex matches, stripping HTML and passing the result through
 * Utilities.deAccent.
 */
package church.project.weeklybible.dataprovider;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;

import church.project.weeklybible.model.VerseObj;
import church.project.weeklybible.utils.FileManager;
import church.project.weeklybible.utils.Utilities;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class VerseProvider {
	private static String KEY_ID = "id";
	private static String KEY_TITLE = "title";
	private static String KEY_CONTENT = "content";

	/**
	 * The lazy .*? ends each match at the nearest [/note], so two notes in one verse match
	 * separately; without DOTALL a match does not cross a line break.
	 */
	private static String NOTE_PATTERN = "\\[note\\].*?\\[/note\\]";
	private Context mContext;

	public VerseProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * get verse by its id
	 * 
	 * @param shortName
	 *            version folder name
	 * @param bookId
	 *            book id: 1, 2, 3...
	 * @param chapterOrder
	 *            chapter order
	 * @param verseId
	 *            verse id
	 * @return the verse, or null if not found
	 * @throws JSONException
	 */
	public VerseObj getVerseById(String shortName, String bookId,
			int chapterOrder, String verseId) throws JSONException {

		VerseObj verseObj = null;

		// For shortName "abc", bookId "5" and chapterOrder 3 the file is WEEKLY_BIBLE/abc/5-3.txt.
		// A missing or unreadable file gives null.
		String jsonFilePath = mContext.getFilesDir().toString()
				+ "/WEEKLY_BIBLE" + File.separator + shortName
				+ File.separator + bookId + "-" + chapterOrder + ".txt";
		String jsonString = FileManager
				.getJsonDataFromStorageWithPath(jsonFilePath);
		if (jsonString != null) {
			JSONArray verseArr = new JSONArray(jsonString);
			JSONObject verseJson = new JSONObject();
			// Linear scan where the first verse with an equal id wins; a match at index 4 gets
			// order 5. No match returns null.
			for (int i = 0; i < verseArr.length(); i++) {
				verseJson = verseArr.getJSONObject(i);
				String iVerseId = verseJson.getString(KEY_ID);
				if (iVerseId.equals(verseId)) {
					String id = verseJson.getString(KEY_ID);
					String title = verseJson.getString(KEY_TITLE);
					String content = verseJson.getString(KEY_CONTENT);

					verseObj = new VerseObj();
					verseObj.setId(id);
					verseObj.setTitle(title);
					verseObj.setContent(content);
					verseObj.setOrder(i + 1);

					return verseObj;
				}
			}
		}
		return verseObj;
	}

	/**
	 * get verse by its number in the chapter
	 * 
	 * @param shortName
	 *            version folder name
	 * @param bookId
	 *            book id: 1, 2, 3...
	 * @param chapterOrder
	 *            chapter order
	 * @param verseNumber
	 *            verse number, starting at 1
	 * @return the verse, or null if the chapter file is missing
	 * @throws JSONException
	 */
	public VerseObj getVerseById(String shortName, String bookId,
			int chapterOrder, int verseNumber) throws JSONException {

		VerseObj verseObj = null;

		String jsonFilePath = mContext.getFilesDir().toString()
				+ "/WEEKLY_BIBLE" + File.separator + shortName
				+ File.separator + bookId + "-" + chapterOrder + ".txt";
		String jsonString = FileManager
				.getJsonDataFromStorageWithPath(jsonFilePath);
		if (jsonString != null) {
			JSONArray verseArr = new JSONArray(jsonString);
			JSONObject verseJson;
			// Verse 1 is index 0. A number below 1 or past the last verse throws JSONException
			// instead of returning null.
			verseJson = verseArr.getJSONObject(verseNumber - 1);
			if (verseJson != null) {
				String id = verseJson.getString(KEY_ID);
				String title = verseJson.getString(KEY_TITLE);
				String content = verseJson.getString(KEY_CONTENT);

				verseObj = new VerseObj();
				verseObj.setId(id);
				verseObj.setTitle(title);
				verseObj.setContent(content);
				verseObj.setOrder(verseNumber);
			}

		}
		return verseObj;
	}

	/**
	 * With NOTE_PATTERN and an empty replacement, "Lord[note]x[/note] <b>God</b>" becomes "Lord
	 * <b>God</b>". Jsoup then gives the text "Lord God" before deAccent runs.
	 */
	public String getRawTextFromVerse(String verseContent, String regex,
			String replaceNoteString) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(verseContent);
		String replaceText = verseContent;
		while (matcher.find()) {
			// Matches come from the original text, and replace swaps every copy of the matched
			// text at once. This makes a repeated identical note a no-op on later finds.
			replaceText = replaceText.replace(matcher.group(), replaceNoteString);
		}
		new SpannableString(Html.fromHtml(replaceText));
		String rawText = Jsoup.parse(replaceText).text();
		String result = Utilities.deAccent(rawText);
		return result;
	}
}
