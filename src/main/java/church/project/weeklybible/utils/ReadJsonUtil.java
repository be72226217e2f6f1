/*
 * Fetches a URL's body off the main thread and hands one value from it to a delegate. Each read
 * method starts a GetJSONObjectFromServerAsyncTask. Its doInBackground downloads the text with
 * getJSONFromString, and its onPostExecute passes the text to readValueFromJSONObject. The mode
 * given to the constructor, not the method called, decides how the text is read: count the
 * top-level keys, take the string under the parent key, or take the string under the sub key
 * inside the parent object.
 */
package church.project.weeklybible.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadJsonUtil {
    private Context mContext;
    private ReadJsonUtilDelegate mReadJsonUtilDelegate;
    /**
     * Fixed at construction. SUB_KEY reads mSubKey, which only readStringFromUrlWithSubKey sets.
     */
    private ReadJsonSType readJsonSType;
    private String mParentKey;
    private String mSubKey;
    private String mUrl;

    public ReadJsonUtil(Context mContext,
                        ReadJsonSType readJsonSType,
                        ReadJsonUtilDelegate readJsonUtilDelegate) {
        this.mContext = mContext;
        this.readJsonSType = readJsonSType;
        this.mReadJsonUtilDelegate = readJsonUtilDelegate;
    }

    public void readStringFromUrlWithKey(String urlString, String parentKey) {
        // Stored in a field rather than passed to the task. A second call made before the first
        // response arrives therefore changes the key that the first response is read with.
        this.mParentKey = parentKey;
        new GetJSONObjectFromServerAsyncTask(urlString).execute();
    }

    public void readStringFromUrlWithSubKey(String urlString, String parentKey, String subKey) {
        this.mParentKey = parentKey;
        this.mSubKey = subKey;
        new GetJSONObjectFromServerAsyncTask(urlString).execute();
    }

    /**
     * Sets no key, so it suits only an instance built with COUNT_ITEM.
     */
    public void countItemInObjectFromServer(String urlString) {
        new GetJSONObjectFromServerAsyncTask(urlString).execute();
    }

    public enum ReadJsonSType {
        SINGLE_KEY,
        SUB_KEY,
        COUNT_ITEM
    }

    public interface ReadJsonUtilDelegate {
        void returnJSONValueFromURL(String value) throws JSONException;

        void returnJSONItemNumberFromURL(int jsonItemNumber) throws JSONException;
    }

    /**
     * Class AsyncTask lấy dữ liệu JSON từ server
     */
    public class GetJSONObjectFromServerAsyncTask extends AsyncTask<Void, Void, String> {
        private String mUrl;

        public GetJSONObjectFromServerAsyncTask(String url) {
            this.mUrl = url;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return getJSONFromString(this.mUrl);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Runs on the main thread, so the delegate callbacks can update views.
            readValueFromJSONObject(json);
        }
    }

    /**
     * Hàm đọc một giá trị từ đối tượng json (theo key, sub_key)
     *
     * @param json String
     */
    private void readValueFromJSONObject(String json) {
        try {
            // A null body, from a status other than 200 or 201, stops here without calling the
            // delegate.
            if (json != null) {
                JSONObject jsonObject = new JSONObject(json);
                if (readJsonSType == ReadJsonSType.COUNT_ITEM) {
                    // Counts top-level keys only: {"a":1,"b":{"c":2}} gives 2, because nested keys
                    // are not visited.
                    Iterator<String> iterator = jsonObject.keys();
                    int countItem = 0;
                    while (iterator.hasNext()) {
                        iterator.next();
                        ++countItem;
                    }
                    mReadJsonUtilDelegate.returnJSONItemNumberFromURL(countItem);
                } else {
                    String valueByKey = null;
                    switch (readJsonSType) {
                        case SINGLE_KEY:
                            valueByKey = jsonObject.getString(mParentKey);
                            break;
                        case SUB_KEY:
                            // For {"p":{"s":"x"}} with parent key "p" and sub key "s", this yields
                            // "x". A missing key throws JSONException, which is caught below, so
                            // the delegate is not called.
                            JSONObject parentObj = jsonObject.getJSONObject(mParentKey);
                            valueByKey = parentObj.getString(mSubKey);
                            break;
                        default:
                            break;
                    }
                    mReadJsonUtilDelegate.returnJSONValueFromURL(valueByKey);
                }

            }

        } catch (JSONException e) {
            // Parse failures and JSONException thrown by the delegate's callbacks both end here
            // and are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Get String from Server URL
     */
    private static String getJSONFromString(String urlString) {
        String response;
        HttpURLConnection urlConnection = null;
        try {
            // kết nối tới url
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            // get response
            int status = urlConnection.getResponseCode();
            switch (status) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Each line gets its newline back; JSON parsing ignores this trailing
                        // whitespace.
                        sb.append(line + "\n");
                    }
                    br.close();

                    response = sb.toString();
                    return response;
                default:
                    // Any status other than 200 or 201 gives null, which readValueFromJSONObject
                    // treats as no result.
                    return null;
            }
        } catch (Exception e) {
            response = e.toString();
        } finally {
            if (urlConnection != null) {
                try {
                    // Runs in finally after either return to release the connection. Errors from
                    // disconnect are ignored.
                    urlConnection.disconnect();
                } catch (Exception ex) {
                }
            }
        }
        return response;
    }
}
