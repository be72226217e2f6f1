/*
 * Downloads one DownloadFile with an HTTP GET on a background thread. The body is written to a
 * temporary "<final path>dl" file, which is renamed to the final path afterwards. On the UI
 * thread, onPostExecute decides the outcome only by whether the final file now exists, then calls
 * the delegate's finish or fail callback with the file's key. The message string from the
 * background step is only logged.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

import static church.project.weeklybible.settings.SystemSetting.LOG_APP;

public class DownloadSingleFileTask extends AsyncTask<Object, String, String> {

    DownloadFile mDownloadFile;
    Context mContext;
    SingleDownloadDelegate mDownloadDelegate;

    public DownloadSingleFileTask(Context context,DownloadFile downloadFile, SingleDownloadDelegate downloadDelegation) {
        this.mContext = context;
        mDownloadFile = downloadFile;
        mDownloadDelegate = downloadDelegation;
    }

    @Override
    protected String doInBackground(Object... params) {
        String message = "Download không thành công!";
        // For example, a folder ending in "/WEEKLY_BIBLE", title "sach_7" and extension ".txt"
        // give ".../WEEKLY_BIBLE/sach_7.txt".
        String mSavePathFile = mDownloadFile.getSavePathFolder() + "/" + mDownloadFile.getFileTitle() + mDownloadFile.getFileExtension();
        Log.d(LOG_APP,"SAVE PATH: " + mSavePathFile);

        try {
            Log.d(LOG_APP,"URL: " + mDownloadFile.getUrlDownload());
            URL url = new URL(mDownloadFile.getUrlDownload());
            //create the new connection
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("GET");

            // A plain GET, with no request body sent.
            connection.setDoOutput(false);


            File outputFile;
            FileOutputStream fos;

            connection.connect();
            Log.d(LOG_APP,"URL DOWNLOAD: " + mDownloadFile.getUrlDownload());
            connection.getContentLength();

            //download into a temporary file
            outputFile = new File(mSavePathFile + "dl");
            // FileOutputStream below truncates an existing temp file anyway, so old temp content
            // never mixes with the new download.
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            fos = new FileOutputStream(outputFile);
            InputStream input = connection.getInputStream();
            Log.d(LOG_APP,"URL DOWNLOAD AFTER: " + mDownloadFile.getUrlDownload());
            byte data[] = new byte[1024 * 100];
            int count = 0;
            // Copies in 100 KB chunks until read returns -1.
            while ((count = input.read(data)) != -1) {
                fos.write(data, 0, count);
            }
            //closing streams
            fos.close();
            input.close();

            //rename file
            outputFile.renameTo(new File(mSavePathFile));
            // Reached only when no exception was thrown. Any caught exception leaves the failure
            // message in place.
            message = "Bạn đã tải file: " + mDownloadFile.getFileTitle();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(LOG_APP,"MESSAGE: " + message);
        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Check Downloaded File Existed
        if (FileManager.checkFileExisted(mDownloadFile.getSavePathFolder(), mDownloadFile.getFileTitle() + mDownloadFile.getFileExtension())) {
            try {
                mDownloadDelegate.notifyFinishDownload(mDownloadFile.getDownloadKey());
            } catch (JSONException e) {
                e.printStackTrace();
                mDownloadDelegate.notifyFailDownload(mDownloadFile.getDownloadKey());
            } catch (IOException e) {
                e.printStackTrace();
                mDownloadDelegate.notifyFailDownload(mDownloadFile.getDownloadKey());
            }
        } else {
            Log.d(LOG_APP,"FILE NOT EXISTED");
            mDownloadDelegate.notifyFailDownload(mDownloadFile.getDownloadKey());
        }
    }

    /**
     * Callbacks invoked when a single file download has finished, or has failed and ends the
     * chain of downloads.
     */
    public interface SingleDownloadDelegate {
        /**
         * May throw so that errors from processing the downloaded file reach onPostExecute and
         * become a failure callback.
         */
        public void notifyFinishDownload(String downloadKey) throws JSONException, IOException;
        public void notifyFailDownload(String downloadKey);
    }
}
