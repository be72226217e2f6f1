/*
 * Shows a dialog listing suggested apps and records a preference from its checkbox. show inflates
 * the given layout and fills its list through AppSuggestAdapter. It wires this object as the
 * list's item listener and the checkbox's click listener, so both callbacks below run only after
 * show. Tapping an app opens its rating page when a connection exists, and otherwise shows an
 * error dialog. Clicking the checkbox stores 1 or 0 under a fixed preference key.
 */
package church.project.weeklybible.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.AppSuggestAdapter;

import java.util.ArrayList;

public class PopupAppListSuggestion implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private int layoutId;
    private ArrayList<AppSuggest> appList;
    /**
     * Set in show and read in onClick, so the click handler sees the checkbox of the most recently
     * shown dialog.
     */
    private CheckBox cbShowAppSuggest;

    public PopupAppListSuggestion(Context context, int layoutId, ArrayList<AppSuggest> appList) {
        this.context = context;
        this.layoutId = layoutId;
        this.appList = appList;
    }

    public void show(boolean showOption) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must contain views with ids lvAppSuggestion and cbShowSuggestionApp, or the
        // lookups below return null.
        View promptsView = inflater.inflate(layoutId, null);
        ListView lvAppSuggest = (ListView) promptsView.findViewById(R.id.lvAppSuggestion);

        AppSuggestAdapter appSuggestAdapter = new AppSuggestAdapter(this.context,
                R.layout.list_item_app_suggest,
                this.appList);

        lvAppSuggest.setAdapter(appSuggestAdapter);
        lvAppSuggest.setOnItemClickListener(this);

        cbShowAppSuggest = (CheckBox) promptsView.findViewById(R.id.cbShowSuggestionApp);
        cbShowAppSuggest.setOnClickListener(this);
        // GONE rather than INVISIBLE, so a hidden checkbox takes no room in the dialog.
        if (showOption) {
            cbShowAppSuggest.setVisibility(View.VISIBLE);
        } else {
            cbShowAppSuggest.setVisibility(View.GONE);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setView(promptsView)
                .setTitle("Giới thiệu App")
                .setNegativeButton("Đóng", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Utilities.hasConnection(this.context)) {
            // The adapter was built from this same list, so the clicked row position indexes it
            // directly.
            AppSuggest appSuggest = this.appList.get(position);
            Utilities.openAppRating(this.context, appSuggest.getAppPackageName());
        } else {
            Utilities.showErrorInternetConnectionDialog(context);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cbShowSuggestionApp) {
            if (cbShowAppSuggest.isChecked()) {
                // Checked saves 1 and unchecked saves 0. The value is written on each click, not
                // when the dialog closes.
                AppStartUtils.saveShowDialogFlag(context, "KEY_REFERENCE_APP_SUGGEST_SHOW", 1);
            } else {
                AppStartUtils.saveShowDialogFlag(context, "KEY_REFERENCE_APP_SUGGEST_SHOW", 0);
            }
        }
    }
}
