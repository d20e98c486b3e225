/*
 * Fills a RecyclerView with one row per DetailedMark, showing the course name, first mark, second
 * mark and other mark. Each row also gets a colour band picked at random on every bind.
 */
package com.jallevan.aqu.Utils.DetailedMarks;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;

import java.util.List;
import java.util.Random;

public class DetailedMarksAdapter
        extends RecyclerView.Adapter<DetailedMarksAdapter.ViewHolder> {

    /**
     * The caller's list is held as is; getItemCount and binding read it live, so later changes to
     * it need a notify call to show.
     */
    private final List<DetailedMark> mValues;

    public DetailedMarksAdapter(List<DetailedMark> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.specified_marks_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.courseName.setText(mValues.get(position).getCourse_name());
        holder.firstMark.setText(mValues.get(position).getFirst_mark());
        holder.secondMark.setText(mValues.get(position).getSecond_mark());
        // The third text view shows other_mark.
        holder.thirdMark.setText(mValues.get(position).getOther_mark());
        // The row object is stored as the view's tag, so code holding only the item view can
        // recover its DetailedMark.
        holder.itemView.setTag(mValues.get(position));
        Random rnd = new Random();
        // Alpha is fixed at 255 and nextInt(256) yields 0 to 255 per channel, so the colour is
        // opaque. A new Random on each bind means a row recycled or rebound while scrolling gets a
        // new colour.
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.colorBand.setBackgroundColor(color);


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

     /**
      * Views are looked up once per inflated row and kept final for reuse across binds.
      */
     static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView courseName,firstMark,secondMark,thirdMark;
        final View colorBand;

        ViewHolder(View view) {
            super(view);
            this.courseName = view.findViewById(R.id.courseName);
            this.firstMark = view.findViewById(R.id.firstMark);
            this.secondMark = view.findViewById(R.id.secondMark);
            this.thirdMark = view.findViewById(R.id.thirdMark);
            this.colorBand = view.findViewById(R.id.colorBand);

        }
    }
}
