package church.project.weeklybible;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import church.project.weeklybible.app.NavigateActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LibraryServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (the host's part, not a test): launches NavigateActivity under Robolectric the way the
 * launcher does, with the library-server stand-in of stubs/ running, lets the downloads finish and
 * prints what the screen shows. -Dtap="text|text|..." then taps those texts one after another as a
 * user would (a button, a list row, a drawer entry, a link; "BACK" presses Back, which closes
 * the top dialog first), printing the
 * screen after each, with the activities that the app asked to open.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server serves the files under the stubs "data" folder.
        LibraryServer server = new LibraryServer(new File(System.getProperty("stubs.dir"), "data"));
        // This comes before the activity is built, so the downloads that setup() starts already go
        // through the server.
        server.useAsHttpProxy();
        Context context = RuntimeEnvironment.getApplication();
        // This is the same intent the launcher sends, so the app starts the way it would on a
        // device.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start and resume, and lays out the views, which draw() in settle
        // needs.
        AppCompatActivity activity = Robolectric.buildActivity(NavigateActivity.class, launch).setup().get();
        settle(activity);
        print(activity, "START");
        // split takes a regular expression, so the bar is escaped. An unset property gives one
        // empty string, which the check below skips.
        for (String text : System.getProperty("tap", "").split("\\|")) {
            if (!text.isEmpty()) {
                tap(activity, text.trim());
                settle(activity);
                print(activity, "TAP \"" + text.trim() + "\"");
            }
        }
        server.stop();
    }

    /** Runs the main looper until nothing has come to it for a while (downloads run on threads). */
    private static void settle(AppCompatActivity activity) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long start = quietSince;
        // The loop ends after 1.5 s without main-looper work, or after 60 s in all, so a stream of
        // posts can never keep it running.
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() - start < 60000) {
            // Download threads post their results later. Any work found restarts the quiet period.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            // The sleep gives those threads time to post.
            Thread.sleep(50);
        }
        // Lets animations such as the pager's page change run to their end, then draws a frame,
        // where scrolling views take their new place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor's laid-out size. A width or height of 0 would make
        // createBitmap throw.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // This runs what the drawing posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(AppCompatActivity activity, String step) {
        System.out.println("\n===== " + step + " =====");
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        List<String> drawer = new ArrayList<>();
        // There is no rect here, so every drawer text is listed, even while the drawer is closed.
        collectTexts(activity.findViewById(R.id.RecyclerView), null, drawer);
        System.out.println("Drawer: " + drawer);
        List<String> screen = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.content_frame), new Rect(), screen);
        System.out.println("Screen:");
        for (String text : screen) {
            System.out.println("  " + text);
        }
        // The shadow keeps every dialog ever shown, so only those still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                List<String> texts = new ArrayList<>();
                collectTexts(dialog.getWindow().getDecorView(), new Rect(), texts);
                System.out.println("Dialog: " + texts);
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            // The reset stops the same toast from printing again after the next step.
            ShadowToast.reset();
        }
        printOpened(activity);
    }

    /** Collects the texts under view; with a rect, only those shown on the screen (the drawer is closed). */
    private static void collectTexts(View view, Rect onScreen, List<String> texts) {
        // findViewById gives null for an id missing from the layout. The rect is only an output
        // buffer, reused for every view.
        if (view == null || (onScreen != null && (!view.isShown() || !view.getGlobalVisibleRect(onScreen)))) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Continuation lines are indented past the two-space prefix that print adds.
            texts.add(((TextView) view).getText().toString().trim().replace("\n", "\n    "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), onScreen, texts);
            }
        }
    }

    private static void tap(AppCompatActivity activity, String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        if (text.equals("BACK")) {
            // The newest dialog is last in the list, so searching from the end cancels the top one
            // first.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing()) {
                    // cancel() behaves as Back does on a dialog and runs its cancel listener.
                    dialogs.get(i).cancel();
                    return;
                }
            }
            activity.onBackPressed();
            return;
        }
        // The search order is showing dialogs (topmost first), then the content, then the drawer.
        // The first match wins.
        List<View> roots = new ArrayList<>();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        roots.add(activity.findViewById(R.id.content_frame));
        roots.add(activity.findViewById(R.id.RecyclerView));
        for (View root : roots) {
            if (tapIn(root, text)) {
                return;
            }
        }
        System.out.println("Nothing to tap: " + text);
    }

    private static boolean tapIn(View view, String text) {
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown instanceof Spanned) {
                Spanned spanned = (Spanned) shown;
                // Links are tried first, because a link's text is often only part of its
                // TextView's text.
                for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    String linkText = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
                    if (linkText.equals(text)) {
                        link.onClick(view);
                        return true;
                    }
                }
            }
            // If nothing can be clicked, the search goes on through children and later roots.
            if (shown.toString().trim().equals(text) && click(view, text)) {
                return true;
            }
        }
        // This matches icon-only controls by their content description.
        if (text.contentEquals(String.valueOf(view.getContentDescription())) && click(view, text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicks the view, or the list row or clickable parent that holds it; false when a user could
     * press none of them. A disabled control is reported and not clicked.
     */
    private static boolean click(View view, String text) {
        View child = view;
        // The walk goes up to the first clickable ancestor. List rows are usually not clickable
        // themselves, so their item click goes through the list.
        while (!child.isClickable()) {
            // Reaching the root, whose parent is not a View, means nothing here can be pressed.
            if (!(child.getParent() instanceof View)) {
                return false;
            }
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return true;
            }
            child = parent;
        }
        if (child.isEnabled()) {
            child.performClick();
        } else {
            System.out.println("Not enabled: " + text);
        }
        // A disabled match still returns true, so the search stops at it instead of clicking some
        // other view.
        return true;
    }

    /** Prints each activity that the app asked to open, such as another app for e-mail or sharing. */
    private static void printOpened(AppCompatActivity activity) {
        // Each call takes one intent off the queue, so each started activity is printed once.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // A chooser wraps the real intent in EXTRA_INTENT.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("Opens: " + intent.getAction() + " " + intent.getData() + (inner == null ? ""
                    : " with " + inner.getAction() + " " + inner.getData() + ", subject: "
                    + inner.getStringExtra(Intent.EXTRA_SUBJECT) + ", text: " + inner.getStringExtra(Intent.EXTRA_TEXT)));
        }
    }
}
