/*
 * Static helpers with no shared state, each used on its own. They cover service and app checks,
 * fragment swaps, network status, mail, sharing and store intents, an error dialog, and the time
 * maths behind an audio seek bar. Methods that start an activity need a context that can start
 * one. Fragment swaps need a FragmentActivity whose layout has content_frame.
 */
package church.project.weeklybible.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import church.project.weeklybible.R;

import java.io.File;
import java.text.Normalizer;
import java.util.Locale;

/**
 * Helpers shared by the screens: fragments, services, connection, mail, sharing and the media
 * time maths.
 */
public class Utilities {

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the full class name against every service the system reports as running;
        // Integer.MAX_VALUE asks for all of them.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the fragment in the activity's content frame and adds it to the back stack, so Back
     * returns to the page before it.
     */
    public static void replaceFragment(Fragment fragment, Context context) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static void sendEmail(Context context, String address, String subject) {
        // A mailto URI limits ACTION_SENDTO to mail apps, and the chooser lets the user pick one.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(intent, "Gửi góp ý"));
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as no connection.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Turns a progress of 0 to 100 into a position in milliseconds of a track of totalDuration.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        // The value is widened to long before multiplying, so a long track cannot overflow int.
        // Example: progress 25 of 200000 ms gives 50000 ms.
        return (int) ((long) progress * totalDuration / 100);
    }

    /**
     * Formats milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Example: 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, formatted as
        // 1:02:05; 65000 ms gives 01:05.
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // A zero or negative total returns 0 instead of dividing by zero. Otherwise, for example,
        // 30000 of 120000 ms gives 25.
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Removes Vietnamese accents, e.g. "Đức Chúa Trời" gives "Duc Chua Troi".
     */
    public static String deAccent(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        // NFD splits each accented letter into a base letter plus combining marks, which the regex
        // removes. đ and Đ are separate letters rather than marked ones, so they are replaced by
        // hand.
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('đ', 'd').replace('Đ', 'D');
    }

    public static boolean deleteFile(String path) {
        // Returns false when nothing was deleted, for example when the file is missing.
        return new File(path).delete();
    }

    public static void showErrorInternetConnectionDialog(Context context) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Lỗi kết nối")
                .setMessage("Không có kết nối internet, vui lòng kiểm tra lại kết nối.")
                .setPositiveButton("OK", null)
                .show();
    }

    public static void shareMyApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The shared text carries a store link built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "Mời bạn cùng học Trường Chúa Nhật mỗi tuần: "
                + "market://details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Chia sẻ"));
    }

    /**
     * Opens the app's page in the store app.
     */
    public static void openAppRating(Context context, String packageName) {
        // If no app can open market: links, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
