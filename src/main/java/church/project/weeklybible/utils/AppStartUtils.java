/*
 * Gathers helpers used while the app starts. It copies a bundled database asset into storage when
 * it is missing, reads and writes values in the default SharedPreferences, and creates the
 * external root folder. It also shows the app-suggestion and share popups. Automatic calls pass
 * checkShowFlag true and are gated by int flags kept in preferences, where a stored 1 suppresses
 * the popup; explicit calls pass false and always go ahead. The instance field holds only the
 * share popup, so checkShowPopupShare and dismissSharePopup act on whatever the last
 * showSharePopup on the same instance created.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import church.project.weeklybible.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import static church.project.weeklybible.settings.AppSetting.DB_NAME;
import static church.project.weeklybible.settings.AppSetting.PATH_EXTERNAL;
import static church.project.weeklybible.settings.AppSetting.ROOT_FOLDER;
import static church.project.weeklybible.settings.SystemSetting.KEY_REFERENCE_APP_SHARE_FLAG;
import static church.project.weeklybible.settings.SystemSetting.KEY_REFERENCE_APP_SUGGEST_SHOW;
import static church.project.weeklybible.settings.SystemSetting.LOG_APP;

public class AppStartUtils {

    /**
     * Stays null until showSharePopup runs with a connection. Each such call replaces it with a
     * new popup.
     */
    private PopupShareApp popupShareApp;



    /**************************** Start Check Create local Data ***********************/
    public static boolean checkingAndCreateInternalDatabase(Context pContext, String savePath, String pDBName){
        // Starts true so that a database file already present counts as success. Only an
        // IOException during the copy turns it false.
        boolean createDataSuccess = true;
        if (!FileManager.checkFileInInternalStorage(pContext,savePath, pDBName)) {
            AssetManager assetManager = pContext.getAssets();
            try {
                Log.d(LOG_APP,"Create Internal Database ...");
                // The asset is opened under the same name the copy is saved as, e.g. DB.db in the
                // assets becomes savePath + "/DB.db".
                InputStream in = assetManager.open(pDBName);
                OutputStream out = new FileOutputStream(savePath + "/" + pDBName);
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int read = in.read(buffer);
                while (read > 0) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
                in.close();
                out.flush();
                out.close();
                Toast.makeText(pContext, "Đã tạo dữ liệu thành công", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                // The caller learns of a failed copy only through this false result and the
                // failure toast.
                createDataSuccess = false;
                Toast.makeText(pContext, "Lỗi không tạo được dữ liệu", Toast.LENGTH_SHORT).show();
            }
        }
        return createDataSuccess;
    }

    public static void removeOldDatabase(){
        // Builds the external path PATH_EXTERNAL + "/WEEKLY_BIBLE" + "/data/" + "DB.db" and
        // deletes that one file.
        Utilities.deleteFile(PATH_EXTERNAL + ROOT_FOLDER + "/data/" + DB_NAME);
    }

    private static void downloadNewDatabase(final Context context, final String mSavePath, final String mUrlDownload) {
            try{
                Log.d("android", "Start update...");
                URL url = new URL(mUrlDownload);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                InputStream input = url.openStream();
                // Writes to mSavePath + "dl" first and renames it only after the whole stream has
                // been copied. An exception skips the rename, so a partial download never sits
                // under the final name.
                File outputFile = new File(mSavePath + "dl");
                FileOutputStream fos = new FileOutputStream(outputFile);

                long total = 0;
                byte data[] = new byte[1024 * 100];
                int count = 0;
                int incr = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // logging the progress....
                    incr = (int) total * 100 / lengthOfFile;
                    Log.d("android", "Loading ... " + (incr)+ "%");
                    fos.write(data, 0, count);
                }
                // closing streams
                fos.close();
                input.close();
                //rename file
                outputFile.renameTo(new File(mSavePath));
                Log.d("android", "Finish update...");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
    /**************************** End Check Create local Data ***********************/

    /**************************** Start Save & Read Referent Data ***********************/
    public static String loadReferences(Context pContext) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        // Returns "1.0" when no version was ever saved. The value is trimmed, so stored whitespace
        // never reaches callers.
        String version = sharedPreferences.getString("database_version","1.0");

        return version.trim();
    }

    public static String loadStringReferences(Context pContext,String mKey,String mDefaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        String output = sharedPreferences.getString(mKey, mDefaultValue);

        // Trims the stored value or the default before returning it.
        return output.trim();
    }

    public static int loadIntReferences(Context pContext,String mKey,int mDefaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        int output = sharedPreferences.getInt(mKey, mDefaultValue);

        return output;
    }

    public static void saveStringPreferences(Context pContext,String mKey,String mValue){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        SharedPreferences.Editor edit =sharedPreferences.edit();
        edit.putString(mKey, mValue);
        // commit() writes synchronously, so a load right after this call sees the new value.
        edit.commit();
    }

    public static void saveIntPreferences(Context pContext,String mKey,int mValue){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        SharedPreferences.Editor edit =sharedPreferences.edit();
        edit.putInt(mKey, mValue);
        edit.commit();
    }

    /**************************** End Save & Read Referent Data ***********************/
    public static void CreateDataFolder(Context mContext){
        // The folder created is PATH_EXTERNAL + "/WEEKLY_BIBLE".
        File rootfolder = new File(PATH_EXTERNAL + ROOT_FOLDER);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // Debug tren thiet bi that nho phai cho phep ung dung nay dc ghi the nho sdcard
            if (!rootfolder.exists()) {
                // mkdir creates only this last level, so it relies on the external storage
                // directory already existing.
                if (!rootfolder.mkdir()) {
                    Toast.makeText(mContext, "không tạo được nơi lưu trữ nhạc", Toast.LENGTH_LONG).show();
                }
            } else {
                if (rootfolder.isDirectory()) {
                }
            }
        }else{
            // When storage is not mounted, no folder is attempted and only a long toast is shown.
            Toast.makeText(mContext, "Thẻ nhớ ngoài không tồn tại hoặc chưa sẵn sàng!" +
                    "Vui lòng kiểm tra để thực hiện chức năng tải nhạc.", Toast.LENGTH_LONG).show();
        }
    }

    /********* Start handle show Suggest App   *****************/
    public static void showAppSuggestPopup(Context mContext, boolean checkShowFlag) {
        // When checkShowFlag is false (an explicit request), this always proceeds. When it is
        // true, it proceeds unless the stored flag equals 1. A missing flag reads as 0, so the
        // first automatic call shows the popup.
        if (!checkShowFlag
                || getShowDialogFlag(mContext,KEY_REFERENCE_APP_SUGGEST_SHOW) != 1) {
            // Check Internet Connection
            if (Utilities.hasConnection(mContext)) {

                // The name, package and logo arrays are read by the same index i, so the three
                // resource arrays must list apps in the same order. The loop bound comes from the
                // package array.
                String[] arrAppSuggestName = mContext.getResources().getStringArray(R.array.app_suggest_name_array);
                String[] arrAppSuggestPackage = mContext.getResources().getStringArray(R.array.app_suggest_package_array);
                TypedArray arrAppSuggestIcon = mContext.getResources().obtainTypedArray(R.array.app_suggest_logo_array);
                ArrayList<AppSuggest> appSuggestArrayList = new ArrayList<>();

                for (int i = 0;i < arrAppSuggestPackage.length;i++){// Add List App
                    // Only apps not already installed on the device are offered.
                    if (!Utilities.checkAppInstalled(mContext, arrAppSuggestPackage[i])) {
                        AppSuggest appSuggest = new AppSuggest();
                        appSuggest.setName(arrAppSuggestName[i]);
                        appSuggest.setAppPackageName(arrAppSuggestPackage[i]);
                        appSuggest.setIcon(arrAppSuggestIcon.getDrawable(i));
                        appSuggestArrayList.add(appSuggest);
                    }
                }
                // Every drawable has been fetched by now. The TypedArray must not be used after
                // recycle.
                arrAppSuggestIcon.recycle();
                if (appSuggestArrayList.size() > 0) {

                    PopupAppListSuggestion popupAppListSuggestion = new PopupAppListSuggestion(mContext,R.layout.popup_suggestion_list_app,appSuggestArrayList);
                    // checkShowFlag is passed through so the popup knows whether it was shown
                    // automatically.
                    popupAppListSuggestion.show(checkShowFlag);
                } else {
                    // Messages about an empty list or a missing connection appear only for
                    // explicit requests, so automatic starts stay silent.
                    if (!checkShowFlag) {
                        Toast.makeText(mContext, "Hiện tại Không có ứng dụng mới", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {// Do not have Internet Connection
                if (!checkShowFlag) {
                    Utilities.showErrorInternetConnectionDialog(mContext);
                }
            }
        }
    }
    /********* End handle show Suggest App   *****************/

    /*** Show Popup Share Application ***/
    public void showSharePopup(Context context, boolean checkShowFlag) {

        // Uses the same gate as the suggestion popup. Unlike that method, the connection-error
        // dialog is shown here even for automatic calls.
        if (!checkShowFlag || getShowDialogFlag(context,KEY_REFERENCE_APP_SHARE_FLAG) != 1) {
            // Check Internet Connection
            if (Utilities.hasConnection(context)) {
                popupShareApp = new PopupShareApp(context, R.layout.popup_share_app);
                popupShareApp.show(checkShowFlag);
            } else {// Do not have Internet Connection
                Utilities.showErrorInternetConnectionDialog(context);
            }
        }
    }

    /**
     * Returns false when this instance has not created a share popup yet.
     */
    public boolean checkShowPopupShare() {
        if (popupShareApp != null) {
            return popupShareApp.isShow();
        }
        return false;
    }

    public void dismissSharePopup() {
        if (popupShareApp != null) {
            popupShareApp.dismissPopup();
        }
    }

    /**
     * Stores the int under the given key. A value of 1 stops the matching popup from showing
     * automatically.
     */
    public static void saveShowDialogFlag(Context context, final String referenceFlag, int checkShow) {
        AppStartUtils.saveIntPreferences(context,referenceFlag,checkShow);
    }

    public static int getShowDialogFlag(Context context, final String referenceFlag) {
        // Defaults to 0 when the flag was never saved, which allows the popup.
        return AppStartUtils.loadIntReferences(context,  referenceFlag, 0);
    }
}
