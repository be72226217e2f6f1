/*
 * Manages a lecture-picking panel as a plain helper object. The constructor inflates it, attaches
 * it to a parent just below that parent's bottom edge, and prepares two 150 ms translationY
 * animations. show(bookId) fills the panel with buttons numbered from the book's BookInfo start
 * number, highlights the saved lecture when the saved book matches, brings the panel to front and
 * slides it up; hide slides it back and clears isShow. Lecture buttons and the hide button report
 * through ChooseLectureViewDelegate, leaving saving and screen changes to the owner. The saved
 * lecture is stored as an offset from getTrueCurrentWeek, so the highlight advances as the weeks
 * pass.
 */
package church.project.weeklybible.app.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.dataprovider.BookProvider;
import church.project.weeklybible.model.BookInfo;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.Calendar;

import org.json.JSONException;

public class ChooseLectureView implements View.OnClickListener {

    LinearLayout layoutContainer;
    View chooseLectureView;
    ImageButton ibtnHideLectureView;
    TextView txtBookNameSelected;

    /**
     * Lecture to highlight, recomputed by refreshLectureButtons; 0 when no saved lecture applies
     * to the book shown.
     */
    int currentLectureNumber = 0;
    int limitButtonNumber = 5; // number of lecture buttons per row
    int buttonSize;


    private AnimatorSet animSlideDown;
    private AnimatorSet animSlideUp;
    private ChooseLectureViewDelegate chooseLectureViewDelegate;
    Context mContext;
    private BookProvider bookProvider;
    private boolean isShow = false;
    /**
     * Compared with the id passed to show to decide whether the grid must be rebuilt; only
     * setBookId assigns it, and refreshLectureButtons does not.
     */
    private String bookId = "";

    public interface ChooseLectureViewDelegate {
        void onClickLectureButton(int lectureNumber);
        void onClickHideButton();
    }

    /**
     * The context must be an Activity, because initView casts it to read display metrics. mContext
     * must also be set before initChooseLectureView runs, since inflation uses it.
     */
    public ChooseLectureView(Context activity, ViewGroup parentView, int viewHeight, ChooseLectureViewDelegate chooseLectureViewDelegate) {
        mContext = activity;
        bookProvider = new BookProvider(activity);
        this.chooseLectureViewDelegate = chooseLectureViewDelegate;
        initChooseLectureView(parentView, viewHeight);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        txtBookNameSelected.setText(bookName);
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    private void initChooseLectureView(ViewGroup parentView, int lectureViewHeight) {

        chooseLectureView = initView();

        // place the lecture view just below the bottom of the parent
        RelativeLayout.LayoutParams mLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lectureViewHeight);
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // A negative bottom margin equal to the panel height pushes the panel entirely below the
        // parent's bottom edge, so it starts out of sight.
        mLayoutParams.bottomMargin = 0 - lectureViewHeight;
        parentView.addView(chooseLectureView, mLayoutParams);
        // Both animators are built once for this view and height and restarted on every show and
        // hide.
        setAnimSlideDown(chooseLectureView, lectureViewHeight);
        setAnimSlideUp(chooseLectureView, lectureViewHeight);
    }

    private View initView() {
        // Inflated with a null root, so the layout file's root layout params are dropped and the
        // RelativeLayout params passed to addView apply instead.
        View chooseLectureView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_choose_lecture, null);

        ScrollView scrollLecture = (ScrollView) chooseLectureView.findViewById(R.id.scrollViewLecture);
        ibtnHideLectureView = (ImageButton) chooseLectureView.findViewById(R.id.ibtnHideLecutreView);
        txtBookNameSelected = (TextView) chooseLectureView.findViewById(R.id.txtBookNameSelected);

        // Only this button uses the class's onClick; lecture buttons get their own listeners.
        ibtnHideLectureView.setOnClickListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        // Same sizing as ChooseLectureFragment: five buttons plus five quarter-button margins and
        // one spare quarter fill the width, so 1080 px gives 166 px buttons.
        buttonSize = width * 4 / (4 * limitButtonNumber + limitButtonNumber + 1);

        layoutContainer = new LinearLayout(mContext);
        layoutContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutContainer.setLayoutParams(params);
        layoutContainer.setPadding(0, buttonSize / 4, 0, buttonSize / 4);

        // This container is kept in a field and is emptied and refilled per book by
        // refreshLectureButtons.
        scrollLecture.addView(layoutContainer);

        return  chooseLectureView;
    }

    private void refreshLectureButtons(String bookId) throws JSONException {
        // With no saved book, or with a saved book other than bookId, currentLectureNumber falls
        // back to 0, so only the saved book gets its stored lecture highlighted.
        String settingBookId = AppStartUtils.loadStringReferences(mContext, "KEY_SETTING_BOOK_ID", "");
        if(settingBookId.isEmpty() || settingBookId.equals("")) {
            currentLectureNumber = 0;
        } else {
            Log.d("LOG_APP", "HAS SETTINGS ---");
            if (bookId.equals(settingBookId)) {
                Log.d("LOG_APP", "SAME BOOK ---");

                // the stored value is a distance from the current week, so the lecture follows the true week
                int distance = AppStartUtils.loadIntReferences(mContext, "KEY_DISTANCE_LECTURE_NUMBER", 0);
                // Example: a saved distance of 3 with a true week of 10 highlights lecture 13, and
                // a week later lecture 14.
                currentLectureNumber = getTrueCurrentWeek() + distance;
                Log.d("LOG_APP", "SETTING LECTURE: " + currentLectureNumber);
            } else {
                currentLectureNumber = 0;
            }
        }
        // The highlight is applied only while buttons are built, so a new currentLectureNumber
        // becomes visible only when this rebuild runs.
        if(!this.bookId.equals(bookId)) {
            BookInfo bookInfo = bookProvider.getBookInfoByBookId(bookId);
            // remove all added lecture buttons
            layoutContainer.removeAllViews();
            // Buttons run from the book's start lecture number for as many lectures as the book
            // counts.
            addButtonToView(layoutContainer, bookInfo.getStartLectureNumber(), bookInfo.getLectureCount());
        }
    }

    /**
     * Lays out countButton buttons numbered from startNumber in rows of limitButtonNumber, and a
     * count of 0 gives zero rows. Example: start 14 and count 13 give 3 rows of 5, 5 and 3 buttons
     * numbered 14 to 26.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void addButtonToView(LinearLayout layoutContainer, int startNumber, int countButton) {

        int buttonNumber = countButton;
        int rowNumber;
        if(buttonNumber % limitButtonNumber != 0){
            rowNumber = (buttonNumber / limitButtonNumber) + 1;
        } else {
            rowNumber = buttonNumber / limitButtonNumber;
        }

        int countDrawButton = 0;

        for (int i = 0; i < rowNumber; ++i) {
            // create row layout
            LinearLayout layoutRow = new LinearLayout(mContext);
            layoutRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.setMargins(0,4,0,4);
            layoutRow.setLayoutParams(rowLayoutParams);
            layoutContainer.addView(layoutRow);

            for (int j = 1; j <= limitButtonNumber; ++j) {
                if(countDrawButton == buttonNumber) {
                    break;
                }
                countDrawButton++;

                // create a button
                Button button = new Button(mContext);

                // Set button layout params
                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(buttonSize, buttonSize);
                params.leftMargin = buttonSize/4;
                button.setLayoutParams(params);

                // Set text
                button.setText(String.valueOf(startNumber));
                button.setTextSize(18);

                // Set tag numbered lecture for button
                button.setTag(startNumber);
                // Only the button whose number equals currentLectureNumber gets the filled style
                // and white text.
                if (startNumber == currentLectureNumber) {
                    button.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.circle_button_selected, null));
                    button.setTextColor(Color.WHITE);
                } else {
                    button.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.circle_button, null));
                    button.setTextColor(Color.parseColor("#afafaf"));
                }

                // Set `click` listener
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectedLectureNumber = (int) v.getTag();
                        // The tag holds the lecture number, and the delegate receives it as is;
                        // turning it into a week offset is left to the delegate.
                        chooseLectureViewDelegate.onClickLectureButton(selectedLectureNumber);
                    }
                });

                // Add button to assigned row layout
                layoutRow.addView(button);
                // startNumber doubles as the running lecture number for the next button.
                startNumber++;
            }
        }
    }

    /**
     * Moves the panel up by its own height over 150 ms, from below the parent's edge to flush with
     * its bottom.
     */
    private void setAnimSlideUp(Object targetObject, int height) {
        animSlideUp = new AnimatorSet();
        ObjectAnimator transAnimU = ObjectAnimator.ofFloat(targetObject,"translationY", 0, - height);
        animSlideUp.playTogether(transAnimU);
        animSlideUp.setDuration(150);
    }

    /**
     * Reverses the slide-up, from -height back to 0, with accelerate-decelerate easing.
     */
    private void setAnimSlideDown(Object targetObject, int height) {
        animSlideDown = new AnimatorSet();
        ObjectAnimator transAnimD = ObjectAnimator.ofFloat(targetObject,"translationY", -height, 0);
        transAnimD.setInterpolator(new AccelerateDecelerateInterpolator());
        animSlideDown.playTogether(transAnimD);
        animSlideDown.setDuration(150);
    }

    public void show(String bookId) throws JSONException {
        Log.d("LOG_APP", "SLIDE UP TOOLBAR ---");
        // Buttons are refreshed before anything moves; if that throws, the panel stays down and
        // isShow stays false.
        refreshLectureButtons(bookId);
        // Raises the panel above its siblings in the parent so it draws over them.
        chooseLectureView.bringToFront();
        animSlideUp.start();
        setShow(true);
    }

    public void hide() {
        Log.d("LOG_APP", "SLIDE DOWN TOOLBAR ---");
        animSlideDown.start();
        // The flag clears as soon as the animation starts, not when it ends.
        setShow(false);
    }

    @Override
    public void onClick(View v) {
        // Only the hide button is registered here: the panel is slid down first and the owner told
        // afterwards.
        switch (v.getId()){
            case R.id.ibtnHideLecutreView:
                hide();
                chooseLectureViewDelegate.onClickHideButton();
                break;
            default:

                break;
        }
    }

    /**
     * Same week rule as the fragments' copies, which compute the offsets this class adds back; the
     * copies must stay identical or the highlight shifts.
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
}
