package church.project.weeklybible.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers; a folder given with a context is relative to the app's files folder.
 */
public class FileManager {

    /**
     * Returns the file's text, or null when the file is absent or cannot be read.
     */
    public static String getJsonDataFromStorageWithPath(String path) {
        // An absent path and a folder both give null, the same result as a read error.
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream input = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Reads in 8 KB chunks and decodes once at the end, so a UTF-8 character split across
            // two chunks stays whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            input.close();
            return output.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean checkFileInInternalStorage(Context context, String folder, String fileName) {
        // isFile, so a folder with this name counts as absent.
        return new File(new File(context.getFilesDir(), folder), fileName).isFile();
    }

    public static boolean checkFolderInInternalStorage(Context context, String folder) {
        return new File(context.getFilesDir(), folder).isDirectory();
    }

    /**
     * Returns true when the folder exists, creating it first if needed.
     */
    public static boolean checkAndCreateFolderInInternalStorage(Context context, String folder) {
        File directory = new File(context.getFilesDir(), folder);
        // mkdirs also creates missing parents. The result is false when the path is a file or
        // cannot be created.
        return directory.isDirectory() || directory.mkdirs();
    }

    public static boolean checkFileExisted(String folderPath, String fileName) {
        return new File(folderPath, fileName).isFile();
    }

    /**
     * Returns the name of the first file in the folder whose name contains subString, or null.
     */
    public static String getFileNameInFolderWithSubstring(String folderPath, String subString) {
        // list returns null when the path is not a folder or cannot be read. Its order is
        // unspecified, so "first" means first in that order.
        String[] fileNames = new File(folderPath).list();
        if (fileNames != null) {
            for (String fileName : fileNames) {
                // Case-sensitive match anywhere in the name.
                if (fileName.contains(subString)) {
                    return fileName;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when the folder is absent.
     */
    public static int countAllFileNameInFolderInternalContainsSubString(Context context, String folder, String subString) {
        int count = 0;
        String[] fileNames = new File(context.getFilesDir(), folder).list();
        if (fileNames != null) {
            for (String fileName : fileNames) {
                if (fileName.contains(subString)) {
                    count++;
                }
            }
        }
        return count;
    }
}
