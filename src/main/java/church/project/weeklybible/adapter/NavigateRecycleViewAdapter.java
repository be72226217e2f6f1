package church.project.weeklybible.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.app.MVP_Navigate;
import church.project.weeklybible.app.MyCatalogNavigate;

import java.util.ArrayList;

/**
 * Drawer list whose position 0 is a header showing the profile image; item i of the list sits at
 * adapter position i + 1.
 */
public class NavigateRecycleViewAdapter extends RecyclerView.Adapter<NavigateRecycleViewAdapter.ViewHolder> {


    private ArrayList<MyCatalogNavigate> navigateArrayList;
    private int profile;
    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;

    public MVP_Navigate.RequiredViewOps navigateView;

    public NavigateRecycleViewAdapter(ArrayList<MyCatalogNavigate> navigateArrayList, int Profile, MVP_Navigate.RequiredViewOps navigateView) {
        this.navigateArrayList = navigateArrayList;
        this.profile=Profile;
        this.navigateView = navigateView;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_drawer, parent, false);//Inflating the layout
            viewHolder = new ViewHolder(v, viewType); //Creating ViewHolder
        } else if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_header, parent, false); //Inflating the layout
            viewHolder = new ViewHolder(v, viewType); // Creating ViewHolder
        }
        // Stays null for any view type other than header or item.
        return viewHolder;//here we set the appropriate view in accordance with the view type as passed when the holder object is created
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holderid 1 marks an item row, so the data index is position minus one to skip the
        // header.
        if (holder.Holderid == 1) {
            holder.textView.setText(navigateArrayList.get(position -1).getName());
            holder.catalogIcon.setImageDrawable(navigateArrayList.get(position -1).getIcon());
        } else {
            holder.profile.setImageResource(profile);

        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header.
        return navigateArrayList.size()+1; //items plus 1 header view
    }

    @Override
    public int getItemViewType(int position) { //which view to inflate
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;  //position 0 holds the header
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        ImageView catalogIcon;
        ImageView profile;
        int Holderid;

        public ViewHolder(View itemView, int ViewType) {                 //Creating ViewHolder and passing the object of type view
            super(itemView);
            itemView.setOnClickListener(this);
            if (ViewType == TYPE_ITEM) {
                catalogIcon = (ImageView) itemView.findViewById(R.id.ivCatalogItem); // Creating ImageView object with the id of ivCatalogItem from list_item_drawer.xml
                textView = (TextView) itemView.findViewById(R.id.txtCatalogTitle);// Creating TextView object with the id of txtCatalogTitle from list_item_drawer.xml
                Holderid = 1;// Setting holder id as 1 as the object being populated are of type item row
            } else {

                profile = (ImageView) itemView.findViewById(R.id.circleView);// Creating ImageView object with the id of circleView from drawer_header.xml
                Holderid = 0;
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks on the header, and on a holder no longer bound (NO_POSITION, -1), give a
            // negative index and are ignored.
            if(getAdapterPosition()-1 >=0){
                navigateView.onSelectDrawerItem(getAdapterPosition()-1);
            }
        }

    }
}
