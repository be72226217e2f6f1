/*
 * Builds and shows a share prompt with a bold, centred custom title, a button that cancels and a
 * button that calls Utilities.shareMyApp. Its checkbox writes 1 or 0 under a fixed preference key
 * on each click. The created dialog is kept in a field so callers can ask whether it is showing
 * and can dismiss it. Each call to show replaces that field with a new dialog.
 */
package church.project.weeklybible.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import church.project.weeklybible.R;

public class PopupShareApp implements View.OnClickListener {
    private Context context;
    private int layoutId;
    /**
     * Null until show runs; isShow and dismissPopup both allow for that.
     */
    private AlertDialog alertDialog;
    private CheckBox cbShowShareDialog;

    public PopupShareApp(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void show(boolean showOption) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View promptsView = inflater.inflate(layoutId, null);

        cbShowShareDialog = (CheckBox) promptsView.findViewById(R.id.cbShowShareDialog);
        cbShowShareDialog.setOnClickListener(this);
        if (showOption) {
            cbShowShareDialog.setVisibility(View.VISIBLE);
        } else {
            cbShowShareDialog.setVisibility(View.GONE);
        }

        // A TextView passed to setCustomTitle replaces the builder's standard title area, which
        // allows the gradient background and larger text.
        TextView title = new TextView(context);
        title.setText("Chia sẻ");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setBackgroundResource(R.drawable.gradient_bg_hover);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        // setTextSize with one argument is in scaled pixels, while the padding above is in raw
        // pixels.
        title.setTextSize(22);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        alertDialog = builder.setCustomTitle(title)
                .setView(promptsView)
                .setNegativeButton("Để sau", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Chia sẻ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes by itself after a button click, so only the share
                        // action is needed here.
                        Utilities.shareMyApp(context);
                    }
                })
                .create();

        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cbShowShareDialog) {
            if (cbShowShareDialog.isChecked()) {
                AppStartUtils.saveShowDialogFlag(context, "KEY_REFERENCE_APP_SHARE_FLAG", 1);
            } else {
                AppStartUtils.saveShowDialogFlag(context, "KEY_REFERENCE_APP_SHARE_FLAG", 0);
            }
        }
    }

    public boolean isShow() {
        // False before the first show and after the dialog has been dismissed or cancelled.
        return alertDialog != null && alertDialog.isShowing();
    }

    public void dismissPopup() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
