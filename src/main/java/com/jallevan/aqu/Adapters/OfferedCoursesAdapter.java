/*
 * Builds an expandable list of offered courses on top of an expandable-recycler base adapter. The
 * base adapter decides whether a position is a parent or a child and calls the matching create and
 * bind methods. A parent row shows a course title, its details and a status colour. A child row
 * shows section, teacher, timing and status.
 */
package com.jallevan.aqu.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Offered_Courses.TitleChild;
import com.jallevan.aqu.Utils.Offered_Courses.TitleParent;
import com.jallevan.aqu.Utils.Offered_Courses.ViewHolders.TitleChildViewHolder;
import com.jallevan.aqu.Utils.Offered_Courses.ViewHolders.TitleParentViewHolder;

import java.util.List;

public class OfferedCoursesAdapter extends ExpandableRecyclerAdapter<TitleParentViewHolder, TitleChildViewHolder> {

    LayoutInflater inflater;
    /**
     * Set only when the adapter is attached to a RecyclerView, so it is null before that.
     */
    RecyclerView rv;
    public OfferedCoursesAdapter(Context context, List<ParentObject> parentObjectList) {
        // The base class keeps the context as mContext, which the parent binding uses for
        // resources.
        super(context,parentObjectList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rv = recyclerView;
    }


    /**
     * Parent and child rows are inflated into the given group without being attached; the
     * RecyclerView adds them itself.
     */
    @Override
    public TitleParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.offered_courses_parent_list, viewGroup, false);
        return new TitleParentViewHolder(view);
    }

    @Override
    public TitleChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.offered_courses_chile_list_item, viewGroup, false);
        return new TitleChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(TitleParentViewHolder titleParentViewHolder, int i, Object o) {
        TitleParent titleParent = (TitleParent)o;
        titleParentViewHolder.expandableCardView.setTitle(titleParent.getTitle());
        // The card's arrow is hidden, so nothing on the card itself signals that it can expand.
        titleParentViewHolder.expandableCardView.hideArrow(true);
        titleParentViewHolder.courseDetails.setText(titleParent.getCourseDetails());


        // The status is lowercased but the resource text is not, so it matches only if the
        // resource is itself lowercase. For example "OPEN" becomes "open". Any status that does
        // not match gets the closed colour.
        if (titleParent.getStatus().toLowerCase().equals(mContext.getResources().getString(R.string.offered_courses_status_open))){
            titleParentViewHolder.statusColor.setBackgroundColor(mContext.getResources().getColor(R.color.openedCourse));
        }
        else {
            titleParentViewHolder.statusColor.setBackgroundColor(mContext.getResources().getColor(R.color.closedCourse));
        }

    }

    @Override
    public void onBindChildViewHolder(TitleChildViewHolder titleChildViewHolder, int i, Object o) {
        // Every child in the list must be a TitleChild, or this cast throws.
        TitleChild titleChild = (TitleChild)o;
        titleChildViewHolder.sectionTv.setText(titleChild.getSection());
        titleChildViewHolder.teacherTv.setText(titleChild.getTeacher());
        titleChildViewHolder.timingTv.setText(titleChild.getTiming());
        titleChildViewHolder.statusTv.setText(titleChild.getStatus());
    }
}
