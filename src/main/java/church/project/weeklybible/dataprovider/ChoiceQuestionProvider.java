/*
 * Builds ChoiceQuestion objects from a JSON object whose keys are question orders. Each value
 * holds "question", a "choise" string array, a "result" boolean array, "suggest" and "showonday".
 * One method returns the questions in key order up to the one for a given day, and swaps in
 * today's day code when the year and week match the current week. The other method returns the
 * single question for a given day. Two calendar helpers compute that current week and day code.
 */
package church.project.weeklybible.dataprovider;

import android.util.Log;

import church.project.weeklybible.model.ChoiceQuestion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceQuestionProvider {

    private static final String KEY_QUESTION = "question";
    /**
     * The spelling "choise" must match the key in the JSON data.
     */
    private static final String KEY_CHOICE = "choise";
    private static final String KEY_RESULT = "result";
    private static final String KEY_SUGGEST = "suggest";
    private static final String KEY_SHOW_ON_DAY = "showonday";


    /**
     * Returns null for null JSON. If year and week are the current week, the caller's dayOfWeek is
     * replaced by today's code.
     */
    public ArrayList<ChoiceQuestion> getAllQuestionWithJsonString(String jsonQuestion, String dayOfWeek, int year, int week) throws JSONException {
        if(jsonQuestion != null){
            if(checkIsCurrentWeek(year, week)){
                Log.d("LOG_APP", "CURRENT WEEK: ");
                dayOfWeek = getDayOfWeek();
                Log.d("LOG_APP", "DAY IN WEEK: " + dayOfWeek);
            }
            ArrayList<ChoiceQuestion> list = new ArrayList<ChoiceQuestion>();
            JSONObject jObject = new JSONObject(jsonQuestion);
            // Each top-level key becomes the question's order, and questions are visited in the
            // order keys() yields.
            for (Iterator<String> iter = jObject.keys(); iter.hasNext();) {
                String key = iter.next();
                JSONObject detailsObject = jObject.getJSONObject(key);
                String question = detailsObject.getString(KEY_QUESTION);
                JSONArray choiceArray = detailsObject.getJSONArray(KEY_CHOICE);
                String[] choices = new String[choiceArray.length()];
                for(int i = 0; i < choiceArray.length(); i++){
                    // A non-string element throws ClassCastException, and so does a non-boolean
                    // one in the result loop. The choice and result arrays are not checked to have
                    // equal lengths.
                    String choice = (String)choiceArray.get(i);
                    choices[i] = choice;
                }

                JSONArray resultArray = detailsObject.getJSONArray(KEY_RESULT);
                boolean[] results = new boolean[resultArray.length()];
                for(int i = 0; i < resultArray.length(); i++){
                    Boolean result = (Boolean)resultArray.get(i);
                    results[i] = result;
                }

                String suggest = detailsObject.getString(KEY_SUGGEST);
                String showOnDay = detailsObject.getString(KEY_SHOW_ON_DAY);

                ChoiceQuestion questionObj = new ChoiceQuestion();
                questionObj.setQuestionOrder(key);
                questionObj.setQuestionContent(question);
                questionObj.setQuestionChoice(choices);
                questionObj.setQuestionResult(results);
                questionObj.setQuestionSuggest(suggest);
                questionObj.setDayInWeek(showOnDay);
                list.add(questionObj);
                // The matching question is added before the loop stops. With keys "1", "2", "3" on
                // days "3", "4", "5" and day "4", the list holds questions 1 and 2. An empty day
                // code never matches, so every question is returned.
                if(!dayOfWeek.equals("") && !dayOfWeek.isEmpty() && showOnDay.equals(dayOfWeek)){
                    Log.d("LOG_APP", "NOTIFY DAY: " + dayOfWeek);
                    break;
                }
            }
            return list;

        }else{
            return null;
        }
    }

    /**
     * Returns the first question whose "showonday" equals dayInWeek. It returns null if either
     * string is empty or nothing matches.
     */
    public ChoiceQuestion getQuestionWithDayInWeek(String jsonQuestion, String dayInWeek) throws JSONException {
        ChoiceQuestion questionObj = null;
        if(!jsonQuestion.isEmpty() && !jsonQuestion.equals("")){
            if(!dayInWeek.isEmpty() && !dayInWeek.equals("")){
                JSONObject jObject = new JSONObject(jsonQuestion);
                for (Iterator<String> iter = jObject.keys(); iter.hasNext();) {
                    String key = iter.next();
                    JSONObject detailsObject = jObject.getJSONObject(key);
                    String showOnDay = detailsObject.getString(KEY_SHOW_ON_DAY);
                    if(dayInWeek.equals(showOnDay)){
                        String question = detailsObject.getString(KEY_QUESTION);
                        JSONArray choiceArray = detailsObject.getJSONArray(KEY_CHOICE);
                        String[] choices = new String[choiceArray.length()];
                        for(int i = 0; i < choiceArray.length(); i++){
                            String choice = (String)choiceArray.get(i);
                            choices[i] = choice;
                        }

                        JSONArray resultArray = detailsObject.getJSONArray(KEY_RESULT);
                        boolean[] results = new boolean[resultArray.length()];
                        for(int i = 0; i < resultArray.length(); i++){
                            Boolean result = (Boolean)resultArray.get(i);
                            results[i] = result;
                        }

                        String suggest = detailsObject.getString(KEY_SUGGEST);

                        questionObj = new ChoiceQuestion();
                        questionObj.setQuestionOrder(key);
                        questionObj.setQuestionContent(question);
                        questionObj.setQuestionChoice(choices);
                        questionObj.setQuestionResult(results);
                        questionObj.setQuestionSuggest(suggest);
                        questionObj.setDayInWeek(showOnDay);
                        break;
                    }
                }

            }
        }
        return questionObj;
    }

    /**
     * Converts Calendar's WEEK_OF_YEAR for the default locale into the week numbering used by the
     * stored data, then compares it with the given year and week.
     */
    private boolean checkIsCurrentWeek(int year, int weekNumber){
        boolean isCurrentWeek = false;
        Calendar calender = Calendar.getInstance();
        int currentYear = calender.get(Calendar.YEAR);
        int currentWeekNumber = calender.get(Calendar.WEEK_OF_YEAR);
        int currentMonth = calender.get(Calendar.MONTH);
        calender.set(Calendar.YEAR, currentYear);
        calender.set(Calendar.MONTH,Calendar.JANUARY);
        calender.set(Calendar.DAY_OF_MONTH,1);
        // If January 1 is not a Sunday, week numbers above 1 are lowered by one. For example, a
        // reported week 10 is compared as week 9.
        if( calender.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            Log.d("LOG_APP", "CURRENT MONTH: " + currentMonth);
            if (currentWeekNumber > 1) {
                currentWeekNumber = currentWeekNumber - 1;
            }else{
                // Late December dates that Calendar places in week 1 are treated as week 1 of the
                // next year.
                if(currentMonth == Calendar.DECEMBER){
                    currentYear = currentYear + 1;
                    currentWeekNumber = 1;
                }
            }
        } else {
            if(currentWeekNumber == 1){
                if(currentMonth == Calendar.DECEMBER){
                    currentYear = currentYear + 1;
                    currentWeekNumber = 1;
                }
            }
        }
        if(currentWeekNumber == weekNumber && currentYear == year){
            isCurrentWeek = true;
        }
        return isCurrentWeek;
    }

    /**
     * Tuesday through Friday map to "3" through "6". Saturday, Sunday and Monday give "", which
     * matches no question and disables the early stop in getAllQuestionWithJsonString.
     */
    private String getDayOfWeek(){
        String dayOfWeek = "";
        Calendar calender = Calendar.getInstance();
        int currentDayOfWeek = calender.get(Calendar.DAY_OF_WEEK);
        switch (currentDayOfWeek){
            case Calendar.TUESDAY:
                dayOfWeek = "3";
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = "4";
                break;
            case Calendar.THURSDAY:
                dayOfWeek = "5";
                break;
            case Calendar.FRIDAY:
                dayOfWeek = "6";
                break;
        }
        return dayOfWeek;
    }
}
