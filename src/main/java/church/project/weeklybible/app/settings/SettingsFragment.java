package church.project.weeklybible.app.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.dataprovider.BookManagerProvider;
import church.project.weeklybible.model.Book;
import church.project.weeklybible.utils.AppStartUtils;
import church.project.weeklybible.utils.Utilities;

import java.util.Calendar;

import org.json.JSONException;

/**
 * Settings screen that shows the chosen book and lecture. Its state comes either from
 * ChooseBookLectureFragment through onFinishedChooseBook or from the saved preferences.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, ChooseBookLectureFragment.OnFinishedChooseBookDelegate {
    private TextView txtBookName;
    private Button btnSelectBook;
    private TextView txtLectureNumber;
    private Button btnSelectLectureNumber;
    private Button btnExistSelectBook;
    private Book mBook;
    private int lectureNumber;

    private BookManagerProvider bookManagerProvider;

    public Book getBook() {
        return mBook;
    }

    public void setBook(Book mBook) {
        this.mBook = mBook;
    }

    public int getLectureNumber() {
        return this.lectureNumber;
    }

    public void setLectureNumber(int lectureNumber) {
        this.lectureNumber = lectureNumber;
    }

    public SettingsFragment() {

    }

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookManagerProvider = new BookManagerProvider(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Cài đặt");

        // A stored offset of 0 means no offset has been saved, so the lecture follows the current
        // week. Otherwise the lecture is the week plus the offset, e.g. week 10 with offset 3
        // gives lecture 13.
        int distanceNumber = AppStartUtils.loadIntReferences(getActivity(), "KEY_DISTANCE_LECTURE_NUMBER", 0);
        if (distanceNumber == 0) {
            lectureNumber = getTrueCurrentWeek();
        } else {
            lectureNumber = getTrueCurrentWeek() + distanceNumber;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is rebuilt on return from ChooseBookLectureFragment, so setData runs again and
        // picks up what onFinishedChooseBook stored.
        Log.d("LOG_APP", "ONCREATE VIEW SETTINGS ---");
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        txtBookName = (TextView) rootView.findViewById(R.id.txtBookName);
        txtLectureNumber = (TextView) rootView.findViewById(R.id.txtLectureNumber);
        btnSelectBook = (Button) rootView.findViewById(R.id.btnSelectBook);
        btnExistSelectBook = (Button) rootView.findViewById(R.id.btnExistSelectBook);
        btnSelectLectureNumber = (Button) rootView.findViewById(R.id.btnSelectLectureNumber);
        btnSelectBook.setOnClickListener(this);
        btnSelectLectureNumber.setOnClickListener(this);
        btnExistSelectBook.setOnClickListener(this);
        // A malformed book file only logs the error, and the labels keep their layout text.
        try {
            setData();
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectBook:
                ChooseBookLectureFragment chooseBookLectureFragment = ChooseBookLectureFragment.newInstance(this);
                Utilities.replaceFragment(chooseBookLectureFragment, getActivity());
                break;
            case R.id.btnSelectLectureNumber:
                Utilities.replaceFragment(ChooseLectureFragment.newInstance(lectureNumber), getActivity());
                // The grid saves only the offset, so on return the labels are read from the settings.
                setBook(null);
                break;
            case R.id.btnExistSelectBook:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    /**
     * Set data for view
     *
     * @throws JSONException exception
     */
    private void setData() throws JSONException {
        // A lecture number of 0 counts as "not chosen", so the saved preferences are used instead
        // of the in-memory choice.
        if (getBook() != null && getLectureNumber() != 0) {
            txtBookName.setText(getBook().getName());
            txtLectureNumber.setText("Bài " + getLectureNumber());
        } else {
            String bookId = AppStartUtils.loadStringReferences(getActivity(), "KEY_SETTING_BOOK_ID", "");
            int distanceLectureNumber = AppStartUtils.loadIntReferences(getActivity(), "KEY_DISTANCE_LECTURE_NUMBER", 0);
            int currentWeek = getTrueCurrentWeek() + distanceLectureNumber;
            // An empty saved id means no book was chosen, so the book is looked up by the current
            // year and the lecture number (the week plus the saved offset).
            if (bookId.isEmpty() || bookId.equals("")) {
                int currentYear = getCurrentYear();
                Book currentBook = bookManagerProvider.getBookByYearAndWeek(currentYear, currentWeek);
                // If no local book covers this week, both labels keep their layout text.
                if (currentBook != null) {
                    txtBookName.setText(currentBook.getName());
                    txtLectureNumber.setText("Bài " + currentWeek);
                }
            } else {
                Book currentBook = bookManagerProvider.getBookById(bookId);
                // getBookById returns null when the id is not in the local file; then both labels
                // keep their layout text.
                if (currentBook != null) {
                    txtBookName.setText(currentBook.getName());
                    txtLectureNumber.setText("Bài " + currentWeek);
                }
            }
        }
    }

    /**
     * Get the current week number, moved back by one week when
     * the first day of the current year is not a Sunday
     *
     * @return int current week number
     */
    private int getTrueCurrentWeek() {
        Calendar calender = Calendar.getInstance();
        int year = calender.get(Calendar.YEAR);
        calender.set(Calendar.YEAR, year);
        calender.set(Calendar.MONTH, Calendar.JANUARY);
        calender.set(Calendar.DAY_OF_MONTH, 1);

        int nowWeek = getCurrentWeekNumber();
        // When January 1 is not a Sunday, the week count drops by one so that the first full week
        // counts as week 1.
        if (calender.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            if (nowWeek == 1) {
                // Calendar.MONTH is zero-based, from 0 to 11, so this comparison with 12 never
                // matches. The year is also local and is not returned, so only nowWeek leaves this
                // method.
                if (getCurrentMonthNumber() == 12) {
                    nowWeek = 1;
                    year = year + 1;
                }
            }
        } else {
            Log.d("LOG_APP", "CURRENT MONTH: " + getCurrentMonthNumber());
            if (nowWeek > 1) {
                nowWeek = nowWeek - 1;
            } else {
                // Week 1 with a non-Sunday January 1 stays 1, so the result is never below 1.
                if (getCurrentMonthNumber() == 12) {
                    nowWeek = 1;
                    year = year + 1;
                }
            }
        }
        return nowWeek;
    }

    /**
     * Get current week number
     * @return int current week number
     */
    private int getCurrentWeekNumber() {
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Get current month number
     * @return int current month number
     */
    private int getCurrentMonthNumber() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * Get current year
     * @return int current year number
     */
    private int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public void onFinishedChooseBook(Book book, int lectureNumber) {
        setBook(book);
        setLectureNumber(lectureNumber);
        Log.d("LOG_APP", "FINISHED CHOOSE BOOK ---");

    }
}
