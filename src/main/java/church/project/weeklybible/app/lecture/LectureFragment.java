/*
 * Shows one weekly lecture as styled, clickable text and lets the user mark it read, move to the
 * previous or next lecture, open the choice questions or open settings. A presenter built in
 * setUpMVP supplies lectures through loadLecture. loadLecture turns each lecture's HTML fields
 * into spans with getClickablePassageFromHtml, fed by the bold, italic and table extractors. Each
 * link in the text becomes a span whose tap calls showDialogBible, which parses the link's address
 * and lists the verses in a dialog. currentLecture, currentYear and currentLectureNumber are set
 * only by loadLecture and are read by the click handlers, so a lecture must be loaded before those
 * buttons are used.
 */
package church.project.weeklybible.app.lecture;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.VerseArrayAdapter;
import church.project.weeklybible.app.ChoiceQuestion.ChoiceQuestionFragment;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.app.settings.SettingsFragment;
import church.project.weeklybible.customView.PopupShowSetting;
import church.project.weeklybible.dataprovider.ChapterProvider;
import church.project.weeklybible.model.BibleDaily;
import church.project.weeklybible.model.ChapterObj;
import church.project.weeklybible.model.Lecture;
import church.project.weeklybible.model.VerseObj;
import church.project.weeklybible.utils.AppStartUtils;
import church.project.weeklybible.utils.Utilities;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.jsoup.Jsoup;

/**
 * Acts as the view of the lecture MVP trio and as the delegate for the settings and media popups.
 * It also listens for clicks on its own buttons.
 */
public class LectureFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, MVP_Lecture.RequiredViewOps, View.OnClickListener,
        PopupShowSetting.PopupSettingDelegate, PopupShowMedia.PopupShowMediaDelegate {
    /**
     * Year and number of the lecture last passed to loadLecture. The navigation buttons and the
     * read-mark call use these; both stay 0 until a lecture arrives.
     */
    private int currentYear = 0, currentLectureNumber = 0;
    public PopupShowMedia dialogMedia;
    private TextView txtLectureOrder, txtLectureTitle,
            txtLecturePassage, txtLectureVerse, txtLecturePurpose, txtBibleDaily, txtLectureContent, txtLectureQuestion;
    private Button btnSetting, btnCheckLecture;
    private ImageButton btnPreviousLecture, btnNextLecture, btnAudio, btnChoiceQuestion;
    private RelativeLayout layoutController;
    private PopupShowSetting dialogSetting;
    private ScrollView scrollViewContent;
    private WeeklyBibleContainerFragment parentFragment;
    /**
     * Lecture last shown. Its checked flag is toggled in place by the mark-read button.
     */
    private Lecture currentLecture;
    private CheckBox cbCheckLecture;
    private MVP_Lecture.ProvidedPresenterOps mPresenter;

    /**
     * Creates the fragment with an empty argument bundle. All state arrives later through the
     * presenter.
     */
    public static LectureFragment newInstance() {

        Bundle args = new Bundle();

        LectureFragment fragment = new LectureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires this fragment to be nested inside a WeeklyBibleContainerFragment. Any
        // other host throws ClassCastException here.
        parentFragment = (WeeklyBibleContainerFragment) getParentFragment();
    }

    /**
     * Wires the view to the presenter and the presenter to the model, in that order. The model is
     * created with the presenter and then handed back to it, so each side can call the other.
     */
    void setUpMVP() throws JSONException {
        LecturePresenter presenter = new LecturePresenter(this);
        LectureModel model = new LectureModel(presenter);
        presenter.setModel(model);
        mPresenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("LOG_APP", "ONCREATEVIEW FRAGMENT LECTURE");
        View rootView = inflater.inflate(R.layout.fragment_lecture, container, false);

        layoutController = (RelativeLayout) rootView.findViewById(R.id.layoutController);
        scrollViewContent = (ScrollView) rootView.findViewById(R.id.scrollViewContent);

        txtLectureOrder = (TextView) rootView.findViewById(R.id.txtLectureOrder);
        txtLectureTitle = (TextView) rootView.findViewById(R.id.txtLectureTitle);
        txtLecturePassage = (TextView) rootView.findViewById(R.id.txtLecturePassage);
        txtLectureVerse = (TextView) rootView.findViewById(R.id.txtLectureVerse);
        txtLecturePurpose = (TextView) rootView.findViewById(R.id.txtLecturePurpose);
        txtBibleDaily = (TextView) rootView.findViewById(R.id.txtBibleDaily);
        txtLectureContent = (TextView) rootView.findViewById(R.id.txtLectureContent);
        txtLectureQuestion = (TextView) rootView.findViewById(R.id.txtLectureQuestion);

        btnPreviousLecture = (ImageButton) rootView.findViewById(R.id.btnPreviousLecture);
        btnNextLecture = (ImageButton) rootView.findViewById(R.id.btnNextLecture);
        btnAudio = (ImageButton) rootView.findViewById(R.id.btnShowMediaPopup);
        btnChoiceQuestion = (ImageButton) rootView.findViewById(R.id.btnChoiceQuestion);
        btnSetting = (Button) rootView.findViewById(R.id.btnShowSettingPopup);
        cbCheckLecture = (CheckBox) rootView.findViewById(R.id.cbCheckLecture);
        btnCheckLecture = (Button) rootView.findViewById(R.id.btnCheckLecture);

        btnPreviousLecture.setOnClickListener(this);
        btnNextLecture.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnChoiceQuestion.setOnClickListener(this);
        btnAudio.setOnClickListener(this);
        btnCheckLecture.setOnClickListener(this);
        cbCheckLecture.setOnCheckedChangeListener(this);
        // The checkbox only mirrors the state; it is disabled, so the mark-read button is the only
        // way to change it.
        cbCheckLecture.setEnabled(false);
        dialogSetting = new PopupShowSetting(getActivity(), layoutController, this);
        dialogMedia = new PopupShowMedia(getActivity(), layoutController, this);
        try {
            // Must run before setContentTextSize below, because getSettingTextSize asks mPresenter
            // for the stored size.
            setUpMVP();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setContentTextSize(getSettingTextSize());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LOG_APP", "ONRESUME FRAGMENT LECTURE");
        NavigateActivity activity = (NavigateActivity) getActivity();
        // When the activity was opened from a notification, the stored year, lecture and day are
        // forwarded to the presenter. The flag is then cleared so later resumes do not reload that
        // lecture.
        if (activity.isCallFromService()) {
            try {
                mPresenter.onNotificationClick(activity.notificationYearNumber, activity.notificationLectureNumber
                        , activity.notificationDayOfWeek);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((NavigateActivity) getActivity()).setCallFromService(false);
        }
    }

    /**
     * Hands a date picked in the calendar straight to the presenter, which decides which lecture
     * to load.
     */
    public void onSelectedDayFromCalendar(int day, int month, int year, int weekNumber) throws JSONException {
        mPresenter.loadLectureFromChoseWeek(day, month, year, weekNumber);
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    @Override
    public void loadLecture(Lecture lecture) throws JSONException {
        if (lecture != null) {
            currentLecture = lecture;
            currentYear = lecture.getYear();
            // contentId must be a numeric string; parseInt throws NumberFormatException otherwise,
            // before any view is updated.
            currentLectureNumber = Integer.parseInt(lecture.getContentId());
            String strLectureOder = "Bài " + lecture.getContentId();
            txtLectureOrder.setText(strLectureOder);
            String strLectureTitle = lecture.getTitle() + "\n";
            txtLectureTitle.setText(strLectureTitle);
            String passageBoldText = "KINH THÁNH:";
            String[] boldPassageTextArr = {passageBoldText};
            // Only the "KINH THÁNH:" label is bolded here; any links in the passage become
            // clickable spans. The movement method on the next line is what makes those spans
            // respond to taps.
            txtLecturePassage.setText(getClickablePassageFromHtml(passageBoldText + " " + lecture.getPassage(),
                    boldPassageTextArr, null, new String[0]));
            txtLecturePassage.setMovementMethod(LinkMovementMethod.getInstance());
            String strVerse = "<b>CÂU GỐC:</b> " + lecture.getVerse();
            txtLectureVerse.setText(Html.fromHtml(strVerse));
            String strPurpose = "<b>MỤC ĐÍCH:</b> " + lecture.getPurpose();
            txtLecturePurpose.setText(Html.fromHtml(strPurpose));
            String strBibleDaily;
            // The bold list holds the heading plus one "day   title" entry per reading, while the
            // shown line also appends the passage in brackets. For 2 readings the array has length
            // 3, and only the text before each bracket is bold.
            if (lecture.getBibleDailyArr() != null && lecture.getBibleDailyArr().size() > 0) {
                String[] boldDailyTextArr = new String[lecture.getBibleDailyArr().size() + 1];
                boldDailyTextArr[0] = "KINH THÁNH ĐỌC HẰNG NGÀY";
                strBibleDaily = "\nKINH THÁNH ĐỌC HẰNG NGÀY";
                for (int i = 1; i <= lecture.getBibleDailyArr().size(); i++) {
                    BibleDaily bibleDaily = lecture.getBibleDailyArr().get(i - 1);
                    boldDailyTextArr[i] = bibleDaily.getDay() + "   " + bibleDaily.getTitle();
                    strBibleDaily += "\n" + bibleDaily.getDay() + "   " + bibleDaily.getTitle() + "   (" + bibleDaily.getPassage() + ")";
                }
                txtBibleDaily.setText(getClickablePassageFromHtml(strBibleDaily + "\n", boldDailyTextArr, null,
                        new String[0]));
                txtBibleDaily.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                strBibleDaily = "\nKINH THÁNH ĐỌC HẰNG NGÀY \n (Không có lịch) \n";
                txtBibleDaily.setText(strBibleDaily);
            }
            // The three extractors read the original HTML; getClickablePassageFromHtml then strips
            // tags and looks the extracted strings up in the stripped text.
            String[] boldContentTextArr = getBoldTextArrFromContent(lecture.getContent());
            String[] italicContentTextArr = getItalicTextArrFromContent(lecture.getContent());
            String[] tableContentTextArr = getTableTextFromContent(lecture.getContent());
            txtLectureContent.setText(getClickablePassageFromHtml(lecture.getContent(), boldContentTextArr, italicContentTextArr, tableContentTextArr));
            txtLectureContent.setMovementMethod(LinkMovementMethod.getInstance());
            // TextUtils.concat keeps the Html.fromHtml styling, so the heading stays bold.
            CharSequence strQuestion = TextUtils.concat("\n", Html.fromHtml("<b>CÂU HỎI</b>"));
            // Each question is parsed as HTML and numbered from 1. For three questions the lines
            // read "   1. ", "   2. " and "   3. " before each text.
            for (int i = 0; i < lecture.getQuestionArr().size(); i++) {
                int questionOrder = i + 1;
                strQuestion = TextUtils.concat(strQuestion, "\n   " + questionOrder + ". ", Html.fromHtml(lecture.getQuestionArr().get(i)));
            }
            txtLectureQuestion.setText(TextUtils.concat(strQuestion, "\n"));
            // Shown again after showDialogSetting hid it while no lecture was loaded.
            btnCheckLecture.setVisibility(View.VISIBLE);
            // The button label and the disabled checkbox both follow the lecture's stored checked
            // flag.
            if (lecture.isChecked()) {
                btnCheckLecture.setText("Bỏ Đánh Dấu");
                cbCheckLecture.setChecked(true);
            } else {
                btnCheckLecture.setText("Đánh Dấu Đã Đọc");
                cbCheckLecture.setChecked(false);
            }
            // Scrolls back to the top so a newly loaded lecture starts at its beginning.
            scrollViewContent.fullScroll(ScrollView.FOCUS_UP);
        } else {
            Toast.makeText(getActivity(), "Không tìm thấy bài học", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setActiveButtonChoiceQuestion(boolean isActived) {
        btnChoiceQuestion.setEnabled(isActived);
    }

    @Override
    public void showDialogSetting(String message) {
        if (parentFragment.checkIsShowSharePopup()) {
            parentFragment.dismissSharePopup();
        }
        btnCheckLecture.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme);
        builder.setTitle("THÔNG BÁO");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Fragment settingsFragment = SettingsFragment.newInstance();
                Utilities.replaceFragment(settingsFragment, getActivity());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheckLecture:
                // The local flag and both widgets are flipped first. The presenter is then given
                // the new value to persist, and the parent is told so it can refresh its own
                // read-status display.
                if (currentLecture.isChecked()) {
                    currentLecture.setChecked(false);
                    btnCheckLecture.setText("Đánh Dấu Đã Đọc");
                    cbCheckLecture.setChecked(false);
                } else {
                    currentLecture.setChecked(true);
                    btnCheckLecture.setText("Bỏ Đánh Dấu");
                    cbCheckLecture.setChecked(true);
                }
                mPresenter.onClickCheckLectureButton(currentLectureNumber, currentYear, currentLecture.isChecked());
                parentFragment.onChangeCheckingLectureStatus();
                break;
            case R.id.btnPreviousLecture:
                try {
                    // Asks for the lecture one number lower in the same year; no bounds check is
                    // done here. Lecture 1 requests 0, and the presenter decides the outcome.
                    int previousNumber = currentLectureNumber - 1;
                    mPresenter.onClickNavigateButton(currentYear, previousNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnShowSettingPopup:
                dialogSetting.show();
                break;
            case R.id.btnShowMediaPopup:
                Toast.makeText(getActivity(), "Tính năng đang phát triển", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnChoiceQuestion:
                // Opens the choice-question screen with the current lecture's questions, an empty
                // second argument, and the current year and lecture number.
                Fragment choiceQuestionFragment = ChoiceQuestionFragment.newInstance(currentLecture.getChooseQuestion(), "", currentYear, currentLectureNumber);
                Utilities.replaceFragment(choiceQuestionFragment, getActivity());
                break;
            case R.id.btnNextLecture:
                try {
                    // Asks for the lecture one number higher in the same year, again with no
                    // bounds check here.
                    int nextNumber = currentLectureNumber + 1;
                    mPresenter.onClickNavigateButton(currentYear, nextNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getSettingTextSize() {
        return mPresenter.getLectureTextSize();
    }

    @Override
    public void refreshTextAfterChangeTextSize(int textSize) {
        setContentTextSize(textSize);
    }

    /**
     * Sizes are in sp, as TextView.setTextSize(float) uses. The lecture number is 2 larger and the
     * title 6 larger than the body; a base of 16 gives 18, 22 and 16.
     */
    private void setContentTextSize(int textSize) {
        txtLectureOrder.setTextSize(textSize + 2);
        txtLectureTitle.setTextSize(textSize + 6);
        txtLecturePassage.setTextSize(textSize);
        txtLectureVerse.setTextSize(textSize);
        txtLecturePurpose.setTextSize(textSize);
        txtBibleDaily.setTextSize(textSize);
        txtLectureContent.setTextSize(textSize);
        txtLectureQuestion.setTextSize(textSize);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClickMediaPreviousButton() throws JSONException {
    }

    @Override
    public void onClickMediaNextButton() throws JSONException {
    }

    @Override
    public String getAudioUrl() {
        Log.d("LOG_APP", "AUDIO URL: "+currentLecture.getAudioUrl());
        return currentLecture.getAudioUrl();
    }

    /**
     * Turns lecture HTML into a SpannableString. Anchors become teal, non-underlined clickable
     * spans that open the verse dialog, and the given strings are bolded or italicised. bold and
     * table arrays must not be null; italic may be null. Every span offset is computed on the
     * final stripped text, which is why all replacements happen before any span is set.
     */
    private SpannableString getClickablePassageFromHtml(String htmlText, String[] boldTextArr, String[] italicTextArr, String[] tableTextArr) {
        final ArrayList<ClickableLinkObj> clickableLinkObjArrayList = new ArrayList<>();
        // Matches a whole anchor element. The lookahead requires whitespace or ">" right after
        // "a", so tags such as "<abbr>" are not taken for links.
        String regexPattern = "<a(?=[>\\s])[^>]*>.*?</a>";
        Pattern pattern = Pattern.compile(regexPattern);
        Matcher matcher = pattern.matcher(htmlText);
        // The matcher keeps scanning the original string even though htmlText is reassigned, so
        // every anchor is found. Each replace swaps all copies of that exact anchor for its
        // visible text. The data-bible address is read from the anchor markup before it is
        // discarded.
        while (matcher.find()) {
            String rawLink = Jsoup.parse(matcher.group()).text();
            htmlText = htmlText.replace(matcher.group(), rawLink);
            ClickableLinkObj clickableLinkObj = new ClickableLinkObj();
            clickableLinkObj.setBibleRawAddress(rawLink);
            clickableLinkObj.setBibleAddress(getBibleAddressFromLink(matcher.group()));
            clickableLinkObjArrayList.add(clickableLinkObj);
        }
        // Tables come in as raw HTML, so the exact substring can be found and replaced by its
        // plain-text rendering.
        if (tableTextArr.length > 0) {
            for (int i = 0; i < tableTextArr.length; i++) {
                String rawTable = Html.fromHtml(tableTextArr[i]).toString();
                htmlText = htmlText.replace(tableTextArr[i], rawTable);
            }
        }
        // Only these exact lowercase or uppercase tag forms are removed. Block closers become line
        // breaks, list items get a leading double tab, and "&emsp;" becomes two tabs; tags written
        // with attributes are left as they are.
        htmlText = htmlText.replace("<p>", "").replace("</p>", "\n")
                .replace("<P>", "").replace("</P>", "\n")
                .replace("<h1>", "").replace("</h1>", "\n")
                .replace("<h2>", "").replace("</h2>", "\n")
                .replace("<h3>", "").replace("</h3>", "\n")
                .replace("<h4>", "").replace("</h4>", "\n")
                .replace("&emsp;", "\t\t")
                .replace("<ol>", "\n").replace("</ol>", "\n")
                .replace("<li>", "\t\t").replace("</li>", "\n")
                .replace("<strong>", "").replace("</strong>", "")
                .replace("<em>", "").replace("</em>", "");
        SpannableString spannedText = new SpannableString(htmlText);
        int linkSearchStart = 0;
        if (clickableLinkObjArrayList.size() > 0) {
            for (int i = 0; i < clickableLinkObjArrayList.size(); i++) {
                final ClickableLinkObj clickableLinkObj = clickableLinkObjArrayList.get(i);
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            showDialogBible(clickableLinkObj.getBibleRawAddress(), clickableLinkObj.getBibleAddress());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                // Links are searched in their order, each after the previous one, so two links that
                // share the same visible text get a span each.
                int start = htmlText.indexOf(clickableLinkObj.getBibleRawAddress(), linkSearchStart);
                int end = start + clickableLinkObj.getBibleRawAddress().length();
                // Moves the search past this link so the next link with the same text lands on its
                // own occurrence.
                linkSearchStart = end;
                spannedText.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#009688"));
                // The colour span uses inclusive-exclusive flags while the click span is
                // exclusive-exclusive; both cover the same range.
                spannedText.setSpan(fcs, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // indexOf starts at 0, so only the first occurrence of each string is styled. A heading
        // repeated later in the text stays plain there.
        for (int i = 0; i < boldTextArr.length; i++) {
            // A bold or italic string that is not found in the text is skipped.
            int start = htmlText.indexOf(boldTextArr[i]);
            if (start < 0) continue;
            int end = start + boldTextArr[i].length();
            spannedText.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        }
        // A null italic array skips italics entirely, as the passage and daily-reading callers
        // pass null.
        if (italicTextArr != null) {
            for (int i = 0; i < italicTextArr.length; i++) {
                int start = htmlText.indexOf(italicTextArr[i]);
                if (start < 0) continue;
                int end = start + italicTextArr[i].length();
                spannedText.setSpan(new StyleSpan(Typeface.ITALIC), start, end, 0);
            }
        }

        return spannedText;
    }

    /**
     * Returns the value of the first data-bible attribute, or null when the link has none. The
     * substring drops the 12 characters of data-bible=" and the closing quote, so data-bible="Book
     * 3:16" yields "Book 3:16".
     */
    private String getBibleAddressFromLink(String htmlLink) {
        String regexPattern = "data-bible=\".*?\"";
        Pattern pattern = Pattern.compile(regexPattern);
        Matcher matcher = pattern.matcher(htmlLink);
        if (matcher.find()) {
            return matcher.group().substring(12, matcher.group().length() - 1);
        }
        return null;
    }

    /**
     * Parses the address into book, chapter and verse parts and loads the verses through
     * ChapterProvider. It then shows them in a title-less, undimmed dialog with a footer button. A
     * null address shows nothing, and a non-numeric verse part makes parseInt throw
     * NumberFormatException, which is not caught here.
     */
    void showDialogBible(String dialogTitle, String bibleAddress) throws JSONException {
        Log.d("LOG_APP", "GET ADDRESS: " + bibleAddress);
        if (bibleAddress != null) {
            ArrayList<VerseObj> verseObjArrayList = new ArrayList<>();
            ChapterProvider chapterProvider = new ChapterProvider(getActivity());
            ChapterObj chapterObject;
            // A colon means chapter and verses. Everything before it has its spaces replaced by
            // hyphens, so "Book 3:16" gives "Book-3".
            if (bibleAddress.contains(":")) {
                String[] addressComponents = bibleAddress.split(":");
                String bookIdOrder = addressComponents[0].replace(" ", "-");
                int fromVerseFirst, toVerseFirst = 0, fromVerseSecond = 0, toVerseSecond = 0;
                boolean isMidlePassageEmpty = false;
                // Three patterns apply. "16-18" is one range from 16 to 18. "16,20" has no dash,
                // so it becomes 16 to 20 with isMidlePassageEmpty set. "16-18,20-22" gives two
                // ranges, 16 to 18 and 20 to 22. Unused second bounds stay 0.
                if (addressComponents[1].contains("-") && addressComponents[1].split("-").length == 2
                        && !addressComponents[1].contains(",")) {
                    fromVerseFirst = Integer.parseInt(addressComponents[1].split("-")[0]);
                    toVerseFirst = Integer.parseInt(addressComponents[1].split("-")[1]);
                } else if (addressComponents[1].contains(",")) {
                    String firstComponentVerse = addressComponents[1].split(",")[0];
                    if (firstComponentVerse.contains("-")) {
                        fromVerseFirst = Integer.parseInt(firstComponentVerse.split("-")[0]);
                        toVerseFirst = Integer.parseInt(firstComponentVerse.split("-")[1]);
                    } else {
                        fromVerseFirst = Integer.parseInt(firstComponentVerse);
                        toVerseFirst = fromVerseFirst;
                    }
                    String secondComponentVerse = addressComponents[1].split(",")[1];
                    if (secondComponentVerse.contains("-")) {
                        fromVerseSecond = Integer.parseInt(secondComponentVerse.split("-")[0]);
                        toVerseSecond = Integer.parseInt(secondComponentVerse.split("-")[1]);
                    } else if (firstComponentVerse.contains("-")) {
                        // A range then one verse, e.g. "16-18,20": the verse is a second range.
                        fromVerseSecond = Integer.parseInt(secondComponentVerse);
                        toVerseSecond = fromVerseSecond;
                    } else {
                        // Two single verses such as "16,20" are stored as first 16 and last 20,
                        // with the flag set for the provider.
                        isMidlePassageEmpty = true;
                        toVerseFirst = Integer.parseInt(secondComponentVerse);
                    }
                } else {
                    //Single verse
                    fromVerseFirst = Integer.parseInt(addressComponents[1]);
                    toVerseFirst = fromVerseFirst;
                }
                // The same verse-set argument goes to each of the three provider calls.
                chapterObject = chapterProvider.getPassageFromChapter("VI1934",
                        bookIdOrder, fromVerseFirst, toVerseFirst, fromVerseSecond, toVerseSecond, isMidlePassageEmpty);
            } else if (bibleAddress.contains(",")) {
                String bookId = bibleAddress.split(" ")[0];
                String firstChapterNumber = bibleAddress.split(" ")[1].split(",")[0];
                String secondChapterNumber = bibleAddress.split(" ")[1].split(",")[1];
                chapterObject = chapterProvider.getVersesInMultiChapter("VI1934", bookId, firstChapterNumber, secondChapterNumber);
            } else {
                // Otherwise the whole address names one chapter, with spaces hyphenated as in the
                // verse case.
                chapterObject = chapterProvider.getAllVerseInSingleChapter("VI1934", bibleAddress.replace(" ", "-"));
            }
            // A null result from the provider leaves the list empty, so the dialog still opens
            // with only the title and footer.
            if (chapterObject != null)
                verseObjArrayList = chapterObject.getVerses();
            Dialog bibleDialog = new Dialog(getActivity());
            bibleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bibleDialog.setContentView(R.layout.popup_passage_bible);
            WindowManager.LayoutParams lp = bibleDialog.getWindow().getAttributes();
            // A dim amount of 0 keeps the lecture behind the dialog fully visible.
            lp.dimAmount = 0.0f;
            bibleDialog.getWindow().setAttributes(lp);
            TextView txtTitlePassage = (TextView) bibleDialog.findViewById(R.id.txtTitlePassage);
            txtTitlePassage.setText(dialogTitle);
            ListView lvBiblePassage = (ListView) bibleDialog.findViewById(R.id.lvBiblePassage);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View footer = inflater.inflate(R.layout.footer_passage_popup, lvBiblePassage, false);
            Button btnMoreReading = (Button) footer.findViewById(R.id.btnMoreReading);
            btnMoreReading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first package in the suggestion array is checked. If it is missing,
                    // the suggestion popup appears when online and a toast appears offline; if it
                    // is installed and has a launch intent, it is started.
                    String[] arrAppSuggestPackage = getActivity().getResources().getStringArray(R.array.app_suggest_package_array);
                    if (!Utilities.checkAppInstalled(getActivity(), arrAppSuggestPackage[0])) {
                        if (Utilities.hasConnection(getActivity())) {
                            AppStartUtils.showAppSuggestPopup(getActivity(), true);
                        } else {
                            Toast.makeText(getActivity(), "Bạn chưa cài đặt ứng dụng Kinh Thánh, vui lòng bật kết nối internet để cài đặt", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(arrAppSuggestPackage[0]);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    }
                }
            });
            // The footer is added before setAdapter so the more-reading button shows below the
            // verses.
            lvBiblePassage.addFooterView(footer);
            VerseArrayAdapter verseArrayAdapter = new VerseArrayAdapter(getActivity(), R.layout.list_item_verses, verseObjArrayList);
            lvBiblePassage.setAdapter(verseArrayAdapter);
            bibleDialog.show();
        }
    }

    /**
     * Collects the plain text of h1 to h4 and strong elements for bolding. Results are grouped by
     * pattern, not by position, and the non-DOTALL patterns only match elements that open and
     * close on the same line.
     */
    private String[] getBoldTextArrFromContent(String htmlContent) {
        ArrayList<String> boldTextContentArr = new ArrayList<>();
        String[] regexPatternArr = {"<h1>.*?</h1>", "<h2>.*?</h2>", "<h3>.*?</h3>", "<h4>.*?</h4>", "<strong>.*?</strong>"};
        for (int i = 0; i < regexPatternArr.length; i++) {
            Pattern pattern = Pattern.compile(regexPatternArr[i]);
            Matcher matcher = pattern.matcher(htmlContent);
            while (matcher.find()) {
                String boldText = Jsoup.parse(matcher.group()).text();
                boldTextContentArr.add(boldText);
            }
        }
        return boldTextContentArr.toArray(new String[boldTextContentArr.size()]);
    }

    /**
     * Collects the plain text of each em element on a single line for italics.
     */
    private String[] getItalicTextArrFromContent(String htmlContent) {
        ArrayList<String> boldTextContentArr = new ArrayList<>();
        String[] regexPatternArr = {"<em>.*?</em>"};
        for (int i = 0; i < regexPatternArr.length; i++) {
            Pattern pattern = Pattern.compile(regexPatternArr[i]);
            Matcher matcher = pattern.matcher(htmlContent);
            while (matcher.find()) {
                String boldText = Jsoup.parse(matcher.group()).text();
                boldTextContentArr.add(boldText);
            }
        }
        return boldTextContentArr.toArray(new String[boldTextContentArr.size()]);
    }

    /**
     * Returns each table's raw HTML, not its text, so getClickablePassageFromHtml can find the
     * exact substring and replace it. Like the other extractors, it only matches tables that sit
     * on one line.
     */
    private String[] getTableTextFromContent(String htmlContent) {
        ArrayList<String> tableTextContentArr = new ArrayList<>();
        String[] regexPatternArr = {"<table>.*?</table>"};
        for (int i = 0; i < regexPatternArr.length; i++) {
            Pattern pattern = Pattern.compile(regexPatternArr[i]);
            Matcher matcher = pattern.matcher(htmlContent);
            while (matcher.find()) {
                Jsoup.parse(matcher.group()).text();
                tableTextContentArr.add(matcher.group());
            }
        }
        return tableTextContentArr.toArray(new String[tableTextContentArr.size()]);
    }

    /**
     * Pairs a link's visible text, used to find where its span goes, with its data-bible address,
     * which may be null and is passed to showDialogBible on tap.
     */
    class ClickableLinkObj {
        private String bibleRawAddress;
        private String bibleAddress;

        public String getBibleRawAddress() {
            return bibleRawAddress;
        }

        public void setBibleRawAddress(String bibleRawAddress) {
            this.bibleRawAddress = bibleRawAddress;
        }

        public String getBibleAddress() {
            return bibleAddress;
        }

        public void setBibleAddress(String bibleAddress) {
            this.bibleAddress = bibleAddress;
        }
    }

}
