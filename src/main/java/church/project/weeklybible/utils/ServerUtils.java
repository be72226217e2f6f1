package church.project.weeklybible.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;

public class ServerUtils {

    /*
      Hàm lấy nội dung một chuỗi từ server
     */
    public static String getStringDataFromServer(Context context, String UrlString) {
        String result = "";
        if (Utilities.hasConnection(context)) {
            try {
                URL dataUrl = new URL(UrlString);
                URLConnection connection = dataUrl.openConnection();
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                String inputLine;
                while ((inputLine = in.readLine()) != null)
                    result += inputLine;
                in.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("LOG_APP", "Database version: " + result.trim());
        }
        return result.trim();
    }

    /*
     Task download dữ liệu từ server
      */
    public static class UpdateDataTask extends AsyncTask<Void, Integer, Boolean> {
        private Context context;
        private String urlDownloadData;
        private String savePath;
        private NotifyProgressDownloadDataTaskDelegate mDelegate;

        public void setDelegate(NotifyProgressDownloadDataTaskDelegate delegate) {
            mDelegate = delegate;
        }

        /**
         * The context argument is not stored; this.context stays null.
         */
        public UpdateDataTask(Context context, String savePath, String urlDownloadData) {
            this.urlDownloadData = urlDownloadData;
            this.savePath = savePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // hiển thị progress bar
            mDelegate.showProgressbarDownloadData();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Log.d("android", "Start update...");
                URL urlData = new URL(this.urlDownloadData);
                URLConnection urlDataConnection = urlData.openConnection();

                // for correct file size
                urlDataConnection.setRequestProperty("Accept-Encoding", "identity");
                urlDataConnection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                // Must be after setRequestProperty method
                int fileLength = urlDataConnection.getContentLength();

                Log.d("android", "file size: " + fileLength);

                // download the file
                InputStream input = urlData.openStream();

                // Write downloaded data to a temporary file
                File file = new File(savePath + "dl");
                FileOutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024 * 100];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    //publishing the progress.... (only when the server gave the length)
                    if (fileLength > 0) {
                        int progress_temp = (int) (100L * total / fileLength);
                        // show progress bar
                        publishProgress(progress_temp);
                    }
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
                // rename the downloaded file to the save path
                file.renameTo(new File(savePath));
                Log.d("android", "Finish update...");
                // return true khi update success
                return true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // return false khi không download được file
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // cập nhật giá trị progress bar
            mDelegate.updateValueProgressbarDownloadData(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean isUpdateSuccess) {
            super.onPostExecute(isUpdateSuccess);
            mDelegate.hideProgressbarDownloadData();
            // The progress bar is hidden before the result is delivered, so the completion handler
            // sees a cleared UI.
            mDelegate.onDownloadDataComplete(isUpdateSuccess);

        }
    }

    public interface NotifyProgressDownloadDataTaskDelegate {

        // hiển thị progress bar khi đang thực hiện download dữ liệu
        void showProgressbarDownloadData();

        // ẩn progress bar sau khi download dữ liệu xong
        void hideProgressbarDownloadData();

        // update % download dữ liệu
        void updateValueProgressbarDownloadData(int progress);

        // Trả về kết quả download dữ liệu từ server
        void onDownloadDataComplete(boolean isDownloadSuccess) ;
    }

    /*
       Task lấy chuỗi từ server
       */
    public static class TaskGetStringDataFromServer extends AsyncTask<Void, Void, String> {
        private Context context;
        private String urlString;
        private GetStringDataFromServerDelegate mDelegate;

        public void setDelegate(GetStringDataFromServerDelegate mDelegate) {
            this.mDelegate = mDelegate;
        }

        public TaskGetStringDataFromServer(Context context, String urlString) {
            this.context = context;
            this.urlString = urlString;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = "";
            if (Utilities.hasConnection(context)) {
                try {
                    URL dataUrl = new URL(this.urlString);
                    URLConnection connection = dataUrl.openConnection();
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    String inputLine;
                    while ((inputLine = in.readLine()) != null)
                        result += inputLine;
                    in.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("LOG_APP", "Database version: " + result.trim());
            }
            return result.trim();
        }

        @Override
        protected void onPostExecute(String strResult) {
            super.onPostExecute(strResult);
            try {
                // A JSONException thrown by the delegate is only logged; setDelegate must be
                // called before execute().
                mDelegate.handleStringFromServer(strResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface GetStringDataFromServerDelegate {
        // Trả về string từ server
        void handleStringFromServer(String strResult) throws JSONException;
    }

    public interface NotifyIndicatorDownloadDataTaskDelegate {

        // hiển thị indicator khi đang thực hiện download dữ liệu
        void showIndicatorDownloadData();

        // ẩn indicator sau khi download dữ liệu xong
        void hideIndicatorDownloadData();


        // Trả về kết quả download dữ liệu từ server
        void onDownloadDataComplete(boolean isDownloadSuccess) ;
    }

    public interface NotifyIndicatorTransferLocalDataDelegate {

        // hiển thị indicator khi bắt đầu chuyển dữ liệu local
        void showIndicatorBeginTransferLocalData();

        // Thông báo khi chuyển dữ liệu local xong hoặc bị lỗi
        void onTransferLocalDataComplete() ;
        void onTransferLocalDataError() ;
    }
}
