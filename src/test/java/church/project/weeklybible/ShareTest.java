/*
 * Robolectric tests of the share popup shown when the app starts. Setup writes this week's lecture
 * so the start page has content. One test ticks the popup's checkbox and confirms; the share
 * chooser must start, and a later launch must not show the popup again. The other starts with no
 * network and expects a connection error dialog in its place.
 */
package church.project.weeklybible;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import church.project.weeklybible.app.NavigateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static church.project.weeklybible.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share popup at start. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void thisWeeksLecture() throws Exception {
        int[] yearAndWeek = currentYearAndWeek();
        writeBook(yearAndWeek[0] + "-1", lecture(yearAndWeek[1], yearAndWeek[0] + "-1", true));
    }

    @Test
    public void sharePopupAtStartSharesAndStaysAwayOnceTicked() {
        NavigateActivity activity = start().get();
        // The popup is expected to be up right after start, and it is the latest dialog.
        assertTrue(container(activity).checkIsShowSharePopup());
        android.app.AlertDialog popup = (android.app.AlertDialog) ShadowDialog.getLatestDialog();

        // Ticking the checkbox is expected to stop the popup from showing on later starts.
        popup.findViewById(R.id.cbShowShareDialog).performClick();
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The chooser carries the SEND intent in its EXTRA_INTENT extra, and the shared text must
        // contain the app's package name.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("church.project.weeklybible"));

        // A second launch in the same test reads the saved tick.
        assertFalse(container(start().get()).checkIsShowSharePopup());
    }

    @Test
    public void offlineStartShowsConnectionErrorInstead() {
        // Taking away the active network before start makes the start show the error dialog
        // instead of the share popup.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NavigateActivity activity = start().get();

        assertFalse(container(activity).checkIsShowSharePopup());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Lỗi kết nối", ((TextView) error.findViewById(R.id.alertTitle)).getText().toString());
    }
}
