/*
 * Holds app-wide constants: the external storage root folder and its path, the database file name
 * and data folder, the default verse text size and colour, a default notification time of 7:00:00,
 * the JSON list file name, the default Bible short name and the preference keys for reader
 * settings.
 */
package church.project.weeklybible.settings;

import android.os.Environment;

public class AppSetting {

    public static final String EMAIL_ADDRESS = "app-contact@mail.example";
    public static final String ROOT_NAME = "WEEKLY_BIBLE";
    /**
     * Read once, when the class loads, from the device's external storage directory. Every path
     * built from it is fixed for the life of the process.
     */
    public static final String PATH_EXTERNAL = Environment.getExternalStorageDirectory().toString();
    /**
     * Begins with a slash so it can be joined straight onto a directory path, e.g. PATH_EXTERNAL +
     * ROOT_FOLDER.
     */
    public static final String ROOT_FOLDER = "/" + ROOT_NAME;



    public static final String DB_NAME = "DB.db";
    public static final String DATA_FOLDER = "/data";

    public static final  int DEFAULT_VERSE_TEXT_SIZE = 20;
    public static final  int DEFAULT_TEXT_COLOR = 1;

    /****** Default Notification Hour ****/
    public static final int DEFAULT_NOTIFICATION_HOUR = 7;
    public static final int DEFAULT_NOTIFICATION_MINUTE = 0;
    public static final int DEFAULT_NOTIFICATION_SECOND = 0;


    public static final String FILE_NAME_JSON_ALL_BOOK = "TCN-ALL-BOOK";
    public static final String SHORT_NAME_BIBLE_DEFAULT = "VI1934";

    /** SETTING KEYS **/
    public static final String KEY_SETTING_TEXT_SIZE = "KEY_SETTING_TEXT_SIZE";
    public static final String KEY_SETTING_TEXT_COLOR = "KEY_SETTING_TEXT_COLOR";
    public static final String KEY_SETTING_BOOK_ID = "KEY_SETTING_BOOK_ID";
    public static final String KEY_SETTING_LECTURE_NUMBER = "KEY_SETTING_LECTURE_NUMBER";
    public static final String KEY_SETTING_YEAR_NUMBER = "KEY_SETTING_YEAR_NUMBER";
    public static final String KEY_DISTANCE_LECTURE_NUMBER = "KEY_DISTANCE_LECTURE_NUMBER";
}
