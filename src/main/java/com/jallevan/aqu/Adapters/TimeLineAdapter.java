/*
 * Shows academic terms as a vertical timeline. Each row gets a marker, a date line built from the
 * term's start and end strings, and the term title. The row's position in the list picks its view
 * type, so the timeline library can style the line at the ends. The context and inflater are
 * captured when the first holder is created, and binding depends on them.
 */
package com.jallevan.aqu.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AcademicTermItem;
import com.jallevan.aqu.Utils.TimeLine.TimeLineViewHolder;
import com.jallevan.aqu.Utils.TimeLine.model.Orientation;
import com.jallevan.aqu.Utils.TimeLine.utils.VectorDrawableUtils;

import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineViewHolder> {

    private List<AcademicTermItem> mFeedList;
    private Context mContext;

    private Orientation mOrientation;
    /**
     * Picks between the padded and the plain row layout for every row.
     */
    private boolean mWithLinePadding;
    private LayoutInflater mLayoutInflater;

    public TimeLineAdapter(List<AcademicTermItem> feedList, Orientation orientation,
                           boolean withLinePadding) {
        mFeedList = feedList;
        mOrientation = orientation;
        mWithLinePadding = withLinePadding;
    }

    /**
     * The type depends on both position and item count, so adding or removing items can change the
     * type of existing rows.
     */
    @Override
    public int getItemViewType(int position) {
        return TimelineView.getTimeLineViewType(position,getItemCount());
    }

    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because the constructor takes no context; onBindViewHolder uses it for the
        // marker drawable.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);

        View view = mLayoutInflater.inflate(mWithLinePadding ? R.layout.item_timeline_line_padding : R.layout.item_timeline, parent, false);
        // The view type is passed on so the holder can set up the timeline for its place in the
        // list.
        return new TimeLineViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(TimeLineViewHolder holder, int position) {
        AcademicTermItem academicTerm = mFeedList.get(position);
        // Every row gets the same active marker in the primary colour.
        holder.mTimelineView.setMarker(VectorDrawableUtils.getDrawable(mContext, R.drawable.ic_marker_active, R.color.colorPrimary));
        holder.mDate.setVisibility(View.VISIBLE);

        String endDate = academicTerm.getEnd_date();
        String startDate = academicTerm.getStart_date();
        // Show only the date that is filled in, or both as a range
        if(endDate.replace(" ","").equals("")){
            // Each pair of spaces becomes one space, so four spaces in a row become two, not one.
            holder.mDate.setText(academicTerm.getStart_date().replace("  "," "));
        }else if(startDate.replace(" ","").equals("")){
            holder.mDate.setText(academicTerm.getEnd_date().replace("  "," "));
        }
        else {
            // Both dates are present, so they are joined with the "   :::   " separator.
            holder.mDate.setText(academicTerm.getStart_date().replace("  "," ") + "   :::   " + academicTerm.getEnd_date().replace("  "," "));
        }


        holder.mMessage.setText(academicTerm.getTitle());


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mFeedList!=null? mFeedList.size():0);
    }
}
