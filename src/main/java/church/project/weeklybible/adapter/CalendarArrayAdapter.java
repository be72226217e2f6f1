/*
 * Shows one list row per month, each with a month label, a year label and up to five Sunday
 * buttons, and forwards taps on those buttons to a listener given at construction. getView fills
 * the buttons from the month's Sunday list and colours each one by its checked flag through
 * setMonthButtonBackgroundState. It also tags each button with its row position and Sunday index.
 * The adapter itself is the click listener for every button: onClick reads that tag back to find
 * the month and Sunday, then passes the day, month number, year number and week number to the
 * listener.
 */
package church.project.weeklybible.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.listenner.OnClickCalendarButtonListener;
import church.project.weeklybible.model.CalendarObj;

import java.util.ArrayList;

import org.json.JSONException;

public class CalendarArrayAdapter extends ArrayAdapter<CalendarObj> implements View.OnClickListener{
    private Context context;
    private int layoutResourceId;
    private ArrayList<CalendarObj> calendarObjArr;
    /**
     * Receives every Sunday-button tap; it must not be null, because onClick calls it without a
     * check.
     */
    private OnClickCalendarButtonListener onClickCalendarButtonListener;

    public CalendarArrayAdapter(Context context, int resource, ArrayList<CalendarObj> objects, OnClickCalendarButtonListener onClickCalendarButtonListener) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResourceId = resource;
        this.calendarObjArr = objects;
        this.onClickCalendarButtonListener = onClickCalendarButtonListener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarViewHolder holder;
        // A new row is inflated only when the list offers no recycled view, and the holder caches
        // all seven child views so that later binds skip findViewById.
        if(convertView == null){
            //Get ViewHolder
            holder = new CalendarViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, null);
            //Set Reference to Layout item
            holder.txtMonth = (TextView) convertView.findViewById(R.id.txtMonth);
            holder.txtYear = (TextView) convertView.findViewById(R.id.txtYear);
            holder.btnSundayOne = (Button) convertView.findViewById(R.id.btnSundayOne);
            holder.btnSundayTwo = (Button) convertView.findViewById(R.id.btnSundayTwo);
            holder.btnSundayThree = (Button) convertView.findViewById(R.id.btnSundayThree);
            holder.btnSundayFour = (Button) convertView.findViewById(R.id.btnSundayFour);
            holder.btnSundayFive = (Button) convertView.findViewById(R.id.btnSundayFive);
            convertView.setTag(holder);
        }
        else{
            holder = (CalendarViewHolder) convertView.getTag();
        }

        //Set text for item in the list
        if((!TextUtils.isEmpty(calendarObjArr.get(position).getMonth())) && (!calendarObjArr.get(position).getMonth().equals(""))){
            // This runs only for a non-empty month; an empty month leaves the view's earlier text,
            // which on a recycled row belongs to another month.
            holder.txtMonth.setText(calendarObjArr.get(position).getMonth());
        }
        if((!TextUtils.isEmpty(calendarObjArr.get(position).getYear())) && (!calendarObjArr.get(position).getYear().equals(""))){
            holder.txtYear.setText(calendarObjArr.get(position).getYear());
        }
        if(calendarObjArr.get(position).getSundayArr() != null){

        }
        // A non-empty Sunday list must hold at least four entries, since indexes 0 to 3 are read
        // without further checks; an empty list leaves all five buttons as they were.
        if(calendarObjArr.get(position).getSundayArr().size() > 0){
            holder.btnSundayOne.setText(calendarObjArr.get(position).getSundayArr().get(0).getDayString());
            // The tag pairs row position with Sunday index, so {2, 1} marks the second Sunday of
            // the third month and lets the single shared onClick find its data.
            holder.btnSundayOne.setTag(new int[]{position, 0});
            setMonthButtonBackgroundState(holder.btnSundayOne, calendarObjArr.get(position).getSundayArr().get(0).isChecked());
            holder.btnSundayOne.setOnClickListener(this);
            holder.btnSundayTwo.setText(calendarObjArr.get(position).getSundayArr().get(1).getDayString());
            holder.btnSundayTwo.setTag(new int[]{position, 1});
            setMonthButtonBackgroundState(holder.btnSundayTwo, calendarObjArr.get(position).getSundayArr().get(1).isChecked());
            holder.btnSundayTwo.setOnClickListener(this);
            holder.btnSundayThree.setText(calendarObjArr.get(position).getSundayArr().get(2).getDayString());
            holder.btnSundayThree.setTag(new int[]{position, 2});
            setMonthButtonBackgroundState(holder.btnSundayThree, calendarObjArr.get(position).getSundayArr().get(2).isChecked());
            holder.btnSundayThree.setOnClickListener(this);
            holder.btnSundayFour.setText(calendarObjArr.get(position).getSundayArr().get(3).getDayString());
            holder.btnSundayFour.setTag(new int[]{position, 3});
            setMonthButtonBackgroundState(holder.btnSundayFour, calendarObjArr.get(position).getSundayArr().get(3).isChecked());
            holder.btnSundayFour.setOnClickListener(this);
            // Only a list longer than four entries fills the fifth button; otherwise INVISIBLE
            // hides it while keeping its space in the layout, unlike GONE.
            if(calendarObjArr.get(position).getSundayArr().size() > 4){
                holder.btnSundayFive.setVisibility(View.VISIBLE);
                holder.btnSundayFive.setText(calendarObjArr.get(position).getSundayArr().get(4).getDayString());
                holder.btnSundayFive.setTag(new int[]{position, 4});
                setMonthButtonBackgroundState(holder.btnSundayFive, calendarObjArr.get(position).getSundayArr().get(4).isChecked());
                holder.btnSundayFive.setOnClickListener(this);
            }
            else{
                holder.btnSundayFive.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Button calendarButton = (Button) v;
        // Index 0 is the month row and index 1 the Sunday within it, exactly as getView set them.
        int index[] = (int[]) calendarButton.getTag();
        CalendarObj calendarObj = calendarObjArr.get(index[0]);
        String dateString = calendarButton.getText() + "/" + calendarObj.getMonth() + "/" + calendarObj.getYear();
        try{
            // The button text is parsed as the day number, so it must hold only digits, such as
            // "7", and the week number comes from the tagged Sunday. A JSONException raised during
            // the call is printed and the tap is otherwise dropped.
            onClickCalendarButtonListener.onClickCalendarButton(Integer.parseInt(calendarButton.getText().toString()), calendarObj.getMonthNumber(), calendarObj.getYearNumber(),
                    calendarObj.getSundayArr().get(index[1]).getWeekNumber());
        }
        catch(JSONException jse){jse.printStackTrace();}
    }

    public void reloadData(){

    }

    /**
     * Checked Sundays get red text and the checked circle drawable, unchecked ones gray text and
     * the unchecked circle. Below Jelly Bean the older setBackgroundDrawable is used, since
     * setBackground exists only from that API level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setMonthButtonBackgroundState(Button button, boolean isChecked){
        final int sdk = android.os.Build.VERSION.SDK_INT;
        if(isChecked) {
            button.setTextColor(Color.RED);
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_calendar_button_checked));
            } else {
                button.setBackground(context.getResources().getDrawable(R.drawable.circle_calendar_button_checked));
            }
        }
        else{
            button.setTextColor(Color.GRAY);
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_calendar_button_unchecked));
            } else {
                button.setBackground(context.getResources().getDrawable(R.drawable.circle_calendar_button_unchecked));
            }
        }
    }

    class CalendarViewHolder
    {
        TextView txtMonth;
        TextView txtYear;
        Button btnSundayOne;
        Button btnSundayTwo;
        Button btnSundayThree;
        Button btnSundayFour;
        Button btnSundayFive;
    }
}
