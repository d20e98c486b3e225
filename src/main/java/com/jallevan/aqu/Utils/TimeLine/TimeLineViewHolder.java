/*
 * Holds one timeline row: a date text, a title text and a TimelineView marker. The marker's line
 * style is set once, when the holder is created.
 */
package com.jallevan.aqu.Utils.TimeLine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.jallevan.aqu.R;

public class TimeLineViewHolder extends RecyclerView.ViewHolder {

    public TextView mDate;
    public TextView mMessage;
    public TimelineView mTimelineView;

    public TimeLineViewHolder(View itemView, int viewType) {
        super(itemView);

        mDate = itemView.findViewById(R.id.text_timeline_date);
        mMessage = itemView.findViewById(R.id.text_timeline_title);
        mTimelineView = itemView.findViewById(R.id.time_marker);

        // The adapter's viewType goes straight to the marker, so it must be a value that
        // TimelineView accepts as a line type.
        mTimelineView.initLine(viewType);
    }
}
