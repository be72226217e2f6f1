/*
 * Holds process-level constants: a notification id, the log tag, two remote data URLs, a media
 * extra key and the preference keys for popup flags.
 */
package church.project.weeklybible.settings;

public class SystemSetting {
    public static final int NOTIFICATION_RESUME_ID = 2;
    public static final String LOG_APP = "LOG_APP";

    /**** URL ****/
    public static final String CHECKING_DATA_VERSION_URL = "http://media.bibledata.example/Audio/mp3/bible/database/VersionDatabase.txt";
    public static final String DOWNLOAD_NEW_DATABASE_URL = "http://media.bibledata.example/Audio/mp3/bible/database/DB.txt";

    /**** Media Key ****/
    public static final String MEDIA_CALLER_TYPE = "caller_type";


    /**** SHARE PREFERENCES Keys ****/
    public static final String KEY_REFERENCE_APP_SHARE_FLAG = "KEY_REFERENCE_APP_SHARE_FLAG";
    /**
     * Like the share key above, this names an int flag. AppStartUtils skips the automatic popup
     * when the stored value is 1.
     */
    public static final String KEY_REFERENCE_APP_SUGGEST_SHOW = "KEY_REFERENCE_APP_SUGGEST_SHOW";
}
