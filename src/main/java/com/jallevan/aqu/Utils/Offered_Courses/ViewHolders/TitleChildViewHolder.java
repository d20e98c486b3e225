/*
 * Holds the four text views of one child row in an expandable list, found once from the row's view
 * so binding code can set them directly.
 */
package com.jallevan.aqu.Utils.Offered_Courses.ViewHolders;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.jallevan.aqu.R;

public class TitleChildViewHolder extends ChildViewHolder {

    public TextView sectionTv;
    public TextView teacherTv;
    public TextView timingTv;
    public TextView statusTv;

    /**
     * Each lookup yields null if the inflated layout has no view with that id.
     */
    public TitleChildViewHolder(View itemView) {
        super(itemView);
        sectionTv = itemView.findViewById(R.id.sectionTv);
        teacherTv = itemView.findViewById(R.id.teacherTv);
        timingTv = itemView.findViewById(R.id.timingTv);
        statusTv = itemView.findViewById(R.id.statusTv);

    }
}
