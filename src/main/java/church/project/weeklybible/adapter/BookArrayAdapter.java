/*
 * Binds a list of Book objects to list rows that show each book's name in one TextView. getView
 * inflates the row layout only when no recycled view is offered and keeps the TextView in a holder
 * stored as the view's tag. Every call then rewrites the text from the book at the given position.
 */
package church.project.weeklybible.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.model.Book;

import java.util.ArrayList;

public class BookArrayAdapter extends ArrayAdapter<Book> {

    private Context context;
    int resourceId;
    private ArrayList<Book> arrayBooks;

    public BookArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<Book> objects) {
        super(context, resource, objects);
        this.context = context;
        resourceId = resource;
        arrayBooks = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        BookViewHolder bookViewHolder = null;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout attributes on the XML root element are
            // not applied, so the list view sizes the row itself.
            convertView = inflater.inflate(resourceId, null);
            bookViewHolder = new BookViewHolder();
            bookViewHolder.txtBookName = (TextView) convertView.findViewById(R.id.txtItemBookName);
            convertView.setTag(bookViewHolder);
        }
        else{
            bookViewHolder = (BookViewHolder) convertView.getTag();
        }
        //Set text for TextView
        bookViewHolder.txtBookName.setText(arrayBooks.get(position).getName());
        return convertView;
    }

    class BookViewHolder{
        TextView txtBookName;
    }
}
