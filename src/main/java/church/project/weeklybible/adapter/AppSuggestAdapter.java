/*
 * Maps a list of AppSuggest items onto list rows. getView inflates the row layout given to the
 * constructor only when the list has no row to recycle. It caches that row's icon and name views
 * in a holder kept in the view's tag, then fills them from the item at the requested position.
 */
package church.project.weeklybible.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.utils.AppSuggest;

import java.util.ArrayList;

/**
 * Lists suggested apps, each row with the app's icon and name.
 */
public class AppSuggestAdapter extends ArrayAdapter<AppSuggest> {
    private Context context;
    private int resourceId;
    private ArrayList<AppSuggest> appList;

    public AppSuggestAdapter(Context context, int resource, ArrayList<AppSuggest> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resourceId = resource;
        this.appList = objects;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        AppSuggestViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // child views are looked up once. A recycled row reuses the holder stored in its tag and
        // skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
            holder = new AppSuggestViewHolder();
            holder.ivAppIcon = (ImageView) convertView.findViewById(R.id.ivAppSuggestIcon);
            holder.txtAppName = (TextView) convertView.findViewById(R.id.txtAppSuggestName);
            convertView.setTag(holder);
        } else {
            holder = (AppSuggestViewHolder) convertView.getTag();
        }
        // Both views are set on every call, because a recycled row still shows whatever item it
        // held before.
        holder.ivAppIcon.setImageDrawable(appList.get(position).getIcon());
        holder.txtAppName.setText(appList.get(position).getName());
        return convertView;
    }

    class AppSuggestViewHolder {
        ImageView ivAppIcon;
        TextView txtAppName;
    }
}
