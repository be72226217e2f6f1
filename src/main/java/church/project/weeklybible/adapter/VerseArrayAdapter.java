/*
 * Renders Bible verses as list rows whose text is the verse id, a space and the content, with note
 * tags stripped, the first two characters in bold and an optional highlight colour behind it.
 * getView builds this styled text through convertHtmlFromVerseString, picks the text colour from a
 * stored setting and underlines selected verses. refreshAdapter swaps in a new list.
 * convertVerseString is a variant that replaces each note with a blue "[...]" marker instead.
 */
package church.project.weeklybible.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.model.VerseObj;
import church.project.weeklybible.settings.AppSetting;
import church.project.weeklybible.utils.AppStartUtils;
import church.project.weeklybible.viewholder.VerseViewHolder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class VerseArrayAdapter extends ArrayAdapter<VerseObj> {
    Context context;
    int layoutResourceId;
    ArrayList<VerseObj> verses;
    int textSize;

    public VerseArrayAdapter(Context context, int layoutResourceId, ArrayList<VerseObj> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.verses = objects;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View getView(final int position, View convertView, final ViewGroup parent) {
        VerseViewHolder holder;
        View row = convertView;
        // A recycled row may still carry the underline and background colour of another verse, so
        // both are cleared before styling; only a selected verse gets the underline back further
        // down.
        if (row == null) {
            holder = new VerseViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, null);
            holder.tvVerseContent = (TextView) row.findViewById(R.id.tvVerseContent);
            row.setTag(holder);
        } else {
            holder = (VerseViewHolder) row.getTag();
        }

        //Set Default flag for TextView
        holder.tvVerseContent.setPaintFlags(holder.tvVerseContent.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        //Set no background color for TextView
        holder.tvVerseContent.setBackgroundColor(Color.TRANSPARENT);
        //Get content
        String verseCon = verses.get(position).getId() + " " + verses.get(position).getContent();

        if ((!TextUtils.isEmpty(verseCon)) && (!verseCon.equals(""))) {

            SpannableString showString = new SpannableString(verseCon);
            showString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            VerseObj verseObj = getItem(position);
            String pattern = "\\[note\\].*?\\[/note\\]";
            // The non-greedy pattern matches each [note]...[/note] pair separately, so plain text
            // lying between two notes survives.
            holder.tvVerseContent.setText(convertHtmlFromVerseString(verseCon, pattern, verseObj.isHighLight(), verseObj.getHighLightColor()), TextView.BufferType.SPANNABLE);
            holder.tvVerseContent.setTextSize(AppSetting.DEFAULT_VERSE_TEXT_SIZE);
            //Set text Color
            int settingTextColor;
            // A stored value above zero is used as it is, otherwise the default applies. A value
            // of 1 gives black text whatever the highlight; any other value gives white text,
            // except on a highlighted verse, which gets black.
            int checkSettingTextColor = AppStartUtils.loadIntReferences(context, AppSetting.KEY_SETTING_TEXT_COLOR, AppSetting.DEFAULT_TEXT_COLOR);
            if (checkSettingTextColor > 0) {
                settingTextColor = checkSettingTextColor;
            } else {
                settingTextColor = AppSetting.DEFAULT_TEXT_COLOR;
            }
            if (settingTextColor == 1) {
                holder.tvVerseContent.setTextColor(Color.BLACK);
            } else {
                //Check the verse is highlight
                if (verseObj.isHighLight()) {
                    holder.tvVerseContent.setTextColor(Color.BLACK);
                } else {
                    holder.tvVerseContent.setTextColor(Color.WHITE);
                }
            }

            //Check selected to underline
            if (getItem(position).isSelected()) {
                holder.tvVerseContent.setPaintFlags(holder.tvVerseContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        return row;
    }

    /**
     * ArrayAdapter edits the very list given to the constructor, so clear() empties it; items must
     * therefore be a different list, or addAll would add nothing.
     */
    public void refreshAdapter(ArrayList<VerseObj> items) {
        Log.d("LOG_APP", "REFRESH VERSE LIST: " + items.size());
        this.clear();
        this.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Convert text verse to SpannableString, replacing each note tag with a clickable "[...]" marker
     */
    public SpannableString convertVerseString(String verseStr, String regexStr) {
        // The matcher keeps scanning the original string while each replace works on the updated
        // copy, and String.replace swaps every occurrence of that exact note at once.
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(verseStr);
        ArrayList<String> noteList = new ArrayList<>();
        String replaceNoteString = "[...]";
        while (matcher.find()) {
            //Replace find String in note with "[...]"
            verseStr = verseStr.replace(matcher.group(), replaceNoteString);
            // Strips the 6-character opening tag and the 7-character closing tag, so "[note]see
            // v.3[/note]" yields "see v.3".
            String noteItem = matcher.group().substring(6, matcher.group().length() - 7);
            noteList.add(noteItem);
        }
        SpannableString spannedText = new SpannableString(Html.fromHtml(verseStr));
        // Marker positions are searched in this Jsoup plain-text form of the HTML and then used as
        // offsets into the Html.fromHtml result.
        String rawText = Jsoup.parse(verseStr).text();
        int k = -1;

        //Find index of replaceNoteString
        for (int i = rawText.indexOf(replaceNoteString); i >= 0; i = rawText.indexOf(replaceNoteString, i + 5)) {
            //add click event for wanted word
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                // Keeps the default link drawing but turns off the underline that a ClickableSpan
                // normally draws.
                @Override
                public void updateDrawState(TextPaint ds) {          // override updateDrawState
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // set to false to remove underline
                }
            };

            // Each marker spans 5 characters, the length of "[...]", so a marker at offset 12
            // covers 12 to 17 and is made clickable and blue; the next search starts just past it.
            k = k + 1;
            spannedText.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            //Set clickSpan for wanted word
            spannedText.setSpan(clickSpan, i, i + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Add foreground-color to make this span visible
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
            //Set color for wanted word

            spannedText.setSpan(fcs, i, i + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannedText;
    }

    /**
     * Convert text verse to SpannableString, removing note tags and applying the highlight color
     */
    public SpannableString convertHtmlFromVerseString(String verseStr, String regexStr, boolean isHighLight, String HighLightColor) {
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(verseStr);
        ArrayList<String> noteList = new ArrayList<>();
        String replaceNoteString = "";
        // Each note is removed entirely here with no marker left, so "In[note]x[/note] the"
        // becomes "In the".
        while (matcher.find()) {
            //Remove note from verse
            verseStr = verseStr.replace(matcher.group(), replaceNoteString);
        }
        String rawText = Jsoup.parse(verseStr).text();

        SpannableString spannedText = new SpannableString(Html.fromHtml(verseStr));
        // Bolds the first two characters of the rendered text: "5 " for verse id 5, "12" for id
        // 12, and only "12" for id 123.
        spannedText.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
        if (isHighLight) {
            Log.d("LOG_APP", "COLOR: " + HighLightColor);
            // HighLightColor must be hex digits without the '#', such as FFFF00 for "#FFFF00",
            // because Color.parseColor throws IllegalArgumentException on a value it cannot read;
            // the background covers the whole verse.
            spannedText.setSpan(new BackgroundColorSpan(Color.parseColor("#" + HighLightColor)), 0, spannedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannedText;
    }
}
