/*
 * Supplies a grid with cells built from two parallel arrays, one of labels and one of image
 * resource ids, both read at the same index. The label array alone sets the count, so the image
 * array must be at least as long.
 */
package com.jallevan.aqu.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevan.aqu.R;

public class CustomGridViewAdapter extends BaseAdapter {

    /**
     * Read by index together with gridViewImageId; its length is the item count.
     */
    private final String[] gridViewString;
    private final int[] gridViewImageId;
    private Context mContext;

    public CustomGridViewAdapter(Context context, String[] gridViewString, int[] gridViewImageId) {
        mContext = context;
        this.gridViewImageId = gridViewImageId;
        this.gridViewString = gridViewString;

    }

    @Override
    public int getCount() {

        return gridViewString.length;
    }

    /**
     * Items are not exposed through the adapter: every position yields null here and 0 as its id.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is looked up from the stored context on each call, including when the cell
        // is reused.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the root of gridview_layout are
            // not taken from a parent.
            convertView = layoutInflater.inflate(R.layout.gridview_layout, null);
        }
        // Bind on every call so recycled cells show the current position's content
        TextView textViewAndroid = convertView.findViewById(R.id.gridview_Text);
        ImageView imageViewAndroid = convertView.findViewById(R.id.gridview_Image);

        textViewAndroid.setText(gridViewString[position]);
        // The text colour is applied on every bind rather than only when the cell is first
        // inflated.
        textViewAndroid.setTextColor(mContext.getResources().getColor(R.color.black));
        imageViewAndroid.setImageResource(gridViewImageId[position]);
        imageViewAndroid.setBaseline(-1);

        return convertView;
    }
}
