/*
 * Shows a scrollable grid of 52 numbered lecture buttons, five per row, with the button equal to
 * the lecture number passed to newInstance drawn as selected, plus a dropdown of years. onCreate
 * builds the year list from files in internal storage and reads the argument. onCreateView sizes
 * the buttons from the screen width, builds the grid through addButtonToView and fills the
 * spinner. Tapping a button saves its offset from the current week in preferences and pops the
 * fragment off the back stack, while choosing a year only recolors the spinner text.
 */
package church.project.weeklybible.app.settings;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.utils.FileManager;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChooseLectureFragment extends Fragment implements android.widget.AdapterView.OnItemSelectedListener{

    LinearLayout layoutContainer;

    /**
     * Lecture to highlight, read from the arguments in onCreate and compared with each button's
     * number while the grid is built.
     */
    int currentLectureNumber;
    /**
     * Buttons per row; both the row count and buttonSize are derived from it.
     */
    int limitButtonNumber = 5;
    int buttonSize;
    List<String> listYear;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChooseLectureFragment() {
    }

    @SuppressWarnings("unused")
    public static ChooseLectureFragment newInstance(int letureNumber) {
        Bundle args = new Bundle();
        // onCreate reads the lecture number back from this key.
        args.putInt("KEY_SETTING_LECTURE_NUMBER", letureNumber);
        ChooseLectureFragment fragment = new ChooseLectureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // change ActionBar title
        getActivity().setTitle("Chọn bài học");

        // Years are probed upward from 2017. Each year with more than zero files under
        // /WEEKLY_BIBLE whose names contain "sach_" plus the year is added, and the first year
        // with none ends the loop. Example: files for 2017 and 2018 only give ["2017", "2018"]; a
        // missing year cuts off every later one, and with no 2017 files the list is empty.
        listYear = new ArrayList<>();
        int startYear = 2017;
        int countBookInYear;
        do{
            countBookInYear = FileManager
                    .countAllFileNameInFolderInternalContainsSubString(getActivity(), "/WEEKLY_BIBLE", "sach_" + startYear);
            if(countBookInYear > 0){
                listYear.add(startYear + "");
            }
            startYear++;
        }while(countBookInYear > 0);

        currentLectureNumber = getArguments().getInt("KEY_SETTING_LECTURE_NUMBER");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_lecture, container, false);
        ScrollView scrollView =
                (ScrollView) rootView.findViewById(R.id.scrollViewLecture);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        // A row is five buttons, five left margins of a quarter button and one spare quarter, 6.5
        // buttons in all, hence width*4/26. Example: 1080 px gives 166 px buttons and 41 px
        // margins, filling 1035 px.
        buttonSize = width * 4 / (4 * limitButtonNumber + limitButtonNumber + 1);

        layoutContainer = new LinearLayout(getActivity());
        layoutContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContainer.setLayoutParams(params);
        // The vertical padding matches the quarter-button gap used between buttons.
        layoutContainer.setPadding(0, buttonSize/4, 0, buttonSize/4);

        // Must run after layoutContainer and buttonSize are set, since addButtonToView uses both.
        addButtonToView();
        scrollView.addView(layoutContainer);


        // spinner dropdown choosing
        final Spinner listDropdownYear = (Spinner) rootView.findViewById(R.id.listDropYear);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listYear);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listDropdownYear.setAdapter(dataAdapter);
        // Position 0 is the earliest year found.
        listDropdownYear.setSelection(0);
        listDropdownYear.setOnItemSelectedListener(this);
        return rootView;
    }

    /**
     * Adds 52 buttons numbered 1 to 52 in rows of limitButtonNumber; JELLY_BEAN is targeted
     * because View.setBackground arrived in API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void addButtonToView() {

        int buttonNumber = 52;
        int rowNumber;
        // The row count is the ceiling of buttons over row size: 52 buttons at 5 per row need 11
        // rows, the last holding 2.
        if(buttonNumber % limitButtonNumber != 0){
            rowNumber = (buttonNumber / limitButtonNumber) + 1;
        } else {
            rowNumber = buttonNumber / limitButtonNumber;
        }

        int countDrawButton = 0;

        for (int i = 0; i < rowNumber; ++i) {
            // create row layout
            LinearLayout layoutRow = new LinearLayout(getActivity());
            layoutRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.setMargins(0,4,0,4);
            layoutRow.setLayoutParams(rowLayoutParams);
            layoutContainer.addView(layoutRow);

            for (int j = 1; j <= limitButtonNumber; ++j) {
                // Stops filling the final, partial row once every button exists.
                if(countDrawButton == buttonNumber) {
                    break;
                }
                countDrawButton++;

                // create a button
                Button button = new Button(getActivity());

                // Set button layout params
                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(buttonSize, buttonSize);
                params.leftMargin = buttonSize/4;
                button.setLayoutParams(params);

                // Set text
                button.setText(String.valueOf(countDrawButton));
                button.setTextSize(18);

                // Set tag numbered lecture for button
                button.setTag(countDrawButton);
                // Only the button equal to currentLectureNumber gets the filled style and white
                // text.
                if (countDrawButton == currentLectureNumber) {
                    button.setBackground(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.circle_button_selected, null));
                    button.setTextColor(Color.WHITE);
                } else {
                    button.setBackground(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.circle_button, null));
                    button.setTextColor(Color.parseColor("#afafaf"));
                }

                // Set `click` listener
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectedLectureNumber = (int) v.getTag();
                        // Saves the offset from the current week, not the number itself, under
                        // "KEY_DISTANCE_LECTURE_NUMBER".
                        int distanceNumber = selectedLectureNumber - getTrueCurrentWeek();
                        AppStartUtils.saveIntPreferences(getActivity(), "KEY_DISTANCE_LECTURE_NUMBER", distanceNumber);
                        // pop up fragment backstack
                        getFragmentManager().popBackStack();
                    }
                });

                // Add button to assigned row layout
                layoutRow.addView(button);
            }
        }
    }

    /**
     * Same week rule as the copy in ChooseLectureView, which adds saved offsets back onto it; the
     * two must agree, or the highlighted lecture shifts away from the one chosen.
     */
    private int getTrueCurrentWeek() {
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The collapsed spinner's first child is the TextView built from simple_spinner_item, and
        // it is null while the spinner has no child view. The button grid is not rebuilt for the
        // chosen year.
        TextView selectedText = (TextView) parent.getChildAt(0);
        if (selectedText != null) {
            selectedText.setTextColor(Color.parseColor("#12bfa8"));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
