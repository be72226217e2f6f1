/*
 * Lists multiple-choice questions, each row showing a numbered question with lettered choices and
 * a button that reveals or hides a suggested answer. The shown or hidden state lives in each
 * ChoiceQuestion model and is flipped by toggleShowSuggest. Because of that, getView restores the
 * state on every bind, while the click listener updates the visible row at once.
 */
package church.project.weeklybible.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.model.ChoiceQuestion;

import java.util.ArrayList;

public class ChoiceQuestionArrayAdapter extends ArrayAdapter<ChoiceQuestion> {
    private Context context;
    private int resourceId;
    private ArrayList<ChoiceQuestion> questionArr;

    public ChoiceQuestionArrayAdapter(Context context, int resource, ArrayList<ChoiceQuestion> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resourceId = resource;
        this.questionArr = objects;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChoiceQuestionViewHolder holder;
        // Inflates a row only when none is recycled and caches its three child views in the holder
        // kept as the view's tag.
        if(convertView == null){
            //Get holder
            holder = new ChoiceQuestionViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resourceId, null);
            //Set reference for item layout
            holder.txtQuestionContent = (TextView) convertView.findViewById(R.id.txtQuestionContent);
            holder.btnShowQuestionResult = (Button)convertView.findViewById(R.id.btnShowQuestionResult);
            holder.txtQuestionResult = (TextView)convertView.findViewById(R.id.txtQuestionResult);
            convertView.setTag(holder);
        }
        else{
            holder = (ChoiceQuestionViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled row shows this question's own suggestion state.
        holder.txtQuestionResult.setVisibility(questionArr.get(position).isShowSuggest() ? View.VISIBLE : View.GONE);
        holder.btnShowQuestionResult.setText(questionArr.get(position).isShowSuggest() ? "Ẩn gợi ý" : "Xem gợi ý");

        //Set text for item
        if((!TextUtils.isEmpty(questionArr.get(position).getQuestionOrder())) &&
                (!TextUtils.isEmpty(questionArr.get(position).getQuestionContent())) &&
                (questionArr.get(position).getQuestionChoice().length > 0)){
            
            // Reached only when the order and content are non-empty and at least one choice
            // exists; otherwise the row keeps whatever question text it showed before.
            String order = questionArr.get(position).getQuestionOrder();
            String content = questionArr.get(position).getQuestionContent();
            String[] choiceArr = questionArr.get(position).getQuestionChoice();
            String choices = "";
            // The first four choices each start on a new line indented by two tabs with the
            // prefixes A. to D.; any fifth or later choice is appended with no prefix. For
            // example, choices {"x", "y"} add a newline, two tabs and "A. x", then a newline, two
            // tabs and "B. y".
            for(int i=0; i < choiceArr.length; i++){
                switch (i){
                    case 0:
                        choices += "\n\t\tA. ";
                        break;
                    case 1:
                        choices += "\n\t\tB. ";
                        break;
                    case 2:
                        choices += "\n\t\tC. ";
                        break;
                    case 3:
                        choices += "\n\t\tD. ";
                        break;
                }

                choices += choiceArr[i];
            }
            String questionContent = "CÂU " + order + "\n" + content + choices;
            holder.txtQuestionContent.setText(questionContent);
        }
        if(!TextUtils.isEmpty(questionArr.get(position).getQuestionSuggest())){
            String result = questionArr.get(position).getQuestionSuggest();
            // The suggestion is parsed as HTML, so tags in it render as formatting rather than as
            // raw text.
            holder.txtQuestionResult.setText(Html.fromHtml(result));
        }

        // A final copy lets the anonymous listener reach this row's views, and the listener is
        // replaced on every bind, so a recycled row acts on its current position.
        final ChoiceQuestionViewHolder holderRef = holder;
        //Click Show Result
        holder.btnShowQuestionResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Toggle result of question
                questionArr.get(position).toggleShowSuggest();
                // The model was flipped, not only the views, so the choice survives when the row
                // scrolls away and the bind above restores it.
                if(questionArr.get(position).isShowSuggest()){
                    //Show result
                    holderRef.btnShowQuestionResult.setText("Ẩn gợi ý");
                    holderRef.txtQuestionResult.setVisibility(View.VISIBLE);
                }
                else{
                    //Hide result
                    holderRef.btnShowQuestionResult.setText("Xem gợi ý");
                    holderRef.txtQuestionResult.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }

    class ChoiceQuestionViewHolder{
        TextView txtQuestionContent;
        TextView txtQuestionResult;
        Button btnShowQuestionResult;
    }
}
