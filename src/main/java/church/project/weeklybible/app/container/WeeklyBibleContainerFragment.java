/*
 * Hosts two pages in a ViewPager and runs the data start-up that must finish before they are
 * built. onCreate starts copying bundled data and the database. It then either starts a download,
 * or, when the book list file already exists, marks the data ready and asks the server for
 * updates. The server callbacks below set isDataReady and isDownloading, and onCreateView reads
 * those flags, so the pager and progress view come out right whichever runs first. Calls from one
 * page are passed to the other through the fields the pager adapter fills.
 */
package church.project.weeklybible.app.container;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import church.project.weeklybible.R;
import church.project.weeklybible.app.calendar.CalendarFragment;
import church.project.weeklybible.app.lecture.LectureFragment;
import church.project.weeklybible.utils.AppStartUtils;
import church.project.weeklybible.utils.DownloadData;
import church.project.weeklybible.utils.FileManager;
import church.project.weeklybible.utils.ServerUtils;
import church.project.weeklybible.utils.TransferData;
import church.project.weeklybible.utils.UpdateData;

import java.io.IOException;

import org.json.JSONException;

/**
 * The "weekly bible" page: the lecture page and the calendar, swiped between in a ViewPager. It
 * prepares the data first: the bundled Bible and database, then the books from the library server
 * on the first start, or a check for new books and versions on later starts.
 */
public class WeeklyBibleContainerFragment extends Fragment implements ServerUtils.NotifyIndicatorDownloadDataTaskDelegate,
        ServerUtils.NotifyIndicatorTransferLocalDataDelegate, UpdateData.UpdateBookDelegate {

    /**
     * Positions in the pager; getItem and getPageTitle treat any position other than PAGE_LECTURE
     * as the calendar.
     */
    private static final int PAGE_LECTURE = 0;
    private static final int PAGE_CALENDAR = 1;

    private ViewPager viewPager;
    private View progressDownload;
    /**
     * Set only when the pager adapter builds each page in getItem, and null before that.
     */
    private LectureFragment lectureFragment;
    private CalendarFragment calendarFragment;
    private AppStartUtils appStartUtils = new AppStartUtils();
    /**
     * True once the books are on the device, so the pages can be shown.
     */
    private boolean isDataReady = false;
    /**
     * Records whether the progress indicator should show, so a view created after the callback
     * still gets the right visibility.
     */
    private boolean isDownloading = false;

    public static WeeklyBibleContainerFragment newInstance() {
        Bundle args = new Bundle();
        WeeklyBibleContainerFragment fragment = new WeeklyBibleContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        try {
            // An IOException thrown here is only printed, and the steps below still run.
            new TransferData(context, this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        TransferData.checkingAndCreateInternalDatabase(context, "", "DB.db");
        // The book list file decides the path. If it is missing, this is a first start and a full
        // download runs, whose completion shows the pages. If it is present, the pages can be
        // built at once while the update check runs.
        if (!FileManager.checkFileInInternalStorage(context, "WEEKLY_BIBLE", "TCN-ALL-BOOK.txt")) {
            new DownloadData(context, this).execute();
        } else {
            isDataReady = true;
            try {
                new UpdateData(context, this, this).checkDataFromServer();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The share popup is requested each time this fragment is created; checkIsShowSharePopup
        // and dismissSharePopup let the host query and close it.
        appStartUtils.showSharePopup(context, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weekly_bible_container, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerWeeklyBible);
        progressDownload = rootView.findViewById(R.id.progressDownload);
        // Restores the indicator from the flag, since showIndicatorDownloadData may have been
        // called before this view existed.
        progressDownload.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        // Without ready data the pager gets no adapter here; onDownloadDataComplete attaches one
        // later.
        if (isDataReady) {
            viewPager.setAdapter(new WeeklyBiblePagerAdapter(getChildFragmentManager()));
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entry 0 of the navigation title array becomes the activity title each time this page
        // resumes.
        getActivity().setTitle(getResources().getStringArray(R.array.array_navigate_title)[0]);
    }

    /**
     * Shows the chosen Sunday's lecture on the lecture page.
     */
    public void onSelectedDayFromCalendar(int day, int month, int year, int weekNumber) throws JSONException {
        // Needs lectureFragment to be built already; it is set only when the pager adapter creates
        // the lecture page.
        lectureFragment.onSelectedDayFromCalendar(day, month, year, weekNumber);
        viewPager.setCurrentItem(PAGE_LECTURE);
    }

    public void onChangeCheckingLectureStatus() {
        calendarFragment.onChangeReadingLectureStatus();
    }

    public boolean checkIsShowSharePopup() {
        return appStartUtils.checkShowPopupShare();
    }

    public void dismissSharePopup() {
        appStartUtils.dismissSharePopup();
    }

    @Override
    public void showIndicatorDownloadData() {
        isDownloading = true;
        // The callback can arrive before onCreateView has run, so the view may still be null and
        // only the flag carries the state.
        if (progressDownload != null) {
            progressDownload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideIndicatorDownloadData() {
        isDownloading = false;
        if (progressDownload != null) {
            progressDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Brings the pages up after the first download, or reloads them after an update.
     */
    @Override
    public void onDownloadDataComplete(boolean isDownloadSuccess) {
        // isDownloadSuccess is only logged; the pages are shown either way.
        Log.d("LOG_APP", "DOWNLOAD DATA COMPLETE: " + isDownloadSuccess);
        hideIndicatorDownloadData();
        // Whether pages already existed must be read before isDataReady is set. Example: on a
        // first start isDataReady is false, so isPagesShown is false and the adapter is created.
        // After an update it was already true, so the existing pages are refreshed instead.
        boolean isPagesShown = isDataReady;
        isDataReady = true;
        // With no view yet, returning is enough: onCreateView will see isDataReady and attach the
        // adapter itself.
        if (getView() == null) {
            return;
        }
        if (!isPagesShown) {
            viewPager.setAdapter(new WeeklyBiblePagerAdapter(getChildFragmentManager()));
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Detaching and reattaching each built page recreates its view, so it reads the new
            // data; pages not built yet are skipped.
            for (Fragment page : new Fragment[]{lectureFragment, calendarFragment}) {
                if (page != null) {
                    transaction.detach(page).attach(page);
                }
            }
            // Allowing state loss keeps the commit from throwing when this callback lands after
            // the activity has saved its state.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCompleteUpdateBook() {
        Log.d("LOG_APP", "BOOKS ARE UP TO DATE ---");
        hideIndicatorDownloadData();
    }

    @Override
    public void showIndicatorBeginTransferLocalData() {
        Log.d("LOG_APP", "COPY BIBLE DATA ---");
    }

    @Override
    public void onTransferLocalDataComplete() {
        Log.d("LOG_APP", "COPY BIBLE DATA COMPLETE ---");
    }

    @Override
    public void onTransferLocalDataError() {
        Toast.makeText(getActivity(), "Lỗi không chép được dữ liệu Kinh Thánh", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the two pages on demand and stores each new instance in the outer fields, which is
     * how the container reaches them later.
     */
    private class WeeklyBiblePagerAdapter extends FragmentPagerAdapter {

        WeeklyBiblePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == PAGE_LECTURE) {
                lectureFragment = LectureFragment.newInstance();
                return lectureFragment;
            }
            calendarFragment = CalendarFragment.newInstance();
            return calendarFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == PAGE_LECTURE ? "Bài học" : "Lịch";
        }
    }
}
