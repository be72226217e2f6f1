/*
 * Lists the books from BookManagerProvider and, when a book is tapped, hides the list and slides
 * up a ChooseLectureView panel holding that book's lecture buttons. The panel calls back through
 * ChooseLectureViewDelegate. The hide button brings the list back. A lecture button hands the
 * choice to the optional OnFinishedChooseBookDelegate, stores the book id and the lecture's offset
 * from the current week in preferences, then pops this fragment off the back stack.
 * selectedPosition carries the tapped row from onItemClick to onClickLectureButton, and the
 * ActionBar title switches between the book and lecture titles as the views swap.
 */
package church.project.weeklybible.app.settings;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.BookArrayAdapter;
import church.project.weeklybible.dataprovider.BookManagerProvider;
import church.project.weeklybible.model.Book;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class ChooseBookLectureFragment extends Fragment implements AdapterView.OnItemClickListener, ChooseLectureView.ChooseLectureViewDelegate{
    private ListView lvBooks;
    private ArrayList<Book> arrayBooks;
    Animation slideDownAnimation;
    Animation slideUpAnimation;
    ViewGroup layoutListBook;
    ViewGroup layoutChooseLecture;
    ChooseLectureView chooseLectureView;

    private OnFinishedChooseBookDelegate onFinishedChooseBookDelegate;
    /**
     * Index into arrayBooks of the last tapped row; onClickLectureButton reads it, and lecture
     * buttons only exist after onItemClick has set it.
     */
    private int selectedPosition;

    public interface OnFinishedChooseBookDelegate {
        void onFinishedChooseBook(Book book, int lectureNumber);
    }

    public ChooseBookLectureFragment() {
    }

    @SuppressWarnings("unused")
    public static ChooseBookLectureFragment newInstance(ChooseBookLectureFragment.OnFinishedChooseBookDelegate onFinishedChooseBookDelegate) {
        Bundle args = new Bundle();
        ChooseBookLectureFragment fragment = new ChooseBookLectureFragment();
        // The delegate is held in a plain field; the arguments Bundle stays empty.
        fragment.onFinishedChooseBookDelegate = onFinishedChooseBookDelegate;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // change ActionBar title
        getActivity().setTitle("Chọn Sách");

        // load all books
        BookManagerProvider bookProvider = new BookManagerProvider(getActivity());
        // If parsing fails the trace is printed and arrayBooks stays null; onCreateView still
        // hands that value to the adapter.
        try {
            arrayBooks = bookProvider.getAllBooks();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_book_lecture, container, false);
        ViewGroup layoutContainer = (ViewGroup) rootView.findViewById(R.id.layoutChooseBookContainer);
        layoutListBook = (ViewGroup) rootView.findViewById(R.id.layoutListBook);

        // range height for lectureView
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        // lectureView height = screen height - action bar height - status bar height
        TypedValue tv = new TypedValue();
        // The panel height starts as the full screen height and is reduced by the action bar and
        // status bar only when the theme resolves actionBarSize. Example: a 1920 px screen, 168 px
        // action bar and 72 px status bar give a 1680 px panel.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            Rect rectangle= new Rect();
            Window window= getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // The top of the window's visible display frame is taken as the status bar height.
            int statusBarHeight= rectangle.top;
            height = height - actionBarHeight - statusBarHeight;
        }

        // The panel adds itself to layoutContainer with RelativeLayout rules and starts below that
        // container's bottom edge; this fragment receives its callbacks.
        chooseLectureView = new ChooseLectureView(getActivity(), layoutContainer, height, this);

        lvBooks = (ListView) rootView.findViewById(R.id.lvBookList);
        BookArrayAdapter bookAdapter = new BookArrayAdapter(getActivity(), R.layout.item_book, arrayBooks);
        lvBooks.setAdapter(bookAdapter);
        lvBooks.setOnItemClickListener(this);
        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("LOG_APP", "CLICK BOOK ITEM ---");
        // Recorded before either branch, so a later lecture tap resolves against the most recently
        // tapped row.
        selectedPosition = position;

        // The same tap toggles the panel. An open panel is slid away and the list shown again;
        // otherwise the panel is filled for this book and slid up, and the list is hidden. If show
        // throws, the exception is printed and the list is still hidden.
        if(chooseLectureView.isShow()){
            chooseLectureView.hide();
            layoutListBook.setVisibility(View.VISIBLE);
        } else {
            getActivity().setTitle("Chọn Bài Học");
            chooseLectureView.setBookName(arrayBooks.get(position).getName());
            try {
                chooseLectureView.show(arrayBooks.get(position).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            layoutListBook.setVisibility(View.GONE);
        }
    }

    /**
     * Called by ChooseLectureView after it has started its own slide-down, so only the title and
     * the list need restoring here.
     */
    @Override
    public void onClickHideButton() {
        getActivity().setTitle("Chọn Sách");
        layoutListBook.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickLectureButton(int lectureNumber) {
        // Example: lecture 12 chosen while getTrueCurrentWeek returns 9 stores a distance of 3.
        int distanceNumber = lectureNumber - getTrueCurrentWeek();
        Book selectedBook = arrayBooks.get(selectedPosition);
        // The delegate receives the absolute lecture number, while the preferences receive the
        // offset.
        // A fragment rebuilt by the framework has no delegate; the settings saved below still
        // carry the choice.
        if (onFinishedChooseBookDelegate != null) {
            onFinishedChooseBookDelegate.onFinishedChooseBook(selectedBook, lectureNumber);
        }
        AppStartUtils.saveStringPreferences(getActivity(), "KEY_SETTING_BOOK_ID", selectedBook.getId());
        AppStartUtils.saveIntPreferences(getActivity(), "KEY_DISTANCE_LECTURE_NUMBER", distanceNumber);
        // Closes this screen only after both preference values are written.
        getFragmentManager().popBackStack();
    }

    // return real current week.
    private int getTrueCurrentWeek() {
        // Returns WEEK_OF_YEAR from a default-locale Calendar, reduced by one when January 1 of
        // this year is not a Sunday and the week is above 1; in every other case the value comes
        // back unchanged. Example: with January 1 on a Monday, week 10 yields 9.
        Calendar calender = Calendar.getInstance();
        int currentYear = calender.get(Calendar.YEAR);
        calender.set(Calendar.YEAR, currentYear);
        calender.set(Calendar.MONTH, Calendar.JANUARY);
        calender.set(Calendar.DAY_OF_MONTH, 1);
        int currentWeekNumber = getCurrentWeekNumber();
        if(calender.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
            Log.d("LOG_APP", "CURRENT MONTH: " + getCurrentMonthNumber());
            if(currentWeekNumber > 1){
                currentWeekNumber = currentWeekNumber - 1;
            } else {
                if(getCurrentMonthNumber() == 12){
                    currentYear = currentYear + 1;
                    currentWeekNumber = 1;
                }
            }
        } else {
            if(currentWeekNumber == 1) {
                if(getCurrentMonthNumber() == 12){
                    currentYear = currentYear + 1;
                    currentWeekNumber = 1;
                }
            }
        }
        return currentWeekNumber;
    }

    private int getCurrentWeekNumber() {
        Calendar calender = Calendar.getInstance();
        return calender.get(Calendar.WEEK_OF_YEAR);
    }

    private int getCurrentMonthNumber() {
        Calendar calender = Calendar.getInstance();
        return calender.get(Calendar.MONTH);
    }
}
