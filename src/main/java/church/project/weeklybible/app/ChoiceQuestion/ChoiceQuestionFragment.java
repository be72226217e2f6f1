/*
 * Shows a scrollable list of multiple-choice questions built from a JSON string. newInstance packs
 * the JSON text, the day-of-week string and the year and week numbers into the argument bundle.
 * onCreate reads them back and has ChoiceQuestionProvider parse them into choiceQuestionArr.
 * onCreateView then binds that list to the ListView through ChoiceQuestionArrayAdapter. The
 * fragment lifecycle runs onCreate before onCreateView, so parsing always finishes before the
 * adapter is built.
 */
package church.project.weeklybible.app.ChoiceQuestion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.ChoiceQuestionArrayAdapter;
import church.project.weeklybible.dataprovider.ChoiceQuestionProvider;
import church.project.weeklybible.model.ChoiceQuestion;
import church.project.weeklybible.model.Lecture;

import java.util.ArrayList;

import org.json.JSONException;

public class ChoiceQuestionFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate; each value must be written and read under
     * the same constant.
     */
    private final static String KEY_QUESTION_JSON = "KEY_QUESTION_JSON";
    private final static String KEY_DAY_OF_WEEK = "KEY_DAY_OF_WEEK";
    private final static String KEY_YEAR_NUMBER = "KEY_YEAR_NUMBER";
    private final static String KEY_WEEK_NUMBER = "KEY_WEEK_NUMBER";


    private ArrayList<ChoiceQuestion>   choiceQuestionArr;
    private ChoiceQuestionArrayAdapter  adapter;

    private ListView    lvChoiceQuestion;
    private Lecture     lecture;

    public void  setLecture(Lecture lecture){
        this.lecture = lecture;
    }

    /**
     * Creates the fragment only through its arguments bundle, so the Android framework can restore
     * the same values when it recreates the fragment.
     */
    public static ChoiceQuestionFragment newInstance(String isQuestionJsonStr,String isDayOfWeek,int iYearNumber,int iWeekNumber){
        Bundle args = new Bundle();
        args.putString(KEY_QUESTION_JSON,isQuestionJsonStr);
        args.putString(KEY_DAY_OF_WEEK,isDayOfWeek);
        args.putInt(KEY_YEAR_NUMBER,iYearNumber);
        args.putInt(KEY_WEEK_NUMBER,iWeekNumber);

        ChoiceQuestionFragment fragment = new ChoiceQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host activity's title as soon as the fragment is created, before any view
        // exists.
        getActivity().setTitle("Trắc Nghiệm");

        String isQuestionJsonStr = getArguments().getString(KEY_QUESTION_JSON);
        String isDayOfWeek = getArguments().getString(KEY_DAY_OF_WEEK);
        int iYearNumber = getArguments().getInt(KEY_YEAR_NUMBER);
        int iWeekNumber = getArguments().getInt(KEY_WEEK_NUMBER);

        ChoiceQuestionProvider choiceQuestionProvider = new ChoiceQuestionProvider();
        try {
            // A JSONException is only printed here and is not rethrown, so fragment creation
            // carries on.
            choiceQuestionArr = choiceQuestionProvider.getAllQuestionWithJsonString(isQuestionJsonStr,isDayOfWeek,iYearNumber,iWeekNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choice_question, container, false);

        lvChoiceQuestion = (ListView) rootView.findViewById(R.id.lvChoiceQuestion);
        // The adapter gets the list parsed in onCreate, and each row is inflated from
        // list_item_choice_question.
        adapter = new ChoiceQuestionArrayAdapter(getActivity(),R.layout.list_item_choice_question,choiceQuestionArr);
        lvChoiceQuestion.setAdapter(adapter);

        return rootView;
    }
}
