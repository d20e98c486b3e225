/*
 * Caches the expandable card, the details text and the status view of one parent row of the
 * expandable list, so binding code can reach them without searching the view tree again.
 */
package com.jallevan.aqu.Utils.Offered_Courses.ViewHolders;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Offered_Courses.ExpandableCardView;

public class TitleParentViewHolder extends ParentViewHolder {
    public ExpandableCardView expandableCardView;
   public TextView courseDetails;
   public View statusColor;

    public TitleParentViewHolder(View itemView) {
        super(itemView);
        expandableCardView =itemView.findViewById(R.id.ecv);
        courseDetails = itemView.findViewById(R.id.courseDetails);
        statusColor = itemView.findViewById(R.id.statusColor);
    }
}
