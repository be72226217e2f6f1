/*
 * Robolectric tests that launch NavigateActivity the way the launcher does and check three drawer
 * paths: the start page, the feedback item and the about page. Each test gets the activity from
 * TestSupport.start() and drives it with onSelectDrawerItem. It then calls idle() where a fragment
 * change must reach content_frame before the assertions read it.
 */
package church.project.weeklybible;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.introduce.IntroduceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static church.project.weeklybible.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigateActivityTest {

    @Test
    public void startShowsWeeklyBiblePageWithDrawer() {
        NavigateActivity activity = start().get();

        assertEquals("Bài học hằng tuần", activity.getSupportActionBar().getTitle());
        // container() casts whatever sits in content_frame, so a different fragment there fails
        // with ClassCastException rather than returning null.
        assertNotNull(container(activity));
        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
        // Five drawer rows are expected; the tests below use index 2 for feedback and index 3 for
        // the about page.
        assertEquals(5, drawer.getAdapter().getItemCount());
    }

    @Test
    public void feedbackSendsMailWithDeviceModel() {
        NavigateActivity activity = start().get();
        // The started activity is read straight after the call with no idle(), so the test expects
        // the chooser to be started synchronously.
        activity.onSelectDrawerItem(2);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real mail intent in its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto: URI the scheme-specific part is the bare address.
        assertEquals("feedback@app.example", mail.getData().getSchemeSpecificPart());
        // The subject must end with the manufacturer and model joined by one space, as Robolectric
        // reports them in Build.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(Build.MANUFACTURER + " " + Build.MODEL));
        // Sending feedback must not switch pages, so the start title stays.
        assertEquals("Bài học hằng tuần", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aboutPageOpensWithUpArrowAndBackReturns() {
        NavigateActivity activity = start().get();
        activity.onSelectDrawerItem(3);
        // Runs the posted fragment transaction so content_frame holds the new page before it is
        // inspected.
        idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof IntroduceFragment);
        assertEquals("Giới thiệu", activity.getSupportActionBar().getTitle());
        // DISPLAY_HOME_AS_UP is one bit of the display options, so it is tested by masking.
        assertTrue((activity.getSupportActionBar().getDisplayOptions()
                & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Back pops the about page; after idle() the container is back and the Up bit must be
        // cleared again.
        activity.onBackPressed();
        idle();
        assertNotNull(container(activity));
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions()
                & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
    }
}
