/*
 * Records which lectures a user has checked off by storing lecture number and year rows in a
 * "CheckingLecture" table through the static SQLITEREADER helper. The code can add a row, delete
 * the rows for a lecture and year, and test whether such a row exists. The insert and delete
 * methods open and close the database around each call.
 */
package church.project.weeklybible.dataprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import church.project.weeklybible.model.CheckingLecture;

public class CheckingLectureProvider {

    /**
     * These table-qualified names are used only in the lookup query; insert and delete use the
     * bare column names.
     */
    public static final String Checking_Lecture_Id_Col = "CheckingLecture._id";
    public static final String Lecture_Number_Col = "CheckingLecture.LectureNumber";
    public static final String Year_Col = "CheckingLecture.Year";
    public static final String Month_Col = "CheckingLecture.Month";
    public static final String Day_Col = "CheckingLecture.Day";


    /**
     * Only LectureNumber and Year are written; Month and Day are left unset. The result is true
     * for any non-null argument and does not reflect whether the insert succeeded.
     */
    public boolean insertCheckingLecture(CheckingLecture checkingLectureObj) {
        boolean isCheckingLecture = false;
        if (checkingLectureObj != null) {
            SQLITEREADER.openDatabase();
            Log.d("LOG_APP", "CHECKED LECTURE : " + checkingLectureObj.getLectureNumber());
            ContentValues checkingLectureCv = new ContentValues();
            checkingLectureCv.put("LectureNumber", checkingLectureObj.getLectureNumber());
            checkingLectureCv.put("Year", checkingLectureObj.getYear());
            SQLITEREADER.insertObject("CheckingLecture", checkingLectureCv);
            isCheckingLecture = true;
            SQLITEREADER.closeDatabase();
        }
        return isCheckingLecture;
    }

    public boolean deleteCheckingLecture(int lectureNumber, int year) {
        boolean isDeleted = false;
        // A zero or negative number or year returns false without touching the database.
        if (lectureNumber > 0 && year > 0) {
            SQLITEREADER.openDatabase();
            Log.d("LOG_APP", "CHECKED LECTURE : " + lectureNumber);
            // The values are concatenated into the clause; for example, 5 and 2020 give
            // "LectureNumber == 5 AND Year == 2020".
            String deleteWhere = "LectureNumber" + " == " + lectureNumber +
                    " AND " + "Year" + " == " + year;
            isDeleted = SQLITEREADER.deleteObjectInWhere("CheckingLecture", deleteWhere);
            SQLITEREADER.closeDatabase();
        }
        return isDeleted;
    }

    public boolean checkingLectureIsChecked(int lectureNumber, int year){
        boolean isExit = false;
        String setTableQuery = "CheckingLecture";
        String[] setColumns = new String[]{
                Checking_Lecture_Id_Col,
                Lecture_Number_Col,
                Year_Col
        };
        String inWhereQuery = Lecture_Number_Col + " == " + lectureNumber +
                " AND " + Year_Col + " == " + year;
        Cursor mCursor = SQLITEREADER.getAllObjectToCursorByQuery(setTableQuery, setColumns, inWhereQuery);
        // Any matching row counts, so duplicate inserts still read as checked.
        if (mCursor.moveToFirst()) {
            isExit = true;
        }
        // The cursor is closed before the database, so it is never read after its connection
        // closes.
        mCursor.close();
        SQLITEREADER.closeDatabase();
        return  isExit;
    }
}
