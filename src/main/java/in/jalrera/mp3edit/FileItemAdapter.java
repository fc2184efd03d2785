/*
 * Fills each row of the given layout with a FileItem, putting its bitmap in item_image and its
 * name in item_name.
 */
package in.jalrera.mp3edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds each FileItem's image and name into the given item layout.
 */
class FileItemAdapter extends ArrayAdapter<FileItem> {
    final int layout;

    FileItemAdapter(Context context, int layout, ArrayList items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is only rebound, so every row of that layout needs both views.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        FileItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.item_image)).setImageBitmap(item.image);
        ((TextView) view.findViewById(R.id.item_name)).setText(item.getName());
        return view;
    }
}
