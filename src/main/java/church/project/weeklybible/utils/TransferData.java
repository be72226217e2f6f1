package church.project.weeklybible.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bundled translation folders from assets into internal storage under WEEKLY_BIBLE,
 * reporting progress to the delegate.
 */
public class TransferData {

    private Context mContext;
    private ServerUtils.NotifyIndicatorTransferLocalDataDelegate notifyTransferLocalDataDelegate;
    // Mảng các dịch bản cần copy
    private String[] translationArr = {"VI1934"};

    // Khởi tạo
    public TransferData(Context context,
                        ServerUtils.NotifyIndicatorTransferLocalDataDelegate notifyDelegate) {
        this.mContext = context;
        this.notifyTransferLocalDataDelegate = notifyDelegate;
    }

    // Thực thi
    public void execute() throws IOException {
        // Kiểm tra và tạo thư mục Weekly Bible nếu chưa tồn tại
        if (FileManager.checkAndCreateFolderInInternalStorage(this.mContext, "WEEKLY_BIBLE")) {
            // A translation is copied only if its folder is missing; the copy gets that name only
            // once every file is in, so a copy that stopped partway is made again on later runs.
            for (int i = 0; i < this.translationArr.length; i++) {
                // Kiểm tra nếu thư mục dịch bản tồn tại thì bỏ qua,
                // nếu không tồn tại thì thực hiện copy
                if (!FileManager.checkFolderInInternalStorage(this.mContext,
                        "WEEKLY_BIBLE" + File.separator + this.translationArr[i])) {
                    copyFromAssetToInternalFolder(this.mContext, this.translationArr[i]);
                }
            }
        }
    }

    private void copyFromAssetToInternalFolder(Context context, String folder) throws IOException {
        AssetManager assetManager = context.getAssets();

        String[] files = null;
        try {
            files = assetManager.list(folder);
        } catch (IOException e) {
            Log.e("ERROR", "Failed to get asset file list.", e);
        }

        String internalPath = context.getFilesDir().toString() + "/WEEKLY_BIBLE" + File.separator + folder;
        // Copied into "<folder>dl" first, as downloads are, and renamed when complete.
        File internalFolder = new File(internalPath + "dl");
        boolean success = true;
        if (!internalFolder.exists()) {
            success = internalFolder.mkdirs();
        }
        // files stays null if listing failed, and then files.length throws NullPointerException.
        // An empty asset folder skips the copy, and neither callback runs.
        if (success && files.length > 0) {
            InputStream in = null;
            OutputStream out = null;

            // Thông báo đang bắt đầu copy data
            this.notifyTransferLocalDataDelegate.showIndicatorBeginTransferLocalData();
            int countFile = 0;
            boolean isCopyError = false;
            // A failed file reports an error and the loop carries on; the copy is then not
            // renamed and onTransferLocalDataComplete is not called.
            for (String filename : files) {
                try {
                    in = assetManager.open(folder + "/" + filename);
                    out = new FileOutputStream(internalFolder + File.separator + filename);
                    Log.i("WEBVIEW", internalPath + File.separator + filename);
                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                    // Đếm số file đã copy xong
                    countFile++;
                    // percent is computed, e.g. 3 of 12 files gives 25, but it is never passed on.
                    int percent = countFile * 100 / files.length;

                } catch (IOException e) {
                    Log.e("ERROR", "Failed to copy asset file: " + filename, e);
                    isCopyError = true;
                    this.notifyTransferLocalDataDelegate.onTransferLocalDataError();
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }

            }
            // Thông báo khi copy kết thúc
            if (!isCopyError && internalFolder.renameTo(new File(internalPath))) {
                this.notifyTransferLocalDataDelegate.onTransferLocalDataComplete();
            }
        }
    }

    private void copyToExtenalFolder(Context context, String folder) throws IOException {
        AssetManager assetManager = context.getAssets();

        String[] files = null;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // can read, write
            try {
                files = assetManager.list(folder);
            } catch (IOException e) {
                Log.e("ERROR", "Failed to get asset file list.", e);
            }

            // files is null if the listing failed, and then this loop throws NullPointerException.
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;

                File outPath = new File(Environment.getExternalStorageDirectory()
                        + "/yourTargetFolder/" + folder);
                boolean success = true;
                if (!outPath.exists()) {
                    // mkdir creates only the last folder level, so it fails if yourTargetFolder
                    // itself is missing.
                    success = outPath.mkdir();
                }
                if (success) {
                    try {
                        in = assetManager.open(folder + "/" + filename);
                        out = new FileOutputStream(Environment.getExternalStorageDirectory()
                                + "/yourTargetFolder/" + folder + "/" + filename);
                        Log.i("WEBVIEW", Environment.getExternalStorageDirectory()
                                + "/yourTargetFolder/" + folder + "/" + filename);
                        copyFile(in, out);
                        in.close();
                        in = null;
                        out.flush();
                        out.close();
                        out = null;
                    } catch (IOException e) {
                        Log.e("ERROR", "Failed to copy asset file: " + filename, e);
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    }

                }
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // can only read
        }

    }

    /**
     * Copies until end of stream; neither stream is closed here, so callers own both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];

        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Hàm tạo data dựa trên file database có sẵn trong assets nếu không tồn tại internal storage
     * @param context
     * @param databaseFolder (Thư mục chứa db)
     * @param databaseName (Tên db)
     */
    public static boolean checkingAndCreateInternalDatabase(Context context, String databaseFolder, String databaseName) {
        boolean createDataSuccess;
        // Nếu chưa tồn tại CSDL trong internal storage thì thực hiện copy file DB từ assets vào internal storage
        if (!FileManager.checkFileInInternalStorage(context, databaseFolder, databaseName)) {
            AssetManager assetManager = context.getAssets();
            try {
                Log.d("LOG_APP", "Create Internal Database ...");
                InputStream inputStream = assetManager.open(databaseName);
                // databaseFolder is joined straight after getFilesDir() with no separator, so it
                // must start with "/".
                FileOutputStream fileOutputStream = new FileOutputStream(context.getFilesDir().toString()+databaseFolder+"/"+databaseName);
                byte[] buffer = new byte[1024];
                int lengh = inputStream.read(buffer);
                // Reading stops on 0 or -1; with a positive-size buffer, read only returns 0 at
                // end of stream, so the whole file is copied.
                while (lengh > 0) {
                    fileOutputStream.write(buffer, 0, lengh);
                    lengh = inputStream.read(buffer);
                }
                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                createDataSuccess = true;
                // The toast needs a thread with a Looper, so this method should be called from the
                // main thread.
                Toast.makeText(context, "Đã tạo dữ liệu thành công", Toast.LENGTH_SHORT).show();

            } catch (IOException e) {
                e.printStackTrace();
                createDataSuccess = false;
                Toast.makeText(context, "Lỗi không tạo được dữ liệu", Toast.LENGTH_SHORT).show();
            }
        } else {
            createDataSuccess = true;
        }
        return createDataSuccess;
    }
}
