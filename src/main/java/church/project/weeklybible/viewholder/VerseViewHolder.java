/*
 * Holds a verse's TextView and switches its underline by setting or clearing only the underline
 * paint flag, leaving the other paint flags unchanged.
 */
package church.project.weeklybible.viewholder;

import android.graphics.Paint;
import android.widget.TextView;

public class VerseViewHolder {

	public TextView tvVerseContent;

	public void setTextUnderLine(boolean isUnderLine) {
		if (isUnderLine) {
			tvVerseContent.setPaintFlags(tvVerseContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			tvVerseContent.setPaintFlags(tvVerseContent.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG));
		}
	}

}
