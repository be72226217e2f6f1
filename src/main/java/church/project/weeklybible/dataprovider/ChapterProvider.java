/*
 * Loads the verses of one chapter, a verse range, or two whole chapters from JSON files stored
 * under the app's files directory, and returns them as a ChapterObj. Each file is a JSON array in
 * which element n-1 holds verse n, with "id", "title" and "content" strings. The passage and
 * single-chapter readers set each verse's order from its position in the array and the chapter
 * order from the number after the last dash of the id. The two-chapter reader calls the
 * single-chapter reader twice and joins the results.
 */
package church.project.weeklybible.dataprovider;

import android.content.Context;

import church.project.weeklybible.model.ChapterObj;
import church.project.weeklybible.model.VerseObj;
import church.project.weeklybible.utils.FileManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterProvider {

    /**
     * Used only for getFilesDir(), which locates the chapter files.
     */
    Context mContext;
    private static String KEY_ID = "id";
    private static String KEY_TITLE = "title";
    private static String KEY_CONTENT = "content";

    public ChapterProvider(Context context){
        mContext = context;
    }

    /**
     * Collects verses fromVerseFirst..toVerseFirst, then optionally
     * fromVerseSecond..toVerseSecond, into one ChapterObj. It returns null when no JSON text is
     * read for the file.
     */
    public ChapterObj getPassageFromChapter(String shortName, String bookIdOrder,
                                            int fromVerseFirst, int toVerseFirst,
                                            int fromVerseSecond, int toVerseSecond,
                                            boolean isMidlePassageEmpty) throws JSONException {
        ChapterObj chapterObj = null;
        // The path is <filesDir>/WEEKLY_BIBLE/<shortName>/<bookIdOrder>.txt, so bookIdOrder must
        // match the file's base name.
        String filePath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator
                + shortName + File.separator + bookIdOrder + ".txt";
        String jsonString = FileManager.getJsonDataFromStorageWithPath(filePath);
        if(jsonString != null){
            chapterObj = new ChapterObj();
            ArrayList<VerseObj> list = new ArrayList<VerseObj>();
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject jsonObject = new JSONObject();
            // Verse n sits at array index n-1, so the range 3..5 reads indices 2, 3 and 4.
            for(int i = fromVerseFirst - 1; i < toVerseFirst; i++){
                int order = i + 1;
                if(order >= fromVerseFirst && order <= toVerseFirst){
                    if(isMidlePassageEmpty){
                        // With the flag set, only the two boundary verses are kept. For example,
                        // 3..7 yields verses 3 and 7, and 4..4 yields verse 4 once.
                        if(order <= fromVerseFirst || order >= toVerseFirst){
                            // Indices past the end of the array are skipped, so a range running
                            // beyond the chapter is cut short without throwing.
                            if(i < jsonArray.length()){
                                jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString(KEY_ID);
                                String title = jsonObject.getString(KEY_TITLE);
                                String content = jsonObject.getString(KEY_CONTENT);
                                VerseObj verseObj = new VerseObj();
                                verseObj.setId(id);
                                verseObj.setTitle(title);
                                verseObj.setContent(content);
                                // The order is the 1-based position in the file, not a value
                                // parsed from the verse id.
                                verseObj.setOrder(order);
                                list.add(verseObj);
                            }
                        }
                    }else{
                        if(i < jsonArray.length()){
                            jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString(KEY_ID);
                            String title = jsonObject.getString(KEY_TITLE);
                            String content = jsonObject.getString(KEY_CONTENT);
                            VerseObj verseObj = new VerseObj();
                            verseObj.setId(id);
                            verseObj.setTitle(title);
                            verseObj.setContent(content);
                            verseObj.setOrder(order);
                            list.add(verseObj);
                        }
                    }

                }
            }
            // A zero in either bound disables the second range. Its verses are appended after the
            // first range, and overlapping ranges add the same verse twice.
            if(fromVerseSecond != 0 && toVerseSecond != 0){
                for(int i = fromVerseSecond - 1; i < toVerseSecond; i++){
                    int order = i + 1;
                    if(order >= fromVerseSecond && order <= toVerseSecond){
                        // As in the first range, verses past the end of the chapter are dropped.
                        if(i < jsonArray.length()){
                            jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString(KEY_ID);
                            String title = jsonObject.getString(KEY_TITLE);
                            String content = jsonObject.getString(KEY_CONTENT);
                            VerseObj verseObj = new VerseObj();
                            verseObj.setId(id);
                            verseObj.setTitle(title);
                            verseObj.setContent(content);
                            verseObj.setOrder(order);
                            list.add(verseObj);
                        }
                    }
                }
            }

            // The chapter number is the part of "<book>-<chapter>" after the dash.
            chapterObj.setOrder(Integer.parseInt(bookIdOrder.substring(bookIdOrder.lastIndexOf("-") + 1)));
            chapterObj.setVerses(list);
        }
        return chapterObj;
    }

    /**
     * Get All verse in a chapter
     */
    public ChapterObj getAllVerseInSingleChapter(String shortName, String chapterId) throws JSONException {
        ChapterObj chapterObj = null;
        String filePath = mContext.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator
                + shortName + File.separator + chapterId + ".txt";
        String jsonString = FileManager.getJsonDataFromStorageWithPath(filePath);
        if(jsonString != null){
            chapterObj = new ChapterObj();
            ArrayList<VerseObj> list = new ArrayList<VerseObj>();
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject jsonObject = new JSONObject();
            // Every array element becomes a verse, in file order. A missing "id", "title" or
            // "content" key throws JSONException.
            for(int i = 0; i < jsonArray.length(); i++){
                int order = i + 1;
                jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString(KEY_ID);
                String title = jsonObject.getString(KEY_TITLE);
                String content = jsonObject.getString(KEY_CONTENT);
                VerseObj verseObj = new VerseObj();
                verseObj.setId(id);
                verseObj.setTitle(title);
                verseObj.setContent(content);
                verseObj.setOrder(order);
                list.add(verseObj);
            }
            // For example, "40-5" gives order 5. An id with no dash is parsed whole, because
            // lastIndexOf returns -1 and the substring starts at 0. A non-numeric tail throws
            // NumberFormatException.
            chapterObj.setOrder(Integer.parseInt(chapterId.substring(chapterId.lastIndexOf("-") + 1)));
            chapterObj.setVerses(list);
        }
        return chapterObj;
    }

    /**
     * Joins exactly two chapters, first then second, and skips any chapters between them. The
     * returned ChapterObj carries verses only and has no chapter order set.
     */
    public ChapterObj getVersesInMultiChapter(String shortName, String bookId,
                                              String firstChapterNumber, String secondChapterNumber) throws JSONException {
        ChapterObj chapterObj = null;
        ArrayList<VerseObj> list = new ArrayList<VerseObj>();
        // The ids take the "<bookId>-<number>" shape that the single-chapter reader splits at the
        // dash.
        String firstChapterId = bookId + "-" + firstChapterNumber;
        String secondChapterId = bookId + "-" + secondChapterNumber;
        ChapterObj firstChapter = getAllVerseInSingleChapter(shortName, firstChapterId);
        // A missing chapter file gives null, like the other lookups; an empty chapter throws
        // IndexOutOfBoundsException at get(0). The size check further down therefore never sees
        // an empty list.
        if (firstChapter == null) {
            return null;
        }
        ArrayList<VerseObj> listA = firstChapter.getVerses();
        // Marks where a chapter starts with an HTML heading. For chapter "3" whose first verse id
        // is "1", the id becomes "<b>3</b><br>1".
        listA.get(0).setId("<b>" + firstChapterNumber + "</b>" + "<br>" + listA.get(0).getId());
        ChapterObj secondChapter = getAllVerseInSingleChapter(shortName, secondChapterId);
        if (secondChapter == null) {
            return null;
        }
        ArrayList<VerseObj> listB = secondChapter.getVerses();
        listB.get(0).setId("<b>" + secondChapterNumber + "</b>" + "<br>" + listB.get(0).getId());
        // listA is the first chapter's own verse list, so the second chapter's verses are appended
        // to it in place.
        listA.addAll(listB);
        if(listA.size() > 0){
            chapterObj = new ChapterObj();
            chapterObj.setVerses(listA);
        }
        return chapterObj;
    }

}
